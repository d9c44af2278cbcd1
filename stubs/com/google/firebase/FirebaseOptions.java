/*
 * Stand-in de Firebase: las opciones del proyecto. Aquí no hay servidor, así que no llevan datos.
 */
package com.google.firebase;

public class FirebaseOptions {
}
