/*
 * Lists the notes a teacher has received, loaded by one GET request issued in onCreate with the
 * "job_key" extra as the njn_t query value. Each element of the "notes" array becomes a Message
 * appended to notesList, the list the adapter was built with, and the empty-state text is shown or
 * hidden according to the final count. A progress view covers the request and is hidden on
 * success, on a JSON parse error and on a network error.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Adapters.TeacherReceivedNotesAdapter;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReceivedNotesActivity extends AppCompatActivity {
    private TextView noNotesTV;
    private RecyclerView notesRecyclerView;
    /**
     * Backing list shared with the adapter; it is only appended to, and the request runs once per
     * onCreate, so it starts empty for each load.
     */
    private List<Message> notesList;
    private TeacherReceivedNotesAdapter mAdapter;
    private View mProg;
    private RequestQueue requestQueue;
    private String job_key;
    /**
     * Holds the most recently built Message; each loop pass replaces it.
     */
    private Message message;
    private Student s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_received_notes);

        noNotesTV = findViewById(R.id.no_notes_received_teacher_TV);
        notesRecyclerView = findViewById(R.id.received_notes_teacher_recycler_view);
        mProg = findViewById(R.id.progress_teacher_received_notes);
        notesList = new ArrayList<>();
        mAdapter = new TeacherReceivedNotesAdapter(TeacherReceivedNotesActivity.this, notesList);
        notesRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TeacherReceivedNotesActivity.this);
        notesRecyclerView.setLayoutManager(mLayoutManager);
        notesRecyclerView.setAdapter(mAdapter);
        // If the extra is absent this is null, and string concatenation below then puts the text
        // "null" into the query.
        job_key = getIntent().getStringExtra("job_key");
        showProgress(true, mProg);

        String url = Backend.url("https://school-api.example/databases/notes/notes_read_njn_r.php?njn_t=") + job_key;
        requestQueue = Backend.queue(getApplicationContext());

        // The response handlers run on the main thread, so they can touch the list, adapter and
        // views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray json = response.getJSONArray("notes");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject messageObject = json.getJSONObject(i);

                        String id = messageObject.getString("id");
                        String njn_s = messageObject.getString("njn_s");
                        String njn_t = messageObject.getString("njn_t");
                        String mess = messageObject.getString("note");
                        String time = messageObject.getString("date");
                        String s = messageObject.getString("seen");
                        String r = messageObject.getString("record");

                        // Only the exact lowercase string "yes" counts as seen; "Yes", "1" or a
                        // null value all give false.
                        boolean seen = (TextUtils.equals(s, "yes"));
                        // The record value r is passed before the seen flag, matching the Message
                        // constructor's parameter order.
                        message = new Message(id, njn_s, njn_t, mess, time, r, seen);

                        notesList.add(message);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty-state text is hidden only when at least one note was parsed;
                    // otherwise a toast and the visible text tell the teacher there are no notes.
                    if (notesList.size() > 0){
                        mAdapter.notifyDataSetChanged();
                        noNotesTV.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                        noNotesTV.setVisibility(View.VISIBLE);
                    }
                    showProgress(false, mProg);

                }catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false, mProg);
                    Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                showProgress(false, mProg);
                Log.e("VOLLEY", "ERROR");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Public void (View) handler in the form a layout onClick attribute requires; it acts like the
     * system back button.
     */
    public void backSNP(View v){
        onBackPressed();
    }

    // Click handler that intentionally does nothing
    public void w(View v){}


    /**
     * Draws the progress view above its siblings, then from API 13 fades its alpha over the short
     * animation time, setting visibility before the fade and again when it ends so the final state
     * follows show.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void showProgress(final boolean show, final View progress) {
        progress.bringToFront();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
