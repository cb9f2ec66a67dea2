/*
 * Value object holding a minimum and a maximum version number as ints, both 0 after the
 * no-argument constructor. It can pass through an Android Parcel, and equals and hashCode compare
 * both numbers.
 */
package com.galvimex.and.foxsports.internal.appinfos;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfig implements Parcelable {
    private int mMinVersion;
    private int mMaxVersion;

    public AppConfig() {
    }

    /**
     * Reads the two ints in the order writeToParcel writes them, minimum first; changing only one
     * of the two orders swaps the values on restore.
     */
    protected AppConfig(Parcel in) {
        mMinVersion = in.readInt();
        mMaxVersion = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMinVersion);
        dest.writeInt(mMaxVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppConfig appConfig = (AppConfig) o;

        if (mMinVersion != appConfig.mMinVersion) return false;
        return mMaxVersion == appConfig.mMaxVersion;

    }

    @Override
    public int hashCode() {
        // Combines both fields: min 3 and max 5 give 31 * 3 + 5 = 98, so equal configs always
        // share a hash.
        int result = mMinVersion;
        result = 31 * result + mMaxVersion;
        return result;
    }

    public int getMinVersion() {
        return mMinVersion;
    }

    public void setMinVersion(int mMinVersion) {
        this.mMinVersion = mMinVersion;
    }

    public int getMaxVersion() {
        return mMaxVersion;
    }

    public void setMaxVersion(int mMaxVersion) {
        this.mMaxVersion = mMaxVersion;
    }
}
