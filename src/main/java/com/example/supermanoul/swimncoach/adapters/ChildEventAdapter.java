/*
 * Keeps a RecyclerView in step with the children of one database node. The constructor registers
 * the adapter as the node's listener. Each added child that passes isListed is appended to two
 * parallel lists, and change and remove events find the row by key and update it. Subclasses
 * supply the view holder, the binding and an optional filter, and they reuse openFragment to
 * navigate on taps. Row positions are indexes into both lists.
 */
package com.example.supermanoul.swimncoach.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.supermanoul.swimncoach.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/*Adaptador que escucha los hijos de una referencia y guarda sus claves y snapshots, como TrainingSessionSelectedAdapter*/
public abstract class ChildEventAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ChildEventListener {

    /**
     * Parallel to items: keys.get(i) is the key of items.get(i), and both lists grow and shrink
     * together.
     */
    protected ArrayList<String> keys = new ArrayList<>();
    protected ArrayList<DataSnapshot> items = new ArrayList<>();
    protected Context ctx;
    protected LayoutInflater inflater;

    public ChildEventAdapter(Context context, DatabaseReference ref) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
        // Listening starts as soon as the adapter is built. The shown code never removes this
        // listener.
        ref.addChildEventListener(this);
    }

    /*Indica si un hijo entra en la lista: por defecto, todos*/
    protected boolean isListed(DataSnapshot dataSnapshot) {
        return true;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        if (isListed(dataSnapshot)) {
            this.items.add(dataSnapshot);
            this.keys.add(dataSnapshot.getKey());
            // The new row is the last one, so its index is the new size minus one.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        // Looks the child up by key. A child that was filtered out when it was added has no index,
        // so the change is ignored and the child never appears, even if it would now pass
        // isListed.
        int index = this.keys.indexOf(dataSnapshot.getKey());
        if (index != -1) {
            this.items.set(index, dataSnapshot);
            notifyItemChanged(index);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        int index = this.keys.indexOf(dataSnapshot.getKey());
        if (index != -1) {
            // Both lists drop the same index so they stay aligned.
            this.keys.remove(index);
            this.items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Order changes are not reflected, so rows keep the order in which they were added.
     */
    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /*Abre un fragment en fragment_container y lo añade a la pila de atrás, como hacen los fragments*/
    protected void openFragment(Fragment fragment, Bundle b) {
        // The arguments must be set before the transaction attaches the fragment.
        fragment.setArguments(b);
        // ctx must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentTransaction ft = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /*Fila de una sola línea de texto (text_row)*/
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must itself be a TextView.
            text = (TextView) itemView;
        }
    }
}
