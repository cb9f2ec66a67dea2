/*
 * Parcelable value object for one period of a match: each team's score in that period, a name and
 * a short name, the period number and an extra-time flag. The parcel constructor reads the fields
 * in exactly the order that writeToParcel writes them, so the two must change together. equals and
 * hashCode both use all six fields.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchCenterPeriod implements Parcelable {

    private int mScoreTeamA;
    private int mScoreTeamB;
    private String mName;
    private String mShortName;
    private int mNumber;
    private boolean mIsExtraTime;

    /**
     * Order: score A, score B, name, short name, number, flag. It must match writeToParcel field
     * for field.
     */
    protected MatchCenterPeriod(Parcel in) {
        this();
        mScoreTeamA = in.readInt();
        mScoreTeamB = in.readInt();
        mName = in.readString();
        mShortName = in.readString();
        mNumber = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        mIsExtraTime = in.readByte() != 0;
    }

    public MatchCenterPeriod() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mScoreTeamA);
        parcel.writeInt(mScoreTeamB);
        parcel.writeString(mName);
        parcel.writeString(mShortName);
        parcel.writeInt(mNumber);
        parcel.writeByte((byte) (mIsExtraTime ? 1 : 0));
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances, including for typed lists
     * of periods.
     */
    @SuppressWarnings("unused")
    public static final Creator<MatchCenterPeriod> CREATOR = new Creator<MatchCenterPeriod>() {
        @Override
        public MatchCenterPeriod createFromParcel(Parcel in) {
            return new MatchCenterPeriod(in);
        }

        @Override
        public MatchCenterPeriod[] newArray(int size) {
            return new MatchCenterPeriod[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchCenterPeriod that = (MatchCenterPeriod) o;

        if (mScoreTeamA != that.mScoreTeamA) return false;
        if (mScoreTeamB != that.mScoreTeamB) return false;
        if (mNumber != that.mNumber) return false;
        if (mIsExtraTime != that.mIsExtraTime) return false;
        // Both names are dereferenced directly, so mName and mShortName must be non-null before
        // equals or hashCode runs.
        if (!mName.equals(that.mName)) return false;
        return mShortName.equals(that.mShortName);

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiplier of 31, so equal periods
        // always hash alike.
        int result = mScoreTeamA;
        result = 31 * result + mScoreTeamB;
        result = 31 * result + mName.hashCode();
        result = 31 * result + mShortName.hashCode();
        result = 31 * result + mNumber;
        result = 31 * result + (mIsExtraTime ? 1 : 0);
        return result;
    }

    public int getScoreTeamA() {
        return mScoreTeamA;
    }

    public void setScoreTeamA(int scoreTeamA) {
        mScoreTeamA = scoreTeamA;
    }

    public int getScoreTeamB() {
        return mScoreTeamB;
    }

    public void setScoreTeamB(int scoreTeamB) {
        mScoreTeamB = scoreTeamB;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public boolean isExtraTime() {
        return mIsExtraTime;
    }

    public void setIsExtraTime(boolean isExtraTime) {
        mIsExtraTime = isExtraTime;
    }
}
