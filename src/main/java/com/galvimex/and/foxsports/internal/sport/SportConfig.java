/*
 * Indexes sports, competitions and teams by their config ids, and answers lookups for the score
 * center, favourites and several keyed maps. Sports enter through addSport, which also registers
 * each of the sport's competitions and, for sports flagged for the score center, adds them to a
 * second index. Teams, a list of kickers and a social feed map are kept alongside. The
 * user-preference methods combine these indexes with the sections read from PreferencesManager:
 * entries named by sections come first, in section order, and the rest follow.
 */
package com.galvimex.and.foxsports.internal.sport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.config.Team;

import java.util.ArrayList;
import java.util.HashMap;

class SportConfig {

    /**
     * Every added sport, keyed by config id; SparseArray keeps its keys sorted, so getSports and
     * the map builders iterate in ascending id.
     */
    private SparseArray<Sport> mSports;
    /**
     * Subset of mSports whose isInScoreCenter is true, keyed the same way.
     */
    private SparseArray<Sport> mScoreCenterSports;
    /**
     * Filled only by addSport from each sport's competitions, so a competition is known here only
     * if its sport was added.
     */
    private SparseArray<Competition> mCompetitions;
    private SparseArray<Team> mTeams;

    /**
     * Sport code mapped to (team id mapped to feed string); SportsManager.getTeamsSocial reads it
     * by a competition's sport code.
     */
    private HashMap<String, HashMap<Integer, String>> mTeamsSocial;
    private ArrayList<String> mKickers;

    public SportConfig() {
        mSports = new SparseArray<>();
        mScoreCenterSports = new SparseArray<>();
        mCompetitions = new SparseArray<>();
        mTeams = new SparseArray<>();
        mTeamsSocial = new HashMap<>();
        mKickers = new ArrayList<>();
    }

    /**
     * Replaces the whole map rather than merging into it; a null argument keeps the current map,
     * which starts out empty.
     */
    public void addTeamsSocial(HashMap<String, HashMap<Integer, String>> teamsSocial) {
        if (null != teamsSocial) {
            mTeamsSocial = teamsSocial;
        }
    }

    public HashMap<String, HashMap<Integer, String>> getTeamsSocial() {
        return mTeamsSocial;
    }

    public void addKicker(String kicker) {
        mKickers.add(kicker);
    }

    public void addKickers(ArrayList<String> kickers) {
        mKickers.addAll(kickers);
    }

    /**
     * Returns a copy, so callers can change the list without touching the stored kickers.
     */
    public ArrayList<String> getKickers() {
        return new ArrayList<>(mKickers);
    }

    /**
     * A repeated config id replaces the earlier sport or competition, because SparseArray.append
     * falls back to put when the key is not larger than every existing key.
     */
    public void addSport(Sport sport) {
        mSports.append(sport.getConfigId(), sport);
        for (Competition competition : sport.getCompetitions()) {
            mCompetitions.append(competition.getConfigId(), competition);
        }
        if (sport.isInScoreCenter()) {
            mScoreCenterSports.append(sport.getConfigId(), sport);
        }
    }

    public void addAll(ArrayList<Sport> sports) {
        for (Sport sport : sports) {
            addSport(sport);
        }
    }

    /**
     * A repeated team config id replaces the earlier team, for the same reason as in addSport.
     */
    public void addTeams(ArrayList<Team> teams) {
        for (Team team : teams) {
            mTeams.append(team.getConfigId(), team);
        }
    }

