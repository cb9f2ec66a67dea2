/*
 * Holds the score center's ad configuration and passes it between Android components as a
 * Parcelable. ScoreCenterConfigPersistor also turns it into JSON with Gson, so the single AdConfig
 * field is the whole saved state.
 */
package com.galvimex.and.foxsports.internal.scorecenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.AdConfig;

public class ScoreCenterConfig implements Parcelable {

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor and to size
     * arrays of them.
     */
    public static final Creator<ScoreCenterConfig> CREATOR = new Creator<ScoreCenterConfig>() {
        @Override
        public ScoreCenterConfig createFromParcel(Parcel in) {
            return new ScoreCenterConfig(in);
        }

        @Override
        public ScoreCenterConfig[] newArray(int size) {
            return new ScoreCenterConfig[size];
        }
    };

    private AdConfig mAdConfig;

    public ScoreCenterConfig() {
        // no args
    }

    /**
     * Reads back the one AdConfig written by writeToParcel. The AdConfig class loader lets the
     * nested Parcelable be found, and a null that was written comes back as null.
     */
    protected ScoreCenterConfig(Parcel in) {
        mAdConfig = in.readParcelable(AdConfig.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAdConfig, 0);
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public void setAdConfig(final AdConfig adConfig) {
        mAdConfig = adConfig;
    }
}
