package com.example.supermanoul.swimncoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.Fragments.ShowResultsFragment;
import com.example.supermanoul.swimncoach.Fragments.TrainingSessionSelectedFragment;
import com.example.supermanoul.swimncoach.POJO.Results;
import com.example.supermanoul.swimncoach.POJO.Student;
import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LiveSessionTest extends AppTest {

    private String row(int position, int viewId) {
        View row = list(R.id.recycler_view_ts_selected).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private void lap(int position, int secondsBefore) {
        idleFor(secondsBefore);
        tapRow(R.id.recycler_view_ts_selected, position);
    }

    @Test
    public void tapsRecordLapsAndTheSavedResultsAreShown() {
        String today = today();
        String id = today + "_09:00";
        TrainingSession ts = new TrainingSession(id, today, "09:00", "Alevines", 25, 1, false);
        DatabaseReference sessions = app.getTrainingSessionsReference();
        sessions.child("Alevines").child(id).setValue(ts);
        sessions.child("ALL").child(id).setValue(ts);
        app.getStudentsReference().child("Alevines").child("a").setValue(new Student("a", "Ana", "ana@club.es"));
        app.getStudentsReference().child("Alevines").child("b").setValue(new Student("b", "Bruno", "bruno@club.es"));
        idle();

        tapRow(R.id.recycler_view_ts_main, 0);
        assertTrue(current() instanceof TrainingSessionSelectedFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.endSessionButton).getVisibility());
        lap(0, 0);
        lap(1, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.endSessionButton).getVisibility());
        assertEquals("0 laps, 0 m", row(0, R.id.n_laps_distance));
        lap(0, 20);
        assertEquals("1 laps, 25 m", row(0, R.id.n_laps_distance));
        assertNotEquals("Last lap: 00:00.0", row(0, R.id.last_lap_time));
        lap(1, 10);
        idleFor(35);
        assertEquals("00:00.0", text(R.id.countdownTimeTextView));
        lap(0, 0);
        lap(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(current() instanceof ShowResultsFragment);
        assertEquals(2, list(R.id.recycler_view_results).getChildCount());
        assertTrue(children(sessions.child("ALL")).get(id).getValue(TrainingSession.class).isFinished());
        for (String group : new String[]{"Alevines", "ALL"}) {
            assertEquals("[a, b]", children(sessions.child(group).child(id).child("results")).keySet().toString());
            DatabaseReference stats = app.getStudentsStatsReference().child("b").child("groups").child(group);
            assertEquals(2, children(stats.child(id)).get("results").getValue(Results.class).getTimes().size());
        }
        Results ana = children(sessions.child("ALL").child(id).child("results")).get("a").getValue(Results.class);
        assertEquals(50, ana.getTotalDistance());
        assertEquals("01:05", ana.getTotalTimeString());
        assertTrue(((TextView) list(R.id.recycler_view_results).getChildAt(0).findViewById(R.id.resultsDetails))
                .getText().toString().startsWith("2 laps, 50 m in 01:05"));

        menu(R.id.action_home);
        tapRow(R.id.recycler_view_ts_main, 0);
        assertTrue(current() instanceof ShowResultsFragment);
    }
}
