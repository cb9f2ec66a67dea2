/*
 * A Parcelable pre-match preview of two teams. It holds both teams, their previous meetings,
 * league positions, last-five-results strings, and team A's head-to-head won, drawn and lost
 * counts. The percentage and total getters derive their values from those three counts, which
 * setTeamAHeadToHead sets together. writeToParcel and the private Parcel constructor must keep the
 * same field order.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;

public class MatchSportCoPreview implements Parcelable {
    private MatchTeam mTeamA;
    private MatchTeam mTeamB;
    private ArrayList<StatsMatch> mPreviousMeetings;
    private int mTeamAPosition;
    private int mTeamBPosition;
    private String mTeamALast5Results;
    private String mTeamBLast5Results;
    /**
     * -1 marks a count that has not been set yet; with all three unset, getTotalMatchPlayed
     * returns -3.
     */
    private int mTeamAWon = -1;
    private int mTeamADrawn = -1;
    private int mTeamALost = -1;

    public MatchSportCoPreview() {
    }

    @SuppressWarnings("unchecked")
    private MatchSportCoPreview(Parcel in) {
        mTeamA = in.readParcelable(MatchTeam.class.getClassLoader());
        mTeamB = in.readParcelable(MatchTeam.class.getClassLoader());
        // readList fills an existing list, so the list is created before reading into it.
        mPreviousMeetings = new ArrayList<>();
        in.readList(mPreviousMeetings, StatsMatch.class.getClassLoader());
        mTeamAPosition = in.readInt();
        mTeamBPosition = in.readInt();
        mTeamALast5Results = in.readString();
        mTeamBLast5Results = in.readString();
        mTeamAWon = in.readInt();
        mTeamADrawn = in.readInt();
        mTeamALost = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTeamA, 0);
        dest.writeParcelable(mTeamB, 0);
        dest.writeList(mPreviousMeetings);
        dest.writeInt(mTeamAPosition);
        dest.writeInt(mTeamBPosition);
        dest.writeString(mTeamALast5Results);
        dest.writeString(mTeamBLast5Results);
        dest.writeInt(mTeamAWon);
        dest.writeInt(mTeamADrawn);
        dest.writeInt(mTeamALost);
    }

    public static final Creator<MatchSportCoPreview> CREATOR = new Creator<MatchSportCoPreview>() {
        @Override
        public MatchSportCoPreview createFromParcel(Parcel in) {
            return new MatchSportCoPreview(in);
        }

        @Override
        public MatchSportCoPreview[] newArray(int size) {
            return new MatchSportCoPreview[size];
        }
    };

    public MatchTeam getTeamA() {
        return mTeamA;
    }

    public void setTeamA(MatchTeam teamA) {
        mTeamA = teamA;
    }

    public MatchTeam getTeamB() {
        return mTeamB;
    }

    public void setTeamB(MatchTeam teamB) {
        mTeamB = teamB;
    }

    public void setPreviousMeetings(ArrayList<StatsMatch> previousMeetings) {
        mPreviousMeetings = previousMeetings;
    }

    public ArrayList<StatsMatch> getPreviousMeetings() {
        return mPreviousMeetings;
    }

    public void setTeamAPosition(int teamAPosition) {
        mTeamAPosition = teamAPosition;
    }

    public void setTeamBPosition(int teamBPosition) {
        mTeamBPosition = teamBPosition;
    }

    public void setTeamALast5Results(String teamALast5Results) {
        mTeamALast5Results = teamALast5Results;
    }

    public void setTeamBLast5Results(String teamBLast5Results) {
        mTeamBLast5Results = teamBLast5Results;
    }

    public int getTeamAPosition() {
        return mTeamAPosition;
    }

    public int getTeamBPosition() {
        return mTeamBPosition;
    }

    public String getTeamALast5Results() {
        return mTeamALast5Results;
    }

    public String getTeamBLast5Results() {
        return mTeamBLast5Results;
    }

    public void setTeamAHeadToHead(int won, int drawn, int lost) {
        mTeamAWon = won;
        mTeamADrawn = drawn;
        mTeamALost = lost;
    }

    /**
     * Draws are left out of the denominator. For 6 won, 2 drawn and 2 lost, the total is 8 and the
     * result is 100*6/8 = 75 with integer division. A zero total returns 0.
     */
    public int getTeamAWinPercentage() {
        int total = mTeamAWon + mTeamALost;
        return total != 0 ? 100 * mTeamAWon / total : 0;
    }

    /**
     * Team B's wins are team A's losses over the same denominator: with 6/2/2 this gives 100*2/8 =
     * 25. Both values round down, so for 1 won and 2 lost they are 33 and 66.
     */
    public int getTeamBWinPercentage() {
        int total = mTeamAWon + mTeamALost;
        return total != 0 ? 100 * mTeamALost / total : 0;
    }

    public int getTeamAWon() {
        return mTeamAWon;
    }

    public int getTeamADrawn() {
        return mTeamADrawn;
    }

    public int getTeamALost() {
        return mTeamALost;
    }

    /**
     * Unlike the percentages, this total counts draws: 6+2+2 = 10.
     */
    public int getTotalMatchPlayed() {
        return mTeamAWon + mTeamADrawn + mTeamALost;
    }
}
