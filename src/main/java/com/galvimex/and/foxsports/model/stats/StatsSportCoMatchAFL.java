/*
 * Extends the general match with goal and behind counts for each team and adds them to the Parcel
 * after all the inherited fields. The class offers setters for the four counts, and its own
 * CREATOR rebuilds the full object from a Parcel.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;

public class StatsSportCoMatchAFL extends StatsSportCoMatch {

    private int mGoalsTeamA;
    private int mGoalsTeamB;
    private int mBehindsTeamA;
    private int mBehindsTeamB;

    public StatsSportCoMatchAFL() {
        super();
    }

    /**
     * Reads goals A, goals B, behinds A and behinds B only after super(in) has consumed every
     * inherited field; this order must match writeToParcel.
     */
    protected StatsSportCoMatchAFL(final Parcel in) {
        super(in);
        mGoalsTeamA = in.readInt();
        mGoalsTeamB = in.readInt();
        mBehindsTeamA = in.readInt();
        mBehindsTeamB = in.readInt();
    }

    /**
     * A Parcel written by this class must be read with this CREATOR. Reading it with the parent's
     * CREATOR would build a plain match and leave the four counts unread.
     */
    public static final Creator<StatsSportCoMatchAFL> CREATOR = new Creator<StatsSportCoMatchAFL>() {
        @Override
        public StatsSportCoMatchAFL createFromParcel(final Parcel in) {
            return new StatsSportCoMatchAFL(in);
        }

        @Override
        public StatsSportCoMatchAFL[] newArray(final int size) {
            return new StatsSportCoMatchAFL[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four counts after super.writeToParcel, in the same order the constructor reads
     * them.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mGoalsTeamA);
        dest.writeInt(mGoalsTeamB);
        dest.writeInt(mBehindsTeamA);
        dest.writeInt(mBehindsTeamB);
    }

    public void setGoalsTeamA(final int goalsTeamA) {
        mGoalsTeamA = goalsTeamA;
    }

    public void setGoalsTeamB(final int goalsTeamB) {
        mGoalsTeamB = goalsTeamB;
    }

    public void setBehindsTeamA(final int behindsTeamA) {
        mBehindsTeamA = behindsTeamA;
    }

    public void setBehindsTeamB(final int behindsTeamB) {
        mBehindsTeamB = behindsTeamB;
    }
}
