/*
 * Robolectric tests of the admin screens, run through the AppTest helpers against the stub
 * backend. The tests reach screens in two ways: through the dashboard opened from the launcher
 * with number admin1, or by starting a screen directly with one extra. They check the received and
 * seen note lists, the empty label and toast for a directorate without notes, the reset that
 * stores a moderator's new password, and the reset form's refusal of empty or unequal passwords.
 */
package com.ralledor.mykidesschool.AdminActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralledor.mykidesschool.AppTest;
import com.ralledor.mykidesschool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AdminTest extends AppTest {

    /**
     * Waiting until the name field shows "D-7" ensures the dashboard's read has answered. Only
     * then does the next screen receive that value as its d_id extra, as asserted below.
     */
    private AdminMainActivity dashboard() {
        AdminMainActivity main = launch("admin1", R.id.admin_main_BTN, AdminMainActivity.class);
        waitForText(main, R.id.admin_name_dashboard, "D-7");
        return main;
    }

    @Test
    public void receivedNotesListTheDirectoratesNotesNotDone() {
        AdminMainActivity main = dashboard();
        // The handler is called directly with a null View, and follow then builds the screen from
        // the very intent it started.
        main.recievedNotesClick(null);
        AdminReceivedNotesActivity notes = follow(main, AdminReceivedNotesActivity.class);
        assertEquals("admin1", notes.getIntent().getStringExtra("job_key"));
        assertEquals("D-7", notes.getIntent().getStringExtra("d_id"));
        // This waits until the adapter holds exactly one row and at least one row is laid out, so
        // rowText can find the row's views.
        RecyclerView list = waitForRows(notes, R.id.recycler_view_admin_received_notes, 1);
        assertEquals("We need more math books", rowText(list, 0, R.id.note_text_row_admin_note));
        assertEquals("2025-12-08", rowText(list, 0, R.id.date_row_admin_note));
        // With one row present, the empty label must be GONE.
        assertEquals(View.GONE, notes.findViewById(R.id.no_notes_received_admin_TV).getVisibility());
    }

    @Test
    public void seenNotesListTheDoneNotes() {
        AdminMainActivity main = dashboard();
        main.seenNotesClick(null);
        AdminSeenNotesActivity notes = follow(main, AdminSeenNotesActivity.class);
        RecyclerView list = waitForRows(notes, R.id.recycler_view_admin_seen_notes, 1);
        assertEquals("The heating is repaired", rowText(list, 0, R.id.note_text_row_admin_note));
    }

    @Test
    public void noNotesShowTheEmptyLabelAndToast() {
        // Started directly with only d_id "D-9", which no note in the stub data carries, so both
        // screens get an empty list.
        AdminReceivedNotesActivity received = start(AdminReceivedNotesActivity.class, "d_id", "D-9");
        View empty = received.findViewById(R.id.no_notes_received_admin_TV);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Only the received screen's toast is checked. The seen screen is checked by its label
        // alone.
        assertEquals(received.getString(R.string.no_notes), ShadowToast.getTextOfLatestToast());

        AdminSeenNotesActivity seen = start(AdminSeenNotesActivity.class, "d_id", "D-9");
        View seenEmpty = seen.findViewById(R.id.no_notes_seen_admin_TV);
        waitFor(() -> seenEmpty.getVisibility() == View.VISIBLE);
    }

    /**
     * Sets the three form fields and clicks the reset button, as a user would.
     */
    private static void fill(AdminResetActivity reset, String njn, String pass, String pass2) {
        ((EditText) reset.findViewById(R.id.moderator_njn_admin_settings_EDT)).setText(njn);
        ((EditText) reset.findViewById(R.id.new_password_moderator_admin_settings_EDT)).setText(pass);
        ((EditText) reset.findViewById(R.id.new_again_password_moderator_admin_settings_EDT)).setText(pass2);
        reset.findViewById(R.id.reset_password_admin_BTN).performClick();
    }

    @Test
    public void resetSetsTheModeratorsPassword() {
        AdminMainActivity main = dashboard();
        main.resetPasswordClick(null);
        AdminResetActivity reset = follow(main, AdminResetActivity.class);
        fill(reset, "9001", "new pass", "new pass");
        EditText njn = reset.findViewById(R.id.moderator_njn_admin_settings_EDT);
        // The number field is cleared only after a successful reply, so an empty field shows the
        // reset has finished.
        waitFor(() -> njn.getText().length() == 0);
        assertEquals(reset.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        Map<String, String> login = backend.rows("admin_log_in").get(0);
        assertEquals("9001", login.get("njn"));
        assertEquals("new pass", login.get("password"));
        // The backend's request log must not contain "password=", so the new password does not
        // travel in a logged query string.
        assertFalse(backend.log().toString().contains("password="));
    }

    @Test
    public void resetRefusesEmptyAndUnequalPasswords() {
        AdminResetActivity reset = start(AdminResetActivity.class, "job_key", "admin1");
        EditText pass = reset.findViewById(R.id.new_password_moderator_admin_settings_EDT);
        EditText pass2 = reset.findViewById(R.id.new_again_password_moderator_admin_settings_EDT);
        // With the first password empty and the second "x", both fields are expected to show
        // required_value.
        fill(reset, "9001", "", "x");
        assertEquals(reset.getString(R.string.required_value), pass.getError().toString());
        assertEquals(reset.getString(R.string.required_value), pass2.getError().toString());

        // Clearing the errors means the next assertions see only what the second click sets.
        pass.setError(null);
        pass2.setError(null);
        fill(reset, "9001", "a", "b");
        assertNull(pass.getError());
        assertEquals(reset.getString(R.string.same_pass), pass2.getError().toString());
        // The stored password stays "first-pass" from the stub data, showing that neither refused
        // attempt changed it.
        assertEquals("first-pass", backend.rows("admin_log_in").get(0).get("password"));
    }
}
