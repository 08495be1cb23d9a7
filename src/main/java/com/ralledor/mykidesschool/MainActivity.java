/*
 * Reads the number typed on the start screen and opens the chosen user's dashboard with it. The
 * admin, moderator and teacher buttons go through open(), which passes the number as the "job_key"
 * extra without checking it against the backend. The parent button first looks the number up as a
 * student and opens the parent dashboard only when the reply holds a student, passing along the
 * number and that student's name. Each path starts only when njn() returns a non-empty value.
 */
package com.ralledor.mykidesschool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.AdminActivities.AdminMainActivity;
import com.ralledor.mykidesschool.ModeratorActivities.ModeratorMainActivity;
import com.ralledor.mykidesschool.ParentActivities.ParentMainActivity;
import com.ralledor.mykidesschool.TeacherActivities.TeacherMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the user's national number (the admin's user name, or the child's njn_s for a
 * parent) and one button per kind of user.
 */
public class MainActivity extends AppCompatActivity {

    private EditText edtNjn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        edtNjn = findViewById(R.id.njn_main_EDT);
    }

    /**
     * Each of these three handlers has the View parameter that layout onClick handlers require,
     * and each only picks its target screen.
     */
    public void adminClick(View view) {
        open(AdminMainActivity.class);
    }

    public void moderatorClick(View view) {
        open(ModeratorMainActivity.class);
    }

    public void teacherClick(View view) {
        open(TeacherMainActivity.class);
    }

    private void open(Class<?> dashboard) {
        String njn = njn();
        if (njn != null) {
            Intent intent = new Intent(getApplicationContext(), dashboard);
            // All three dashboards receive the number under this same extra key.
            intent.putExtra("job_key", njn);
            startActivity(intent);
        }
    }

    /**
     * The typed number, or null after setting the field's error when it is empty.
     */
    private String njn() {
        // Trimming means " 12 " is sent as "12", and a field of only spaces counts as empty.
        String njn = edtNjn.getText().toString().trim();
        if (TextUtils.isEmpty(njn)) {
            edtNjn.setError(getResources().getString(R.string.required_value));
            return null;
        }
        return njn;
    }

    public void parentClick(View view) {
        final String njn = njn();
        if (njn == null) {
            return;
        }
        // Uri.encode percent-encodes the typed text, so a space or & in it can't break the query
        // string.
        String url = Backend.url("https://backend.example/databases/student/student_read_njn_s.php?njn_s=") + Uri.encode(njn);
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("student");
                            // An empty student array means no such child, so the field shows an
                            // error and no screen opens.
                            if (jsonArray.length() == 0) {
                                edtNjn.setError(getResources().getString(R.string.valid_njn));
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), ParentMainActivity.class);
                            intent.putExtra("child_njn", njn);
                            // With several matches, only the first row's name is passed.
                            intent.putExtra("child_name", jsonArray.getJSONObject(0).getString("name"));
                            startActivity(intent);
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
        }));
    }
}
