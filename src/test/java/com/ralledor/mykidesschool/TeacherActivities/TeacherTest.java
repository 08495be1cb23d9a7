/*
 * Robolectric tests cover the teacher screens for teacher 9002 against the in-memory backend from
 * AppTest. Most tests open the dashboard, follow the started intent, wait for lists to load and
 * then check rows, toasts and backend tables. Some tests add a row just before the screen opens to
 * set up a case. Delete, remove and add buttons are pressed repeatedly before replies arrive to
 * check each takes effect once. Tests that send requests also compare volleyThreads() before and
 * after.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralledor.mykidesschool.AppTest;
import com.ralledor.mykidesschool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherTest extends AppTest {

    /**
     * Logs in through the teacher button as 9002 and waits for the teacher's name, so later steps
     * start from a loaded dashboard.
     */
    private TeacherMainActivity dashboard() {
        TeacherMainActivity main = launch("9002", R.id.teacher_main_BTN, TeacherMainActivity.class);
        waitForText(main, R.id.teacher_name_dashboard, "Tariq Saleh");
        return main;
    }

    @Test
    public void myStudentsShowTheLedClassAndItsStudents() {
        TeacherMainActivity main = dashboard();
        main.myStudentsClick(null);
        TeacherMyStudentsActivity students = follow(main, TeacherMyStudentsActivity.class);
        RecyclerView list = waitForRows(students, R.id.students_recycler_view, 2);
        assertEquals("Sami Haddad", rowText(list, 0, R.id.name_kid_row));
        assertEquals("Lina Haddad", rowText(list, 1, R.id.name_kid_row));
        // The class number is shown as a grade word with the division: class "2" with division ب
        // reads "Second grade division ب".
        assertEquals("Second grade division ب", ((TextView) students.findViewById(R.id.class_teacher_my_students)).getText().toString());
        // The student count label matches the two rows listed.
        assertEquals("2", ((TextView) students.findViewById(R.id.num_of_stud_teacher_my_students)).getText().toString());
    }

    @Test
    public void myStudentsOfAnEmptyClassOrWithNoNumber() {
        // Makes teacher 9003 the leader of class 5 division د, which has no students, to reach the
        // empty case. Class "5" then reads "Fifth grade division د".
        Map<String, String> leader = new HashMap<>();
        leader.put("njn", "9003");
        leader.put("class", "5");
        leader.put("division", "د");
        leader.put("o_id", "S1");
        backend.insert("teacher2", leader);
        TeacherMyStudentsActivity empty = start(TeacherMyStudentsActivity.class, "job_key", "9003");
        View label = empty.findViewById(R.id.no_students_TV);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.no_students), ShadowToast.getTextOfLatestToast());
        assertEquals("Fifth grade division د", ((TextView) empty.findViewById(R.id.class_teacher_my_students)).getText().toString());

        // An empty teacher number makes the screen show a retry toast and finish at once, without
        // loading anything.
        TeacherMyStudentsActivity none = start(TeacherMyStudentsActivity.class, "job_key", "");
        assertEquals("Try again....", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void receivedNotesListTheNotesToTheTeacher() {
        TeacherMainActivity main = dashboard();
        main.receivedNotesClick(null);
        TeacherReceivedNotesActivity notes = follow(main, TeacherReceivedNotesActivity.class);
        RecyclerView list = waitForRows(notes, R.id.received_notes_teacher_recycler_view, 1);
        assertEquals("Sami will be late tomorrow", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        waitFor(() -> rowText(list, 0, R.id.parent_name_row_message_to_teacher).equals("Sami Haddad"));
        // On received notes the delete button is hidden, and this row's play button is disabled.
        assertEquals(View.GONE, row(list, 0, R.id.delete_button_row_message_to_teacher).getVisibility());
        assertFalse(row(list, 0, R.id.play_record_btn_row_message_to_teacher).isEnabled());
    }

    @Test
    public void schoolInfoShowsTheSchoolAndOpensItsMap() {
        TeacherMainActivity main = dashboard();
        main.schoolInfoClick(null);
        TeacherSchoolInfoActivity info = follow(main, TeacherSchoolInfoActivity.class);
        waitForText(info, R.id.school_name_teacher_school_info, "Al Amal School");
        assertEquals("12 University Street", ((TextView) info.findViewById(R.id.school_address_teacher_school_info)).getText().toString());
        info.googleMapsClick(null);
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals("google.navigation:q=32.55,35.85", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void examsAreListedAndDeleted() {
        TeacherMainActivity main = dashboard();
        main.examsClick(null);
        TeacherExamsActivity exams = follow(main, TeacherExamsActivity.class);
        RecyclerView list = waitForRows(exams, R.id.list_recycler_view, 2);
        assertEquals("Mathematics", rowText(list, 0, R.id.subj_row_exam_teacher));
        assertEquals("2026-12-21", rowText(list, 0, R.id.date_row_exam_teacher));
        assertEquals("Fractions", rowText(list, 0, R.id.desc_row_exam_teacher));
        assertEquals("at school class number 3", rowText(list, 0, R.id.time_row_exam_teacher));
        assertEquals("10:30", rowText(list, 1, R.id.time_row_exam_teacher));

        // delete pressed twice before the reply: only that exam leaves the list
        pressTwice(row(list, 0, R.id.delete_btn_row_exam_teacher));
        // The row is removed at once, and the second exam moves up to row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Science", rowText(list, 0, R.id.subj_row_exam_teacher));
        // Two exam rows remain and neither has id "1", so the first exam was deleted exactly once.
        List<Map<String, String>> left = backend.rows("exam");
        assertEquals(2, left.size());
        assertFalse(left.get(0).get("id").equals("1") || left.get(1).get("id").equals("1"));
    }

    @Test
    public void absencesAreRecordedTodayAndRemoved() {
        TeacherMainActivity main = dashboard();
        long threads = volleyThreads();
        main.absencesClick(null);
        TeacherAbsenceActivity absence = follow(main, TeacherAbsenceActivity.class);
        // Two students can be marked absent, while one absence is already recorded for the student
        // in row 0.
        RecyclerView students = waitForRows(absence, R.id.students_absence_teacher_recycler_view, 2);
        assertEquals("Lina Haddad", rowText(students, 1, R.id.student_name_add_absence_row));
        RecyclerView recorded = waitForRows(absence, R.id.absences_teacher_recycler_view, 1);
        waitFor(() -> rowText(recorded, 0, R.id.student_name_row_absence_show).equals("Sami Haddad"));

        // tapped twice while sending, then once more when marked: one absence is recorded
        long before = System.currentTimeMillis() - 60000;
        View add = row(students, 1, R.id.add_btn_add_absence_row);
        add.performClick();
        add.performClick();
        View layout = row(students, 1, R.id.layout_add_absence_row);
        // The row turns green once the absence is stored. The third click, made after that, must
        // not add a second row.
        waitFor(() -> layout.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) layout.getBackground()).getColor() == Color.GREEN);
        row(students, 1, R.id.add_btn_add_absence_row).performClick();
        // Waits 300 ms of wall-clock time so any request from the third click has its chance to
        // land before rows are counted.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Three rows: the new absence is the only one added, at index 2, with the student, the
        // teacher, the division, excuse "no" and a millisecond date.
        assertEquals(3, backend.rows("absences").size());
        Map<String, String> added = backend.rows("absences").get(2);
        assertEquals("1002", added.get("njn_s"));
        assertEquals("9002", added.get("njn_t"));
        assertEquals("ب", added.get("division"));
        assertEquals("no", added.get("excuse"));
        assertTrue(Long.parseLong(added.get("date")) > before);

        // The double press empties the recorded list, and the absence with id "1" is gone from the
        // backend.
        pressTwice(row(recorded, 0, R.id.remove_btn_row_absence_show));
        assertEquals(0, recorded.getAdapter().getItemCount());
        for (Map<String, String> left : backend.rows("absences")) {
            assertFalse(left.get("id").equals("1"));
        }
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void excusesShowTheStudentDateAndText() {
        TeacherMainActivity main = dashboard();
        long threads = volleyThreads();
        main.excusesClick(null);
        TeacherExcusesActivity excuses = follow(main, TeacherExcusesActivity.class);
        RecyclerView list = waitForRows(excuses, R.id.list_recycler_view, 1);
        assertEquals("Sami had a fever", rowText(list, 0, R.id.desc_excuse_row));
        assertEquals("2025-12-08", rowText(list, 0, R.id.date_excuse_row));
        // The student's name is polled because it fills after the excuse text and date.
        waitFor(() -> rowText(list, 0, R.id.student_name_excuse_row).equals("Sami Haddad"));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void sentNotesShowDeleteOnTapAndFollowTheDeleteRules() {
        // A note from teacher 9002 dated now, unseen and with an empty record key, so only it
        // meets the delete rules.
        Map<String, String> fresh = new HashMap<>();
        fresh.put("njn_s", "9002");
        fresh.put("njn_t", "1002");
        fresh.put("note", "Sent just now");
        fresh.put("date", String.valueOf(System.currentTimeMillis()));
        fresh.put("seen", "no");
        fresh.put("record", "");
        backend.insert("notes", fresh);

        TeacherMainActivity main = dashboard();
        long threads = volleyThreads();
        main.sentNotesClick(null);
        TeacherSentNotesActivity notes = follow(main, TeacherSentNotesActivity.class);
        RecyclerView list = waitForRows(notes, R.id.list_recycler_view, 2);
        assertEquals("Please sign the trip form", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        waitFor(() -> rowText(list, 0, R.id.parent_name_row_message_to_teacher).equals("Sami Haddad"));

        // The delete button stays hidden until the row is tapped.
        assertEquals(View.GONE, row(list, 0, R.id.delete_button_row_message_to_teacher).getVisibility());
        row(list, 0, R.id.message_layout_row_message_to_teacher).performClick();
        waitFor(() -> row(list, 0, R.id.delete_button_row_message_to_teacher).getVisibility() == View.VISIBLE);
        // Row 0 does not meet the delete rules, so pressing delete only shows a toast.
        row(list, 0, R.id.delete_button_row_message_to_teacher).performClick();
        assertEquals(notes.getString(R.string.cant_delete), ShadowToast.getTextOfLatestToast());

        // the recording is fetched only when it is played
        serveRecording("1765270800000", "rec-token-2");
        ImageButton play = (ImageButton) row(list, 0, R.id.play_record_btn_row_message_to_teacher);
        play.performClick();
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Row 1 is the note added above. Deleting it leaves one row in the list and five rows in
        // the notes table.
        row(list, 1, R.id.message_layout_row_message_to_teacher).performClick();
        waitFor(() -> row(list, 1, R.id.delete_button_row_message_to_teacher).getVisibility() == View.VISIBLE);
        row(list, 1, R.id.delete_button_row_message_to_teacher).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(5, backend.rows("notes").size());
        assertEquals(threads, volleyThreads());
    }
}
