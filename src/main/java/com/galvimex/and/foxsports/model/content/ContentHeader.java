/*
 * Describes a section header: a label taken from a string resource or plain text, and an optional
 * "more" button whose label also comes from a resource or custom text. -1 marks a missing label
 * resource, and getMoreLabel falls back to the custom text whenever its resource id does not
 * resolve. Fields are parcelled in a fixed order, which subclasses extend by writing after the
 * superclass's fields.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

public class ContentHeader implements Parcelable {

    private String mLabel;

    @StringRes
    private int mLabelResId;
    /**
     * Left at 0 by the constructor. 0 is not a valid resource id, so getMoreLabel returns
     * mCustomMoreLabel until a resource is set.
     */
    @StringRes
    private int mMoreLabelResId;

    private String mCustomMoreLabel;

    private boolean mHasMoreButton;

    /**
     * -1 is the "no resource" marker that getLabel checks, and the more button is shown by
     * default.
     */
    public ContentHeader() {
        mLabel = null;
        mLabelResId = -1;
        mHasMoreButton = true;
        mCustomMoreLabel = null;
    }

    /**
     * Reads in the same order as writeToParcel. Only the label, label resource id, button flag,
     * custom more label and more label resource id are carried in the parcel.
     */
    protected ContentHeader(Parcel in) {
        mLabel = in.readString();
        mLabelResId = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
        mHasMoreButton = in.readByte() == 1;
        mCustomMoreLabel = in.readString();
        mMoreLabelResId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeInt(mLabelResId);
        dest.writeByte((byte) (mHasMoreButton ? 1 : 0));
        dest.writeString(mCustomMoreLabel);
        dest.writeInt(mMoreLabelResId);
    }

    public static final Creator<ContentHeader> CREATOR = new Creator<ContentHeader>() {
        @Override
        public ContentHeader createFromParcel(Parcel in) {
            return new ContentHeader(in);
        }

        @Override
        public ContentHeader[] newArray(int size) {
            return new ContentHeader[size];
        }
    };

    /**
     * Equality and hashCode use only mLabel, which may be null, and mLabelResId. Headers with the
     * same label string and label resource id are equal even if other fields differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ContentHeader that = (ContentHeader) o;

        if (mLabelResId != that.mLabelResId) {
            return false;
        }
        return mLabel != null ? mLabel.equals(that.mLabel) : that.mLabel == null;

    }

    @Override
    public int hashCode() {
        int result = mLabel != null ? mLabel.hashCode() : 0;
        return 31 * result + mLabelResId;
    }

    /**
     * Includes only the two text labels, not the resource ids or the button flag.
     */
    @Override
    public String toString() {
        return "ContentHeader{"
               + "mLabel='"
               + mLabel
               + '\''
               + "mCustomMoreLabel='"
               + mCustomMoreLabel
               + '\''
               + '}';
    }

    /**
     * A label resource id other than -1 wins over mLabel, so after setLabel(int) the result
     * ignores setLabel(String) until the id is set back to -1.
     */
    public String getLabel(Context context) {
        if (mLabelResId != -1) {
            return context.getString(mLabelResId);
        } else {
            return mLabel;
        }
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setLabel(@StringRes final int labelResId) {
        mLabelResId = labelResId;
    }

    public boolean hasMoreButton() {
        return mHasMoreButton;
    }

    public String getMoreLabel(Context context) {
        try {
            // throws when the resource id is not valid, falling back to the custom label
            context.getResources().getResourceName(mMoreLabelResId);
            return context.getString(mMoreLabelResId);
        } catch (Exception e) {
            return mCustomMoreLabel;
        }

    }

    /**
     * The two setMoreLabel overloads clear each other's value, so the most recent call decides
     * which label getMoreLabel returns.
     */
    public void setMoreLabel(String moreLabel) {
        mCustomMoreLabel = moreLabel;
        mMoreLabelResId = -1;
    }

    public void setMoreLabel(@StringRes final int labelResId) {
        mMoreLabelResId = labelResId;
        mCustomMoreLabel = null;
    }


    public void setHasMoreButton(final boolean hasMoreButton) {
        this.mHasMoreButton = hasMoreButton;
    }
}
