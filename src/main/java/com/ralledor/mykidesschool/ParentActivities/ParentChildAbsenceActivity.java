/*
 * Supplies the pieces BackendListActivity needs to list one child's absences: the request by the
 * child's number, the "absences" array, one Absence per object, and the adapter.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.support.v7.widget.RecyclerView;

import com.ralledor.mykidesschool.Adapters.ParentAbsencesAdapter;
import com.ralledor.mykidesschool.BackendListActivity;
import com.ralledor.mykidesschool.Backend;
import com.ralledor.mykidesschool.Models.Absence;
import com.ralledor.mykidesschool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The absence dates of the child ("child_njn").
 */
public class ParentChildAbsenceActivity extends BackendListActivity<Absence> {

    @Override
    protected String url() {
        return Backend.url("https://backend.example/databases/absences/absences_read_njn_s.php?njn_s=" + getIntent().getStringExtra("child_njn"));
    }

    @Override
    protected String key() {
        return "absences";
    }

    @Override
    protected Absence row(JSONObject obj) throws JSONException {
        // Each of the eight keys must be present, or getString throws and the base screen shows
        // the parse error. The values are passed in the constructor's order.
        return new Absence(obj.getString("id"), obj.getString("njn_s"), obj.getString("njn_t"), obj.getString("class"),
                obj.getString("division"), obj.getString("date"), obj.getString("excuse"), obj.getString("o_id"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Absence> rows) {
        return new ParentAbsencesAdapter(this, rows);
    }

    @Override
    protected int emptyText() {
        return R.string.no_absences;
    }
}
