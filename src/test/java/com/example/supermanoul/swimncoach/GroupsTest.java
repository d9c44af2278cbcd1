/*
 * Exercises the groups and add-student screens end to end against the database. It covers creating
 * a group through the dialog and opening it, and creating a student account with email checks and
 * duplicate handling. It also covers saving students when the user leaves the screen at once, and
 * moving students without a group into a group. Results are read back through children(), keyed by
 * student id under the ALL, NO_GROUP or group nodes and under studentsStats.
 */
package com.example.supermanoul.swimncoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.supermanoul.swimncoach.Fragments.AddStudentToGroupFragment;
import com.example.supermanoul.swimncoach.Fragments.GroupsFragment;
import com.example.supermanoul.swimncoach.Fragments.MainFragment;
import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.POJO.Student;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GroupsTest extends AppTest {

    /**
     * Fills the add-student form's two fields without submitting. The same field ids appear on the
     * add-student screen and on a group's screen.
     */
    private void fillStudent(String name, String email) {
        ((EditText) activity.findViewById(R.id.studentName)).setText(name);
        ((EditText) activity.findViewById(R.id.studentEmail)).setText(email);
    }

    /**
     * The students of one group node, keyed by id.
     */
    private Map<String, DataSnapshot> students(String group) {
        return children(app.getStudentsReference().child(group));
    }

    @Test
    public void aNewGroupIsListedAndOpensItsStudents() {
        // NO_GROUP exists in the database but must not be listed, so the later count of 1 covers
        // only Masters.
        app.getGroupsReference().child("NO_GROUP").setValue(new Group("NO_GROUP"));
        menu(R.id.action_groups);
        click(R.id.fab_groups);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button starts disabled while the name field is empty.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // Reserved keys, and names with / or ., characters that a database key cannot hold, all
        // keep the button disabled.
        for (String taken : new String[]{"NO_GROUP", "ALL", "Masters/B", "Masters.B"}) {
            name.setText(taken);
            assertFalse(taken, dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        }
        name.setText("Masters");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Creating the group goes straight to that group's add-students screen.
        assertTrue(current() instanceof AddStudentToGroupFragment);

        menu(R.id.action_groups);
        // Only Masters is counted, because GroupsAdapter hides NO_GROUP.
        assertEquals(1, list(R.id.recycler_view_groups).getAdapter().getItemCount());
        tapRow(R.id.recycler_view_groups, 0);
        assertTrue(current() instanceof AddStudentToGroupFragment);
        assertEquals("Masters", current().getArguments().getString("groupName"));
    }

    @Test
    public void addStudentCreatesTheAccountOnceAndNeedsAValidEmail() {
        // Signs a coach in on the default auth instance. The last assertion checks that adding
        // students did not replace this user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("coach@swim.es", "secret");
        FirebaseUser coach = FirebaseAuth.getInstance().getCurrentUser();
        menu(R.id.action_add_student);
        fillStudent("Ana", "ana@swim");
        // ana@swim has no domain suffix, so the button stays disabled.
        assertFalse(activity.findViewById(R.id.addStudentButton).isEnabled());
        fillStudent("Ana", "ana@swim.es");
        click(R.id.addStudentButton);

        assertTrue(current() instanceof MainFragment);
        // The student's id is generated, so it is taken from the only key under ALL and then used
        // to look up NO_GROUP and the stats.
        String id = students("ALL").keySet().iterator().next();
        assertEquals("Ana", students("NO_GROUP").get(id).getValue(Student.class).getName());
        assertEquals("ana@swim.es", children(app.getStudentsStatsReference()).get(id).getValue(Student.class).getEmail());

        // A second student with the same email fails with email_fail and writes nothing, so ALL
        // still holds one student.
        menu(R.id.action_add_student);
        fillStudent("Ana Bis", "ana@swim.es");
        click(R.id.addStudentButton);
        assertEquals(activity.getString(R.string.email_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, students("ALL").size());
        // The default auth still holds the coach, because student accounts are created on the
        // second instance.
        assertEquals(coach, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void goingBackBeforeTheAccountIsCreatedStillSavesTheStudent() {
        menu(R.id.action_add_student);
        fillStudent("Teo", "teo@swim.es");
        // The click is made without idling and Back follows at once, so the save has to land after
        // the screen is gone.
        activity.findViewById(R.id.addStudentButton).performClick();
        activity.onBackPressed();
        app.getGroupsReference().child("Masters").setValue(new Group("Masters"));
        menu(R.id.action_groups);
        // Masters is the only listed group, so row 0 opens it.
        tapRow(R.id.recycler_view_groups, 0);
        fillStudent("Pia", "pia@swim.es");
        activity.findViewById(R.id.addStudentButton).performClick();
        activity.onBackPressed();
        idle();

        assertTrue(current() instanceof GroupsFragment);
        // Teo was added from the add-student screen and Pia from Masters' screen. Both are under
        // ALL, and only Pia is under Masters.
        assertEquals(2, students("ALL").size());
        assertEquals(1, students("Masters").size());
    }

    @Test
    public void aGroupsScreenTakesStudentsWithoutGroupAndCreatesNewOnesInIt() {
        // luis starts without a group, and Masters is the only group.
        Student luis = new Student("luis", "Luis", "luis@swim.es");
        app.getStudentsReference().child("NO_GROUP").child("luis").setValue(luis);
        app.getGroupsReference().child("Masters").setValue(new Group("Masters"));
        menu(R.id.action_groups);
        tapRow(R.id.recycler_view_groups, 0);
        // The row's view is kept so that the second tap hits the same view after its row is
        // removed.
        View luisRow = list(R.id.recycler_view_studentsWithNoGroup).findViewHolderForAdapterPosition(0).itemView;
        luisRow.performClick();
        idle();
        // This second tap finds NO_POSITION and must not write again.
        luisRow.performClick();
        idle();

        assertEquals(0, list(R.id.recycler_view_studentsWithNoGroup).getAdapter().getItemCount());
        assertEquals("Luis", students("Masters").get("luis").getValue(Student.class).getName());
        assertTrue(children(app.getStudentsStatsReference().child("luis").child("groups")).containsKey("Masters"));

        // A student added from a group's screen goes straight into Masters, so NO_GROUP stays
        // empty.
        fillStudent("Eva", "eva@swim.es");
        click(R.id.addStudentButton);
        assertEquals(2, students("Masters").size());
        assertTrue(students("NO_GROUP").isEmpty());
    }
}
