/*
 * Shows the notes of one admin that are marked as done. onCreate takes an id from the launching
 * intent and binds an empty list to a RecyclerView through AdminSeenNotesAdapter. It then shows a
 * progress view and sends one GET request that carries that id. The response listener fills the
 * shared messageList in place, hides the progress view and toggles the empty-state view. The error
 * listener only hides progress and shows a toast. Every change to the progress view's visibility
 * and alpha goes through showProgress.
 */
package com.ralledor.mykidesschool.AdminActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Adapters.AdminSeenNotesAdapter;
import com.ralledor.mykidesschool.Models.MessageAdmin;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSeenNotesActivity extends AppCompatActivity {

    private RecyclerView mRecycler;

    /**
     * Comes from the "d_id" intent extra and is appended to the request URL. If the extra is
     * absent it is null, and string concatenation appends the text "null".
     */
    private String admin_d;

    /**
     * The adapter holds this same list instance, so rows are added here and the adapter is
     * notified instead of being replaced.
     */
    private List<MessageAdmin> messageList;

    private AdminSeenNotesAdapter mAdapter;

    /**
     * Visible only when the parsed response yields no done notes; hidden as soon as at least one
     * is listed.
     */
    private View noNotesTV;

    /**
     * Progress indicator shown while the request is pending and hidden on success, parse failure
     * or network error.
     */
    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_seen_notes);

        Intent intent = getIntent();
        admin_d = intent.getStringExtra("d_id");
        noNotesTV = findViewById(R.id.no_notes_seen_admin_TV);

        mProg = findViewById(R.id.progress_admin_seen_notes);

        mRecycler = findViewById(R.id.recycler_view_admin_seen_notes);
        messageList = new ArrayList<>();
        // The adapter is built before the request is sent, so the list stays empty until the
        // response listener adds rows.
        mAdapter = new AdminSeenNotesAdapter(AdminSeenNotesActivity.this, messageList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setAdapter(mAdapter);
        // Progress is shown before the request is queued, so it is already visible while the app
        // waits for the server.
        showProgress(true, mProg);
        // The URL ends with the d_id query parameter, so admin_d is appended as its value with no
        // encoding.
        final String url = Backend.url("https://notes-server.example/databases/admin_notes/admin_notes_read_d_id.php?d_id=") + admin_d;
        final JsonObjectRequest getReq = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If "admin_notes" or any string key in one object is missing,
                            // getJSONArray or getString throws JSONException and the loop stops.
                            // Rows added before that point stay in the list.
                            JSONArray jsonArray = response.getJSONArray("admin_notes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String njn_s = object.getString("njn_s");
                                String njn_t = object.getString("njn_t");
                                // The "data" key is passed as the note text, while ddate from the
                                // "date" key becomes the MessageAdmin date.
                                String date = object.getString("data");
                                String o_id = object.getString("o_id");
                                String ddate = object.getString("date");
                                String d_id = object.getString("d_id");
                                String id_done_s = object.getString("isDone");
                                String record = object.getString("record");
                                boolean isDone;
                                // Only the exact string "yes" counts as done; values such as
                                // "Yes", "no" or "" all give false.
                                if (TextUtils.equals(id_done_s, "yes")) {
                                    isDone = true;
                                } else {
                                    isDone = false;
                                }
                                // Only notes that have been marked as done are listed here
                                if (isDone) {
                                    // The constructor order is (id, njn_s, njn_t, o_id, note,
                                    // d_id, date, record, isDone), so date fills note and ddate
                                    // fills date.
                                    MessageAdmin admin = new MessageAdmin(id, njn_s, njn_t, o_id, date, d_id, ddate, record, isDone);

                                    messageList.add(admin);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Checked after the whole loop. If the array has three notes and none
                            // is "yes", the list stays empty, so the toast and the empty view
                            // appear.
                            if (messageList.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                noNotesTV.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getApplicationContext(),getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                                noNotesTV.setVisibility(View.VISIBLE);
                            }
                            // Progress is hidden only after the list and the empty view are
                            // settled.
                            showProgress(false, mProg);
                        } catch (JSONException e) {
                            // On a parse failure progress is still hidden, but the empty view
                            // keeps whatever visibility it had.
                            e.printStackTrace();
                            showProgress(false, mProg);
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixing "" turns a null error message into the text "null" for the toast.
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                showProgress(false, mProg);
                Log.e("VOLLEY", "ERROR");
            }
        });
        // The application's one request queue is reused.
        Backend.queue(getApplicationContext()).add(getReq);
    }

    /**
     * Brings the view to the front so it draws above the list. On API 13 and above, visibility is
     * set at once, alpha is animated to 1 or 0 over config_shortAnimTime, and visibility is set
     * again when the animation ends. Older versions only toggle visibility.
     */
    private void showProgress(final boolean show, final View progressView) {
        progressView.bringToFront();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
// On Honeycomb MR2 we have the ViewPropertyAnimator
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
// The ViewPropertyAnimator APIs are not available, so simply show
// and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it behaves exactly like the system
     * back button.
     */
    public void backMS(View view) {
        onBackPressed();
    }

    // Intentionally does nothing
    public void w(View view) {
    }
}
