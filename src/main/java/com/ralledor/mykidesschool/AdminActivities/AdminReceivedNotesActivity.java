/*
 * Lists the notes sent to one admin, whose id comes from the "d_id" extra. A single GET request
 * fills the list shared with the adapter, keeping only entries whose "isDone" is not exactly
 * "yes". It then shows either the list or an empty-state view with a toast. The progress view is
 * hidden on success, on a JSON error and on a network error.
 */
package com.ralledor.mykidesschool.AdminActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Adapters.AdminReceivedNotesAdapter;
import com.ralledor.mykidesschool.Models.MessageAdmin;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminReceivedNotesActivity extends AppCompatActivity {

    /**
     * Holds the admin id; a missing extra leaves it null, and it is appended to the URL as is.
     */
    private String admin_d;

    private List<MessageAdmin> messageList;
    private RecyclerView mRecycler;
    private View noNotesTV;

    private AdminReceivedNotesAdapter mAdapter;

    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_received_notes);


        admin_d = getIntent().getStringExtra("d_id");

        noNotesTV = findViewById(R.id.no_notes_received_admin_TV);
        mProg = findViewById(R.id.progress_admin_received_notes);
        mRecycler = findViewById(R.id.recycler_view_admin_received_notes);
        // The adapter and this activity share one list, so rows appear once notifyDataSetChanged
        // runs after items are added.
        messageList = new ArrayList<MessageAdmin>();
        mAdapter = new AdminReceivedNotesAdapter(AdminReceivedNotesActivity.this, messageList);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);


        // get notes data from server & install them
        String server_url = Backend.url("https://app-backend.example/databases/admin_notes/admin_notes_read_d_id.php?d_id=") + admin_d;
        // The request is asynchronous, so the list is empty when onCreate returns.
        RequestQueue requestQueue = Backend.queue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                server_url,
                (String)null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    boolean isDone;

                    JSONArray array = response.getJSONArray("admin_notes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String id = object.getString("id");
                        String njn_s = object.getString("njn_s");
                        String njn_t = object.getString("njn_t");
                        String data = object.getString("data");
                        String o_id_admin = object.getString("o_id");
                        String date = object.getString("date");
                        String d_id = object.getString("d_id");
                        // Every key is read with getString, so a missing key throws and the whole
                        // response is dropped in the catch block, even if earlier items were
                        // added.
                        String isDoneStr = object.getString("isDone");
                        String record_a = object.getString("record");

                        // The match is exact and case-sensitive. Example: "yes" marks the note
                        // done, while "Yes", "no" or an empty string count as not done.
                        if (TextUtils.equals(isDoneStr, "yes")) {
                            isDone = true;
                        } else {
                            isDone = false;
                        }

                        // Only notes that are not done are added, so each MessageAdmin built here
                        // has isDone false. The constructor takes o_id before data, which differs
                        // from the order the fields are read.
                        if (!isDone) {
                            //Creating the Note object
                            MessageAdmin message = new MessageAdmin(id, njn_s, njn_t, o_id_admin, data, d_id, date, record_a, isDone);
                            // adding into notes array
                            messageList.add(message);

                            // Notifying inside the loop redraws the list once for each note added.
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    // show no messages if messagesList is empty
                    if (!messageList.isEmpty()) {
                        // Runs whenever at least one note was kept.
                        mAdapter.notifyDataSetChanged();
                        noNotesTV.setVisibility(View.GONE);
                    } else {
                        // Shown when nothing was kept, either because the response was empty or
                        // because every note was done.
                        Toast.makeText(getApplicationContext(), getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                        noNotesTV.setVisibility(View.VISIBLE);
                    }

                    // The progress view is hidden on all three outcomes: success, the JSON catch
                    // block and the error listener.
                    showProgress(false, mProg);
                } catch (JSONException e) {
                    e.printStackTrace();

                    showProgress(false, mProg);
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                // The list stays empty and the empty-state view keeps whatever visibility the
                // layout gives it.
                showProgress(false, mProg);
                Log.e("VOLLEY", "ERROR");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Leaves the screen in the same way as the system back key.
     */
    public void backMS(View v) {
        onBackPressed();
    }

    // Click handler that intentionally does nothing
    public void w(View v) {

    }

    /**
     * progressbar view
     */
    private void showProgress(final boolean show, final View mProg) {
        // bringToFront draws the progress view above the list it overlaps.
        mProg.bringToFront();
        // From API 13 the alpha is animated over the system short animation time. Visibility is
        // set before the fade starts and again when it ends. Example: with show true the view is
        // visible at once and fades to alpha 1. With show false it is set GONE at once, so the
        // fade runs on a hidden view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProg.setVisibility(show ? View.VISIBLE : View.GONE);
            mProg.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProg.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

        } else {
            // Below API 13 only the visibility changes.
            mProg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
