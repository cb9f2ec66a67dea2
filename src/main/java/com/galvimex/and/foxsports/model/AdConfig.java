/*
 * Holds advertising settings (an adhesive string, a logo string and a list of mrec strings) and
 * lets them cross Android component boundaries as a Parcel. writeToParcel and the private Parcel
 * constructor handle the three fields in the same order. equals and hashCode both use all three
 * fields and handle nulls.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AdConfig implements Parcelable {

    private String mAdhesive = null;

    private String mLogo = null;

    private List<String> mMrec = new ArrayList<>();

    public AdConfig() {

    }

    /**
     * Reads the fields back in the order writeToParcel writes them. mMrec gets a fresh list
     * because readStringList fills an existing list instead of returning a new one.
     */
    private AdConfig(Parcel in) {
        this();
        mMrec = new ArrayList<>();
        mAdhesive = in.readString();
        mLogo = in.readString();
        in.readStringList(mMrec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdConfig adConfig = (AdConfig) o;

        if (mAdhesive != null ? !mAdhesive.equals(adConfig.mAdhesive) : adConfig.mAdhesive != null)
            return false;
        if (mLogo != null ? !mLogo.equals(adConfig.mLogo) : adConfig.mLogo != null) return false;
        return !(mMrec != null ? !mMrec.equals(adConfig.mMrec) : adConfig.mMrec != null);

    }

    @Override
    public int hashCode() {
        int result = mAdhesive != null ? mAdhesive.hashCode() : 0;
        result = 31 * result + (mLogo != null ? mLogo.hashCode() : 0);
        result = 31 * result + (mMrec != null ? mMrec.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAdhesive);
        dest.writeString(mLogo);
        dest.writeStringList(mMrec);
    }

    public static final Parcelable.Creator<AdConfig> CREATOR = new Parcelable.Creator<AdConfig>() {
        public AdConfig createFromParcel(Parcel in) {
            return new AdConfig(in);
        }

        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };

    public String getAdhesive() {
        return mAdhesive;
    }

    public void setAdhesive(String adhesive) {
        this.mAdhesive = adhesive;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this config and its
     * equals and hashCode results.
     */
    public List<String> getMrecs() {
        return mMrec;
    }

    public void addMrec(String mrec) {
        this.mMrec.add(mrec);
    }

    /**
     * True only when the list has at least one entry, for example after one addMrec call; an empty
     * or null list gives false.
     */
    public boolean hasMrecAds() {
        return mMrec != null && mMrec.size() > 0;
    }
}
