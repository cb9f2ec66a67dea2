/*
 * Parcelable model of a sports team whose id, name, short name and code are read from JSON by
 * Gson, plus app-set state: a logo URI, a favourite flag, a sport config id, the competition
 * config ids it belongs to and its Sport. Two teams are equal when id and code match, so name,
 * favourite flag and the other fields do not affect equals, hashCode or lookups in collections.
 * writeToParcel and the private Parcel constructor move every field in one fixed order.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.and.foxsports.model.Sport;

import java.util.ArrayList;
import java.util.List;

public class Team implements Parcelable {
    @Expose
    @SerializedName("statsId")
    private int mId;
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("short_name")
    private String mShortName;
    @Expose
    @SerializedName("code")
    private String mCode;
    //Team logos are set manually in the app. We don't handle them from config
    private String mLogoUri = null;
    //This value is not set in config. It is set dynamically by the app.
    private boolean mIsFavorite = false;
    private int mSportConfigId;
    @LocalExclude
    private ArrayList<Integer> mCompetitionConfigIds = new ArrayList<>();
    @LocalExclude
    private Sport mSport;

    public Team() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side alone
     * misreads every later field.
     */
    private Team(Parcel in) {
        this();
        mId = in.readInt();
        mName = in.readString();
        mShortName = in.readString();
        mCode = in.readString();
        mLogoUri = in.readString();
        mIsFavorite = in.readByte() == 1;
        mSportConfigId = in.readInt();
        // readArrayList returns a new list, replacing the one from the field initialiser.
        mCompetitionConfigIds = in.readArrayList(Integer.class.getClassLoader());
        mSport = in.readParcelable(Sport.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mShortName);
        dest.writeString(mCode);
        dest.writeString(mLogoUri);
        // Written as 1 or 0 to match the == 1 check on read.
        dest.writeByte(mIsFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(mSportConfigId);
        dest.writeList(mCompetitionConfigIds);
        dest.writeParcelable(mSport, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<com.galvimex.and.foxsports.internal.preference.Team>() {
        @Override
        public com.galvimex.and.foxsports.internal.preference.Team createFromParcel(Parcel source) {
            return new com.galvimex.and.foxsports.internal.preference.Team(source);
        }

        @Override
        public com.galvimex.and.foxsports.internal.preference.Team[] newArray(int size) {
            return new com.galvimex.and.foxsports.internal.preference.Team[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Team team = (Team) o;

        // TextUtils.equals treats two null codes as equal, so teams with the same id and no code
        // match.
        return mId == team.mId && TextUtils.equals(mCode, team.mCode);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null code contributing 0; e.g. id 5 and a
        // null code hash to 31*5+0 = 155.
        int result = mId;
        result = 31 * result + (mCode != null ? mCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Team{" +
               "mId='" + mId + '\'' +
               ", mName='" + mName + '\'' +
               ", mShortName='" + mShortName + '\'' +
               ", mCode='" + mCode + '\'' +
               ", mIsFavorite='" + mIsFavorite + '\'' +
               ", mSportConfigId='" + mSportConfigId + '\'' +
               ", mCompetitionConfigId='" + mCompetitionConfigIds + '\'' +
               '}';
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String mShortName) {
        this.mShortName = mShortName;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    /**
     * The field starts null, so this is false until setLogoUri gets a non-null value.
     */
    public boolean hasLogo() {
        return mLogoUri != null;
    }

    public String getLogoUri() {
        return mLogoUri;
    }

    public void setLogoUri(String mLogoUri) {
        this.mLogoUri = mLogoUri;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public int getSportConfigId() {
        return mSportConfigId;
    }

    public void setSportConfigId(int mSportConfigId) {
        this.mSportConfigId = mSportConfigId;
    }

    /**
     * Keeps the ids unique; contains boxes configId and compares with Integer.equals, scanning the
     * whole list.
     */
    public void addCompetitionConfigId(int configId) {
        if (!mCompetitionConfigIds.contains(configId)) {
            mCompetitionConfigIds.add(configId);
        }
    }

    /**
     * Returns the live list, so a caller's changes alter this team.
     */
    public List<Integer> getCompetitionConfigIds() {
        return mCompetitionConfigIds;
    }

    public Sport getSport() {
        return mSport;
    }

    public void setSport(Sport mSport) {
        this.mSport = mSport;
    }
}
