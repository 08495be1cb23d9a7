/*
 * Lists the excuses addressed to a teacher's number by filling in the BackendListActivity hooks.
 * The URL carries the "job_key" extra as njn_t, the array key is "excuses", each element becomes
 * an Excuse, TeacherExcuseAdapter shows the rows, and R.string.no_excuses is the empty-list text.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.support.v7.widget.RecyclerView;

import com.ralledor.mykidesschool.Adapters.TeacherExcuseAdapter;
import com.ralledor.mykidesschool.BackendListActivity;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Excuse;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The excuses sent to the teacher ("job_key").
 */
public class TeacherExcusesActivity extends BackendListActivity<Excuse> {

    @Override
    protected String url() {
        return Backend.url("https://school-api.example/databases/excuses/excuses_read_njn_t.php?njn_t=" + getIntent().getStringExtra("job_key"));
    }

    @Override
    protected String key() {
        return "excuses";
    }

    @Override
    protected Excuse row(JSONObject obj) throws JSONException {
        // Only four fields of each element are read. The image value is kept as the string the
        // backend returns.
        return new Excuse(obj.getString("njn_s"), obj.getString("description"), obj.getString("date"), obj.getString("image"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Excuse> rows) {
        return new TeacherExcuseAdapter(this, rows);
    }

    @Override
    protected int emptyText() {
        return R.string.no_excuses;
    }
}
