/*
 * Shows a teacher the excuses submitted for students: each row holds a description, a date
 * formatted from epoch milliseconds, a name looked up asynchronously, and an attached image. The
 * image URL for Glide is built from the excuse's date, njn_s, and the image field, which is split
 * into an extension and a token. getStudentName tags the name view with the requested njn_s, and
 * the reply is applied only while the tag still matches, so recycled rows keep their own name. No
 * requests here change server data.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Excuse;
import com.ralledor.mykidesschool.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherExcuseAdapter extends RecyclerView.Adapter<TeacherExcuseAdapter.ExamsViewHolder> {

    private Context mContext;
    /**
     * Only read, never changed, so rows change only when the caller rebuilds the adapter.
     */
    private List<Excuse> excuseList;

    public TeacherExcuseAdapter(Context mContext,List<Excuse> excuseList) {
        this.mContext = mContext;
        this.excuseList = excuseList;
    }

    @Override
    public ExamsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_excuse_teacher,parent,false);
        return new ExamsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExamsViewHolder holder, final int position) {
        final Excuse excuse = excuseList.get(position);

        holder.descTV.setText(excuse.getDesc());

        // Locale.ENGLISH keeps the digits ASCII. The device's default time zone decides the
        // calendar day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The stored date must be plain digits with no spaces, or parseLong throws
        // NumberFormatException. Example: "86400000" formats as "1970-01-02" in a UTC time zone.
        long milSec = Long.parseLong(excuse.getDate());
        String dateString = formatter.format(milSec);

        holder.dateTV.setText(dateString);

        // Sends one lookup per bind, and the name shows up only after the reply arrives.
        getStudentName(excuse.getNjn_s(),holder);

        // The image field holds the 3-letter file extension followed by the download token.
        // getImage must be at least 3 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String imageEx = excuse.getImage().substring(0,3);

        // Example: date "1600000000000", njn_s "42", image "jpgabc" gives
        // imagesUploaded%2F160000000000042.jpg?alt=media&token=abc, where %2F is an encoded slash.
        // Glide's into also cancels the view's earlier load, so a recycled row does not show a
        // stale picture.
        Glide.with(mContext).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/imagesUploaded%2F"+excuse.getDate().trim()+excuse.getNjn_s().trim()+"."
                +imageEx+"?alt=media&token="
                + excuse.getImage().substring(3)).
                into(holder.mImage);



    }

    @Override
    public int getItemCount() {
        // One row per excuse in the caller's list.
        return excuseList.size();
    }

    public class ExamsViewHolder extends RecyclerView.ViewHolder {

        public TextView studentNameTV , dateTV, descTV;
        public ImageView mImage ;
        public View mView ;
        public ExamsViewHolder(View itemView) {
            super(itemView);
            studentNameTV = itemView.findViewById(R.id.student_name_excuse_row);
            dateTV = itemView.findViewById(R.id.date_excuse_row);
            descTV = itemView.findViewById(R.id.desc_excuse_row);
            mImage = itemView.findViewById(R.id.image_excuse_row);
            mView = itemView;
        }
    }


    /**
     * Looks up a student by njn_s and writes the trimmed name into holder.studentNameTV, unless
     * the holder was bound to another student meanwhile. With several entries the last one wins,
     * and with an empty array the text is left empty. A JSON error is shown in a toast.
     */
    private void getStudentName (final String njn_s , final ExamsViewHolder holder){
        // Cleared so a recycled row shows no previous student's name while the lookup runs.
        holder.studentNameTV.setText("");
        // Example: bound to "A", then rebound to "B" before A's reply; the reply's njn_s "A" fails
        // the tag check, so B's text is kept.
        holder.studentNameTV.setTag(njn_s);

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

                                // Compared against the njn_s the server returned, not the
                                // requested one.
                                String njn_s = jsonObject.getString("njn_s");
                                // Unused, but getString throws when the key is missing, so each
                                // entry needs njn_p, n_emis and o_id or the reply goes to the
                                // catch.
                                String njn_p = jsonObject.getString("njn_p");
                                String n_emis = jsonObject.getString("n_emis");
                                String o_id = jsonObject.getString("o_id");

                                String t_name = jsonObject.getString("name");
                                String name = t_name.trim();

                                if (njn_s.equals(holder.studentNameTV.getTag())) {
                                    holder.studentNameTV.setText(name);
                                }
                            }

                        } catch (JSONException e) {
                            // Any name set from entries before the failing one is kept.
                            e.printStackTrace();
                            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the name stays empty until the next bind.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("VOLLEY","ERROR");

            }
        });

        requestQueue.add(jsonObjectRequest);
    }


}
