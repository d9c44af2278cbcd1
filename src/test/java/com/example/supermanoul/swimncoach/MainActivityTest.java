/*
 * Drives the activity through its options menu and checks that each destination shows the expected
 * fragment and action bar title. It then checks that going back returns to the screen it was
 * opened from.
 */
package com.example.supermanoul.swimncoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.supermanoul.swimncoach.Fragments.AddStudentFragment;
import com.example.supermanoul.swimncoach.Fragments.GroupsFragment;
import com.example.supermanoul.swimncoach.Fragments.MainFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndTheMenuOpensGroupsAndAddStudent() {
        assertTrue(current() instanceof MainFragment);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        // The calendar is part of the home screen, so it must be visible before any menu item is
        // used.
        assertTrue(activity.findViewById(R.id.calendarView).isShown());

        menu(R.id.action_groups);
        assertTrue(current() instanceof GroupsFragment);
        assertEquals("Groups", activity.getSupportActionBar().getTitle());

        menu(R.id.action_add_student);
        assertTrue(current() instanceof AddStudentFragment);
        assertEquals("Add student", activity.getSupportActionBar().getTitle());

        // The next assertion expects the groups screen, not home, so add student sits on top of
        // groups in the back stack.
        activity.onBackPressed();
        assertTrue(current() instanceof GroupsFragment);
    }
}
