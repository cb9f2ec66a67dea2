/*
 * Gives one registered device a JSON form through Gson and a parcel form for passing between
 * Android components. The no-argument constructor starts the token list empty, while the parcel
 * constructor takes whatever list the parcel holds. writeToParcel writes type, tokens and active
 * flag in the order the constructor reads them.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A device registered to a profile: its platform type, its push tokens and whether it is active.
 */
public class SubscriptionDevice implements Parcelable {
    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("tokens")
    private ArrayList<String> mTokens;

    @Expose
    @SerializedName("active")
    private boolean mActive;

    public SubscriptionDevice() {
        // Without this list, a device never given tokens would have a null field, which Gson
        // leaves out of the JSON by default.
        mTokens = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes: type, tokens, then the active byte.
     */
    protected SubscriptionDevice(Parcel in) {
        mType = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        mTokens = in.createStringArrayList();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        mActive = in.readByte() != 0;
    }

    public static final Creator<SubscriptionDevice> CREATOR = new Creator<SubscriptionDevice>() {
        @Override
        public SubscriptionDevice createFromParcel(Parcel in) {
            return new SubscriptionDevice(in);
        }

        @Override
        public SubscriptionDevice[] newArray(int size) {
            return new SubscriptionDevice[size];
        }
    };

    public void setType(String type) {
        mType = type;
    }

    public void setTokens(ArrayList<String> tokens) {
        mTokens = tokens;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeStringList(mTokens);
        dest.writeByte((byte) (mActive ? 1 : 0));
    }
}
