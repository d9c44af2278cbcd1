/*
 * Runs a live session from the home list. planSession writes a session for today under both the
 * group's and ALL's session nodes, along with two students. Each test taps the session open, and
 * each tap on a student row records a lap against the countdown. The tests check row text after
 * laps, the end button and the confirmation dialog, and the results stored per student under both
 * session nodes and under studentsStats. They also check the results screen and the time format in
 * a non-default zone.
 */
package com.example.supermanoul.swimncoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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

import java.util.TimeZone;

public class LiveSessionTest extends AppTest {

    /**
     * The text of one view inside a student row of the live list.
     */
    private String row(int position, int viewId) {
        View row = list(R.id.recycler_view_ts_selected).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /**
     * Advances simulated time before tapping, so the gap since the previous tap is at least
     * secondsBefore seconds.
     */
    private void lap(int position, int secondsBefore) {
        idleFor(secondsBefore);
        tapRow(R.id.recycler_view_ts_selected, position);
    }

    /*Una sesión de hoy de los Alevines (Ana y Bruno), con su id*/
    private String planSession(int duration) {
        String today = today();
        // The id is the date plus the start time, and the same key is used under the group node
        // and under ALL.
        String id = today + "_09:00";
        // A 25 m pool that is not finished, so tapping its row opens the live session.
        TrainingSession ts = new TrainingSession(id, today, "09:00", "Alevines", 25, duration, false);
        DatabaseReference sessions = app.getTrainingSessionsReference();
        sessions.child("Alevines").child(id).setValue(ts);
        sessions.child("ALL").child(id).setValue(ts);
        app.getStudentsReference().child("Alevines").child("a").setValue(new Student("a", "Ana", "ana@club.es"));
        app.getStudentsReference().child("Alevines").child("b").setValue(new Student("b", "Bruno", "bruno@club.es"));
        idle();
        return id;
    }

    @Test
    public void tapsRecordLapsAndTheSavedResultsAreShown() {
        // A one-minute session: about 30 s of laps plus the 35 s idle below go past its end.
        String id = planSession(1);
        DatabaseReference sessions = app.getTrainingSessionsReference();

        tapRow(R.id.recycler_view_ts_main, 0);
        assertTrue(current() instanceof TrainingSessionSelectedFragment);
        // The end button stays hidden until every student has been tapped once.
        assertEquals(View.GONE, activity.findViewById(R.id.endSessionButton).getVisibility());
        lap(0, 0);
        lap(1, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.endSessionButton).getVisibility());
        // First taps start each student's clock and count no lap, hence "0 laps, 0 m".
        assertEquals("0 laps, 0 m", row(0, R.id.n_laps_distance));
        lap(0, 20);
        // After 20 s, Ana's first lap adds one 25 m length.
        assertEquals("1 laps, 25 m", row(0, R.id.n_laps_distance));
        assertNotEquals("Last lap: 00:00.0", row(0, R.id.last_lap_time));
        lap(1, 10);
        idleFor(35);
        // The countdown stops at zero once the minute is over.
        assertEquals("00:00.0", text(R.id.countdownTimeTextView));
        // These taps after the end record each student's final lap. The dialog only appears once
        // Bruno's final lap is in.
        lap(0, 0);
        lap(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(current() instanceof ShowResultsFragment);
        // One results row per student.
        assertEquals(2, list(R.id.recycler_view_results).getChildCount());
        assertTrue(children(sessions.child("ALL")).get(id).getValue(TrainingSession.class).isFinished());
        for (String group : new String[]{"Alevines", "ALL"}) {
            // Results are written under the session in both nodes, keyed by student id.
            assertEquals("[a, b]", children(sessions.child(group).child(id).child("results")).keySet().toString());
            DatabaseReference stats = app.getStudentsStatsReference().child("b").child("groups").child(group);
            // Bruno's stats hold the session's results under each group, with two laps.
            assertEquals(2, children(stats.child(id)).get("results").getValue(Results.class).getTimes().size());
        }
        Results ana = children(sessions.child("ALL").child(id).child("results")).get("a").getValue(Results.class);
        assertEquals(50, ana.getTotalDistance());
        // Two 25 m laps. 01:05 is roughly 20 s plus 45 s, measured from Ana's start tap to her tap
        // after the end.
        assertEquals("01:05", ana.getTotalTimeString());
        assertTrue(((TextView) list(R.id.recycler_view_results).getChildAt(0).findViewById(R.id.resultsDetails))
                .getText().toString().startsWith("2 laps, 50 m in 01:05"));

        // Back on Home, the session is now finished, so tapping it opens results instead of the
        // live screen.
        menu(R.id.action_home);
        tapRow(R.id.recycler_view_ts_main, 0);
        assertTrue(current() instanceof ShowResultsFragment);
    }

    @Test
    public void timesShowMinutesSecondsAndTenthsPastAnHourInAnyTimeZone() {
        // A 90-minute session, so the times shown go past an hour.
        planSession(90);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The default zone is restored in finally so that later tests keep the original zone.
        try {
            tapRow(R.id.recycler_view_ts_main, 0);
            lap(0, 0);
            idleFor(2);
            // About two seconds after the start tap, the countdown shows 89 in the minutes field,
            // rather than wrapping at an hour, with tenths.
            assertTrue(text(R.id.countdownTimeTextView), text(R.id.countdownTimeTextView).matches("89:5[78]\\.\\d"));
            // Ana's running lap time reads one or two seconds.
            assertTrue(row(0, R.id.time_per_lap), row(0, R.id.time_per_lap).matches("00:0[12]\\.\\d"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRedrawnRowKeepsItsLapsAndExtraTapsAfterTheEndCountOnce() {
        String id = planSession(1);
        tapRow(R.id.recycler_view_ts_main, 0);
        lap(0, 0);
        lap(1, 0);
        lap(0, 10);
        // Renaming Ana fires a change event that redraws her row, and the row must keep her laps.
        app.getStudentsReference().child("Alevines").child("a").setValue(new Student("a", "Ana María", "ana@club.es"));
        idle();
        assertEquals("Ana María", row(0, R.id.studentTSName));
        lap(0, 10);
        // Goes past the one-minute end.
        idleFor(45);
        lap(0, 0);
        // Ana's second tap after the end counts nothing. No dialog shows until Bruno's final tap.
        lap(0, 0);
        assertNull(ShadowDialog.getLatestDialog());
        lap(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Results ana = children(app.getTrainingSessionsReference().child("ALL").child(id).child("results")).get("a").getValue(Results.class);
        // Three laps: one at about 10 s, one about 10 s after the rename, and one after the end,
        // which gives 3 × 25 = 75 m.
        assertEquals(3, ana.getTimes().size());
        assertEquals(75, ana.getTotalDistance());
    }
}
