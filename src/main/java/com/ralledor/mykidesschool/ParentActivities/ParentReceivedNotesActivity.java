package com.ralledor.mykidesschool.ParentActivities;

import android.support.v7.widget.RecyclerView;

import com.ralledor.mykidesschool.Adapters.TeacherReceivedNotesAdapter;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;

import java.util.List;

/**
 * The notes sent to the child ("child_njn"), in the sent-notes screen's list, each with the name of
 * the teacher or moderator who sent it.
 */
public class ParentReceivedNotesActivity extends ParentSentNotesActivity {

    @Override
    protected String url() {
        return Backend.url("https://backend.example/databases/notes/notes_read_njn_r.php?njn_t=" + getIntent().getStringExtra("child_njn"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Message> rows) {
        return new TeacherReceivedNotesAdapter(this, rows,
                "https://school-api.example/databases/teacher/teacher1/teacher1_read_njn.php?njn=", "teacher1");
    }
}
