/*
 * Builds a flat list of rows for a team picker in which competition headers and teams share one
 * position space across two SparseArrays. Each add places items at getCount(), the total size of
 * both arrays. Rows must therefore be appended in display order: a competition first, then its
 * teams.
 */
package com.galvimex.and.foxsports.model.teamchooser;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;

import java.util.List;

public class TeamChooserFeed {
    private Sport mSport;

    private SparseArray<Competition> mCompetitions;
    private SparseArray<Team> mTeams;

    public TeamChooserFeed() {
        mCompetitions = new SparseArray<>();
        mTeams = new SparseArray<>();
    }

    public void addTeams(Competition fromCompetition, @Nullable List<Team> teams) {
        if (fromCompetition == null || teams == null) return;
        // Each put grows mTeams, so successive teams take consecutive positions; after one
        // competition at 0, three teams go to 1, 2 and 3. fromCompetition is only checked for
        // null.
        for (Team team : teams) {
            mTeams.put(getCount(), team);
        }
    }

    /**
     * Stores the competition as a header row at getCount(), the next free position.
     */
    public void addCompetition(Competition competition) {
        mCompetitions.put(getCount(), competition);
    }

    public boolean isTeam(int position) {
        return mTeams.get(position) != null;
    }

    public Team getTeam(int position) {
        return mTeams.get(position);
    }

    public void updateTeam(Team team) {
        for (int i = 0; i < mTeams.size(); i++) {
            int key = mTeams.keyAt(i);
            // Matching is by id, and only the favorite flag is copied onto every stored team with
            // that id.
            if (mTeams.get(key).getId() == team.getId()) {
                mTeams.get(key).setIsFavorite(team.isFavorite());
            }
        }
    }

    public SparseArray<Team> getTeams() {
        return mTeams;
    }

    public boolean isCompetition(int position) {
        return mCompetitions.get(position) != null;
    }

    public Competition getCompetition(int position) {
        return mCompetitions.get(position);
    }

    public int getCount() {
        return mCompetitions.size() + mTeams.size();
    }

    public Sport getSport() {
        return mSport;
    }

    public void setSport(Sport sport) {
        this.mSport = sport;
    }

}
