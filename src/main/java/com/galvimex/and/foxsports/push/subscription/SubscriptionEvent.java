package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One event of the default subscription config, with the label shown next to its switch. The
 * subscribed flag starts as the config's default and is then overwritten with the user's choice.
 */
public class SubscriptionEvent implements Parcelable {

    @SerializedName("event_code")
    private String mEventName;

    @SerializedName("display_name")
    private String mDisplayName;

    @SerializedName("subscribed")
    private boolean mIsSubscribed;

    public SubscriptionEvent() {
    }

    /**
     * Reads in the order writeToParcel writes: name, display name, then the subscribed byte.
     */
    protected SubscriptionEvent(Parcel in) {
        mEventName = in.readString();
        mDisplayName = in.readString();
        mIsSubscribed = in.readByte() != 0;
    }

    public static final Creator<SubscriptionEvent> CREATOR = new Creator<SubscriptionEvent>() {
        @Override
        public SubscriptionEvent createFromParcel(Parcel in) {
            return new SubscriptionEvent(in);
        }

        @Override
        public SubscriptionEvent[] newArray(int size) {
            return new SubscriptionEvent[size];
        }
    };

    public String getEventName() {
        return mEventName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEventName);
        dest.writeString(mDisplayName);
        dest.writeByte((byte) (mIsSubscribed ? 1 : 0));
    }
}
