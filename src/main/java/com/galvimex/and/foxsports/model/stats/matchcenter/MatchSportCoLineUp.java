/*
 * Holds the two teams of a match and one list of player statistics for each team. It can be
 * written to a Parcel, with the teams first and then the lists. Equality compares team ids when
 * all four teams are present, and otherwise compares only the player lists, element by element and
 * in order. isEmpty looks only at the player lists.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MatchSportCoLineUp implements Parcelable {

    private MatchTeam mTeamA;

    private MatchTeam mTeamB;

    /**
     * Both lists start empty, so isEmpty and compare can call size on them without a setter having
     * run.
     */
    private ArrayList<MatchSportCoPlayerStats> mTeamAPlayersStats = new ArrayList<MatchSportCoPlayerStats>();

    private ArrayList<MatchSportCoPlayerStats> mTeamBPlayersStats = new ArrayList<MatchSportCoPlayerStats>();


    public MatchSportCoLineUp() {
    }

    private MatchSportCoLineUp(Parcel source) {
        mTeamA = source.readParcelable(MatchTeam.class.getClassLoader());
        mTeamB = source.readParcelable(MatchTeam.class.getClassLoader());
        // A fresh list is created before each readList, since readList adds into the list it is
        // given.
        mTeamAPlayersStats = new ArrayList<MatchSportCoPlayerStats>();
        source.readList(mTeamAPlayersStats, MatchSportCoPlayerStats.class.getClassLoader());
        mTeamBPlayersStats = new ArrayList<MatchSportCoPlayerStats>();
        source.readList(mTeamBPlayersStats, MatchSportCoPlayerStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTeamA, 0);
        dest.writeParcelable(mTeamB, 0);
        // Team A's list is written before team B's, and the Parcel constructor reads them in the
        // same order.
        dest.writeList(mTeamAPlayersStats);
        dest.writeList(mTeamBPlayersStats);
    }

    @Override
    public boolean equals(final Object o) {
        // For null the result is false; for any other object that is not a lineup, Object.equals
        // compares identity and also returns false.
        if (o == null || !(o instanceof MatchSportCoLineUp)) return (o != null && super.equals(o));
        final MatchSportCoLineUp matchSportCoLineUp = (MatchSportCoLineUp) o;
        // If either side lacks a team, team ids are ignored and the result depends only on the two
        // player lists.
        if (getTeamA() == null || matchSportCoLineUp.getTeamA() == null || getTeamB() == null || matchSportCoLineUp.getTeamB() == null)
            return compare(mTeamAPlayersStats, matchSportCoLineUp.getmTeamAPlayersStats())
                    && compare(mTeamBPlayersStats, matchSportCoLineUp.getmTeamBPlayersStats());
        // Team ids are compared with equals on the ids returned by getId, then both player lists
        // must match.
        return getTeamA().getId().equals(matchSportCoLineUp.getTeamA().getId())
                && getTeamB().getId().equals(matchSportCoLineUp.getTeamB().getId())
                && compare(mTeamAPlayersStats, matchSportCoLineUp.getmTeamAPlayersStats())
                && compare(mTeamBPlayersStats, matchSportCoLineUp.getmTeamBPlayersStats());
    }

    @Override
    public int hashCode() {
        // A missing team contributes 0 to the hash.
        int result = mTeamA != null ? mTeamA.hashCode() : 0;
        result = 31 * result + (mTeamB != null ? mTeamB.hashCode() : 0);
        // List hashCode depends on the order of elements, just as compare does.
        result = 31 * result + mTeamAPlayersStats.hashCode();
        result = 31 * result + mTeamBPlayersStats.hashCode();
        return result;
    }

    public boolean isEmpty() {
        // The teams are ignored here; a lineup with teams but no player statistics counts as
        // empty.
        return mTeamAPlayersStats.isEmpty() && mTeamBPlayersStats.isEmpty();
    }

    public void setTeamA(final MatchTeam teamA) {
        mTeamA = teamA;
    }

    public void setTeamB(final MatchTeam teamB) {
        mTeamB = teamB;
    }

    public void setTeamAPlayersStats(final ArrayList<MatchSportCoPlayerStats> teamAPlayersStats) {
        // Stores the caller's list itself, so later changes to that list show up in this lineup.
        mTeamAPlayersStats = teamAPlayersStats;
    }

    public void setTeamBPlayersStats(final ArrayList<MatchSportCoPlayerStats> teamBPlayersStats) {
        mTeamBPlayersStats = teamBPlayersStats;
    }

    public MatchTeam getTeamA() {
        return mTeamA;
    }

    public MatchTeam getTeamB() {
        return mTeamB;
    }

    public ArrayList<MatchSportCoPlayerStats> getmTeamAPlayersStats() {
        return mTeamAPlayersStats;
    }

    public ArrayList<MatchSportCoPlayerStats> getmTeamBPlayersStats() {
        return mTeamBPlayersStats;
    }

    private boolean compare(ArrayList<MatchSportCoPlayerStats> arrayListA,
                            ArrayList<MatchSportCoPlayerStats> arrayListB) {
        // Sizes are checked first; after that the elements are compared position by position, so
        // [p1, p2] and [p2, p1] do not match.
        if (arrayListA.size() != arrayListB.size()) return false;
        for (int i = 0; i < arrayListA.size(); i++) {
            if (!arrayListA.get(i).equals(arrayListB.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static final Creator<MatchSportCoLineUp> CREATOR = new Creator<MatchSportCoLineUp>() {

        @Override
        public MatchSportCoLineUp createFromParcel(final Parcel source) {
            return new MatchSportCoLineUp(source);
        }

        @Override
        public MatchSportCoLineUp[] newArray(final int size) {
            return new MatchSportCoLineUp[size];
        }
    };

}
