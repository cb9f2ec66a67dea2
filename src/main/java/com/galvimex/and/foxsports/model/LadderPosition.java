/*
 * Holds one team's row in a competition ladder: its identity strings, match tallies and points,
 * its rank, and form strings. The values are filled in through setters. Only the rank and the
 * recent results can be read back, and the results come back split into an array by
 * getLast5ResultsArray.
 */
package com.galvimex.and.foxsports.model;

public class LadderPosition {
    private int mId;
    private String mName;
    private String mCode;
    private String mShortName;

    private int mPlayed;
    private int mWon;
    private int mLost;
    private int mDrawn;
    private int mAgainst;
    private int mByes;
    private int mDifference;
    private int mPoints;
    private int mPosition;

    private String mAway;
    private String mHome;
    private String mStreak;

    private int mFor;

    private String mPastFive;
    // results separated by "-"
    private String mLast5Results;

    public LadderPosition() {
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setAgainst(int against) {
        mAgainst = against;
    }

    public void setByes(int byes) {
        mByes = byes;
    }

    public void setDifference(int diff) {
        mDifference = diff;
    }

    public void setDrawn(int drawn) {
        mDrawn = drawn;
    }

    public void setLost(int lost) {
        mLost = lost;
    }

    public void setPlayed(int played) {
        mPlayed = played;
    }

    public void setPoints(int points) {
        mPoints = points;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setWon(int won) {
        mWon = won;
    }

    public void setAway(String away) {
        mAway = away;
    }

    public void setHome(String home) {
        mHome = home;
    }

    public void setStreak(String streak) {
        mStreak = streak;
    }

    public void setFor(int forr) {
        mFor = forr;
    }

    public void setPastFive(String pastFive) {
        mPastFive = pastFive;
    }

    public void setLast5Results(String last5Results) {
        mLast5Results = last5Results;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Splits the stored results on "-", so "W-L-D" gives three entries. A null value gives an
     * empty array rather than null, so callers can loop without a check. String.split drops
     * trailing empty pieces, so "W-L-" gives two entries.
     */
    public String[] getLast5ResultsArray() {
        return mLast5Results != null ? mLast5Results.split("-") : new String[]{};
    }
}
