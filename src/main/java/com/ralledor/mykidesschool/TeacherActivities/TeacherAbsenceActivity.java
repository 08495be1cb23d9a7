/*
 * Shows two lists for a teacher: the students of each class the teacher leads, to be marked
 * absent, and the absences the teacher has recorded. onCreate binds each RecyclerView to an
 * adapter over a field list, then queues two GET reads. read uses its key both to find the reply's
 * array and to choose what to do with each element. A "teacher2" row queues a further read of that
 * class's students under the key "student", student rows fill studentList, and any other key fills
 * absenceList. Replies arrive in no fixed order, and both adapters are notified after each reply.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.Adapters.TeacherAbsenceAdapter;
import com.ralledor.mykidesschool.Adapters.TeacherAddAbsenceAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Absence;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The students of the class that the teacher ("job_key") leads, each to be marked absent today,
 * and the absences that the teacher recorded, each removable.
 */
public class TeacherAbsenceActivity extends AppCompatActivity {

    /**
     * The teacher's number from the intent, used in both first reads and handed to the add-absence
     * adapter.
     */
    private String job_key;
    /**
     * This list and absenceList are the same instances the adapters hold, so read appends to them
     * in place and then only has to notify.
     */
    private List<Student> studentList;
    private List<Absence> absenceList;
    private TeacherAddAbsenceAdapter mAddAdapter;
    private TeacherAbsenceAdapter mAbsenceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_absence);

        job_key = getIntent().getStringExtra("job_key");

        studentList = new ArrayList<>();
        // The current time in milliseconds is taken once, when the screen is created, so the
        // adapter receives one fixed value for the life of the screen rather than one per tap.
        mAddAdapter = new TeacherAddAbsenceAdapter(this, studentList, job_key,
                String.valueOf(Calendar.getInstance().getTimeInMillis()));
        RecyclerView studentsRecycler = findViewById(R.id.students_absence_teacher_recycler_view);
        studentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        studentsRecycler.setAdapter(mAddAdapter);

        absenceList = new ArrayList<>();
        mAbsenceAdapter = new TeacherAbsenceAdapter(this, absenceList);
        RecyclerView absencesRecycler = findViewById(R.id.absences_teacher_recycler_view);
        absencesRecycler.setLayoutManager(new LinearLayoutManager(this));
        absencesRecycler.setAdapter(mAbsenceAdapter);

        // These two reads are queued independently, and either may answer first. The student read
        // exists only after the teacher2 reply arrives.
        read(Backend.url("https://kids-school.example/databases/teacher/teacher2/teacher2_read_njn.php?njn=" + job_key), "teacher2");
        read(Backend.url("https://kids-school.example/databases/absences/absences_read_njn_t.php?njn_t=" + job_key), "absences");
    }

    /**
     * The key names the JSON array to read and selects the branch below. The nested call passes
     * "student", so a reply never loops back into the teacher2 branch.
     */
    private void read(String url, final String key) {
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray(key);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Each teacher2 row queues its own student read, so a teacher
                                // leading two divisions causes two reads whose students are all
                                // appended to the one list.
                                if (key.equals("teacher2")) {
                                    // Only division is passed through Uri.encode. class and o_id
                                    // go into the query as they are.
                                    read(Backend.url("https://kids-school.example/databases/student/student_read_class_division.php?class=" + obj.getString("class")
                                            + "&division=" + Uri.encode(obj.getString("division")) + "&o_id=" + obj.getString("o_id")), "student");
                                } else if (key.equals("student")) {
                                    studentList.add(new Student(obj.getString("njn_s"), obj.getString("njn_p"),
                                            obj.getString("n_emis"), obj.getString("o_id"), obj.getString("name"),
                                            obj.getString("class"), obj.getString("division")));
                                } else {
                                    absenceList.add(new Absence(obj.getString("id"), obj.getString("njn_s"),
                                            obj.getString("njn_t"), obj.getString("class"), obj.getString("division"),
                                            obj.getString("date"), obj.getString("excuse"), obj.getString("o_id")));
                                }
                            }
                            // Both adapters are notified whichever list changed, which keeps a
                            // single path for all three keys.
                            mAddAdapter.notifyDataSetChanged();
                            mAbsenceAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Concatenating with "" turns a null message into the text null, so the toast
                // always has a string.
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        }));
    }

    /**
     * It is public and takes one View, the signature Android needs for a method named in a
     * layout's onClick attribute.
     */
    public void backTA(View v) {
        onBackPressed();
    }
}
