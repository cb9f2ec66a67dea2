package com.galvimex.and.foxsports.model.content.tvguide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Another airing of a schedule's programme, on a channel and between two times. The parent
 * schedule is not parcelled, because the parent parcels its alternates; whoever unparcels a
 * schedule links its alternates back with setParent.
 */
public class AlternateSchedule implements Parcelable {
    private String id;
    private int mChannelId;
    private String mChannelAbbreviation;
    private Date mStartTime;
    private Date mEndTime;
    private Schedule mParent;

    public AlternateSchedule() {
    }

    /**
     * Reads in the order writeToParcel writes: id, channel id, channel abbreviation, start time,
     * end time. A date is written as -1 when null.
     */
    protected AlternateSchedule(Parcel in) {
        id = in.readString();
        mChannelId = in.readInt();
        mChannelAbbreviation = in.readString();
        long tmpStartTime = in.readLong();
        mStartTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        mEndTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
    }

    public static final Creator<AlternateSchedule> CREATOR = new Creator<AlternateSchedule>() {
        @Override
        public AlternateSchedule createFromParcel(Parcel in) {
            return new AlternateSchedule(in);
        }

        @Override
        public AlternateSchedule[] newArray(int size) {
            return new AlternateSchedule[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setChannelAbbreviation(String channelAbbreviation) {
        mChannelAbbreviation = channelAbbreviation;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public Schedule getParent() {
        return mParent;
    }

    public void setParent(Schedule parent) {
        mParent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(mChannelId);
        dest.writeString(mChannelAbbreviation);
        dest.writeLong(mStartTime != null ? mStartTime.getTime() : -1);
        dest.writeLong(mEndTime != null ? mEndTime.getTime() : -1);
    }
}
