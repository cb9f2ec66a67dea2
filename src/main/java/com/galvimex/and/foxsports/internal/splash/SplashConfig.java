/*
 * Holds one sponsor image URL and carries it between Android components as a Parcelable; the same
 * object is also the shape that the splash persistence code stores as JSON.
 */
package com.galvimex.and.foxsports.internal.splash;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashConfig implements Parcelable {

    /**
     * Reads fields in the same order that writeToParcel writes them, so any new field has to be
     * added at the same position in both methods.
     */
    protected SplashConfig(Parcel in) {
        sponsorImageUrl = in.readString();
    }

    public SplashConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sponsorImageUrl);
    }

    public static final Creator<SplashConfig> CREATOR = new Creator<SplashConfig>() {
        @Override
        public SplashConfig createFromParcel(Parcel in) {
            return new SplashConfig(in);
        }

        @Override
        public SplashConfig[] newArray(int size) {
            return new SplashConfig[size];
        }
    };

    private String sponsorImageUrl;

    public String getSponsorImageUrl() {
        return sponsorImageUrl;
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        this.sponsorImageUrl = sponsorImageUrl;
    }
}
