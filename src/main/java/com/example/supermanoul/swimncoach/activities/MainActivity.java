/*
 * Hosts every screen as a fragment in fragment_container. It adds MainFragment on a fresh start
 * and swaps in the home, groups or add-student screen from the options menu. Each swap goes on the
 * back stack, so Back returns to the previous screen. Adapters open further screens into the same
 * container, and fragments can change the action bar title through setActionBarTitle.
 */
package com.example.supermanoul.swimncoach.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.example.supermanoul.swimncoach.Fragments.AddStudentFragment;
import com.example.supermanoul.swimncoach.Fragments.GroupsFragment;
import com.example.supermanoul.swimncoach.Fragments.MainFragment;
import com.example.supermanoul.swimncoach.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding one here would stack a second MainFragment on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_home:
                fragment = new MainFragment();
                break;
            case R.id.action_groups:
                fragment = new GroupsFragment();
                break;
            case R.id.action_add_student:
                fragment = new AddStudentFragment();
                break;
            default:
                // Items this activity doesn't handle go to the default handling, and no
                // transaction is made.
                return super.onOptionsItemSelected(item);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // Without this, Back would leave the activity instead of returning to the previous screen.
        ft.addToBackStack(null);
        ft.commit();
        return true;
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
