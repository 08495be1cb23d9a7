/*
 * Robolectric tests drive the moderator screens against the in-memory backend from AppTest. Each
 * test either opens the dashboard for moderator 9001 and follows the intent it starts, or starts a
 * screen directly with a "job_key" extra. It then waits for the asynchronous loads to fill the
 * views and checks view text, toasts and backend rows. Tests that send requests read
 * volleyThreads() before opening a screen and compare it at the end, so the screen must leave that
 * count as it found it. Buttons are pressed twice before the reply arrives to check that an add or
 * delete happens once.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralledor.mykidesschool.AppTest;
import com.ralledor.mykidesschool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeratorTest extends AppTest {

    /**
     * Logs in through the moderator button as 9001 and waits until the dashboard shows the
     * moderator's name, so callers start from a dashboard whose data has arrived.
     */
    private ModeratorMainActivity dashboard() {
        ModeratorMainActivity main = launch("9001", R.id.moderator_main_BTN, ModeratorMainActivity.class);
        waitForText(main, R.id.moderator_name_dashboard, "Mona Khalil");
        return main;
    }

    /**
     * Reads the spinner's items in position order so a whole list can be compared through
     * Arrays.toString; a spinner with no items gives an empty array.
     */
    private static String[] items(Spinner spinner) {
        String[] items = new String[spinner.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getItemAtPosition(i).toString();
        }
        return items;
    }

    @Test
    public void classLeadersAreListedAddedAndRemoved() {
        ModeratorMainActivity main = dashboard();
        // Read before the leaders screen opens, so the last assertion can check the screen's
        // requests leave this count unchanged.
        long threads = volleyThreads();
        main.selectClassesLeadersClick(null);
        // "add" before the teachers have loaded does nothing
        Robolectric.buildActivity(ModeratorSelectLeadersActivity.class, shadowOf(main).peekNextStartedActivity())
                .create().get().findViewById(R.id.add_leader_BTN).performClick();
        // peekNextStartedActivity left the intent queued, so the screen used for the rest of the
        // test is built from that same intent.
        ModeratorSelectLeadersActivity leaders = follow(main, ModeratorSelectLeadersActivity.class);
        // One leader row exists at the start. Its teacher name is polled for rather than asserted,
        // because a visible row does not yet guarantee the name is filled.
        RecyclerView list = waitForRows(leaders, R.id.leaders_recycler_view, 1);
        waitFor(() -> rowText(list, 0, R.id.class_teacher_row_leader).equals("Tariq Saleh"));
        assertEquals("Second grade", rowText(list, 0, R.id.class_name_row_leader));
        assertEquals("ب", rowText(list, 0, R.id.class_division_row_leader));

        Spinner grades = leaders.findViewById(R.id.spinner_class_select_leader);
        Spinner divisions = leaders.findViewById(R.id.spinner_division_select_leader);
        Spinner teachers = leaders.findViewById(R.id.spinner_name_teacher_select_leader);
        // Two teachers are expected, and waiting for both means the teacher list has loaded before
        // any selection is made.
        waitFor(() -> teachers.getCount() == 2);
        // Advances the main looper clock by 600 ms, so work posted with a delay up to that long
        // runs before the grade and division spinners are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Ten grades are offered and the first is selected by default. At that grade the division
        // spinner holds two letters.
        assertEquals(10, grades.getCount());
        assertEquals(0, grades.getSelectedItemPosition());
        assertEquals("[أ, ب]", java.util.Arrays.toString(items(divisions)));
        assertEquals("[Tariq Saleh, Huda Nasser]", java.util.Arrays.toString(items(teachers)));
        // Selecting grade position 1 grows the division list to three letters once the looper
        // idles, so the divisions follow the chosen grade.
        grades.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[أ, ب, ج]", java.util.Arrays.toString(items(divisions)));

        // Tariq already leads a class
        teachers.setSelection(0);
        // The refusal shows only as a toast and must write no row, since the later read of index 1
        // expects the next added leader there.
        leaders.findViewById(R.id.add_leader_BTN).performClick();
        assertEquals(leaders.getString(R.string.leader_already_selected), ShadowToast.getTextOfLatestToast());

        // Teacher position 1, grade position 1 and division position 2 give a row for 9003 with
        // class "2" and the third division letter. Grade position 1 maps to class "2".
        teachers.setSelection(1);
        divisions.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        leaders.findViewById(R.id.add_leader_BTN).performClick();
        RecyclerView after = waitForRows(leaders, R.id.leaders_recycler_view, 2);
        // Index 1 is the first row after the single starting row, so the add wrote exactly one
        // row.
        Map<String, String> added = backend.rows("teacher2").get(1);
        assertEquals("9003", added.get("njn"));
        assertEquals("2", added.get("class"));
        assertEquals("ج", added.get("division"));
        assertEquals("S1", added.get("o_id"));

        // remove pressed twice before the reply: only that leader leaves the list
        pressTwice(row(after, 0, R.id.button_image_row_leader));
        // The count drops to one right after the presses, before any wait, so the row is removed
        // from the list at once. The name check then confirms the new leader is the one left.
        assertEquals(1, after.getAdapter().getItemCount());
        waitFor(() -> rowText(after, 0, R.id.class_teacher_row_leader).equals("Huda Nasser"));
        // Only the 9003 row remains, so the second press did not delete the other leader's row as
        // well.
        List<Map<String, String>> left = backend.rows("teacher2");
        assertEquals(1, left.size());
        assertEquals("9003", left.get(0).get("njn"));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void schoolInfoShowsTheSchoolAndOpensItsMap() {
        ModeratorMainActivity main = dashboard();
        main.schoolInfoClick(null);
        ModeratorSchoolInfoActivity info = follow(main, ModeratorSchoolInfoActivity.class);
        // The school name is awaited first. The other fields are read without waiting because they
        // are filled together with it.
        waitForText(info, R.id.school_name_moderator_school_info, "Al Amal School");
        assertEquals("Mona Khalil", ((TextView) info.findViewById(R.id.moderator_name_moderator_school_info)).getText().toString());
        assertEquals("D-7", ((TextView) info.findViewById(R.id.mod_moderator_school_info)).getText().toString());
        assertEquals("Irbid", ((TextView) info.findViewById(R.id.school_city_moderator_school_info)).getText().toString());
        assertEquals("12 University Street", ((TextView) info.findViewById(R.id.school_address_moderator_school_info)).getText().toString());
        // The map button starts a VIEW intent with a navigation URI built from the school's
        // latitude and longitude, limited to the maps app package.
        info.googleMapsClick(null);
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("google.navigation:q=32.55,35.85", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    /**
     * Fills both new-password fields and presses reset. Callers read the outcome from field
     * errors, the toast or backend rows.
     */
    private static void fill(ModeratorSettingsActivity settings, String pass, String pass2) {
        ((EditText) settings.findViewById(R.id.new_password_parent_moderator_settings_EDT)).setText(pass);
        ((EditText) settings.findViewById(R.id.new_again_password_parent_moderator_settings_EDT)).setText(pass2);
        settings.findViewById(R.id.reset_password_moderator_BTN).performClick();
    }

    @Test
    public void settingsFindTheParentsChildAndResetThePassword() {
        ModeratorMainActivity main = dashboard();
        main.settingsClick(null);
        ModeratorSettingsActivity settings = follow(main, ModeratorSettingsActivity.class);
        EditText njn = settings.findViewById(R.id.parent_njn_moderator_settings_EDT);
        // Parent number 2002 has a child, so the search shows the child's name, which a reset
        // requires.
        njn.setText("2002");
        settings.findViewById(R.id.search_parent_moderator_BTN).performClick();
        waitForText(settings, R.id.parent_name_moderator_settings, "Omar Fares");
        fill(settings, "pw-2", "pw-2");
        // The number field is cleared when the reset completes, so waiting for it to empty orders
        // the toast and name checks after the reply.
        waitFor(() -> njn.getText().length() == 0);
        assertEquals(settings.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) settings.findViewById(R.id.parent_name_moderator_settings)).getText().toString());
        // The login row for 2002 at index 1 must hold the new password.
        Map<String, String> login = backend.rows("parent_log_in").get(1);
        assertEquals("2002", login.get("njn"));
        assertEquals("pw-2", login.get("password"));
        // The request log must not contain a "password=" pair, so the new password does not appear
        // as such a parameter in any logged request.
        assertFalse(backend.log().toString().contains("password="));
    }

    @Test
    public void settingsRefuseEmptyOrUnequalPasswordsAndNoChild() {
        // Started directly with the moderator number, without the dashboard, so the validation
        // tests need no login.
        ModeratorSettingsActivity settings = start(ModeratorSettingsActivity.class, "job_key", "9001");
        EditText njn = settings.findViewById(R.id.parent_njn_moderator_settings_EDT);
        EditText pass = settings.findViewById(R.id.new_password_parent_moderator_settings_EDT);
        EditText pass2 = settings.findViewById(R.id.new_again_password_parent_moderator_settings_EDT);
        // With both fields empty, each field gets its own required-value error.
        fill(settings, "", "");
        assertEquals(settings.getString(R.string.required_value), pass.getError().toString());
        assertEquals(settings.getString(R.string.required_value), pass2.getError().toString());

        // Clears the second field's earlier error, so the next assertion sees only the error set
        // by the mismatch check.
        pass2.setError(null);
        fill(settings, "a", "b");
        assertEquals(settings.getString(R.string.same_pass), pass2.getError().toString());

        // after a child was found, a number with no child, searched or only typed, is refused
        View search = settings.findViewById(R.id.search_parent_moderator_BTN);
        njn.setText("2002");
        search.performClick();
        waitForText(settings, R.id.parent_name_moderator_settings, "Omar Fares");
        // Number 7777 has no child. The search clears the name but puts no error on the number
        // field; the error appears only when reset is pressed.
        njn.setText("7777");
        search.performClick();
        waitForText(settings, R.id.parent_name_moderator_settings, "");
        assertNull(njn.getError());
        fill(settings, "a", "a");
        assertEquals(settings.getString(R.string.valid_njn), njn.getError().toString());

        // This time the number is changed after a successful search without searching again, and
        // reset must still refuse the typed number.
        njn.setError(null);
        njn.setText("2002");
        search.performClick();
        waitForText(settings, R.id.parent_name_moderator_settings, "Omar Fares");
        njn.setText("7777");
        fill(settings, "a", "a");
        assertEquals(settings.getString(R.string.valid_njn), njn.getError().toString());
        // Index 0 still holds its starting password, so neither refused reset wrote to the
        // backend.
        assertEquals("first-pass", backend.rows("parent_log_in").get(0).get("password"));
    }

    @Test
    public void receivedNotesListTheNotesToTheModerator() {
        ModeratorMainActivity main = dashboard();
        main.receivedNotesClick(null);
        ModeratorReceivedNotesActivity notes = follow(main, ModeratorReceivedNotesActivity.class);
        RecyclerView list = waitForRows(notes, R.id.received_notes_moderator_recycler_view, 1);
        assertEquals("When is the parents' meeting?", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        // The sender's name is polled separately, while the note text and date are read once the
        // row exists.
        waitFor(() -> rowText(list, 0, R.id.parent_name_row_message_to_teacher).equals("Sami Haddad"));
        assertEquals("2025-12-10", rowText(list, 0, R.id.date_row_message_to_teacher));

        // A second screen for moderator 9003, who has no received notes, shows the empty label and
        // the no-notes toast instead of rows.
        ModeratorReceivedNotesActivity none = start(ModeratorReceivedNotesActivity.class, "job_key", "9003");
        View empty = none.findViewById(R.id.no_notes_received_moderator_TV);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.no_notes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentNotesAreListedDeletedOnlyWhenUnseenAndNewAndPlayed() {
        // The new note is dated now and unseen, so it is the only row the delete rules allow.
        // loseRecording, given its date and record key, makes its recording fail to load.
        long now = System.currentTimeMillis();
        Map<String, String> fresh = new HashMap<>();
        fresh.put("njn_s", "9001");
        fresh.put("njn_t", "1003");
        fresh.put("note", "Sent just now");
        fresh.put("date", String.valueOf(now));
        fresh.put("seen", "no");
        fresh.put("record", "rec-gone");
        String freshId = backend.insert("notes", fresh);
        loseRecording(String.valueOf(now), "rec-gone");

        ModeratorMainActivity main = dashboard();
        long threads = volleyThreads();
        main.sentNodesClick(null);
        ModeratorRepliedNotesActivity notes = follow(main, ModeratorRepliedNotesActivity.class);
        // Three rows are expected, and the note added above appears third (row 2), which the later
        // play and delete steps use.
        RecyclerView list = waitForRows(notes, R.id.sent_notes_moderator_recyclerview, 3);
        assertEquals("The meeting is on Sunday", rowText(list, 0, R.id.message_text_row_message_to_teacher));
        waitFor(() -> rowText(list, 0, R.id.parent_name_row_message_to_teacher).equals("Sami Haddad"));
        assertEquals("2025-12-11", rowText(list, 0, R.id.date_row_message_to_teacher));
        assertEquals("09:00", rowText(list, 0, R.id.time_row_message_to_teacher));

        // seen: can't be deleted
        row(list, 0, R.id.delete_button_row_message_to_teacher).performClick();
        assertEquals(notes.getString(R.string.cant_delete), ShadowToast.getTextOfLatestToast());
        // unseen but a day old: can't be deleted
        row(list, 1, R.id.delete_button_row_message_to_teacher).performClick();
        assertEquals(notes.getString(R.string.cant_delete), ShadowToast.getTextOfLatestToast());
        // The table still has six rows, so neither refused delete reached the backend.
        assertEquals(6, backend.rows("notes").size());

        // the recording, fetched only when played, plays and pauses; a note without one can't be
        // played, and one the storage fails to serve stays stopped
        serveRecording("1765530000000", "rec-token-5");
        ImageButton play = (ImageButton) row(list, 1, R.id.play_record_btn_row_message_to_teacher);
        assertTrue(play.isEnabled());
        play.performClick();
        // The icon is checked by the drawable resource it was created from: pause while playing,
        // then play again after the second click.
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Row 0 has no recording, so its play button is disabled.
        assertFalse(row(list, 0, R.id.play_record_btn_row_message_to_teacher).isEnabled());
        ImageButton lost = (ImageButton) row(list, 2, R.id.play_record_btn_row_message_to_teacher);
        // Row 2's recording cannot be served, so the click leaves the play icon in place.
        lost.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(lost.getDrawable()).getCreatedFromResId());

        // unseen and under a minute old: deleted, once for two presses
        pressTwice(row(list, 2, R.id.delete_button_row_message_to_teacher));
        // Two rows remain right after the double press, one fewer than the three shown, so the
        // second press removed nothing more.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(threads, volleyThreads());
        // No row keeps the new note's id, so the note was deleted from the backend as well as from
        // the list.
        for (Map<String, String> row : backend.rows("notes")) {
            assertFalse(row.get("id").equals(freshId));
        }
    }
}
