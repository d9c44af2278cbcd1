/*
 * Holds one student's results for a training session as a plain bean. The no-argument constructor
 * and the setters let the database mapper fill it from a snapshot. ResultsAdapter then reads the
 * number of times, the distance, the time string, the pace and the speed to draw one row.
 */
package com.example.supermanoul.swimncoach.POJO;

import java.util.ArrayList;

/*Resultados de un alumno en una sesión de entrenamiento: tiempos por largo en texto y en segundos, ritmos y totales*/
public class Results {

    private String studentName;
    /**
     * A raw ArrayList with no element type. The shown code reads only its size: ResultsAdapter
     * shows it as the lap count, and the tests expect 2 or 3.
     */
    private ArrayList times;
    private ArrayList timesInMs;
    private ArrayList paceInMs;
    /**
     * Numeric total. Rows show totalTimeString instead, which the live session test expects to be
     * "01:05" for two laps taken about 20 s and 45 s after the start tap.
     */
    private double totalTime;
    /**
     * Metres in the tests: two laps in a 25 m pool give 50, and three give 75.
     */
    private int totalDistance;
    private String totalTimeString;
    private double averagePace;
    private double averageSpeed;

    public Results() {
    }

    /**
     * Keeps the given list references as they are; assigning them does not copy the lists.
     */
    public Results(String studentName, ArrayList times, ArrayList timesInMs, ArrayList paceInMs, double totalTime,
                   int totalDistance, String totalTimeString, double averagePace, double averageSpeed) {
        this.studentName = studentName;
        this.times = times;
        this.timesInMs = timesInMs;
        this.paceInMs = paceInMs;
        this.totalTime = totalTime;
        this.totalDistance = totalDistance;
        this.totalTimeString = totalTimeString;
        this.averagePace = averagePace;
        this.averageSpeed = averageSpeed;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public ArrayList getTimes() {
        return times;
    }

    public void setTimes(ArrayList times) {
        this.times = times;
    }

    public ArrayList getTimesInMs() {
        return timesInMs;
    }

    public void setTimesInMs(ArrayList timesInMs) {
        this.timesInMs = timesInMs;
    }

    public ArrayList getPaceInMs() {
        return paceInMs;
    }

    public void setPaceInMs(ArrayList paceInMs) {
        this.paceInMs = paceInMs;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalTimeString() {
        return totalTimeString;
    }

    public void setTotalTimeString(String totalTimeString) {
        this.totalTimeString = totalTimeString;
    }

    public double getAveragePace() {
        return averagePace;
    }

    public void setAveragePace(double averagePace) {
        this.averagePace = averagePace;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }
}
