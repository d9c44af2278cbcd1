/*
 * Runs the live lap-timing screen for one training session. The adapter mirrors the students under
 * a Firebase reference as rows, and each row gets its own CountDownTimer that shows the running
 * lap time. Taps on a row record laps into lists held by that row's click listener; the first tap
 * on any row also starts the shared session timer and shows the end button. After
 * setTimerEnded(true), each row's next tap closes its record and copies it into shared maps keyed
 * by student ID; once every row has done this, a save dialog appears. saveResults writes the
 * session and each finished student's Results to Firebase, then opens ShowResultsFragment.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.Fragments.ShowResultsFragment;
import com.example.supermanoul.swimncoach.POJO.Results;
import com.example.supermanoul.swimncoach.POJO.Student;
import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.facebook.FacebookSdk;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * keys, items and studentsInTS are parallel lists, and the three child callbacks keep them at
 * matching indexes, so a position means the same student in all three.
 */
public class TrainingSessionSelectedAdapter extends RecyclerView.Adapter<TrainingSessionSelectedAdapter.ViewHolder> implements ChildEventListener {

    /**
     * With a 25 m pool and a 30000 ms lap, the pace is 30000*100/25 = 120000 ms per 100 m.
     */
    private static final int PACEPARAMETER = 100; //Usado para calcular el ritmo: Ritmo = Tiempo del último largo por cada 100 metros
    private DatabaseReference studentsReference;
    private List<Student> studentsInTS = new ArrayList<>();
    /*Array para meter los alumnos que se añaden en esta sesión de entrenamiento dada*/
    private ArrayList<String> keys = new ArrayList<>();
    /**
     * Raw snapshots in arrival order; getItemCount and the all-rows-finished check both use its
     * size.
     */
    private ArrayList<DataSnapshot> items = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Session-wide reference clock, started only once, by the first tap on any row.
     */
    private CountDownTimer timer;
    private TrainingSession trainingSession;

    /**
     * Shared by every row's click listener, so only the first tap on the whole screen starts the
     * session timer.
     */
    private boolean timerInit=false;
    /**
     * Once true, a row's next tap records its final lap instead of restarting the row timer.
     */
    private boolean timerEnded = false;

    /*Contador para controlar cuando se han acabado todos los timers*/
    private int nTimersFinished;


    private Context ctx;
    private Button endSessionButton;
    private FragmentManager fm;
    /*Estructura de mapas para almacenar todos los datos luego antes de guardarlos con los datos de cada swimmer*/
    private Map<String, ArrayList> results = new HashMap<>();
    /**
     * Per-lap times in seconds (ms divided by 1000), keyed by student ID like the other maps here.
     */
    private  Map<String, ArrayList> timesInMS = new HashMap<>();
    private  Map<String, ArrayList> paceInMS = new HashMap<>();
    /**
     * Sum of a student's recorded lap times in milliseconds.
     */
    private Map<String, Long> totalTimeInMs = new HashMap<>();
    /**
     * Mean pace in seconds per 100 m, computed when the student's final lap is recorded.
     */
    private Map<String, Double> averagePaceInMs = new HashMap<>();



    private DatabaseReference trainingSessionsReference;
    private DatabaseReference statsReference;
    private DatabaseReference statsReferenceALL;




    /**
     * The adapter registers itself as listener right away, so Firebase's onChildAdded calls, one
     * per existing student, fill the lists after construction.
     */
    public TrainingSessionSelectedAdapter(Context context, DatabaseReference ref, CountDownTimer timer, TrainingSession ts, Context ctx,
                                          Button endSessionButton, FragmentManager fm){
        this.keys = new ArrayList<String>();
        this.items = new ArrayList<DataSnapshot>();
        this.studentsReference = ref;
        this.inflater = LayoutInflater.from(context);
        this.studentsReference.addChildEventListener(this);
        this.timer = timer;
        this.trainingSession = ts;
        this.ctx = ctx;
        this.endSessionButton = endSessionButton;
        this.fm = fm;

        // Both stats fields come from the same getter; saveResults writes them under different
        // group children.
        this.statsReference =  ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsStatsReference();
        this.statsReferenceALL = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsStatsReference();
        this.trainingSessionsReference = ((Aplicacion)FacebookSdk.getApplicationContext()).getTrainingSessionsReference();
        this.nTimersFinished = 0;


    }


