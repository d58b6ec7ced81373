/*
 * Records one completed run of a task: the task, its part of the day, when it happened, how long
 * it took and the stars earned. The constructor does not set id, so it stays 0.
 */
package com.eltatra.model;

public class TaskHistoryRecord {
    long id;
    Task task;
    PartOfDay partOfDay;
    long timeStamp; // in millis
    /**
     * TaskResultAdapter shows negative values as "not limited" rather than as a time.
     */
    int duration;
    /**
     * Displayed by TaskResultAdapter as the points of the result.
     */
    int starsAchieved;

    public TaskHistoryRecord(Task task, PartOfDay partOfDay,long timeStamp, int duration, int starsAchieved) {
        this.task = task;
        this.partOfDay = partOfDay;
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.starsAchieved = starsAchieved;
    }

    public long getId() {
        return id;
    }

    public Task getTask() {
        return task;
    }

    public PartOfDay getPartOfDay() {
        return partOfDay;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public int getStarsAchieved() {
        return starsAchieved;
    }
}
