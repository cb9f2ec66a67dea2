/*
 * Models an audio track as a Content subclass that adds waveform, stream and artwork values, a
 * description, an owner name and URL, a track URL and a duration. It is made Parcelable by writing
 * the Content fields first and its own fields after, and the Parcel constructor reads them back in
 * the same order. Both thumbnail overloads return null, so a track supplies no thumbnail.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class SoundCloudTrack extends Content {

    /**
     * Rebuilds tracks through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SoundCloudTrack> CREATOR =
            new Parcelable.Creator<SoundCloudTrack>() {
        public SoundCloudTrack createFromParcel(Parcel in) {
            return new SoundCloudTrack(in);
        }

        public SoundCloudTrack[] newArray(int size) {
            return new SoundCloudTrack[size];
        }
    };

    private String mWaveFormUrl;

    private String mStreamUrl;

    private String mArtwork;

    private String mDescription;

    private String mOwnerName;

    private String mOwnerUrl;

    private String mTrackUrl;

    private long mDuration;

    public String getWaveFormUrl() {
        return mWaveFormUrl;
    }

    public void setWaveFormUrl(String waveformUrl) {
        this.mWaveFormUrl = waveformUrl;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.mStreamUrl = streamUrl;
    }

    public String getArtwork() {
        return mArtwork;
    }

    public void setArtwork(String artwork) {
        this.mArtwork = artwork;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public void setOwnerName(String ownerName) {
        this.mOwnerName = ownerName;
    }

    public String getOwnerUrl() {
        return mOwnerUrl;
    }

    public void setOwnerUrl(final String ownerUrl) {
        this.mOwnerUrl = ownerUrl;
    }

    /**
     * Returns null whatever the context, so callers must handle a missing thumbnail.
     */
    @Override
    public String getThumbnailUrl(Context context) {
        return null;
    }

    /**
     * The width is ignored; this overload also returns null.
     */
    @Override
    public String getThumbnailUrl(Context context, int width) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base Content fields go first, so the Parcel constructor must call super(in) before
        // reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mWaveFormUrl);
        dest.writeString(mStreamUrl);
        dest.writeString(mArtwork);
        dest.writeString(mDescription);
        dest.writeString(mOwnerName);
        dest.writeString(mOwnerUrl);
        // The duration is written before the track URL, and the Parcel constructor reads them in
        // that same order, so both sequences must change together.
        dest.writeLong(mDuration);
        dest.writeString(mTrackUrl);
    }

    public SoundCloudTrack() {
    }

    protected SoundCloudTrack(Parcel in) {
        super(in);
        mWaveFormUrl = in.readString();
        mStreamUrl = in.readString();
        mArtwork = in.readString();
        mDescription = in.readString();
        mOwnerName = in.readString();
        mOwnerUrl = in.readString();
        mDuration = in.readLong();
        mTrackUrl = in.readString();
    }

    /**
     * Requires the exact same class. Beyond the base fields, only the stream URL is compared, and
     * hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SoundCloudTrack that = (SoundCloudTrack) o;

        // The stream URL is compared null-safely, so two null URLs count as equal.
        return mStreamUrl != null ? mStreamUrl.equals(that.mStreamUrl) : that.mStreamUrl == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash and adds the stream URL, with null counting as 0.
        int result = super.hashCode();
        result = 31 * result + (mStreamUrl != null ? mStreamUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are included in the parcelled
        // data.
        return 0;
    }

    public void setDuration(final long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setTrackUrl(final String trackUrl) {
        this.mTrackUrl = trackUrl;
    }

    public String getTrackUrl() {
        return mTrackUrl;
    }
}
