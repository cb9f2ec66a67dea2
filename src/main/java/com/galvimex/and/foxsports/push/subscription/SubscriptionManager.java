/*
 * Keeps the user's push-notification subscriptions (sports, series, teams, matches, plus other
 * topics such as breaking news) alongside default, upload and profile configs, and exposes them
 * through static methods. Most of these methods go through getInstance, which builds a new
 * instance that loads all five configs from SubscriptionPersistor. It then derives the list of
 * subscribed match ids from the user config's topic keys. The subscribe and unsubscribe paths edit
 * the user config, write it back with persist and hand it to
 * SubscriptionService.uploadInBackground, while query methods read the freshly loaded config. No
 * instance state outlives a call, so a change reaches later calls only by being saved.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Series;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsRound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SubscriptionManager {

    private static final String BREAKING_NEWS_TOPIC = "general";
    /**
     * Filled in order with sport code, series id as an integer and match id; for example code
     * "afl", series 12 and match "M1" give "/sports/afl/series/12/matches/M1", the shape
     * extractMatchSubscriptionIds parses back.
     */
    private static final String MATCH_TOPIC = "/sports/%1$s/series/%2$d/matches/%3$s";
    private static final String TEAM_TOPIC = "/sports/%1$s/series/%2$d/teams/%3$d";
    private static final String GAME_OF_THE_WEEK_TOPIC = "/sports/game-of-week";

    /**
     * Overwritten by getInstance on every call, so it holds only the most recently built instance.
     */
    private static SubscriptionManager sInstance;

    /**
     * Match ids cut from the user config's topic keys; rebuilt by extractMatchSubscriptionIds in
     * the constructor and in both methods that persist a user config.
     */
    private List<String> mSubscribedMatchIds;
    private SubscriptionUserConfig mSubscriptionUserConfig;
    private SubscriptionUserConfig mSubscriptionUserUploadConfig;
    private SubscriptionDefaultConfig mSubscriptionDefaultConfig;
    private SubscriptionProfileConfig mSubscriptionProfileConfig;
    private SubscriptionProfileConfig mSubscriptionAnonymousConfig;

    /**
     * The match id list is derived last because it reads mSubscriptionUserConfig, which must
     * already be loaded.
     */
    private SubscriptionManager(Context context) {
        mSubscriptionUserConfig = SubscriptionPersistor.retrieve(context);
        mSubscriptionUserUploadConfig = SubscriptionPersistor.retrieveUserToUpload(context);
        mSubscriptionDefaultConfig = SubscriptionPersistor.retrieveDefault(context);
        mSubscriptionProfileConfig = SubscriptionPersistor.retrieveProfile(context);
        mSubscriptionAnonymousConfig = SubscriptionPersistor.retrieveAnonymousProfile(context);
        extractMatchSubscriptionIds();
    }

    public static SubscriptionUserConfig getUserSubscriptionConfig(Context context) {
        return getInstance(context).mSubscriptionUserConfig;
    }

    public static SubscriptionUserConfig getUserToUploadSubscriptionConfig(Context context) {
        return getInstance(context).mSubscriptionUserUploadConfig;
    }

    public static SubscriptionDefaultConfig getDefaultConfig(Context context) {
        return getInstance(context).mSubscriptionDefaultConfig;
    }

    /**
     * When signed out, the stored signed-in profile is cleared by saving null and the anonymous
     * profile is returned instead; each getInstance call reloads, so both branches read what is
     * currently stored.
     */
    public static SubscriptionProfileConfig getProfile(Context context) {
        if (AccountManager.isLoggedIn(context)) {
            return getInstance(context).mSubscriptionProfileConfig;
        }
        SubscriptionPersistor.saveProfile(context, null);
        return getInstance(context).mSubscriptionAnonymousConfig;
    }

    /**
     * Returns the id of the first profile, or an empty string when the profile list is null or
     * empty; getProfile runs again for each step, so when signed out each of those calls also
     * saves a null profile.
     */
    public static String getFoxSportsId(Context context) {
        return getProfile(context).getProfiles() != null && !getProfile(context).getProfiles().isEmpty() ? getProfile(context).getProfiles().get(0).getId() : "";
    }

    public static void subscribeToGameOfTheWeekNotification(Context context, List<SubscriptionEvent> events) {
    }

    /**
     * Builds the breaking-news entry from the given events; the entry counts as subscribed when at
     * least one event is, so events [off, on, off] give true while an empty list gives false.
     */
    public static void subscribeToBreakingNewsNotification(Context context, List<SubscriptionEvent> events) {
        SubscriptionUserConfig config = getInstance(context).mSubscriptionUserConfig;

        SubscriptionOther other = new SubscriptionOther(BREAKING_NEWS_TOPIC);
        boolean valueSet = false;
        for (SubscriptionEvent subscriptionEvent : events) {
            SubscriptionNewEvent event = new SubscriptionNewEvent();
            event.setEventName(subscriptionEvent.getEventName());
            event.setSubscribed(subscriptionEvent.isSubscribed());
            other.addEvent(event);
            // Once any event sets the flag it stays true, so a later unsubscribed event cannot
            // reset it.
            if (!valueSet) {
                valueSet = subscriptionEvent.isSubscribed();
            }
        }
        other.setIsSubscribed(valueSet);
        config.addOtherSubscription(other);
        persist(context, config);

        // Sports are cleared only after the config is saved, so the stored copy keeps its sport
        // subscriptions while the config handed to the upload carries none.
        config.setSports(null);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Adds one sport entry for the team. Given series entries are each copied once per config id,
     * so config ids [10, 20] with two entries yield four series with ids 10, 10, 20, 20. With an
     * empty list, one series per competition of the team is built instead, each holding the team
     * with the sport's default events.
     */
    public static void subscribe(Context context, Team team,
                                 Sport sport, List<Integer> configIds,
                                 List<SubscriptionTeams> subSeriesList) {
        SubscriptionUserConfig config = getUserSubscriptionConfig(context);
        SubscriptionSport subSport = new SubscriptionSport(sport.getName().toLowerCase());
        ArrayList<SubscriptionTeams> subSeries = new ArrayList<>();
        // The list is replaced by an empty one, so the config-id loop below adds nothing and only
        // the default series built here are used.
        if (subSeriesList.isEmpty()) {
            subSeriesList = new ArrayList<>();
            final List<Integer> ids = team.getCompetitionConfigIds();

            for (Integer id : ids) {
                Competition competition = SportsManager.getCompetition(context, id);
                SubscriptionTeams subTeamSeries = new SubscriptionTeams();
                subTeamSeries.setId(competition.getStatsId());
                ArrayList<SubscriptionTeam> teams = new ArrayList<>();
                SubscriptionTeam subTeam = new SubscriptionTeam();
                subTeam.setId(team.getId());
                subTeam.setSubscribed(true);
                // Each team entry starts with the default event set for the sport taken from
                // mSubscriptionDefaultConfig.
                subTeam.setEvents(getInstance(context).mSubscriptionDefaultConfig.getEventsForSport(sport));
                teams.add(subTeam);
                subTeamSeries.setTeams(teams);
                subSeries.add(subTeamSeries);
            }
        }
        for (int i = 0; i < configIds.size(); i++) {
            for (SubscriptionTeams seriesSub : subSeriesList) {
                SubscriptionTeams subTeamSeries = new SubscriptionTeams();
                subTeamSeries.setId(configIds.get(i));
                subTeamSeries.setTeams(seriesSub.getTeams());
                subTeamSeries.setMatches(seriesSub.getMatches());
                // Team entries from the given series are forced to subscribed and re-keyed to this
                // team's id, whatever id they carried.
                for (SubscriptionTeam teamSub : subTeamSeries.getTeams()) {
                    teamSub.setSubscribed(true);
                    teamSub.setId(team.getId());
                }
                subSeries.add(subTeamSeries);
            }
        }
        subSport.setSeries(subSeries);
        config.addSport(subSport);
        persist(context, config);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Adds a sport entry with one series per given entry, all under the match's series id, with
     * every match entry in them marked subscribed and re-keyed to this match's id.
     */
    public static void subscribe(Context context, StatsMatch match,
                                 List<SubscriptionTeams> subscriptionTeams) {
        Sport sport = match.getRound().getSport();
        Series series = match.getRound().getSeries();
        SubscriptionUserConfig config = getUserSubscriptionConfig(context);

        SubscriptionSport subSport = new SubscriptionSport(sport.getName().toLowerCase());
        ArrayList<SubscriptionTeams> subSeries = new ArrayList<>();

        for (SubscriptionTeams seriesSub : subscriptionTeams) {
            SubscriptionTeams subTeamSeries = new SubscriptionTeams();
            subTeamSeries.setId(series.getId());
            subTeamSeries.setTeams(seriesSub.getTeams());
            subTeamSeries.setMatches(seriesSub.getMatches());
            // Each given entry needs a non-null match list here, or the loop throws.
            for (SubscriptionMatch subscriptionMatch : subTeamSeries.getMatches()) {
                subscriptionMatch.setSubscribed(true);
                subscriptionMatch.setId(match.getMatchId());
            }
            subSeries.add(subTeamSeries);
        }
        subSport.setSeries(subSeries);
        config.addSport(subSport);
        persist(context, config);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Turns a general config into an other-subscription named by its type, copies its news events,
     * attaches the current profiles, then saves, uploads and returns the same config object.
     */
    public static SubscriptionUserConfig applyDefaultGeneralConfig(@NonNull Context context, @NonNull SubscriptionGeneralConfig configGeneral) {
        SubscriptionUserConfig config = getInstance(context).mSubscriptionUserConfig;
        SubscriptionOther subscriptionOther = new SubscriptionOther();
        subscriptionOther.setName(configGeneral.getType());
        subscriptionOther.setIsSubscribed(configGeneral.isValue());

        for (SubscriptionEvent subscriptionEvent : configGeneral.getNewsEvents()) {
            SubscriptionNewEvent event = new SubscriptionNewEvent();
            event.setEventName(subscriptionEvent.getEventName());
            event.setSubscribed(subscriptionEvent.isSubscribed());
            subscriptionOther.addEvent(event);
        }
        config.addOtherSubscription(subscriptionOther);

        // Profiles come from getProfile, so a signed-out user gets the anonymous profiles
        // attached.
        config.setProfiles(getProfile(context).getProfiles());
        persist(context, config);
        SubscriptionService.uploadInBackground(context, config);
        return config;
    }

    public static void clearGeneralSubscription(Context context) {
        SubscriptionOther subscriptionOther = new SubscriptionOther(BREAKING_NEWS_TOPIC);
        getInstance(context).mSubscriptionUserConfig.removeOtherSubscription(subscriptionOther);
    }

    /**
     * Marks every matching team entry and all its events unsubscribed in the first sport whose
     * name equals the given one ignoring case; a null configIds covers every series of that sport,
     * otherwise only series whose id is listed. Entries are kept with their flags off rather than
     * removed.
     */
    @SuppressWarnings("ConstantConditions")
    public static void unsubscribe(Context context, Team team, Sport sport, List<Integer> configIds) {
        SubscriptionUserConfig config = getInstance(context).mSubscriptionUserConfig;

        for (SubscriptionSport subscriptionSport : config.getSports()) {
            if (subscriptionSport.getName().equalsIgnoreCase(sport.getName())) {
                for (SubscriptionTeams teams : subscriptionSport.getSeries()) {
                    if (configIds != null && !configIds.contains(teams.getId())) continue;
                    for (SubscriptionTeam subscriptionTeam : teams.getTeams()) {
                        if (subscriptionTeam.getId() == team.getId()) {
                            subscriptionTeam.setSubscribed(false);
                            for (SubscriptionNewEvent subscriptionNewEvent : subscriptionTeam.getEvents()) {
                                subscriptionNewEvent.setSubscribed(false);
                            }
                        }
                    }
                }
                // The scan stops after the first sport with a matching name, so any later entry
                // with the same name is left untouched.
                break;
            }
        }
        persist(context, config);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Clears the subscribed flag on every match entry with this id, compared ignoring case, across
     * all sports and series, along with all of its events; series without a match list are
     * skipped.
     */
    @SuppressWarnings("ConstantConditions")
    public static void unsubscribe(Context context, StatsMatch match) {
        SubscriptionUserConfig config = getInstance(context).mSubscriptionUserConfig;

        for (SubscriptionSport subscriptionSport : config.getSports()) {
            for (SubscriptionTeams teams : subscriptionSport.getSeries()) {
                if (teams.getMatches() != null) {
                    for (SubscriptionMatch subscriptionMatch : teams.getMatches()) {
                        if (subscriptionMatch.getId().equalsIgnoreCase(match.getMatchId())) {
                            subscriptionMatch.setSubscribed(false);
                            for (SubscriptionNewEvent subscriptionNewEvent : subscriptionMatch.getEvents()) {
                                subscriptionNewEvent.setSubscribed(false);
                            }
                        }
                    }
                }
            }
        }
        persist(context, config);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Builds the match topic and passes it to ignoreSubscription as the name of a new
     * SubscriptionSport, then uploads the config.
     */
    public static void ignore(Context context, StatsMatch match) {
        SubscriptionUserConfig config = getInstance(context).mSubscriptionUserConfig;
        StatsRound statsRound = match.getRound();
        // Unlike generateMatchTopic, the sport code and match id go in as given, without
        // lowercasing.
        String topic = String.format(MATCH_TOPIC, statsRound.getSport().getCode(), statsRound.getSeries().getId(), match.getMatchId());
        SubscriptionSport sport = new SubscriptionSport(topic);
        config.ignoreSubscription(sport);
        SubscriptionService.uploadInBackground(context, config);
    }

    /**
     * Looks the sport up by its lowercased name and tries config ids in order, returning this
     * team's events from the first listed series that holds it. Returns null when sport is null,
     * configIds is empty, the sport is absent or no listed series holds the team.
     */
    public static List<SubscriptionNewEvent> getTeamSubscriptions(Context context, Team team, Sport sport, List<Integer> configIds) {
        HashMap<String, SubscriptionSport> sportMap = getInstance(context)
                .mSubscriptionUserConfig
                .getSubscriptionsSportMappedByTopic();
        for (int i = 0; i < configIds.size(); i++) {
            if (sport != null) {
                SubscriptionSport subSport = sportMap.get(sport.getName().toLowerCase());
                if (subSport != null) {
                    for (SubscriptionTeams subSeries : subSport.getSeries()) {
                        if (subSeries.getId() == configIds.get(i)) {
                            for (SubscriptionTeam subTeam : subSeries.getTeams()) {
                                if (subTeam.getId() == team.getId()) {
                                    return subTeam.getEvents();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects sport entries whose topic key ends with "/teams/" plus the team id and that hold at
     * least one series; the slash keeps team 7 from matching a key ending in "/teams/17".
     */
    public static List<SubscriptionSport> getTeamSubscriptionsForTeam(Context context, Team team) {
        List<SubscriptionSport> teamSubscriptions = new ArrayList<>();
        for (Map.Entry<String, SubscriptionSport> entry : getInstance(context)
                .mSubscriptionUserConfig
                .getSubscriptionsSportMappedByTopic()
                .entrySet()) {
            if (entry.getKey().endsWith("/teams/" + team.getId()) && entry.getValue().getSeries().size() > 0) {
                teamSubscriptions.add(entry.getValue());
            }
        }
        return teamSubscriptions;
    }

    /**
     * Returns the entry stored under the breaking-news topic, or null when the map is null or
     * lacks that key.
     */
    public static SubscriptionOther getBreakingNewsSubscription(Context context) {
        final SubscriptionOther breakingNewsSubscription;
        HashMap<String, SubscriptionOther> breakingNewsSubscriptions = getInstance(context)
                .mSubscriptionUserConfig
                .getSubscriptionsOtherMappedByTopic();
        if (breakingNewsSubscriptions != null && breakingNewsSubscriptions.containsKey(BREAKING_NEWS_TOPIC)) {
            breakingNewsSubscription = breakingNewsSubscriptions.get(BREAKING_NEWS_TOPIC);
        } else {
            breakingNewsSubscription = null;
        }
        return breakingNewsSubscription;
    }

    /**
     * Finds the match by exact, case-sensitive id in the series with the match's series id under
     * the lowercased sport name, and returns its events only if it is subscribed.
     */
    public static ArrayList<SubscriptionNewEvent> getMatchSubscription(Context context, StatsMatch match) {
        Sport sport = match.getRound().getSport();
        Series series = match.getRound().getSeries();
        HashMap<String, SubscriptionSport> sportMap = getInstance(context)
                .mSubscriptionUserConfig
                .getSubscriptionsSportMappedByTopic();
        SubscriptionSport subSport = sportMap.get(sport.getName().toLowerCase());
        if (subSport != null) {
            for (SubscriptionTeams subSeries : subSport.getSeries()) {
                if (subSeries.getId() == series.getId() && subSeries.getMatches() != null
                        && !subSeries.getMatches().isEmpty()) {
                    for (SubscriptionMatch subMatch : subSeries.getMatches()) {
                        if (subMatch.getId().equals(match.getMatchId())) {
                            // The first entry with this id decides: an unsubscribed one returns
                            // null even if a later series holds a subscribed copy.
                            if (subMatch.isSubscribed())
                                return subMatch.getEvents();
                            else
                                return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the config on the current instance, recomputes match ids from it, then saves it;
     * since getInstance builds a new instance from SubscriptionPersistor on every call, the save
     * is what later calls see.
     */
    public static void persist(Context context, SubscriptionUserConfig config) {
        SubscriptionManager instance = getInstance(context);
        instance.mSubscriptionUserConfig = config;
        instance.extractMatchSubscriptionIds();

        SubscriptionPersistor.save(context, config);
    }

    public static void persistUserToUpload(Context context, SubscriptionUserConfig config) {
        SubscriptionManager instance = getInstance(context);
        instance.mSubscriptionUserUploadConfig = config;
        // Match ids are recomputed from the user config, not from the upload config just set.
        instance.extractMatchSubscriptionIds();

        SubscriptionPersistor.saveUserToUpload(context, config);
    }

    public static void persistDefault(Context context, SubscriptionDefaultConfig config) {
        SubscriptionManager instance = getInstance(context);
        instance.mSubscriptionDefaultConfig = config;
        SubscriptionPersistor.saveDefault(context, config);
    }

    /**
     * The profile field is always updated, but storage depends on sign-in: signed in saves it as
     * the profile, signed out clears the stored profile and saves it as the anonymous one that
     * getProfile then returns.
     */
    public static void persistProfile(Context context, SubscriptionProfileConfig config) {
        SubscriptionManager instance = getInstance(context);
        instance.mSubscriptionProfileConfig = config;
        if (AccountManager.isLoggedIn(context)) {
            SubscriptionPersistor.saveProfile(context, config);
        } else {
            SubscriptionPersistor.saveProfile(context, null);
            SubscriptionPersistor.saveAnonymousProfile(context, config);
        }
    }

    /**
     * Saves an empty user config, which also empties the derived match ids.
     */
    public static void reset(Context context) {
        SubscriptionUserConfig config = new SubscriptionUserConfig();
        persist(context, config);
    }

    public static void update(Context context) {
        SubscriptionService.update(context);
    }

    /**
     * Groups subscribed match ids by sport-map key across all series; a key "football" with series
     * A holding m1 (subscribed) and m2 (not) and series B holding m3 (subscribed) yields
     * {"football": [m1, m3]}. Keys without any subscribed match are left out.
     */
    public static HashMap<String, List<String>> getSubscribedMatchIdBySportName(Context context) {
        SubscriptionManager subscriptionManager = getInstance(context);
        HashMap<String, List<String>> userMatchSubscriptionsBySportName = new HashMap<>();
        HashMap<String, SubscriptionSport> sportMap = subscriptionManager
                .mSubscriptionUserConfig
                .getSubscriptionsSportMappedByTopic();
        for (String sportName : sportMap.keySet()) {
            for (SubscriptionTeams subSeries : sportMap.get(sportName).getSeries()) {
                List<String> matches = new ArrayList<>();
                if (subSeries.getMatches() != null && !subSeries.getMatches().isEmpty()) {
                    for (SubscriptionMatch subMatch : subSeries.getMatches()) {
                        if (subMatch.isSubscribed())
                            matches.add(subMatch.getId());
                    }
                }
                if (!matches.isEmpty()) {
                    // A second series under the same key appends to the list already stored rather
                    // than replacing it.
                    if (userMatchSubscriptionsBySportName.containsKey(sportName)) {
                        List<String> sportMatchesId = userMatchSubscriptionsBySportName.get(sportName);
                        sportMatchesId.addAll(matches);
                        userMatchSubscriptionsBySportName.put(sportName, sportMatchesId);
                    } else {
                        userMatchSubscriptionsBySportName.put(sportName, matches);
                    }
                }
            }
        }
        return userMatchSubscriptionsBySportName;
    }

    /**
     * Returns the ids derived from topic keys; the constructor fills them, and the null check
     * rebuilds them if absent.
     */
    public static List<String> getSubscribedMatchIds(Context context) {
        SubscriptionManager instance = getInstance(context);
        if (instance.mSubscribedMatchIds == null) {
            instance.extractMatchSubscriptionIds();
        }
        return instance.mSubscribedMatchIds;
    }

    /**
     * Only the argument is lowercased while stored ids keep the case they have in the topic keys,
     * so the check succeeds only when that id is lowercase in the key.
     */
    public static boolean isUserSubscribedTo(Context context, StatsMatch match) {
        String idMatch = match.getMatchId().toLowerCase();
        SubscriptionManager instance = getInstance(context);
        return instance.mSubscribedMatchIds.contains(idMatch);
    }

    /**
     * Builds and stores a new instance on each call, so every caller works on configs freshly
     * loaded from SubscriptionPersistor and field edits last only as long as that instance unless
     * saved.
     */
    private static SubscriptionManager getInstance(Context context) {
        sInstance = new SubscriptionManager(context);
        return sInstance;
    }

    private static String generateMatchTopic(StatsMatch match) {
        Sport sport = match.getRound().getSport();
        Series series = match.getRound().getSeries();
        return String.format(MATCH_TOPIC,
                sport.getCode().toLowerCase(),
                series.getId(),
                match.getMatchId().toLowerCase());
    }

    public static void convertSubscriptions(Context context, SubscriptionUserConfig config) {
    }

    /**
     * Rebuilds the list from scratch from the user config's topic keys, so ids of removed topics
     * never linger after a persist.
     */
    private void extractMatchSubscriptionIds() {
        mSubscribedMatchIds = new ArrayList<>();
        for (String key : mSubscriptionUserConfig.getSubscriptionsSportMappedByTopic().keySet()) {
            if (isMatchTopic(key)) {
                mSubscribedMatchIds.add(getMatchId(key));
            }
        }
    }

    /**
     * Any key containing "matches/" counts as a match topic.
     */
    private boolean isMatchTopic(String topic) {
        return topic.contains("matches/");
    }

    private String getSportCode(String matchTopic) {
        return matchTopic.substring(
                matchTopic.indexOf("/sports/") + "/sports/".length(), matchTopic.indexOf("/series/"));
    }

    private String getMatchId(String matchTopic) {
        // Takes everything after the last slash: "/sports/afl/series/12/matches/m1" gives "m1",
        // and a key without a slash is returned whole since lastIndexOf yields -1.
        return matchTopic.substring(matchTopic.lastIndexOf('/') + 1);
    }

}
