/*
 * Fetches the child's student record once when the screen is created and writes its fields into
 * five text views. The progress view shows while the request runs and is hidden on success, on a
 * malformed reply and on a network error. The child's number comes from the "child_njn" intent
 * extra and goes straight into the query.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
 * The record of the child ("child_njn"): name, class and division, and its numbers.
 */
public class ParentChildInfoActivity extends AppCompatActivity {

    private View mProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_info);

        final TextView nameTV = findViewById(R.id.child_name_child_info);
        final TextView classTV = findViewById(R.id.class_child_info);
        final TextView njnTV = findViewById(R.id.njn_s_child_info);
        final TextView parentNjnTV = findViewById(R.id.njn_p_child_info);
        final TextView emisTV = findViewById(R.id.n_emis_child_info);
        mProg = findViewById(R.id.progress_parent_child_info);

        showProgress(true, mProg);
        String url = Backend.url("https://backend.example/databases/student/student_read_njn_s.php?njn_s=" + getIntent().getStringExtra("child_njn"));
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("student");
                            // Each row overwrites the same views, so with several rows the last
                            // one is shown. An empty array leaves the views as the layout set them
                            // and only hides the progress view.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Only the name is trimmed; the other fields are shown as
                                // received.
                                nameTV.setText(obj.getString("name").trim());
                                // Joins class, the localized div word and division with spaces;
                                // for example, class "3" and division "B" give "3 <div text> B".
                                classTV.setText(obj.getString("class") + " " + getString(R.string.div) + " " + obj.getString("division"));
                                njnTV.setText(obj.getString("njn_s"));
                                parentNjnTV.setText(obj.getString("njn_p"));
                                emisTV.setText(obj.getString("n_emis"));
                            }
                            showProgress(false, mProg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false, mProg);
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                showProgress(false, mProg);
                Log.e("VOLLEY", "ERROR");
            }
        }));
    }

    /**
     * Has the View parameter that layout onClick handlers need.
     */
    public void backCI(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }

    /**
     * Fades the progress view in or out over the system's short animation time. bringToFront keeps
     * it above the content, and visibility is set again when the fade ends so the final state
     * holds.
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
