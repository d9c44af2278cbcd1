/*
 * Runs a selected training session: it rebuilds a TrainingSession from the arguments, shows its
 * group, date, time and duration, and lists the group's students through
 * TrainingSessionSelectedAdapter. A CountDownTimer sized to the duration is created here but not
 * started. The timer is handed to the adapter together with the session, the end button and the
 * fragment manager. Its callbacks write the remaining time into countdownTextView and tell the
 * adapter when time is up. Rows can be reordered by dragging up or down.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.example.supermanoul.swimncoach.adapters.TrainingSessionSelectedAdapter;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainingSessionSelectedFragment extends Fragment {

    private DatabaseReference studentsReference;
    private RecyclerView TSselectedRecyclerView;
    private TrainingSessionSelectedAdapter adapterTS;
    private TrainingSession trainingSession;
    private List<TrainingSession> trainingSessions = Collections.emptyList();
    private RecyclerView.LayoutManager layoutManagerTSSelected;
    private Bundle bundle;
    /**
     * Both stay 0 when the fragment has no arguments, which also makes the timer length 0.
     */
    private int poolLength, duration;
    private TextView countdownTextView, dateAndTimeTextView, groupNameTextView;
    private String id, date, time, groupName;
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<DataSnapshot> items = new ArrayList<>();
    private CountDownTimer timer;
    private Button endSessionButton;
    private String timeRemaining = "";
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View trainingSessionSelectedLayout = inflater.inflate(R.layout.fragment_training_session_selected, container, false);

        bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            date = bundle.getString("date");
            time = bundle.getString("time");
            groupName = bundle.getString("groupName");
            poolLength = bundle.getInt("poolLength");
            duration = bundle.getInt("duration");
            // The last constructor argument is always false here.
            trainingSession = new TrainingSession(id, date, time, groupName, poolLength, duration, false);

        }

        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_title_trainingSessionSelected));

        // Must run before the adapter is built, because the adapter constructor receives timer.
        // The timer's callbacks read countdownTextView and adapterTS only when they fire, so it is
        // enough that those fields are assigned further down.
        setUpTimer();

        endSessionButton = (Button) trainingSessionSelectedLayout.findViewById(R.id.endSessionButton);
        groupNameTextView = (TextView) trainingSessionSelectedLayout.findViewById(R.id.groupNameTSSelectedTextView);
        countdownTextView = (TextView) trainingSessionSelectedLayout.findViewById(R.id.countdownTimeTextView);
        dateAndTimeTextView = (TextView) trainingSessionSelectedLayout.findViewById(R.id.dateAndTimeTSSelectedTextView);
        TSselectedRecyclerView = (RecyclerView) trainingSessionSelectedLayout.findViewById(R.id.recycler_view_ts_selected);
        TSselectedRecyclerView.setHasFixedSize(true);

        layoutManagerTSSelected = new LinearLayoutManager(getActivity());
        TSselectedRecyclerView.setLayoutManager(layoutManagerTSSelected);

        // Students are read from the child keyed by the group name, so the list covers only this
        // session's group.
        studentsReference = ((Aplicacion)FacebookSdk.getApplicationContext()).getStudentsReference().child(groupName);

        adapterTS = new TrainingSessionSelectedAdapter(getActivity(), studentsReference, timer, trainingSession, getActivity(), endSessionButton, getFragmentManager());
        TSselectedRecyclerView.setAdapter(adapterTS);

        setUpItemTouchHelper();

        final String groupNameString = FacebookSdk.getApplicationContext().getResources().getString(R.string.ts_groupName);
        groupNameTextView.setText(String.format(groupNameString,groupName ));
        dateAndTimeTextView.setText(date + ", " + time + "h");
        // Before any tick, the label shows whole minutes padded to two digits: duration 5 gives
        // "05:00" and 45 gives "45:00".
        if(duration < 10){
            countdownTextView.setText("0"+Integer.toString(duration)+":00");
        }else{
            countdownTextView.setText(Integer.toString(duration)+":00");

        }

        return trainingSessionSelectedLayout;
    }

    private void setUpItemTouchHelper(){
        ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // get the viewHolder's and target's positions in your adapter data, swap them
                Collections.swap(adapterTS.getStudentsInTS(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // and notify the adapter that its dataset has changed
                adapterTS.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
            //defines the enabled move directions in each state (idle, swiping, dragging).
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed up and down. Swipe flags are 0, so no swipe is enabled and
                // onSwiped is not reached.
                int _dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(_dragFlags, 0);
            }
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
        ith.attachToRecyclerView(TSselectedRecyclerView);
    }

    private void setUpTimer(){
        // The length is the duration in minutes converted to milliseconds, so 45 gives 45*60*1000
        // = 2,700,000. The timer ticks every 100 ms.
        timer = new CountDownTimer(duration*60*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownTextView.setText(TrainingSessionSelectedAdapter.formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // CountDownTimer does not guarantee an onTick at zero, so the final text is
                // written here after the adapter is told the timer has ended.
                adapterTS.setTimerEnded(true);
                System.out.println("TIMER FINALIZADO");
                countdownTextView.setText("00:00.0");
            }
        };
    }

    }
