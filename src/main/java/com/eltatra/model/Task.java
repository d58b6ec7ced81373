/*
 * Describes a task: its title, difficulty, duration in minutes, an optional minimal duration,
 * enabled and timed flags, a bitmap, a constant, and the task's order within each part of the day.
 * That ordering is a list of pairs, each a part-of-day database id and a position.
 * getPartOfDayOrder reads it, and setPartOrder rewrites it in place. For parceling, writeToParcel
 * splits the pairs into two parallel long arrays and the Parcel constructor joins them back, with
 * taskConstant written and read last. A new field must be written and read at the same point in
 * both.
 */
package com.eltatra.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.eltatra.R;

import java.util.ArrayList;
import java.util.List;

public class Task implements Parcelable{

    /**
     * Stays 0 when the title-first constructor is used.
     */
    long id = 0;
    int difficulty = 1; // default when no difficulty is set

    /**
     * Pairs with the part-of-day database id first and the order second. It starts empty so the
     * Parcel constructor can add to it directly.
     */
    private List<Pair<Long,Long>> partOfDayToOrder = new ArrayList<>();
    /**
     * Title of task
     */
    String title;
    /**
     * Duration of task in minutes
     */
    int taskDuration;
    /**
     * active or not
     */
    boolean taskEnabled;
    /**
     * minimal duration of task
     */
    int taskMinimalDuration;


    /**
     * Whether taskMinimalDuration applies. Every constructor sets the two together.
     */
    boolean taskMinimalDurationEnabled;

    private boolean timedTask;

    private int taskConstant;


    private Bitmap bitmap;

    /**
     * Leaves partOfDayToOrder as the empty list from its initializer.
     */
    public Task(long id, int taskConstant, String title, int difficulty, int taskDuration, boolean taskEnabled, int taskMinimalDuration, boolean taskMinimalDurationEnabled, boolean timedTask, Bitmap bitmap) {
        this.id = id;
        this.title = title;
        this.difficulty = difficulty;
        this.timedTask = timedTask;
        this.taskDuration = taskDuration;
        this.taskEnabled = taskEnabled;
        this.taskMinimalDuration = taskMinimalDuration;
        this.taskMinimalDurationEnabled = taskMinimalDurationEnabled;
        this.bitmap = bitmap;
        this.taskConstant = taskConstant;
    }

