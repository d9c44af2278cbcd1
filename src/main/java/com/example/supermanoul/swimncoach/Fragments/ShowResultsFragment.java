/*
 * Lists the results recorded for one training session, identified by the "training_session_id"
 * argument. A header shows the group name and the first two parts of that id. The rows come from a
 * ResultsAdapter bound to the session's "results" child under the "ALL" sessions node.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.example.supermanoul.swimncoach.adapters.ResultsAdapter;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;

public class ShowResultsFragment extends Fragment {

    private DatabaseReference resultsReference;

    private RecyclerView recyclerViewResults;

    private RecyclerView.Adapter adapterResults;

    private RecyclerView.LayoutManager layoutManagerResults;

    private Bundle bundle;
    /**
     * Both default to empty strings when the fragment has no arguments.
     */
    private String trainingSessionID = "", groupName = "";

    private TextView groupNameTV, dateTV;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View resultsFragmentLayout = inflater.inflate(R.layout.fragment_show_results, container, false);

        recyclerViewResults = (RecyclerView) resultsFragmentLayout.findViewById(R.id.recycler_view_results);
        recyclerViewResults.setHasFixedSize(true);

        layoutManagerResults = new LinearLayoutManager(getActivity());
        recyclerViewResults.setLayoutManager(layoutManagerResults);

        bundle = getArguments();
        if (bundle != null) {
            trainingSessionID = bundle.getString("training_session_id");
            groupName = bundle.getString("groupName");
        }

        groupNameTV = (TextView) resultsFragmentLayout.findViewById(R.id.groupNameResults);
        dateTV = (TextView) resultsFragmentLayout.findViewById(R.id.dateTSResults);

        groupNameTV.setText(String.format(getActivity().getString(R.string.ts_groupName) ,groupName));
        // The id is expected to hold at least one underscore. Its first two pieces are shown
        // joined by a comma, so "a_b_c" displays as "a, b".
        String[] parts = trainingSessionID.split("_");
        dateTV.setText(parts[0] + ", " + parts[1]);

        // The path runs from the training sessions root to "ALL", then to the session id, then to
        // "results".
        resultsReference = ((Aplicacion)FacebookSdk.getApplicationContext()).getTrainingSessionsReference().child("ALL").child(trainingSessionID).child("results");

        adapterResults = new ResultsAdapter(getActivity(), resultsReference);

        recyclerViewResults.setAdapter(adapterResults);

        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getString(R.string.fragment_title_results));

        return resultsFragmentLayout;
    }
}
