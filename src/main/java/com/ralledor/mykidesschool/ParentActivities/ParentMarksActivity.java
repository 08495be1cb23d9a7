package com.ralledor.mykidesschool.ParentActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.ralledor.mykidesschool.Adapters.ParentMarksAdapter;
import com.ralledor.mykidesschool.Models.Mark;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the marks of one child, identified by the "child_njn" intent extra, as one row per
 * subject. The name and the marks come from two independent requests whose responses may arrive in
 * either order.
 */
public class ParentMarksActivity extends AppCompatActivity {

    private ParentMarksAdapter mAdapter;
    private List<Mark> markList;
    private RecyclerView mRecycler;
    private String njn_s;
    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_marks);

        njn_s = getIntent().getStringExtra("child_njn");
        mRecycler = findViewById(R.id.recycler_view_marks);
        mProg = findViewById(R.id.progress_parent_marks);

        markList = new ArrayList<>();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setNestedScrollingEnabled(true);
        mAdapter = new ParentMarksAdapter(this, markList);
        mRecycler.setAdapter(mAdapter);
        // The name request never touches the progress view. Only getMark shows and hides it.
        setChildName(R.id.child_name_parent_marks);

        getMark();
    }

    /**
     * Fetches marks by njn and appends rows to markList. The list is not cleared here, so a second
     * call adds another full set of rows after the first.
     */
    public void getMark() {
        showProgress(true, mProg);
        Toast.makeText(getApplicationContext(), "Loading...",
                Toast.LENGTH_SHORT).show();
        String url = Backend.url("https://backend.example/databases/marks/marks_read_njn.php?njn=") + njn_s;
        Backend.queue(getApplicationContext()).add(
                new JsonObjectRequest(Request.Method.GET, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Each entry in "marks" produces eleven Mark rows in a fixed
                                    // order: islamic, arabic, english, maths, social, science,
                                    // art, sport, financial, vocational, computer.
                                    JSONArray jsonArray = response.getJSONArray("marks");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String njn = obj.getString("njn");
                                        String name = obj.getString("name");

                                        //islamic
                                        String islamic_name = getResources().getString(R.string.islamic);
                                        // getInt throws JSONException when a key is missing or not
                                        // numeric. That ends parsing of the whole response, and
                                        // rows already added to markList stay there.
                                        int e1 = obj.getInt("islamic1_40");
                                        int e2 = obj.getInt("islamic2_40");
                                        int e3 = obj.getInt("islamic3_40");
                                        int e4 = obj.getInt("islamic4_80");
                                        int grade_mark = obj.getInt("islamic_grate_mark");
                                        // The total is computed here from the four parts, not read
                                        // from the response. The grade mark is taken as sent. For
                                        // example, parts 30, 35, 38 and 70 give a sum of 173.
                                        int sum = e1 + e2 + e3 + e4;
                                        Mark islamic = new Mark(islamic_name, e1, e2, e3, e4,
                                                sum, grade_mark);

                                        //arabic
                                        String arabic_name = getResources().getString(R.string.arabic);
                                        // Same four-part layout as the block above with different
                                        // key suffixes. The sum is again the plain total of the
                                        // four values.
                                        int e11 = obj.getInt("arabic1_60");
                                        int e22 = obj.getInt("arabic2_60");
                                        int e33 = obj.getInt("arabic3_60");
                                        int e44 = obj.getInt("arabic4_120");
                                        int grade_mark1 = obj.getInt("arabic_grate_mark");
                                        int sum1 = e11 + e22 + e33 + e44;
                                        Mark arabic = new Mark(arabic_name, e11, e22, e33, e44,
                                                sum1, grade_mark1);

                                        //english
                                        markList.add(islamic);
                                        markList.add(arabic);
                                        String english_name = getResources().getString(R.string.english);
                                        int e111 = obj.getInt("english1_40");
                                        int e222 = obj.getInt("english2_40");
                                        int e333 = obj.getInt("english3_40");
                                        int e444 = obj.getInt("english4_80");
                                        int grade_mark2 = obj.getInt("english_grate_mark");
                                        int sum2 = e111 + e222 + e333 + e444;
                                        Mark english = new Mark(english_name, e111, e222, e333, e444,
                                                sum2, grade_mark2);

                                        //maths
                                        markList.add(english);
                                        String maths_name = getResources().getString(R.string.maths);
                                        int e1111 = obj.getInt("mathematics1_40");
                                        int e2222 = obj.getInt("mathematics2_40");
                                        int e3333 = obj.getInt("mathematics3_40");
                                        int e4444 = obj.getInt("mathematics4_80");
                                        int grade_mark3 = obj.getInt("mathematics_grate_mark");
                                        int sum3 = e1111 + e2222 + e3333 + e4444;
                                        Mark maths = new Mark(maths_name, e1111, e2222, e3333, e4444,
                                                sum3, grade_mark3);

                                        //social
                                        markList.add(maths);
                                        String social_name = getResources().getString(R.string.social_and_national);
                                        int e11111 = obj.getInt("social1_40");
                                        int e22222 = obj.getInt("social2_40");
                                        int e33333 = obj.getInt("social3_40");
                                        int e44444 = obj.getInt("social4_80");
                                        int grade_mark4 = obj.getInt("social_grate_mark");
                                        int sum4 = e11111 + e22222 + e33333 + e44444;
                                        Mark social = new Mark(social_name, e11111, e22222, e33333,
                                                e44444, sum4, grade_mark4);

                                        //science
                                        markList.add(social);
                                        String science_name = getResources().getString(R.string.science);
                                        int e111111 = obj.getInt("science1_40");
                                        int e222222 = obj.getInt("science2_40");
                                        int e333333 = obj.getInt("science3_40");
                                        int e444444 = obj.getInt("science4_80");
                                        int grade_mark5 = obj.getInt("science_grate_mark");
                                        int sum5 = e111111 + e222222 + e333333 + e444444;
                                        Mark science = new Mark(science_name, e111111, e222222, e333333,
                                                e444444, sum5, grade_mark5);

                                        //art
                                        markList.add(science);
                                        String art_name = getResources().getString(R.string.art);
                                        int e1111111 = obj.getInt("art1_20");
                                        int e2222222 = obj.getInt("art2_20");
                                        int e3333333 = obj.getInt("art3_20");
                                        int e4444444 = obj.getInt("art4_40");
                                        int grade_mark6 = obj.getInt("art_grate_mark");
                                        int sum6 = e1111111 + e2222222 + e3333333 + e4444444;
                                        Mark art = new Mark(art_name, e1111111, e2222222, e3333333,
                                                e4444444, sum6, grade_mark6);

                                        //sports
                                        markList.add(art);
                                        String sport_name = getResources().getString(R.string.sport);
                                        int e11111111 = obj.getInt("sport1_20");
                                        int e22222222 = obj.getInt("sport2_20");
                                        int e33333333 = obj.getInt("sport3_20");
                                        int e44444444 = obj.getInt("sport4_40");
                                        int grade_mark7 = obj.getInt("sport_grate_mark");
                                        int sum7 = e11111111 + e22222222 + e33333333 + e44444444;
                                        Mark sport = new Mark(sport_name, e11111111, e22222222, e33333333,
                                                e44444444, sum7, grade_mark7);

                                        //financial
                                        markList.add(sport);
                                        String financial_name = getResources().getString(R.string.financial);
                                        int e111111111 = obj.getInt("finance1_20");
                                        int e222222222 = obj.getInt("finance2_20");
                                        int e333333333 = obj.getInt("finance3_20");
                                        int e444444444 = obj.getInt("finance4_40");
                                        int grade_mark8 = obj.getInt("finance_grate_mark");
                                        int sum8 = e111111111 + e222222222 + e333333333 + e444444444;
                                        Mark financial = new Mark(financial_name, e111111111, e222222222, e333333333,
                                                e444444444, sum8, grade_mark8);

                                        //vocational
                                        markList.add(financial);
                                        String vocational_name = getResources().getString(R.string.vocational);
                                        int e1111111111 = obj.getInt("vocational1_20");
                                        int e2222222222 = obj.getInt("vocational2_20");
                                        int e3333333333 = obj.getInt("vocational3_20");
                                        int e4444444444 = obj.getInt("vocational4_40");
                                        int grade_mark9 = obj.getInt("vocational_grate_mark");
                                        int sum9 = e1111111111 + e2222222222 + e3333333333 + e4444444444;
                                        Mark vocational = new Mark(vocational_name, e1111111111, e2222222222,
                                                e3333333333, e4444444444, sum9, grade_mark9);

                                        //computer
                                        markList.add(vocational);
                                        String computer_name = getResources().getString(R.string.computer);
                                        int e11111111111 = obj.getInt("computer1_20");
                                        int e22222222222 = obj.getInt("computer2_20");
                                        int e33333333333 = obj.getInt("computer3_20");
                                        int e44444444444 = obj.getInt("computer4_40");
                                        int grade_mark10 = obj.getInt("computer_grate_mark");
                                        int sum10 = e11111111111 + e22222222222 + e33333333333 + e44444444444;
                                        Mark computer = new Mark(computer_name, e11111111111, e22222222222,
                                                e33333333333, e44444444444, sum10,
                                                grade_mark10);

                                        markList.add(computer);
                                        // The adapter is notified once per marks entry, after all
                                        // eleven rows for that entry are added.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Hidden after all entries are parsed. The parse and network
                                    // error paths hide it as well.
                                    showProgress(false, mProg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "" + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                    showProgress(false, mProg);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "" +
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                        showProgress(false, mProg);
                    }
                }));
    }

    /**
     * Same overlay toggle as in the exams screen. bringToFront keeps it above the list. On API 13
     * and later, alpha fades over the system short duration and visibility is reapplied when the
     * animation ends.
     */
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
        } else progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the name label from the student record, trimmed. With several entries the last name
     * stays; with none the label is left unchanged. Failures only show a toast and do not affect
     * the progress view.
     */
    private void setChildName(int id) {
        TextView mName = findViewById(id);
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
                                        String njn_s = obj.getString("njn_s");
                                        String njn_p = obj.getString("njn_p");
                                        String n_emis = obj.getString("n_emis");
                                        String o_id = obj.getString("o_id");
                                        String name = obj.getString("name");
                                        String clas = obj.getString("class");
                                        String div = obj.getString("division");

                                        mName.setText(name.trim());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "" +
                                            e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "" +
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                    }
                }));
    }

    /**
     * Back button handler. It takes a View so it can be bound as a click handler.
     */
    public void backPM(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }
}
