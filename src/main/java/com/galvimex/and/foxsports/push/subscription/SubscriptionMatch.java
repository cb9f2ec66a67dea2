/*
 * Holds one match subscription (its id, event list and subscribed flag) in a form Gson reads and
 * writes through the annotated names and Android passes in a Parcel. Two instances are equal when
 * their ids match ignoring case, and hashCode folds case the same way so such objects land
 * together in hash collections.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionMatch implements Parcelable {
    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("events")
    private ArrayList<SubscriptionNewEvent> mEvents;

    @Expose
    @SerializedName("subscribed")
    private boolean mSubscribed;

    public static final Creator<SubscriptionMatch> CREATOR = new Creator<SubscriptionMatch>() {
        @Override
        public SubscriptionMatch createFromParcel(Parcel in) {
            return new SubscriptionMatch(in);
        }

        @Override
        public SubscriptionMatch[] newArray(int size) {
            return new SubscriptionMatch[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj != null && getClass() == obj.getClass()) {
            SubscriptionMatch that = (SubscriptionMatch) obj;
            // Equality depends only on the id; events and the subscribed flag are ignored.
            return mId.equalsIgnoreCase(that.mId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        if (mId == null) return 0;
        int h = 0;
        for (int i = 0; i < mId.length(); i++) {
            // Each character is folded through upper then lower case so ids differing only in case
            // hash alike; "Ab" gives 31*97 + 98 = 3105, the same as "aB".
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mId.charAt(i)));
        }
        return h;
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, event list, then the flag as one
     * byte; a fresh list is allocated for readTypedList to fill.
     */
    protected SubscriptionMatch(Parcel in) {
        mId = in.readString();
        mEvents = new ArrayList<>();
        in.readTypedList(mEvents, SubscriptionNewEvent.CREATOR);
        mSubscribed = in.readByte() != 0;
    }

    public SubscriptionMatch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeTypedList(mEvents);
        // The flag travels as byte 1 or 0, matching the non-zero test on read.
        dest.writeByte((byte) (mSubscribed ? 1 : 0));
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ArrayList<SubscriptionNewEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<SubscriptionNewEvent> events) {
        mEvents = events;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }
}
