/*
 * Saves sports, teams, kickers and the social feed map as four separate JSON strings in the
 * default shared preferences, and reads them back into a fresh SportConfig. The TypeToken
 * constants carry the full generic types, so Gson rebuilds the lists and nested maps with their
 * element types.
 */
package com.galvimex.and.foxsports.internal.sport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.Team;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

final class SportPersistor {

    private static final String SHARED_PREFERENCES_SPORTS_KEY = "com.galvimex.and.foxsports.sports_config";
    private static final String SHARED_PREFERENCES_TEAMS_KEY = "com.galvimex.and.foxsports.teams_config";
    private static final String SHARED_PREFERENCES_KICKERS_KEY = "com.galvimex.and.foxsports.kickers_config";
    private static final String SHARED_PREFERENCES_SOCIALS_KEY = "com.galvimex.and.foxsports.social_feed_config";
    /**
     * An anonymous TypeToken subclass keeps the generic type available at runtime, which a plain
     * class literal loses through erasure.
     */
    private static final Type SPORT_ARRAYLIST_TYPE = new TypeToken<ArrayList<Sport>>() {
    }.getType();
    private static final Type TEAM_ARRAYLIST_TYPE = new TypeToken<ArrayList<Team>>() {
    }.getType();

    private static final Type KICKER_ARRAYLIST_TYPE = new TypeToken<ArrayList<String>>() {
    }.getType();

    private static final Type SOCIAL_MAP_TYPE = new TypeToken<HashMap<String, HashMap<Integer, String>>>() {
    }.getType();

    private SportPersistor() {
    }

    /**
     * @return an empty sport config if none is stored.
     */
    public static SportConfig getSportConfig(@NonNull Context context) {
        // Each part is read on its own; a missing key leaves that part empty, so a config still
        // loads when only some keys were stored.
        SportConfig sportConfig = new SportConfig();
        SharedPreferences oPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String serialized = oPreferences.getString(SHARED_PREFERENCES_SPORTS_KEY, null);
        // Sports and teams are parsed whenever their key exists, while kickers and socials below
        // are also skipped for an empty string.
        if (null != serialized) {
            final ArrayList<Sport> sports = new Gson().fromJson(serialized, SPORT_ARRAYLIST_TYPE);
            // addAll calls addSport for each sport, which also indexes every competition and the
            // score center subset.
            sportConfig.addAll(sports);
        }

        serialized = oPreferences.getString(SHARED_PREFERENCES_TEAMS_KEY, null);
        if (null != serialized) {
            final ArrayList<Team> teams = new Gson().fromJson(serialized, TEAM_ARRAYLIST_TYPE);
            sportConfig.addTeams(teams);
        }

        serialized = oPreferences.getString(SHARED_PREFERENCES_KICKERS_KEY, null);
        if (!TextUtils.isEmpty(serialized)) {
            final ArrayList<String> kickers = new Gson().fromJson(serialized, KICKER_ARRAYLIST_TYPE);
            sportConfig.addKickers(kickers);
        }

        serialized = oPreferences.getString(SHARED_PREFERENCES_SOCIALS_KEY, null);
        if (!TextUtils.isEmpty(serialized)) {
            final HashMap<String, HashMap<Integer, String>> teamsSocial = new Gson().fromJson(serialized, SOCIAL_MAP_TYPE);
            // addTeamsSocial ignores a null map and keeps the empty default.
            sportConfig.addTeamsSocial(teamsSocial);
        }

        return sportConfig;
    }

    public static void saveSportConfig(@NonNull Context context,
                                       @NonNull ArrayList<Sport> sports,
                                       @NonNull ArrayList<Team> teams,
                                       @NonNull ArrayList<String> kickers,
                                       @NonNull HashMap<String, HashMap<Integer, String>> socialFeed) {
        // Each key gets its own edit and apply, so the four values are committed one after another
        // rather than in a single batch.
        SharedPreferences oPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final Gson gson = new Gson();

        // Passing the TypeToken type makes the written JSON match what getSportConfig expects when
        // it parses with the same type.
        oPreferences.edit().putString(SHARED_PREFERENCES_SPORTS_KEY, gson.toJson(sports, SPORT_ARRAYLIST_TYPE)).apply();
        oPreferences.edit().putString(SHARED_PREFERENCES_TEAMS_KEY, gson.toJson(teams, TEAM_ARRAYLIST_TYPE)).apply();
        oPreferences.edit().putString(SHARED_PREFERENCES_KICKERS_KEY, gson.toJson(kickers, KICKER_ARRAYLIST_TYPE)).apply();
        oPreferences.edit().putString(SHARED_PREFERENCES_SOCIALS_KEY, gson.toJson(socialFeed, SOCIAL_MAP_TYPE)).apply();
    }
}
