package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.android.volley.toolbox.Volley;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.List;

/**
 * Lists students so a teacher can mark each one absent on the date passed as timeZone. Each
 * accepted tap sends one insert request.
 */
public class TeacherAddAbsenceAdapter extends RecyclerView.Adapter<TeacherAddAbsenceAdapter.NotesViewHolder> {

    private Context mContext;
    private List<Student> studentList;
    private String timeZone , njn_t;

    /**
     * njn_t and timeZone are the same for every row and go straight into the insert query.
     */
    public TeacherAddAbsenceAdapter(Context mContext,List<Student> studentList,String njn_t,String timeZone) {
        this.mContext = mContext;
        this.studentList = studentList;
        this.njn_t = njn_t;
        this.timeZone = timeZone;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_student_absence_add,parent,false);
        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotesViewHolder holder, final int position) {

        final Student student = studentList.get(position);

        // Allows the absence to be recorded only once per bind
        final boolean state[] = {true};

        holder.studentName.setText(student.getName());

        final TeacherAddAbsenceAdapter adapter = this;

        holder.addBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // state[0] is cleared only after a successful response. Taps made while a request
                // is pending still send requests, and a failed request lets the teacher try again.
                if(state[0]) {

                    // The parameters travel in the query string even though the method is POST.
                    // excuse is always sent as "no".
                    final String url = Backend.url("https://kids-school.example/databases/") +
                            "absences/absences_insert.php?" + "njn_s=" + student.getNjn_s() + "&njn_t=" + njn_t +
                            "&class="
                            + student.getClasss() + "&division=" + student.getDivision() + "&date=" + timeZone +
                            "&excuse=no" +
                            "&o_id=" + student.getO_id();

                    RequestQueue requestQueue = Volley.newRequestQueue(mContext);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Response", response);
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                                    // The flag is a one-element final array because the anonymous
                                    // callback can capture only effectively final locals. The
                                    // array lets the callback change the value.
                                    state[0] = false;
                                    // The green background and the cleared image are set only on
                                    // this holder. Nothing on the Student object records that the
                                    // absence was sent.
                                    holder.BtnImage.setImageDrawable(null);
                                    holder.layoutRow.setBackgroundColor(Color.GREEN);
                                    adapter.notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(stringRequest);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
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
            layoutRow = itemView.findViewById(R.id.layout_add_absence_row);
            mView = itemView;
        }
    }


}
