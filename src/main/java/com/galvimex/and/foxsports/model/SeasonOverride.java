/*
 * Records that, for one sport code and series id, a different season and round apply, and travels
 * between Android components as a Parcelable. isForSeason decides whether a record applies to a
 * given sport code and Season. equals and hashCode instead compare all four fields. The Parcel
 * constructor and writeToParcel share one field order that both must keep.
 */
package com.galvimex.and.foxsports.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.internal.season.Season;

public class SeasonOverride implements Parcelable {

    private String sportCode;
    private int seriesId;
    private int newSeason;
    private int newRound;

    public SeasonOverride() {
    }

    /**
     * Reads code, series id, season and round in the same order writeToParcel writes them.
     */
    protected SeasonOverride(Parcel in) {
        sportCode = in.readString();
        seriesId = in.readInt();
        newSeason = in.readInt();
        newRound = in.readInt();
    }

    /**
     * Matches the sport code ignoring case, and the series id against season.getStatsId(). The
     * stored sportCode and the season must be non-null because both are dereferenced. A null
     * argument code just makes the match false.
     */
    public boolean isForSeason(String sportCode, Season season) {
        return this.sportCode.equalsIgnoreCase(sportCode) && season.getStatsId() == this.seriesId;
    }

    public String getSportCode() {
        return sportCode;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getNewSeason() {
        return newSeason;
    }

    public void setNewSeason(int newSeason) {
        this.newSeason = newSeason;
    }

    public int getNewRound() {
        return newRound;
    }

    public void setNewRound(int newRound) {
        this.newRound = newRound;
    }

    /**
     * Unlike isForSeason, the code comparison here is case-sensitive, and two null codes count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeasonOverride)) return false;

        SeasonOverride that = (SeasonOverride) o;

        if (seriesId != that.seriesId) return false;
        if (newSeason != that.newSeason) return false;
        if (newRound != that.newRound) return false;
        return sportCode != null ? sportCode.equals(that.sportCode) : that.sportCode == null;

    }

    /**
     * Folds the fields with the usual 31 multiplier, a null code counting as 0. For example, a
     * null code with series 1, season 2 and round 3 gives ((0*31+1)*31+2)*31+3 = 1026.
     */
    @Override
    public int hashCode() {
        int result = sportCode != null ? sportCode.hashCode() : 0;
        result = 31 * result + seriesId;
        result = 31 * result + newSeason;
        result = 31 * result + newRound;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sportCode);
        dest.writeInt(seriesId);
        dest.writeInt(newSeason);
        dest.writeInt(newRound);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SeasonOverride> CREATOR = new Parcelable.Creator<SeasonOverride>() {
        @Override
        public SeasonOverride createFromParcel(Parcel source) {
            return new SeasonOverride(source);
        }

        @Override
        public SeasonOverride[] newArray(int size) {
            return new SeasonOverride[size];
        }
    };
}
