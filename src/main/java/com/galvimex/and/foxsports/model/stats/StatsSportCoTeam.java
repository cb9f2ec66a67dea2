/*
 * Holds one team's identity, stats, standing and match lists, and carries it between Android
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must always change together. equals and hashCode use the
 * same seven fields (id, name, code, short name, logo URL, group and favourite flag). They leave
 * out stats, conference, division, position and both match lists, so two teams that differ only in
 * those count as equal.
 */
package com.galvimex.and.foxsports.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Conference;

import java.util.ArrayList;

public class StatsSportCoTeam implements Parcelable {

    /**
     * Placeholder that getCode returns when the code is missing.
     */
    private static final String DASH = "-";
    private int mId;
    private String mName;
    private String mCode;
    private String mShortName;
    private StatsDetails mStatsDetails;
    private Conference mConference;
    private StatsDivision mDivision;
    private String mTeamLogoUrl = null;
    private String mGroup;
    private boolean mIsFavoriteTeam;
    private int mPosition;
    /**
     * Both match lists start empty rather than null, so the Parcel constructor can fill them in
     * place and a new team's getters return a list; the setters can still replace them with null.
     */
    private ArrayList<StatsSportCoMatch> mNextMatches = new ArrayList<>();
    private ArrayList<StatsSportCoMatch> mPreviousMatches = new ArrayList<>();

    public StatsSportCoTeam() {
    }

    /**
     * Field initializers run before this body, so mNextMatches and mPreviousMatches already exist
     * for readTypedList to append into. The favourite flag arrives as an int, where 1 means true
     * and any other value means false.
     */
    protected StatsSportCoTeam(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mCode = in.readString();
        mShortName = in.readString();
        mStatsDetails = in.readParcelable(StatsDetails.class.getClassLoader());
        mConference = in.readParcelable(Conference.class.getClassLoader());
        mDivision = in.readParcelable(Conference.class.getClassLoader());
        mTeamLogoUrl = in.readString();
        mGroup = in.readString();
        mIsFavoriteTeam = in.readInt() == 1;
        mPosition = in.readInt();
        in.readTypedList(mNextMatches, StatsSportCoMatch.CREATOR);
        in.readTypedList(mPreviousMatches, StatsSportCoMatch.CREATOR);
    }


    public static final Creator<StatsSportCoTeam> CREATOR = new Creator<StatsSportCoTeam>() {
        @Override
        public StatsSportCoTeam createFromParcel(Parcel in) {
            return new StatsSportCoTeam(in);
        }

        @Override
        public StatsSportCoTeam[] newArray(int size) {
            return new StatsSportCoTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: id, three strings, the three nested
        // Parcelables, logo URL, group, favourite as 1 or 0, position, then next and previous
        // matches.
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeString(mShortName);
        dest.writeParcelable(mStatsDetails, flags);
        dest.writeParcelable(mConference, flags);
        dest.writeParcelable(mDivision, flags);
        dest.writeString(mTeamLogoUrl);
        dest.writeString(mGroup);
        dest.writeInt(mIsFavoriteTeam ? 1 : 0);
        dest.writeInt(mPosition);
        dest.writeTypedList(mNextMatches);
        dest.writeTypedList(mPreviousMatches);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatsSportCoTeam that = (StatsSportCoTeam) o;

        // Cheap primitive checks come first; the strings then compare null-safely, where two nulls
        // match and null never matches a value.
        if (mId != that.mId) return false;
        if (mIsFavoriteTeam != that.mIsFavoriteTeam) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mCode != null ? !mCode.equals(that.mCode) : that.mCode != null) return false;
        if (mGroup != null ? !mGroup.equals(that.mGroup) : that.mGroup != null) return false;
        if (mShortName != null ? !mShortName.equals(that.mShortName) : that.mShortName != null) return false;
        return mTeamLogoUrl != null ? mTeamLogoUrl.equals(that.mTeamLogoUrl) : that.mTeamLogoUrl == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares with a multiplier of 31, using 0 for each null
        // string and 1 or 0 for the favourite flag, so equal teams hash equal. Example: id 5, all
        // strings null and not favourite gives 5 times 31 to the sixth power, 4437518405, which
        // wraps in int arithmetic to 142551109.
        int result = mId;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mCode != null ? mCode.hashCode() : 0);
        result = 31 * result + (mShortName != null ? mShortName.hashCode() : 0);
        result = 31 * result + (mTeamLogoUrl != null ? mTeamLogoUrl.hashCode() : 0);
        result = 31 * result + (mGroup != null ? mGroup.hashCode() : 0);
        result = 31 * result + (mIsFavoriteTeam ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StatsTeam{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mShortName='" + mShortName + '\'' +
                ", mStatsDetails=" + mStatsDetails +
                ", mTeamLogoUrl=" + mTeamLogoUrl +
                ", mGroup=" + mGroup +
                '}';
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getFullName() {
        return mName;
    }

    public void setFullName(String name) {
        mName = name;
    }

    public String getCode() {
        // Treats both null and the literal text "null" as missing and returns "-" instead, so
        // callers can display the result without a null check; an empty code is returned as it is.
        if (mCode != null && !mCode.equals("null")) {
            return mCode;
        }
        return DASH;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public StatsDetails getStatsDetail() {
        return mStatsDetails;
    }

    public void setStatsDetail(StatsDetails statsDetails) {
        mStatsDetails = statsDetails;
    }

    /**
     * The stat under this key, or 0 when the team has no stats.
     */
    public int getIntStat(String key) {
        return mStatsDetails != null ? mStatsDetails.getIntStat(key) : 0;
    }

    /**
     * True for any non-null URL, including an empty string.
     */
    public boolean hasLogo() {
        return mTeamLogoUrl != null;
    }

    public void setLogoUrl(String logoUrl) {
        mTeamLogoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return mTeamLogoUrl;
    }

    public boolean isFavoriteTeam() {
        return mIsFavoriteTeam;
    }

    public void setFavoriteTeam(boolean favoriteTeam) {
        mIsFavoriteTeam = favoriteTeam;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this team.
     */
    public ArrayList<StatsSportCoMatch> getNextMatches() {
        return mNextMatches;
    }

    public void setNextMatches(ArrayList<StatsSportCoMatch> nextMatches) {
        mNextMatches = nextMatches;
    }

    public ArrayList<StatsSportCoMatch> getPreviousMatches() {
        return mPreviousMatches;
    }

    public void setPreviousMatches(ArrayList<StatsSportCoMatch> previousMatches) {
        mPreviousMatches = previousMatches;
    }

    public Conference getConference() {
        return mConference;
    }

    public void setConference(Conference conference) {
        mConference = conference;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public StatsDivision getDivision() {
        return mDivision;
    }

    public void setDivision(StatsDivision division) {
        mDivision = division;
    }
}
