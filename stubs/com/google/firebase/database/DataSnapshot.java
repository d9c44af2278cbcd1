/*
 * Stand-in de Firebase Realtime Database: el contenido de un nodo en el momento de un evento.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    /*Convierte el nodo en la clase pedida; las propiedades que la clase no tiene se ignoran*/
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
