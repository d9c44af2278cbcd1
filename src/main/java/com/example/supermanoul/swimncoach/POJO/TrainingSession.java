/*
 * Describes one planned training session as a bean that the database maps to and from. MainAdapter
 * filters sessions on date, prints time, group, pool size and duration, and uses finished to
 * decide whether a tap opens results or the live session. In the tests, date is dd-MM-yyyy, time
 * is HH:mm, the id joins the two with an underscore, and poolSize is the lap length in metres.
 */
package com.example.supermanoul.swimncoach.POJO;

public class TrainingSession {

    private String id;
    private String date;
    private String time;
    private String group;
    private int poolSize;
    /**
     * Minutes, going by the tests: with 90, the countdown reads 89:57 or 89:58 two seconds in.
     */
    private int duration;
    /**
     * Becomes true once the session's results are saved. From then on, MainAdapter opens
     * ShowResultsFragment instead of the live session.
     */
    private boolean finished;

    public TrainingSession() {
    }

    public TrainingSession(String id, String date, String time, String group, int poolSize, int duration, boolean finished) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.group = group;
        this.poolSize = poolSize;
        this.duration = duration;
        this.finished = finished;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
