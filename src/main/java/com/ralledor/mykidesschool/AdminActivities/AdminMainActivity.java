/*
 * Admin dashboard. On creation it reads the "job_key" extra, loads the matching admin record from
 * the backend, keeps its d_id and shows it as the name. The click handlers open the
 * received-notes, seen-notes and password-reset screens, and pass job_key and d_id to each. The
 * two notes screens stay closed until d_id has loaded. The reset screen opens at once, so it may
 * receive a null d_id.
 */
package com.ralledor.mykidesschool.AdminActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.ralledor.mykidesschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminMainActivity extends AppCompatActivity {

    /**
     * d_id stays null until the request below succeeds.
     */
    private String job_key, d_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);

        job_key = getIntent().getStringExtra("job_key");
        final TextView nameTV = findViewById(R.id.admin_name_dashboard);


        // get moderator data & install them
        String server_url = Backend.url("https://app-backend.example/databases/admin/admin_read_d_id.php?user_name=") + job_key;
        // The request is asynchronous, so onCreate returns before d_id is set.
        RequestQueue requestQueue = Backend.queue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                server_url,
                (String)null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // If the array holds several admins, the last one's d_id is kept and shown.
                    JSONArray array = response.getJSONArray("admins");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        d_id = object.getString("d_id");

                        //setting data on views
                        nameTV.setText(d_id.trim());

                    }

                } catch (JSONException e) {
                    // A missing "admins" array or "d_id" key lands here and leaves d_id unchanged.
                    e.printStackTrace();
                    Toast.makeText(AdminMainActivity.this.getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AdminMainActivity.this.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                Log.e("VOLLEY", "ERROR");
            }
        });

        requestQueue.add(jsonObjectRequest);


    }

    public void recievedNotesClick(View v) {
        // Returns when the load has not finished or has failed, so the tap does nothing.
        if (d_id == null) {
            return;
        }
        // The scene-transition options animate the change of screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AdminMainActivity.this);

        Intent intent = new Intent(getApplicationContext(), AdminReceivedNotesActivity.class);
        intent.putExtra("job_key", job_key);
        intent.putExtra("d_id", d_id);
        startActivity(intent, options.toBundle());
    }

    public void resetPasswordClick(View v) {
        // Unlike the two notes handlers, this does not wait for d_id to load.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AdminMainActivity.this);

        Intent intent = new Intent(getApplicationContext(), AdminResetActivity.class);
        intent.putExtra("job_key", job_key);
        intent.putExtra("d_id", d_id);
        startActivity(intent, options.toBundle());
    }

    public void seenNotesClick(View v) {
        if (d_id == null) {
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AdminMainActivity.this);

        Intent intent = new Intent(getApplicationContext(), AdminSeenNotesActivity.class);
        intent.putExtra("job_key", job_key);
        intent.putExtra("d_id", d_id);
        startActivity(intent, options.toBundle());


    }

    public void back(View v) {
        // Closes the dashboard in the same way as the system back key.
        onBackPressed();
    }
}
