/*
 * Shows the school a teacher works at and opens Google Maps navigation to it. onCreate reads the
 * "job_key" extra, shows the progress view and calls getAllInfo, which fetches the teacher record;
 * for each returned row it builds an Employee and calls getSchoolInfo with that row's o_id.
 * getSchoolInfo fetches the school, fills five text views and rewrites mapUrl with the school's
 * coordinates, which googleMapsClick later turns into a navigation intent. The progress view stays
 * up across both requests and is hidden by the second one, or by the first when it returns no rows
 * or fails.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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

public class TeacherSchoolInfoActivity extends AppCompatActivity{

    /**
     * Holds the Employee built from the latest teacher row; only its o_id is read, to start the
     * school request.
     */
    private Employee employee;
    private String job_key;
    private View mProgressView;
    /**
     * Starts as the bare navigation prefix with no destination and gains coordinates only once a
     * school response has been handled.
     */
    String mapUrl = "google.navigation:q=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_school_info);

        mProgressView = findViewById(R.id.progress_teacher_school_info);

        job_key = getIntent().getStringExtra("job_key");

        // The progress view is shown once here and left up across both chained requests;
        // getAllInfo does not show it again.
        showProgress(true, mProgressView);
        getAllInfo();
    }

    /**
     * Builds an ACTION_VIEW intent from the current mapUrl; a tap before the school data arrives
     * sends the prefix with an empty destination.
     */
    public void googleMapsClick(View v){
        Uri gmmIntentUri = Uri.parse(mapUrl);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Setting the package limits the intent to the Google Maps app instead of letting any
        // handler of the navigation scheme receive it.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Brings the progress view to the front, then from API 13 fades its alpha over the short
     * animation time, setting visibility both before the fade and when it ends so the final state
     * matches show.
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

    /**
     * Fetches the teacher record for job_key and hands each row's o_id to getSchoolInfo; on a JSON
     * error or a network error it hides the progress view itself.
     */
    private void getAllInfo(){
        String url = Backend.url("https://school-api.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=")+job_key;

        RequestQueue requestQueue = Backend.queue(getApplicationContext());
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            JSONArray json = response.getJSONArray("teacher1");
                            // Every row starts its own school request, so with two rows two
                            // requests run and the views end with whichever response is handled
                            // last.
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject myObject = json.getJSONObject(i);

                                String njnT = myObject.getString("njn");
                                String name = myObject.getString("name");
                                String cc_id = myObject.getString("cc_id");
                                String o_id = myObject.getString("o_id");

                                employee = new Employee(njnT, name, cc_id, o_id);

                                getSchoolInfo(employee.getO_id());
                            }
                            // With no teacher rows no school request is made, so this is the only
                            // place the progress view is hidden on that path.
                            if (json.length() == 0) {
                                showProgress(false, mProgressView);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                            showProgress(false, mProgressView);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e("VOLLEY", "ERROR");
                        showProgress(false, mProgressView);
                    }
                });
        requestQueue.add(jsonRequest);
    }

    /**
     * Fetches the school with the given o_id and writes its details into the screen; the views are
     * looked up once per call and captured by the listener, which is why they are final.
     */
    private void getSchoolInfo(String o_id){
        final TextView schoolNameTV = findViewById(R.id.school_name_teacher_school_info);
        final TextView moderatorNameTV = findViewById(R.id.moderator_name_teacher_school_info);
        final TextView modNameTV = findViewById(R.id.mod_teacher_school_info);
        final TextView cityTV = findViewById(R.id.school_city_teacher_school_info);
        final TextView AddressTV = findViewById(R.id.school_address_teacher_school_info);

        // The o_id is appended unencoded after Backend.url has processed the base address.
        String url = Backend.url("https://school-api.example/databases/school/school_read_o_id.php?o_id=")+o_id;

        RequestQueue requestQueue = Backend.queue(getApplicationContext());
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            JSONArray json = response.getJSONArray("school");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject myObject = json.getJSONObject(i);

                                String o_id = myObject.getString("o_id");
                                String name = myObject.getString("name");
                                String city = myObject.getString("city");
                                String address = myObject.getString("address");
                                String meridians = myObject.getString("meridians");
                                String latitudes = myObject.getString("latitudes");
                                String d_id = myObject.getString("d_id");
                                String m_name = myObject.getString("m_name");

                                schoolNameTV.setText(name);
                                moderatorNameTV.setText(m_name);
                                // moderatorNameTV receives m_name, while modNameTV receives the
                                // d_id value.
                                modNameTV.setText(d_id);
                                cityTV.setText(city);
                                AddressTV.setText(address);

                                // Latitude comes before the longitude held in meridians; for
                                // latitudes "31.5" and meridians "34.4" the result is
                                // "google.navigation:q=31.5,34.4".
                                mapUrl = "google.navigation:q="+latitudes+","+meridians;
                            }
                            // Hides the progress view even when the school array is empty, leaving
                            // the text views and mapUrl as they were.
                            showProgress(false, mProgressView);

                        }catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProgressView);
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        showProgress(false, mProgressView);
                        Log.e("VOLLEY", "ERROR");
                    }
                });
        requestQueue.add(jsonRequest);
    }

    /**
     * Public void (View) handler in the form a layout onClick attribute requires; it behaves like
     * the system back button.
     */
    public void backPSI(View v){
        onBackPressed();
    }

    // Click handler that intentionally does nothing
    public void w(View v){}
}
