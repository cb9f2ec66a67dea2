package com.galvimex.and.foxsports.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Story pushes carry the tag "category-story" and the id of the story to open.
 */
public class PushStoryData extends PushData implements Parcelable {
    public static final String TYPE = "category-story";

    private String mId;

    public PushStoryData() {
        setType(TYPE);
    }

    /**
     * The read order must mirror writeToParcel: first the type from the parent, then the id.
     */
    private PushStoryData(Parcel in) {
        super(in);
        mId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mId);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * This CREATOR rebuilds this subclass, so the id and the type survive unparcelling.
     */
    public static final Creator<PushStoryData> CREATOR = new Creator<PushStoryData>() {
        @Override
        public PushStoryData createFromParcel(Parcel in) {
            return new PushStoryData(in);
        }

        @Override
        public PushStoryData[] newArray(int size) {
            return new PushStoryData[size];
        }
    };
}
