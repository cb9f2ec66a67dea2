/*
 * Pairs two MatchTeam objects with a Bundle of statistics for each side and moves them through
 * Parcels in the order team A, team B, A stats, B stats. Equality looks only at the two stat
 * bundles, comparing their key counts and then their float values key by key. The team objects
 * play no part, so two instances for different teams with matching numbers compare equal.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

public class MatchSportCoTeamStats implements Parcelable {
    private MatchTeam mTeamA;
    private MatchTeam mTeamB;

    private Bundle mTeamAStats;
    private Bundle mTeamBStats;

    public static final Creator<MatchSportCoTeamStats> CREATOR = new Creator<MatchSportCoTeamStats>() {
        @Override
        public MatchSportCoTeamStats createFromParcel(Parcel in) {
            return new MatchSportCoTeamStats(in);
        }

        @Override
        public MatchSportCoTeamStats[] newArray(int size) {
            return new MatchSportCoTeamStats[size];
        }
    };

    public MatchSportCoTeamStats() {
    }

    /**
     * Reads in the same order writeToParcel writes; the MatchTeam class loader is passed so the
     * nested parcelables can be instantiated.
     */
    private MatchSportCoTeamStats(Parcel in) {
        mTeamA = in.readParcelable(MatchTeam.class.getClassLoader());
        mTeamB = in.readParcelable(MatchTeam.class.getClassLoader());

        mTeamAStats = in.readBundle();
        mTeamBStats = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTeamA, 0);
        dest.writeParcelable(mTeamB, 0);

        dest.writeBundle(mTeamAStats);
        dest.writeBundle(mTeamBStats);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MatchSportCoTeamStats teamStats = (MatchSportCoTeamStats) o;

        // The team A and team B objects are not compared; only both stat bundles must match.
        return isStatsEquals(mTeamAStats, teamStats.getTeamAStats()) && isStatsEquals(mTeamBStats, teamStats.getTeamBStats());
    }

    @Override
    public int hashCode() {
        // Only the key counts are shared by every pair that equals() treats as equal.
        int result = mTeamAStats != null ? mTeamAStats.size() : 0;
        result = 31 * result + (mTeamBStats != null ? mTeamBStats.size() : 0);

        return result;
    }

    public MatchTeam getTeamA() {
        return mTeamA;
    }

    public void setTeamA(MatchTeam mTeamA) {
        this.mTeamA = mTeamA;
    }

    public MatchTeam getTeamB() {
        return mTeamB;
    }

    public void setTeamB(MatchTeam mTeamB) {
        this.mTeamB = mTeamB;
    }

    public void setTeamAStats(Bundle teamAStats) {
        mTeamAStats = teamAStats;
    }

    public Bundle getTeamAStats() {
        return mTeamAStats;
    }

    public void setTeamBStats(Bundle teamBStats) {
        mTeamBStats = teamBStats;
    }

    public Bundle getTeamBStats() {
        return mTeamBStats;
    }

    /**
     * Returns false when either bundle is null, so an instance with unset stats never equals a
     * different instance, even one whose stats are also unset. Once the sizes match, each key of
     * the first bundle is read as a float from both bundles. Bundle.getFloat yields 0f for an
     * absent key, so {"shots": 0f} and {"fouls": 0f} compare equal.
     */
    private boolean isStatsEquals(Bundle bundle1, Bundle bundle2) {
        if (bundle1 == null || bundle2 == null) {
            return false;
        }

        Set<String> keys1 = bundle1.keySet();
        Set<String> keys2 = bundle2.keySet();

        if (keys1.size() != keys2.size()) {
            return false;
        }

        for (String key : keys1) {
            float value1 = bundle1.getFloat(key);
            float value2 = bundle2.getFloat(key);
            if (value1 != value2) {
                return false;
            }
        }

        return true;
    }
}
