/*
 * Stand-in de Firebase Realtime Database: el error de una escucha cancelada. La base de datos en memoria
 * no cancela ninguna.
 */
package com.google.firebase.database;

public class DatabaseError {
}
