package com.example.supermanoul.swimncoach.activities;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/*Los fragments llegan a la aplicación con FacebookSdk.getApplicationContext(), así que se inicializa aquí*/
public class Aplicacion extends Application {

    private DatabaseReference databaseReference;

    private FirebaseAuth auth2;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Root of every node below. Each getter returns a new child reference from it.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        /*Una segunda app: crear la cuenta de un alumno inicia sesión con ella, y así no cierra la del entrenador*/
        FirebaseApp app2 = FirebaseApp.initializeApp(this, FirebaseApp.getInstance().getOptions(), "auth2");
        // auth2 must come from app2; the default FirebaseAuth keeps the coach signed in.
        auth2 = FirebaseAuth.getInstance(app2);
    }

    public DatabaseReference getTrainingSessionsReference() {
        return databaseReference.child("trainingSessions");
    }

    public DatabaseReference getGroupsReference() {
        return databaseReference.child("groups");
    }

    public DatabaseReference getStudentsReference() {
        return databaseReference.child("students");
    }

    public DatabaseReference getStudentsStatsReference() {
        return databaseReference.child("studentsStats");
    }

    /*Cuenta con la que el entrenador crea las cuentas de los alumnos*/
    public FirebaseAuth getAuth2() {
        return auth2;
    }
}
