/*
 * Push payload tagged "category-follow" that carries one topic string. It parcels the base type
 * first and the topic after it, and CREATOR rebuilds it in that same order.
 */
package com.galvimex.and.foxsports.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushFollowMatchData extends PushData implements Parcelable {
    public static final String TYPE = "category-follow";

    private String mTopicToSubscribe;

    public PushFollowMatchData() {
        setType(TYPE);
    }

    /**
     * Private, so only CREATOR can rebuild it from a parcel. The topic is read after super(in) has
     * consumed the type.
     */
    private PushFollowMatchData(Parcel in) {
        super(in);
        mTopicToSubscribe = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTopicToSubscribe);
    }

    public String getTopicToSubscribe() {
        return mTopicToSubscribe;
    }

    public void setTopicToSubscribe(String topicToSubscribe) {
        mTopicToSubscribe = topicToSubscribe;
    }

    public static final Creator<PushFollowMatchData> CREATOR = new Creator<PushFollowMatchData>() {
        @Override
        public PushFollowMatchData createFromParcel(Parcel in) {
            return new PushFollowMatchData(in);
        }

        @Override
        public PushFollowMatchData[] newArray(int size) {
            return new PushFollowMatchData[size];
        }
    };
}
