/*
 * Abstract Parcelable base for feed items. It stores title, subtitle, id, links, category label
 * and colours, publication and update dates, and premium/EPL flags, and turns the publication date
 * into display strings and relative ages. Subclasses supply thumbnail URLs and, when parcelling,
 * call super first so the base fields lead the parcel. Identity rests on the content id alone,
 * because equals and hashCode ignore every other field. A missing publication date reads as the
 * current time in getPublicationDate and the relative-age methods, but as a single space in the
 * formatted-date methods.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class Content implements Parcelable {

    /**
     * Machine-oriented pattern with milliseconds and a numeric zone offset (Z, for example +1000),
     * used by getFormatedDateForSaving.
     */
    public static final String DATE_FORMAT_OUTPUT_FOR_SAVING = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * LLLL is the full stand-alone month name. With Locale.ENGLISH this yields the English month
     * name, two-digit day and year, then 12-hour time with an AM/PM marker.
     */
    private static final String DATE_FORMAT_OUTPUT_FULL = "LLLL dd', 'yyyy' - 'hh':'mm a";

    private static final String DATE_FORMAT_OUTPUT_HOUR = "hh':'mm a";

    private String mTitle;
	private String mSubTitle;

	private Date mPublicationDate;
    private Date mUpdateDate;

    /**
     * Starts as an empty string so hashCode works before setContentId is called. Setting it to
     * null makes hashCode throw.
     */
    private String mId = "";

    private boolean mIsPremium = false;
    private boolean mIsEplContent = false;

    private String mLink;
    private String mWebPlayerLink;

    private int mContentCategoryColor;
    private int mContentCategoryTextColor;
    private String mContentCategory;
    private String foxSportsLink;

    public Content() {
    }

    /**
     * Reads the base fields in exactly the order writeToParcel writes them. Subclass parcel
     * constructors call this before reading their own fields.
     */
    protected Content(Parcel in) {
        this.mTitle = in.readString();
		this.mSubTitle = in.readString();
        this.mId = in.readString();
        this.mLink = in.readString();
        this.mWebPlayerLink = in.readString();
        this.mContentCategory = in.readString();
        this.mContentCategoryColor = in.readInt();
        this.mContentCategoryTextColor = in.readInt();
        long tmpMPublicationDate = in.readLong();
        // Dates travel as epoch milliseconds, with -1 standing for null. The booleans below travel
        // as a byte of 1 or 0.
        this.mPublicationDate = tmpMPublicationDate == -1 ? null : new Date(tmpMPublicationDate);
        long tmpMUpdateDate = in.readLong();
        this.mUpdateDate = (tmpMUpdateDate == -1) ? null : new Date(tmpMUpdateDate);
        this.mIsPremium = in.readByte() == 1;
        this.mIsEplContent = in.readByte() == 1;
        this.foxSportsLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
		dest.writeString(this.mSubTitle);
        dest.writeString(this.mId);
        dest.writeString(this.mLink);
        dest.writeString(this.mWebPlayerLink);
        dest.writeString(this.mContentCategory);
        dest.writeInt(this.mContentCategoryColor);
        dest.writeInt(this.mContentCategoryTextColor);
        dest.writeLong(mPublicationDate != null ? mPublicationDate.getTime() : -1);
        dest.writeLong(mUpdateDate != null ? mUpdateDate.getTime() : -1);
        dest.writeByte(this.mIsPremium ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsEplContent ? (byte) 1 : (byte) 0);
        dest.writeString(this.foxSportsLink);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Content content = (Content) o;

        // Null-safe id comparison: two items are equal when both ids are null or the strings
        // match. Two items with the same id but different titles are therefore equal.
        return !(mId != null ? !mId.equals(content.mId) : content.mId != null);

    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    public abstract String getThumbnailUrl(Context context, int width);

    /**
     * Subclasses return this item's image URL, optionally sized by width. BBLLeaderboard returns
     * null from both overloads.
     */
    public abstract String getThumbnailUrl(Context context);

	public void setContentId(final String newsContentId) {
		mId = newsContentId;
	}

	public String getContentId() {
		return mId;
	}

    public String getSharingLink(final Context context) {
        final Resources resources = context.getResources();
        final StringBuilder link = new StringBuilder();
        // Built from string resources as protocol + "://" + host + path + content id. No separator
        // is added between the path and the id.
        link.append(resources.getString(R.string.sharing_protocole))
                .append("://")
                .append(resources.getString(R.string.cdn_sharing_host))
                .append(resources.getString(R.string.cdn_sharing_path))
                .append(getContentId());
        return link.toString();
    }

	public String getTitle() {
		// A null or empty title comes back as a single space rather than null.
		return !TextUtils.isEmpty(mTitle) ? mTitle : " ";
	}

	public void setTitle(final String title) {
		mTitle = title;
	}

    public String getLink() {
        return mLink;
    }

    public void setLink(final String link) {
        mLink = link;
    }

    public String getWebPlayerLink() {
        return mWebPlayerLink;
    }

    public void setWebPlayerLink(final String embedVideoLink) {
        mWebPlayerLink = embedVideoLink;
    }

    public int getContentCategoryColor() {
        return mContentCategoryColor;
    }

    public void setContentCategoryColor(int contentCategoryColor) {
        this.mContentCategoryColor = contentCategoryColor;
    }

    public int getContentCategoryTextColor() {
        return mContentCategoryTextColor;
    }

    public void setContentCategoryTextColor(int contentCategoryTextColor) {
        this.mContentCategoryTextColor = contentCategoryTextColor;
    }

    public String getContentCategory() {
        return mContentCategory;
    }

    public void setContentCategory(final String contentCategory) {
        mContentCategory = contentCategory;
    }

    public String getFormatedHour() {
        if (mPublicationDate != null) {
            // Each call creates a new formatter, since SimpleDateFormat is not thread-safe. The
            // device's default time zone applies.
            return new SimpleDateFormat(DATE_FORMAT_OUTPUT_HOUR, Locale.ENGLISH).format(getPublicationDate());
        } else {
            return " ";
        }
    }

    public String getFormatedDate() {
        if (mPublicationDate != null) {
            return new SimpleDateFormat(DATE_FORMAT_OUTPUT_FULL, Locale.ENGLISH).format(getPublicationDate());
        } else {
            return " ";
        }
    }

    public String getFormatedDateForSaving() {
        if (mPublicationDate != null) {
            return new SimpleDateFormat(DATE_FORMAT_OUTPUT_FOR_SAVING, Locale.ENGLISH).format(getPublicationDate());
        } else {
            return " ";
        }
    }

    public String getTimeFromNow(final Context context) {
        final Resources resources = context.getResources();
        final String ago = resources.getString(R.string.fs_notifications_ago);
        // getPublicationDate substitutes the current time for a missing date, which gives zero
        // minutes. Integer division truncates: 90 s gives 1 minute, 5400 s gives 1 hour and 90000
        // s gives 1 day. A future date yields negative seconds and lands in the minutes branch.
        final long seconds = (Calendar.getInstance().getTimeInMillis() - getPublicationDate().getTime()) / 1000;
        final StringBuilder time = new StringBuilder();
        if (seconds < 3600) {
            time.append(seconds / 60);
            time.append(resources.getString(R.string.fs_notifications_minute_abbrev));
        } else if (seconds < 86400) {
            time.append(seconds / 3600);
            time.append(resources.getString(R.string.fs_notifications_hour_abbrev));
        } else {
            time.append(seconds / 86400);
            time.append(resources.getString(R.string.fs_notifications_day_abbrev));
        }
        time.append(" ");
        time.append(ago);
        return time.toString();
    }

    public String getUpdatedTimeFromNow(final Context context) {
        // Measured from the publication date, not mUpdateDate. Under 60 s gives just_now.
        // Otherwise the age is minutes, hours or days by truncating division, using the one_*
        // string when the count is exactly 1 and the n_* string with the count otherwise; for
        // example, 7300 s gives n_hours_ago with 2.
        final long seconds = (Calendar.getInstance().getTimeInMillis() - getPublicationDate().getTime()) / 1000;
        String time = "";
        final Resources resources = context.getResources();
        if (seconds < 60) {
            time = resources.getString(R.string.just_now);
        } else if (seconds < 3600) {
            long minutes = (seconds / 60);
            if (1 == minutes) {
                time = resources.getString(R.string.one_minute_ago);
            } else {
                time = resources.getString(R.string.n_minutes_ago, minutes);
            }
        } else if (seconds < 86400) {
            long hours = (seconds / 3600);
            if (1 == hours) {
                time = resources.getString(R.string.one_hour_ago);
            } else {
                time = resources.getString(R.string.n_hours_ago, hours);
            }
        } else {
            long days = (seconds / 86400);
            if (1 == days) {
                time = resources.getString(R.string.one_day_ago);
            } else {
                time = resources.getString(R.string.n_days_ago, days);
            }
        }
        return time;
    }

    public Date getPublicationDate() {
        // Never returns null: a missing date becomes a new Date for the current moment, created
        // fresh on each call.
        return (mPublicationDate == null) ? new Date() : mPublicationDate;
    }

    /**
     * May return null, because unlike getPublicationDate no fallback is applied.
     */
    public Date getDateUpdate() {
        return mUpdateDate;
    }

    public void setPublicationDate(final Date publicationDate) {
        mPublicationDate = publicationDate;
    }

    public void setUpdateDate(final Date updateDate) {
        mUpdateDate = updateDate;
    }

    public boolean isPremium() {
        return mIsPremium;
    }

    public void setIsPremium(final boolean isPremium) {
        mIsPremium = isPremium;
    }

    public boolean isEplContent() {
        return mIsEplContent;
    }

    public void setIsEplContent(final boolean isEplContent) {
        mIsEplContent = isEplContent;
    }

	public String getSubTitle() {
		return mSubTitle;
	}

	public void setSubTitle(final String subtitle) {
		mSubTitle = subtitle;
	}

    public String getFoxSportsLink() {
        return foxSportsLink;
    }

    public void setFoxSportsLink(String foxSportsLink) {
        this.foxSportsLink = foxSportsLink;
    }
}
