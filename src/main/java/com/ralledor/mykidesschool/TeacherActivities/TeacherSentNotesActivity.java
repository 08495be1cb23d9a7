package com.ralledor.mykidesschool.TeacherActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralledor.mykidesschool.Adapters.TeacherSentNodesAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes that the teacher ("job_key") sent.
 */
public class TeacherSentNotesActivity extends AppCompatActivity {

    private TeacherSentNodesAdapter mAdapter;
    private List<Message> notesList;
    private TextView noNotesTV;
    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_sent_notes);

        noNotesTV = findViewById(R.id.no_notes_sent_teacher_TV);
        mProg = findViewById(R.id.progress_teacher_sent_notes);
        RecyclerView notesRecyclerView = findViewById(R.id.sent_notes_teacher_recycler_view);
        notesList = new ArrayList<>();
        mAdapter = new TeacherSentNodesAdapter(this, notesList);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesRecyclerView.setAdapter(mAdapter);

        showProgress(true, mProg);
        String url = Backend.url("https://school-api.example/databases/notes/notes_read_njn_s.php?njn_s=" + getIntent().getStringExtra("job_key"));
        Volley.newRequestQueue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("notes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                notesList.add(new Message(obj.getString("id"), obj.getString("njn_s"),
                                        obj.getString("njn_t"), obj.getString("note"), obj.getString("date"),
                                        obj.getString("record"), TextUtils.equals(obj.getString("seen"), "yes")));
                            }
                            if (notesList.isEmpty()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_notes), Toast.LENGTH_SHORT).show();
                                noNotesTV.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.notifyDataSetChanged();
                                noNotesTV.setVisibility(View.GONE);
                            }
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
                showProgress(false, mProg);
                Log.e("VOLLEY", "ERROR");
            }
        }));
    }

    public void backTSN(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }

    private void showProgress(final boolean show, final View progress) {
        progress.bringToFront();
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
