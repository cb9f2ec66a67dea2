/*
 * Holds the metadata for one video item on top of the Content base, and carries it across Android
 * Parcels. It stores stream and image URLs, categories, schedule dates, team ids, live and VOD
 * flags and an ad tag area. The start and end date setters also fill preformatted English 12-hour
 * strings, so those strings only match the dates when the dates are set through the setters. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, after the base
 * class data, and encodes a null date as -1. equals and hashCode cover the same 26 fields, derived
 * strings included.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentVideo extends Content implements Parcelable {

    /**
     * 12-hour clock pattern with the colon quoted as a literal, e.g. 14:05 formats as "02:05 PM".
     */
    private static final String DATE_FORMAT_OUTPUT_HOUR = "hh':'mm a";

    /**
     * Same as the hour pattern but prefixed with day then month, separated by a slash.
     */
    private static final String DATE_FORMAT_OUTPUT_FULL = "dd/MM hh':'mm a";

    private static final int DEFAULT_CONTENT_CATEGORY_COLOR = Color.DKGRAY;

    private String mThumbnailUrl;

    private String mStreamUrl;

    private boolean mIsGeoBlocked;

    /**
     * Compared and parcelled separately from mPrimaryCategory; both go through
     * readParcelable/writeParcelable, so ContentCategory must itself be Parcelable.
     */
    private ContentCategory mCategory;

    private String mDescription;

    private Date mStartDate;

    private Date mEndDate;

    private Date mExpirationDate;

    private boolean mIsVod;

    /**
     * Team ids take part in isVod(): a value of 0 or less makes isVod() false whatever mIsVod
     * holds.
     */
    private int mIdTeamA;

    private int mIdTeamB;

    private String mAdTagArea;

    private ContentCategory mPrimaryCategory;

    private String mCategoryTitle;

    private String mSportCode;

    /**
     * Derived from mStartDate by setStartDate using DATE_FORMAT_OUTPUT_HOUR; there is no separate
     * setter, so it only changes with the start date or when read from a Parcel.
     */
    private String mTextualStartDate;

    /**
     * Derived from mStartDate by setStartDate using DATE_FORMAT_OUTPUT_FULL.
     */
    private String mTextualFullStartDate;

    /**
     * Derived from mEndDate by setEndDate; only the hour form exists for the end date.
     */
    private String mTextualEndDate;

    /**
     * Treated as seconds by getFormattedVideoDuration, which multiplies it by 1000 to get
     * milliseconds.
     */
    private int mDuration;

    private boolean mIsLive;

    private boolean mIsLiveStream;

    private boolean mIsMatchCenter = false;
    private boolean mIsPreRollDisabled = false;

    private int mStatsId;

    private String mEndImage;

    private String mStartImage;

    /**
     * Gives a new video a dark gray category background with white text; the Parcel constructor
     * does not call these setters.
     */
    public ContentVideo() {
        // setup default category colors
        setContentCategoryColor(DEFAULT_CONTENT_CATEGORY_COLOR);
        setContentCategoryTextColor(Color.WHITE);
    }

    /**
     * Must read every field in the same order and with the same type as writeToParcel writes it,
     * starting with super(in); any mismatch shifts all later reads and corrupts the object or
     * throws.
     */
    protected ContentVideo(Parcel in) {
        super(in);
        mThumbnailUrl = in.readString();
        mStreamUrl = in.readString();
        mIsGeoBlocked = in.readByte() != 0;
        mCategory = in.readParcelable(ContentCategory.class.getClassLoader());
        mDescription = in.readString();
        mStartDate = readDate(in);
        mEndDate = readDate(in);
        mExpirationDate = readDate(in);
        mIsVod = in.readByte() != 0;
        mIdTeamA = in.readInt();
        mIdTeamB = in.readInt();
        mAdTagArea = in.readString();
        mPrimaryCategory = in.readParcelable(ContentCategory.class.getClassLoader());
        mDuration = in.readInt();
        mSportCode = in.readString();
        mCategoryTitle = in.readString();
        mIsLiveStream = in.readByte() != 0;
        mIsLive = in.readByte() != 0;
        mTextualStartDate = in.readString();
        mTextualFullStartDate = in.readString();
        mTextualEndDate = in.readString();
        mIsMatchCenter = in.readByte() != 0;
        mIsPreRollDisabled = in.readByte() != 0;
        mStatsId = in.readInt();
        mEndImage = in.readString();
        mStartImage = in.readString();
    }

    /**
     * Turns the -1 marker written by writeToParcel back into null; any other value is epoch
     * milliseconds.
     */
    private Date readDate(Parcel in) {
        long date = in.readLong();
        return date != -1 ? new Date(date) : null;
    }

    public void setStartImage(String startImage) {
        mStartImage = startImage;
    }

    public String getStartImage() {
        return mStartImage;
    }

    public void setEndImage(String endImage) {
        mEndImage = endImage;
    }

    public String getEndImage() {
        return mEndImage;
    }

    @Override
    public String getThumbnailUrl(Context context) {
        return getThumbnailUrl();
    }

    @Override
    public String getThumbnailUrl(Context context, int width) {
        return getThumbnailUrl(context);
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public void setStatsId(int statsId) {
        mStatsId = statsId;
    }

    public int getStatsId() {
        return mStatsId;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    public boolean isGeoBlocked() {
        return mIsGeoBlocked;
    }

    public void setGeoBlocked(boolean isGeoBlocked) {
        mIsGeoBlocked = isGeoBlocked;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getTextualStartDate() {
        return mTextualStartDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * startDate must not be null, since SimpleDateFormat.format throws on null. Locale.ENGLISH
     * keeps the AM/PM marker in English, and the device's default time zone is used. A start at
     * 14:05 yields "02:05 PM" and the full form puts day/month before it.
     */
    public void setStartDate(Date startDate) {
        mStartDate = startDate;

        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH);
        mTextualStartDate = dateFormatter.format(startDate);
        dateFormatter = new SimpleDateFormat(DATE_FORMAT_OUTPUT_FULL, Locale.ENGLISH);
        mTextualFullStartDate = dateFormatter.format(startDate);
    }

    public String getTextualEndDate() {
        return mTextualEndDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * endDate must not be null for the same reason as in setStartDate; only the hour form is
     * stored, e.g. 09:30 gives "09:30 AM".
     */
    public void setEndDate(Date endDate) {
        mEndDate = endDate;
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH);
        mTextualEndDate = dateFormatter.format(endDate);
    }

    public String getAdTagArea() {
        return mAdTagArea;
    }

    /**
     * True only if the flag is set and both team ids are positive, e.g. setIsVod(true) with
     * mIdTeamB still 0 returns false. equals compares the raw flag, not this result.
     */
    public boolean isVod() {
        return mIsVod && mIdTeamA > 0 && mIdTeamB > 0;
    }

    public void setIsVod(boolean isVod) {
        mIsVod = isVod;
    }

    public int getIdTeamA() {
        return mIdTeamA;
    }

    public void setIdTeamA(int idTeamA) {
        mIdTeamA = idTeamA;
    }

    public int getIdTeamB() {
        return mIdTeamB;
    }

    public void setIdTeamB(int idTeamB) {
        mIdTeamB = idTeamB;
    }

    /**
     * Replaces each dot with a comma, e.g. "a.b.c" becomes "a,b,c". split drops trailing empty
     * pieces but keeps leading ones, so "a.b." gives "a,b" and ".a" gives ",a". A null argument
     * throws NullPointerException.
     */
    public void setAdTagArea(String adTagArea) {
        mAdTagArea = TextUtils.join(",", adTagArea.split("\\."));
    }

    public ContentCategory getCategory() {
        return mCategory;
    }

    public void setCategory(ContentCategory category) {
        mCategory = category;
    }

    public void setPrimaryCategory(ContentCategory primaryCategory) {
        mPrimaryCategory = primaryCategory;
    }

    public ContentCategory getPrimaryCategory() {
        return mPrimaryCategory;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setSportCode(String sportCode) {
        mSportCode = sportCode;
    }

    public String getSportCode() {
        return mSportCode;
    }

    public void setCategoryTitle(String categoryTitle) {
        mCategoryTitle = categoryTitle;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLiveStream(boolean isLiveStream) {
        mIsLiveStream = isLiveStream;
    }

    public boolean isLiveStream() {
        return mIsLiveStream;
    }

    public String getTextualFullStartDate() {
        return mTextualFullStartDate;
    }

    public void setIsMatchCenter(boolean value) {
        mIsMatchCenter = value;
    }

    public boolean isMatchCenter() {
        return mIsMatchCenter;
    }

    public boolean isPreRollDisabled() {
        return mIsPreRollDisabled;
    }

    public void setIsPreRollDisabled(boolean isPreRollDisabled) {
        mIsPreRollDisabled = isPreRollDisabled;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        mExpirationDate = expirationDate;
    }

    /**
     * Converts seconds to hours, minutes and seconds. For 3725: 3725000 ms gives 1 hour, 2
     * minutes, 5 seconds, so "1:02:05". For 125 there is no hour part and minutes are not padded,
     * so "2:05"; 0 gives "0:00".
     */
    public String getFormattedVideoDuration() {
        // The cast to long happens before multiplying, so large second counts do not overflow int
        // arithmetic.
        final long duration = ((long) getDuration()) * 1000L;
        final long hours = duration / (60 * 60 * 1000);
        final long minutes = duration % (60 * 60 * 1000) / (60 * 1000);
        final long seconds = duration % (60 * 60 * 1000) % (60 * 1000) / 1000;
        final StringBuilder formattedDuration = new StringBuilder();
        if (hours > 0) {
            formattedDuration.append(hours).append(":");
        }
        // Minutes get a leading zero only when an hour part precedes them; seconds are always
        // padded to two digits.
        formattedDuration.append(hours > 0 && minutes < 10 ? "0" + minutes : minutes).append(":")
                .append(seconds < 10 ? "0" + seconds : seconds);
        return formattedDuration.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance never equals a ContentVideo even
        // with the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Base class fields must match as well before any of this class's fields are checked.
        if (!super.equals(o)) {
            return false;
        }

        final ContentVideo that = (ContentVideo) o;

        //noinspection SimplifiableIfStatement
        if (mIsGeoBlocked != that.mIsGeoBlocked) {
            return false;
        }
        if (mIsVod != that.mIsVod) {
            return false;
        }
        if (mIdTeamA != that.mIdTeamA) {
            return false;
        }
        if (mIdTeamB != that.mIdTeamB) {
            return false;
        }
        if (mDuration != that.mDuration) {
            return false;
        }
        if (mIsLiveStream != that.mIsLiveStream) {
            return false;
        }
        if (mIsLive != that.mIsLive) {
            return false;
        }
        if (mIsMatchCenter != that.mIsMatchCenter) {
            return false;
        }

        if (mIsPreRollDisabled != that.mIsPreRollDisabled) {
            return false;
        }
        if (mStatsId != that.mStatsId) {
            return false;
        }
        // Each object field uses the null-safe pattern: both null counts as equal, one null as
        // different.
        if (mThumbnailUrl != null ? !mThumbnailUrl.equals(that.mThumbnailUrl) : that.mThumbnailUrl != null) {
            return false;
        }
        if (mStreamUrl != null ? !mStreamUrl.equals(that.mStreamUrl) : that.mStreamUrl != null) {
            return false;
        }
        if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null) {
            return false;
        }
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) {
            return false;
        }
        if (mStartDate != null ? !mStartDate.equals(that.mStartDate) : that.mStartDate != null) {
            return false;
        }
        if (mEndDate != null ? !mEndDate.equals(that.mEndDate) : that.mEndDate != null) {
            return false;
        }
        if (mExpirationDate != null ? !mExpirationDate.equals(that.mExpirationDate) : that.mExpirationDate != null) {
            return false;
        }
        if (mAdTagArea != null ? !mAdTagArea.equals(that.mAdTagArea) : that.mAdTagArea != null) {
            return false;
        }
        if (mPrimaryCategory != null ? !mPrimaryCategory.equals(that.mPrimaryCategory) : that.mPrimaryCategory != null) {
            return false;
        }
        if (mSportCode != null ? !mSportCode.equals(that.mSportCode) : that.mSportCode != null) {
            return false;
        }
        if (mCategoryTitle != null ? !mCategoryTitle.equals(that.mCategoryTitle) : that.mCategoryTitle != null) {
            return false;
        }
        // The derived text dates are compared too, so two objects with equal Date values but text
        // formatted in different time zones are not equal.
        if (mTextualStartDate != null ? !mTextualStartDate.equals(that.mTextualStartDate) : that.mTextualStartDate != null) {
            return false;
        }
        if (mTextualFullStartDate != null ? !mTextualFullStartDate.equals(that.mTextualFullStartDate) : that.mTextualFullStartDate != null) {
            return false;
        }
        if (mEndImage != null ? !mEndImage.equals(that.mEndImage) : that.mEndImage != null) {
            return false;
        }
        if (mStartImage != null ? !mStartImage.equals(that.mStartImage) : that.mStartImage != null) {
            return false;
        }
        return !(mTextualEndDate != null ? !mTextualEndDate.equals(that.mTextualEndDate) : that.mTextualEndDate != null);

    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, so equal objects give equal hashes; booleans
        // count as 1 or 0 and null objects as 0.
        int result = super.hashCode();
        result = 31 * result + (mThumbnailUrl != null ? mThumbnailUrl.hashCode() : 0);
        result = 31 * result + (mStreamUrl != null ? mStreamUrl.hashCode() : 0);
        result = 31 * result + (mEndImage != null ? mEndImage.hashCode() : 0);
        result = 31 * result + (mStartImage != null ? mStartImage.hashCode() : 0);
        result = 31 * result + (mIsGeoBlocked ? 1 : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        result = 31 * result + (mExpirationDate != null ? mExpirationDate.hashCode() : 0);
        result = 31 * result + (mIsVod ? 1 : 0);
        result = 31 * result + mIdTeamA;
        result = 31 * result + mIdTeamB;
        result = 31 * result + (mAdTagArea != null ? mAdTagArea.hashCode() : 0);
        result = 31 * result + (mPrimaryCategory != null ? mPrimaryCategory.hashCode() : 0);
        result = 31 * result + mDuration;
        result = 31 * result + (mSportCode != null ? mSportCode.hashCode() : 0);
        result = 31 * result + (mCategoryTitle != null ? mCategoryTitle.hashCode() : 0);
        result = 31 * result + (mIsLiveStream ? 1 : 0);
        result = 31 * result + (mIsLive ? 1 : 0);
        result = 31 * result + (mTextualStartDate != null ? mTextualStartDate.hashCode() : 0);
        result = 31 * result + (mTextualFullStartDate != null ? mTextualFullStartDate.hashCode() : 0);
        result = 31 * result + (mTextualEndDate != null ? mTextualEndDate.hashCode() : 0);
        result = 31 * result + (mIsMatchCenter ? 1 : 0);
        result = 31 * result + (mIsPreRollDisabled ? 1 : 0);
        result = 31 * result + mStatsId;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mStreamUrl);
        dest.writeByte(mIsGeoBlocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mCategory, flags);
        dest.writeString(mDescription);
        // A null date is written as -1 so readDate can restore null.
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : -1);
        dest.writeLong(mEndDate != null ? mEndDate.getTime() : -1);
        dest.writeLong(mExpirationDate != null ? mExpirationDate.getTime() : -1);
        dest.writeByte(mIsVod ? (byte) 1 : (byte) 0);
        dest.writeInt(mIdTeamA);
        dest.writeInt(mIdTeamB);
        dest.writeString(mAdTagArea);
        dest.writeParcelable(mPrimaryCategory, flags);
        dest.writeInt(mDuration);
        dest.writeString(mSportCode);
        dest.writeString(mCategoryTitle);
        dest.writeByte(mIsLiveStream ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsLive ? (byte) 1 : (byte) 0);
        dest.writeString(mTextualStartDate);
        dest.writeString(mTextualFullStartDate);
        dest.writeString(mTextualEndDate);
        dest.writeByte(mIsMatchCenter ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsPreRollDisabled ? (byte) 1 : (byte) 0);
        dest.writeInt(mStatsId);
        dest.writeString(mEndImage);
        dest.writeString(mStartImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field; readParcelable uses it to rebuild instances
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<ContentVideo> CREATOR = new Parcelable.Creator<ContentVideo>() {
        public ContentVideo createFromParcel(Parcel source) {
            return new ContentVideo(source);
        }

        public ContentVideo[] newArray(int size) {
            return new ContentVideo[size];
        }
    };

}
