/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.example.supermanoul.swimncoach;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.supermanoul.swimncoach.permission.C2D_MESSAGE";
    }
}
