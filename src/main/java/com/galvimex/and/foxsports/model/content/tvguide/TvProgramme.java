/*
 * Describes one TV programme listing: titles, start and end times, duration, a live flag, genre
 * and channel details, an attached Sport and stats identifiers, all mutable through setters. It
 * crosses Android component boundaries as a Parcelable. writeToParcel and the protected Parcel
 * constructor must handle the sixteen fields in the same order and with the same encoding.
 * ChannelProgramListFeed groups instances by start time and fills in the Sport from the genre id.
 */
package com.galvimex.and.foxsports.model.content.tvguide;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Sport;

import java.util.Date;

public class TvProgramme implements Parcelable {

    private String id;
    private String mTitle;
    private String mProgrammeTitle;
    /**
     * ChannelProgramListFeed calls getDate() on this value, so programmes passed to it need a
     * non-null start time.
     */
    private Date mStartTime;
    private Date mEndTime;
    private int mDuration;
    private boolean mIsLive;
    /**
     * Key into the genre map in ChannelProgramListFeed.mapGenres, which resolves it to a Genre
     * whose title selects mSport.
     */
    private String mGenreId;
    private int mChannelId;
    private String mChannelName;
    private String mChannelAbbreviation;
    private int mProgrammeUID;
    private String mGenre;
    /**
     * Set after construction by mapGenres rather than alongside the other fields; it can stay or
     * become null when no sport matches.
     */
    private Sport mSport;
    private String mStatsMatchId;
    private int mStatsFixtureId;

    public TvProgramme() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing only one side misreads
     * every later field.
     */
    protected TvProgramme(Parcel in) {
        id = in.readString();
        mTitle = in.readString();
        mProgrammeTitle = in.readString();
        long tmpMStartTime = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it is turned back into null
        // here.
        mStartTime = tmpMStartTime == -1 ? null : new Date(tmpMStartTime);
        long tmpMEndTime = in.readLong();
        mEndTime = tmpMEndTime == -1 ? null : new Date(tmpMEndTime);
        mDuration = in.readInt();
        // The live flag travels as a byte, and any nonzero value reads as true.
        mIsLive = in.readByte() != 0;
        mGenreId = in.readString();
        mChannelId = in.readInt();
        mChannelName = in.readString();
        mChannelAbbreviation = in.readString();
        mProgrammeUID = in.readInt();
        mGenre = in.readString();
        // Passes Sport's class loader so the nested Sport can be rebuilt through its own CREATOR;
        // a null written by writeParcelable reads back as null.
        mSport = in.readParcelable(Sport.class.getClassLoader());
        mStatsMatchId = in.readString();
        mStatsFixtureId = in.readInt();
    }

    public Sport getSport() {
        return mSport;
    }

    public void setSport(Sport sport) {
        mSport = sport;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getProgrammeTitle() {
        return mProgrammeTitle;
    }

    public void setProgrammeTitle(String programmeTitle) {
        mProgrammeTitle = programmeTitle;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public boolean isIsLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public String getGenreId() {
        return mGenreId;
    }

    public void setGenreId(String genreId) {
        mGenreId = genreId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelAbbreviation() {
        return mChannelAbbreviation;
    }

    public void setChannelAbbreviation(String channelAbbreviation) {
        mChannelAbbreviation = channelAbbreviation;
    }

    public int getProgrammeUID() {
        return mProgrammeUID;
    }

    public void setProgrammeUID(int programmeUID) {
        mProgrammeUID = programmeUID;
    }

    public String getStatsMatchId() {
        return mStatsMatchId;
    }

    public void setStatsMatchId(String statsMatchId) {
        mStatsMatchId = statsMatchId;
    }

    public int getStatsFixtureId() {
        return mStatsFixtureId;
    }

    public void setStatsFixtureId(int statsFixtureId) {
        mStatsFixtureId = statsFixtureId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mTitle);
        dest.writeString(this.mProgrammeTitle);
        // Dates are written as epoch milliseconds and null as -1; for example, a start one second
        // after the epoch is written as 1000.
        dest.writeLong(this.mStartTime != null ? this.mStartTime.getTime() : -1);
        dest.writeLong(this.mEndTime != null ? this.mEndTime.getTime() : -1);
        dest.writeInt(this.mDuration);
        dest.writeByte(this.mIsLive ? (byte) 1 : (byte) 0);
        dest.writeString(this.mGenreId);
        dest.writeInt(this.mChannelId);
        dest.writeString(this.mChannelName);
        dest.writeString(this.mChannelAbbreviation);
        dest.writeInt(this.mProgrammeUID);
        dest.writeString(this.mGenre);
        // writeParcelable records the Sport's class name before its fields so the reader can pick
        // its CREATOR; a null Sport is written as a null marker.
        dest.writeParcelable(this.mSport, flags);
        dest.writeString(this.mStatsMatchId);
        dest.writeInt(this.mStatsFixtureId);
    }

    /**
     * Android finds this static field by name to rebuild TvProgramme instances and arrays from a
     * Parcel.
     */
    public static final Creator<TvProgramme> CREATOR = new Creator<TvProgramme>() {
        @Override
        public TvProgramme createFromParcel(Parcel source) {
            return new TvProgramme(source);
        }

        @Override
        public TvProgramme[] newArray(int size) {
            return new TvProgramme[size];
        }
    };
}
