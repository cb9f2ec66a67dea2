package com.galvimex.and.foxsports.model.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

/**
 * Header with text and line colors and a linked ContentScreenSection. Its parcel adds the section,
 * text color and line color after ContentHeader's fields.
 */
public class ContentHeaderCategory extends ContentHeader implements Parcelable {

    @ColorInt
    private int                           mTextColor = Color.TRANSPARENT;

    @ColorInt
    private int                           mLineColor = Color.WHITE;

    private ContentScreenSection          mContentScreenSection;

    public ContentHeaderCategory() {
        /* do nothing */
    }

    /**
     * Field initializers run after super(in), so the colors are read from the parcel afterwards.
     * The section, text color and line color are read in writeToParcel's order.
     */
    private ContentHeaderCategory(Parcel in) {
        super(in);
        mContentScreenSection = in.readParcelable(ContentScreenSection.class.getClassLoader());
        mTextColor = in.readInt();
        mLineColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mContentScreenSection, 0);
        dest.writeInt(mTextColor);
        dest.writeInt(mLineColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentHeaderCategory> CREATOR = new Creator<ContentHeaderCategory>() {
        @Override
        public ContentHeaderCategory createFromParcel(Parcel in) {
            return new ContentHeaderCategory(in);
        }

        @Override
        public ContentHeaderCategory[] newArray(int size) {
            return new ContentHeaderCategory[size];
        }
    };

    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    @ColorInt
    public int getTextColor() {
        return mTextColor;
    }

    @ColorInt
    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(@ColorInt int lineColor) {
        mLineColor = lineColor;
    }


    public ContentScreenSection getContentCategory() {
        return mContentScreenSection;
    }

    public void setContentCategory(final ContentScreenSection contentCategory) {
        this.mContentScreenSection = contentCategory;
    }
}
