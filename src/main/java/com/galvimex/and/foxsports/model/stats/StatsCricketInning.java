/*
 * Holds one inning's figures, a double overs value with integer runs and wickets, and three flags,
 * and passes them through a Parcel. StatsCricketMatch.getCurrentInning reads isCurrent on each
 * team's first and second innings to choose which inning number to report.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsCricketInning implements Parcelable {
    private double mOvers;
    /**
     * Runs start at 0, the same value an int field gets by default, so a new inning reports no
     * runs until setRuns is called.
     */
    private int mRuns = 0;
    private int mWickets;

    private boolean mIsAllOut;
    private boolean mIsDeclared;
    private boolean mIsCurrent;

    public StatsCricketInning() {
    }

    /**
     * Reads in the order writeToParcel writes: overs, runs, wickets, then the three flags;
     * changing one side without the other misreads every later field.
     */
    private StatsCricketInning(Parcel in) {
        mOvers = in.readDouble();
        mRuns = in.readInt();
        mWickets = in.readInt();
        // Each flag travels as one byte; any nonzero byte reads back as true.
        mIsAllOut = (in.readByte() != 0);
        mIsDeclared = (in.readByte() != 0);
        mIsCurrent = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mOvers);
        dest.writeInt(mRuns);
        dest.writeInt(mWickets);
        // Flags are written as 1 for true and 0 for false, one byte each, in the same order the
        // constructor reads them.
        dest.writeByte((byte) (mIsAllOut ? 1 : 0));
        dest.writeByte((byte) (mIsDeclared ? 1 : 0));
        dest.writeByte((byte) (mIsCurrent ? 1 : 0));
    }

    public static final Creator<StatsCricketInning> CREATOR = new Creator<StatsCricketInning>() {
        @Override
        public StatsCricketInning createFromParcel(Parcel in) {
            return new StatsCricketInning(in);
        }

        @Override
        public StatsCricketInning[] newArray(int size) {
            return new StatsCricketInning[size];
        }
    };

    public double getOvers() {
        return mOvers;
    }

    public void setOvers(double overs) {
        mOvers = overs;
    }

    public int getRuns() {
        return mRuns;
    }

    public void setRuns(int runs) {
        mRuns = runs;
    }

    public int getWickets() {
        return mWickets;
    }

    public void setWickets(int wickets) {
        mWickets = wickets;
    }

    public boolean isAllOut() {
        return mIsAllOut;
    }

    public void setIsAllOut(boolean isAllOut) {
        mIsAllOut = isAllOut;
    }

    public boolean isDeclared() {
        return mIsDeclared;
    }

    public void setIsDeclared(boolean isDeclared) {
        mIsDeclared = isDeclared;
    }

    public boolean isCurrent() {
        return mIsCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        mIsCurrent = isCurrent;
    }
}
