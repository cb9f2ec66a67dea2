/*
 * Models one TV guide entry: title, description, channel name and id, start and end times, and an
 * optional live video. Callers create it with the no-argument constructor and fill it through
 * setters, then read the times back as formatted hour strings. The Parcel constructor and
 * writeToParcel pass it between Android components and must keep the same field order. equals and
 * hashCode cover every field, so two entries match only when all values, the video included,
 * match.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TVGuide implements Parcelable {

    /**
     * Twelve-hour clock pattern with a literal colon and an AM/PM marker; a time of 14:05 formats
     * as "02:05 PM".
     */
    private static final String DATE_FORMAT_OUTPUT_HOUR = "hh':'mm a";

    private String mTitle;
    private String mDescription;
    private String mChannel;
    private Date mStartDate;
    private Date mEndDate;

    private int mChannelId;
    private ContentVideo mVideo;

    public TVGuide() {
    }

    protected TVGuide(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
        mChannel = in.readString();
        // A value of -1 marks a date that was null when written, so it comes back as null rather
        // than as a Date at that instant.
        long startDate = in.readLong();
        mStartDate = startDate == -1 ? null : new Date(startDate);
        long endDate = in.readLong();
        mEndDate = endDate == -1 ? null : new Date(endDate);
        mChannelId = in.readInt();
        // Passes ContentVideo's class loader so the nested Parcelable can be rebuilt; a video
        // written as null reads back as null.
        mVideo = in.readParcelable(ContentVideo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mChannel);
        // Null dates are written as -1 so the Parcel constructor can restore them as null. The
        // order of these writes must match the order of the reads there.
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : -1L);
        dest.writeLong(mEndDate != null ? mEndDate.getTime() : -1L);
        dest.writeInt(mChannelId);
        dest.writeParcelable(mVideo, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVGuide tvGuide = (TVGuide) o;

        if (mChannelId != tvGuide.mChannelId) return false;
        if (mTitle != null ? !mTitle.equals(tvGuide.mTitle) : tvGuide.mTitle != null)
            return false;
        if (mDescription != null ? !mDescription.equals(tvGuide.mDescription) : tvGuide.mDescription != null)
            return false;
        if (mChannel != null ? !mChannel.equals(tvGuide.mChannel) : tvGuide.mChannel != null)
            return false;
        if (mStartDate != null ? !mStartDate.equals(tvGuide.mStartDate) : tvGuide.mStartDate != null)
            return false;
        if (mEndDate != null ? !mEndDate.equals(tvGuide.mEndDate) : tvGuide.mEndDate != null)
            return false;
        return !(mVideo != null ? !mVideo.equals(tvGuide.mVideo) : tvGuide.mVideo != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, with each null counting as 0, in the
        // usual multiply-by-31 chain. Entries that are equal therefore always produce the same
        // hash.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mChannel != null ? mChannel.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        result = 31 * result + mChannelId;
        result = 31 * result + (mVideo != null ? mVideo.hashCode() : 0);
        return result;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default time zone and English AM/PM
     * text. A missing start returns a single space, so the result is never null.
     */
    public String getStartDate() {
        return mStartDate != null ? new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH).format(mStartDate) : " ";
    }

    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    /**
     * Same pattern, time zone and single-space fallback as getStartDate, applied to the end time.
     */
    public String getEndDate() {
        return mEndDate != null ? new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH).format(mEndDate) : " ";
    }

    public void setEndDate(Date endDate) {
        this.mEndDate = endDate;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public ContentVideo getLiveVideo() {
        return mVideo;
    }

    public void setLiveVideo(ContentVideo video) {
        mVideo = video;
    }

    public static final Creator<TVGuide> CREATOR = new Creator<TVGuide>() {
        @Override
        public TVGuide createFromParcel(Parcel in) {
            return new TVGuide(in);
        }

        @Override
        public TVGuide[] newArray(int size) {
            return new TVGuide[size];
        }
    };
}
