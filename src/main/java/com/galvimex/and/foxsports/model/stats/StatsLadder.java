/*
 * A competition ladder that holds the round, the team list, and the group and conference names,
 * and can travel through Android parcels or Java serialization. setTeams sorts teams by their
 * "position" stat before storing them. Parcelling writes the list in its stored order, so a
 * restored ladder keeps that order. equals and hashCode look only at the round and the teams, so
 * two ladders that differ only in groups or conferences are equal.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsLadder implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps serialized ladders readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 481025771604763007L;

    private StatsRound mRound;
    private ArrayList<StatsSportCoTeam> mTeams;
    private ArrayList<String> mGroups;
    private ArrayList<String> mConferences;



    public StatsLadder() {
        super();
        mTeams = new ArrayList<>();
        mGroups = new ArrayList<>();
        mConferences = new ArrayList<>();
    }

    private StatsLadder(Parcel in) {
        mRound = in.readParcelable(StatsRound.class.getClassLoader());
        // Each list is created before reading because readTypedList and readStringList fill an
        // existing list rather than returning one.
        mTeams = new ArrayList<>();
        in.readTypedList(mTeams, StatsSportCoTeam.CREATOR);
        mGroups = new ArrayList<>();
        in.readStringList(mGroups);
        mConferences = new ArrayList<>();
        in.readStringList(mConferences);
    }

    public static final Creator<StatsLadder> CREATOR = new Creator<StatsLadder>() {
        @Override
        public StatsLadder createFromParcel(Parcel in) {
            return new StatsLadder(in);
        }

        @Override
        public StatsLadder[] newArray(int size) {
            return new StatsLadder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRound, 0);
        dest.writeTypedList(mTeams);
        dest.writeStringList(mGroups);
        dest.writeStringList(mConferences);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatsLadder that = (StatsLadder) o;

        // The round must be non-null here and in hashCode, because both dereference it without a
        // check.
        if (!mRound.equals(that.mRound)) return false;
        return mTeams.equals(that.mTeams);

    }

    @Override
    public int hashCode() {
        int result = mRound.hashCode();
        result = 31 * result + mTeams.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "StatsLadder{" +
                "mRound=" + mRound +
                ", mTeams=" + mTeams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StatsRound getRound() {
        return mRound;
    }

    public void setRound(StatsRound round) {
        mRound = round;
    }

    public ArrayList<StatsSportCoTeam> getTeams() {
        return mTeams;
    }

    public void setTeams(ArrayList<StatsSportCoTeam> teams) {
        // Sorts the caller's own list in place and then stores that same list. The comparator
        // subtracts positions, so teams ascend. Positions 3 and 1 give 2, which puts the second
        // team first. A team with no "position" stat reads 0 and sorts ahead of ranked teams.
        Collections.sort(teams, new Comparator<StatsSportCoTeam>() {
            @Override
            public int compare(StatsSportCoTeam lhs, StatsSportCoTeam rhs) {
                return lhs.getStatsDetail().getIntStat("position") - rhs.getStatsDetail().getIntStat("position");
            }
        });
        mTeams = teams;
    }

    public boolean isEmpty() {
        // Returns true for a null list as well as an empty one.
        return getTeams() == null || getTeams().size() == 0;
    }

    public ArrayList<String> getGroups() {
        return mGroups;
    }

    public void setGroups(ArrayList<String> groups) {
        mGroups = groups;
    }

    public ArrayList<String> getConferences() {
        return mConferences;
    }

    public void setConferences(ArrayList<String> conferences) {
        mConferences = conferences;
    }
}
