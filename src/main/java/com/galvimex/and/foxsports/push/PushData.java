/*
 * Parcelable base for push payloads, holding only a type string that subclasses set in their
 * constructors; every subclass parcel starts with this string.
 */
package com.galvimex.and.foxsports.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushData implements Parcelable {
    private String mType;

    public PushData() {

    }

    /**
     * The type is read first, matching writeToParcel, so subclass constructors must call this
     * before reading their own fields.
     */
    protected PushData(Parcel in) {
        this();
        mType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
