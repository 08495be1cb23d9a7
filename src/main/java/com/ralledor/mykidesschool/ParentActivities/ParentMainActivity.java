/*
 * Shows a dashboard for one child on the parent side: it displays the child's name and opens each
 * detail screen for that child. The name and identifier arrive as the child_name and child_njn
 * intent extras. Every click handler forwards the identifier under the same child_njn key, which
 * ParentExamsActivity and ParentMarksActivity read in onCreate, and starts the screen with a scene
 * transition.
 */
package com.ralledor.mykidesschool.ParentActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralledor.mykidesschool.R;

public class ParentMainActivity extends AppCompatActivity {

    private TextView childNameTV;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which returns null for an
     * absent extra.
     */
    private String childNJN = "", childName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_main);

        childNameTV = findViewById(R.id.child_name_dashboard);

        childName = getIntent().getStringExtra("child_name");
        childNJN = getIntent().getStringExtra("child_njn");

        // child_name must be present in the launching intent, since trim is called on it directly.
        childNameTV.setText(childName.trim());
    }

    public void myChildInfoClick(View view) {
        // The intent is built with the application context, but makeSceneTransitionAnimation needs
        // this activity to create the transition bundle.
        Intent info = new Intent(getApplicationContext(), ParentChildInfoActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    public void MarksClick(View view) {
        Intent info = new Intent(getApplicationContext(), ParentMarksActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    public void sentNodesParentClick(View view) {
        Intent info = new Intent(getApplicationContext(), ParentSentNotesActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    public void absencesClick(View view) {
        Intent info = new Intent(getApplicationContext(), ParentChildAbsenceActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * The forwarded child_njn becomes the njn_s field that the exams screen uses for its student
     * lookup.
     */
    public void examsParentClick(View view) {
        Intent info = new Intent(getApplicationContext(), ParentExamsActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    public void schoolInfoParent(View view) {
        Intent info = new Intent(getApplicationContext(), ParentSchoolInfoActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    public void receivedNotesParentClick(View view) {
        Intent info = new Intent(getApplicationContext(), ParentReceivedNotesActivity.class);
        info.putExtra("child_njn", childNJN);
        startActivity(info, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Click handler that returns to the previous screen the same way the back button does.
     */
    public void back(View v) {
        onBackPressed();
    }
}
