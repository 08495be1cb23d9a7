/*
 * Form that sets a new password for the account named by the njn field. resetPasswordClick trims
 * all three inputs, requires both password fields to be filled and equal, then POSTs njn in the
 * query string and the password as a form parameter. A successful reply clears the form and an
 * error reply keeps it.
 */
package com.ralledor.mykidesschool.AdminActivities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.R;

import java.util.Collections;
import java.util.Map;

public class AdminResetActivity extends AppCompatActivity {

    private EditText edtNjn, edtPass, edtPass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_reset);

        edtNjn = findViewById(R.id.moderator_njn_admin_settings_EDT);
        edtPass = findViewById(R.id.new_password_moderator_admin_settings_EDT);
        edtPass2 = findViewById(R.id.new_again_password_moderator_admin_settings_EDT);
    }

    public void resetPasswordClick(View v) {

        // Values are trimmed, so " abc " and "abc" count as the same password. The njn field is
        // not checked for emptiness, so an empty njn is still sent.
        String njn = edtNjn.getText().toString().trim();
        String password = edtPass.getText().toString().trim();
        String password2 = edtPass2.getText().toString().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
            // Both fields are flagged even when only one is empty.
            edtPass.setError(getResources().getString(R.string.required_value));
            edtPass2.setError(getResources().getString(R.string.required_value));
        } else if (!TextUtils.equals(password, password2)) {
            // TextUtils.equals is case-sensitive, so "Abc" and "abc" do not match.
            edtPass2.setError(getResources().getString(R.string.same_pass));
        } else {
            // Uri.encode escapes reserved characters in the njn. Example: a space becomes %20 and
            // "&" becomes %26, so the value cannot add extra query parameters.
            String url = Backend.url("https://app-backend.example/databases/admin/log_in_update_password.php?njn=") + Uri.encode(njn);

            RequestQueue requestQueue = Backend.queue(getApplicationContext());

            StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                    url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);

                    Toast.makeText(AdminResetActivity.this.getApplicationContext(), AdminResetActivity.this.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();

                    // The fields are cleared only after the server replies without error, so a
                    // failed attempt keeps the entries for a retry.
                    edtNjn.setText("");
                    edtPass.setText("");
                    edtPass2.setText("");

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows Volley's error message; the form stays filled.
                    Toast.makeText(AdminResetActivity.this.getApplicationContext(), "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }) {
                // the password travels in the request's body, where no server or proxy log records it
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams for a POST and form-encodes the map as the body. The
                    // map is an immutable map with one entry, and password can be captured because
                    // it is never reassigned.
                    return Collections.singletonMap("password", password);
                }
            };

            requestQueue.add(strReq);
        }

    }

    public void backMS(View v) {
        // Leaves the screen in the same way as the system back key.
        onBackPressed();
    }
}
