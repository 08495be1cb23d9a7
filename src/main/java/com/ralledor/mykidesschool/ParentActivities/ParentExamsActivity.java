/*
 * Shows the exams for one child on a parent screen by chaining two backend requests. onCreate
 * reads the child identifier from the child_njn intent extra, binds examList to the adapter, and
 * calls setChildName. setChildName turns on the progress view and fetches the student record. For
 * each record it writes the name to the header and calls getExams with that record's o_id, class
 * and division. The exams response refills the shared examList and refreshes the adapter. The
 * exams response, an empty student array or any error turns the progress view off.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.os.Build;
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
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Adapters.ParentExamsAdapter;
import com.ralledor.mykidesschool.Models.Exam;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentExamsActivity extends AppCompatActivity {

    private RecyclerView examsRecyclerView;
    private ParentExamsAdapter mAdapter;
    /**
     * Shared with mAdapter, which is built over this same list, so the response handler changes it
     * in place and only has to call notifyDataSetChanged rather than build a new adapter.
     */
    private List<Exam> examList;
    private Student student;
    /**
     * Child identifier from the launching intent, used as the njn_s query value of the student
     * request; if the extra is absent this is null and string concatenation puts the text null
     * into the URL.
     */
    private String njn_s;
    /**
     * Progress overlay switched by showProgress: shown in setChildName and hidden at each point
     * where the request chain ends.
     */
    private View mProg;
    private TextView noExamsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_exams);

        njn_s = getIntent().getStringExtra("child_njn");
        noExamsTV = findViewById(R.id.no_exams_parent_TV);
        examsRecyclerView = findViewById(R.id.exams_parent_recycler_view);
        mProg = findViewById(R.id.progress_parent_exam);
        examList = new ArrayList<>();
        // The layout manager and adapter are attached before any request starts, because the
        // response handlers call notifyDataSetChanged on mAdapter.
        examsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        examsRecyclerView.setNestedScrollingEnabled(true);
        mAdapter = new ParentExamsAdapter(this, examList);
        examsRecyclerView.setAdapter(mAdapter);
        // Starts the request chain; the exams request is only sent from this call's response,
        // because class, division and o_id come from the student record.
        setChildName(R.id.child_name_exams);

    }

    /**
     * Values are appended to the query string as given, the division %-encoded. Expects the o_id,
     * class and division taken from the student record.
     */
    private void getExams(String oId, String clas, String div) {
        // Example: clas "5", div "A B", oId "7" gives the Backend.url prefix followed by
        // 5&division=A%20B&o_id=7.
        String url = Backend.url("https://backend.example/databases/exam/exam_read.php?class=") + clas
                + "&division=" + Uri.encode(div) + "&o_id=" + oId;
        Backend.queue(getApplicationContext()).add(
                new JsonObjectRequest(Request.Method.GET, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Clearing first makes each response replace the list, so if
                                    // several student records each triggered getExams, the last
                                    // response to arrive decides what is shown.
                                    examList.clear();
                                    JSONArray jsonArray = response.getJSONArray("exams");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // getString throws JSONException for any missing key,
                                        // which abandons the rest of the array and jumps to the
                                        // catch below.
                                        String userId = obj.getString("id");
                                        String subject = obj.getString("subject_name");
                                        String njn = obj.getString("njn_t");
                                        String description = obj.getString("description");
                                        String clas = obj.getString("class");
                                        String div = obj.getString("division");
                                        String oId = obj.getString("o_id");
                                        String num = obj.getString("num");
                                        String clock = obj.getString("clock");
                                        String date = obj.getString("date");

                                        // Arguments follow the constructor's order, not the order
                                        // of the reads: description comes before njn, and date
                                        // comes before clock and num.
                                        Exam exam = new Exam(userId, subject, description,
                                                njn, clas, div, oId, date, clock, num);

                                        examList.add(exam);
                                    }

                                    // The adapter is refreshed; an empty "exams" array shows the
                                    // no-exams label, otherwise the label is hidden.
                                    mAdapter.notifyDataSetChanged();
                                    if (examList.isEmpty()) {
                                        noExamsTV.setVisibility(View.VISIBLE);
                                    } else {
                                        noExamsTV.setVisibility(View.GONE);
                                    }

                                    // Progress is hidden here rather than in setChildName because
                                    // this response ends the chain.
                                    showProgress(false, mProg);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showProgress(false, mProg);
                                    // The "" + prefix turns a null exception message into the text
                                    // null before it is shown.
                                    Toast.makeText(getApplicationContext(), "" +
                                            e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "" +
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        // Hides the overlay so a failed exams request does not leave it visible;
                        // the header name set earlier stays.
                        showProgress(false, mProg);
                        Log.e("VOLLEY", "ERROR");
                    }
                }));
    }

    private void setChildName(int id) {
        TextView mName = findViewById(id);
        // Progress goes on before the student request and stays on until getExams finishes or a
        // failure or empty result turns it off.
        showProgress(true, mProg);
        String url = Backend.url("https://backend.example/databases/student/student_read_njn_s.php?njn_s=") + njn_s;
        Backend.queue(getApplicationContext()).add(
                new JsonObjectRequest(Request.Method.GET, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("student");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // The local njn_s shadows the field, which was already
                                        // used to build the URL; these reads also make njn_s,
                                        // njn_p and n_emis required keys, since a missing one
                                        // throws.
                                        String njn_s = obj.getString("njn_s");
                                        String njn_p = obj.getString("njn_p");
                                        String n_emis = obj.getString("n_emis");
                                        String o_id = obj.getString("o_id");
                                        String name = obj.getString("name");
                                        String clas = obj.getString("class");
                                        String div = obj.getString("division");

                                        mName.setText(name);
                                        // One exams request is sent per student record, each using
                                        // that record's own values.
                                        getExams(o_id, clas, div);
                                    }
                                    // no student: no exams to request, so the progress view goes
                                    if (jsonArray.length() == 0) {
                                        showProgress(false, mProg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed student response ends the chain here, so the
                                    // progress view is hidden and no exams request is made.
                                    showProgress(false, mProg);
                                    Toast.makeText(getApplicationContext(), "" +
                                            e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "" +
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        showProgress(false, mProg);
                        Log.e("VOLLEY", "ERROR");
                    }
                }));
    }

    /**
     * Click handler that returns to the previous screen the same way the back button does.
     */
    public void backEP(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }

    private void showProgress(final boolean show, final View progress) {
        // bringToFront keeps the overlay drawn above the list.
        progress.bringToFront();
        // On API levels from HONEYCOMB_MR2 the change uses a fade over the platform's short
        // animation time; older levels only switch visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Applies the visibility again once the alpha animation finishes.
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
