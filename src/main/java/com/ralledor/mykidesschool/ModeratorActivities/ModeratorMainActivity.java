/*
 * Serves as the moderator's dashboard. It reads the job_key extra passed in, fetches the matching
 * teacher record over Volley and shows its name. It also hands that same key to each screen the
 * dashboard buttons open. The key is the only state the handlers share, so every onward Intent
 * carries it under the same "job_key" name that the notes and school info screens read.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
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

public class ModeratorMainActivity extends AppCompatActivity{

    /**
     * Comes from the starting Intent and is forwarded unchanged to every screen opened from here;
     * it is null if the extra was absent.
     */
    private String job_key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_main);

        // If the extra is missing, getStringExtra returns null and the URL below ends in the
        // literal text "null".
        job_key = getIntent().getStringExtra("job_key");

        // Declared final so the response listener, which runs later, can capture it.
        final TextView nameTV = findViewById(R.id.moderator_name_dashboard);

        String teacherInfoReadUrl = Backend.url("https://backend.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=") + job_key;

        RequestQueue queue = Backend.queue(getApplicationContext());

        // The request runs asynchronously: the listeners fire when the response arrives, not
        // during onCreate, so the name appears only after that.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, teacherInfoReadUrl,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        // display response

                        try {
                            JSONArray jsonArray = response.getJSONArray("teacher1");
                            // Each record overwrites the label, so with several records the last
                            // name is shown, and with none the layout's own text stays.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachResult = jsonArray.getJSONObject(i);
                                eachResult.getString("njn");
                                String name = eachResult.getString("name");
                                nameTV.setText(name.trim());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or a wrong type in the payload ends the loop here and
                            // shows the parser's message; appending "" turns a null message into
                            // the text "null" instead of passing null.
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same + "" trick shows "null" when Volley gives no message, for
                        // example on some timeouts.
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                    }
                }
        );

        queue.add(getRequest);


    }


    /**
     * Each button handler below follows one pattern: open the target screen with job_key attached,
     * using a scene-transition animation built from this activity.
     */
    public void selectClassesLeadersClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ModeratorSelectLeadersActivity.class);
        intent.putExtra("job_key", job_key);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    public void schoolInfoClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ModeratorSchoolInfoActivity.class);
        intent.putExtra("job_key", job_key);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    public void settingsClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ModeratorSettingsActivity.class);
        intent.putExtra("job_key", job_key);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    public void sentNodesClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ModeratorRepliedNotesActivity.class);
        intent.putExtra("job_key", job_key);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    public void receivedNotesClick(View view) {
        Intent intent = new Intent(getApplicationContext(), ModeratorReceivedNotesActivity.class);
        intent.putExtra("job_key", job_key);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    public void back(View view) {
        // This activity does not override onBackPressed, so the tap closes the dashboard the
        // default way.
        onBackPressed();
    }


}
