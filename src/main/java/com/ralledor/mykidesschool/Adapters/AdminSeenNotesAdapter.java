package com.ralledor.mykidesschool.Adapters;

import android.content.Context;

import com.ralledor.mykidesschool.Models.MessageAdmin;

import java.util.List;

/**
 * The done admin notes, in the same rows as the received ones.
 */
public class AdminSeenNotesAdapter extends AdminReceivedNotesAdapter {

    public AdminSeenNotesAdapter(Context mContext, List<MessageAdmin> messageList) {
        super(mContext, messageList);
    }
}
