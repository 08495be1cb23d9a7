package com.ralledor.mykidesschool.ParentActivities;

import com.ralledor.mykidesschool.Backend;

/**
 * The notes sent to the child ("child_njn"), in the sent-notes screen's list.
 */
public class ParentReceivedNotesActivity extends ParentSentNotesActivity {

    @Override
    protected String url() {
        return Backend.url("https://backend.example/databases/notes/notes_read_njn_r.php?njn_t=" + getIntent().getStringExtra("child_njn"));
    }
}
