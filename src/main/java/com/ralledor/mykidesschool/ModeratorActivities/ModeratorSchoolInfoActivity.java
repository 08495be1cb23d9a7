/*
 * Shows the school tied to the current key by chaining two requests. getAllInfo fetches the
 * teacher record for job_key and passes its o_id to getSchoolInfo, which fetches the school and
 * fills the text views and the navigation URI. A progress view shown from onCreate is hidden on
 * each way the chain can end: an empty teacher list, a parse or network failure in either request,
 * or the school response. googleMapsClick reads mapUrl, which holds only the bare prefix until the
 * school response sets coordinates.
 */
package com.ralledor.mykidesschool.ModeratorActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.ralledor.mykidesschool.Models.Employee;
import com.ralledor.mykidesschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorSchoolInfoActivity extends AppCompatActivity {


    private String job_key;

    /**
     * Spinner kept visible while the chained requests are outstanding.
     */
    private View mProgressView;

    /**
     * Last teacher record parsed; its o_id drives the school lookup.
     */
    private Employee employee;

    /**
     * Navigation URI. It starts as the bare prefix, and the latitudes and meridians values are
     * appended once the school record loads.
     */
    String mapUrl = "google.navigation:q=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_school_info);

        mProgressView = findViewById(R.id.progress_moderator_school_info);

        job_key = getIntent().getStringExtra("job_key");

        // Shown before the first request is queued, so it stays visible for the whole chain.
        showProgress(true, mProgressView);

        getAllInfo();

    }

    /**
     * Hands mapUrl to the Google Maps app. setPackage limits the intent to that app, so
     * startActivity throws ActivityNotFoundException if the app is absent. A tap before the school
     * loads sends the prefix with no coordinates.
     */
    public void googleMapsClick(View view) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse(mapUrl);
        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
// Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }

    private void showProgress(final boolean show, final View progress) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        progress.bringToFront();
        // Visibility is set at once and again when the fade ends. For show=true the view is
        // visible while its alpha rises to 1. For show=false it goes GONE immediately, and the end
        // listener keeps it GONE.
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
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * First step of the chain: one GET keyed by job_key, where each teacher record found starts
     * its own school lookup.
     */
    private void getAllInfo() {
        String teacherInfoReadUrl = Backend.url("https://backend.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=") + job_key;

        RequestQueue queue = Backend.queue(getApplicationContext());

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, teacherInfoReadUrl,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        // display response

                        try {
                            JSONArray jsonArray = response.getJSONArray("teacher1");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachResult = jsonArray.getJSONObject(i);
                                String njn = eachResult.getString("njn");
                                String name = eachResult.getString("name");
                                String cc_id = eachResult.getString("cc_id");
                                String o_id = eachResult.getString("o_id");

                                // Stored in the field so the next request can read the o_id
                                // through getO_id.
                                employee = new Employee(njn, name, cc_id, o_id);

                                // Called once per record, so two teacher records start two school
                                // requests and whichever answers last fills the views. The spinner
                                // stays up until getSchoolInfo hides it.
                                getSchoolInfo(employee.getO_id());


                            }
                            // With no records, no second request starts, so the spinner has to be
                            // hidden here or it would stay up.
                            if (jsonArray.length() == 0) {
                                showProgress(false, mProgressView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                            // A parse failure also ends the chain, so the spinner is hidden here
                            // too.
                            showProgress(false, mProgressView);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                        // A network failure on the first request ends the chain before
                        // getSchoolInfo runs, so the spinner is hidden here.
                        showProgress(false, mProgressView);
                    }
                }
        );

        queue.add(getRequest);

    }

    /**
     * Second step: fetches the school by o_id and writes its fields to the views. It hides the
     * spinner on success, on parse failure and on network failure alike.
     */
    private void getSchoolInfo(String school_o_id) {

        // Looked up on each call and held final so the response listener can write to them.
        final TextView schoolNameTV = findViewById(R.id.school_name_moderator_school_info);
        final TextView moderatorNameTV = findViewById(R.id.moderator_name_moderator_school_info);
        // This view receives the school record's d_id value.
        final TextView modNameTV = findViewById(R.id.mod_moderator_school_info);

        final TextView cityTV = findViewById(R.id.school_city_moderator_school_info);
        final TextView addressTV = findViewById(R.id.school_address_moderator_school_info);


        String getSchoolInfoReadUrl = Backend.url("https://backend.example/databases/school/school_read_o_id.php?o_id=") + school_o_id;

        RequestQueue queue = Backend.queue(getApplicationContext());

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, getSchoolInfoReadUrl,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        // display response

                        try {
                            JSONArray jsonArray = response.getJSONArray("school");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachResult = jsonArray.getJSONObject(i);
                                eachResult.getString("o_id");
                                String name = eachResult.getString("name");
                                String city = eachResult.getString("city");
                                String address = eachResult.getString("address");
                                String meridians = eachResult.getString("meridians");
                                String latitudes = eachResult.getString("latitudes");
                                String d_id = eachResult.getString("d_id");
                                String m_name = eachResult.getString("m_name");

                                // Values are trimmed before display; with several school records,
                                // the last record's values remain.
                                schoolNameTV.setText(name.trim());
                                moderatorNameTV.setText(m_name.trim());
                                modNameTV.setText(d_id.trim());

                                cityTV.setText(city.trim());
                                addressTV.setText(address.trim());

                                // Latitudes come first, then meridians. For example, latitudes
                                // "41.0" and meridians "29.0" give
                                // "google.navigation:q=41.0,29.0". Both values are inserted as
                                // received, without parsing.
                                mapUrl = "google.navigation:q=" + latitudes + "," + meridians;

                            }
                            // Reached after the loop even when the array is empty, so the spinner
                            // is hidden and the views keep their layout text.
                            showProgress(false, mProgressView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProgressView);
                            // Appending "" shows "null" when the exception has no message.
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure on this second request also ends the chain, so the
                        // spinner is hidden.
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        showProgress(false, mProgressView);
                        Log.e("VOLLEY", "ERROR");
                    }
                }
        );

        queue.add(getRequest);



    }

    /**
     * Wired from the layout's back control; it closes this screen.
     */
    public void backPSI(View view) {
        onBackPressed();
    }

    public void w(View view) {
    }

}
