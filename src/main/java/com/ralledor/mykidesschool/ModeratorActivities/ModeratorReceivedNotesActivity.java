/*
 * Lists the notes addressed to the current key. The job_key extra is sent as the njn_t value to a
 * notes endpoint, and each returned record becomes a Message appended to notesList, which the
 * adapter renders. The adapter holds that list object itself, so rows appear only after
 * notifyDataSetChanged. An empty-state label is toggled once parsing finishes.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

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

public class ModeratorReceivedNotesActivity extends AppCompatActivity {


    /**
     * Built over notesList itself, so changes to the list show on screen only after a notify call.
     */
    private TeacherReceivedNotesAdapter mAdapter;
    private List<Message> notesList;
    private RecyclerView notesRecyclerView;
    private TextView noNotesTV;

    private Student student;

    /**
     * Holds the most recently parsed note; each loop pass replaces it.
     */
    private Message message;

    private String job_key;

    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_received_notes);


        // Label shown in place of the list when the response holds no notes.
        noNotesTV = findViewById(R.id.no_notes_received_moderator_TV);


        notesRecyclerView = findViewById(R.id.received_notes_moderator_recycler_view);

        notesList = new ArrayList<>();
        mAdapter = new TeacherReceivedNotesAdapter(this, notesList);

        notesRecyclerView.setNestedScrollingEnabled(false);

        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        notesRecyclerView.setAdapter(mAdapter);


        // A missing extra makes job_key null, and the query value then becomes the text "null".
        job_key = getIntent().getStringExtra("job_key");

        String notesReadUrl = Backend.url("https://backend.example/databases/notes/notes_read_njn_r.php?njn_t=") + job_key;

        requestQueue = Backend.queue(getApplicationContext());

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, notesReadUrl,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        // display response

                        try {
                            JSONArray jsonArray = response.getJSONArray("notes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachResult = jsonArray.getJSONObject(i);

                                String id = eachResult.getString("id");
                                String sender_id = eachResult.getString("njn_s");
                                String receiver_id = eachResult.getString("njn_t");
                                String note = eachResult.getString("note");
                                String date = eachResult.getString("date");
                                String seen = eachResult.getString("seen");
                                String record = eachResult.getString("record");

                                // Only the exact lowercase string "yes" marks a note as seen.
                                // Values such as "Yes", "1" or an empty string all give false,
                                // because TextUtils.equals compares case-sensitively.
                                boolean seen_bool = TextUtils.equals(seen, "yes");

                                // The constructor takes record before the seen flag, which is the
                                // reverse of the JSON read order above.
                                message = new Message(id, sender_id, receiver_id, note, date, record, seen_bool);

                                notesList.add(message);

                                // Notifying inside the loop refreshes the whole list once per
                                // record; the call after the loop covers the final state.
                                mAdapter.notifyDataSetChanged();
                            }

                            // Checked against the whole list: with three records the label is
                            // hidden, and with zero records the toast and the label both appear.
                            if (notesList.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                noNotesTV.setVisibility(View.GONE);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                                noNotesTV.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            // A bad record stops parsing partway. Records already added stay
                            // listed, and the empty-state branch above is skipped, leaving the
                            // label as it was.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Appending "" shows "null" when Volley supplies no message.
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");

                    }
                }
        );

        requestQueue.add(getRequest);

    }

    /**
     * Wired from the layout's back control; it closes this screen.
     */
    public void backRNM(View view) {
        onBackPressed();
    }

    public void w(View view) {
    }


}
