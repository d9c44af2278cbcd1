/*
 * Stand-in de Firebase: las apps del proyecto, por nombre. La app por defecto existe siempre, como en un
 * dispositivo; cada app tiene su propia sesión de FirebaseAuth.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static final Map<String, FirebaseApp> apps = new HashMap<>();

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /**
     * Creates the default app; Firebase throws if never initialized.
     */
    public static FirebaseApp getInstance() {
        return initializeApp(null, new FirebaseOptions(), "[DEFAULT]");
    }

    /*Devuelve la app con ese nombre, y la crea con esas opciones si aún no existe*/
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (!apps.containsKey(name)) {
            apps.put(name, new FirebaseApp(options));
        }
        return apps.get(name);
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
