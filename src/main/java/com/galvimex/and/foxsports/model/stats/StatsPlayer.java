/*
 * Holds one player's identity, names, score, lead, jumper number, position, a single stat value
 * and team, so a player can be passed between Android components inside a Parcel. The protected
 * Parcel constructor and writeToParcel must handle the fourteen fields in the same order, because
 * the Parcel carries no field names. Equality and hashing use only the numeric id. Several getters
 * turn missing values into display text: score and lead fall back to a dash, and the jumper number
 * becomes empty text when unset.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsPlayer implements Parcelable {
    /**
     * Placeholder that getScore and getLead return when the stored value is missing.
     */
    private static final String DASH = "-";

    private int mId;
    private String mSurname;
    private String mFullName;
    private String mShortName;
    private String mFirstName;
    private String mNationality;
    private String mScore;
    private String mLead;
    /**
     * -1 means no jumper number, and getJumperNumberText turns it into empty text; mPositionOrder
     * uses the same -1 default.
     */
    private int mJumperNumber = -1;
    private int mPositionOrder = -1;
    /**
     * Defaults to empty text rather than null, but a setter call or a Parcel read can still store
     * null here.
     */
    private String mPositionCode = "";
    private int mStatValue;
    private int mTeamId;
    private String mTeamName;

    public StatsPlayer() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field on only one side shifts every later value into the wrong field.
     */
    protected StatsPlayer(Parcel in) {
        mId = in.readInt();
        mSurname = in.readString();
        mFullName = in.readString();
        mShortName = in.readString();
        mFirstName = in.readString();
        mNationality = in.readString();
        mScore = in.readString();
        mLead = in.readString();
        mJumperNumber = in.readInt();
        mPositionOrder = in.readInt();
        mPositionCode = in.readString();
        mStatValue = in.readInt();
        mTeamId = in.readInt();
        mTeamName = in.readString();
    }


    /**
     * Android finds this static field by the name CREATOR to rebuild players and arrays of players
     * from a Parcel; it delegates to the protected constructor.
     */
    public static final Creator<StatsPlayer> CREATOR = new Creator<StatsPlayer>() {
        @Override
        public StatsPlayer createFromParcel(Parcel in) {
            return new StatsPlayer(in);
        }

        @Override
        public StatsPlayer[] newArray(int size) {
            return new StatsPlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mSurname);
        dest.writeString(mFullName);
        dest.writeString(mShortName);
        dest.writeString(mFirstName);
        dest.writeString(mNationality);
        dest.writeString(mScore);
        dest.writeString(mLead);
        dest.writeInt(mJumperNumber);
        dest.writeInt(mPositionOrder);
        dest.writeString(mPositionCode);
        dest.writeInt(mStatValue);
        dest.writeInt(mTeamId);
        dest.writeString(mTeamName);
    }

    /**
     * Identity is the id alone, so two players with the same id but different names, team or stat
     * value compare equal and collapse into one entry in sets and maps.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final StatsPlayer that = (StatsPlayer) o;
        return mId == that.mId;
    }

    /**
     * Returning the id keeps hashCode consistent with equals, which also compares only the id.
     */
    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return "StatsTeam{" +
                "mId=" + mId +
                ", mSurname='" + mSurname + '\'' +
                ", mFullName='" + mFullName + '\'' +
                ", mShortName='" + mShortName + '\'' +
                ", mNationality=" + mNationality + '\'' +
                ", mTeamName=" + mTeamName +
                '}';
    }

    public int getId() {
        return mId;
    }

    public void setId(final int id) {
        mId = id;
    }

    public String getSurname() {
        return mSurname;
    }

    public void setSurname(final String surname) {
        mSurname = surname;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(final String fullname) {
        mFullName = fullname;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(final String shortname) {
        mShortName = shortname;
    }


    public String getNationality() {
        return mNationality;
    }

    public void setNationality(final String nationality) {
        mNationality = nationality;
    }

    /**
     * Treats both a real null and the literal text "null" as missing: "null" returns "-" and "12"
     * returns "12".
     */
    public String getScore() {
        return mScore != null && !mScore.equals("null") ? mScore : DASH;
    }

    public void setScore(final String score) {
        mScore = score;
    }

    /**
     * Applies the same missing-value rule as getScore, so null or "null" yields "-".
     */
    public String getLead() {
        return mLead != null && !mLead.equals("null") ? mLead : DASH;
    }

    public void setLead(final String lead) {
        mLead = lead;
    }

    public void setJumperNumber(final int jumperNumber) {
        mJumperNumber = jumperNumber;
    }

    public void setPositionOrder(final int positionOrder) {
        mPositionOrder = positionOrder;
    }

    public int getPositionOrder() {
        return mPositionOrder;
    }

    public int getJumperNumber() {
        return mJumperNumber;
    }

    /**
     * -1 gives "" and 23 gives "23"; 0 is a real value and prints "0".
     */
    public String getJumperNumberText() {
        return mJumperNumber == -1 ? "" : String.valueOf(mJumperNumber);
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstname(final String firstname) {
        mFirstName = firstname;
    }

    public String getPositionCode() {
        return mPositionCode;
    }

    public void setPositionCode(String mPositionCode) {
        this.mPositionCode = mPositionCode;
    }

    public int getStatValue() {
        return mStatValue;
    }

    public void setStatValue(int mStatValue) {
        this.mStatValue = mStatValue;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public void setTeamId(int teamId) {
        this.mTeamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.mTeamName = teamName;
    }

    public String getTeamName() {
        return mTeamName;
    }
}
