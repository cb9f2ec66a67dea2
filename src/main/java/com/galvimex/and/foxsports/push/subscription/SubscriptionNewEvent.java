/*
 * Holds one notification event code with its subscribed flag, mapped for Gson to "event_code" and
 * "subscribed" and passable in a Parcel; equality and hashing use the code ignoring case, so
 * events differing only in letter case count as one.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionNewEvent implements Parcelable {

    @SerializedName("event_code")
    private String mEventName;

    @SerializedName("subscribed")
    private boolean mIsSubscribed;

    public static final Creator<SubscriptionNewEvent> CREATOR = new Creator<SubscriptionNewEvent>() {
        @Override
        public SubscriptionNewEvent createFromParcel(Parcel in) {
            return new SubscriptionNewEvent(in);
        }

        @Override
        public SubscriptionNewEvent[] newArray(int size) {
            return new SubscriptionNewEvent[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj != null && getClass() == obj.getClass()) {
            SubscriptionNewEvent that = (SubscriptionNewEvent) obj;
            // Codes differing only in case make two events equal, whatever their subscribed flags.
            return mEventName.equalsIgnoreCase(that.mEventName);
        }

        return false;
    }

    @Override
    public int hashCode() {
        if (mEventName == null) return 0;
        int h = 0;
        for (int i = 0; i < mEventName.length(); i++) {
            // Same case folding as equals, so "GOAL" and "goal" get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mEventName.charAt(i)));
        }
        return h;
    }

    /**
     * Reads the code and then the flag byte, the order writeToParcel uses.
     */
    protected SubscriptionNewEvent(Parcel in) {
        mEventName = in.readString();
        mIsSubscribed = in.readByte() != 0;
    }

    public SubscriptionNewEvent() {
    }

    public String getEventName() {
        // A null code is replaced by an empty string on first read, so callers always get a
        // non-null value and the field stays set afterwards.
        if (mEventName == null) mEventName = "";
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEventName);
        dest.writeByte((byte) (mIsSubscribed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
