/*
 * Home screen that pairs a calendar with the training sessions for the chosen day. setupCalendar
 * keeps dateSelected as a dd-MM-yyyy string. On first layout and on each day change, it installs a
 * new MainAdapter built from the "ALL" sessions reference and that string. The floating button
 * opens AddTrainingSessionFragment with the current dateSelected as its "date" argument, so the
 * initial formatter and the change listener must produce the same format.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.example.supermanoul.swimncoach.adapters.MainAdapter;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Every day's list reads from this one "ALL" child; the day is chosen by the date string
     * handed to each adapter.
     */
    private DatabaseReference TSreference = ((Aplicacion)FacebookSdk.getApplicationContext()).getTrainingSessionsReference().child("ALL");

    private CalendarView calendar;

    private RecyclerView recyclerViewTS;

    private FloatingActionButton fabTSMain;

    private RecyclerView.LayoutManager layoutManagerMain;

    private MainAdapter adapterMain;

    /**
     * Empty only until setupCalendar runs, which happens inside onCreateView before any click can
     * reach onClick.
     */
    private String dateSelected = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainFragmentLayout = inflater.inflate(R.layout.fragment_main, container, false);

        calendar = (CalendarView) mainFragmentLayout.findViewById(R.id.calendarView);
        recyclerViewTS = (RecyclerView) mainFragmentLayout.findViewById(R.id.recycler_view_ts_main);
        fabTSMain = (FloatingActionButton) mainFragmentLayout.findViewById(R.id.fab_training_sessions_main);

        // Needs calendar and recyclerViewTS looked up first, since it reads the calendar's date
        // and sets the adapter.
        setupCalendar();

        fabTSMain.setOnClickListener(this);
        fabTSMain.bringToFront();

        recyclerViewTS.setHasFixedSize(true);
        layoutManagerMain = new LinearLayoutManager(getActivity());
        recyclerViewTS.setLayoutManager(layoutManagerMain);
        recyclerViewTS.setOnClickListener(this);

        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getString(R.string.fragment_title_home));

        return mainFragmentLayout;
    }

    private void setupCalendar(){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // The calendar's current date in milliseconds gives the initial day, formatted to the same
        // shape the change listener builds by hand.
        dateSelected = sdf.format(new Date(calendar.getDate()));

        adapterMain = new MainAdapter(getActivity(), TSreference, dateSelected);
        recyclerViewTS.setAdapter(adapterMain);

        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView reports months starting from 0, hence the +1.
                String monthString = Integer.toString(month+1);
                String dayString = Integer.toString(dayOfMonth);
                // Day and month are zero-padded to two digits: month 2 and day 7 become "07-03-"
                // followed by the year, the same shape SimpleDateFormat gives above.
                if(month+1 < 10){
                    monthString = "0" + monthString;
                }
                if(dayOfMonth < 10){
                    dayString = "0"+dayString;

                }
                dateSelected = dayString + "-" + monthString + "-" + Integer.toString(year);

                // The adapter takes its date at construction, so a new adapter replaces the old
                // one rather than updating it.
                adapterMain = new MainAdapter(getActivity(), TSreference, dateSelected);
                recyclerViewTS.setAdapter(adapterMain);
            }

        });
    }

    public void onClick(View v){
        // Only the floating button's id opens the new-session screen; clicks from any other view
        // do nothing.
        if(v.getId() == R.id.fab_training_sessions_main){
            Bundle b = new Bundle();
            b.putString("date",dateSelected);
            AddTrainingSessionFragment fragment = new AddTrainingSessionFragment();
            fragment.setArguments(b);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
