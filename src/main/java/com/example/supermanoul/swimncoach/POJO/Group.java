/*
 * Carries one group's name. GroupsAdapter reads it from each group snapshot, and
 * StudentsToSelectAdapter stores it under a student's stats.
 */
package com.example.supermanoul.swimncoach.POJO;

public class Group {

    private String name;

    public Group() {
    }

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
