/*
 * Models a named "other" subscription category with its events and a subscribed flag, parcelled
 * between Android components and mapped to JSON through Gson field names. Identity is the name
 * alone, compared without regard to case. The parcel constructor reads fields in the same order
 * that writeToParcel writes them.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionOther implements Parcelable {
    @Expose
    @SerializedName("name")
    private String mName;

    @SerializedName("subscribed")
    private boolean mIsSubscribed;

    @Expose
    @SerializedName("events")
    private ArrayList<SubscriptionNewEvent> mEvents;

    /**
     * Reads name, then events, then the flag. Any change to the order in writeToParcel must be
     * mirrored here, or later fields decode wrongly.
     */
    protected SubscriptionOther(Parcel in) {
        mName = in.readString();
        mEvents = new ArrayList<>();
        mEvents = in.createTypedArrayList(SubscriptionNewEvent.CREATOR);
        mIsSubscribed = in.readByte() != 0;
    }

    public static final Creator<SubscriptionOther> CREATOR = new Creator<SubscriptionOther>() {
        @Override
        public SubscriptionOther createFromParcel(Parcel in) {
            return new SubscriptionOther(in);
        }

        @Override
        public SubscriptionOther[] newArray(int size) {
            return new SubscriptionOther[size];
        }
    };

    public SubscriptionOther(String name) {
        mName = name;
        mEvents = new ArrayList<>();
    }

    public SubscriptionOther() {
        mEvents = new ArrayList<>();
    }

    /**
     * Events and the flag play no part in equality. This name must be non-null, while a null name
     * on the other object gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionOther other = (SubscriptionOther) o;

        return mName.equalsIgnoreCase(other.mName);

    }

    @Override
    public int hashCode() {
        int h = 0;
        // Each char is folded through upper and then lower case, so names that are equal ignoring
        // case hash alike and match equals: "Ab" and "AB" both give 31*97+98 = 3105.
        for (int i = 0; i < mName.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mName.charAt(i)));
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mEvents);
        dest.writeByte((byte) (mIsSubscribed ? 1 : 0));
    }

    /**
     * Uses contains, so an event already present by SubscriptionNewEvent.equals is not added a
     * second time.
     */
    public void addEvent(SubscriptionNewEvent event) {
        if (!mEvents.contains(event)) {
            mEvents.add(event);
        }
    }

    public boolean isIsSubscribed() {
        return mIsSubscribed;
    }

    public void setIsSubscribed(boolean mIsSubscribed) {
        this.mIsSubscribed = mIsSubscribed;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public ArrayList<SubscriptionNewEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<SubscriptionNewEvent> mEvents) {
        this.mEvents = mEvents;
    }
}
