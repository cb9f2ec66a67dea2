/*
 * Holds the fixtures, results and statistics data for one sport and competition. The constructor
 * sets the pair, and the match list, team and player stats and ladder are filled later through
 * setters; each stays null until set.
 */
package com.galvimex.and.foxsports.model.content;

import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;
import com.galvimex.and.foxsports.model.stats.StatsRound;
import com.galvimex.and.foxsports.model.stats.StatsTeams;

import java.util.ArrayList;

public class FixturesResultsFeed {

    private Sport mSport;

    private Competition mCompetition;

    private ArrayList<StatsMatch> mAllMatches;

    private ArrayList<StatsTeams> mTeamStats;

    private ArrayList<StatsPlayers> mPlayersStats;

    private StatsLadder mLadder;

    public FixturesResultsFeed(final Sport sport, final Competition competition) {
        this.mSport = sport;
        this.mCompetition = competition;
    }

    /**
     * The ladder must be non-null. It gets a fresh round carrying the sport held at this moment,
     * so a later setSport does not reach that round; the given ladder object is kept, not copied.
     */
    public void setLadder(final StatsLadder mLadder) {
        this.mLadder = mLadder;
        final StatsRound round = new StatsRound();
        round.setSport(mSport);
        this.mLadder.setRound(round);
    }

    public StatsLadder getLadder() {
        return mLadder;
    }

    public Competition getCompetition() {
        return mCompetition;
    }

    public void setCompetition(Competition mCompetition) {
        this.mCompetition = mCompetition;
    }

    public Sport getSport() {
        return mSport;
    }

    public void setSport(Sport mSport) {
        this.mSport = mSport;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this feed.
     */
    public ArrayList<StatsMatch> getAllMatches() {
        return mAllMatches;
    }

    public void setAllMatches(final ArrayList<StatsMatch> mAllMatches) {
        this.mAllMatches = mAllMatches;
    }

    public ArrayList<StatsTeams> getTeamStats() {
        return mTeamStats;
    }

    public void setTeamStats(final ArrayList<StatsTeams> mTeamStats) {
        this.mTeamStats = mTeamStats;
    }

    public ArrayList<StatsPlayers> getPlayersStats() {
        return mPlayersStats;
    }

    public void setPlayersStats(final ArrayList<StatsPlayers> mPlayersStats) {
        this.mPlayersStats = mPlayersStats;
    }

}
