/*
 * Holds one team id and a list of per-period stat maps keyed by int, where the list index is the
 * period index. getPeriodsNumber is the list length, and getStatsOfPeriod indexes the list
 * directly.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.util.SparseArray;

import java.util.ArrayList;

public class MatchSportCoWorm {
    private int mTeam1Id;

    private ArrayList<SparseArray<Float>> mTeam1PeriodsStats;

    public MatchSportCoWorm() {
        mTeam1PeriodsStats = new ArrayList<>();
    }

    public int getTeam1Id() {
        return mTeam1Id;
    }

    public void setTeam1Id(int team1Id) {
        mTeam1Id = team1Id;
    }

    public ArrayList<SparseArray<Float>> getTeam1PeriodsStats() {
        return mTeam1PeriodsStats;
    }

    public void setTeam1PeriodsStats(ArrayList<SparseArray<Float>> team1PeriodsStats) {
        mTeam1PeriodsStats = team1PeriodsStats;
    }

    public int getPeriodsNumber() {
        return mTeam1PeriodsStats.size();
    }

    public SparseArray<Float> getStatsOfPeriod(int periodIndex) {
        // An index outside 0 to getPeriodsNumber()-1 throws IndexOutOfBoundsException from
        // ArrayList.get.
        return mTeam1PeriodsStats.get(periodIndex);
    }
}
