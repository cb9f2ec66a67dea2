/*
 * Holds a user's favorite teams for one sport, grouped by competition. Only mConfigId and the
 * FavoriteCompetition list are serialized. Three local structures index that data: competitions by
 * config id, a sport-wide team list with one entry per id, and teams by id. Adding or removing a
 * team updates the competition and all the indexes together, creating a competition entry on first
 * use and dropping it once its last team is gone. After a load from JSON or a parcel only the two
 * serialized fields are set, so mapFavoriteTeam must run before any lookup by competition or team
 * id.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorite sport representation of the user
 */
final class FavoriteSport implements Parcelable {

    @Expose
    @SerializedName("configId")
    private int mConfigId;

    @Expose
    @SerializedName("competitions")
    private ArrayList<FavoriteCompetition> mCompetitions = new ArrayList<>();

    /**
     * Holds one entry per team id across all competitions, and addFavoriteTeam replaces an
     * existing entry that has the same id.
     */
    @LocalExclude private ArrayList<Team> mSportFavoriteTeams = new ArrayList<>();
    /**
     * Keyed by competition config id; the per-competition getters and addFavoriteTeam and
     * removeFavoriteTeam find competitions only through this map, not through mCompetitions.
     */
    @LocalExclude private SparseArray<FavoriteCompetition> mMappedCompetitions = new SparseArray<>();
    @LocalExclude private SparseArray<Team> mMappedSportFavoriteTeams = new SparseArray<>();


    public FavoriteSport() {

    }

    private FavoriteSport(Parcel in) {
        this();
        this.mConfigId = in.readInt();
        in.readTypedList(mCompetitions, FavoriteCompetition.CREATOR);
    }

    public int getConfigId() {
        return mConfigId;
    }

    public void setConfigId(int configId) {
        this.mConfigId = configId;
    }

    public List<FavoriteCompetition> getCompetitions() {
        return mCompetitions;
    }

    public List<Team> getFavoriteTeams() {
        return mSportFavoriteTeams;
    }

    public List<Team> getFavoriteTeams(int competitionId) {
        FavoriteCompetition competitionConfig = mMappedCompetitions.get(competitionId);
        if (competitionConfig == null) {
            // An unknown competition yields a new empty list, and changes made to that list are
            // not stored anywhere.
            return new ArrayList<>();
        }
        return competitionConfig.getFavoriteTeams();
    }

    public List<Integer> getFavoriteTeamsIds(int competitionId) {
        FavoriteCompetition competitionConfig = mMappedCompetitions.get(competitionId);
        if (competitionConfig == null) {
            return new ArrayList<>();
        }
        return competitionConfig.getFavoriteTeamsIds();
    }

    /**
     * For example, adding team 9 to competition 4 when no entry exists creates competition 4 and
     * registers it in both mMappedCompetitions and mCompetitions. It then puts team 9 in the sport
     * list and map, and finally in competition 4's own lists.
     */
    public void addFavoriteTeam(Team team, int competitionId) {
        FavoriteCompetition competitionConfig = mMappedCompetitions.get(competitionId);
        if (competitionConfig == null) {
            competitionConfig = new FavoriteCompetition();
            competitionConfig.setConfigId(competitionId);
            mMappedCompetitions.put(competitionId, competitionConfig);
            mCompetitions.add(competitionConfig);
        }
        List<Team> toRemove = new ArrayList<>();
        for (Team favoriteTeam : mSportFavoriteTeams) {
            if (favoriteTeam.getId() == team.getId()) {
                toRemove.add(favoriteTeam);
            }
        }
        mSportFavoriteTeams.removeAll(toRemove);
        mSportFavoriteTeams.add(team);
        mMappedSportFavoriteTeams.put(team.getId(), team);
        competitionConfig.addFavoriteTeam(team);
    }

    public void removeFavoriteTeam(Team team, int competitionId) {
        FavoriteCompetition competitionConfig = mMappedCompetitions.get(competitionId);
        // Computed before the competition's own list changes and checked only against other
        // competitions, so a team that is also a favorite elsewhere keeps its sport-level entries.
        boolean favoriteElsewhere = competitionConfig != null
                && isFavoriteInOtherCompetition(team.getId(), competitionConfig);
        if (competitionConfig != null) {
            List<Team> toRemove = new ArrayList<>();
            for (Team favoriteTeam : mSportFavoriteTeams) {
                if (!favoriteElsewhere && favoriteTeam.getId() == team.getId()) {
                    toRemove.add(favoriteTeam);
                }
            }
            mSportFavoriteTeams.removeAll(toRemove);
            competitionConfig.removeFavoriteTeam(team);
            // For example, with team 9 a favorite in competitions 4 and 6, removing it from 4
            // keeps it in the sport list and map because 6 still has it. If competition 4 is then
            // empty, it leaves both the map and the list.
            if (competitionConfig.getFavoriteTeams().isEmpty()) {
                mMappedCompetitions.remove(competitionId);
                mCompetitions.remove(competitionConfig);
            }
        }
        // When the competition is unknown, favoriteElsewhere is false, so the id is still dropped
        // from this map even though mSportFavoriteTeams is left as it was.
        if (!favoriteElsewhere) {
            mMappedSportFavoriteTeams.remove(team.getId());
        }
    }

