/*
 * Binds a list of Exam records into a RecyclerView, showing subject, date and description as
 * given. A fourth field shows either the exam time or a class-number label.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledor.mykidesschool.Models.Exam;
import com.ralledor.mykidesschool.R;

import java.util.List;

public class ParentExamsAdapter extends RecyclerView.Adapter<ParentExamsAdapter.ExamsViewHolder> {
    private Context mContext;
    private List<Exam> examList;

    public ParentExamsAdapter(Context mContext, List<Exam> examList) {

        this.mContext = mContext;
        this.examList = examList;
    }

    /**
     * The four text fields are looked up once per inflated row and reused on every rebind.
     */
    public class ExamsViewHolder extends RecyclerView.ViewHolder {
        public TextView subjTV, dateTV, timeTV, descTV;

        public View mView;

        public ExamsViewHolder(View view) {
            super(view);
            subjTV = view.findViewById(R.id.subj_row_exam_parent);
            dateTV = view.findViewById(R.id.date_row_exam_parent);
            timeTV = view.findViewById(R.id.time_row_exam_parent);
            descTV = view.findViewById(R.id.desc_row_exam_parent);
            mView = view;
        }
    }

    @NonNull
    @Override
    public ExamsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_parent_exam, parent, false);

        return new ExamsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExamsViewHolder holder, final int position) {
        final Exam exam = examList.get(position);
        holder.subjTV.setText(exam.getSubject());
        // Date and description are shown as stored, with no parsing or reformatting.
        holder.dateTV.setText(exam.getDate());
        holder.descTV.setText(exam.getDesc());
        // A class number of exactly "0" means the stored time is shown; any other value, for
        // example "3", shows the at_school_class_number string followed directly by 3.
        if (TextUtils.equals(exam.getClassNum(), "0")) {
            holder.timeTV.setText(exam.getTime());
        } else {
            holder.timeTV.setText(mContext.getString(R.string.at_school_class_number) + exam.getClassNum());
        }
    }


    @Override
    public int getItemCount() {
        return examList.size();
    }


}
