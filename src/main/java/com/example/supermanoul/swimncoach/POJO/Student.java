/*
 * A student's id, name and email. It is written under a group's node keyed by id and read back
 * into rows and tests through the no-argument constructor and the setters.
 */
package com.example.supermanoul.swimncoach.POJO;

public class Student {

    private String id;
    private String name;
    private String email;

    public Student() {
    }

    public Student(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
