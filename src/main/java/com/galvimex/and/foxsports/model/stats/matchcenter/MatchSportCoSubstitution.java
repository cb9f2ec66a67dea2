/*
 * Holds one player change (the id of the player leaving, the id of the player coming on and a
 * display time string) and carries it across Android Parcels. CREATOR rebuilds an instance through
 * the private Parcel constructor, which must read the fields in the exact order writeToParcel
 * writes them. equals and hashCode both use all three fields.
 */
package com.galvimex.and.foxsports.model.stats.matchcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchSportCoSubstitution implements Parcelable {
    private int mPlayerIdOff;

    private int mPlayerIdOn;

    private String mDisplayTime;

    public static final Creator<MatchSportCoSubstitution> CREATOR = new Creator<MatchSportCoSubstitution>() {
        @Override
        public MatchSportCoSubstitution createFromParcel(Parcel in) {
            return new MatchSportCoSubstitution(in);
        }

        @Override
        public MatchSportCoSubstitution[] newArray(int size) {
            return new MatchSportCoSubstitution[size];
        }
    };

    public MatchSportCoSubstitution() {
    }

    /**
     * Reads two ints and then a string, mirroring writeToParcel; swapping any read would put the
     * off id into the on field or misread the string.
     */
    private MatchSportCoSubstitution(Parcel in) {
        this();

        mPlayerIdOff = in.readInt();
        mPlayerIdOn = in.readInt();

        mDisplayTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPlayerIdOff);
        dest.writeInt(mPlayerIdOn);

        dest.writeString(mDisplayTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MatchSportCoSubstitution substitution = (MatchSportCoSubstitution) o;

        if (mPlayerIdOff != substitution.mPlayerIdOff) {
            return false;
        }
        if (mPlayerIdOn != substitution.mPlayerIdOn) {
            return false;
        }

        // The display time is compared last, only after both ids have matched.
        return mDisplayTime.equals(substitution.mDisplayTime);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold: ids 5 off and 7 on give 5*31+7 = 162, and then 162*31
        // plus the time's hash.
        int result = mPlayerIdOff;
        result = 31 * result + mPlayerIdOn;
        result = 31 * result + mDisplayTime.hashCode();

        return result;
    }

    public int getPlayerIdOff() {
        return mPlayerIdOff;
    }

    public void setPlayerIdOff(int playerIdOff) {
        mPlayerIdOff = playerIdOff;
    }

    public int getPlayerIdOn() {
        return mPlayerIdOn;
    }

    public void setPlayerIdOn(int playerIdOn) {
        mPlayerIdOn = playerIdOn;
    }

    public void setDisplayTime(String displayTime) {
        mDisplayTime = displayTime;
    }

    public String getDisplayTime() {
        return mDisplayTime;
    }
}
