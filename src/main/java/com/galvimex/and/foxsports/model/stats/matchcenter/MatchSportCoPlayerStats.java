/*
 * A Parcelable player-statistics model that extends StatsPlayer. It adds profile values (position,
 * season, birthdate, height, weight, jump number), a Bundle of float stats, and a JSON object
 * whose integer stats are read by name. setBirthdate also works out the age in years from the
 * birthdate. writeToParcel writes the superclass part first and then this class's fields in a
 * fixed order, and the private Parcel constructor reads them back in that same order. equals and
 * hashCode look only at the stats Bundle.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.and.foxsports.model.stats.StatsPlayer;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchSportCoPlayerStats extends StatsPlayer {
    //Calculated field
    private int mYearsOld;
    /**
     * Named float statistics; equals compares their values and hashCode uses only their keys.
     */
    private Bundle mStats;
    //Raw data
    private String mPosition;
    private String mSeason;
    private String mBirthdate;
    private int mHeightCm;
    private int mWeightKg;
    private int mJumpNumber;
    private JSONObject mStatsJson;


    /**
     * Android calls this creator to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<MatchSportCoPlayerStats> CREATOR = new Parcelable.Creator<MatchSportCoPlayerStats>() {
        @Override
        public MatchSportCoPlayerStats createFromParcel(Parcel in) {
            return new MatchSportCoPlayerStats(in);
        }

        @Override
        public MatchSportCoPlayerStats[] newArray(int size) {
            return new MatchSportCoPlayerStats[size];
        }
    };

    public MatchSportCoPlayerStats() {
        mStats = new Bundle();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass has read
     * its part. If the JSON text fails to parse, the stack trace is printed and mStatsJson stays
     * null.
     */
    private MatchSportCoPlayerStats(Parcel in) {
        super(in);
        mPosition = in.readString();
        mSeason = in.readString();
        mBirthdate = in.readString();
        mYearsOld = in.readInt();
        mHeightCm = in.readInt();
        mWeightKg = in.readInt();
        mJumpNumber = in.readInt();
        mStats = in.readBundle();
        String statsJson = in.readString();
        if (statsJson != null) {
            try {
                mStatsJson = new JSONObject(statsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSeason() {
        return mSeason;
    }

    public void setSeason(String season) {
        mSeason = season;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPosition);
        dest.writeString(mSeason);
        dest.writeString(mBirthdate);
        dest.writeInt(mYearsOld);
        dest.writeInt(mHeightCm);
        dest.writeInt(mWeightKg);
        dest.writeInt(mJumpNumber);
        dest.writeBundle(mStats);
        // The JSON is written as text, or null when absent, which the Parcel constructor checks
        // before parsing it again.
        dest.writeString(mStatsJson != null ? mStatsJson.toString() : null);

    }

    /**
     * Replaces mStatsJson with the parsed text; on a JSONException the previous value is kept and
     * only the stack trace is printed.
     */
    public void setStatsJson(String statsJson) {
        try {
            this.mStatsJson = new JSONObject(statsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no JSON has been set. A missing key or a value getInt cannot turn into an int
     * throws, which is logged with the name and also yields 0.
     */
    public int getStatsByName(String name) {
        int value = 0;
        try {
            if (mStatsJson != null) {
                value = mStatsJson.getInt(name);
            }
        } catch (Exception e) {
            Log.e(MatchSportCoPlayerStats.class.getSimpleName(), "getStatsByName name = " + name);
            return 0;
        }
        return value;
    }

    /**
     * Adds 31 times each key's hash to a base of 31, so the result depends only on which keys the
     * stats Bundle holds, not on their values or order.
     */
    @Override
    public int hashCode() {
        int result = 31;
        for (String key : getStats().keySet()) {
            result += key.hashCode() * 31;
        }
        return result;
    }

    /**
     * An object of another type is compared with the superclass equality, and null gives false.
     * Two instances of this class are equal when their stats Bundles have the same size and every
     * key in this one reads the same float in the other.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MatchSportCoPlayerStats)) {
            return o == null ? false : super.equals(o);
        }

        MatchSportCoPlayerStats coPlayerStats = (MatchSportCoPlayerStats) o;
        if (getStats().size() == coPlayerStats.getStats().size()) {
            for (String key : getStats().keySet()) {
                if (getStats().getFloat(key) != coPlayerStats.getStats().getFloat(key)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public void setBirthdate(String birthdate) {
        mBirthdate = birthdate;
        // The age is the current calendar year minus the text before the first '-', so for a value
        // shaped yyyy-MM-dd it ignores month and day. Text with no '-' makes substring(0, -1)
        // throw, and a non-numeric prefix makes parseInt throw.
        if (!TextUtils.isEmpty(this.mBirthdate)) {
            int yearBorn = Integer.parseInt(this.mBirthdate.substring(0, this.mBirthdate.indexOf('-')));
            mYearsOld = Calendar.getInstance().get(Calendar.YEAR) - yearBorn;
        } else {
            mYearsOld = 0;
        }
    }

    public void setHeightCm(int heightCm) {
        mHeightCm = heightCm;
    }

    public void setWeightKg(int weightKg) {
        mWeightKg = weightKg;
    }

    public void setJumpNumber(int jumpNumber) {
        mJumpNumber = jumpNumber;
    }

    public void setStats(Bundle stats) {
        mStats = stats;
    }

    public int getJumpNumber() {
        return mJumpNumber;
    }

    public Bundle getStats() {
        return mStats;
    }

    public int getHeightCm() {
        return mHeightCm;
    }

    public int getWeightKg() {
        return mWeightKg;
    }

    public int getYearsOld() {
        return mYearsOld;
    }

    public String getPosition() {
        return mPosition;
    }
}