    public ArrayList<Sport> getSports() {
        final ArrayList<Sport> sports = new ArrayList<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            sports.add(mSports.valueAt(i));
        }
        return sports;
    }

    /**
     * Sections are taken user first, then others. A section counts if its type is "sport", or if
     * it is a "competition" labelled afl in any case; its config id is then looked up among the
     * score center sports. Matches are added in section order, and every remaining score center
     * sport follows in ascending id. For example, score center sports 1, 4 and 7 with sections
     * sport 7 and sport 3 give 7, 1, 4. A sport named by two sections is added twice.
     */
    ArrayList<Sport> getScoreCenterSportsByUserPrefs(@NonNull Context context, boolean onlyUser) {
        final ArrayList<Sport> sports = new ArrayList<>();

        final ArrayList<EditorialScreen> screens = new ArrayList<>();
        final PreferencesManager manager = new PreferencesManager(context, onlyUser);

        screens.addAll(manager.getUserSections());
        screens.addAll(manager.getOtherSections());

        for (EditorialScreen screen : screens) {
            if (screen.getType().equals("sport") || (screen.getType().equals("competition") && screen.getLabel().equalsIgnoreCase("afl"))) {
                if (mScoreCenterSports.get(screen.getConfigId()) != null) {
                    sports.add(mSports.get(screen.getConfigId()));
                }
            }
        }

        // Appends the score center sports that no section placed, keeping ascending id order.
        for (int i = 0; i < mScoreCenterSports.size(); i++) {
            final int key = mScoreCenterSports.keyAt(i);
            final Sport sport = mScoreCenterSports.get(key);
            if (!sports.contains(sport)) {
                sports.add(sport);
            }
        }

        return sports;
    }

    public ArrayList<Sport> getScoreCenterSportsByUserPrefs(@NonNull Context context) {
        return getScoreCenterSportsByUserPrefs(context, false);
    }

    /**
     * Keyed by sport id, so several sections that lead to one sport collapse into one entry. A
     * sport section with an unknown id still stores a null value under that id. A competition
     * section maps to its sport's id and is skipped if the competition is unknown.
     */
    public HashMap<Integer, Sport> getFavoriteSports(@NonNull Context context) {
        final HashMap<Integer, Sport> sports = new HashMap<>();

        for (EditorialScreen screen : PreferencesManager.getSection(context)) {
            if (screen.getType().equals("sport")) {
                sports.put(screen.getConfigId(), mSports.get(screen.getConfigId()));
            } else if (screen.getType().equals("competition")) {
                final Competition competition = mCompetitions.get(screen.getConfigId());
                if (competition != null) {
                    sports.put(competition.getSportId(), mSports.get(competition.getSportId()));
                }
            }

        }
        return sports;
    }

    /**
     * Competition sections keep their section order if the competition belongs to the given sport
     * and is in the score center. After them come the sport's own competitions not already listed,
     * in the sport's list order, including ones not in the score center. For example, competitions
     * A, B, C with sections C and A give C, A, B. The sport must be non-null.
     */
    ArrayList<Competition> getScoreCenterCompetitionsByUserPrefs(@NonNull Context context, Sport sport, boolean onlyUser) {
        final ArrayList<EditorialScreen> screens = new ArrayList<>();
        final PreferencesManager manager = new PreferencesManager(context, onlyUser);

        screens.addAll(manager.getUserSections());
        screens.addAll(manager.getOtherSections());

        final ArrayList<Competition> result = new ArrayList<>();

        for (EditorialScreen screen : screens) {
            if (screen.getType().equals("competition") && mCompetitions.get(screen.getConfigId()) != null) {
                if (mCompetitions.get(screen.getConfigId()).getSportId() == sport.getConfigId() && mCompetitions.get(screen.getConfigId()).isInScoreCenter()) {
                    result.add(mCompetitions.get(screen.getConfigId()));
                }
            }
        }

        final ArrayList<Competition> others = new ArrayList<>();
        others.addAll(sport.getCompetitions());
        others.removeAll(result);

        result.addAll(others);

        return result;
    }

    public ArrayList<Competition> getScoreCenterCompetitionsByUserPrefs(@NonNull Context context, Sport sport) {
        return getScoreCenterCompetitionsByUserPrefs(context, sport, false);
    }

    /**
     * Each call builds a new map; because iteration runs in ascending id, a later sport overwrites
     * an earlier one under the same key in all the builders below.
     */
    public HashMap<Integer, Sport> getSportsMapById() {
        final HashMap<Integer, Sport> sports = new HashMap<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            sports.put(mSports.valueAt(i).getConfigId(), mSports.valueAt(i));
        }
        return sports;
    }

    /**
     * Names are lower-cased for case-insensitive lookup; two sports whose names match ignoring
     * case leave only the one with the higher config id.
     */
    public HashMap<String, Sport> getSportsMapByName() {
        final HashMap<String, Sport> sports = new HashMap<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            sports.put(mSports.valueAt(i).getName().toLowerCase(), mSports.valueAt(i));
        }
        return sports;
    }

    /**
     * One sport can appear under several codes; a code shared by two sports ends up pointing at
     * the sport with the higher config id.
     */
    public HashMap<String, Sport> getSportsMapByCode() {
        final HashMap<String, Sport> sports = new HashMap<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            final Sport sport = mSports.valueAt(i);
            for (String code : sport.getCodes()) {
                sports.put(code, sport);
            }
        }
        return sports;
    }

    public HashMap<String, Sport> getSportsMapByTvGenre() {
        final HashMap<String, Sport> sports = new HashMap<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            final Sport sport = mSports.valueAt(i);
            sports.put(sport.getTVGuideGenre(), sport);
        }
        return sports;
    }

    public HashMap<Integer, Sport> getSportsMapByCollectionId() {
        final HashMap<Integer, Sport> sports = new HashMap<>(mSports.size());
        for (int i = 0; i < mSports.size(); i++) {
            final Sport sport = mSports.valueAt(i);
            sports.put(sport.getVideoCenterId(), sport);
        }
        return sports;
    }

    public ArrayList<CharSequence> getSportsName() {
        final ArrayList<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < mSports.size(); i++) {
            Sport sport = mSports.valueAt(i);
            names.add(sport.getName());
        }
        return names;
    }

    public HashMap<Integer, Competition> getCompetitionsMapByConfigId() {
        final HashMap<Integer, Competition> competitions = new HashMap<>(mCompetitions.size());
        for (int i = 0; i < mCompetitions.size(); i++) {
            competitions.put(mCompetitions.valueAt(i).getConfigId(), mCompetitions.valueAt(i));
        }
        return competitions;
    }

    /**
     * Linear scan in ascending config id that returns the first competition with that stats id, or
     * null if none matches.
     */
    public Competition getCompetitionByStatsId(int statsId) {
        for (int i = 0; i < mCompetitions.size(); i++) {
            if (mCompetitions.valueAt(i).getStatsId() == statsId) {
                return mCompetitions.valueAt(i);
            }
        }
        return null;
    }

    public HashMap<String, Competition> getCompetitionsMapByCode() {
        final HashMap<String, Competition> competitions = new HashMap<>(mCompetitions.size());
        for (int i = 0; i < mCompetitions.size(); i++) {
            competitions.put(mCompetitions.valueAt(i).getCode(), mCompetitions.valueAt(i));
        }
        return competitions;
    }

    /**
     * Keys are lower-cased full names, with the same last-one-wins rule for collisions.
     */
    public HashMap<String, Competition> getCompetitionsMapByName() {
        final HashMap<String, Competition> competitions = new HashMap<>(mCompetitions.size());
        for (int i = 0; i < mCompetitions.size(); i++) {
            competitions.put(mCompetitions.valueAt(i).getFullName().toLowerCase(), mCompetitions.valueAt(i));
        }
        return competitions;
    }

    /**
     * Returns null for an id that was never added; getCompetition and getTeam behave the same.
     */
    public Sport getSport(int sportId) {
        return mSports.get(sportId);
    }

    public Competition getCompetition(int competitionId) {
        return mCompetitions.get(competitionId);
    }

    public ArrayList<Team> getTeams() {
        final ArrayList<Team> teams = new ArrayList<>(mTeams.size());
        for (int i = 0; i < mTeams.size(); i++) {
            teams.add(mTeams.valueAt(i));
        }
        return teams;
    }

    public Team getTeam(int teamId) {
        return mTeams.get(teamId);
    }

}
