/*
 * Models a profile with a type, an id, a device list and an active flag, parcelled field by field
 * and mapped to JSON through Gson names. Equality and hashing use only the type, ignoring case, so
 * lists of profiles compare by their types.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionProfile implements Parcelable {
    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("devices")
    private ArrayList<SubscriptionDevice> mDevices;

    @Expose
    @SerializedName("active")
    private Boolean mActive;

    /**
     * Starts with an empty device list and inactive, so writeToParcel can unbox mActive on a fresh
     * instance.
     */
    public SubscriptionProfile() {
        mDevices = new ArrayList<>();
        mActive = false;
    }

    /**
     * Reads type, id, devices and then the active byte, the same order that writeToParcel uses.
     */
    protected SubscriptionProfile(Parcel in) {
        mType = in.readString();
        mId = in.readString();
        mDevices = new ArrayList<>();
        mDevices = in.createTypedArrayList(SubscriptionDevice.CREATOR);
        mActive = in.readByte() != 0;
    }

    public static final Creator<SubscriptionProfile> CREATOR = new Creator<SubscriptionProfile>() {
        @Override
        public SubscriptionProfile createFromParcel(Parcel in) {
            return new SubscriptionProfile(in);
        }

        @Override
        public SubscriptionProfile[] newArray(int size) {
            return new SubscriptionProfile[size];
        }
    };

    /**
     * Id, devices and the active flag are ignored. mType must be non-null here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionProfile profile = (SubscriptionProfile) o;

        return mType.equalsIgnoreCase(profile.mType);

    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Applies the same case folding as equals, so "Web" and "WEB" both give (31*119+101)*31+98
        // = 117588.
        for (int i = 0; i < mType.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(mType.charAt(i)));
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mId);
        dest.writeTypedList(mDevices);
        // Unboxes mActive, so calling setActive(null) before parcelling throws
        // NullPointerException.
        dest.writeByte((byte) (mActive ? 1 : 0));
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ArrayList<SubscriptionDevice> getDevices() {
        return mDevices;
    }

    public void setDevices(ArrayList<SubscriptionDevice> devices) {
        mDevices = devices;
    }

    public Boolean getActive() {
        return mActive;
    }

    public void setActive(Boolean active) {
        mActive = active;
    }
}
