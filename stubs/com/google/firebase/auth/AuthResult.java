/*
 * Stand-in de Firebase Auth: el resultado de crear una cuenta.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
