/*
 * Models one team's subscription entry: its id, the events chosen for it and whether the user
 * follows it. Identity rests only on the id, which lets SubscriptionTeams find an existing entry
 * and overwrite its events and flag instead of adding a duplicate.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionTeam implements Parcelable {
    @Expose @SerializedName("id") private int mId;
    @Expose @SerializedName("events") private ArrayList<SubscriptionNewEvent> mEvents;
    @Expose @SerializedName("subscribed") private boolean mSubscribed;

    /**
     * Reads the id, the events and the flag in the order writeToParcel writes them. The events
     * list is created first because readTypedList fills an existing list.
     */
    protected SubscriptionTeam(Parcel in) {
        mId = in.readInt();
        mEvents = new ArrayList<>();
        in.readTypedList(mEvents, SubscriptionNewEvent.CREATOR);
        mSubscribed = in.readByte() != 0;
    }

    public SubscriptionTeam() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionTeam that = (SubscriptionTeam) o;

        // Events and the subscribed flag are ignored here, so a team with id 7 and no events
        // equals one with id 7 and three events.
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeTypedList(mEvents);
        // The boolean is stored as a single byte, 1 for true and 0 for false, and the parcel
        // constructor reads any non-zero byte as true.
        parcel.writeByte((byte) (mSubscribed ? 1 : 0));
    }

    public static final Creator<SubscriptionTeam> CREATOR = new Creator<SubscriptionTeam>() {
        public SubscriptionTeam createFromParcel(Parcel source) {
            return new SubscriptionTeam(source);
        }

        public SubscriptionTeam[] newArray(int size) {
            return new SubscriptionTeam[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public ArrayList<SubscriptionNewEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<SubscriptionNewEvent> events) {
        this.mEvents = events;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
    }
}
