/*
 * Push payload with no fields beyond its type, which its public constructor sets to
 * "category-simple"; its parcel holds only that base type string.
 */
package com.galvimex.and.foxsports.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushSimpleData extends PushData implements Parcelable {

    public static final String TYPE = "category-simple";

    public PushSimpleData() {
        setType(TYPE);
    }

    /**
     * Private, so only CREATOR can rebuild it from a parcel; super(in) reads the type, and nothing
     * else follows.
     */
    private PushSimpleData(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<PushSimpleData> CREATOR = new Creator<PushSimpleData>() {
        @Override
        public PushSimpleData createFromParcel(Parcel in) {
            return new PushSimpleData(in);
        }

        @Override
        public PushSimpleData[] newArray(int size) {
            return new PushSimpleData[size];
        }
    };
}
