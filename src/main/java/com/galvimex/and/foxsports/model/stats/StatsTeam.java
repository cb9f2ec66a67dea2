/*
 * Pairs a team with one integer value and moves the pair through a Parcel; StatsTeams keeps a list
 * of these under a single stat name.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsTeam implements Parcelable {

    private int mValue;
    private StatsSportCoTeam mTeam;

    public StatsTeam() {}

    /**
     * Reads the value before the team, the order writeToParcel writes them; a null team written
     * with writeParcelable reads back as null.
     */
    protected StatsTeam(Parcel in) {
        mValue = in.readInt();
        mTeam = in.readParcelable(StatsSportCoTeam.class.getClassLoader());
    }

    public static final Creator<StatsTeam> CREATOR = new Creator<StatsTeam>() {
        @Override
        public StatsTeam createFromParcel(Parcel in) {
            return new StatsTeam(in);
        }

        @Override
        public StatsTeam[] newArray(int size) {
            return new StatsTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
        dest.writeParcelable(mTeam, 0);
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public StatsSportCoTeam getTeam() {
        return mTeam;
    }

    public void setTeam(StatsSportCoTeam team) {
        mTeam = team;
    }
}
