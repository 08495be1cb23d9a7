/*
 * Lists a teacher's exams, each row showing subject, date, description, and either a time or a
 * school class number. A delete button posts the exam's e_id. On success the same Exam object is
 * removed from examList, the list the caller passed in, and all rows are redrawn. A failed delete
 * only shows a toast.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.android.volley.toolbox.StringRequest;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Exam;
import com.ralledor.mykidesschool.R;

import java.util.List;

public class TeacherExamsAdapter extends RecyclerView.Adapter<TeacherExamsAdapter.ExamsViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so the delete callback's removal is visible to whoever built the adapter.
     */
    private List<Exam> examList;

    public TeacherExamsAdapter(Context mContext,List<Exam> examList) {
        this.mContext = mContext;
        this.examList = examList;
    }

    @Override
    public ExamsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_teacher_exam,parent,false);
        return new ExamsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExamsViewHolder holder, final int position) {
        // Final so the delete listener deletes the exam bound here.
        final Exam exam = examList.get(position);

        holder.subjTV.setText(exam.getSubject());
        holder.dateTV.setText(exam.getDate());
        holder.descTV.setText(exam.getDesc());
        // "0" means no school class number, so the time is shown instead
        if (TextUtils.equals(exam.getClassNum(), "0")) {
            holder.timeTV.setText(exam.getTime());

        }else{

            // Example: class number "3" shows the at_school_class_number string followed directly
            // by "3". TextUtils.equals accepts null, so a null class number also takes this
            // branch.
            holder.timeTV.setText(mContext.getString(R.string.at_school_class_number)+exam.getClassNum());
        }

        // Needed because "this" inside the listeners refers to the anonymous class.
        final TeacherExamsAdapter adapter = this;

        holder.deleteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // e_id goes in the query string of a body-less POST.
                final String url = Backend.url("https://kids-school.example/databases/") +
                        "exam/exam_delete.php?id=" + exam.getE_id();
                RequestQueue requestQueue = Backend.queue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Response",response);
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                                // Removes this bind's exam, wherever it now stands, then
                                // redraws every row.
                                examList.remove(exam);
                                adapter.notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list is not changed on error, so the row stays and can be tapped
                        // again.
                        Toast.makeText(mContext, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                requestQueue.add(stringRequest);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per exam in the caller's list.
        return examList.size();
    }

    public class ExamsViewHolder extends RecyclerView.ViewHolder {

        public TextView subjTV , dateTV, descTV , timeTV;
        public View mView , deleteBTN;
        public ExamsViewHolder(View itemView) {
            super(itemView);
            subjTV = itemView.findViewById(R.id.subj_row_exam_teacher);
            dateTV = itemView.findViewById(R.id.date_row_exam_teacher);
            timeTV = itemView.findViewById(R.id.time_row_exam_teacher);
            descTV = itemView.findViewById(R.id.desc_row_exam_teacher);
            deleteBTN = itemView.findViewById(R.id.delete_btn_row_exam_teacher);

            mView = itemView;
        }
    }

}
