/*
 * Holds a sponsorship's three integer sizes (title margin, height and width) and two URL strings,
 * and carries them between Android components through Parcel. writeToParcel and the protected
 * Parcel constructor handle the five fields in one fixed order: three ints, then two strings.
 * CREATOR routes incoming parcels to that constructor. equals and hashCode cover the same five
 * fields and treat null strings safely, so instances with equal values match in sets and as map
 * keys.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

public class Sponsorship implements Parcelable {

    private int mTitleMargin;
    private int mHeight;
    private int mWidth;
    private String mIconUrl;
    private String mClickUrl;

    public Sponsorship() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing only one side
     * shifts every later value.
     */
    protected Sponsorship(Parcel in) {
        mTitleMargin = in.readInt();
        mHeight = in.readInt();
        mWidth = in.readInt();
        mIconUrl = in.readString();
        mClickUrl = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling a Sponsorship or an array of them.
     */
    public static final Creator<Sponsorship> CREATOR = new Creator<Sponsorship>() {
        @Override
        public Sponsorship createFromParcel(Parcel in) {
            return new Sponsorship(in);
        }

        @Override
        public Sponsorship[] newArray(int size) {
            return new Sponsorship[size];
        }
    };

    public int getTitleMargin() {
        return mTitleMargin;
    }

    public void setTitleMargin(int titleMargin) {
        mTitleMargin = titleMargin;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        mClickUrl = clickUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTitleMargin);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mWidth);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mClickUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sponsorship)) {
            return false;
        }

        Sponsorship that = (Sponsorship) o;

        if (mTitleMargin != that.mTitleMargin) {
            return false;
        }
        if (mHeight != that.mHeight) {
            return false;
        }
        if (mWidth != that.mWidth) {
            return false;
        }
        // Two null icon URLs count as equal; a null against a non-null does not.
        if (mIconUrl != null ? !mIconUrl.equals(that.mIconUrl) : that.mIconUrl != null) {
            return false;
        }
        return mClickUrl != null ? mClickUrl.equals(that.mClickUrl) : that.mClickUrl == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike, and null strings add 0.
        // Example: margin 2, height 3, width 0 and both URLs null give 2, 65, 2015, 62465, then
        // 1936415.
        int result = mTitleMargin;
        result = 31 * result + (mHeight);
        result = 31 * result + (mWidth);
        result = 31 * result + (mIconUrl != null ? mIconUrl.hashCode() : 0);
        result = 31 * result + (mClickUrl != null ? mClickUrl.hashCode() : 0);
        return result;
    }
}
