/*
 * Shows a teacher the list of absence records, one row each, and lets them delete any of them.
 * Each bind clears the row's name, sends its own name lookup, and tags the text view with the
 * requested njn_s. When the reply arrives, getChildName writes the name only if that tag still
 * matches. The remove button posts a delete by the absence's id. On success it takes the same
 * Absence object out of absenceList, the list the caller handed in, and redraws every row.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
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
import com.ralledor.mykidesschool.Models.Absence;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAbsenceAdapter extends RecyclerView.Adapter<TeacherAbsenceAdapter.NotesViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so the removal in the delete callback also shrinks the caller's list.
     */
    private List<Absence> absenceList;

    public TeacherAbsenceAdapter(Context mContext,List<Absence> absenceList) {
        this.mContext = mContext;
        this.absenceList = absenceList;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_student_absence_show,parent,false);
        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        // Captured as final so the click listener deletes the record bound here, not whatever
        // later sits at this position.
        final Absence absence = absenceList.get(position);

        // The name arrives asynchronously. Until the response comes, the text view is empty.
        getChildName(absence.getNjn_s(),holder);


        // Inside the anonymous listeners "this" means the listener, so the adapter is kept here
        // for notifyDataSetChanged.
        final TeacherAbsenceAdapter adapter = this;

        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id travels in the query string of a POST that carries no body.
                final String url = Backend.url("https://kids-school.example/databases/") +
                        "absences/absences_delete.php?id=" + absence.getA_id();
                RequestQueue requestQueue = Backend.queue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Response",response);
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                                // Removes by object, not by the bound position, so it still
                                // targets this record if earlier rows were deleted since this
                                // bind.
                                absenceList.remove(absence);
                                adapter.notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list and the row are left untouched, so the teacher can
                        // tap again.
                        Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                requestQueue.add(stringRequest);
            }
        });



    }

    @Override
    public int getItemCount() {
        return absenceList.size();
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView studentName;
        public View mView , removeBtn ;

        public NotesViewHolder(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.student_name_row_absence_show);
            removeBtn = itemView.findViewById(R.id.remove_btn_row_absence_show);
            mView = itemView;
        }
    }

    /**
     * Looks up a student by njn_s and writes the trimmed name into holder.studentName, unless the
     * holder was bound to another student meanwhile. If the "student" array holds several
     * entries, each overwrites the text and the last one wins. An empty array leaves the text
     * empty. A missing "student" key shows the JSONException message in a toast.
     */
    private void getChildName (final String njn_s , final NotesViewHolder holder){
        // Clearing first stops a recycled row from showing the previous student's name while the
        // lookup is pending.
        holder.studentName.setText("");
        // Example: a row bound to "A" is rebound to "B" before A's reply. The reply's njn_s "A" no
        // longer equals the tag "B", so B's row is not overwritten.
        holder.studentName.setTag(njn_s);

        String url =Backend.url("https://kids-school.example/databases/student/student_read_njn_s.php?njn_s=") + njn_s;
        RequestQueue requestQueue = Backend.queue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("student");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // The comparison uses the njn_s the server returned, not the one
                                // requested.
                                String njn_s = jsonObject.getString("njn_s");
                                // These keys are not used, but getString throws if any is missing.
                                // Each entry must carry njn_p, n_emis and o_id, or the whole reply
                                // drops into the catch.
                                String njn_p = jsonObject.getString("njn_p");
                                String n_emis = jsonObject.getString("n_emis");
                                String o_id = jsonObject.getString("o_id");

                                String t_name = jsonObject.getString("name");
                                String name = t_name.trim();

                                if (njn_s.equals(holder.studentName.getTag())) {
                                    holder.studentName.setText(name);
                                }
                            }

                        } catch (JSONException e) {
                            // Entries handled before the failing one have already set the text.
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the name stays empty until the row is bound again.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY","ERROR");

            }
        });

        requestQueue.add(jsonObjectRequest);
    }
}
