/*
 * Groups a list of team values under one stat name and moves them through a Parcel. It also builds
 * fixed stat-type strings from the key constants below. Each builder joins its keys as
 * "type=<key>;" pieces, so every result ends with a semicolon and the builders differ only in
 * which keys they list.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsTeams implements Parcelable {

    /**
     * Separator and prefix for the label strings; changing either changes the text every label
     * getter returns.
     */
    private static final String SEMI_COLON = ";";
    private static final String TYPE_EQUALS = "type=";
    private ArrayList<StatsTeam> mStatsTeam;
    private String mStatName;

    /**
     * Stat keys used as the values after "type="; several, such as GOALS, TRIES and POINTS, appear
     * in more than one label.
     */
    public static final String POINTS = "points";
    public static final String DISPOSALS = "disposals";
    public static final String TACKLES = "tackles";
    public static final String FREES_FOR = "frees_for";
    public static final String INSIDE_FIFTY_MARKS = "inside_fifty_marks";
    public static final String GOALS = "goals";
    public static final String SHOTS_ON_TARGET = "shots_on_target";
    public static final String FOULS_CONCEDED = "fouls_conceded";
    public static final String YELLOW_CARDS = "yellow_cards";
    public static final String RED_CARDS = "red_cards";
    public static final String PASSES_REGAINED = "passes_regained";
    public static final String TRIES = "tries";
    public static final String LINE_BREAKS = "line_breaks";
    public static final String PENALTIES_CONCEDED = "penalties_conceded";
    public static final String RUN_METRES = "run_metres";
    public static final String SHOTS = "shots";
    public static final String ERRORS = "errors";
    public static final String PASSES = "passes";
    public static final String OFF_LOADS = "off_loads";

    public StatsTeams() {}

    /**
     * createTypedArrayList returns null when a null list was written, so a StatsTeams built with
     * the default constructor and never given a list comes back with a null list, not an empty
     * one.
     */
    protected StatsTeams(Parcel in) {
        mStatsTeam = in.createTypedArrayList(StatsTeam.CREATOR);
        mStatName = in.readString();
    }

    public static final Creator<StatsTeams> CREATOR = new Creator<StatsTeams>() {
        @Override
        public StatsTeams createFromParcel(Parcel in) {
            return new StatsTeams(in);
        }

        @Override
        public StatsTeams[] newArray(int size) {
            return new StatsTeams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the stat name second, the order the Parcel constructor reads.
        dest.writeTypedList(mStatsTeam);
        dest.writeString(mStatName);
    }

    public ArrayList<StatsTeam> getStatsTeam() {
        return mStatsTeam;
    }

    public void setStatsTeam(ArrayList<StatsTeam> statsTeam) {
        mStatsTeam = statsTeam;
    }

    public String getStatName() {
        return mStatName;
    }

    public void setStatName(String statName) {
        mStatName = statName;
    }

    /**
     * Five keys; the result is
     * "type=points;type=disposals;type=tackles;type=frees_for;type=inside_fifty_marks;".
     */
    public static String getAflTeamsStatsLabels() {
        return TYPE_EQUALS + POINTS + SEMI_COLON +
                TYPE_EQUALS + DISPOSALS + SEMI_COLON +
                TYPE_EQUALS + TACKLES + SEMI_COLON +
                TYPE_EQUALS + FREES_FOR + SEMI_COLON +
                TYPE_EQUALS + INSIDE_FIFTY_MARKS + SEMI_COLON;
    }

    /**
     * Four keys ending with yellow_cards; the football label differs only in its third key.
     */
    public static String getEPLTeamsStatsLabels() {
        return TYPE_EQUALS + GOALS + SEMI_COLON +
                TYPE_EQUALS + SHOTS_ON_TARGET + SEMI_COLON +
                TYPE_EQUALS + FOULS_CONCEDED + SEMI_COLON +
                TYPE_EQUALS + YELLOW_CARDS + SEMI_COLON;
    }

    /**
     * Same as the EPL label except that passes_regained replaces fouls_conceded.
     */
    public static String getFootballTeamsStatsLabels() {
        return TYPE_EQUALS + GOALS + SEMI_COLON +
                TYPE_EQUALS + SHOTS_ON_TARGET + SEMI_COLON +
                TYPE_EQUALS + PASSES_REGAINED + SEMI_COLON +
                TYPE_EQUALS + YELLOW_CARDS + SEMI_COLON;
    }

    public static String getNRLTeamsStatsLabels() {
        return TYPE_EQUALS + TRIES + SEMI_COLON +
                TYPE_EQUALS + LINE_BREAKS + SEMI_COLON +
                TYPE_EQUALS + PENALTIES_CONCEDED + SEMI_COLON +
                TYPE_EQUALS + RUN_METRES + SEMI_COLON;
    }

    /**
     * Only three keys, giving "type=tries;type=line_breaks;type=points;".
     */
    public static String getSuperRugbyTeamsStatsLabels() {
        return TYPE_EQUALS + TRIES + SEMI_COLON +
                TYPE_EQUALS + LINE_BREAKS + SEMI_COLON +
                TYPE_EQUALS + POINTS + SEMI_COLON;
    }
}
