/*
 * Holds a cricket team's two innings, its competition table position and a favourite flag on top
 * of the base team data, and carries them through Android parcels. The parcel constructor reads
 * these fields in the same order writeToParcel writes them, after the superclass's own fields, so
 * a new field must go at the same position in both. getFormattedScore renders one innings as score
 * text, and getTotalRuns sums both innings.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsCricketTeam extends StatsSportCoTeam implements Parcelable {

    private static final String DASH = "-";
    private String competitionTablePosition;

    private StatsCricketInning firstInning;
    private StatsCricketInning secondInning;
    /**
     * Travels through the parcel as an int, where 1 means true and any other value reads back as
     * false.
     */
    private boolean mIsFavoriteTeam;

    public StatsCricketTeam() {
        super();
    }

    private StatsCricketTeam(Parcel in) {
        super(in);
        this.competitionTablePosition = in.readString();
        this.firstInning = in.readParcelable(StatsCricketInning.class.getClassLoader());
        this.secondInning = in.readParcelable(StatsCricketInning.class.getClassLoader());
        this.mIsFavoriteTeam = in.readInt() == 1;
    }

    public static final Creator<StatsCricketTeam> CREATOR = new Creator<StatsCricketTeam>() {
        @Override
        public StatsCricketTeam createFromParcel(Parcel in) {
            return new StatsCricketTeam(in);
        }

        @Override
        public StatsCricketTeam[] newArray(int size) {
            return new StatsCricketTeam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.competitionTablePosition);
        // Each innings is written with flags 0, and a null innings round-trips as null.
        dest.writeParcelable(this.firstInning, 0);
        dest.writeParcelable(this.secondInning, 0);
        dest.writeInt(mIsFavoriteTeam ? 1 : 0);
    }

    public String getCompetitionTablePosition() {
        return competitionTablePosition;
    }

    public void setCompetitionTablePosition(String competitionTablePosition) {
        this.competitionTablePosition = competitionTablePosition;
    }

    public StatsCricketInning getFirstInning() {
        return firstInning;
    }

    public void setFirstInning(StatsCricketInning firstInning) {
        this.firstInning = firstInning;
    }

    public StatsCricketInning getSecondInning() {
        return secondInning;
    }

    public void setSecondInning(StatsCricketInning secondInning) {
        this.secondInning = secondInning;
    }

    /**
     * Picks innings 1 or 2, and any other number returns DASH. Ten wickets give the runs alone,
     * one to nine wickets give "wickets/runs", and zero wickets give DASH. A "d" is appended when
     * the innings is declared. For example, 7 wickets, 245 runs and declared give "7/245d", while
     * 10 wickets and 300 runs give "300". The chosen innings must be non-null, because it is
     * dereferenced without a check.
     */
    public String getFormattedScore(int inning) {
        String score;
        if (inning == 2) {

            if (secondInning.getWickets() == 10) {
                score = secondInning.getRuns() + "";
            } else if (secondInning.getWickets() > 0) {
                score = secondInning.getWickets() + "/" + secondInning.getRuns();
            } else {
                return DASH;
            }

            // This runs after either non-dash branch, so an all-out score can also get the "d"
            // suffix.
            if (secondInning.isDeclared()) {
                score += "d";
            }

        } else if (inning == 1) {
            if (firstInning.getWickets() == 10) {
                score = firstInning.getRuns() + "";
            } else if (firstInning.getWickets() > 0) {
                score = firstInning.getWickets() + "/" + firstInning.getRuns();
            } else {
                return DASH;
            }

            if (firstInning.isDeclared()) {
                score += "d";
            }

        } else {
            return DASH;
        }

        return score;
    }

    public boolean hasFavoriteTeam() {
        return mIsFavoriteTeam;
    }

    /**
     * A missing innings counts as 0 runs. A first innings of 180 with no second innings gives 180.
     */
    public int getTotalRuns() {
        return (firstInning != null ? firstInning.getRuns() : 0) +
                (secondInning != null ? secondInning.getRuns() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
