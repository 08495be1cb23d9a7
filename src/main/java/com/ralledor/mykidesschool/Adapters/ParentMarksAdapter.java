/*
 * Binds a list of Mark records into a RecyclerView, one row per subject with three term marks and
 * a final mark. Each mark is shown as a fraction whose denominator is derived from the subject's
 * getGreatMark.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledor.mykidesschool.Models.Mark;
import com.ralledor.mykidesschool.R;

import java.util.List;

public class ParentMarksAdapter extends RecyclerView.Adapter<ParentMarksAdapter.MarksViewHolder> {
    private Context mContext;
    private List<Mark> markList;

    public ParentMarksAdapter(Context mContext, List<Mark> markList) {

        this.mContext = mContext;
        this.markList = markList;
    }

    public class MarksViewHolder extends RecyclerView.ViewHolder {
        public TextView subjTV, first, second, third, finalT;
        public View mView;

        public MarksViewHolder(View view) {
            super(view);
            subjTV = view.findViewById(R.id.name_mark_row);
            first = view.findViewById(R.id.first_mark_row);
            second = view.findViewById(R.id.second_mark_row);
            third = view.findViewById(R.id.third_mark_row);
            finalT = view.findViewById(R.id.final_mark_row);
            mView = view;
        }
    }

    @NonNull
    @Override
    public MarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_mark, parent, false);

        return new MarksViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MarksViewHolder holder, final int position) {
        final Mark mark = markList.get(position);
        holder.subjTV.setText(mark.getName());
        // Integer division: a great mark of 100 gives 20, so term marks show as x/20 and the final
        // as x/40; 98 gives 19, dropping the remainder.
        int markfiveoutof = (mark.getGreatMark() / 5);
        holder.first.setText(mark.getFirstMark() + "/" + markfiveoutof);
        holder.second.setText(mark.getSecondMark() + "/" + markfiveoutof);
        holder.third.setText(mark.getThirdMark() + "/" + markfiveoutof);
        // A final mark below 100 gets two spaces on each side, for example 35 with great mark 100
        // shows "  35/40  "; marks of 100 and above are shown unpadded.
        if (mark.getFinalMark() < 100) {
            holder.finalT.setText("  " + mark.getFinalMark()
                    + "/" + (markfiveoutof * 2) + "  ");
        } else {
            holder.finalT.setText(mark.getFinalMark()
                    + "/" + (markfiveoutof * 2));
        }
    }


    @Override
    public int getItemCount() {
        return markList.size();
    }


}