    /**
     * Stores the given list itself, not a copy, so later changes through setPartOrder also alter
     * the caller's list.
     */
    public Task(long id, int taskConstant, String title, int difficulty, int taskDuration, boolean taskEnabled, int taskMinimalDuration, boolean taskMinimalDurationEnabled, boolean timedTask, Bitmap bitmap, List<Pair<Long, Long>> partOfDayToOrder) {
        this.id = id;
        this.title = title;
        this.difficulty = difficulty;
        this.timedTask = timedTask;
        this.taskDuration = taskDuration;
        this.taskEnabled = taskEnabled;
        this.taskMinimalDuration = taskMinimalDuration;
        this.taskMinimalDurationEnabled = taskMinimalDurationEnabled;
        this.bitmap = bitmap;
        this.partOfDayToOrder = partOfDayToOrder;
        this.taskConstant = taskConstant;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Task(Parcel in) {
        id = in.readLong();
        title = in.readString();
        difficulty = in.readInt();
        taskDuration = in.readInt();
        taskEnabled = in.readByte() != 0;
        taskMinimalDuration = in.readInt();
        taskMinimalDurationEnabled = in.readByte() != 0;
        timedTask = in.readByte() != 0;
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // Two parallel arrays of equal length: the i-th id pairs with the i-th order.
        long[] partOfDays = in.createLongArray();
        long[] ordersOfparts = in.createLongArray();
        for (int i = 0; i < partOfDays.length; i++) {
            partOfDayToOrder.add(new Pair<Long, Long>(partOfDays[i], ordersOfparts[i]));
        }
        taskConstant = in.readInt();
    }

    /**
     * id is not a parameter here, so it keeps its initializer value of 0.
     */
    public Task(String title, int taskConstant, int difficulty, int duration, boolean taskEnabled, int taskMinDuration, boolean minDurEnabled, boolean isTimerTask, Bitmap bitmap, List<Pair<Long, Long>> partOfDayToOrder) {
        this.title = title;
        this.difficulty = difficulty;
        this.taskDuration = duration;
        this.taskEnabled = taskEnabled;
        this.taskMinimalDuration = taskMinDuration;
        this.taskMinimalDurationEnabled = minDurEnabled;
        this.timedTask = isTimerTask;
        this.bitmap = bitmap;
        this.partOfDayToOrder = partOfDayToOrder;
        this.taskConstant = taskConstant;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(difficulty);
        dest.writeInt(taskDuration);
        dest.writeByte((byte) (taskEnabled ? 1 : 0));
        dest.writeInt(taskMinimalDuration);
        dest.writeByte((byte) (taskMinimalDurationEnabled ? 1 : 0));
        dest.writeByte((byte) (timedTask ? 1 : 0));
        // Bitmap is itself Parcelable, so its pixels are written into the same parcel.
        dest.writeParcelable(bitmap, flags);
        // A list of pairs cannot be written directly, so the pairs are split into ids and orders.
        // For example, [(3,1),(5,2)] becomes [3,5] and [1,2].
        long[] partOfDays = new long[partOfDayToOrder.size()];
        long[] ordersOfparts= new long[partOfDayToOrder.size()];
        for (int i = 0; i < partOfDays.length; i++) {
            Pair<Long,Long> longLongPair = partOfDayToOrder.get(i);
            partOfDays[i] = longLongPair.first;
            ordersOfparts[i] = longLongPair.second;
        }
        dest.writeLongArray(partOfDays);
        dest.writeLongArray(ordersOfparts);

        // Written after the arrays, so the Parcel constructor must read it last.
        dest.writeInt(taskConstant);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public List<Pair<Long, Long>> getPartOfDayToOrder() {
        return partOfDayToOrder;
    }

    public void setPartOfDayToOrder(List<Pair<Long, Long>> partOfDayToOrder) {
        this.partOfDayToOrder = partOfDayToOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTaskDuration() {
        return taskDuration;
    }

    public void setTaskDuration(int taskDuration) {
        this.taskDuration = taskDuration;
    }

    public boolean isTaskEnabled() {
        return taskEnabled;
    }

    public void setTaskEnabled(boolean taskEnabled) {
        this.taskEnabled = taskEnabled;
    }

    public int getTaskMinimalDuration() {
        return taskMinimalDuration;
    }

    public void setTaskMinimalDuration(int taskMinimalDuration) {
        this.taskMinimalDuration = taskMinimalDuration;
    }

    public boolean isTaskMinimalDurationEnabled() {
        return taskMinimalDurationEnabled;
    }

    public void setTaskMinimalDurationEnabled(boolean taskMinimalDurationEnabled) {
        this.taskMinimalDurationEnabled = taskMinimalDurationEnabled;
    }

    public boolean isTimedTask() {
        return timedTask;
    }

    public void setTimedTask(boolean timedTask) {
        this.timedTask = timedTask;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public int getDifficulty() {
        return difficulty;
    }

    public int getTaskConstant() {
        return taskConstant;
    }

    /**
     * Returns the same drawable whatever the task.
     */
    public int getAnimatedGifIdDynamically() {
        return R.drawable.home_work;
    }


    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Scans every pair and returns the order of the last pair whose id matches, or 0 when none
     * matches. With pairs (3,1) and (5,2), id 5 gives 2 and id 7 gives 0. The Long is unboxed for
     * the comparison, so values are compared rather than references.
     */
    public long getPartOfDayOrder(long partDbId) {
        long order = 0;
        for (Pair<Long, Long> pair: getPartOfDayToOrder()) {
            if (pair.first == partDbId) {
                order = pair.second;
            }
        }
        return order;
    }

    /**
     * Replaces each matching pair instead of changing it, because Pair fields are final. An id
     * that is not in the list adds nothing.
     */
    public void setPartOrder(long partDbId, long order) {
        for (int i = 0; i < getPartOfDayToOrder().size(); i++) {
            Pair<Long, Long> pair = partOfDayToOrder.get(i);
            if(pair.first == partDbId) {
                Pair<Long, Long> newPair = new Pair<>(pair.first, order);
                partOfDayToOrder.set(i, newPair);
            }
        }
    }
}
