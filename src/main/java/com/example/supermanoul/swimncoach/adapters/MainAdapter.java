/*
 * Lists the sessions under the given reference whose date equals the given string and draws each
 * one as a single formatted line. A tap reads the session at the row's current position. A
 * finished session opens ShowResultsFragment with its id and group. Otherwise
 * TrainingSessionSelectedFragment opens with every field the live session needs, each under its
 * own bundle key.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.example.supermanoul.swimncoach.Fragments.ShowResultsFragment;
import com.example.supermanoul.swimncoach.Fragments.TrainingSessionSelectedFragment;
import com.example.supermanoul.swimncoach.POJO.TrainingSession;
import com.example.supermanoul.swimncoach.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

/*Lista las sesiones de entrenamiento del día elegido en el calendario (dd-MM-yyyy)*/
public class MainAdapter extends ChildEventAdapter<ChildEventAdapter.TextViewHolder> {

    /**
     * Compared as an exact string with TrainingSession.getDate, so both must use the same format,
     * such as the dd-MM-yyyy text the tests produce.
     */
    private String date;

    public MainAdapter(Context context, DatabaseReference ref, String date) {
        super(context, ref);
        this.date = date;
    }

    @Override
    protected boolean isListed(DataSnapshot dataSnapshot) {
        // A session with no date is not listed, because equals(null) returns false.
        return date.equals(dataSnapshot.getValue(TrainingSession.class).getDate());
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(inflater.inflate(R.layout.text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {
        TrainingSession ts = getItem(position);
        // ts_row receives time, group, pool size and duration, in that order.
        holder.text.setText(ctx.getString(R.string.ts_row, ts.getTime(), ts.getGroup(), ts.getPoolSize(), ts.getDuration()));

        /*Una sesión terminada abre sus resultados; si no, empieza la sesión en directo*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingSession ts = getItem(holder.getAdapterPosition());
                Bundle b = new Bundle();
                if (ts.isFinished()) {
                    b.putString("training_session_id", ts.getId());
                    b.putString("groupName", ts.getGroup());
                    openFragment(new ShowResultsFragment(), b);
                } else {
                    // The two screens expect different keys for the id: training_session_id for
                    // results and id for the live session.
                    b.putString("id", ts.getId());
                    b.putString("date", ts.getDate());
                    b.putString("time", ts.getTime());
                    b.putString("groupName", ts.getGroup());
                    // The pool size is passed under the key poolLength.
                    b.putInt("poolLength", ts.getPoolSize());
                    b.putInt("duration", ts.getDuration());
                    openFragment(new TrainingSessionSelectedFragment(), b);
                }
            }
        });
    }

    public TrainingSession getItem(int pos) {
        return this.items.get(pos).getValue(TrainingSession.class);
    }
}
