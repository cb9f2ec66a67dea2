/*
 * Holds the result of one live refresh: summary stats, breakdown events, period scoreboards and
 * the current scoreboard. The listed service builds it for each poll and compares it with equals
 * against its cached copy to decide whether to broadcast it. It travels as a Parcelable inside a
 * local broadcast Intent. writeToParcel and the Parcel constructor must handle the four fields in
 * the same order, or the fields are read back mixed up.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

import java.util.ArrayList;

public class MatchCenterListedData implements Parcelable {

    private ArrayList<MatchCenterSummaryStat> mSummaryStats;
    private ArrayList<MatchEvent> mBreakdowns;
    private MatchCenterPeriodScoreboards mPeriodScoreboards;
    private MatchSportCoScoreboard mScoreboard;

    public static final Parcelable.Creator<MatchCenterListedData> CREATOR = new Parcelable.Creator<MatchCenterListedData>() {

        @Override
        public MatchCenterListedData createFromParcel(Parcel source) {
            return new MatchCenterListedData(source);
        }

        @Override
        public MatchCenterListedData[] newArray(int size) {
            return new MatchCenterListedData[size];
        }
    };

    /**
     * Both lists start empty so adders and equals can use them straight away; the two scoreboards
     * start null until the service sets them.
     */
    public MatchCenterListedData() {
        mSummaryStats = new ArrayList<>();
        mBreakdowns = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the two typed lists, then
     * the two parcelables.
     */
    protected MatchCenterListedData(Parcel in) {
        this.mSummaryStats = in.createTypedArrayList(MatchCenterSummaryStat.CREATOR);
        this.mBreakdowns = in.createTypedArrayList(MatchEvent.CREATOR);
        this.mPeriodScoreboards = in.readParcelable(MatchCenterPeriodScoreboards.class.getClassLoader());
        this.mScoreboard = in.readParcelable(MatchSportCoScoreboard.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mSummaryStats);
        dest.writeTypedList(mBreakdowns);
        dest.writeParcelable(mPeriodScoreboards, flags);
        dest.writeParcelable(mScoreboard, flags);
    }

    /**
     * The service calls this on every poll result; returning true suppresses a broadcast of
     * unchanged data.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchCenterListedData that = (MatchCenterListedData) o;

        if (!mSummaryStats.equals(that.mSummaryStats)) return false;
        if (!mBreakdowns.equals(that.mBreakdowns)) return false;
        if (mScoreboard != null ? !mScoreboard.equals(that.mScoreboard) : that.mScoreboard != null) return false;
        return mPeriodScoreboards.equals(that.mPeriodScoreboards);
    }

    @Override
    public int hashCode() {
        // mScoreboard is left out of the hash. This still agrees with equals, because objects that
        // are equal hash the same.
        int result = mSummaryStats.hashCode();
        result = 31 * result + mBreakdowns.hashCode();
        result = 31 * result + mPeriodScoreboards.hashCode();
        return result;
    }

    public ArrayList<MatchCenterSummaryStat> getSummaryStats() {
        return mSummaryStats;
    }

    /**
     * Null stats are skipped, so the list never holds null entries added this way.
     */
    public void addSummaryStats(MatchCenterSummaryStat statScore) {
        if (statScore != null) {
            this.mSummaryStats.add(statScore);
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller are seen
     * here.
     */
    public void setBreakdowns(ArrayList<MatchEvent> breakdowns) {
        this.mBreakdowns = breakdowns;
    }

    public ArrayList<MatchEvent> getBreakdowns() {
        return mBreakdowns;
    }

    public MatchCenterPeriodScoreboards getPeriodScoreboards() {
        return mPeriodScoreboards;
    }

    public void setPeriodScoreboards(MatchCenterPeriodScoreboards periodScoreboards) {
        this.mPeriodScoreboards = periodScoreboards;
    }

    public MatchSportCoScoreboard getScoreboard() {
        return mScoreboard;
    }

    public void setScoreboard(MatchSportCoScoreboard scoreboard) {
        this.mScoreboard = scoreboard;
    }

    /**
     * Having no scoreboard yet counts as pregame.
     */
    public boolean isPregame() {
        return mScoreboard == null || mScoreboard.isPregame();
    }
}
