/*
 * A video model that adds a large image URL and a video id to the fields inherited from
 * ContentVideo. It can be written to an Android Parcel and rebuilt from one. Equality and hashing
 * combine the parent's result with these two strings.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.content.ContentVideo;

public class StatsVideo extends ContentVideo {

    private String mLargeImageUrl;

    private String mVideoId;

    public StatsVideo() {
    }

    private StatsVideo(Parcel parcel) {
        // Reads the parent's fields first, then the two strings, in the same order that
        // writeToParcel writes them; changing the order on only one side would swap or shift the
        // values.
        super(parcel);
        mLargeImageUrl = parcel.readString();
        mVideoId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLargeImageUrl);
        dest.writeString(mVideoId);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The two strings are checked only after the parent comparison passes, so both videos must
        // also match on the inherited fields.
        if (!super.equals(o)) return false;

        final StatsVideo video = (StatsVideo) o;

        if (!mLargeImageUrl.equals(video.mLargeImageUrl)) return false;
        return mVideoId.equals(video.mVideoId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the usual 31-multiplier chain over the parent hash and the same two strings that
        // equals compares.
        result = 31 * result + mLargeImageUrl.hashCode();
        result = 31 * result + mVideoId.hashCode();
        return result;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(final String videoId) {
        mVideoId = videoId;
    }

    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    public void setLargeImageUrl(final String largeImageUrl) {
        mLargeImageUrl = largeImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this to rebuild instances, and it hands the Parcel to the private constructor.
     */
    public static final Parcelable.Creator<StatsVideo> CREATOR = new Parcelable.Creator<StatsVideo>() {
        @Override
        public StatsVideo createFromParcel(Parcel source) {
            return new StatsVideo(source);
        }

        @Override
        public StatsVideo[] newArray(int size) {
            return new StatsVideo[size];
        }
    };
}
