/*
 * Lists every child of the given reference as a student name; in the tests that reference is the
 * NO_GROUP node. A tap copies the student into the chosen group's node, records the group under
 * the student's stats and then deletes the tapped snapshot's own node. The resulting remove event
 * takes the row out through the base class.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.POJO.Student;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;

/*Lista los alumnos sin grupo; al tocar uno pasa al grupo y sale de NO_GROUP*/
public class StudentsToSelectAdapter extends ChildEventAdapter<ChildEventAdapter.TextViewHolder> {

    private String groupName;

    public StudentsToSelectAdapter(Context context, DatabaseReference ref, String groupName, FragmentManager fm) {
        super(context, ref);
        this.groupName = groupName;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(inflater.inflate(R.layout.text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {
        holder.text.setText(getItem(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) { //La fila ya se está quitando
                    addStudentToGroup(position);
                }
            }
        });
    }

    /*Como AddStudentToGroupFragment.saveStudentToDatabase: el alumno en el grupo y el grupo en sus stats*/
    private void addStudentToGroup(int position) {
        Student student = getItem(position);
        // Aplicacion initialises the Facebook SDK with its own application context, and this cast
        // depends on that context being an Aplicacion.
        Aplicacion aplicacion = (Aplicacion) FacebookSdk.getApplicationContext();

        // Keyed by the student's id, so a repeated write overwrites the entry instead of adding a
        // second one.
        aplicacion.getStudentsReference().child(groupName).child(student.getId()).setValue(student);
        aplicacion.getStudentsStatsReference().child(student.getId()).child("groups").child(groupName)
                .setValue(new Group(groupName));
        // Deleting the source node fires onChildRemoved, which drops the row. A later tap on the
        // same view then gets NO_POSITION and writes nothing.
        this.items.get(position).getRef().setValue(null);
    }

    public Student getItem(int pos) {
        return this.items.get(pos).getValue(Student.class);
    }
}
