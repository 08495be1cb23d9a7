/*
 * Lists students so a teacher can mark each one absent on the given date. absentNjns is shared
 * across all binds: a student's njn_s is added when the tap sends the insert and removed if the
 * request fails. Because of this, a recycled row rebinds to the right look, green with no icon for
 * marked students, and refuses repeat taps. state[0] is a per-bind flag that the click listener
 * and both Volley callbacks read and change. The row is recolored only in the success callback,
 * which then redraws all rows.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists students so a teacher can mark each one absent on the date passed in. Each
 * accepted tap sends one insert request.
 */
public class TeacherAddAbsenceAdapter extends RecyclerView.Adapter<TeacherAddAbsenceAdapter.NotesViewHolder> {

    private Context mContext;
    private List<Student> studentList;
    /**
     * Set once in the constructor and sent unchanged with every insert.
     */
    private String date , njn_t;
    // njn_s of the students marked absent, or whose insert is on its way
    private Set<String> absentNjns = new HashSet<>();

    /**
     * njn_t and date are the same for every row and go straight into the insert query.
     */
    public TeacherAddAbsenceAdapter(Context mContext,List<Student> studentList,String njn_t,String date) {
        this.mContext = mContext;
        this.studentList = studentList;
        this.njn_t = njn_t;
        this.date = date;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_student_absence_add,parent,false);
        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        // Captured so the listener and callbacks act on the student bound here.
        final Student student = studentList.get(position);

        // Allows the absence to be recorded only once per student
        final boolean state[] = {!absentNjns.contains(student.getNjn_s())};

        holder.studentName.setText(student.getName());
        // Resource id 0 leaves the image view empty for already-marked students.
        holder.BtnImage.setImageResource(state[0] ? R.drawable.ic_add_absence : 0);
        holder.layoutRow.setBackgroundColor(state[0] ? Color.TRANSPARENT : Color.GREEN);

        final TeacherAddAbsenceAdapter adapter = this;

        // state is a one-element array because the anonymous classes may only capture effectively
        // final locals but must still flip the flag.
        holder.addBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The student is marked as soon as the request is sent, so further taps send
                // nothing. A failed request lets the teacher try again.
                if(state[0]) {
                    // Both the flag and the set change before the request goes out, so a second
                    // tap, or a rebind while the request is pending, sends nothing.
                    state[0] = false;
                    absentNjns.add(student.getNjn_s());

                    // Only division is passed through Uri.encode. excuse is always "no", and the
                    // date string goes in exactly as given to the constructor.
                    final String url = Backend.url("https://kids-school.example/databases/") +
                            "absences/absences_insert.php?" + "njn_s=" + student.getNjn_s() + "&njn_t=" + njn_t +
                            "&class="
                            + student.getClasss() + "&division=" + Uri.encode(student.getDivision()) + "&date=" + date +
                            "&excuse=no" +
                            "&o_id=" + student.getO_id();

                    RequestQueue requestQueue = Backend.queue(mContext);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Response", response);
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                                    state[0] = false;
                                    // Rebinding shows every marked student green, without the
                                    // image.
                                    holder.BtnImage.setImageDrawable(null);
                                    holder.layoutRow.setBackgroundColor(Color.GREEN);
                                    // Redraws every row from absentNjns, which already holds this
                                    // student.
                                    adapter.notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            // The row was not recolored before the reply, so nothing visual needs
                            // undoing. Clearing the set and the flag is enough for the add icon to
                            // return on the next bind.
                            absentNjns.remove(student.getNjn_s());
                            state[0] = true;
                        }
                    });
                    requestQueue.add(stringRequest);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        // One row per student in the caller's list.
        return studentList.size();
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView studentName;
        public View mView , addBTN ,layoutRow;
        public ImageView BtnImage;

        public NotesViewHolder(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.student_name_add_absence_row);
            addBTN = itemView.findViewById(R.id.add_btn_add_absence_row);
            BtnImage = itemView.findViewById(R.id.image_btn_add_absence_row);
            // layoutRow is the view whose background turns green once the student is marked.
            layoutRow = itemView.findViewById(R.id.layout_add_absence_row);
            mView = itemView;
        }
    }


}
