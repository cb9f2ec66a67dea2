/*
 * One side of a tennis match, made up of up to two players, whether it won, and its seed. It moves
 * through a Parcel in the order player1, player2, won as 1 or 0, then seed.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsTennisTeam implements Parcelable {
    /**
     * Literal text treated as an absent seed, the same as a real null.
     */
    private static final String NULL = "null";
    private StatsPlayer player1;
    private StatsPlayer player2;
    private boolean won;
    private String seed;

    public StatsTennisTeam() {}

    /**
     * Any int other than 1 reads back as not won.
     */
    private StatsTennisTeam(Parcel in) {
        player1 = in.readParcelable(StatsPlayer.class.getClassLoader());
        player2 = in.readParcelable(StatsPlayer.class.getClassLoader());
        won = in.readInt() == 1;
        seed = in.readString();
    }

    public static final Creator<StatsTennisTeam> CREATOR = new Creator<StatsTennisTeam>() {
        @Override
        public StatsTennisTeam createFromParcel(Parcel in) {
            return new StatsTennisTeam(in);
        }

        @Override
        public StatsTennisTeam[] newArray(int size) {
            return new StatsTennisTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(player1, 0);
        dest.writeParcelable(player2, 0);
        dest.writeInt(won ? 1 : 0);
        dest.writeString(seed);
    }

    public StatsPlayer getPlayer1() {
        return player1;
    }

    public void setPlayer1(StatsPlayer player) {
        this.player1 = player;
    }

    public StatsPlayer getPlayer2() {
        return player2;
    }

    public void setPlayer2(StatsPlayer player) {
        this.player2 = player;
    }

    public boolean hasWon() {
        return won;
    }

    public void setWon(boolean won) {
        this.won = won;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /**
     * Wraps a usable seed in parentheses, so "3" becomes "(3)", and returns an empty string for
     * null or "null" so the result can be appended to a name directly; an empty seed gives "()".
     */
    public String getFormattedSeed() {
        if (seed != null && !seed.equals(NULL)) {
            return "("+seed+")";
        }
        else {
            return "";
        }
    }
}
