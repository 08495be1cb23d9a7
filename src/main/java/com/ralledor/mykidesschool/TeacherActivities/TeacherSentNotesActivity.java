/*
 * Lists the notes a teacher sent. It keeps ParentSentNotesActivity's "notes" key, Message mapping
 * and empty-list text, and overrides only the URL and the adapter.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.support.v7.widget.RecyclerView;

import com.ralledor.mykidesschool.Adapters.TeacherSentNodesAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.ParentActivities.ParentSentNotesActivity;

import java.util.List;

/**
 * The notes that the teacher ("job_key") sent: tap one to show its delete button.
 */
public class TeacherSentNotesActivity extends ParentSentNotesActivity {

    @Override
    protected String url() {
        // This is the same notes_read_njn_s query, with the teacher's "job_key" standing in the
        // njn_s place where the parent screen puts the child's number.
        return Backend.url("https://school-api.example/databases/notes/notes_read_njn_s.php?njn_s=" + getIntent().getStringExtra("job_key"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Message> rows) {
        // TeacherSentNodesAdapter replaces the received-notes adapter that the parent screen uses.
        return new TeacherSentNodesAdapter(this, rows);
    }
}
