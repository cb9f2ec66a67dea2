/*
 * Exposes the sport configuration through static methods backed by one lazily created instance,
 * which loads a SportConfig from preferences on first use. Most getters forward straight to that
 * config. persistSports writes new data and drops the instance, so the next call reloads it.
 * Alongside, the instance holds an in-memory map from string keys to preference-team lists grouped
 * by integer key; this map is never persisted and is lost whenever the instance is dropped.
 */
package com.galvimex.and.foxsports.internal.sport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SportsManager {

    private static final String TAG = "SportsManager";
    private static SportsManager sInstance;

    private SportConfig mSportConfig;
    /**
     * Set and read only through the static accessors below; it starts empty every time the
     * instance is rebuilt.
     */
    private HashMap<String, SparseArray<List<Team>>> mMappedSports;

    private SportsManager(Context context) {
        mSportConfig = SportPersistor.getSportConfig(context);
        mMappedSports = new HashMap<>();
    }

    public static void persistSports(@NonNull Context context,
                                     @NonNull ArrayList<Sport> sports,
                                     @NonNull ArrayList<com.galvimex.and.foxsports.model.config.Team> teams,
                                     @NonNull ArrayList<String> kickers,
                                     @NonNull HashMap<String, HashMap<Integer, String>> socialFeed) {
        SportPersistor.saveSportConfig(context, sports, teams, kickers, socialFeed);
        // Dropping the instance also discards mMappedSports, so callers must set it again after
        // persisting.
        sInstance = null;
    }

    /**
     * Finds the feed through the competition's sport code, then the team id. Logs and returns
     * null when the sport code or the team is absent.
     */
    public static String getTeamsSocial(@NonNull Context context, int competitionId, int teamId) {
        final HashMap<String, HashMap<Integer, String>> socials = getInstance(context).mSportConfig.getTeamsSocial();
        // Precondition: competitionId must be a config id present in the loaded config, because
        // its sport code is read directly on the lines below.
        final Competition competition = getCompetition(context, competitionId);

        // For example, when the competition's sport code keys an entry that holds team 12, teamId
        // 12 returns that feed, while teamId 13 logs and returns null.
        if (socials.containsKey(competition.getSportCode())) {
            final HashMap<Integer, String> social = socials.get(competition.getSportCode());
            if (social.containsKey(teamId)) {
                return social.get(teamId);
            } else {
                Log.e(TAG, "Can't find social");
            }
        } else {
            Log.e(TAG, "Can't find sport");
        }

        return null;
    }

    /**
     * Each call builds a new list from the config, so callers can change the list but share the
     * Sport objects.
     */
    public static ArrayList<Sport> getSports(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSports();
    }

    /**
     * onlyUser is passed on to PreferencesManager, whose sections decide the ordering described in
     * SportConfig.
     */
    public static ArrayList<Sport> getScoreCenterSportsByUserPrefs(@NonNull Context context, boolean onlyUser) {
        return getInstance(context).mSportConfig.getScoreCenterSportsByUserPrefs(context, onlyUser);
    }

    public static ArrayList<Sport> getScoreCenterSportsByUserPrefs(@NonNull Context context) {
        return getInstance(context).mSportConfig.getScoreCenterSportsByUserPrefs(context);
    }

    public static ArrayList<Competition> getScoreCenterCompetitionsByUserPrefs(@NonNull Context context, Sport sport) {
        return getInstance(context).mSportConfig.getScoreCenterCompetitionsByUserPrefs(context, sport);
    }

    public static ArrayList<Competition> getScoreCenterCompetitionsByUserPrefs(@NonNull Context context, Sport sport, boolean onlyUser) {
        return getInstance(context).mSportConfig.getScoreCenterCompetitionsByUserPrefs(context, sport, onlyUser);
    }

    /**
     * Returns the ArrayList that SportConfig builds, typed here as a List.
     */
    public static List<CharSequence> getSportsName(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsName();
    }

    public static HashMap<Integer, Competition> getCompetitionsMapByConfigId(@NonNull Context context) {
        return getInstance(context).mSportConfig.getCompetitionsMapByConfigId();
    }

    public static HashMap<String, Competition> getCompetitionsMapByCode(@NonNull Context context) {
        return getInstance(context).mSportConfig.getCompetitionsMapByCode();
    }

    public static HashMap<String, Competition> getCompetitionsMapByName(@NonNull Context context) {
        return getInstance(context).mSportConfig.getCompetitionsMapByName();
    }

    public static ArrayList<String> getKickers(@NonNull Context context) {
        return getInstance(context).mSportConfig.getKickers();
    }

    /**
     * Like the other map getters, this rebuilds a HashMap with a full scan on every call.
     */
    public static HashMap<Integer, Sport> getSportsMapById(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsMapById();
    }

    public static HashMap<Integer, Sport> getFavoriteSports(@NonNull Context context) {
        return getInstance(context).mSportConfig.getFavoriteSports(context);
    }

    public static HashMap<String, Sport> getSportsMapByName(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsMapByName();
    }

    public static HashMap<String, Sport> getSportsMapByTvGenre(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsMapByTvGenre();
    }

    public static HashMap<String, Sport> getSportsMapByCode(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsMapByCode();
    }

    public static HashMap<Integer, Sport> getSportsMapByCollectionId(@NonNull Context context) {
        return getInstance(context).mSportConfig.getSportsMapByCollectionId();
    }

    /**
     * Looks up by config id and returns null when the id is unknown.
     */
    public static Competition getCompetition(@NonNull Context context, int competitionId) {
        return getInstance(context).mSportConfig.getCompetition(competitionId);
    }

    /**
     * The id passed here is matched against stats ids, not config ids, and is read from the
     * singleton.
     */
    public static Competition getCompetitionByStatsId(@NonNull Context context, int competitionId) {
        return getInstance(context).mSportConfig.getCompetitionByStatsId(competitionId);
    }

    public static Sport getSport(@NonNull Context context, int sportId) {
        return getInstance(context).mSportConfig.getSport(sportId);
    }

    /**
     * Fully qualified because the imported Team is the preference type used by mMappedSports, not
     * the config team.
     */
    public static ArrayList<com.galvimex.and.foxsports.model.config.Team> getTeams(@NonNull Context context) {
        return getInstance(context).mSportConfig.getTeams();
    }

    public static com.galvimex.and.foxsports.model.config.Team getTeam(@NonNull Context context, int teamId) {
        return getInstance(context).mSportConfig.getTeam(teamId);
    }

    /**
     * Returns the live map rather than a copy, so changes made by one caller are seen by every
     * other caller.
     */
    public static HashMap<String, SparseArray<List<Team>>> getMappedSports(@NonNull Context context) {
        return getInstance(context).mMappedSports;
    }

    public static void setMappedSports(@NonNull Context context, @NonNull HashMap<String, SparseArray<List<Team>>> mappedSports) {
        getInstance(context).mMappedSports = mappedSports;
    }

    /**
     * Built on first use from whichever context arrives first; the persistor switches to the
     * application context, so the kind of context passed in makes no difference.
     */
    private static SportsManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new SportsManager(context);
        }
        return sInstance;
    }
}
