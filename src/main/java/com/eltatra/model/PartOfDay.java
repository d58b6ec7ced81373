/*
 * Holds one named part of the day: its database id, the hours at which it starts and ends, and
 * whether notifications are on for it. It is Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor handle the fields in the same order (id,
 * name, starting hour, ending hour, flag), and any change must keep that order in both. toString
 * returns only the name.
 */
package com.eltatra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PartOfDay implements Parcelable{


    long id;
    String name;
    int endingHour;
    int startingHour;
    boolean bEnableNotification;

    /**
     * Leaves id at its default of 0; setId can assign it later.
     */
    public PartOfDay(String name, int startingHour, int endingHour, boolean bEnableNotification) {
        this.name = name;
        this.endingHour = endingHour;
        this.startingHour = startingHour;
        this.bEnableNotification = bEnableNotification;
    }

    /**
     * The parameters are starting hour before ending hour, even though the fields are assigned the
     * other way round.
     */
    public PartOfDay(long id, String name, int startingHour, int endingHour, boolean bEnableNotification) {
        this.id = id;
        this.name = name;
        this.endingHour = endingHour;
        this.startingHour = startingHour;
        this.bEnableNotification = bEnableNotification;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. A mismatch would shift every later
     * value.
     */
    protected PartOfDay(Parcel in) {
        id = in.readLong();
        name = in.readString();
        startingHour = in.readInt();
        endingHour = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        bEnableNotification = in.readByte() != 0;
    }

    public boolean isNotificationEnabled() {
        return bEnableNotification;
    }

    public void setbEnableNotification(boolean bEnableNotification) {
        this.bEnableNotification = bEnableNotification;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEndingHour() {
        return endingHour;
    }

    public void setEndingHour(int endingHour) {
        this.endingHour = endingHour;
    }

    public int getStartingHour() {
        return startingHour;
    }

    public void setStartingHour(int startingHour) {
        this.startingHour = startingHour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeInt(startingHour);
        parcel.writeInt(endingHour);
        parcel.writeByte((byte) (bEnableNotification ? 1 : 0));
    }
    public static final Parcelable.Creator<PartOfDay> CREATOR = new Parcelable.Creator<PartOfDay>() {
        @Override
        public PartOfDay createFromParcel(Parcel in) {
            return new PartOfDay(in);
        }

        @Override
        public PartOfDay[] newArray(int size) {
            return new PartOfDay[size];
        }
    };

    /**
     * Only the name is returned, so anything that renders this object as text shows the part's
     * name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