    @Override
    public TrainingSessionSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.student_ts_row, parent, false);
        return new TrainingSessionSelectedAdapter.ViewHolder(view);
    }

    /**
     * Pinta nuevos elementos en la pantalla
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(TrainingSessionSelectedAdapter.ViewHolder holder, final int position) {
        // getItem decodes the snapshot at this position again on every bind.
        Student student = getItem(position);
        holder.studentName.setText(student.getName());
        final String individualStudentID = student.getId();
        // Rows are rebound, for example after onChildChanged, and returning here keeps the running
        // timer and lap lists of the same student.
        if (individualStudentID.equals(holder.studentID)) {
            return; //La fila ya cuenta los largos de este alumno: se conservan
        }
        holder.studentID = individualStudentID;
        String lastLapString = FacebookSdk.getApplicationContext().getResources().getString(R.string.last_lap);
        String nLapsDistanceString = FacebookSdk.getApplicationContext().getResources().getString(R.string.n_laps_distance);
        holder.lastLapTime.setText(String.format(lastLapString, "00:00.0"));
        holder.nLapsDistance.setText(String.format(nLapsDistanceString, 0, 0));

        /* Obtengo la duración en milisegundos y el tamaño de la piscina de la sesión de entrenamiento */
        final int duration = trainingSession.getDuration()*60*1000;
        final int poolSize = trainingSession.getPoolSize();

        /*Arrays para controlar las cosas de cada stat */
        final ArrayList<String> individualResults = new ArrayList<String>();
        // These lists live in this bind call's closures, so each row builds its own record and
        // hands it to the shared maps only on its final tap.
        final ArrayList<Double> individualResultsInMs = new ArrayList<Double>();
        final ArrayList<Double> individualPaceInMs = new ArrayList<Double>();
        // One-element arrays let the anonymous timer and click listener change values the
        // enclosing method declared final.
        final Long[] individualTotalTimeInMs = new Long[1];
        final Double[] individualAveragePaceInMs = new Double[1];
        // Starting at -1 laps and -poolSize metres makes the first tap's onFinish show 0 laps and
        // 0 m, because that tap only starts the lap clock.
        final int[] nLapsDistance = {-1};
        final int [] individualTotalDistance = {-poolSize};

        // Ticks every 100 ms for the whole session duration, which matches the tenths shown by
        // formatTime.
        CountDownTimer cdt = new CountDownTimer(duration, 100){

            String timePerLap = "00:00.0";
            String paceString = "00:00.0";
            long localTime = 0;
            long totalTime = 0;
            long pace = 0;
            long totalPace = 0;




            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time since this row's timer last started, that is, the current lap so
                // far.
                localTime = duration - millisUntilFinished;
                timePerLap = formatTime(localTime);
                holder.lapTime.setText(timePerLap);



            }

            @Override
            public void onFinish() {
                // Runs both when a tap calls it directly and when Android calls it because the row
                // timer ran out, so both cases count a lap.
                individualTotalDistance[0] += poolSize;
                nLapsDistance[0]++;
                holder.nLapsDistance.setText(String.format(nLapsDistanceString, nLapsDistance[0], individualTotalDistance[0]));
                holder.lastLapTime.setText(String.format(lastLapString, timePerLap));
                individualResults.add(timePerLap);
                // Stored in seconds; the formatted string alongside keeps tenths only.
                individualResultsInMs.add(localTime/1000.0);
                totalTime += localTime;
                individualTotalTimeInMs[0] = totalTime;
                pace = localTime*PACEPARAMETER/poolSize;
                totalPace += pace;
                // Holds the summed pace in ms; the click handler divides by the lap count and by
                // 1000 to get the mean.
                individualAveragePaceInMs[0] = (double)totalPace;
                paceString = formatTime(pace);
                individualPaceInMs.add(pace/1000.0);



            }
        };


        /*Cada toque en la fila registra un largo del alumno y reinicia su contador*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            int ms=0;
            @Override
            public void onClick(View v) {
                // A student whose final lap is already recorded ignores further taps, so their
                // results cannot change.
                if (results.containsKey(individualStudentID)) {
                    return; //Este alumno ya ha registrado su último largo
                }
                // The first tap also opens this row's first lap: cdt has not run yet, so onFinish
                // below records a 0 ms lap.
                if(!timerInit) {
                    /*Iniciamos el contador de coundown de la sesion de entrenamiento, para tener un reloj de referencia*/
                    timer.start();
                    this.ms = (int)System.currentTimeMillis();
                    timerInit = true;
                    endSessionButton.setVisibility(View.VISIBLE);
                    endSessionButton.setEnabled(true);

                }
                int timerActual = (int)System.currentTimeMillis();
                int localTime = timerActual - ms;

                ms = timerActual;

                // onFinish is called by hand to record the lap shown so far; cancel then stops the
                // old countdown before start resets the lap clock to zero.
                cdt.onFinish();
                cdt.cancel();

                if(!timerEnded){
                    cdt.start();

                } else{       //Si la sesión de entrenamiento ya ha terminado se registra el último largo
                    nTimersFinished++;
                    // Drops the 0 ms entry that the row's first tap recorded, so the lists hold
                    // only real laps.
                    individualResults.remove(0);//Un largo que se cuela al principio, por el primer tap que inicia el timer
                    individualResultsInMs.remove(0);
                    individualPaceInMs.remove(0);
                    results.put(individualStudentID, individualResults);
                    timesInMS.put(individualStudentID, individualResultsInMs);
                    totalTimeInMs.put(individualStudentID, individualTotalTimeInMs[0]);
                    paceInMS.put(individualStudentID, individualPaceInMs);
                    // With summed pace 240000 ms over 2 laps, the mean is 240000/2/1000 = 120.0
                    // seconds per 100 m.
                    averagePaceInMs.put(individualStudentID, individualAveragePaceInMs[0]/individualPaceInMs.size()/1000.0);

                    // Finished rows are counted against the current number of students; a row
                    // never tapped after the end keeps this from being reached.
                    if(nTimersFinished == items.size()){ //Se han terminado todos los timers
                        showSaveDialog();
                    }


                }

            }
        });

        /*Cuando se le de al boton de acabar sesión, creo un dialog modal que pregunta si se quiere acabar la sesión
        *      y guardar los resultados*/
        endSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.ad_EndSession);
                builder.setMessage(R.string.ad_askEndAndSaveResults);
                builder.setCancelable(true);



                builder.setPositiveButton(
                        R.string.ad_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Saves whatever has been recorded; students without a final lap
                                // are skipped in saveResults.
                                saveResults();
                                dialog.cancel();
                                }
                            }
                );

                builder.setNegativeButton(
                        R.string.ad_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                );

                AlertDialog alert = builder.create();
                alert.show();
            }
        });







    }

    /**
     * Appends to all three parallel lists before notifying, so getItemCount already includes the
     * new row.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        this.items.add(dataSnapshot);
        this.keys.add(dataSnapshot.getKey());
        this.studentsInTS.add(dataSnapshot.getValue(Student.class));
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * A changed snapshot is matched by key; an unknown key is ignored.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        String key = dataSnapshot.getKey();
        int index = this.keys.indexOf(key);
        if (index != -1) {
            this.items.set(index, dataSnapshot);
            this.studentsInTS.set(index, dataSnapshot.getValue(Student.class));
            // The payload is unused by onBindViewHolder, which refreshes the name and then returns
            // early for the same student.
            notifyItemChanged(index, dataSnapshot.getValue(Student.class));
        }

    }

    /**
     * Removing at one index from all three lists keeps them aligned.
     */
    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        String key = dataSnapshot.getKey();
        int index = this.keys.indexOf(key);
        if (index != -1) {
            this.keys.remove(index);
            this.items.remove(index);
            this.studentsInTS.remove(index);
            notifyItemRemoved(index);
        }

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /*Cada alumno tiene su propio tipo de fila, para que su fila (con su contador y sus largos) no pase a otro alumno*/
    @Override
    public int getItemViewType(int position) {
        // Each student's key gives its own view type, so RecyclerView does not recycle one
        // student's row, with its timer and laps, for another student.
        return this.keys.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public DatabaseReference getRef(int pos) {
        return this.items.get(pos).getRef();
    }

    public Student getItem(int pos) {
        return this.items.get(pos).getValue(Student.class);
    }

    public List<Student> getStudentsInTS() {
        return studentsInTS;
    }

    /**
     * Swaps every '.' for ','; DecodeString turns every ',' back into '.', so a string that
     * already held ',' does not round-trip.
     */
    public static String EncodeString(String string) {
        return string.replace(".", ",");
    }

    public static String DecodeString(String string) {
        return string.replace(",", ".");
    }

    /*Tiempo en mm:ss.d (décimas), sin zona horaria y pasada la hora*/
    public static String formatTime(long ms) {
        // Minutes are not wrapped at 60, so time past an hour still shows: 75300 ms gives 1, 75 %
        // 60 = 15 and 753 % 10 = 3, which is "01:15.3".
        return String.format(Locale.US, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    /**
     * Only affects taps after this call; row timers already running keep going until each row is
     * tapped again.
     */
    public void setTimerEnded(boolean b) {
        this.timerEnded=b;
    }

    /**
     * Marks the session finished, stores it, writes one Results per finished student, and then
     * switches to the results screen.
     */
    public void saveResults(){

        ArrayList<String> individualResults = new ArrayList<String>();
        ArrayList<String> individualTimes = new ArrayList<String>();
        ArrayList<String> individualPaces = new ArrayList<String>();
        trainingSession.setFinished(true);

        // The session is stored both under its own group and under "ALL", with the same ID.
        DatabaseReference tsReference = this.trainingSessionsReference.child(trainingSession.getGroup()).child(trainingSession.getId());
        // setValue replaces the whole node, so the session is written before the per-student
        // "results" children added in the loop; the reverse order would erase them.
        tsReference.setValue(trainingSession);
        DatabaseReference tsReferenceALL = this.trainingSessionsReference.child("ALL").child(trainingSession.getId());
        tsReferenceALL.setValue(trainingSession);

        for(int i=0; i<this.keys.size(); i++ ) {
            String studentID = this.keys.get(i);
            // Index i in keys matches index i in items, so the name below belongs to this
            // studentID.
            if (!results.containsKey(studentID)) {
                continue; //Este alumno no ha terminado su último largo
            }
            String studentName = this.items.get(i).getValue(Student.class).getName();

            ArrayList studentTimeInString = results.get(studentID);
            ArrayList studentTimeInMs = timesInMS.get(studentID);
            ArrayList studentPaceInMs = paceInMS.get(studentID);
            long total_time = totalTimeInMs.get(studentID);
            // Whole minutes and seconds only, with no tenths.
            String total_time_string = String.format(Locale.US, "%02d:%02d", total_time / 60000, total_time / 1000 % 60);
            // Distance is counted from recorded laps, so the removed opening 0 ms lap adds no pool
            // length.
            int total_distance = studentTimeInString.size() * this.trainingSession.getPoolSize();
            double avgPaceInMs = averagePaceInMs.get(studentID);
            // Metres per second times 3.6 gives km/h: 100 m in 80 s gives 360/80 = 4.5.
            double avgSpeed = (total_distance*3.6) / (total_time /1000.0);
            Results resultsStudent = new Results(studentName, studentTimeInString, studentTimeInMs, studentPaceInMs, total_time/1000.0, total_distance,
                    total_time_string, avgPaceInMs, avgSpeed);

            /*Se guarda en los stats del alumno, dentro de su grupo*/
            DatabaseReference studentStatsReference = this.statsReference.child(studentID).child("groups").child(this.trainingSession.getGroup()).child(this.trainingSession.getId());
            // The session node is written first, because setValue on the parent afterwards would
            // remove the "results" child.
            studentStatsReference.setValue(this.trainingSession);
            studentStatsReference.child("results").setValue(resultsStudent);

            /*Se guarda también en el grupo ALL de los stats del alumno*/
            DatabaseReference studentStatsReferenceALL = this.statsReferenceALL.child(studentID).child("groups").child("ALL").child(trainingSession.getId());
            studentStatsReferenceALL.setValue(this.trainingSession);
            studentStatsReferenceALL.child("results").setValue(resultsStudent);

            // Also stores each result under the session itself, under both the group copy and the
            // "ALL" copy.
            tsReference.child("results").child(studentID).setValue(resultsStudent);

            tsReferenceALL.child("results").child(studentID).setValue(resultsStudent);


        }

        // The arguments tell ShowResultsFragment which session and group to load.
        Bundle b = new Bundle();
        b.putString("training_session_id", this.trainingSession.getId());
        b.putString("groupName", this.trainingSession.getGroup());

        ShowResultsFragment fragment = new ShowResultsFragment();
        fragment.setArguments(b);
        // Replaces the timing screen, so this adapter's rows are no longer shown after saving.
        FragmentTransaction ft = this.fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();


    }

    /*Método que crea un Dialog modal para comprobar si queremos guardar la sesión*/
    private void showSaveDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ctx);
        builder.setTitle(R.string.ad_sessionFinished);
        builder.setMessage(R.string.ad_saveResultsToDatabase);
        builder.setCancelable(true);



        builder.setPositiveButton(
                R.string.ad_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveResults();
                        dialog.cancel();
                    }
                }
        );

        builder.setNegativeButton(
                R.string.ad_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /*Este ViewHolder representa los datos a mostrar para cada alumno de la sesión de entrenamiento.*/
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView lapTime;
        TextView lastLapTime;
        TextView nLapsDistance;
        TextView studentName;
        /**
         * ID of the student whose timer this row holds; null until the first bind, and
         * onBindViewHolder compares it to skip rebuilding.
         */
        String studentID;


        public ViewHolder(View itemView){
            super(itemView);
            studentName   = (TextView) itemView.findViewById(R.id.studentTSName);
            lapTime     = (TextView) itemView.findViewById(R.id.time_per_lap);
            lastLapTime = (TextView) itemView.findViewById(R.id.last_lap_time);
            nLapsDistance   = (TextView) itemView.findViewById(R.id.n_laps_distance);


        }
    }
}
