package com.ralledor.mykidesschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.SchoolBackend;

/**
 * Runs the app against the stub backend on a free loopback port, its data reloaded for each test,
 * on a screen tall enough to lay out every row of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTest {

    protected static SchoolBackend backend;

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = new SchoolBackend(0, Paths.get("stubs/school-data.txt"));
        } else {
            backend.reset();
        }
        System.setProperty("server.url", "http://127.0.0.1:" + backend.port());
    }

    /**
     * Lets the recording of a note be played, as the storage would serve it: Robolectric's
     * MediaPlayer plays only the data sources that a run registers.
     */
    protected static void serveRecording(String date, String token) {
        recording(date, token, null);
    }

    /** Makes the storage fail to serve the recording, as it does for a token no longer valid. */
    protected static void loseRecording(String date, String token) {
        recording(date, token, new IOException("no such object"));
    }

    private static void recording(String date, String token, IOException failure) {
        for (String bucket : new String[]{"your-project-id", "YOUR_PROJECT_ID"}) {
            DataSource source = DataSource.toDataSource("https://firebasestorage.googleapis.com/v0/b/" + bucket
                    + ".appspot.com/o/Records%2F" + date + ".3gp?alt=media&token=" + token);
            if (failure == null) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
            } else {
                ShadowMediaPlayer.addException(source, failure);
            }
        }
    }

    /** The live worker threads of the app's Volley request queues. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Lets Volley's answers reach the main thread until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the view shows the text. */
    protected static void waitForText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        waitFor(() -> text.equals(view.getText().toString()));
    }

    /** Opens the screen that the last click started, from the very intent it started. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the list holds that many rows, and lays them out. */
    protected static RecyclerView waitForRows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    /** A view in a row of the list, scrolled to where it is laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** Opens a dashboard from the launcher, as a user does: the number, then the user's button. */
    protected static <T extends Activity> T launch(String njn, int button, Class<T> dashboard) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.njn_main_EDT)).setText(njn);
        click(launcher, button);
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return follow(launcher, dashboard);
    }

    /** Presses the view twice before either reply arrives, then waits for both replies' toasts. */
    protected static void pressTwice(View view) {
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
    }

    protected static <T extends Activity> T start(Class<T> screen, String key, String value) {
        Intent intent = new Intent().putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }
}
