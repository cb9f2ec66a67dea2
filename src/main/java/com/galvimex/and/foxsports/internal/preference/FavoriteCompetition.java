/*
 * Holds one competition's favorite teams for a user. Gson writes only configId and the team list,
 * while mTeamsIds is a local index of team ids that addFavoriteTeam and removeFavoriteTeam keep in
 * step with the list. After a Gson load mTeamsIds is empty until mapFavoriteTeam rebuilds it, but
 * a parcel carries all three fields, so a parcelled instance comes back complete.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The representation of the Favorite competition of the user
 */
class FavoriteCompetition implements Parcelable {

    @Expose @SerializedName("configId") private int configId;

    /**
     * Keeps insertion order, and re-adding a team with an existing id moves it to the end of the
     * list.
     */
    @Expose @SerializedName("teams") private ArrayList<Team> mTeams = new ArrayList<>();

    /**
     * The LocalExclusion strategy skips this field, so it never reaches the JSON and has to be
     * rebuilt from mTeams.
     */
    @LocalExclude private ArrayList<Integer> mTeamsIds = new ArrayList<>();

    public FavoriteCompetition() {

    }

    private FavoriteCompetition(Parcel in) {
        this();
        this.configId = in.readInt();
        // The read order must match writeToParcel: configId, then the typed team list, then the id
        // list.
        in.readTypedList(mTeams, Team.CREATOR);
        in.readList(mTeamsIds, Integer.class.getClassLoader());
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public List<Team> getFavoriteTeams() {
        return mTeams;
    }

    public List<Integer> getFavoriteTeamsIds() {
        return mTeamsIds;
    }

    public void addFavoriteTeam(Team team) {
        // Replaces any team with the same id instead of adding a duplicate. For example, with
        // teams 3 and 7, adding a new object with id 3 leaves 7 and then the new 3, and mTeamsIds
        // stays [3, 7]. Matches are collected first and removed after the loop, because removing
        // inside a for-each over mTeams would throw ConcurrentModificationException.
        List<Team> toRemove = new ArrayList<>();
        for (Team favoriteTeam : mTeams) {
            if (favoriteTeam.getId() == team.getId()) {
                toRemove.add(favoriteTeam);
            }
        }
        mTeams.removeAll(toRemove);
        mTeams.add(team);
        if (!mTeamsIds.contains(team.getId())) {
            mTeamsIds.add(team.getId());
        }
    }

    public void removeFavoriteTeam(Team team) {
        List<Team> toRemove = new ArrayList<>();
        for (Team favoriteTeam : mTeams) {
            if (favoriteTeam.getId() == team.getId()) {
                toRemove.add(favoriteTeam);
            }
        }
        mTeams.removeAll(toRemove);
        // The cast makes Java pick List.remove(Object), which removes the id value; a plain int
        // would pick remove(int index) instead.
        mTeamsIds.remove((Integer)team.getId());
    }

    /**
     * Rebuilds the id list from mTeams after loading. It clears the list first, so it can run on
     * an instance loaded from JSON or from a parcel.
     */
    void mapFavoriteTeam() {
        mTeamsIds.clear();
        for (Team team : mTeams) {
            mTeamsIds.add(team.getId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.configId);
        dest.writeTypedList(this.mTeams);
        dest.writeList(this.mTeamsIds);
    }

    public static final Creator<FavoriteCompetition> CREATOR = new Creator<FavoriteCompetition>() {
        public FavoriteCompetition createFromParcel(Parcel source) {
            return new FavoriteCompetition(source);
        }

        public FavoriteCompetition[] newArray(int size) {
            return new FavoriteCompetition[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteCompetition that = (FavoriteCompetition) o;

        if (configId != that.configId) return false;
        if (!mTeams.equals(that.mTeams)) return false;
        // The id list counts toward equality, so an instance loaded from JSON equals one loaded
        // from a parcel only after mapFavoriteTeam has run.
        return mTeamsIds != null ? mTeamsIds.equals(that.mTeamsIds) : that.mTeamsIds == null;
    }

    @Override
    public int hashCode() {
        int result = configId;
        result = 31 * result + mTeams.hashCode();
        result = 31 * result + (mTeamsIds != null ? mTeamsIds.hashCode() : 0);
        return result;
    }
}
