/*
 * Holds one recommended article (id, optional external link, title, text, image URL, category and
 * publish time in epoch milliseconds) and passes it between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel mirror each other field for field. getFormatedDate
 * turns the stored time into display text.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PlistaRecommendation implements Parcelable {
    private static final String DATE_FORMAT_OUTPUT_FULL = "LLLL dd', 'yyyy' - 'hh':'mm a";

    private String mArticleId;
    private String mExternalUrl;
    private String mTitle;
    private String mText;
    private String mImageUrl;
    private long mDateMillis;
    private String category;

    public PlistaRecommendation() {

    }

    /**
     * Reads in the write order, which puts category before the date rather than in declaration
     * order. Both this constructor and writeToParcel must change together, or every later field is
     * read shifted.
     */
    protected PlistaRecommendation(Parcel in) {
        mArticleId = in.readString();
        mExternalUrl = in.readString();
        mTitle = in.readString();
        mText = in.readString();
        mImageUrl = in.readString();
        category = in.readString();
        mDateMillis = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArticleId);
        dest.writeString(mExternalUrl);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeString(mImageUrl);
        dest.writeString(category);
        dest.writeLong(mDateMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild recommendations from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<PlistaRecommendation> CREATOR = new Creator<PlistaRecommendation>() {
        @Override
        public PlistaRecommendation createFromParcel(Parcel in) {
            return new PlistaRecommendation(in);
        }

        @Override
        public PlistaRecommendation[] newArray(int size) {
            return new PlistaRecommendation[size];
        }
    };

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        mExternalUrl = externalUrl;
    }

    /**
     * Any non-null external URL marks the item as external, so setting a URL is what turns this
     * flag on.
     */
    public boolean isExternalSponsor() {
        return mExternalUrl != null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setDateMillis(long date) {
        mDateMillis = date;
    }

    /**
     * A time of zero or below counts as unset and yields a single space, so the caller still gets
     * non-null text. Otherwise the time is formatted in the device's default time zone as full
     * month name, two-digit day, comma, year, a dash, then 12-hour hour and minute with the AM/PM
     * marker. Locale.ENGLISH keeps the month name and marker in English whatever the device
     * language.
     */
    public String getFormatedDate() {
        if (mDateMillis > 0L) {
            final SimpleDateFormat dateFormatOut = new SimpleDateFormat(DATE_FORMAT_OUTPUT_FULL, Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDateMillis);

            return dateFormatOut.format(cal.getTime());
        }
        return " ";
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
