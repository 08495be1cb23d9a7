/*
 * Runs one GET through the shared Volley queue when the screen is created and shows the JSON rows
 * in a RecyclerView. Subclasses supply the pieces: url() and key() pick the request and the
 * reply's array, row() turns each array object into a T, adapter() wraps the list, and emptyText()
 * gives the label and toast text. The list is created before the adapter and filled in place by
 * the response callback, which then notifies the adapter.
 */
package com.ralledor.mykidesschool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen listing the rows of one backend read: the progress view while it loads, then the rows,
 * or the empty label and a toast when there are none.
 */
public abstract class BackendListActivity<T> extends AppCompatActivity {

    private RecyclerView.Adapter<?> mAdapter;
    private List<T> rowList;
    private TextView noRowsTV;
    private View mProg;

    /** The request's URL, built from the intent's extras. */
    protected abstract String url();

    /** The reply's array. */
    protected abstract String key();

    /**
     * Maps one object of the reply's array to a row. A JSONException thrown here ends the fill and
     * is handled like a malformed reply.
     */
    protected abstract T row(JSONObject obj) throws JSONException;

    /**
     * Receives the activity's own list while it is still empty. The adapter must keep and display
     * that same list, because rows are added to it later.
     */
    protected abstract RecyclerView.Adapter<?> adapter(List<T> rows);

    /**
     * A string resource id, used both as the empty label's text and as the toast when the reply
     * has no rows.
     */
    protected abstract int emptyText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        noRowsTV = findViewById(R.id.no_rows_list_TV);
        noRowsTV.setText(emptyText());
        mProg = findViewById(R.id.progress_list);
        RecyclerView mRecycler = findViewById(R.id.list_recycler_view);
        rowList = new ArrayList<>();
        mAdapter = adapter(rowList);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        // The progress view shows before the request, and every outcome below (rows, no rows,
        // parse error, network error) hides it again.
        showProgress(true, mProg);
        Backend.queue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.GET, url(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray(key());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                rowList.add(row(jsonArray.getJSONObject(i)));
                            }
                            if (rowList.isEmpty()) {
                                Toast.makeText(getApplicationContext(), getString(emptyText()), Toast.LENGTH_SHORT).show();
                                noRowsTV.setVisibility(View.VISIBLE);
                            } else {
                                // One notify after the whole loop is enough, since rows are only
                                // appended to a list the adapter already holds.
                                mAdapter.notifyDataSetChanged();
                                noRowsTV.setVisibility(View.GONE);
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
     * Takes a View, as layout onClick handlers must.
     */
    public void back(View v) {
        onBackPressed();
    }

    public void w(View v) {
    }

    /**
     * Fades the progress view in or out over the system's short animation time. Visibility is set
     * before the fade and set again when it ends, so the final state holds.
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
