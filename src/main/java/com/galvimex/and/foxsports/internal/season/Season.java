/*
 * Carries the state of one season of a competition: a stats id, the current season, round and
 * week, the round and week totals, a competition code, two integer lists for rounds by week, and a
 * list of round names. It travels between components as a Parcelable. Nested in SeasonSportPref
 * and SeasonPref, it is stored as JSON by SeasonPersistor. Equality and hash use only the six int
 * fields, so lists of Seasons compare by those numbers alone.
 */
package com.galvimex.and.foxsports.internal.season;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Season implements Parcelable {

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

    private int statsId;
    private int currentSeason;
    private int currentRound;
    private int totalRounds;
    private int currentWeek;
    private int totalWeeks;
    private String code;
    private ArrayList<Integer> mRoundsByWeeksRoundsId;
    private ArrayList<Integer> mRoundsByWeeksWeekId;
    private ArrayList<String> roundsNames;

    /**
     * Java already zeroes int fields, so these assignments only make the starting state explicit;
     * code and the three lists stay null until set.
     */
    public Season() {
        statsId = 0;
        currentRound = 0;
        currentSeason = 0;
        totalRounds = 0;
        currentWeek = 0;
        totalWeeks = 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: six ints, the code, then
     * the three lists. Adding or moving a field on one side without the other shifts every later
     * value into the wrong field.
     */
    protected Season(Parcel in) {
        statsId = in.readInt();
        currentSeason = in.readInt();
        currentRound = in.readInt();
        totalRounds = in.readInt();
        currentWeek = in.readInt();
        totalWeeks = in.readInt();
        code = in.readString();
        // Each list is created before readList fills it, so a list written as null comes back
        // empty rather than null, and after unparcelling all three lists are non-null.
        mRoundsByWeeksRoundsId = new ArrayList<Integer>();
        in.readList(mRoundsByWeeksRoundsId, Integer.class.getClassLoader());
        mRoundsByWeeksWeekId = new ArrayList<Integer>();
        in.readList(mRoundsByWeeksWeekId, Integer.class.getClassLoader());
        roundsNames = new ArrayList<String>();
        in.readList(roundsNames, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statsId);
        dest.writeInt(currentSeason);
        dest.writeInt(currentRound);
        dest.writeInt(totalRounds);
        dest.writeInt(currentWeek);
        dest.writeInt(totalWeeks);
        dest.writeString(code);
        dest.writeList(mRoundsByWeeksRoundsId);
        dest.writeList(mRoundsByWeeksWeekId);
        dest.writeList(roundsNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only some fields appear in the text; totalRounds and the three lists are left out.
     */
    @Override
    public String toString() {
        return "Season{" +
               "statsId=" + statsId +
               ", currentSeason=" + currentSeason +
               ", currentRound=" + currentRound +
               ", currentWeek=" + currentWeek +
               ", totalWeeks=" + totalWeeks +
               ", code=" + code +
               '}';
    }

    /**
     * Two seasons with different codes or lists are still equal when all six ints match, and this
     * also drives the seasons comparison in SeasonSportPref.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Season season = (Season) o;

        if (statsId != season.statsId) {
            return false;
        }
        if (currentSeason != season.currentSeason) {
            return false;
        }
        if (currentRound != season.currentRound) {
            return false;
        }
        if (currentWeek != season.currentWeek) {
            return false;
        }
        if (totalWeeks != season.totalWeeks) {
            return false;
        }
        return totalRounds == season.totalRounds;

    }

    /**
     * Uses the 31-multiplier hash over the same six ints as equals, so equal seasons hash alike.
     * For example, statsId 1 with all other ints 0 gives 31 to the fifth power, 28629151, and
     * larger values wrap on int overflow.
     */
    @Override
    public int hashCode() {
        int result = statsId;
        result = 31 * result + currentSeason;
        result = 31 * result + currentRound;
        result = 31 * result + totalRounds;
        result = 31 * result + currentWeek;
        result = 31 * result + totalWeeks;
        return result;
    }

    public int getStatsId() {
        return statsId;
    }

    public void setStatsId(int statsId) {
        this.statsId = statsId;
    }

    public int getCurrentSeason() {
        return currentSeason;
    }

    public void setCurrentSeason(int currentSeason) {
        this.currentSeason = currentSeason;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public int getTotalRounds() {
        return totalRounds;
    }

    public void setTotalRounds(int totalRounds) {
        this.totalRounds = totalRounds;
    }

    public String getCompetitionCode() {
        return code;
    }

    public void setCompetitionCode(final String code) {
        this.code = code;
    }

    public int getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
    }

    public int getTotalWeeks() {
        return totalWeeks;
    }

    public void setTotalWeeks(int totalWeeks) {
        this.totalWeeks = totalWeeks;
    }

    public ArrayList<Integer> getRoundsByWeeksRoundsId() {
        return mRoundsByWeeksRoundsId;
    }

    public void setRoundsByWeeksRoundsId(ArrayList<Integer> roundsByWeeksRoundsId) {
        mRoundsByWeeksRoundsId = roundsByWeeksRoundsId;
    }

    public ArrayList<Integer> getRoundsByWeeksWeekId() {
        return mRoundsByWeeksWeekId;
    }

    public void setRoundsByWeeksWeekId(ArrayList<Integer> roundsByWeeksWeekId) {
        mRoundsByWeeksWeekId = roundsByWeeksWeekId;
    }

    public ArrayList<String> getRoundsNames() {
        return roundsNames;
    }

    public void setRoundsNames(final ArrayList<String> roundsNames) {
        this.roundsNames = roundsNames;
    }
}
