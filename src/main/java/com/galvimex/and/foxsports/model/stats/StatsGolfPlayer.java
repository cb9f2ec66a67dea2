/*
 * A golf leaderboard entry that holds a rank, a par string, four round scores, a playoff score,
 * the current round and a nested player record. It carries these through Android parcels. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, with round 4
 * before round 1 and the player last, so the two methods must change together.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsGolfPlayer implements Parcelable {

    private int rank;
    private String par;
    private int playoffScore;
    private int round4Score;
    private int round3Score;
    private int round2Score;
    private int round1Score;
    private int currentRound;
    private StatsPlayer playerInfos;

    /**
     * A fresh instance has every int at 0 and both references null until the setters fill them.
     */
    public StatsGolfPlayer() {
        super();
    }

    /**
     * This constructor is protected, while the other model classes here use private ones, so a
     * subclass can chain to it and then read its own fields after these.
     */
    protected StatsGolfPlayer(Parcel in) {
        rank = in.readInt();
        par = in.readString();
        playoffScore = in.readInt();
        round4Score = in.readInt();
        round3Score = in.readInt();
        round2Score = in.readInt();
        round1Score = in.readInt();
        currentRound = in.readInt();
        playerInfos = in.readParcelable(StatsPlayer.class.getClassLoader());
    }

    public static final Creator<StatsGolfPlayer> CREATOR = new Creator<StatsGolfPlayer>() {
        @Override
        public StatsGolfPlayer createFromParcel(Parcel in) {
            return new StatsGolfPlayer(in);
        }

        @Override
        public StatsGolfPlayer[] newArray(int size) {
            return new StatsGolfPlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(par);
        dest.writeInt(playoffScore);
        dest.writeInt(round4Score);
        dest.writeInt(round3Score);
        dest.writeInt(round2Score);
        dest.writeInt(round1Score);
        dest.writeInt(currentRound);
        // The nested player is written with flags 0, and a null player round-trips as null through
        // readParcelable.
        dest.writeParcelable(playerInfos, 0);
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public int getPlayoffScore() {
        return playoffScore;
    }

    public void setPlayoffScore(int playoffScore) {
        this.playoffScore = playoffScore;
    }

    public int getRound4Score() {
        return round4Score;
    }

    public void setRound4Score(int round4Score) {
        this.round4Score = round4Score;
    }

    public int getRound3Score() {
        return round3Score;
    }

    public void setRound3Score(int round3Score) {
        this.round3Score = round3Score;
    }

    public int getRound2Score() {
        return round2Score;
    }

    public void setRound2Score(int round2Score) {
        this.round2Score = round2Score;
    }

    public int getRound1Score() {
        return round1Score;
    }

    public void setRound1Score(int round1Score) {
        this.round1Score = round1Score;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public StatsPlayer getPlayerInfos() {
        return playerInfos;
    }

    public void setPlayerInfos(StatsPlayer playerInfos) {
        this.playerInfos = playerInfos;
    }
}
