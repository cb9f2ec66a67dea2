/*
 * Holds one team's configuration entry (full name, config id, current competition id and its list
 * of competitions) and lets it pass between Android components as a Parcelable. Writing goes
 * through writeToParcel, and reading goes through CREATOR into the private Parcel constructor;
 * both must handle the fields in the same order. equals and hashCode use all four fields, so two
 * teams are equal only when their competition lists match element by element in order.
 */
package com.galvimex.and.foxsports.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.and.foxsports.model.Competition;

import java.util.ArrayList;

public class Team implements Parcelable {
    /**
     * Created once and never replaced, so the list returned by getCompetitions is this object's
     * own list, and edits made through it change the team.
     */
    private ArrayList<Competition> mCompetitions = new ArrayList<Competition>();
    
    private String mFullName;
    private int mConfigId;
    private int mCurrentCompetitionId;
    
    public Team() {
    }

    private Team(final Parcel source) {
        this();
        // The field order here must mirror writeToParcel exactly: the competition list, then name,
        // config id and current competition id. Reordering either side misreads every later field.
        source.readTypedList(mCompetitions, Competition.CREATOR);
        mFullName = source.readString();
        mConfigId = source.readInt();
        mCurrentCompetitionId = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(this.mCompetitions);
        dest.writeString(this.mFullName);
        dest.writeInt(this.mConfigId);
        dest.writeInt(this.mCurrentCompetitionId);
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Team team = (Team) o;

        if (mConfigId != team.mConfigId) return false;
        if (mCurrentCompetitionId != team.mCurrentCompetitionId) return false;
        if (!mCompetitions.equals(team.mCompetitions)) return false;
        // mFullName must be set before equals or hashCode runs, since both dereference it without
        // a null check.
        return mFullName.equals(team.mFullName);

    }

    @Override
    public int hashCode() {
        int result = mCompetitions.hashCode();
        result = 31 * result + mFullName.hashCode();
        result = 31 * result + mConfigId;
        result = 31 * result + mCurrentCompetitionId;
        return result;
    }
    
    @Override
    public String toString() {
        return "Team{" +
                "mCompetitions=" + mCompetitions +
                ", mFullName='" + mFullName + '\'' +
                ", mConfigId=" + mConfigId +
                ", mCurrentCompetitionId=" + mCurrentCompetitionId +
                '}';
    }

    public ArrayList<Competition> getCompetitions() {
        return mCompetitions;
    }

    public void addCompetition(final Competition competition) {
        mCompetitions.add(competition);
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(final String fullName) {
        this.mFullName = fullName;
    }

    public int getConfigId() {
        return mConfigId;
    }

    public void setConfigId(final int configId) {
        this.mConfigId = configId;
    }
    
    public int getCurrentCompetitionId() {
        return mCurrentCompetitionId;
    }

    public void setCurrentCompetitionId(final int currentCompetitionId) {
        this.mCurrentCompetitionId = currentCompetitionId;
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {

        @Override
        public Team createFromParcel(final Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(final int size) {
            return new Team[size];
        }
    };
}
