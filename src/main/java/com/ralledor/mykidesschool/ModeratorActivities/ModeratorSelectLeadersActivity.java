/*
 * Lets a moderator assign teachers as class leaders for a grade and division of the moderator's
 * school. Loading is a chain of Volley requests: onCreate fills the fixed grade list and calls
 * getModeratorInfo, whose response sets moderator and calls getSchoolInfo. That response sets
 * school and divList, starts getTeachers and getLeaders (both of which need school), and wires the
 * grade spinner so each chosen grade refills the division spinner. addNewLeaderClick posts the
 * chosen teacher, grade and division, then calls getLeaders again so the list shows the new
 * leader.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Adapters.ModeratorLeadersAdapter;
import com.ralledor.mykidesschool.Models.Employee;
import com.ralledor.mykidesschool.Models.Leader;
import com.ralledor.mykidesschool.Models.School;
import com.ralledor.mykidesschool.Models.SchoolClass;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorSelectLeadersActivity extends AppCompatActivity {

    /**
     * Grade, division and teacher spinners. The grade position is also an index into divList and,
     * plus one, the class number sent to the server.
     */
    private Spinner classSP, divSP, teacherSp;

    private Employee moderator;

    /**
     * Number of the signed-in moderator, read from the intent. It selects the moderator's own
     * record and is left out of the teacher spinner.
     */
    private String job_key;

    /**
     * One entry per grade in spinner order, built from the school's c1 to c10 values, so index 0
     * is the first grade.
     */
    private List<SchoolClass> divList;

    /**
     * namesList backs the division spinner and holds a leading slice of alldiv, the six fixed
     * division letters.
     */
    private List<String> namesList, alldiv;

    private ArrayAdapter<String> adapterDiv;

    private School school;

    private List<Employee> teachersList;

    /**
     * Leaders loaded for the school and shown by the recycler view; getLeaders replaces this list
     * each time it runs.
     */
    List<Leader> leaderList;

    /**
     * Numbers of the loaded leaders, kept in step with leaderList; addNewLeaderClick uses them to
     * refuse a teacher who already leads.
     */
    List<String> leadersNjns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_select_leaders);

        classSP = findViewById(R.id.spinner_class_select_leader);
        divSP = findViewById(R.id.spinner_division_select_leader);
        teacherSp = findViewById(R.id.spinner_name_teacher_select_leader);

        // Read before any request, since getModeratorInfo appends it to its URL and getTeachers
        // compares each teacher against it.
        job_key = getIntent().getStringExtra("job_key");

        //set classes spinner
        List<String> gradeList = new ArrayList<>();
        // The adapter is bound to gradeList before the items are added, so the
        // notifyDataSetChanged call below is what makes the spinner show them. The order of the
        // ten adds must match the divList order built in getSchoolInfo.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, gradeList);
        classSP.setAdapter(adapter);

        gradeList.add(getResources().getString(R.string.first_grade));
        gradeList.add(getResources().getString(R.string.second_grade));
        gradeList.add(getResources().getString(R.string.third_Grade));
        gradeList.add(getResources().getString(R.string.fourth_grade));
        gradeList.add(getResources().getString(R.string.fifth_grade));
        gradeList.add(getResources().getString(R.string.sixth_grade));
        gradeList.add(getResources().getString(R.string.seventh_grade));
        gradeList.add(getResources().getString(R.string.eighth_grade));
        gradeList.add(getResources().getString(R.string.ninth_grade));
        gradeList.add(getResources().getString(R.string.tenth_grade));

        adapter.notifyDataSetChanged();

        //set division spinner
        alldiv = new ArrayList<>();
        // Division letters in order. A grade with n divisions offers the first n of these, so
        // there is room for six at most.
        alldiv.add("أ");
        alldiv.add("ب");
        alldiv.add("ج");
        alldiv.add("د");
        alldiv.add("ه");
        alldiv.add("و");

        // get School info
        divList = new ArrayList<>();
        namesList = new ArrayList<>();

        // Empty until a grade is selected; the grade listener set in getSchoolInfo fills namesList
        // and notifies this adapter.
        adapterDiv = new ArrayAdapter<>(this, R.layout.spinner_item, namesList);
        divSP.setAdapter(adapterDiv);

        getModeratorInfo();
    }


    /**
     * Fetches the moderator's own record by job_key. Each object in the teacher1 array replaces
     * moderator and starts getSchoolInfo, so nothing further loads when the array is empty. A
     * parse failure or network error only shows a toast.
     */
    private void getModeratorInfo() {

        String getModOid_url = Backend.url("https://backend.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=") + job_key;

        RequestQueue queue = Backend.queue(getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, getModOid_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("teacher1");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject res = jsonArray.getJSONObject(i);

                        String njn = res.getString("njn");
                        String name = res.getString("name");
                        String cc_id = res.getString("cc_id");
                        String o_id = res.getString("o_id");

                        moderator = new Employee(njn, name, cc_id, o_id);

                        getSchoolInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        queue.add(objectRequest);

    }

    /**
     * Fetches the school by the moderator's o_id, so it must run after moderator is set. For each
     * school record it replaces school and appends ten grades to divList. It then starts the
     * teacher and leader requests and hooks up the grade spinner.
     */
    private void getSchoolInfo() {

        String getO_idFromUrl = Backend.url("https://backend.example/databases/school/school_read_o_id.php?o_id=") + moderator.getO_id();

        RequestQueue queue = Backend.queue(getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, getO_idFromUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("school");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject res = jsonArray.getJSONObject(i);
                        String o_id = res.getString("o_id");
                        String school_name = res.getString("name");
                        String city = res.getString("city");
                        res.getString("address");
                        String meridians = res.getString("meridians");
                        String latitudes = res.getString("latitudes");
                        String d_id = res.getString("d_id");
                        String m_name = res.getString("m_name");
                        String all_c = res.getString("all_c");
                        String c1 = res.getString("c1");
                        String c2 = res.getString("c2");
                        String c3 = res.getString("c3");
                        String c4 = res.getString("c4");
                        String c5 = res.getString("c5");
                        String c6 = res.getString("c6");
                        String c7 = res.getString("c7");
                        String c8 = res.getString("c8");
                        String c9 = res.getString("c9");
                        String c10 = res.getString("c10");
                        // The cN strings become integer division counts, c1 for the first grade up
                        // to c10 for the tenth. They follow the same order as gradeList, so a
                        // spinner position picks its grade here.
                        school = new School(o_id, m_name, school_name, city, d_id, meridians, latitudes, c1, c2, c3, c4, c5, c6,
                                c7, c8, c9, c10, all_c);

                        //add divisions for each class
                        divList.add(new SchoolClass(getResources().getString(R.string.first_grade), Integer.parseInt(c1)));
                        divList.add(new SchoolClass(getResources().getString(R.string.second_grade), Integer.parseInt(c2)));
                        divList.add(new SchoolClass(getResources().getString(R.string.third_Grade), Integer.parseInt(c3)));
                        divList.add(new SchoolClass(getResources().getString(R.string.fourth_grade), Integer.parseInt(c4)));
                        divList.add(new SchoolClass(getResources().getString(R.string.fifth_grade), Integer.parseInt(c5)));
                        divList.add(new SchoolClass(getResources().getString(R.string.sixth_grade), Integer.parseInt(c6)));
                        divList.add(new SchoolClass(getResources().getString(R.string.seventh_grade), Integer.parseInt(c7)));
                        divList.add(new SchoolClass(getResources().getString(R.string.eighth_grade), Integer.parseInt(c8)));
                        divList.add(new SchoolClass(getResources().getString(R.string.ninth_grade), Integer.parseInt(c9)));
                        divList.add(new SchoolClass(getResources().getString(R.string.tenth_grade), Integer.parseInt(c10)));
                    }

                    // Both requests read school, so they are started only here, after it has been
                    // assigned.
                    getTeachers();
                    getLeaders();

                    classSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            //set divisions when class is selected
                            namesList.clear();
                            // For example, a count of 3 for the chosen grade puts the first three
                            // letters of alldiv into namesList, and a count of 0 leaves the
                            // division spinner empty.
                            int d = divList.get(position).getDivision();
                            for (int k = 0; k < d; k++) {
                                namesList.add(alldiv.get(k));
                            }
                            adapterDiv.notifyDataSetChanged();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The listener is attached while the spinner already holds position 0. Moving
                    // to position 1 and back to 0 after 500 ms gives it real changes of selection,
                    // so it runs and fills the divisions for the first grade.
                    classSP.setSelection(1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            classSP.setSelection(0);
                        }
                    }, 500);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        queue.add(objectRequest);

    }


    /**
     * Loads the school's teachers into teachersList and the names spinner. Both lists are built in
     * parallel, so a spinner position indexes the matching Employee. teachersList becomes non-null
     * here, before the response arrives, and that is the state addNewLeaderClick checks.
     */
    private void getTeachers() {

        List<String> teachersNamesList = new ArrayList<>();
        teachersList = new ArrayList<>();

        final ArrayAdapter<String> adapterTeachers = new ArrayAdapter<>(this, R.layout.spinner_item, teachersNamesList);
        teacherSp.setAdapter(adapterTeachers);


        // school is available because this method is only called from the school response.
        String getTeachersUrl = Backend.url("https://backend.example/databases/teacher/teacher1/teacher1_read_o_id.php?o_id=") + school.getO_id();

        RequestQueue queue = Backend.queue(getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, getTeachersUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    teachersNamesList.clear();
                    teachersList.clear();

                    JSONArray jsonArray = response.getJSONArray("teacher1");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject res = jsonArray.getJSONObject(i);

                        String teacherNjn = res.getString("njn");
                        String teacherName = res.getString("name");
                        String teacherCc_id = res.getString("cc_id");
                        String teacherO_id = res.getString("o_id");

                        Employee t = new Employee(teacherNjn, teacherName, teacherCc_id, teacherO_id);

                        // The moderator's own record is skipped so the moderator cannot be picked
                        // as a leader. Skipping it in both lists keeps their indexes aligned.
                        if(!TextUtils.equals(job_key, teacherNjn)) {
                            teachersList.add(t);
                            teachersNamesList.add(teacherName);
                        }

                    }
                    adapterTeachers.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        queue.add(objectRequest);

    }

    /**
     * Loads the school's current leaders and shows them in the recycler view. Each call builds
     * fresh lists and a new adapter bound to the view, so calling it again after an insert
     * replaces the displayed list instead of adding to it.
     */
    private void getLeaders() {

        RecyclerView mRV = findViewById(R.id.leaders_recycler_view);

        leaderList = new ArrayList<>();
        leadersNjns = new ArrayList<>();
        final ModeratorLeadersAdapter mAdp = new ModeratorLeadersAdapter(ModeratorSelectLeadersActivity.this, leaderList);
        mRV.setLayoutManager(new LinearLayoutManager(ModeratorSelectLeadersActivity.this));
        mRV.setNestedScrollingEnabled(false);
        mRV.setAdapter(mAdp);


        String getLeadersUrl = Backend.url("https://backend.example/databases/teacher/teacher2/teacher2_read_o_id2.php?o_id=") + school.getO_id();

        RequestQueue queue = Backend.queue(getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, getLeadersUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Clearing first keeps leaderList and leadersNjns matching exactly the records
                    // in this response.
                    leaderList.clear();
                    leadersNjns.clear();
                    JSONArray jsonArray = response.getJSONArray("teacher2");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject res = jsonArray.getJSONObject(i);

                        String teacherNjn = res.getString("njn");
                        String leader_class = res.getString("class");
                        String leader_division = res.getString("division");
                        String teacherO_id = res.getString("o_id");

                        Leader l = new Leader(teacherNjn, leader_class, leader_division, teacherO_id);
                        leaderList.add(l);
                        leadersNjns.add(teacherNjn);
                    }

                    mAdp.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        queue.add(objectRequest);

    }

    /**
     * Returns early when the teacher request has not been started yet, or when the teacher spinner
     * has no item, in which case its selected position is -1.
     */
    public void addNewLeaderClick(View view) {

        // nothing to add until the teachers have loaded, or when no other teacher is there
        if (teachersList == null || teacherSp.getSelectedItemPosition() < 0) {
            return;
        }

        String element = teachersList.get(teacherSp.getSelectedItemPosition()).getENjn();

        // leadersNjns exists whenever teachersList does, since getTeachers and getLeaders start
        // together. Until the leader response arrives it is empty, so no duplicate is caught.
        if(leadersNjns.contains(element)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.leader_already_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        // The class number is the spinner position plus one, so the first grade at position 0 is
        // sent as 1. The division letter is URI-encoded because it is not ASCII, and the o_id
        // comes from the moderator rather than the school.
        String addLeaderUrl = Backend.url("https://backend.example/databases/teacher/teacher2/teacher2_insert.php?njn=") + teachersList.get(teacherSp.getSelectedItemPosition()).getENjn() + "&" +
                "class=" + (classSP.getSelectedItemPosition() + 1) + "&division=" + Uri.encode((String) divSP.getSelectedItem()) +
                "&o_id=" + moderator.getO_id();

        //making a post request to add the leader
        RequestQueue queue = Backend.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, addLeaderUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                // Reloads the leaders so the list and leadersNjns include the teacher just added;
                // a second add of the same teacher then fails the check above.
                getLeaders();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    public void backSCLM(View view) {
        onBackPressed();
    }
}
