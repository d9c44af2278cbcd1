/*
 * Shows the stored groups in a vertical list and lets the coach create a new one. onCreateView
 * wires a GroupsAdapter to the groups root reference and hooks the floating button to onClick,
 * which opens a name dialog. The dialog's save button stays disabled until a text watcher accepts
 * the typed name. Saving writes a Group under a child keyed by that name, shows a snackbar, and
 * replaces the current fragment with AddStudentToGroupFragment, passing the name as the
 * "groupName" argument.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.example.supermanoul.swimncoach.adapters.GroupsAdapter;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;

public class GroupsFragment extends Fragment implements View.OnClickListener {

    /**
     * Resolved when the fragment instance is constructed, by casting the application context held
     * by the Facebook SDK to Aplicacion; the cast requires that context to be an Aplicacion
     * instance.
     */
    private DatabaseReference groupsReference = ((Aplicacion)FacebookSdk.getApplicationContext()).getGroupsReference();

    private RecyclerView recyclerViewGroups;

    private RecyclerView.Adapter adapterGroups;

    private RecyclerView.LayoutManager layoutManagerGroups;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View groupsFragmentLayout = inflater.inflate(R.layout.fragment_groups, container, false);

        recyclerViewGroups = (RecyclerView) groupsFragmentLayout.findViewById(R.id.recycler_view_groups);
        recyclerViewGroups.setHasFixedSize(true);
        layoutManagerGroups = new LinearLayoutManager(getActivity());
        recyclerViewGroups.setLayoutManager(layoutManagerGroups);

        // The adapter is built fresh on each onCreateView, so coming back to this screen through
        // the back stack rebuilds the list from the groups root.
        adapterGroups = new GroupsAdapter(getActivity(), groupsReference);
        recyclerViewGroups.setAdapter(adapterGroups);

        FloatingActionButton fabGroups = (FloatingActionButton) groupsFragmentLayout.findViewById(R.id.fab_groups);
        // Raised above its siblings so the list rows cannot draw over the button.
        fabGroups.bringToFront();
        fabGroups.setOnClickListener(this);

        ((MainActivity) getActivity()).setActionBarTitle(getActivity().getString(R.string.fragment_title_groups));

        return groupsFragmentLayout;
    }

    public void onClick(final View v){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A single-line plain-text field created in code and used as the dialog's whole content
        // view.
        final EditText edittext = new EditText(getActivity());
        edittext.setMaxLines(1);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setMessage(R.string.ad_textNewGroup);
        builder.setTitle(R.string.ad_newGroup);

        builder.setView(edittext);

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Read at click time. The save button can only be clicked while the watcher
                // accepts this exact text, because any edit that makes it invalid disables the
                // button again.
                String EditTextValue = edittext.getText().toString();

                // Passing group name to add students to fragment
                Bundle b = new Bundle();
                b.putString("groupName",EditTextValue);

                AddStudentToGroupFragment fragment = new AddStudentToGroupFragment();
                fragment.setArguments(b);

                // Pushing group name to firebase
                DatabaseReference groupsReference = ((Aplicacion)FacebookSdk.getApplicationContext()).getGroupsReference().child(EditTextValue);
                groupsReference.setValue(new Group(EditTextValue));

                // Anchored to the floating button that opened the dialog.
                Snackbar snackbar = Snackbar.make(v, R.string.group_created, Snackbar.LENGTH_LONG);
                snackbar.show();

                // Moving to add group fragment
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                // Added to the back stack so Back returns from the student picker to this list.
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        // show() creates the dialog's buttons, and getButton only returns them after this call, so
        // the initial disable has to follow it.
        final AlertDialog alert = builder.show();

        // Starts disabled because the field is empty and the watcher only runs on later edits.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edittext.getText().toString();
                //ALL y NO_GROUP ya son nodos de la app, y una clave de Firebase no admite . # $ [ ] ni /
                if (!name.equals("") && !name.equals("ALL") && !name.equals("NO_GROUP") && !name.matches(".*[.#$\\[\\]/].*")) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        };
        edittext.addTextChangedListener(tw);

    }


}
