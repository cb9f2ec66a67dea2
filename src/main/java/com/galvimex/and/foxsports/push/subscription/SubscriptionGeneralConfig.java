package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of the "others" array of the default subscription config, such as breaking news. Its
 * type becomes the name of the user's other subscription and its value the default subscribed
 * flag.
 */
public class SubscriptionGeneralConfig implements Parcelable {

    @SerializedName("type")
    private String mType;

    @SerializedName("value")
    private boolean mValue;

    @SerializedName("events")
    private ArrayList<SubscriptionEvent> mNewsEvents;

    public SubscriptionGeneralConfig() {
        mNewsEvents = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: type, value byte, then the events.
     */
    protected SubscriptionGeneralConfig(Parcel in) {
        mType = in.readString();
        mValue = in.readByte() != 0;
        mNewsEvents = in.createTypedArrayList(SubscriptionEvent.CREATOR);
    }

    public static final Creator<SubscriptionGeneralConfig> CREATOR = new Creator<SubscriptionGeneralConfig>() {
        @Override
        public SubscriptionGeneralConfig createFromParcel(Parcel in) {
            return new SubscriptionGeneralConfig(in);
        }

        @Override
        public SubscriptionGeneralConfig[] newArray(int size) {
            return new SubscriptionGeneralConfig[size];
        }
    };

    public String getType() {
        return mType;
    }

    public boolean isValue() {
        return mValue;
    }

    /**
     * Returns the backing list itself, so callers that change an event's flag change this config.
     */
    public ArrayList<SubscriptionEvent> getNewsEvents() {
        return mNewsEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeByte((byte) (mValue ? 1 : 0));
        dest.writeTypedList(mNewsEvents);
    }
}
