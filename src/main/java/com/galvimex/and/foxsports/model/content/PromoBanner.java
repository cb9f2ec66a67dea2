/*
 * Carries a promo banner's banner link, out link, position and force-browser flag, and passes them
 * between components as a Parcelable. equals and hashCode use all four fields.
 */
package com.galvimex.and.foxsports.model.content;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoBanner implements Parcelable {

    /**
     * Rebuilds banners through the protected Parcel constructor, which reads the fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<PromoBanner> CREATOR = new Creator<PromoBanner>() {
        @Override
        public PromoBanner createFromParcel(Parcel in) {
            return new PromoBanner(in);
        }

        @Override
        public PromoBanner[] newArray(int size) {
            return new PromoBanner[size];
        }
    };

    private String mBannerLink;

    private String mOutLink;

    private int mPosition;

    private boolean mForceBrowser;

    public String getBannerLink() {
        return mBannerLink;
    }

    public void setBannerLink(final String bannerLink) {
        this.mBannerLink = bannerLink;
    }

    public String getOutLink() {
        return mOutLink;
    }

    public void setOutLink(final String outLink) {
        this.mOutLink = outLink;
    }

    public boolean isForceBrowser() {
        return mForceBrowser;
    }

    public void setForceBrowser(boolean forceBrowser) {
        this.mForceBrowser = forceBrowser;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public String toString() {
        return "PromoBanner{" +
               "mBannerLink='" + mBannerLink + '\'' +
               ", mOutLink='" + mOutLink + '\'' +
               ", mPosition=" + mPosition +
               ", mForceBrowser=" + mForceBrowser +
               '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance can compare equal to a
        // PromoBanner.
        if (!(o instanceof PromoBanner)) return false;

        PromoBanner that = (PromoBanner) o;

        if (mPosition != that.mPosition) return false;
        if (mForceBrowser != that.mForceBrowser) return false;
        // A null link is equal only to a null link.
        if (mBannerLink != null ? !mBannerLink.equals(that.mBannerLink) : that.mBannerLink != null)
            return false;
        return mOutLink != null ? mOutLink.equals(that.mOutLink) : that.mOutLink == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields as equals. For example, two null links,
        // position 2 and forceBrowser true give 0, then 0, then 2, then 2 × 31 + 1 = 63.
        int result = mBannerLink != null ? mBannerLink.hashCode() : 0;
        result = 31 * result + (mOutLink != null ? mOutLink.hashCode() : 0);
        result = 31 * result + mPosition;
        result = 31 * result + (mForceBrowser ? 1 : 0);
        return result;
    }

    public PromoBanner() {
    }

    protected PromoBanner(Parcel in) {
        mBannerLink = in.readString();
        mOutLink = in.readString();
        mPosition = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        mForceBrowser = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay two strings, the int, then the byte, matching the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeString(mBannerLink);
        dest.writeString(mOutLink);
        dest.writeInt(mPosition);
        dest.writeByte(mForceBrowser ? (byte) 1 : (byte) 0);
    }
}
