/*
 * Seeds the in-memory database with sessions and groups and lets their events reach the home
 * screen. It then fills the new-session form through its date, group, time picker and number
 * fields. Finally it checks both the refreshed home list and the record stored under the session's
 * group.
 */
package com.example.supermanoul.swimncoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.supermanoul.swimncoach.Fragments.MainFragment;
import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TrainingSessionsTest extends AppTest {

    /**
     * Each session is written twice, under its group and under ALL, keyed as date_time (for
     * example 01-01-2020_10:00), and its group node is created too.
     */
    private void addSession(String date, String time, String group) {
        TrainingSession ts = new TrainingSession(date + "_" + time, date, time, group, 25, 60, false);
        app.getTrainingSessionsReference().child(group).child(ts.getId()).setValue(ts);
        app.getTrainingSessionsReference().child("ALL").child(ts.getId()).setValue(ts);
        app.getGroupsReference().child(group).setValue(new Group(group));
    }

    @Test
    public void homeListsTheDaysSessionsAndTheFormAddsOne() {
        String today = today();
        addSession(today, "09:00", "Alevines");
        // A session on another day, so the home list has one it must leave out.
        addSession("01-01-2020", "10:00", "Masters");
        app.getGroupsReference().child("ALL").setValue(new Group("ALL"));
        // Database events are posted to the main looper, so the list stays empty until it runs.
        idle();
        // Adapter and laid-out rows both count one, only the session dated today.
        assertEquals(1, list(R.id.recycler_view_ts_main).getAdapter().getItemCount());
        assertEquals(1, list(R.id.recycler_view_ts_main).getChildCount());

        click(R.id.fab_training_sessions_main);
        assertEquals(today, text(R.id.editTextDateTS));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerGroupTS)).getCount());
        click(R.id.editTextTimeTS);
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(18, 30);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) activity.findViewById(R.id.editTextPoolLengthTS)).setText("50");
        // Save stays disabled while the duration field is still empty.
        assertFalse(activity.findViewById(R.id.saveSessionButton).isEnabled());
        ((EditText) activity.findViewById(R.id.editTextDurationTS)).setText("45");
        assertTrue(activity.findViewById(R.id.saveSessionButton).isEnabled());
        click(R.id.saveSessionButton);

        assertTrue(current() instanceof MainFragment);
        // Today's list now holds the seeded session and the new one at 18:30.
        assertEquals(2, list(R.id.recycler_view_ts_main).getAdapter().getItemCount());
        DatabaseReference sessions = app.getTrainingSessionsReference();
        // The group came from the spinner, so it is read from the ALL copy before looking up the
        // group's own copy.
        String group = children(sessions.child("ALL")).get(today + "_18:30").getValue(TrainingSession.class).getGroup();
        TrainingSession saved = children(sessions.child(group)).get(today + "_18:30").getValue(TrainingSession.class);
        assertEquals(50, saved.getPoolSize());
        assertEquals(45, saved.getDuration());
    }
}
