/*
 * Adapts a list of MessageAdmin objects to RecyclerView rows. onCreateViewHolder inflates
 * row_admin_note, the holder finds its two text views once, and onBindViewHolder fills them from
 * the item at the given position. The constructor keeps the caller's list reference, so the caller
 * changes that list and then notifies the adapter; getItemCount reads its current size.
 */
package com.ralledor.mykidesschool.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledor.mykidesschool.Models.MessageAdmin;
import com.ralledor.mykidesschool.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists admin notes: each row shows the note's text and its date (epoch milliseconds).
 */
public class AdminReceivedNotesAdapter extends RecyclerView.Adapter<AdminReceivedNotesAdapter.NotesViewHolder> {
    private Context mContext;
    private List<MessageAdmin> messageList;

    public AdminReceivedNotesAdapter(Context mContext, List<MessageAdmin> messageList) {
        this.mContext = mContext;
        this.messageList = messageList;
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {
        public TextView textData, dateNote;

        public NotesViewHolder(View view) {
            super(view);
            textData = view.findViewById(R.id.note_text_row_admin_note);
            dateNote = view.findViewById(R.id.date_row_admin_note);
        }
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_admin_note, parent, false);

        return new NotesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolder holder, final int position) {
        MessageAdmin message = messageList.get(position);
        // Locale.ENGLISH fixes the format's symbols, so digits don't follow the device language.
        // The time zone stays the device default, so the same milliseconds can show a different
        // day on another device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        holder.textData.setText(message.getNote());
        holder.dateNote.setText(sdf.format(Long.parseLong(message.getDate())));
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
