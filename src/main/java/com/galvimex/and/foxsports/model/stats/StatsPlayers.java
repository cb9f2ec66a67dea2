/*
 * Wraps a list of players ranked for one named statistic so the pair can be passed inside a
 * Parcel, writing the list before the stat name. It also holds the stat keys and builds query
 * fragments from them. generateType prefixes a key with "type=", and four static builders join a
 * fixed set of keys for AFL, football, NRL and rugby into one semicolon-terminated string.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsPlayers implements Parcelable {
    /**
     * Separator and prefix used by generateType and the label builders below.
     */
    private static final String SEMI_COLON = ";";
    private static final String TYPE_EQUALS = "type=";

    public static final String GOALS = "goals";
    public static final String POINTS = "points";
    public static final String MARKS = "marks";
    public static final String TACKLES = "tackles";
    public static final String CLEARANCES = "clearances";
    public static final String GOAL_ASSISTS = "goal_assists";
    public static final String SHOTS_ON_TARGET = "shots_on_target";
    public static final String PASSES_REGAINED = "passes_regained";
    public static final String FOULS_CONCEDED = "fouls_conceded";
    public static final String YELLOW_CARDS = "yellow_cards";
    public static final String TRIES = "tries";
    public static final String TRY_ASSISTS = "try_assists";
    public static final String LINE_BREAKS = "line_breaks";
    public static final String RUN_METRES = "run_metres";
    public static final String HITOUTS = "hitouts";
    public static final String TRY_CREATES = "try_creates";
    public static final String KICKS = "kicks";
    public static final String DISPOSALS = "disposals";
    public static final String CONTESTED_MARKS = "contested_marks";
    public static final int LIMIT = 5;
    public static final int TOP_TEN = 10;

    /**
     * Null until setStatsPlayers is called or the object is read from a Parcel; getStatsPlayers
     * hands out this same reference, so changes through it change this object.
     */
    private ArrayList<StatsPlayer> mStatsPlayers;
    private String mStatName;

    public StatsPlayers() {
    }

    /**
     * Reads the typed list first and then the name, mirroring writeToParcel; each element is
     * rebuilt through StatsPlayer.CREATOR.
     */
    protected StatsPlayers(Parcel in) {
        mStatsPlayers = in.createTypedArrayList(StatsPlayer.CREATOR);
        mStatName = in.readString();
    }

    public static final Creator<StatsPlayers> CREATOR = new Creator<StatsPlayers>() {
        @Override
        public StatsPlayers createFromParcel(Parcel in) {
            return new StatsPlayers(in);
        }

        @Override
        public StatsPlayers[] newArray(int size) {
            return new StatsPlayers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list specially, so createTypedArrayList restores null rather
        // than an empty list.
        dest.writeTypedList(mStatsPlayers);
        dest.writeString(mStatName);
    }

    public ArrayList<StatsPlayer> getStatsPlayers() {
        return mStatsPlayers;
    }

    public void setStatsPlayers(final ArrayList<StatsPlayer> statsPlayers) {
        mStatsPlayers = statsPlayers;
    }

    public String getStatName() {
        return mStatName;
    }

    public void setStatName(final String statName) {
        mStatName = statName;
    }

    /**
     * Example: generateType(GOALS) returns "type=goals".
     */
    public static String generateType(final String key) {
        return TYPE_EQUALS + key;
    }

    /**
     * Every entry, including the last, is followed by a semicolon, giving
     * "type=goals;type=marks;type=tackles;type=hitouts;type=clearances;".
     */
    public static String getAflPlayersStatsLabels() {
        return generateType(GOALS) + SEMI_COLON
                + generateType(MARKS) + SEMI_COLON
                + generateType(TACKLES) + SEMI_COLON
                + generateType(HITOUTS) + SEMI_COLON
                + generateType(CLEARANCES) + SEMI_COLON;
    }

    /**
     * Six football keys in a fixed order, each ending with a semicolon; the first is "type=goals;"
     * and the string ends with "type=yellow_cards;".
     */
    public static String getFootballPlayersStatsLabels() {
        return generateType(GOALS) + SEMI_COLON
                + generateType(GOAL_ASSISTS) + SEMI_COLON
                + generateType(SHOTS_ON_TARGET) + SEMI_COLON
                + generateType(PASSES_REGAINED) + SEMI_COLON
                + generateType(FOULS_CONCEDED) + SEMI_COLON
                + generateType(YELLOW_CARDS) + SEMI_COLON;
    }

    /**
     * Five NRL keys in a fixed order, from "type=tries;" through "type=run_metres;".
     */
    public static String getNRLPlayersStatsLabels() {
        return generateType(TRIES) + SEMI_COLON
                + generateType(TRY_ASSISTS) + SEMI_COLON
                + generateType(POINTS) + SEMI_COLON
                + generateType(LINE_BREAKS) + SEMI_COLON
                + generateType(RUN_METRES) + SEMI_COLON;
    }

    /**
     * Four rugby keys; the first three are the same as in the NRL list but in a different order,
     * and the list ends with "type=try_creates;".
     */
    public static String getRugbyPlayersStatsLabels() {
        return generateType(TRIES) + SEMI_COLON
                + generateType(LINE_BREAKS) + SEMI_COLON
                + generateType(POINTS) + SEMI_COLON
                + generateType(TRY_CREATES) + SEMI_COLON;
    }
}
