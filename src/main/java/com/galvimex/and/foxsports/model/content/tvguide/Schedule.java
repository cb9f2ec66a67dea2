/*
 * Holds one TV programme airing: ids, titles, synopsis, live flag, genre, start and end dates, and
 * a list of other airings. Setters fill the fields, addAlternativeSchedule appends airings, and
 * writeToParcel writes the whole graph, with each alternate written by its own writeToParcel
 * through writeTypedList. CREATOR rebuilds the graph through the Parcel constructor, which reads
 * the same fields in the same order.
 */
package com.galvimex.and.foxsports.model.content.tvguide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Details of one TV programme airing, with the other airings of the same programme. The list of
 * alternates starts empty rather than null.
 */
public class Schedule implements Parcelable {
    private String id;
    private String mAbbreviation;
    private String mProgramTitle;
    private String mEpisodeTitle;
    private String mSynopsis;
    private boolean mIsLive;
    private String mGenreId;
    private String mGenreTitle;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * addAlternativeSchedule adds with no null check, so this initializer is what makes adding
     * safe on an object built with the no-argument constructor; the Parcel constructor replaces
     * the list with the one it reads.
     */
    private ArrayList<AlternateSchedule> mAlternateSchedules = new ArrayList<>();

    public Schedule() {
    }

    /**
     * Field order here must mirror writeToParcel exactly. A date is written as -1 when null. The
     * alternates come back without their parent; see AlternateSchedule.
     */
    protected Schedule(Parcel in) {
        id = in.readString();
        mAbbreviation = in.readString();
        mProgramTitle = in.readString();
        mEpisodeTitle = in.readString();
        mSynopsis = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        mIsLive = in.readByte() != 0;
        mGenreId = in.readString();
        mGenreTitle = in.readString();
        long tmpStartDate = in.readLong();
        // Because -1 is the null marker, a date whose time is exactly -1 milliseconds reads back
        // as null.
        mStartDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        mEndDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        // createTypedArrayList builds each alternate through AlternateSchedule.CREATOR, in the
        // order writeTypedList wrote them.
        mAlternateSchedules = in.createTypedArrayList(AlternateSchedule.CREATOR);
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setAbbreviation(String abbreviation) {
        mAbbreviation = abbreviation;
    }

    public String getProgramTitle() {
        return mProgramTitle;
    }

    public void setProgramTitle(String programTitle) {
        mProgramTitle = programTitle;
    }

    public String getEpisodeTitle() {
        return mEpisodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        mEpisodeTitle = episodeTitle;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public void setSynopsis(String synopsis) {
        mSynopsis = synopsis;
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

    public String getGenreTitle() {
        return mGenreTitle;
    }

    public void setGenreTitle(String genreTitle) {
        mGenreTitle = genreTitle;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    /**
     * Returns the backing list itself.
     */
    public ArrayList<AlternateSchedule> getAlternateSchedules() {
        // Callers that add to or clear this list change what writeToParcel writes later.
        return mAlternateSchedules;
    }

    public void addAlternativeSchedule(AlternateSchedule alternateSchedule) {
        // There is no duplicate check, so adding the same alternate twice lists it twice, and this
        // method does not call setParent on the alternate.
        mAlternateSchedules.add(alternateSchedule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mAbbreviation);
        dest.writeString(mProgramTitle);
        dest.writeString(mEpisodeTitle);
        dest.writeString(mSynopsis);
        dest.writeByte((byte) (mIsLive ? 1 : 0));
        dest.writeString(mGenreId);
        dest.writeString(mGenreTitle);
        // getTime is written as the date's value, and -1 is written for a null date, as the
        // constructor expects.
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : -1);
        dest.writeLong(mEndDate != null ? mEndDate.getTime() : -1);
        // Each alternate's writeToParcel omits its parent, which keeps the write from looping back
        // into this schedule.
        dest.writeTypedList(mAlternateSchedules);
    }
}
