/*
 * Stand-in de Firebase Auth, que no se sirve en los registros de paquetes: cuentas en memoria, sin servidor.
 * Crear una cuenta inicia sesión con ella; un email ya registrado hace fallar la tarea. No se envía correo.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Set<String> emails = new HashSet<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!emails.add(email.toLowerCase(Locale.ROOT))) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void sendPasswordResetEmail(String email) {
    }

    public void signOut() {
        currentUser = null;
    }
}
