package com.ralledor.mykidesschool.ParentActivities;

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
import com.ralledor.mykidesschool.Adapters.ParentAbsencesAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Absence;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The absence dates of the child ("child_njn").
 */
public class ParentChildAbsenceActivity extends AppCompatActivity {

    private ParentAbsencesAdapter mAdapter;
    private List<Absence> absenceList;
    private TextView noAbsencesTV;
    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_absence);

        String njn_s = getIntent().getStringExtra("child_njn");
        noAbsencesTV = findViewById(R.id.no_absences_parent_TV);
        mProg = findViewById(R.id.progress_parent_absence);
        RecyclerView mRecycler = findViewById(R.id.absences_parent_recycler_view);
        absenceList = new ArrayList<>();
        mAdapter = new ParentAbsencesAdapter(this, absenceList);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        showProgress(true, mProg);
        String url = Backend.url("https://backend.example/databases/absences/absences_read_njn_s.php?njn_s=" + njn_s);
        Volley.newRequestQueue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("absences");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                absenceList.add(new Absence(obj.getString("id"), obj.getString("njn_s"),
                                        obj.getString("njn_t"), obj.getString("class"), obj.getString("division"),
                                        obj.getString("date"), obj.getString("excuse"), obj.getString("o_id")));
                            }
                            if (absenceList.isEmpty()) {
                                noAbsencesTV.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.notifyDataSetChanged();
                                noAbsencesTV.setVisibility(View.GONE);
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

    public void backPA(View v) {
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
