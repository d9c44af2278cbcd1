/*
 * Base for Robolectric tests that drive the real MainActivity. Before each test it clears the
 * whole database, builds and resumes the activity, and lets the main looper run so that listeners
 * fire. The action helpers (menu, click, tapRow) idle afterwards, so database writes and fragment
 * transactions settle before the next assertion. children() reads a node the way the adapters do
 * and returns a map that listener callbacks keep filling.
 */
package com.example.supermanoul.swimncoach;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/*Arranca MainActivity (a través de Aplicacion) sobre una base de datos vacía, como un usuario nuevo*/
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;
    protected Aplicacion app;

    @Before
    public void startApp() {
        // Clears the root so that each test starts as a new user with an empty database.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The application must be an Aplicacion, which gives tests the same references the app
        // uses.
        app = (Aplicacion) activity.getApplication();
        idle();
    }

    protected void idle() {
        // Advances simulated time by 100 ms and runs whatever the main looper has queued in that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected void idleFor(int seconds) {
        // Lets countdowns and lap timers advance by whole seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /*El día que Home muestra al abrirse, como lo escribe MainFragment*/
    protected String today() {
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendarView);
        // Produces the same dd-MM-yyyy text that sessions store as their date, so a planned
        // session matches Home's filter.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(calendar.getDate()));
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected RecyclerView list(int viewId) {
        return (RecyclerView) activity.findViewById(viewId);
    }

    protected void tapRow(int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen.
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /*Lee los hijos de un nodo como lo haría la app: con un ChildEventListener*/
    protected Map<String, DataSnapshot> children(DatabaseReference ref) {
        // A TreeMap keeps the keys sorted, which lets tests compare keySet().toString() with "[a,
        // b]".
        final Map<String, DataSnapshot> children = new TreeMap<>();
        ref.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                children.put(snapshot.getKey(), snapshot);
            }

            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                children.put(snapshot.getKey(), snapshot);
            }

            public void onChildRemoved(DataSnapshot snapshot) {
                children.remove(snapshot.getKey());
            }

            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The map is filled by callbacks during this idle. The listener stays attached, so the
        // returned map keeps tracking later changes.
        idle();
        return children;
    }
}
