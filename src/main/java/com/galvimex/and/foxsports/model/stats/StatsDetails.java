/*
 * Stores a team's numeric statistics by name in a Bundle, along with a last-five-results string.
 * The class parcels the bundle first and then the string, and the parcel constructor reads them
 * back in that order.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StatsDetails implements Parcelable {

    private Bundle mStats;

    private String mLast5Results;

    public StatsDetails() {
        mStats = new Bundle();
    }

    private StatsDetails(Parcel in) {
        mStats = in.readBundle();
        mLast5Results = in.readString();
    }

    public static final Creator<StatsDetails> CREATOR = new Creator<StatsDetails>() {
        @Override
        public StatsDetails createFromParcel(Parcel in) {
            return new StatsDetails(in);
        }

        @Override
        public StatsDetails[] newArray(int size) {
            return new StatsDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mStats);
        dest.writeString(mLast5Results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and doubles share one key space, so a later call with the same key replaces the earlier
     * value whatever its type.
     */
    public void addStat(String key, int value) {
        mStats.putInt(key, value);
    }

    public void addStat(String key, double value) {
        mStats.putDouble(key, value);
    }

    /**
     * A missing key reads as 0. So does a key stored through the double overload, because Bundle
     * returns the default for a type mismatch.
     */
    public int getIntStat(String key) {
        return mStats.getInt(key);
    }

    /**
     * A missing key, or one stored as an int, reads as 0.0.
     */
    public double getDoubleStat(String key) {
        return mStats.getDouble(key);
    }

    public void setLast5Results(String last5Results) {
        mLast5Results = last5Results;
    }

    public String getLast5Results() {
        return mLast5Results;
    }
}
