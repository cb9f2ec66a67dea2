/*
 * Groups the matches of one day under a date string and carries them between components as a
 * Parcelable. The list starts empty and addMatch appends in call order. The parcel keeps that
 * order, writing the date first and then the matches as a typed list that is read back through
 * StatsMatch.CREATOR.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsMatchesByDay implements Parcelable {
    private String date;
    private ArrayList<StatsMatch> matches;

    public StatsMatchesByDay() {
        matches = new ArrayList<>();
    }

    private StatsMatchesByDay(Parcel in) {
        date = in.readString();
        matches = new ArrayList<>();
        in.readTypedList(matches, StatsMatch.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeTypedList(matches);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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


    public static final Creator<StatsMatchesByDay> CREATOR = new Creator<StatsMatchesByDay>() {
        @Override
        public StatsMatchesByDay createFromParcel(Parcel in) {
            return new StatsMatchesByDay(in);
        }

        @Override
        public StatsMatchesByDay[] newArray(int size) {
            return new StatsMatchesByDay[size];
        }
    };
}
