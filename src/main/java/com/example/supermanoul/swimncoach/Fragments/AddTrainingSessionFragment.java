/*
 * A form for scheduling a training session for one group: date and time come from picker dialogs,
 * pool length and duration are typed in, and the group is chosen from a spinner. The fragment
 * listens to the groups node and keeps two index-aligned lists, keys for the spinner labels and
 * items for the matching snapshots, skipping the ALL and NO_GROUP nodes; the listener is removed
 * in onDestroyView. A shared TextWatcher re-checks the fields so saving is enabled only for
 * well-formed input. Saving writes the same TrainingSession under the chosen group and under ALL,
 * keyed by date and time, and then pops the screen.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.facebook.FacebookSdk;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddTrainingSessionFragment extends Fragment implements ChildEventListener,AdapterView.OnItemSelectedListener,View.OnClickListener {
    private View addTSFragmentLayout;

    private DatePickerDialog dateDialog;
    private Spinner groupSpinner;
    private EditText dateEditText,timeEditText,poolLengthEditText,durationEditText;
    private Button deleteSessionButton, saveButton;
    private TimePickerDialog timeDialog;
    private SimpleDateFormat dateFormatter, timeFormatter;
    private ArrayAdapter<String> adapter;
    private DatabaseReference groupsReference;
    /**
     * keys and items stay index-aligned: spinner position i shows keys.get(i), and its snapshot is
     * items.get(i).
     */
    private ArrayList<String> keys =new ArrayList<>();
    private ArrayList<DataSnapshot> items = new ArrayList<>();
    /**
     * Set only by onItemSelected; it stays "" until the spinner reports a selection.
     */
    private String groupSelected="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        addTSFragmentLayout = inflater.inflate(R.layout.fragment_add_training_session, container, false);

        ((MainActivity) getActivity())
                .setActionBarTitle(getActivity().getString(R.string.fragment_title_addTrainingSession));
        groupSpinner = (Spinner) addTSFragmentLayout.findViewById(R.id.spinnerGroupTS);
        dateEditText = (EditText) addTSFragmentLayout.findViewById(R.id.editTextDateTS);
        timeEditText = (EditText) addTSFragmentLayout.findViewById(R.id.editTextTimeTS);
        poolLengthEditText = (EditText) addTSFragmentLayout.findViewById(R.id.editTextPoolLengthTS);
        durationEditText = (EditText) addTSFragmentLayout.findViewById(R.id.editTextDurationTS);
        deleteSessionButton = (Button) addTSFragmentLayout.findViewById(R.id.deleteSessionButton);
        saveButton = (Button) addTSFragmentLayout.findViewById(R.id.saveSessionButton);
        Bundle bundle = this.getArguments();
        // A "date" argument pre-fills the date field; the save check later requires that text to
        // be exactly 10 characters.
        if(bundle!=null){
            dateEditText.setText(bundle.getString("date"));
        }
        groupsReference =((Aplicacion) FacebookSdk.getApplicationContext()).getGroupsReference();
        // Firebase replays each existing child through onChildAdded and then reports later
        // additions, so the spinner fills as the groups arrive.
        groupsReference.addChildEventListener(this);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,keys);
        groupSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setOnItemSelectedListener(this);

        dateEditText.setOnClickListener(this);
        dateEditText.addTextChangedListener(tw);
        timeEditText.setOnClickListener(this);
        timeEditText.addTextChangedListener(tw);
        poolLengthEditText.setOnClickListener(this);
        poolLengthEditText.addTextChangedListener(tw);
        durationEditText.setOnClickListener(this);
        durationEditText.addTextChangedListener(tw);

        saveButton.setOnClickListener(this);
        deleteSessionButton.setOnClickListener(this);

        // "dd-MM-yyyy" produces 10 characters and "HH:mm" produces 5, which are the exact lengths
        // checkFieldsForEmptyValues demands.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

        // Both dialogs are built once here, seeded with the current date and time; clicks only
        // show them.
        setDateTimeField();
        checkFieldsForEmptyValues();

        return addTSFragmentLayout;
    }


    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
        // The two aggregate nodes ALL and NO_GROUP never become spinner choices; every other group
        // key is appended to both lists, and the spinner is refreshed.
        if(!dataSnapshot.getKey().equals("ALL")&&!dataSnapshot.getKey().equals("NO_GROUP")) {
            items.add(dataSnapshot);
            keys.add(dataSnapshot.getKey());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
        String key = dataSnapshot.getKey();

        // Looks up by key because keys and items share indices; a key not in the list, such as a
        // change to ALL or NO_GROUP, gives -1 and is ignored. The spinner is not refreshed because
        // its label, the key, has not changed.
        int index = keys.indexOf(key);
        if (index != -1) {
            items.set(index, dataSnapshot);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        String key = dataSnapshot.getKey();

        // Removing from both lists at the same index keeps them aligned; removing B from [A, B, C]
        // leaves [A, C] in both lists.
        int index = keys.indexOf(key);
        if (index != -1) {
            keys.remove(index);
            items.remove(index);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener together with the view, so no callback reaches the lists or the
        // adapter after the layout is gone; a new view registers again in onCreateView.
        groupsReference.removeEventListener(this);
    }

    /**
     * Returns the database reference of the group at a spinner position; a position outside
     * 0..size-1 throws IndexOutOfBoundsException.
     */
    public DatabaseReference getRef(int position) {
        return items.get(position).getRef();
    }

    /**
     * Deserialises the snapshot at that position into a Group.
     */
    public Group getItem(int position) {
        return items.get(position).getValue(Group.class);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // Stores the label text, which is the group key, and saveTrainingSession later uses it as
        // a path segment.
        groupSelected = parent.getItemAtPosition(pos).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    private void setDateTimeField() {

        Calendar newCalendar = Calendar.getInstance();
        dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker's monthOfYear is zero-based like Calendar.MONTH, so it is passed
                // through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                dateEditText.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The time dialog opens at the current hour and minute, in 24-hour mode because of the
        // final true.
        timeDialog = new TimePickerDialog(this.getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                Calendar newTime = Calendar.getInstance();
                // Only hour and minute matter because timeFormatter prints HH:mm, and the zeroed
                // date parts are never shown; for example, 9 and 5 become "09:05".
                newTime.set(0, 0, 0 , selectedHour, selectedMinute);
                timeEditText.setText(timeFormatter.format(newTime.getTime()));
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity; clicks on the pool length and duration fields match no
        // branch and do nothing here.
        if(v == dateEditText) {
            dateDialog.show();
        } else if(v == timeEditText) {
            timeDialog.show();
        }else if(v == deleteSessionButton){
            // The deleteSessionButton branch leaves the screen without writing anything.
            getFragmentManager().popBackStackImmediate();
        }else if(v == saveButton){
            // The save runs before the pop, while the field views can still be read.
            saveTrainingSession();
            getFragmentManager().popBackStackImmediate();
        }
    }

    private TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            checkFieldsForEmptyValues();
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };


    /**
     * Every condition must hold for saving to be enabled: the date is exactly 10 characters
     * (dd-MM-yyyy is 2+1+2+1+4), the time exactly 5, pool length and duration each 1 to 3
     * characters, and the group is non-empty. Only lengths are checked here, not the content.
     */
    private void checkFieldsForEmptyValues() {
        Button b = (Button) addTSFragmentLayout.findViewById(R.id.saveSessionButton);
        String s1 = dateEditText.getText().toString();
        String s2 = timeEditText.getText().toString();
        String s3 = poolLengthEditText.getText().toString();
        String s4 = durationEditText.getText().toString();
        String s5 = groupSelected;

        if (s1.length()!=10||s2.length()!=5||s3.length()>3||s3.length()<1||s4.length()>3||s4.length()<1||s5==null||s5.length()==0) {
            b.setEnabled(false);
            b.setAlpha((float) 0.5);
        } else {
            b.setEnabled(true);
            b.setAlpha((float) 1);
        }
    }

    private void saveTrainingSession(){
        String dateEditTextVar=dateEditText.getText().toString();
        String timeEditTextVar=timeEditText.getText().toString();
        String poolLengthEditTextVar=poolLengthEditText.getText().toString();
        String durationEditTextVar=durationEditText.getText().toString();
        String groupSelectedVar=groupSelected;
        // The session id joins date and time with "_", giving the form dd-MM-yyyy_HH:mm, so a
        // second session saved for the same group at the same date and time overwrites the first
        // at both paths.
        String sessionId=dateEditTextVar+"_"+timeEditTextVar;
        DatabaseReference TSreference;
        DatabaseReference TSreference2;
        // The same TrainingSession is written under the chosen group and under ALL as two separate
        // writes. Pool length and duration have at most 3 characters, so the parsed values fit
        // easily in an int.
        TSreference = ((Aplicacion) FacebookSdk.getApplicationContext()).getTrainingSessionsReference()
                .child(groupSelected)
                .child(sessionId);
        TSreference2 = ((Aplicacion) FacebookSdk.getApplicationContext()).getTrainingSessionsReference()
                .child("ALL")
                .child(sessionId);
        TSreference.setValue(new TrainingSession(sessionId,dateEditTextVar,timeEditTextVar,groupSelectedVar,Integer.parseInt(poolLengthEditTextVar),Integer.parseInt(durationEditTextVar),false));
        TSreference2.setValue(new TrainingSession(sessionId,dateEditTextVar,timeEditTextVar,groupSelectedVar,Integer.parseInt(poolLengthEditTextVar),Integer.parseInt(durationEditTextVar),false));
    }
}
