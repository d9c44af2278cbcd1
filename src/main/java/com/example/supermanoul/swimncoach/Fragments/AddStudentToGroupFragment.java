/*
 * A screen that lists the students stored under NO_GROUP and also offers a form to create a new
 * student, with the target group taken from the "groupName" argument. The list comes from
 * StudentsToSelectAdapter, built on the NO_GROUP reference, the group name and the fragment
 * manager. In the form, a shared TextWatcher enables the button only for a non-empty name and a
 * valid email. A click creates a Firebase Authentication user with a random password, sends a
 * password reset and signs out. It then saves the student into the named group, or into NO_GROUP
 * when no name was given, and pops the screen.
 */
package com.example.supermanoul.swimncoach.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.supermanoul.swimncoach.POJO.Group;
import com.example.supermanoul.swimncoach.POJO.Student;
import com.example.supermanoul.swimncoach.R;
import com.example.supermanoul.swimncoach.activities.Aplicacion;
import com.example.supermanoul.swimncoach.activities.MainActivity;
import com.example.supermanoul.swimncoach.adapters.StudentsToSelectAdapter;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import java.security.SecureRandom;

public class AddStudentToGroupFragment extends Fragment{

    private View addStudentToGroupFragmentLayout;
    private RecyclerView recyclerViewStudents;
    private RecyclerView.Adapter adapterStudents;
    private RecyclerView.LayoutManager layoutManagerStudents;
    private TextInputEditText studentName;
    private TextInputEditText studentEmail;
    private Button addStudentButton;
    /**
     * Points at students/NO_GROUP and is handed to the adapter; saveStudentToDatabase declares a
     * local with the same name, so its writes do not touch this field.
     */
    private DatabaseReference studentsReference;
    private String groupName="";
    private Bundle bundle;
    private FirebaseAuth auth2=((Aplicacion) FacebookSdk.getApplicationContext()).getAuth2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity())
                .setActionBarTitle(getActivity().getString(R.string.fragment_title_addStudentToGroup));

        addStudentToGroupFragmentLayout = inflater.inflate(R.layout.fragment_add_student_to_group, container, false);


        recyclerViewStudents = (RecyclerView) addStudentToGroupFragmentLayout.findViewById(R.id.recycler_view_studentsWithNoGroup);
        recyclerViewStudents.setHasFixedSize(true);

        // use a linear layout manager
        layoutManagerStudents = new LinearLayoutManager(getActivity());
        recyclerViewStudents.setLayoutManager(layoutManagerStudents);

        // students without a group feed the adapter
        studentsReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsReference().child("NO_GROUP");

        // The arguments are read before the adapter is built because the adapter receives
        // groupName; getString yields null when the key is missing, and saveStudentToDatabase
        // treats that the same as "".
        bundle = this.getArguments();
        if(bundle!=null){
            groupName =bundle.getString("groupName");
        }

        adapterStudents = new StudentsToSelectAdapter(getActivity(), studentsReference,groupName,getFragmentManager());

        recyclerViewStudents.setAdapter(adapterStudents);


        studentName = (TextInputEditText) addStudentToGroupFragmentLayout.findViewById(R.id.studentName);
        studentEmail = (TextInputEditText) addStudentToGroupFragmentLayout.findViewById(R.id.studentEmail);
        addStudentButton = (Button) addStudentToGroupFragmentLayout.findViewById(R.id.addStudentButton);
        studentName.addTextChangedListener(tw);
        studentEmail.addTextChangedListener(tw);
        addStudentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStudentButtonClicked(v);
            }
        });

        // Runs once so the button starts disabled while both fields are empty.
        checkFieldsForEmptyValues();



        return addStudentToGroupFragmentLayout;
    }

    private TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            checkFieldsForEmptyValues();
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };


    private void checkFieldsForEmptyValues() {
        Button b = (Button) addStudentToGroupFragmentLayout.findViewById(R.id.addStudentButton);
        String s1 = studentName.getText().toString();
        String s2 = studentEmail.getText().toString();

        // Both fields must be non-empty and the email must match Patterns.EMAIL_ADDRESS; any
        // failure gives a disabled button at alpha 0.5.
        if (s1.equals("")|| s2.equals("") || !isValidEmail(s2)) {
            b.setEnabled(false);
            b.setAlpha((float) 0.5);
        } else {
            b.setEnabled(true);
            b.setAlpha((float) 1);
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Hides the keyboard first, then copies the fields into final locals so the completion
     * callback saves what was typed at click time.
     */
    private void addStudentButtonClicked(final View v){

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        final String newStudentEmail=studentEmail.getText().toString();
        final String newStudentName=studentName.getText().toString();
        // createUserWithEmailAndPassword signs the new user in on auth2, so getCurrentUser() in
        // the success branch returns its UID; the listener is bound to the activity and is removed
        // if that activity stops first.
        auth2.createUserWithEmailAndPassword(newStudentEmail, generateInitialPassword())
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (!task.isSuccessful()) {
                            task.getException().toString();
                            // On failure only a short message is shown and nothing is written.
                            Toast.makeText(v.getContext(), R.string.email_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String newStudentUID = auth2.getCurrentUser().getUid();
                            Student newStudent = new Student(newStudentUID,newStudentName,newStudentEmail);
                            // The generated password is discarded, so the student chooses a
                            // password through the reset email; signing out clears the new user
                            // from auth2.
                            auth2.sendPasswordResetEmail(newStudentEmail);
                            auth2.signOut();
                            saveStudentToDatabase(newStudent);
                            if (isAdded()) { //Si el usuario ya ha vuelto atrás, no hay vista ni pantalla que cerrar
                                Snackbar snackbar = Snackbar
                                        .make(getView(), R.string.student_added, Snackbar.LENGTH_LONG);
                                snackbar.show();
                                getFragmentManager().popBackStackImmediate();
                            }



                        }
                    }
                });

    }

    /**
     * Writes the student to students/ALL/<uid> and to the stats node first, then branches on
     * groupName. Each setValue replaces the data at its path and runs without a completion
     * listener.
     */
    void saveStudentToDatabase (Student newStudent){
        DatabaseReference groupReference;
        groupReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getGroupsReference()
                .child("ALL");
        groupReference.setValue(new Group("ALL"));

        DatabaseReference studentsReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsReference()
                .child("ALL")
                .child(newStudent.getId());

        studentsReference.setValue(newStudent);

        DatabaseReference statsReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsStatsReference()
                .child(newStudent.getId());

        // This whole-object write has to come before the groups child is written below, because a
        // later setValue on this parent would replace that child.
        statsReference.setValue(newStudent);

        // Null or "" means there is no target group, as when the screen was opened without a
        // "groupName" argument; the student then goes to students/NO_GROUP/<uid>, and the NO_GROUP
        // group node is rewritten.
        if (groupName==null || groupName.equals("")) {
            groupReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getGroupsReference()
                    .child("NO_GROUP");
            groupReference.setValue(new Group("NO_GROUP"));

            DatabaseReference noGroupReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsReference()
                    .child("NO_GROUP")
                    .child(newStudent.getId());

            noGroupReference.setValue(newStudent);
        }else{
            DatabaseReference specificGroupReference = ((Aplicacion) FacebookSdk.getApplicationContext()).getStudentsReference()
                    .child(groupName)
                    .child(newStudent.getId());

            specificGroupReference.setValue(newStudent);

            DatabaseReference groupStatsReference = statsReference
                    .child("groups")
                    .child(groupName);

            groupStatsReference.setValue(new Group(groupName));
        }
    }
    public static String EncodeString(String string) {
        return string.replace(".", ",");
    }

    /**
     * 24 SecureRandom bytes give a 32-character Base64 string with no line breaks.
     */
    private static String generateInitialPassword() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

}
