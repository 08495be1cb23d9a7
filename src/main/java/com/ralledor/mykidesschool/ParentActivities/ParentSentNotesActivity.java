/*
 * Lists the notes sent from a child's number by filling in the hooks of BackendListActivity. The
 * request URL carries the intent's "child_njn" extra as njn_s, the reply's array is found under
 * "notes", each element becomes a Message, TeacherReceivedNotesAdapter shows the rows, and
 * R.string.no_notes is the text for an empty list.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralledor.mykidesschool.Adapters.TeacherReceivedNotesAdapter;
import com.ralledor.mykidesschool.BackendListActivity;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Message;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes that the parent of the child ("child_njn") sent.
 */
public class ParentSentNotesActivity extends BackendListActivity<Message> {

    @Override
    protected String url() {
        // The extra is appended as it is, without URL encoding, and an absent extra becomes the
        // text null through string concatenation.
        return Backend.url("https://backend.example/databases/notes/notes_read_njn_s.php?njn_s=" + getIntent().getStringExtra("child_njn"));
    }

    @Override
    protected String key() {
        return "notes";
    }

    @Override
    protected Message row(JSONObject obj) throws JSONException {
        // Every field is read with getString, which throws JSONException when a key is missing.
        // Seen becomes true only for the exact text "yes", so "Yes" or "no" gives false.
        return new Message(obj.getString("id"), obj.getString("njn_s"), obj.getString("njn_t"), obj.getString("note"),
                obj.getString("date"), obj.getString("record"), TextUtils.equals(obj.getString("seen"), "yes"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Message> rows) {
        return new TeacherReceivedNotesAdapter(this, rows);
    }

    @Override
    protected int emptyText() {
        return R.string.no_notes;
    }
}
