/*
 * Lists the notes sent by the current key, mirroring the received-notes screen but filtering on
 * the sender field instead of the receiver field. onCreate wires the adapter to notesList, then
 * calls getSentNotes. That method's response listener appends one Message per record, refreshes
 * the adapter and toggles the empty-state label.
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
import com.ralledor.mykidesschool.Adapters.ModeratorRepliedNotesAdapter;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorRepliedNotesActivity extends AppCompatActivity {

    /**
     * Built over notesList itself, so appended notes show on screen only after
     * notifyDataSetChanged.
     */
    private ModeratorRepliedNotesAdapter mAdapter;
    private List<Message> notesList;
    private RecyclerView notesRecyclerView;


    /**
     * Holds the most recently parsed note; each loop pass replaces it.
     */
    private Message message;

    private String job_key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_replied_notes);


        notesRecyclerView = findViewById(R.id.sent_notes_moderator_recyclerview);

        notesList = new ArrayList<>();
        mAdapter = new ModeratorRepliedNotesAdapter(this, notesList);

        notesRecyclerView.setNestedScrollingEnabled(false);

        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        notesRecyclerView.setAdapter(mAdapter);


        // Must be set before getSentNotes runs, because that method appends it to the request URL;
        // a missing extra yields the text "null" there.
        job_key = getIntent().getStringExtra("job_key");


        getSentNotes();

    }

    private void getSentNotes() {

        // Looked up here and held final so the listener can toggle it after the response arrives.
        final TextView noNotesTV = findViewById(R.id.no_notes_sent_moderator_TV);

        // Passes job_key as the njn_s query value, which is the same field read back below as
        // sender_id.
        String notesReadUrl = Backend.url("https://backend.example/databases/notes/notes_read_njn_s.php?njn_s=") + job_key;


        RequestQueue queue = Backend.queue(getApplicationContext());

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

                                // Only the exact lowercase string "yes" counts as seen; any other
                                // value, including "Yes" or an empty string, gives false.
                                boolean seen_bool = TextUtils.equals(seen, "yes");

                                message = new Message(id, sender_id, receiver_id, note, date, record, seen_bool);

                                notesList.add(message);

                                // Refreshes the whole list once per record; the call after the
                                // loop covers the final state.
                                mAdapter.notifyDataSetChanged();
                            }

                            // With one or more notes the label is hidden; with zero notes the
                            // toast is shown and the label appears.
                            if (notesList.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                noNotesTV.setVisibility(View.GONE);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                                noNotesTV.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            // A bad record stops parsing partway. Notes already added stay listed,
                            // and the empty-state toggle is skipped.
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

        queue.add(getRequest);


    }

    /**
     * Wired from the layout's back control; it closes this screen.
     */
    public void backMSN(View view) {
        onBackPressed();
    }

    public void w(View view) {
    }

}
