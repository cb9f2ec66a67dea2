/*
 * Match-event payload that also carries one ContentVideo. Its empty constructor implicitly runs
 * the parent constructor, so it keeps the "category-match" type. It parcels the video after all
 * the parent's fields.
 */
package com.galvimex.and.foxsports.push;

import android.os.Parcel;

import com.galvimex.and.foxsports.model.content.ContentVideo;

public class PushMatchVideoEventData extends PushMatchEventData {

    private ContentVideo mVideo;

    public PushMatchVideoEventData() {

    }

    protected PushMatchVideoEventData(Parcel in) {
        super(in);
        // The video is read last, matching writeToParcel, where it follows super.writeToParcel.
        mVideo = in.readParcelable(ContentVideo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mVideo, 0);
    }

    public ContentVideo getVideo() {
        return mVideo;
    }

    public void setVideo(ContentVideo video) {
        mVideo = video;
    }

    public static final Creator<PushMatchVideoEventData> CREATOR = new Creator<PushMatchVideoEventData>() {
        @Override
        public PushMatchVideoEventData createFromParcel(Parcel in) {
            return new PushMatchVideoEventData(in);
        }

        @Override
        public PushMatchVideoEventData[] newArray(int size) {
            return new PushMatchVideoEventData[size];
        }
    };
}
