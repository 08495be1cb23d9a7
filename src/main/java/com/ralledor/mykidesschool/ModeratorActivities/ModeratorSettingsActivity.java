/*
 * Lets a moderator set a new password for a parent, found by the parent's number. searchParentInfo
 * looks up students by that number and shows the child's name. resetPasswordClick then posts the
 * new password only if the two entries match, a child name is shown and the number in the field is
 * still the one searched, so a search must come first.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.R;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorSettingsActivity extends AppCompatActivity {

    private EditText edtNjn, edtParentPass, edtParentPass2;
    private TextView childName;
    // the number whose child the last search found; childName is that child's name
    private String searchedNjn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_settings);

        edtNjn = findViewById(R.id.parent_njn_moderator_settings_EDT);
        childName = findViewById(R.id.parent_name_moderator_settings);
        edtParentPass = findViewById(R.id.new_password_parent_moderator_settings_EDT);
        edtParentPass2 = findViewById(R.id.new_again_password_parent_moderator_settings_EDT);
    }

    /**
     * Checks run in order: both password fields filled, then equal, then a found child for the
     * current number. The first failure marks a field and returns without sending a request.
     */
    public void resetPasswordClick(View view) {

        String njn = edtNjn.getText().toString().trim();
        String pass = edtParentPass.getText().toString().trim();
        String pass2 = edtParentPass2.getText().toString().trim();

        // Both fields get the error even when only one of them is empty.
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2)) {
            edtParentPass.setError(getResources().getString(R.string.required_value));
            edtParentPass2.setError(getResources().getString(R.string.required_value));
            return;
        }


        if (!TextUtils.equals(pass, pass2)) {
            edtParentPass2.setError(getResources().getString(R.string.same_pass));
            return;
        }

        // An empty name means no search has found a child; a mismatch with searchedNjn means the
        // number was edited after the search.
        if (TextUtils.isEmpty(childName.getText().toString().trim()) || !TextUtils.equals(njn, searchedNjn)) {
            edtNjn.setError(getResources().getString(R.string.valid_njn));
            return;
        }

        // Only the encoded number goes in the URL; getParams sends the password separately.
        String regUrl = Backend.url("https://backend.example/databases/parent_log_in/log_in_update_password.php?njn=") + Uri.encode(njn);

        //making a post request to update the parent's password
        RequestQueue queue = Backend.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, regUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                // Clearing childName means another reset needs a new search first, since the empty
                // name fails the check above.
                edtNjn.setText("");
                edtParentPass.setText("");
                edtParentPass2.setText("");
                childName.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // the password travels in the request's body, where no server or proxy log records it
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("password", pass);
            }
        };
        queue.add(stringRequest);
    }





    /**
     * Looks up whatever number is in the field, trimmed. searchedNjn is set on any parsed
     * response, even one with no students, but childName then stays empty and the reset is still
     * blocked.
     */
    public void searchParentInfo(View view) {

        final String njn = edtNjn.getText().toString().trim();
        String njn_p_url = Backend.url("https://backend.example/databases/student/student_read_njn_p.php?njn_p=") + njn;

        RequestQueue queue = Backend.queue(getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, njn_p_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Toast.makeText(getApplicationContext(), "searching... ", Toast.LENGTH_SHORT).show();
                    childName.setText("");
                    searchedNjn = njn;

                    JSONArray jsonArray = response.getJSONArray("student");

                    // With several records, the name shown is that of the last one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject res = jsonArray.getJSONObject(i);

                        res.getString("njn_s");
                        res.getString("njn_p");
                        res.getString("n_emis");
                        res.getString("o_id");
                        String name = res.getString("name");


                        childName.setText(name.trim());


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

    public void backMS(View view) { onBackPressed(); }
}
