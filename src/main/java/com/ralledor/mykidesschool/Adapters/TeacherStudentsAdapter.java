/*
 * Shows each Student from the caller's list as a row with only the trimmed name.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledor.mykidesschool.Models.Student;
import com.ralledor.mykidesschool.R;

import java.util.List;

public class TeacherStudentsAdapter extends RecyclerView.Adapter<TeacherStudentsAdapter.KidsViewHolder> {


    private Context mContext;
    /**
     * The list is held by reference, so changes made by the caller appear after the caller
     * notifies the adapter.
     */
    private List<Student> kidsList;

    /**
     * View holder class
     */
    public class KidsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameStudent;

        public View mView;

        public KidsViewHolder(View view) {
            super(view);

            nameStudent = view.findViewById(R.id.name_kid_row);

            mView = view;
        }
    }

    public TeacherStudentsAdapter(Context mContext, List<Student> kids) {
        this.mContext = mContext;
        this.kidsList = kids;
    }

    @Override
    public KidsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row's layout params resolve against parent, and the row is not attached here because
        // RecyclerView does that.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_child_info, parent, false);

        return new KidsViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final KidsViewHolder holder, final int position) {

        final Student student = kidsList.get(position);

        // trim drops spaces around the stored name, so " Ana " shows as "Ana".
        holder.nameStudent.setText(student.getName().trim());

    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }
}
