/*
 * Shows a list of Leader records in a RecyclerView, one row per leader, and lets a moderator
 * remove them. Each bind blanks the name field, tags it with the leader's getNjn value and sends a
 * GET whose reply fills in the teacher name. The grade label comes from a fixed mapping of
 * get_class, and the division is shown trimmed. The remove button posts njn, class, division and
 * o_id, and only a successful reply removes the leader from the list and rebinds every row. The
 * constructor keeps the caller's list reference, so these removals change that same list.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Leader;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorLeadersAdapter extends RecyclerView.Adapter<ModeratorLeadersAdapter.NotesViewHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed in; getItemCount and the remove callback both read
     * it, so changes made elsewhere need a notify call before they show.
     */
    private List<Leader> leaderList;

    public ModeratorLeadersAdapter(Context mContext, List<Leader> messageList) {

        this.mContext = mContext;
        this.leaderList = messageList;
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {
        public TextView leaderName, className, divName;
        public View RemoveBtn;
        public View mView;

        public NotesViewHolder(View view) {
            super(view);
            leaderName = view.findViewById(R.id.class_teacher_row_leader);
            className = view.findViewById(R.id.class_name_row_leader);
            divName = view.findViewById(R.id.class_division_row_leader);
            RemoveBtn = view.findViewById(R.id.button_image_row_leader);
            mView = view;
        }
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_leader, parent, false);

        return new NotesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolder holder, final int position) {
        Leader leader = leaderList.get(position);
        // Called before the rest of the row is filled; the name arrives later through its own
        // request, so it can appear after the grade and division.
        getTeacherName(leader.getNjn(), holder);
        // get_class must be a numeric string, or parseInt throws NumberFormatException; for
        // example "3" selects the third_Grade string, while any number outside 1 to 10 matches no
        // case and leaves the label empty.
        int classNumber = Integer.parseInt(leader.get_class());
        String className = "";
        switch (classNumber) {
            case 1:
                className = className + mContext.getResources().getString(R.string.first_grade);
                break;
            case 2:
                className = className + mContext.getResources().getString(R.string.second_grade);
                break;
            case 3:
                className = className + mContext.getResources().getString(R.string.third_Grade);
                break;
            case 4:
                className = className + mContext.getResources().getString(R.string.fourth_grade);
                break;
            case 5:
                className = className + mContext.getResources().getString(R.string.fifth_grade);
                break;
            case 6:
                className = className + mContext.getResources().getString(R.string.sixth_grade);
                break;
            case 7:
                className = className + mContext.getResources().getString(R.string.seventh_grade);
                break;
            case 8:
                className = className + mContext.getResources().getString(R.string.eighth_grade);
                break;
            case 9:
                className = className + mContext.getResources().getString(R.string.ninth_grade);
                break;
            case 10:
                className = className + mContext.getResources().getString(R.string.tenth_grade);
                break;
        }
        holder.className.setText(className);
        holder.divName.setText(leader.getDivision().trim());
        // Kept in a local because inside the anonymous listener below, this refers to the
        // listener, not the adapter.
        final ModeratorLeadersAdapter adapter = this;

        holder.RemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the division goes through Uri.encode; njn, class and o_id are appended as
                // they are, and all four travel in the query string even though the method is
                // POST.
                String url = Backend.url("https://school-api.example/databases/teacher/teacher2/teacher2_delete.php?njn=")
                        + leader.getNjn() + "&" +
                        "class=" + leader.get_class() + "&" +
                        "division=" + Uri.encode(leader.getDivision()) + "&" +
                        "o_id=" + leader.getO_id();
                RequestQueue queue = Backend.queue(mContext);
                // Request a string response from the provided URL.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                        // Removes by object rather than by the bound position, so the right leader
                        // goes even if rows shifted while the request was pending;
                        // notifyDataSetChanged then rebinds every row, which restarts the name
                        // lookup for each visible one.
                        leaderList.remove(leader);
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list is left unchanged, so the row stays and removal can
                        // be tried again.
                        Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // Add the request to the RequestQueue.
                queue.add(stringRequest);
            }
        });
    }


    @Override
    public int getItemCount() {
        return leaderList.size();
    }

    private void getTeacherName(final String nationalNumber, final ModeratorLeadersAdapter.NotesViewHolder holder) {
        // the row shows this leader's name only, even when it is bound again before the reply
        holder.leaderName.setText("");
        // The tag records which national number this request belongs to; a later bind of the same
        // holder overwrites it, and the reply checks it before writing.
        holder.leaderName.setTag(nationalNumber);
        String url = Backend.url("https://school-api.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=") + nationalNumber;
        RequestQueue queue = Backend.queue(mContext);
        // Request a JSON response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Getting JSON Array from URL
                    JSONArray jsonArray = response.getJSONArray("teacher1");
                    // Every entry in the teacher1 array is visited, and each one that passes the
                    // tag check overwrites the text, so with several entries the last one shows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject teacher = jsonArray.getJSONObject(i);
                        String njn = teacher.getString("njn");
                        String name = teacher.getString("name");
                        if (nationalNumber.equals(holder.leaderName.getTag())) {
                            holder.leaderName.setText(name.trim());
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key stops the loop, leaving whatever name was
                    // already set (blank if none), and the parser message is shown.
                    e.printStackTrace();
                    Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the name field stays blank.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY", "ERROR");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }


}
