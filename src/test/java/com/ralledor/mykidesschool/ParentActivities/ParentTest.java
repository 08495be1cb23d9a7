/*
 * Robolectric tests cover the parent screens for child 1001 against the in-memory backend from
 * AppTest. Each test opens a dashboard tile, follows the started intent, and checks that the
 * "child_njn" extra carries the child's number. It then waits for the lists and fields to fill and
 * compares them with the backend's rows. Empty cases skip the dashboard and start a screen
 * directly with another child number.
 */
package com.ralledor.mykidesschool.ParentActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralledor.mykidesschool.AppTest;
import com.ralledor.mykidesschool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class ParentTest extends AppTest {

    /**
     * Logs in through the parent button as 1001. The child's name is asserted without waiting, so
     * it must already be shown when launch returns.
     */
    private ParentMainActivity dashboard() {
        ParentMainActivity main = launch("1001", R.id.parent_main_BTN, ParentMainActivity.class);
        assertEquals("Sami Haddad", ((TextView) main.findViewById(R.id.child_name_dashboard)).getText().toString());
        return main;
    }

    /**
     * Clicks a dashboard tile, follows the activity it started and checks that the child number
     * was passed on, which every screen below relies on to load its data.
     */
    private static <T extends Activity> T open(ParentMainActivity main, int tile, Class<T> screen) {
        click(main, tile);
        T opened = follow(main, screen);
        assertEquals("1001", opened.getIntent().getStringExtra("child_njn"));
        return opened;
    }

    /**
     * Trims surrounding whitespace so padding in a view's text does not fail exact comparisons.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void childInfoShowsTheChildsRecord() {
        ParentChildInfoActivity info = open(dashboard(), R.id.child_info_parent_BTN, ParentChildInfoActivity.class);
        waitForText(info, R.id.child_name_child_info, "Sami Haddad");
        // Class and division are joined into one label: class "2" with division ب reads "2
        // division ب".
        assertEquals("2 division ب", text(info, R.id.class_child_info));
        assertEquals("1001", text(info, R.id.njn_s_child_info));
        assertEquals("2001", text(info, R.id.njn_p_child_info));
        assertEquals("E-501", text(info, R.id.n_emis_child_info));
    }

    @Test
    public void marksShowElevenSubjectsOverTheirScales() {
        ParentMarksActivity marks = open(dashboard(), R.id.marks_parent_BTN, ParentMarksActivity.class);
        // Eleven subject rows, each mark shown as score over maximum. The maximum depends on the
        // subject: the first subject is out of 40 per term and 80 in the final, the second has a
        // final out of 120, and the last is out of 20 and 40. The final column is trimmed for rows
        // 0 and 10.
        RecyclerView list = waitForRows(marks, R.id.recycler_view_marks, 11);
        waitForText(marks, R.id.child_name_parent_marks, "Sami Haddad");
        assertEquals(marks.getString(R.string.islamic), rowText(list, 0, R.id.name_mark_row));
        assertEquals("35/40", rowText(list, 0, R.id.first_mark_row));
        assertEquals("36/40", rowText(list, 0, R.id.second_mark_row));
        assertEquals("38/40", rowText(list, 0, R.id.third_mark_row));
        assertEquals("75/80", rowText(list, 0, R.id.final_mark_row).trim());
        assertEquals(marks.getString(R.string.arabic), rowText(list, 1, R.id.name_mark_row));
        assertEquals("110/120", rowText(list, 1, R.id.final_mark_row));
        assertEquals(marks.getString(R.string.maths), rowText(list, 3, R.id.name_mark_row));
        assertEquals(marks.getString(R.string.computer), rowText(list, 10, R.id.name_mark_row));
        assertEquals("19/20", rowText(list, 10, R.id.first_mark_row));
        assertEquals("39/40", rowText(list, 10, R.id.final_mark_row).trim());
    }

    @Test
    public void sentNotesListTheParentsNotes() {
        ParentSentNotesActivity notes = open(dashboard(), R.id.sent_notes_parent_BTN, ParentSentNotesActivity.class);
        // Two notes in the order listed. The sender's name fills in later, so it is polled rather
        // than asserted.
        RecyclerView list = waitForRows(notes, R.id.list_recycler_view, 2);
        assertEquals("Sami will be late tomorrow", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        assertEquals("When is the parents' meeting?", rowText(list, 1, R.id.message_text_row_message_to_teacher));
        waitFor(() -> rowText(list, 1, R.id.parent_name_row_message_to_teacher).equals("Sami Haddad"));
    }

    @Test
    public void receivedNotesListTheNotesToTheChildAndPlayTheRecording() {
        ParentReceivedNotesActivity notes = open(dashboard(), R.id.received_notes_parent_BTN, ParentReceivedNotesActivity.class);
        RecyclerView list = waitForRows(notes, R.id.list_recycler_view, 2);
        assertEquals("Please sign the trip form", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        assertEquals("The meeting is on Sunday", rowText(list, 1, R.id.message_text_row_message_to_teacher));
        // Each row's sender is polled on its own, since the two names may arrive at different
        // times.
        waitFor(() -> rowText(list, 0, R.id.parent_name_row_message_to_teacher).equals("Tariq Saleh"));
        waitFor(() -> rowText(list, 1, R.id.parent_name_row_message_to_teacher).equals("Mona Khalil"));
        assertEquals("2025-12-09", rowText(list, 0, R.id.date_row_message_to_teacher));

        // The recording for row 0 is registered under that note's date and token just before play,
        // and the icon then toggles pause and play on two clicks.
        serveRecording("1765270800000", "rec-token-2");
        ImageButton play = (ImageButton) row(list, 0, R.id.play_record_btn_row_message_to_teacher);
        play.performClick();
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noNotesShowTheEmptyLabelAndToast() {
        // Child 1003 has sent no notes, so the screen shows the empty label and the no-notes toast
        // instead of rows.
        ParentSentNotesActivity sent = start(ParentSentNotesActivity.class, "child_njn", "1003");
        View empty = sent.findViewById(R.id.no_rows_list_TV);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(sent.getString(R.string.no_notes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void absencesShowTheChildsDates() {
        ParentChildAbsenceActivity absences = open(dashboard(), R.id.absences_parent_BTN, ParentChildAbsenceActivity.class);
        RecyclerView list = waitForRows(absences, R.id.list_recycler_view, 1);
        // Absence dates are shown as year-month-day text.
        assertEquals("2025-12-08", rowText(list, 0, R.id.date_row_absence_parent));
    }

    @Test
    public void examsOfTheChildsClass() {
        ParentExamsActivity exams = open(dashboard(), R.id.exams_parent_BTN, ParentExamsActivity.class);
        RecyclerView list = waitForRows(exams, R.id.exams_parent_recycler_view, 2);
        // The child's name is read without waiting, since it is filled by the time the exam rows
        // appear.
        assertEquals("Sami Haddad", text(exams, R.id.child_name_exams));
        assertEquals("Mathematics", rowText(list, 0, R.id.subj_row_exam_parent));
        assertEquals("2026-12-21", rowText(list, 0, R.id.date_row_exam_parent));
        assertEquals("Fractions", rowText(list, 0, R.id.desc_row_exam_parent));
        // The same time view shows a place text for the first exam and a clock time for the
        // second.
        assertEquals("at school class number 3", rowText(list, 0, R.id.time_row_exam_parent));
        assertEquals("10:30", rowText(list, 1, R.id.time_row_exam_parent));
    }

    @Test
    public void noExamsShowTheLabel() {
        // Adds a fourth-grade student whose class has no exams, so the exams screen shows its
        // empty label while still showing the child's name.
        Map<String, String> student = new HashMap<>();
        student.put("njn_s", "1004");
        student.put("njn_p", "2003");
        student.put("n_emis", "E-504");
        student.put("o_id", "S1");
        student.put("name", "Rami Odeh");
        student.put("class", "4");
        student.put("division", "أ");
        backend.insert("student", student);
        ParentExamsActivity exams = start(ParentExamsActivity.class, "child_njn", "1004");
        View empty = exams.findViewById(R.id.no_exams_parent_TV);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Rami Odeh", text(exams, R.id.child_name_exams));
    }

    @Test
    public void schoolInfoShowsTheChildsSchoolAndOpensItsMap() {
        ParentSchoolInfoActivity info = open(dashboard(), R.id.school_info_parent_BTN, ParentSchoolInfoActivity.class);
        waitForText(info, R.id.school_name_parent_school_info, "Al Amal School");
        assertEquals("Mona Khalil", text(info, R.id.moderator_name_parent_school_info));
        assertEquals("D-7", text(info, R.id.mod_parent_school_info));
        assertEquals("Irbid", text(info, R.id.school_city_parent_school_info));
        assertEquals("12 University Street", text(info, R.id.school_address_parent_school_info));
        // The map button starts a navigation intent to the school's coordinates, limited to the
        // maps app package, as on the other roles' school screens.
        info.googleMapsClick(null);
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals("google.navigation:q=32.55,35.85", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }
}
