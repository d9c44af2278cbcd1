/*
 * Stand-in de Firebase Auth, que no se sirve en los registros de paquetes: cuentas en memoria, sin servidor.
 * Las cuentas son del proyecto; cada FirebaseApp tiene su propia sesión. Crear una cuenta inicia sesión con
 * ella en esa app; un email ya registrado hace fallar la tarea. No se envía correo.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static final Map<FirebaseApp, FirebaseAuth> instances = new HashMap<>();

    private static final Set<String> emails = new HashSet<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (!instances.containsKey(app)) {
            instances.put(app, new FirebaseAuth());
        }
        return instances.get(app);
    }

    /**
     * Ignores the password; Firebase rejects weak ones.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (emails) {
            if (!emails.add(email.toLowerCase(Locale.ROOT))) {
                return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
            }
        }
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Sends nothing, unlike Firebase, which emails a reset link.
     */
    public void sendPasswordResetEmail(String email) {
    }

    public void signOut() {
        currentUser = null;
    }
}
