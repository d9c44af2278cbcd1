/*
 * Draws one row per child under the given results node. Each snapshot is mapped to Results, and
 * the row shows the student's name and a results_row summary. No child is filtered out, and rows
 * have no tap action.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.POJO.Results;
import com.example.supermanoul.swimncoach.R;
import com.google.firebase.database.DatabaseReference;

/*Lista los resultados de cada alumno en una sesión de entrenamiento*/
public class ResultsAdapter extends ChildEventAdapter<ResultsAdapter.ViewHolder> {

    public ResultsAdapter(Context context, DatabaseReference ref) {
        super(context, ref);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.results_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Results results = this.items.get(position).getValue(Results.class);
        holder.studentName.setText(results.getStudentName());
        // The arguments, in order, are: the lap count (the size of times), the total distance, the
        // time string, the average pace and the average speed. In the tests a row begins "2 laps,
        // 50 m in 01:05".
        holder.details.setText(ctx.getString(R.string.results_row, results.getTimes().size(), results.getTotalDistance(),
                results.getTotalTimeString(), results.getAveragePace(), results.getAverageSpeed()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView studentName;
        TextView details;

        public ViewHolder(View itemView) {
            super(itemView);
            studentName = (TextView) itemView.findViewById(R.id.resultsStudentName);
            details = (TextView) itemView.findViewById(R.id.resultsDetails);
        }
    }
}
