/*
 * Shows the child's school in two chained requests: the student record gives the school's o_id,
 * and getSchoolInfo reads that school's record into five text views. The progress view stays up
 * across both steps. Only the step that ends the chain hides it, either an empty student reply or
 * any outcome of a school request. The school row also sets mapUrl, which the maps button later
 * opens as a navigation intent.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school of the child ("child_njn"): its record gives the school's o_id.
 */
public class ParentSchoolInfoActivity extends AppCompatActivity {

    private View mProgressView;
    /**
     * Until a school row arrives, this holds the scheme prefix with no coordinates, and the maps
     * button opens it as is.
     */
    String mapUrl = "google.navigation:q=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_school_info);

        mProgressView = findViewById(R.id.progress_parent_school_info);
        showProgress(true, mProgressView);

        String url = Backend.url("https://backend.example/databases/student/student_read_njn_s.php?njn_s=" + getIntent().getStringExtra("child_njn"));
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("student");
                            // Sends one school request per student row. Each of them hides the
                            // progress view when it finishes, and whichever answers last fills the
                            // views.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                getSchoolInfo(jsonArray.getJSONObject(i).getString("o_id"));
                            }
                            // With no row there is no second request, so the progress view must be
                            // hidden here.
                            if (jsonArray.length() == 0) {
                                showProgress(false, mProgressView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProgressView);
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                showProgress(false, mProgressView);
                Log.e("VOLLEY", "ERROR");
            }
        }));
    }

    /**
     * Views are looked up on each call, and the callbacks write only to them and to mapUrl.
     */
    private void getSchoolInfo(String o_id) {
        final TextView schoolNameTV = findViewById(R.id.school_name_parent_school_info);
        final TextView moderatorNameTV = findViewById(R.id.moderator_name_parent_school_info);
        final TextView modNameTV = findViewById(R.id.mod_parent_school_info);
        final TextView cityTV = findViewById(R.id.school_city_parent_school_info);
        final TextView addressTV = findViewById(R.id.school_address_parent_school_info);

        String url = Backend.url("https://backend.example/databases/school/school_read_o_id.php?o_id=" + o_id);
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("school");
                            // As with the student reply, each school row overwrites the views, so
                            // the last row is the one that stays shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                schoolNameTV.setText(obj.getString("name").trim());
                                moderatorNameTV.setText(obj.getString("m_name").trim());
                                modNameTV.setText(obj.getString("d_id").trim());
                                cityTV.setText(obj.getString("city").trim());
                                addressTV.setText(obj.getString("address").trim());
                                // The coordinates are joined with a comma after the prefix,
                                // latitudes first; for example, "10.5" and "20.25" give
                                // google.navigation:q=10.5,20.25.
                                mapUrl = "google.navigation:q=" + obj.getString("latitudes") + "," + obj.getString("meridians");
                            }
                            // Hidden whether or not the array had rows.
                            showProgress(false, mProgressView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProgressView);
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                showProgress(false, mProgressView);
                Log.e("VOLLEY", "ERROR");
            }
        }));
    }

    public void googleMapsClick(View view) {
        // The google.navigation scheme asks for turn-by-turn directions to the given point.
        // setPackage limits the intent to the Google Maps app, so no other app is offered to
        // handle it.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Has the View parameter that layout onClick handlers need.
     */
    public void backPSI(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }

    /**
     * Fades the progress view in or out over the system's short animation time and sets its
     * visibility again when the fade ends.
     */
    private void showProgress(final boolean show, final View progress) {
        progress.bringToFront();
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
