/*
 * Stand-in de Firebase Realtime Database, que no se sirve en los registros de paquetes: una base de datos
 * en memoria. Guarda un árbol de nodos (mapas ordenados por clave y hojas), que cada escritura sustituye
 * por una copia, y entrega los eventos de los hijos en el hilo principal, como el cliente real.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static FirebaseDatabase instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /*Sustituye el nodo de la ruta; un valor nulo lo borra. Los eventos salen después, por el Handler*/
    synchronized void setValue(List<String> path, Object value) {
        root = put(root, path, 0, tree(MAPPER.convertValue(value, Object.class)));
        final Object state = root;
        handler.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.deliver(state);
            }
        });
    }

    synchronized void addListener(DatabaseReference ref, ChildEventListener childEventListener) {
        final Listener listener = new Listener(ref, childEventListener);
        listeners.add(listener);
        final Object state = root;
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.deliver(state);
            }
        });
    }

    synchronized void removeListener(DatabaseReference ref, ChildEventListener childEventListener) {
        listeners.removeIf(listener -> listener.ref.path.equals(ref.path) && listener.childEventListener == childEventListener);
    }

    /*Mapas en orden de clave, sin nulos ni nodos vacíos, como los guarda Firebase*/
    @SuppressWarnings("unchecked")
    private static Object tree(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        // Plain string order; Firebase puts integer-like keys first, numerically.
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            Object child = tree(entry.getValue());
            if (child != null) {
                node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object state, List<String> path) {
        for (String key : path) {
            state = state instanceof Map ? ((Map<String, Object>) state).get(key) : null;
        }
        return state instanceof Map ? (Map<String, Object>) state : Collections.<String, Object>emptyMap();
    }

    /*Un ChildEventListener con los hijos que ya conoce: cada estado nuevo se compara con ellos*/
    private static class Listener {
        private final DatabaseReference ref;
        private final ChildEventListener childEventListener;
        private Map<String, Object> seen = Collections.emptyMap();

        Listener(DatabaseReference ref, ChildEventListener childEventListener) {
            this.ref = ref;
            this.childEventListener = childEventListener;
        }

        void deliver(Object state) {
            Map<String, Object> old = seen;
            seen = children(state, ref.path);
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!seen.containsKey(entry.getKey())) {
                    childEventListener.onChildRemoved(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
                }
            }
            String previousChildKey = null;
            for (Map.Entry<String, Object> entry : seen.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                Object before = old.get(entry.getKey());
                if (before == null) {
                    childEventListener.onChildAdded(snapshot, previousChildKey);
                } else if (!before.equals(entry.getValue())) {
                    childEventListener.onChildChanged(snapshot, previousChildKey);
                }
                previousChildKey = entry.getKey();
            }
        }
    }
}
