/*
 * Tests the launcher screen. Each staff button starts its dashboard with the trimmed number as
 * job_key. A blank number is refused at once with the field's error. A parent's number is resolved
 * through the backend to the child's dashboard, and a number with no child is refused after the
 * reply.
 */
package com.ralledor.mykidesschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralledor.mykidesschool.AdminActivities.AdminMainActivity;
import com.ralledor.mykidesschool.ModeratorActivities.ModeratorMainActivity;
import com.ralledor.mykidesschool.ParentActivities.ParentMainActivity;
import com.ralledor.mykidesschool.TeacherActivities.TeacherMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    private MainActivity launcher(String njn) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.njn_main_EDT)).setText(njn);
        return activity;
    }

    @Test
    public void eachKindOfUserOpensItsDashboardWithTheNumber() {
        // The spaces around 9001 check that the number is trimmed before it is passed on.
        MainActivity activity = launcher(" 9001 ");
        int[] buttons = {R.id.admin_main_BTN, R.id.moderator_main_BTN, R.id.teacher_main_BTN};
        Class<?>[] dashboards = {AdminMainActivity.class, ModeratorMainActivity.class, TeacherMainActivity.class};
        // All three buttons are clicked on one launcher. getNextStartedActivity removes the intent
        // it returns, so each pass sees only its own click.
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(dashboards[i].getName(), next.getComponent().getClassName());
            assertEquals("9001", next.getStringExtra("job_key"));
        }
    }

    @Test
    public void anEmptyNumberIsRefusedWithTheFieldsError() {
        MainActivity activity = launcher("  ");
        click(activity, R.id.admin_main_BTN);
        // Both buttons are clicked with a blank number, and neither starts a screen. The error is
        // checked without waiting, so it is set during the click itself.
        click(activity, R.id.parent_main_BTN);
        assertNull(shadowOf(activity).getNextStartedActivity());
        EditText njn = activity.findViewById(R.id.njn_main_EDT);
        assertEquals(activity.getString(R.string.required_value), njn.getError().toString());
    }

    @Test
    public void aParentsNumberOpensTheChildsDashboard() {
        ParentMainActivity parent = launch("1001", R.id.parent_main_BTN, ParentMainActivity.class);
        // The parent's dashboard receives child_njn and the child's name from the backend, not a
        // job_key.
        assertEquals("1001", parent.getIntent().getStringExtra("child_njn"));
        assertEquals("Sami Haddad", parent.getIntent().getStringExtra("child_name"));
        waitForText(parent, R.id.child_name_dashboard, "Sami Haddad");
    }

    @Test
    public void aNumberWithNoChildIsRefused() {
        MainActivity activity = launcher("5555");
        click(activity, R.id.parent_main_BTN);
        EditText njn = activity.findViewById(R.id.njn_main_EDT);
        // Unlike the blank case, this refusal comes only after the backend answers, so the test
        // waits for the error to appear.
        waitFor(() -> njn.getError() != null);
        assertEquals(activity.getString(R.string.valid_njn), njn.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
