/*
 * Holds one summary statistic for both teams: a name, an int value per team and, per team, a
 * newline-separated list of contributing player names. It is Parcelable, writing and reading its
 * five fields in one fixed order, and compares by value over all five fields. Player lists start
 * as a dash placeholder and grow one name at a time.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchCenterSummaryStat implements Parcelable {
    /**
     * Placeholder for a team with no players; the first added player replaces it instead of being
     * appended after it.
     */
    private static final String NONE = "-";

    /**
     * Creator required by Parcelable; it rebuilds each instance through the parcel constructor.
     */
    public static final Parcelable.Creator<MatchCenterSummaryStat> CREATOR = new Parcelable.Creator<MatchCenterSummaryStat>() {
        @Override
        public MatchCenterSummaryStat createFromParcel(Parcel in) {
            return new MatchCenterSummaryStat(in);
        }

        @Override
        public MatchCenterSummaryStat[] newArray(int size) {
            return new MatchCenterSummaryStat[size];
        }
    };

    private String mName;
    private String mTeamAPlayers;
    private String mTeamBPlayers;
    private int mTeamAValue;
    private int mTeamBValue;

    /**
     * mName stays null until setName is called; players start as the placeholder and values at
     * zero.
     */
    public MatchCenterSummaryStat() {
        mTeamAPlayers = NONE;
        mTeamBPlayers = NONE;
        mTeamAValue = 0;
        mTeamBValue = 0;
    }

    /**
     * Reads in the same order writeToParcel writes: name, team A players, team B players, team A
     * value, team B value; changing one order without the other mixes fields up.
     */
    protected MatchCenterSummaryStat(android.os.Parcel parcel) {
        mName = parcel.readString();
        mTeamAPlayers = parcel.readString();
        mTeamBPlayers = parcel.readString();
        mTeamAValue = parcel.readInt();
        mTeamBValue = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeString(mTeamAPlayers);
        parcel.writeString(mTeamBPlayers);
        parcel.writeInt(mTeamAValue);
        parcel.writeInt(mTeamBValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchCenterSummaryStat that = (MatchCenterSummaryStat) o;

        // mName is dereferenced directly, so equals and hashCode expect setName to have been
        // called first.
        if (!mName.equals(that.mName)) return false;
        if (!mTeamAPlayers.equals(that.mTeamAPlayers)) return false;
        if (mTeamAValue != that.mTeamAValue) return false;
        if (mTeamBValue != that.mTeamBValue) return false;
        return mTeamBPlayers.equals(that.mTeamBPlayers);

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual 31 multiplier, so equal stats
        // produce equal hashes.
        int result = mName.hashCode();
        result = 31 * result + mTeamAPlayers.hashCode();
        result = 31 * result + mTeamBPlayers.hashCode();
        result = 31 * result + mTeamAValue;
        result = 31 * result + mTeamBValue;
        return result;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getTeamAPlayers() {
        return mTeamAPlayers;
    }

    /**
     * Example: adding "first" then "second" turns "-" into "first" and then into "first\nsecond",
     * which the stat view shows on two lines.
     */
    public void addTeamAPlayer(final String newPlayer) {
        if (mTeamAPlayers.equals(NONE)) {
            mTeamAPlayers = newPlayer;
        } else {
            mTeamAPlayers += "\n" + newPlayer;
        }
    }

    public String getTeamBPlayers() {
        return mTeamBPlayers;
    }

    public void addTeamBPlayer(final String newPlayer) {
        if (mTeamBPlayers.equals(NONE)) {
            mTeamBPlayers = newPlayer;
        } else {
            mTeamBPlayers += "\n" + newPlayer;
        }
    }

    public int getTeamAValue() {
        return mTeamAValue;
    }

    public void setTeamAValue(final int teamAValue) {
        mTeamAValue = teamAValue;
    }

    public int getTeamBValue() {
        return mTeamBValue;
    }

    public void setTeamBValue(final int teamBValue) {
        mTeamBValue = teamBValue;
    }

    /**
     * Empty only when both values are zero, whatever the player lists hold; e.g. values 0 and 2
     * are not empty.
     */
    public boolean isEmpty() {
        return mTeamAValue == 0 && mTeamBValue == 0;
    }
}
