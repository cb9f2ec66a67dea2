/*
 * Groups a round's matches with their StatsRound and carries them between components as a
 * Parcelable. addMatch appends matches in call order. The parcel writes the round first and then
 * the matches as a typed list, and the private constructor reads them back in that order through
 * StatsRound's class loader and StatsMatch.CREATOR.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsMatchesByRound implements Parcelable {

    private StatsRound round;
    private ArrayList<StatsMatch> matches;

    public StatsMatchesByRound() {
        matches = new ArrayList<>();
    }

    private StatsMatchesByRound(Parcel in) {
        // A null round is written and read back as null.
        round = in.readParcelable(StatsRound.class.getClassLoader());
        matches = new ArrayList<>();
        in.readTypedList(matches, StatsMatch.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(round, 0);
        dest.writeTypedList(matches);
    }

    public StatsRound getRound() {
        return round;
    }

    public void setRound(StatsRound rounds) {
        this.round = rounds;
    }


    /**
     * Returns the live list, so a caller's changes alter this group.
     */
    public ArrayList<StatsMatch> getMatches() {
        return matches;
    }

    public void addMatch(StatsMatch stats) {
        matches.add(stats);
    }


    public static final Creator<StatsMatchesByRound> CREATOR = new Creator<StatsMatchesByRound>() {
        @Override
        public StatsMatchesByRound createFromParcel(Parcel in) {
            return new StatsMatchesByRound(in);
        }

        @Override
        public StatsMatchesByRound[] newArray(int size) {
            return new StatsMatchesByRound[size];
        }
    };
}
