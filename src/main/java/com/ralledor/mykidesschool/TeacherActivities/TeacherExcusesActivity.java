package com.ralledor.mykidesschool.TeacherActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralledor.mykidesschool.Adapters.TeacherExcuseAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Excuse;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The excuses sent to the teacher ("job_key").
 */
public class TeacherExcusesActivity extends AppCompatActivity {

    private TeacherExcuseAdapter mAdapter;
    private List<Excuse> excuseList;
    private TextView noExcusesTV;
    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_excuses);

        noExcusesTV = findViewById(R.id.no_excuses_teacher_TV);
        mProg = findViewById(R.id.progress_teacher_excuses);
        RecyclerView excusesRecyclerView = findViewById(R.id.excuses_teacher_recycler_view);
        excuseList = new ArrayList<>();
        mAdapter = new TeacherExcuseAdapter(this, excuseList);
        excusesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        excusesRecyclerView.setAdapter(mAdapter);

        showProgress(true, mProg);
        String url = Backend.url("https://school-api.example/databases/excuses/excuses_read_njn_t.php?njn_t=" + getIntent().getStringExtra("job_key"));
        Volley.newRequestQueue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("excuses");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                excuseList.add(new Excuse(obj.getString("njn_s"), obj.getString("description"),
                                        obj.getString("date"), obj.getString("image")));
                            }
                            if (excuseList.isEmpty()) {
                                noExcusesTV.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.notifyDataSetChanged();
                                noExcusesTV.setVisibility(View.GONE);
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

    public void backTX(View v) {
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
