/*
 * Binds a list of Absence records into a RecyclerView, showing only each absence's date in a
 * single text field per row.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledor.mykidesschool.Models.Absence;
import com.ralledor.mykidesschool.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ParentAbsencesAdapter extends RecyclerView.Adapter<ParentAbsencesAdapter.NotesViewHolder> {
    private Context mContext;
    private List<Absence> absenceList;

    /**
     * The adapter keeps the caller's list reference; rows reflect changes to it only after a
     * notify call from outside.
     */
    public ParentAbsencesAdapter(Context mContext, List<Absence> messageList) {

        this.mContext = mContext;
        this.absenceList = messageList;
    }

    /**
     * Looks up the single date field once per inflated row, so rebinds reuse it.
     */
    public class NotesViewHolder extends RecyclerView.ViewHolder {
        public TextView timeNote;
        public View mView;

        public NotesViewHolder(View view) {
            super(view);
            timeNote = view.findViewById(R.id.date_row_absence_parent);
            mView = view;
        }
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_parent_absence, parent, false);

        return new NotesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolder holder, final int position) {
        final Absence absence = absenceList.get(position);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // getDate must be epoch milliseconds as a decimal string, or parseLong throws; only the
        // year-month-day part is shown, in the device's default time zone, with Locale.ENGLISH
        // keeping digits Western.
        holder.timeNote.setText(sdf1.format(Long.parseLong(absence.getDate())));
    }


    @Override
    public int getItemCount() {
        return absenceList.size();
    }


}
