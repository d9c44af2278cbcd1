/*
 * Shows each child of the groups node except the two reserved keys, turning each snapshot into a
 * Group when the row is bound. A tap reads the group at the holder's current position and opens
 * AddStudentToGroupFragment, passing the group's name under groupName.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.example.supermanoul.swimncoach.Fragments.AddStudentToGroupFragment;
import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

/*Lista los grupos del entrenador; al tocar uno se abre la pantalla para añadirle alumnos*/
public class GroupsAdapter extends ChildEventAdapter<ChildEventAdapter.TextViewHolder> {

    public GroupsAdapter(Context context, DatabaseReference ref) {
        super(context, ref);
    }

    @Override
    protected boolean isListed(DataSnapshot dataSnapshot) {
        // ALL and NO_GROUP are keys for every student and for students without a group, not real
        // groups. The groups test writes a NO_GROUP group and still expects only one row.
        return !dataSnapshot.getKey().equals("ALL") && !dataSnapshot.getKey().equals("NO_GROUP");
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
                Bundle b = new Bundle();
                // The position is read at click time because rows above may have been added or
                // removed since binding.
                b.putString("groupName", getItem(holder.getAdapterPosition()).getName());
                openFragment(new AddStudentToGroupFragment(), b);
            }
        });
    }

    public Group getItem(int pos) {
        return this.items.get(pos).getValue(Group.class);
    }
}
