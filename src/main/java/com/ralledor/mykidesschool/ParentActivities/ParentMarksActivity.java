/*
 * Shows a child's marks per subject on a parent screen. onCreate reads the child identifier from
 * the child_njn extra, binds markList to the adapter, and starts two independent requests.
 * setChildName fills the header with the student's name, and getMark loads the marks. Both are
 * queued back to back, so their responses can arrive in either order, and only getMark touches the
 * progress view and the list. Each record in the marks response becomes eleven Mark rows, one per
 * subject, appended in a fixed order.
 */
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

public class ParentMarksActivity extends AppCompatActivity {

    private ParentMarksAdapter mAdapter;
    /**
     * Backing list handed to the adapter; rows are only ever added in place, and the adapter picks
     * them up on notifyDataSetChanged.
     */
    private List<Mark> markList;
    private RecyclerView mRecycler;
    /**
     * Child identifier from the intent, sent as the njn query value for marks and as njn_s for the
     * student lookup.
     */
    private String njn_s;
    /**
     * Progress overlay, shown at the start of getMark and hidden when its response or error
     * arrives.
     */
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
        // setChildName and getMark do not wait for each other; the header and the list can fill in
        // either order.
        setChildName(R.id.child_name_parent_marks);

        // getMark is called only here; markList is never cleared, so a second call would append
        // the rows again.
        getMark();
    }

    public void getMark() {
        // Progress and a Loading toast appear before the request is queued, and both the success
        // and error paths hide the progress again.
        showProgress(true, mProg);
        Toast.makeText(getApplicationContext(), "Loading...",
                Toast.LENGTH_SHORT).show();
        // The identifier is appended unencoded after the prefix returned by Backend.url.
        String url = Backend.url("https://backend.example/databases/marks/marks_read_njn.php?njn=") + njn_s;
        Backend.queue(getApplicationContext()).add(
                new JsonObjectRequest(Request.Method.GET, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing marks key throws here and goes straight to the
                                    // catch, leaving the list empty.
                                    JSONArray jsonArray = response.getJSONArray("marks");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // These getString calls throw JSONException when a key is
                                        // absent, so njn and name must be present in every record.
                                        String njn = obj.getString("njn");
                                        String name = obj.getString("name");

                                        //islamic
                                        String islamic_name = getResources().getString(R.string.islamic);
                                        // getInt accepts a JSON number or a numeric string and
                                        // throws JSONException otherwise; the key names, suffixes
                                        // included, must match the server's exactly.
                                        int islamic1 = obj.getInt("islamic1_40");
                                        int islamic2 = obj.getInt("islamic2_40");
                                        int islamic3 = obj.getInt("islamic3_40");
                                        int islamic4 = obj.getInt("islamic4_80");
                                        int grade_mark = obj.getInt("islamic_grate_mark");
                                        // The total is the plain sum of the four parts, for
                                        // example 30 + 35 + 38 + 70 = 173, while the grade mark is
                                        // read from the JSON rather than derived from this sum.
                                        int sum = islamic1 + islamic2 + islamic3 + islamic4;
                                        // Mark takes the label, the four parts in key order, then
                                        // the sum, then the grade mark; every subject below uses
                                        // this same argument order.
                                        Mark islamic = new Mark(islamic_name, islamic1, islamic2, islamic3, islamic4,
                                                sum, grade_mark);

                                        //arabic
                                        String arabic_name = getResources().getString(R.string.arabic);
                                        // Same four-part pattern, read from the arabic keys.
                                        int arabic1 = obj.getInt("arabic1_60");
                                        int arabic2 = obj.getInt("arabic2_60");
                                        int arabic3 = obj.getInt("arabic3_60");
                                        int arabic4 = obj.getInt("arabic4_120");
                                        int grade_mark1 = obj.getInt("arabic_grate_mark");
                                        int sum1 = arabic1 + arabic2 + arabic3 + arabic4;
                                        Mark arabic = new Mark(arabic_name, arabic1, arabic2, arabic3, arabic4,
                                                sum1, grade_mark1);

                                        //english
                                        markList.add(islamic);
                                        markList.add(arabic);
                                        String english_name = getResources().getString(R.string.english);
                                        // English keys follow the same pattern; the four reads and
                                        // the grade read must all succeed before the row is added.
                                        int english1 = obj.getInt("english1_40");
                                        int english2 = obj.getInt("english2_40");
                                        int english3 = obj.getInt("english3_40");
                                        int english4 = obj.getInt("english4_80");
                                        int grade_mark2 = obj.getInt("english_grate_mark");
                                        int sum2 = english1 + english2 + english3 + english4;
                                        Mark english = new Mark(english_name, english1, english2, english3, english4,
                                                sum2, grade_mark2);

                                        //maths
                                        markList.add(english);
                                        String maths_name = getResources().getString(R.string.maths);
                                        int maths1 = obj.getInt("mathematics1_40");
                                        int maths2 = obj.getInt("mathematics2_40");
                                        int maths3 = obj.getInt("mathematics3_40");
                                        int maths4 = obj.getInt("mathematics4_80");
                                        // Every grade key ends in grate_mark, and the code reads
                                        // it exactly as spelled.
                                        int grade_mark3 = obj.getInt("mathematics_grate_mark");
                                        int sum3 = maths1 + maths2 + maths3 + maths4;
                                        Mark maths = new Mark(maths_name, maths1, maths2, maths3, maths4,
                                                sum3, grade_mark3);

                                        //social
                                        markList.add(maths);
                                        String social_name = getResources().getString(R.string.social_and_national);
                                        int social1 = obj.getInt("social1_40");
                                        int social2 = obj.getInt("social2_40");
                                        int social3 = obj.getInt("social3_40");
                                        int social4 = obj.getInt("social4_80");
                                        int grade_mark4 = obj.getInt("social_grate_mark");
                                        // The social row's total, for example 20 + 25 + 30 + 60 =
                                        // 135.
                                        int sum4 = social1 + social2 + social3 + social4;
                                        Mark social = new Mark(social_name, social1, social2, social3,
                                                social4, sum4, grade_mark4);

                                        //science
                                        markList.add(social);
                                        String science_name = getResources().getString(R.string.science);
                                        int science1 = obj.getInt("science1_40");
                                        int science2 = obj.getInt("science2_40");
                                        int science3 = obj.getInt("science3_40");
                                        int science4 = obj.getInt("science4_80");
                                        int grade_mark5 = obj.getInt("science_grate_mark");
                                        int sum5 = science1 + science2 + science3 + science4;
                                        Mark science = new Mark(science_name, science1, science2, science3,
                                                science4, sum5, grade_mark5);

                                        //art
                                        markList.add(science);
                                        String art_name = getResources().getString(R.string.art);
                                        // The sum does not depend on the suffix in the key name;
                                        // for example 15 + 18 + 17 + 35 = 85.
                                        int art1 = obj.getInt("art1_20");
                                        int art2 = obj.getInt("art2_20");
                                        int art3 = obj.getInt("art3_20");
                                        int art4 = obj.getInt("art4_40");
                                        int grade_mark6 = obj.getInt("art_grate_mark");
                                        int sum6 = art1 + art2 + art3 + art4;
                                        Mark art = new Mark(art_name, art1, art2, art3,
                                                art4, sum6, grade_mark6);

                                        //sports
                                        markList.add(art);
                                        String sport_name = getResources().getString(R.string.sport);
                                        int sport1 = obj.getInt("sport1_20");
                                        int sport2 = obj.getInt("sport2_20");
                                        int sport3 = obj.getInt("sport3_20");
                                        int sport4 = obj.getInt("sport4_40");
                                        int grade_mark7 = obj.getInt("sport_grate_mark");
                                        int sum7 = sport1 + sport2 + sport3 + sport4;
                                        Mark sport = new Mark(sport_name, sport1, sport2, sport3,
                                                sport4, sum7, grade_mark7);

                                        //financial
                                        markList.add(sport);
                                        String financial_name = getResources().getString(R.string.financial);
                                        // The financial row reads keys that begin with finance.
                                        int financial1 = obj.getInt("finance1_20");
                                        int financial2 = obj.getInt("finance2_20");
                                        int financial3 = obj.getInt("finance3_20");
                                        int financial4 = obj.getInt("finance4_40");
                                        int grade_mark8 = obj.getInt("finance_grate_mark");
                                        int sum8 = financial1 + financial2 + financial3 + financial4;
                                        Mark financial = new Mark(financial_name, financial1, financial2, financial3,
                                                financial4, sum8, grade_mark8);

                                        //vocational
                                        markList.add(financial);
                                        String vocational_name = getResources().getString(R.string.vocational);
                                        // Vocational keys use the same pattern as art, sport and
                                        // financial.
                                        int vocational1 = obj.getInt("vocational1_20");
                                        int vocational2 = obj.getInt("vocational2_20");
                                        int vocational3 = obj.getInt("vocational3_20");
                                        int vocational4 = obj.getInt("vocational4_40");
                                        int grade_mark9 = obj.getInt("vocational_grate_mark");
                                        int sum9 = vocational1 + vocational2 + vocational3 + vocational4;
                                        Mark vocational = new Mark(vocational_name, vocational1, vocational2,
                                                vocational3, vocational4, sum9, grade_mark9);

                                        //computer
                                        markList.add(vocational);
                                        String computer_name = getResources().getString(R.string.computer);
                                        int computer1 = obj.getInt("computer1_20");
                                        int computer2 = obj.getInt("computer2_20");
                                        int computer3 = obj.getInt("computer3_20");
                                        int computer4 = obj.getInt("computer4_40");
                                        int grade_mark10 = obj.getInt("computer_grate_mark");
                                        int sum10 = computer1 + computer2 + computer3 + computer4;
                                        // The computer row is the eleventh and last row built for
                                        // this record.
                                        Mark computer = new Mark(computer_name, computer1, computer2,
                                                computer3, computer4, sum10,
                                                grade_mark10);

                                        markList.add(computer);
                                        // Refreshes once per record after all eleven rows are
                                        // added, so n records give n notifications and 11 × n rows
                                        // in the list.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Runs after the whole array, so an empty marks array just
                                    // hides the progress with no rows shown.
                                    showProgress(false, mProg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The "" + prefix turns a null exception message into the text
                                    // null; any rows added before the failure stay in the list.
                                    Toast.makeText(getApplicationContext(), "" + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                    showProgress(false, mProg);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error shows its message, logs a fixed tag and hides
                        // the progress, leaving the list as it was.
                        Toast.makeText(getApplicationContext(), "" +
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                        showProgress(false, mProg);
                    }
                }));
    }

    private void showProgress(final boolean show, final View progress) {
        // bringToFront keeps the overlay drawn above the list.
        progress.bringToFront();
        // On API levels from HONEYCOMB_MR2 the change fades alpha over the platform's short
        // animation time and applies the visibility again when the fade ends; older levels only
        // switch visibility.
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
     * Fills the header only: unlike the exams screen's version, it neither shows nor hides
     * progress and sends no further request.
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
                                        // As in getMark, each getString throws on a missing key,
                                        // so njn_s, njn_p, n_emis, o_id, name, class and division
                                        // must all be present.
                                        String njn_s = obj.getString("njn_s");
                                        String njn_p = obj.getString("njn_p");
                                        String n_emis = obj.getString("n_emis");
                                        String o_id = obj.getString("o_id");
                                        String name = obj.getString("name");
                                        String clas = obj.getString("class");
                                        String div = obj.getString("division");

                                        // Each record overwrites the text, so with several records
                                        // the last name, trimmed, stays, and an empty array leaves
                                        // the header unchanged.
                                        mName.setText(name.trim());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse failures only show a toast; the header keeps whatever
                                    // text it had.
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
     * Click handler that returns to the previous screen the same way the back button does.
     */
    public void backPM(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }
}
