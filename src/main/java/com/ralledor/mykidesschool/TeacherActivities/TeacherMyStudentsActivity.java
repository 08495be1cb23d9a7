/*
 * Shows the students of the class a teacher is assigned to, using two chained GET requests.
 * onCreate reads the "job_key" extra and, if it is present, asks for the teacher's class, division
 * and o_id. That response stores these values in the G-prefixed fields, builds the class label and
 * then calls getStudents, which reads those fields to request the class roster. The roster fills
 * studentList, which the adapter holds by reference, so the list is cleared and refilled in place
 * rather than replaced. A progress view covers the loading, and the success, parse-error and
 * network-error handlers hide it again.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.net.Uri;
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
import com.ralledor.mykidesschool.Adapters.TeacherStudentsAdapter;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMyStudentsActivity extends AppCompatActivity {
    private TextView classNameTV, studNumTV;
    private View noChildLayout;
    /**
     * Same list object the adapter was built with, so any change must be made in place and
     * followed by notifyDataSetChanged for the RecyclerView to show it.
     */
    private List<Student> studentList;
    private RecyclerView mStudentsRecycler;
    private View mProgress;
    private TeacherStudentsAdapter mAdapter;
    /**
     * Only getStudents stores its queue here; getTeacherClassInfo uses a local variable for the
     * same Backend.queue call.
     */
    private RequestQueue requestQueue;
    /**
     * Class, division and school id of the teacher, written by the first response and read by
     * getStudents; they stay null until that response has been handled.
     */
    private String GclassNum, GdivisionNum, Go_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_my_students);

        classNameTV = findViewById(R.id.class_teacher_my_students);
        studNumTV = findViewById(R.id.num_of_stud_teacher_my_students);
        noChildLayout = findViewById(R.id.no_students_TV);
        mStudentsRecycler = findViewById(R.id.students_recycler_view);
        mProgress = findViewById(R.id.progress_teacher_my_students);
        studentList = new ArrayList<>();
        // Registering the adapter with the still-empty list lets later responses update the rows
        // just by refilling this list.
        mAdapter = new TeacherStudentsAdapter(getApplicationContext(), studentList);
        mStudentsRecycler.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TeacherMyStudentsActivity.this);
        mStudentsRecycler.setLayoutManager(mLayoutManager);
        mStudentsRecycler.setAdapter(mAdapter);

        // TextUtils.isEmpty below is true for both a missing extra (null) and an empty string, and
        // either case ends the screen without any request.
        String job_key = getIntent().getStringExtra("job_key");

        if (TextUtils.isEmpty(job_key)){
            Toast.makeText(getApplicationContext(), "Try again....", Toast.LENGTH_SHORT).show();
            // finish only schedules the activity to close, but nothing else in onCreate runs after
            // this branch, so no request is sent.
            finish();
        }else{
            getTeacherClassInfo(job_key);
        }
    }

    /**
     * Fetches the teacher's class record for the given key, fills the class label, and on success
     * chains into getStudents; the progress view is shown here and hidden by whichever handler
     * ends the chain.
     */
    private void getTeacherClassInfo(String njn){
        showProgress(true, mProgress);
        // The base address goes through Backend.url before the key is appended unencoded as the
        // njn query value.
        String url = Backend.url("https://school-api.example/databases/teacher/teacher2/teacher2_read_njn.php?njn=")+njn;

        RequestQueue requestQueue = Backend.queue(getApplicationContext());
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers these callbacks on the main thread, so the views and
                        // fields can be updated directly here.
                        try{
                            JSONArray json = response.getJSONArray("teacher2");
                            // Each row overwrites the G fields and the label, so with several rows
                            // the last one wins; with zero rows the fields stay null and
                            // getStudents takes its "No Info..." branch.
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject myObject = json.getJSONObject(i);

                                String njnT = myObject.getString("njn");
                                String classNum = myObject.getString("class");
                                String divisionNum = myObject.getString("division");
                                String o_id = myObject.getString("o_id");

                                GclassNum = classNum;
                                GdivisionNum = divisionNum;
                                Go_id = o_id;
                                String classNameFull = "";

                                // Maps class numbers 1 to 10 to their grade strings; for example
                                // class "3" adds the third_Grade string, and any other number adds
                                // nothing, leaving the label to start with the space added below.
                                switch (Integer.parseInt(classNum)){
                                    case 1:
                                        classNameFull = classNameFull + getResources().getString(R.string.first_grade);
                                        break;
                                    case 2:
                                        classNameFull = classNameFull + getResources().getString(R.string.second_grade);
                                        break;
                                    case 3:
                                        classNameFull = classNameFull + getResources().getString(R.string.third_Grade);
                                        break;
                                    case 4:
                                        classNameFull = classNameFull + getResources().getString(R.string.fourth_grade);
                                        break;
                                    case 5:
                                        classNameFull = classNameFull + getResources().getString(R.string.fifth_grade);
                                        break;
                                    case 6:
                                        classNameFull = classNameFull + getResources().getString(R.string.sixth_grade);
                                        break;
                                    case 7:
                                        classNameFull = classNameFull + getResources().getString(R.string.seventh_grade);
                                        break;
                                    case 8:
                                        classNameFull = classNameFull + getResources().getString(R.string.eighth_grade);
                                        break;
                                    case 9:
                                        classNameFull = classNameFull + getResources().getString(R.string.ninth_grade);
                                        break;
                                    case 10:
                                        classNameFull = classNameFull + getResources().getString(R.string.tenth_grade);
                                        break;
                                }
                                String gr = getResources().getString(R.string.div);
                                // For class "3" and division "B" the label reads the third-grade
                                // text, a space, the div string, a space and "B".
                                classNameFull = classNameFull + " " + gr + " " + divisionNum;

                                classNameTV.setText(classNameFull);
                            }
                            // Runs once after the loop, even for an empty array, so getStudents
                            // must cope with the fields still being null.
                            getStudents();
                        }catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProgress);
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false, mProgress);
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                    }
                });
        requestQueue.add(jsonRequest);
    }



    /**
     * Requests the roster for the class stored by getTeacherClassInfo and must only run after that
     * response has set GclassNum and GdivisionNum; if either is null or empty it stops with a
     * toast and hides the progress view.
     */
    private void getStudents(){
        if (TextUtils.isEmpty(GclassNum) || TextUtils.isEmpty(GdivisionNum)){
            showProgress(false, mProgress);
            Toast.makeText(getApplicationContext(), "No Info...", Toast.LENGTH_SHORT).show();
        }else{
            // Only the division is percent-encoded; class and o_id go in as received. For class
            // "3", division "A 1" and o_id "7" the query ends with class=3&division=A%201&o_id=7.
            String url = Backend.url("https://school-api.example/databases/student/student_read_class_division.php?class=") + GclassNum + "&division=" + Uri.encode(GdivisionNum) + "&o_id=" + Go_id ;
            requestQueue = Backend.queue(getApplicationContext());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Student s;
                        // Clearing before the refill keeps a repeated response from appending the
                        // same students twice.
                        studentList.clear();
                        JSONArray json = response.getJSONArray("student");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject studentsObject = json.getJSONObject(i);

                            String njn_s = studentsObject.getString("njn_s");
                            String njn_p = studentsObject.getString("njn_p");
                            String n_emis = studentsObject.getString("n_emis");
                            String o_id = studentsObject.getString("o_id");
                            String name = studentsObject.getString("name");
                            String cl = studentsObject.getString("class");
                            String div = studentsObject.getString("division");

                            // Argument order must match the Student constructor: student key,
                            // parent key, n_emis, o_id, name, class, division.
                            s = new Student(njn_s, njn_p, n_emis, o_id, name, cl, div);

                            studentList.add(s);
                        }
                        // The count label is written only when students exist; with an empty
                        // roster it keeps its previous text and the empty-state view is shown
                        // instead.
                        if (studentList.size() > 0){
                            mAdapter.notifyDataSetChanged();
                            noChildLayout.setVisibility(View.GONE);
                            studNumTV.setText(studentList.size() + "");
                        }else{
                            Toast.makeText(getApplicationContext(), getString(R.string.no_students), Toast.LENGTH_SHORT).show();
                            noChildLayout.setVisibility(View.VISIBLE);
                        }
                        showProgress(false, mProgress);

                    }catch (JSONException e){
                        e.printStackTrace();
                        showProgress(false, mProgress);
                        Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgress(false, mProgress);
                    Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                    Log.e("VOLLEY", "ERROR");
                }
            });

            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Its public void (View) signature is the form a layout onClick attribute requires; it behaves
     * like the system back button.
     */
    public void backMS(View v){
        onBackPressed();
    }

    // Click handler that intentionally does nothing
    public void w(View v){}



    /**
     * Shows or hides the given progress view; bringToFront makes it draw above its sibling views.
     * From API 13 the view's alpha is animated over the platform's short animation time, and the
     * visibility is set both before the animation and again when it ends, so the view finishes in
     * the state given by show.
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
