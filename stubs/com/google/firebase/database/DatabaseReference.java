/*
 * Stand-in de Firebase Realtime Database: una ruta dentro de la base de datos en memoria de FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Adds the string as one key; Firebase splits slashes into levels.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(pathString);
        return new DatabaseReference(database, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /*Guarda las propiedades del objeto como nodos hijos, sustituyendo lo que hubiera; null borra el nodo*/
    public void setValue(Object value) {
        database.setValue(path, value);
    }

    /*Primero informa de cada hijo que ya existe y luego de cada cambio por debajo de ellos*/
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }
}
