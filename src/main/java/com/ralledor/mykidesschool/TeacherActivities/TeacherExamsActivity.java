/*
 * Lists the exams a teacher created by filling in the BackendListActivity hooks. The URL carries
 * the "job_key" extra as njn_t, the reply's array is found under "exams", each element becomes an
 * Exam, TeacherExamsAdapter shows the rows, and R.string.no_exams is the empty-list text.
 */
package com.ralledor.mykidesschool.TeacherActivities;

import android.support.v7.widget.RecyclerView;

import com.ralledor.mykidesschool.Adapters.TeacherExamsAdapter;
import com.ralledor.mykidesschool.BackendListActivity;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Exam;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exams that the teacher ("job_key") created, each deletable.
 */
public class TeacherExamsActivity extends BackendListActivity<Exam> {

    @Override
    protected String url() {
        return Backend.url("https://school-api.example/databases/exam/exam_read_njn_t.php?njn_t=" + getIntent().getStringExtra("job_key"));
    }

    @Override
    protected String key() {
        return "exams";
    }

    @Override
    protected Exam row(JSONObject obj) throws JSONException {
        // All ten fields are read with getString, which returns a JSON number such as num as its
        // text. A missing key throws JSONException.
        return new Exam(obj.getString("id"), obj.getString("subject_name"), obj.getString("description"),
                obj.getString("njn_t"), obj.getString("class"), obj.getString("division"), obj.getString("o_id"),
                obj.getString("date"), obj.getString("clock"), obj.getString("num"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Exam> rows) {
        return new TeacherExamsAdapter(this, rows);
    }

    @Override
    protected int emptyText() {
        return R.string.no_exams;
    }
}
