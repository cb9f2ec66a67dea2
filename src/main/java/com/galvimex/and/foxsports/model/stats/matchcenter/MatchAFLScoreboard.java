/*
 * An AFL-style scoreboard that stores goals and behinds for each team on top of the parent
 * scoreboard's scores. It formats each team's score as goals, behinds and the parent's score,
 * joined by dots. The four extra ints are written to a Parcel after the parent's fields and read
 * back in the same order.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchAFLScoreboard extends MatchSportCoScoreboard {

    /**
     * Separator placed between the three numbers of the textual score.
     */
    private static final String DOT = ".";
    private int mGoalsTeamA;
    private int mGoalsTeamB;
    private int mBehindsTeamA;
    private int mBehindsTeamB;

    public MatchAFLScoreboard() {
    }

    protected MatchAFLScoreboard(Parcel in) {
        // The parent's fields must come first, and the four ints follow in the order goals A,
        // goals B, behinds A, behinds B, matching writeToParcel.
        super(in);
        mGoalsTeamA = in.readInt();
        mGoalsTeamB = in.readInt();
        mBehindsTeamA = in.readInt();
        mBehindsTeamB = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mGoalsTeamA);
        dest.writeInt(mGoalsTeamB);
        dest.writeInt(mBehindsTeamA);
        dest.writeInt(mBehindsTeamB);
    }

    @Override
    public String getTextualScoreTeamA() {
        // The int fields and DOT concatenate as strings, not as sums; for example, 12 goals, 8
        // behinds and a getTeamAScore of 80 give "12.8.80".
        return mGoalsTeamA + DOT + mBehindsTeamA + DOT + getTeamAScore();
    }

    @Override
    public String getTextualScoreTeamB() {
        // Builds team B's text the same way, so 9 goals, 11 behinds and a getTeamBScore of 65 give
        // "9.11.65".
        return mGoalsTeamB + DOT + mBehindsTeamB + DOT + getTeamBScore();
    }

    public void setGoalsTeamA(final int goals) {
        mGoalsTeamA = goals;
    }

    public void setGoalsTeamB(final int goals) {
        mGoalsTeamB = goals;
    }

    public void setBehindsTeamA(final int behinds) {
        mBehindsTeamA = behinds;
    }

    public void setBehindsTeamB(final int behinds) {
        mBehindsTeamB = behinds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this to rebuild scoreboards through the protected constructor.
     */
    public static final Parcelable.Creator<MatchAFLScoreboard> CREATOR = new Parcelable.Creator<MatchAFLScoreboard>() {

        @Override
        public MatchAFLScoreboard createFromParcel(final Parcel source) {
            return new MatchAFLScoreboard(source);
        }

        @Override
        public MatchAFLScoreboard[] newArray(final int size) {
            return new MatchAFLScoreboard[size];
        }
    };

}