    private boolean isFavoriteInOtherCompetition(int teamId, FavoriteCompetition excluded) {
        for (FavoriteCompetition competition : mCompetitions) {
            if (competition == excluded) continue;
            for (Team favoriteTeam : competition.getFavoriteTeams()) {
                if (favoriteTeam.getId() == teamId) return true;
            }
        }
        return false;
    }

    public SparseArray<Team> getMappedSportFavoriteTeams() {
        return mMappedSportFavoriteTeams;
    }

    public boolean isEmpty() {
        return mCompetitions.isEmpty();
    }

    /**
     * Each competition rebuilds its own id list and is registered by config id, and each team is
     * added once to the sport list and map with this sport's id. A team seen again in a later
     * competition is not added a second time; instead the instance stored first receives that
     * competition's id too.
     */
    void mapFavoriteTeam() {
        for (FavoriteCompetition competition : mCompetitions) {
            competition.mapFavoriteTeam();
            mMappedCompetitions.put(competition.getConfigId(), competition);
            for (Team team : competition.getFavoriteTeams()) {
                if (!mSportFavoriteTeams.contains(team)) {
                    mSportFavoriteTeams.add(team);
                    mMappedSportFavoriteTeams.put(team.getId(), team);
                    team.setSportConfigId(mConfigId);
                    team.addCompetitionConfigId(competition.getConfigId());
                } else {
                    Team storedTeam = mMappedSportFavoriteTeams.get(team.getId());
                    storedTeam.addCompetitionConfigId(competition.getConfigId());
                }
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two fields enter the parcel, and the private constructor reads them back in
        // the same order.
        dest.writeInt(this.mConfigId);
        dest.writeTypedList(this.mCompetitions);
    }

    public static final Creator<FavoriteSport> CREATOR = new Creator<FavoriteSport>() {
        public FavoriteSport createFromParcel(Parcel source) {
            return new FavoriteSport(source);
        }

        public FavoriteSport[] newArray(int size) {
            return new FavoriteSport[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteSport that = (FavoriteSport) o;

        if (mConfigId != that.mConfigId) return false;
        if (mCompetitions != null ? !mCompetitions.equals(that.mCompetitions) : that.mCompetitions != null)
            return false;
        // The local competition map counts toward equality, so two sports with the same serialized
        // data are equal only when both have been mapped.
        return mMappedCompetitions != null ? sparseEquals(mMappedCompetitions, that.mMappedCompetitions)
                : that.mMappedCompetitions == null;

    }

    @Override
    public int hashCode() {
        // 961 is 31 * 31, the usual seed 31 * (31 * 1); for example, mConfigId 2 gives 963 before
        // the list and map hashes are mixed in.
        int result = 961 + mConfigId;
        result = 31 * result + (mCompetitions != null ? mCompetitions.hashCode() : 0);
        result = 31 * result + (mMappedCompetitions != null ? sparseHash(mMappedCompetitions) : 0);
        return result;
    }

    /**
     * Compares entries index by index; SparseArray keeps its keys sorted, so two arrays with the
     * same keys line up at each index.
     */
    private static boolean sparseEquals(SparseArray<?> a, SparseArray<?> b) {
        if (b == null || a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.keyAt(i) != b.keyAt(i)) return false;
            Object v = a.valueAt(i);
            Object w = b.valueAt(i);
            if (v == null ? w != null : !v.equals(w)) return false;
        }
        return true;
    }

    private static int sparseHash(SparseArray<?> a) {
        int h = 1;
        for (int i = 0; i < a.size(); i++) {
            Object v = a.valueAt(i);
            // Mixes in the key, then the value, for each entry: for one entry with key 4 and a
            // value hash of 10, h = 31 * (31 + 4) + 10 = 1095.
            h = 31 * (31 * h + a.keyAt(i)) + (v == null ? 0 : v.hashCode());
        }
        return h;
    }
}
