/*
 * Parcelable scoreboard for a match: the two teams' ids and codes, an ordered list of periods and
 * a running total score per team. Totals change only in addPeriod, which adds each period's scores
 * as it appends it. They are not written to the parcel; the parcel constructor rebuilds them from
 * the periods it reads back. Adding through the list returned by getPeriods, or changing a
 * period's scores after it was added, leaves the totals unchanged.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class MatchCenterPeriodScoreboards implements Parcelable {

    /**
     * Starts empty so that addPeriod works without setup; the parcel constructor replaces it with
     * the list read back.
     */
    private ArrayList<MatchCenterPeriod> mPeriods = new ArrayList<>();
    /**
     * Kept equal to the sum of the added periods: after periods of 1-0 and 2-1 the totals are 3
     * for A and 1 for B.
     */
    private int mTeamATotalScore = 0;
    private int mTeamBTotalScore = 0;
    private int mTeamAId;
    private int mTeamBId;
    private String mTeamACode;
    private String mTeamBCode;

    /**
     * Order: the two ids, the two codes, then the period list, matching writeToParcel.
     */
    protected MatchCenterPeriodScoreboards(Parcel in) {
        this();
        mTeamAId = in.readInt();
        mTeamBId = in.readInt();
        mTeamACode = in.readString();
        mTeamBCode = in.readString();
        mPeriods = in.createTypedArrayList(MatchCenterPeriod.CREATOR);
        // Totals are not parcelled, rebuild them from the periods
        if (mPeriods != null) {
            for (MatchCenterPeriod period : mPeriods) {
                mTeamATotalScore += period.getScoreTeamA();
                // Periods read back as 1-0 and 2-1 give totals of 3 and 1, the same as if they had
                // been added with addPeriod.
                mTeamBTotalScore += period.getScoreTeamB();
            }
        }
    }

    public MatchCenterPeriodScoreboards() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mTeamAId);
        parcel.writeInt(mTeamBId);
        parcel.writeString(mTeamACode);
        parcel.writeString(mTeamBCode);
        parcel.writeTypedList(mPeriods);
    }

    @SuppressWarnings("unused")
    public static final Creator<MatchCenterPeriodScoreboards> CREATOR = new Creator<MatchCenterPeriodScoreboards>() {
        @Override
        public MatchCenterPeriodScoreboards createFromParcel(Parcel in) {
            return new MatchCenterPeriodScoreboards(in);
        }

        @Override
        public MatchCenterPeriodScoreboards[] newArray(int size) {
            return new MatchCenterPeriodScoreboards[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchCenterPeriodScoreboards that = (MatchCenterPeriodScoreboards) o;

        if (mTeamAId != that.mTeamAId) return false;
        if (mTeamBId != that.mTeamBId) return false;
        // The totals are compared on their own, so two boards whose lists match but whose totals
        // were built differently are not equal.
        if (mTeamATotalScore != that.mTeamATotalScore) return false;
        if (mTeamBTotalScore != that.mTeamBTotalScore) return false;
        // TextUtils.equals treats two nulls as equal, so team codes may be null, unlike period
        // names.
        if (!TextUtils.equals(mTeamACode, that.mTeamACode)) return false;
        if (!TextUtils.equals(mTeamBCode, that.mTeamBCode)) return false;
        return mPeriods.equals(that.mPeriods);

    }

    @Override
    public int hashCode() {
        int result = mTeamAId;
        result = 31 * result + mTeamBId;
        result = 31 * result + (mTeamACode != null ? mTeamACode.hashCode() : 0);
        result = 31 * result + (mTeamBCode != null ? mTeamBCode.hashCode() : 0);
        result = 31 * result + mPeriods.hashCode();
        result = 31 * result + mTeamATotalScore;
        result = 31 * result + mTeamBTotalScore;
        return result;
    }

    public int getTeamAId() {
        return mTeamAId;
    }

    public void setTeamAId(int teamAId) {
        mTeamAId = teamAId;
    }

    public int getTeamBId() {
        return mTeamBId;
    }

    public void setTeamBId(int teamBId) {
        mTeamBId = teamBId;
    }

    public String getTeamACode() {
        return mTeamACode;
    }

    public void setTeamACode(String teamACode) {
        mTeamACode = teamACode;
    }

    public String getTeamBCode() {
        return mTeamBCode;
    }

    public void setTeamBCode(String teamBCode) {
        mTeamBCode = teamBCode;
    }

    public ArrayList<MatchCenterPeriod> getPeriods() {
        return mPeriods;
    }

    public MatchCenterPeriod getPeriod(int i) {
        // An index at or past the end gives null instead of throwing, e.g. index 3 on three
        // periods. A negative index still reaches ArrayList.get, which throws.
        if (mPeriods != null && i < mPeriods.size()) {
            return mPeriods.get(i);
        }
        return null;
    }

    public void addPeriod(MatchCenterPeriod period) {
        // period must be non-null, since its scores are read right after it is appended.
        mPeriods.add(period);
        mTeamATotalScore += period.getScoreTeamA();
        mTeamBTotalScore += period.getScoreTeamB();
    }

    public int getTeamATotalScore() {
        return mTeamATotalScore;
    }

    public int getTeamBTotalScore() {
        return mTeamBTotalScore;
    }
}
