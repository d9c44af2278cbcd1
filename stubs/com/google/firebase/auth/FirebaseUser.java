/*
 * Stand-in de Firebase Auth: la cuenta con la que se ha iniciado sesión.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
