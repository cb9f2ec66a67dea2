/*
 * Turns JSON text from a sports statistics feed into the app's model objects. Most parsers are
 * static RxJava Func1 or Func2 instances, or factory methods that build them, so they can sit in
 * map or zip steps. Match parsing goes through parseMatch, which picks a model type from the sport
 * string. getMatchInfos fills the common fields, then sport-specific helpers add teams, scores,
 * sets, innings or race data. Later functions attach Sport objects, sort, group by round or day,
 * flag favourite teams and swap team order for competitions marked as American sports. Each parser
 * handles errors its own way: some return null or an empty object, others throw JsonParseException
 * or IllegalStateException into the Rx chain.
 */
package com.galvimex.and.foxsports.io.rx;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.season.Season;
import com.galvimex.and.foxsports.internal.season.SeasonPref;
import com.galvimex.and.foxsports.internal.season.SeasonSportPref;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriod;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterListedData;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Conference;
import com.galvimex.and.foxsports.model.Series;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.Venue;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.BBLLeaderboard;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.gameoftheweek.GameOfTheWeek;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsCricketInning;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsCricketTeam;
import com.galvimex.and.foxsports.model.stats.StatsDetails;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsGolfPlayer;
import com.galvimex.and.foxsports.model.stats.StatsGolfRound;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesByDay;
import com.galvimex.and.foxsports.model.stats.StatsMatchesByRound;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportTrack;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;
import com.galvimex.and.foxsports.model.stats.StatsRound;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.StatsTeam;
import com.galvimex.and.foxsports.model.stats.StatsTeamSmall;
import com.galvimex.and.foxsports.model.stats.StatsTeams;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisSet;
import com.galvimex.and.foxsports.model.stats.StatsTennisTeam;
import com.galvimex.and.foxsports.model.stats.StatsVideo;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchAFLScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLineUp;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLiveData;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPreview;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSubstitution;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTeamStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoWorm;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchTeam;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Besides constant keys, the class holds only function objects that keep no state between calls.
 * One instance of each Func is reused by every subscriber, and no call depends on an earlier one.
 */
public final class StatsRxParser {

    /**
     * Log tag for every Log.e call here except the date error in getMatchInfos, which logs under a
     * literal tag.
     */
    private final static String TAG = "StatsRxParser";

    private final static String STATS_FILE_NAME = "STATS";

    //Json field to search in a stats json
    private final static String ID = "id";
    /**
     * Keys read from stats payloads. Most reads use org.json opt accessors, so a missing key gives
     * 0, false, an empty string or null instead of an exception. Only the get accessors used in a
     * few parsers throw JSONException.
     */
    private final static String FIXTURE_ID = "fixture_id";
    private final static String MATCH_TIME = "match_time";
    private final static String MATCH_DATE_TIME = "match_date_time";
    private final static String MATCH_START_DATE = "match_start_date";
    private final static String CATEGORY = "category";
    private final static String NAME = "name";
    private final static String SHORT_NAME = "short_name";
    /**
     * Object whose events array feeds parseMatchSportCoEvents in both the live parser and the
     * listed-data parser.
     */
    private final static String BREAKDOWN = "breakdown";
    private final static String EVENTS = "events";
    private final static String DETAILS = "details";
    private final static String VENUE = "venue";
    private final static String CITY = "city";
    private final static String SCORE = "score";
    private final static String LEAD = "lead";
    private final static String SERIES = "series";
    private final static String CODE = "code";
    private final static String SPORT = "sport";
    private final static String MATCH_ID = "match_id";
    /**
     * Read by getMatchInfos. parseSportCoScoreboard reads it only when the scoreboard has no
     * status key.
     */
    private final static String MATCH_STATUS = "match_status";
    private final static String ROUND = "round";
    private final static String ROUNDS = "rounds";
    private final static String SEASON = "season";
    private final static String SCOREBOARD = "scoreboard";
    private final static String PLAYER = "player";
    private final static String TIME = "time";
    private final static String PERIOD = "period";
    private final static String POINTS = "points";
    private final static String RANK = "rank";
    private final static String ROUND_1_SCORE = "round1_score";
    private final static String ROUND_2_SCORE = "round2_score";
    private final static String ROUND_3_SCORE = "round3_score";
    private final static String ROUND_4_SCORE = "round4_score";
    private final static String TEAM_A_SCORE = "team_A_score";
    private final static String TEAM_B_SCORE = "team_B_score";
    private final static String OFF_PLAYER = "off_player";
    private final static String ON_PLAYER = "on_player";
    /**
     * Array of stream variants for each video. parseMatchSportCoVideos keeps the url of the first
     * variant whose device_type is ios.
     */
    private final static String VARIANTS = "variants";
    private final static String DETAILED_LADDER = "detailedladder";
    private final static String TEAM_A_VALUE = "team_A_value";
    private final static String TEAM_B_VALUE = "team_B_value";
    private final static String STAT_TYPE = "stat_type";
    private final static String WEIGHT_KG = "weight_kg";
    private final static String HEIGHT_CM = "height_cm";
    private final static String STATUS = "status";
    private final static String LAPS = "laps";
    private final static String NUMBER = "number";
    private final static String TRACK_LENGTH = "track_length";
    private final static String TRACK = "track";
    private final static String COUNTRY = "country";
    private final static String MEETING = "meeting";
    private final static String URL = "url";
    private final static String DATE_OF_BIRTH = "date_of_birth";
    private final static String DISTANCE = "distance";
    private final static String RACE_MATCH_ID = "race_match_id";
    private final static String LEADING_PLAYER = "leading_player";
    private final static String RESULT = "result";
    private final static String CURRENT_ROUND = "current_round";
    private final static String WEATHER = "weather";
    private final static String NATIONALITY = "nationality";
    private final static String DISCIPLINE = "discipline";
    private final static String GOALS = "goals";
    private final static String BEHINDS = "behinds";
    private final static String DRAWN = "drawn";
    private final static String WON = "won";
    private final static String LOST = "lost";
    private final static String MATCH_PREVIEW = "matchpreview";
    private final static String PREVIOUS_MEETINGS = "previous_meetings";
    private final static String HEAD_TO_HEAD = "head_to_head";
    private final static String PLAYERSTATS = "playerstats";
    private final static String PLAYERS = "players";
    private final static String POSITION = "position";
    private final static String JUMPER_NUMBER = "jumper_number";
    private final static String OTHER_NAMES = "other_names";
    private final static String FULL_NAME = "full_name";
    /**
     * Read by getMatchInfos with a false default. PARSE_MATCHES and PARSE_MATCH drop matches that
     * carry it as true.
     */
    private final static String IS_BYE = "is_bye";
    private final static String SURNAME = "surname";
    /**
     * Golf play-off score, read with optInt, so an absent value is stored as 0.
     */
    private final static String PLAY_OFF_SCORE = "play_off_score";
    private final static String PAR = "par";
    private final static String POSITION_ORDER = "position_order";
    private final static String POSITION_CODE = "position_code";
    private final static String SUBSTITUTIONS = "substitutions";
    private final static String TEAM_A = "team_A";
    private final static String TEAM_B = "team_B";
    private final static String FORMATIONS = "formations";
    private final static String TEAMS = "teams";
    private final static String OUTCOMES = "outcomes";
    private static final String DISPLAY_NAME = "display_name";

    //Tennis json fields
    private final static String GAMES = "games";
    /**
     * Per-set tennis fields. getSetTennis drops a whole set when its games value is absent or JSON
     * null.
     */
    private final static String TIE_BREAK_POINTS = "tie_break_points";
    private final static String SEED = "seed";
    /**
     * A tennis side may carry a second player object. getTeamTennis fills the second slot only
     * when that object is present.
     */
    private final static String PLAYER_1 = "player_1";
    private final static String PLAYER_2 = "player_2";
    /**
     * Fixed keys for at most five sets. getSetsTennis reads them in this order, so list positions
     * follow set numbers, minus any skipped sets.
     */
    private final static String SET_1 = "set_1";
    private final static String SET_2 = "set_2";
    private final static String SET_3 = "set_3";
    private final static String SET_4 = "set_4";
    private final static String SET_5 = "set_5";

    //Motorsport json fields
    private final static String LOCATION = "location";
    private final static String STATE = "state";

    //Cricket json fields
    private final static String INTERNAL_MATCH_ID = "internal_match_id";
    private final static String SCORE_SUMMARY = "score_summary";
    private final static String MATCH_TYPE = "match_type";
    private final static String COMPETITION_TABLE_POSITION = "competition_table_position";
    /**
     * A cricket team has up to two innings objects. A missing one still becomes an empty
     * StatsCricketInning.
     */
    private final static String FIRST_INNINGS = "first_innings";
    private final static String SECOND_INNINGS = "second_innings";
    private final static String OVERS = "overs";
    private final static String RUNS = "runs";
    private final static String WICKETS = "wickets";
    private final static String IS_ALL_OUT = "is_all_out";
    private final static String IS_CURRENT = "is_current";
    private final static String IS_DECLARED = "is_declared";

    //SportCO ladder and players fields
    private final static String WIN_PERCENTAGE = "win_percentage";
    /**
     * Text copied as-is into StatsDetails and match previews. The ladder factories overwrite it
     * with the value from teamstatsoverall when that team is found there.
     */
    private final static String LAST_5_RESULTS = "last_5_results";
    /**
     * Read by PARSE_TEAM_PLAYERS, which leaves the position unset when the value is empty or the
     * text null.
     */
    private final static String DEFAULT_POSITION = "default_position";

    //TV programme channel fields
    private final static String CHANNEL_DATA = "channelData";
    /**
     * Read with a default of -1, so a channel entry without an id fails the positive check and is
     * skipped.
     */
    private final static String CHANNEL_ID = "channelId";

    //SportCO video variants
    private final static String DEVICE_TYPE = "device_type";

    //SportCO Channeling Specific
    private final static String VIDEOS = "videos";
    /**
     * Top-level array of clips in the live document. It is parsed before commentary so events can
     * be linked to videos by id.
     */
    private final static String VIDEO_ID = "video_id";
    private final static String LARGE_IMAGE_URL = "large_image_url";
    private final static String COMMENTARY = "commentary";
    /**
     * The only camelCase key here. It is read with a false default, so a clip without it is not
     * marked premium.
     */
    private final static String IS_PREMIUM = "isPremium";
    private final static String DISPLAY_TIME = "display_time";
    /**
     * Baseball uses this text instead of match_time as the match time, in both match parsing and
     * scoreboard parsing.
     */
    private final static String PERIOD_NAME = "period_name";

    //SportCO Share Url
    private final static String MOB_URL = "mob_url";

    //SportCO Betting data
    private final static String BETTING_DATA = "betting_data";
    private final static String WIN_PRICE = "win_price";
    /**
     * Only the first market of the first provider is read by PARSE_MATCH_BETTING.
     */
    private final static String MARKETS = "markets";
    private final static String PROVIDER_URL = "provider_url";

    //SportCO Team stats specific
    private final static String STAT_COMPARISONS = "stat_comparisons";
    private final static String STAT_NAME = "stat_name";
    /**
     * Appended to a normalised stat name to store a per-game value next to the total, for example
     * goals and goals_per_game.
     */
    private final static String PER_GAME_SUFFIX = "_per_game";

    //SportCO completion rate fields
    private final static String COMPLETE_SETS = "complete_sets";
    private final static String TOTAL_SETS = "total_sets";
    /**
     * If a team stats bundle already has this key, parseMatchTeamStats replaces its value with
     * complete_sets divided by total_sets, times 100.
     */
    private final static String COMPLETION_RATE = "completion_rate";

    //SportCO Team timeline worm specific
    private final static String TEAMS_PERIODS_MINUTES_WITH_STAT_VALUE_COMPARISON = "teams_periods_minutes_with_stat_value_comparison";
    /**
     * Nested levels of the worm payload: teams, then periods, then minute entries that hold
     * minute_value, for and against.
     */
    private final static String PERIODS_MINUTES_WITH_STAT_VALUE_COMPARISON = "periods_minutes_with_stat_value_comparison";
    private final static String MINUTES_WITH_STAT_VALUE_COMPARISON = "minutes_with_stat_value_comparison";
    private final static String MINUTE_VALUE = "minute_value";
    private final static String AGAINST = "against";
    private final static String FOR = "for";

    //SportCO season team stats specific
    private final static String STATS = "stats";

    //SportCO squads
    private final static String SQUADS = "squads";


    //Nfl specific field to search in match summary data
    private final static String NFL_KEY_TOUCHDOWN = "touchdowns";
    /**
     * Only these six stat keys are summed into the NFL summary. fillStatsForTeam ignores any other
     * key in a player's stats.
     */
    private final static String NFL_KEY_SAFETIES = "safeties";
    private final static String NFL_KEY_CONVERSION = "conversions";
    private final static String NFL_KEY_FIELD_GOALS = "field_goals";
    private final static String NFL_KEY_TWO_POINTS_CONVERSIONS = "two_point_conversions";
    private final static String NFL_KEY_DEF_CONVERSIONS = "defensive_conversions";

    /**
     * Read with getInt in PARSE_SPORT_SEASONS_ROUNDS, so a competition without it aborts the whole
     * seasons parse.
     */
    private final static String TOTAL_ROUNDS = "total_rounds";
    private final static String TOP_PLAYERS = "top_players";

    /**
     * Integer value a ranked team or player holds in its stat category; absent values become 0.
     */
    private final static String STAT_VALUE = "stat_value";
    private final static String TOP_TEAMS = "top_teams";
    private final static String SERIES_SEASON_STATS = "series_season_stats";
    private final static String TEAM = "team";
    private final static String DIVISION = "division";
    private final static String DIVISIONS = "divisions";
    /**
     * Stored as the team's group by PARSE_TEAM_WITH_LADDER.
     */
    private final static String POOL = "pool";

    //Season pref json fields
    private final static String CURRENT_SEASON = "current_season";
    /**
     * Defaults to 1 when absent, unlike the other current-season numbers, which default to 0.
     */
    private final static String CURRENT_ROUND_NUMBER = "current_round_number";
    private final static String SEASON_TOTAL_WEEKS = "season_total_weeks";
    /**
     * Key for the week number within the current round, stored through setCurrentWeek.
     */
    private final static String CURRENT_WEEK = "current_round_current_week_number";
    /**
     * Inclusive bounds that PARSE_SPORT_SEASONS_ROUNDS expands one week at a time into parallel
     * round and week lists.
     */
    private final static String MIN_WEEK_NUMBER = "min_week_number";
    private final static String MAX_WEEK_NUMBER = "max_week_number";
    private final static String TOTAL_WEEKS = "total_weeks";

    /**
     * Used both for a conference entry in the conferences document and for a team's own conference
     * object.
     */
    private final static String CONFERENCE = "conference";
    private final static String CONFERENCES = "conferences";

    //Divers Static field
    private final static String WIN = "Win";
    /**
     * Sport codes. parseMatch lowercases the incoming sport before its switch, so only lowercase
     * constants work as case labels there.
     */
    public final static String CRICKET = "cricket";
    public final static String FOOTBALL = "football";
    public final static String NETBALL = "netball";
    public final static String AFL = "afl";
    public final static String EPL = "EPL";
    public final static String RUGBY = "rugby";
    public final static String GOLF = "golf";
    public final static String MOTOR = "motor";
    public final static String MOTORSPORT = "motorsport";
    public final static String MOTORSPORT_EVENT = "motorsportevent";
    public final static String TENNIS = "tennis";
    public final static String NRL = "league";
    public final static String ICEHOCKEY = "icehockey";
    public final static String BASKETBALL = "basketball";
    public final static String NFL = "gridiron";
    public final static String BASEBALL = "baseball";
    public final static String ESPORT = "esport";
    /**
     * Short name getPlayer uses when the feed has no usable short_name.
     */
    private static final String DASH = "-";
    /**
     * Pattern for match_start_date, parsed with an English locale and a numeric zone offset at the
     * end.
     */
    private static final String DATE_FORMAT_SOURCE_ARTICLE_TEXT = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
    private static final int DEFAULT_INT_VALUE = 0;

    /**
     * Private, so the class is only used through its static members.
     */
    private StatsRxParser() {
    }

    /**
     * Parses a JSON array of scoreboard objects of mixed sports, each naming its own sport. Byes
     * and objects of unhandled sports are left out. A JSONException or NullPointerException, for
     * example from a non-object element, discards everything parsed so far and yields null, not a
     * partial list. Subscribers must therefore handle a null result.
     */
    public static final Func1<String, ArrayList<StatsMatch>> PARSE_MATCHES = new Func1<String, ArrayList<StatsMatch>>() {
        @Override
        public ArrayList<StatsMatch> call(String s) {
            ArrayList<StatsMatch> matches = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Each element supplies its own sport key. parseMatch returns null for a sport
                    // it does not handle, and the null check below filters that out.
                    StatsMatch match = parseMatch(jsonObject, jsonObject.optString(SPORT));
                    if (match != null && !match.isBye()) {
                        matches.add(match);
                    }
                }
            } catch (JSONException | NullPointerException ignore) {
                Log.e(TAG, "Error while parsing matches objects");
                return null;
            }
            return matches;
        }
    };

    /**
     * Builds per-team match stats from a document with team_A and team_B objects. Each team's
     * stats node becomes a Bundle of floats. Then every stat_comparisons entry is written into
     * both bundles under a normalised name, overwriting any value of the same key. When either
     * team object is missing, an empty MatchSportCoTeamStats is returned.
     */
    public static final Func1<String, MatchSportCoTeamStats> PARSE_FOOTBALL_MATCH_STAT = new Func1<String, MatchSportCoTeamStats>() {
        @Override
        public MatchSportCoTeamStats call(String stats) {
            MatchSportCoTeamStats statsObject = new MatchSportCoTeamStats();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONObject jsonTeamA = jsonObject.optJSONObject(TEAM_A);
                JSONObject jsonTeamB = jsonObject.optJSONObject(TEAM_B);
                if (jsonTeamA != null && jsonTeamB != null) {
                    MatchTeam teamA = parseMatchTeam(jsonTeamA);
                    MatchTeam teamB = parseMatchTeam(jsonTeamB);
                    statsObject.setTeamA(teamA);
                    statsObject.setTeamB(teamB);
                    Bundle bundleTeamA = parseMatchTeamStats(jsonTeamA);
                    Bundle bundleTeamB = parseMatchTeamStats(jsonTeamB);
                    //Add the values found in the stat_comparisons node
                    if (jsonObject.has(STAT_COMPARISONS)) {
                        JSONArray statsComparisons = jsonObject.optJSONArray(STAT_COMPARISONS);
                        for (int i = 0; i < statsComparisons.length(); i++) {
                            JSONObject jsonStatComparison = statsComparisons.optJSONObject(i);
                            String statName = jsonStatComparison.optString(STAT_NAME);
                            // Turns the display name into a key, so Shots On Target becomes
                            // shots_on_target. Only spaces are replaced; other punctuation stays
                            // in the key.
                            String statNameLowerCase = statName.toLowerCase().replaceAll(" ", "_");
                            // Values are read as ints and widened to float, so a comparison value
                            // of 54.6 is stored as 54.
                            int teamAvalue = jsonStatComparison.optInt(TEAM_A_VALUE);
                            int teamBvalue = jsonStatComparison.optInt(TEAM_B_VALUE);
                            bundleTeamA.putFloat(statNameLowerCase, teamAvalue);
                            bundleTeamB.putFloat(statNameLowerCase, teamBvalue);
                        }
                    }
                    statsObject.setTeamAStats(bundleTeamA);
                    statsObject.setTeamBStats(bundleTeamB);
                }
            } catch (JSONException e) {
                // Func1.call cannot throw the checked JSONException, so it is rethrown as the
                // unchecked JsonParseException. RxJava delivers that to onError.
                throw new JsonParseException("Error while parsing match stats object");
            }
            return statsObject;
        }
    };

    /**
     * Builds a football match preview from the matchpreview node. It collects the team identities,
     * team A's head-to-head record and the previous meetings. When a detailedladder node sits
     * beside matchpreview, it also adds each team's ladder position and last five results. Missing
     * team objects throw JsonParseException.
     */
    public static final Func1<String, MatchSportCoPreview> PARSE_FOOTBALL_MATCH_PREVIEW = new Func1<String, MatchSportCoPreview>() {
        @Override
        public MatchSportCoPreview call(String stats) {
            MatchSportCoPreview matchSportCoPreview = new MatchSportCoPreview();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONObject jsonMatchPreview = jsonObject.optJSONObject(MATCH_PREVIEW);
                JSONObject jsonTeamA = jsonMatchPreview.optJSONObject(TEAM_A);
                JSONObject jsonTeamB = jsonMatchPreview.optJSONObject(TEAM_B);
                if (jsonTeamA != null && jsonTeamB != null) {
                    MatchTeam teamA = parseFootballTeamMatchPreview(jsonTeamA);
                    MatchTeam teamB = parseFootballTeamMatchPreview(jsonTeamB);
                    matchSportCoPreview.setTeamA(teamA);
                    matchSportCoPreview.setTeamB(teamB);
                    // Only team A's head_to_head record is read. The setter takes won, drawn and
                    // lost in that order, each 0 when absent.
                    JSONObject jsonTeamAH2H = jsonTeamA.optJSONObject(HEAD_TO_HEAD);
                    if (jsonTeamAH2H != null) {
                        matchSportCoPreview.setTeamAHeadToHead(jsonTeamAH2H.optInt(WON), jsonTeamAH2H.optInt(DRAWN), jsonTeamAH2H.optInt(LOST));
                    }

                    JSONArray jsonArrayPreviousMeeting = jsonMatchPreview.optJSONArray(PREVIOUS_MEETINGS);
                    ArrayList<StatsMatch> previousMeetings = new ArrayList<>();
                    if (jsonArrayPreviousMeeting != null) {
                        for (int i = 0; i < jsonArrayPreviousMeeting.length(); i++) {
                            // Previous meetings are parsed as football whatever sport each entry
                            // names. A null from parseMatch is added to the list as it is.
                            StatsMatch statsMatch = parseMatch(jsonArrayPreviousMeeting.optJSONObject(i), FOOTBALL);
                            previousMeetings.add(statsMatch);
                        }
                    }
                    matchSportCoPreview.setPreviousMeetings(previousMeetings);

                    // The ladder is a sibling of matchpreview at the top level, not inside it.
                    JSONObject jsonLadder = jsonObject.optJSONObject(DETAILED_LADDER);
                    if (jsonLadder != null) {
                        JSONArray jsonTeams = jsonLadder.optJSONArray(TEAMS);
                        for (int i = 0; i < jsonTeams.length(); i++) {
                            JSONObject jsonTeam = jsonTeams.optJSONObject(i);
                            String id = jsonTeam.optString(ID);
                            // Ladder teams are matched by the text form of the id, since MatchTeam
                            // stores ids as strings. Ladder teams that match neither side are
                            // ignored.
                            if (id.equals(matchSportCoPreview.getTeamA().getId())) {
                                JSONObject jsonStats = jsonTeam.optJSONObject(STATS);
                                matchSportCoPreview.setTeamALast5Results(jsonStats.optString(LAST_5_RESULTS));
                                matchSportCoPreview.setTeamAPosition(jsonStats.optInt(POSITION));
                            } else if (id.equals(matchSportCoPreview.getTeamB().getId())) {
                                JSONObject jsonStats = jsonTeam.optJSONObject(STATS);
                                matchSportCoPreview.setTeamBLast5Results(jsonStats.optString(LAST_5_RESULTS));
                                matchSportCoPreview.setTeamBPosition(jsonStats.optInt(POSITION));
                            }
                        }
                    }
                } else {
                    throw new JsonParseException("Team A or Team B is null : " + stats);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match stats object");
            }
            return matchSportCoPreview;
        }
    };

    /**
     * Parses an array of small team objects, skipping non-object elements. Any exception stops
     * parsing and returns the teams read so far instead of failing the stream.
     */
    public static final Func1<String, ArrayList<StatsTeamSmall>> PARSE_SMALL_TEAM_STATS = new Func1<String, ArrayList<StatsTeamSmall>>() {
        @Override
        public ArrayList<StatsTeamSmall> call(String stats) {
            ArrayList<StatsTeamSmall> teamSmalls = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(stats);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject teamsJson = jsonArray.optJSONObject(i);
                    if (teamsJson != null) {
                        teamSmalls.add(parseSmallTeam(teamsJson));
                    }
                }
            } catch (Exception ignore) {
            }
            return teamSmalls;
        }
    };

    /**
     * Parses an array of stat categories, each with a stat_type name and a top_teams list, into
     * one StatsTeams per category. Each ranked team gets a StatsTeam holding its integer stat
     * value. The team is a StatsSportCoTeam built from id, name, code and short name only, with no
     * ladder details.
     */
    public static final Func1<String, ArrayList<StatsTeams>> PARSE_TEAMS_STATS = new Func1<String, ArrayList<StatsTeams>>() {
        @Override
        public ArrayList<StatsTeams> call(String stats) {
            ArrayList<StatsTeams> teamsStats = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(stats);
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsTeams statsTeams = new StatsTeams();
                    JSONObject teamsJson = jsonArray.optJSONObject(i);
                    statsTeams.setStatName(teamsJson.optString(STAT_TYPE));

                    ArrayList<StatsTeam> statsTeamsList = new ArrayList<>();
                    JSONArray teamsInfo = teamsJson.optJSONArray(TOP_TEAMS);
                    for (int j = 0; j < teamsInfo.length(); j++) {
                        JSONObject teamInfo = teamsInfo.optJSONObject(j);
                        StatsSportCoTeam statsSportCoTeam = new StatsSportCoTeam();
                        statsSportCoTeam.setId(teamInfo.optInt(ID));
                        statsSportCoTeam.setFullName(teamInfo.optString(NAME));
                        statsSportCoTeam.setCode(teamInfo.optString(CODE));
                        statsSportCoTeam.setShortName(teamInfo.optString(SHORT_NAME));
                        StatsTeam statsTeam = new StatsTeam();
                        statsTeam.setTeam(statsSportCoTeam);
                        statsTeam.setValue(teamInfo.optInt(STAT_VALUE));
                        statsTeamsList.add(statsTeam);
                    }
                    statsTeams.setStatsTeam(statsTeamsList);
                    teamsStats.add(statsTeams);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team stats " + stats);
            }
            return teamsStats;
        }
    };

    /**
     * Same shape as PARSE_TEAMS_STATS, but reads top_players. Each player gets its team's id and
     * name, and the team's code goes into the player's nationality field.
     */
    public static final Func1<String, ArrayList<StatsPlayers>> PARSE_PLAYERS_STATS = new Func1<String, ArrayList<StatsPlayers>>() {
        @Override
        public ArrayList<StatsPlayers> call(String stats) {
            ArrayList<StatsPlayers> statsPlayers = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(stats);
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsPlayers players = new StatsPlayers();
                    JSONObject playerJson = jsonArray.optJSONObject(i);
                    players.setStatName(playerJson.optString(STAT_TYPE));

                    ArrayList<StatsPlayer> statsPlayerslist = new ArrayList<>();
                    JSONArray statsPlayerinfo = playerJson.optJSONArray(TOP_PLAYERS);
                    for (int j = 0; j < statsPlayerinfo.length(); j++) {
                        JSONObject playerInfo = statsPlayerinfo.optJSONObject(j);
                        StatsPlayer statsPlayer = new StatsPlayer();
                        statsPlayer.setId(playerInfo.optInt(ID));
                        statsPlayer.setFullName(playerInfo.optString(FULL_NAME));
                        statsPlayer.setShortName(playerInfo.optString(SHORT_NAME));
                        statsPlayer.setStatValue(playerInfo.optInt(STAT_VALUE));
                        JSONObject statsTeam = playerInfo.optJSONObject(TEAM);
                        statsPlayer.setNationality(statsTeam.optString(CODE));
                        statsPlayer.setTeamId(statsTeam.optInt(ID));
                        statsPlayer.setTeamName(statsTeam.optString(NAME));
                        statsPlayerslist.add(statsPlayer);
                    }
                    players.setStatsPlayers(statsPlayerslist);
                    statsPlayers.add(players);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team stats " + stats);
            }
            return statsPlayers;
        }
    };

    /**
     * Parses one ladder document with a round object and a teams array. A missing round or teams
     * node throws JsonParseException, which the catch below does not handle because it only
     * catches JSONException. Malformed JSON instead yields an empty StatsLadder.
     */
    public static final Func1<String, StatsLadder> PARSE_LADDER = new Func1<String, StatsLadder>() {
        @Override
        public StatsLadder call(String ladder) {
            StatsLadder statsLadder = new StatsLadder();
            try {
                JSONObject jsonObject = new JSONObject(ladder);
                JSONObject roundJson = jsonObject.optJSONObject(ROUND);
                if (roundJson != null) {
                    // PARSE_ROUND and PARSE_TEAM_WITH_LADDER are declared further down. This works
                    // because they are only read when call runs, after the class's static
                    // initialisation has finished.
                    StatsRound statsRound = PARSE_ROUND.call(roundJson.toString());
                    statsLadder.setRound(statsRound);
                } else {
                    throw new JsonParseException("Error while parsing ladder, no round node : " + ladder);
                }
                JSONArray teamsJson = jsonObject.optJSONArray(TEAMS);
                if (teamsJson != null) {
                    ArrayList<StatsSportCoTeam> statsTeams = new ArrayList<>();
                    for (int i = 0; i < teamsJson.length(); i++) {
                        // Each team element is turned back into text so the string-based
                        // PARSE_TEAM_WITH_LADDER can be reused.
                        StatsSportCoTeam statsTeam = PARSE_TEAM_WITH_LADDER.call(teamsJson.get(i).toString());
                        statsTeams.add(statsTeam);
                    }
                    statsLadder.setTeams(statsTeams);
                } else {
                    throw new JsonParseException("Error while parsing ladder, no teams node : " + ladder);
                }
            } catch (JSONException e) {
                // Drops any partly filled ladder, so a JSONException gives callers an empty
                // ladder, never a half-built one.
                statsLadder = new StatsLadder();
            }
            return statsLadder;
        }
    };

    /**
     * Builds match line-ups from the playerstats node: both team identities, plus every player of
     * each team that has a stats object. When playerstats or either team is absent, the line-up
     * stays empty instead of failing.
     */
    public static final Func1<String, MatchSportCoLineUp> PARSE_LINE_UP = new Func1<String, MatchSportCoLineUp>() {
        @Override
        public MatchSportCoLineUp call(String stats) {
            MatchSportCoLineUp matchSportCoLineUp = new MatchSportCoLineUp();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONObject playerStats = jsonObject.optJSONObject(PLAYERSTATS);
                if (playerStats != null) {
                    JSONObject jsonTeamA = playerStats.optJSONObject(TEAM_A);
                    JSONObject jsonTeamB = playerStats.optJSONObject(TEAM_B);
                    if (jsonTeamA != null && jsonTeamB != null) {
                        MatchTeam teamA = parseMatchTeam(jsonTeamA);
                        MatchTeam teamB = parseMatchTeam(jsonTeamB);
                        matchSportCoLineUp.setTeamA(teamA);
                        matchSportCoLineUp.setTeamB(teamB);
                        matchSportCoLineUp.setTeamAPlayersStats(parseLineUpPlayersStats(jsonTeamA));
                        matchSportCoLineUp.setTeamBPlayersStats(parseLineUpPlayersStats(jsonTeamB));
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match stats object");
            }
            return matchSportCoLineUp;
        }
    };

    /**
     * Maps each competition in an array to its current season's teams. Each element must have a
     * current_season object; otherwise getJSONObject throws and the whole parse fails with
     * JsonParseException. Competition objects are map keys, so lookups depend on how Competition
     * defines equality.
     */
    public static final Func1<String, HashMap<Competition, List<Team>>> PARSE_SPORT_TEAMS = new Func1<String, HashMap<Competition, List<Team>>>() {
        @Override
        public HashMap<Competition, List<Team>> call(String jsonComp) {
            HashMap<Competition, List<Team>> map = new HashMap<>();
            try {
                JSONArray array = new JSONArray(jsonComp);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Competition competition = new Competition();
                    competition.setStatsId(obj.optInt(ID));
                    competition.setShortName(obj.optString(SHORT_NAME));
                    competition.setCode(obj.optString(CODE));
                    competition.setFullName(obj.optString(NAME));

                    JSONObject season = obj.getJSONObject(CURRENT_SEASON);
                    JSONArray teamsJson = season.optJSONArray(TEAMS);
                    // A competition without a teams array ends the parse early. Only the
                    // competitions mapped before it are returned; later ones are not read.
                    if (teamsJson == null) return map;
                    List<Team> teams = new ArrayList<>();
                    for (int j = 0; j < teamsJson.length(); j++) {
                        JSONObject teamObj = teamsJson.getJSONObject(j);
                        Team team = new Team();
                        team.setId(teamObj.optInt(ID));
                        team.setName(teamObj.optString(NAME));
                        String code = teamObj.optString(CODE);
                        if (code != null) {
                            // Team codes are cut to at most three characters: MELB becomes MEL,
                            // while AB stays AB.
                            code = code.substring(0, Math.min(code.length(), 3));
                            team.setCode(code);
                        }
                        team.setShortName(teamObj.optString(SHORT_NAME));
                        teams.add(team);
                    }

                    map.put(competition, teams);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing teams of a competition : " + jsonComp);
            }
            return map;
        }
    };

    /**
     * Parses an object keyed by sport code into a map from competition id to a map from team id to
     * Team. Only the first name reported by names() is read, so further sports in the document are
     * not used. Empty or null input returns an empty map without parsing.
     */
    public static final Func1<String, HashMap<Integer, HashMap<Integer, Team>>> PARSE_TEAMS_FROM_SEASON = new Func1<String, HashMap<Integer, HashMap<Integer, Team>>>() {
        @Override
        public HashMap<Integer, HashMap<Integer, Team>> call(String jsonSeason) {
            HashMap<Integer, HashMap<Integer, Team>> map = new HashMap<>();
            if (TextUtils.isEmpty(jsonSeason)) return map;
            try {
                JSONObject seasonJson = new JSONObject(jsonSeason);
                String sport = null;
                JSONArray arrayName = seasonJson.names();
                if (arrayName != null && arrayName.length() > 0) {
                    sport = arrayName.optString(0);
                }
                if (sport != null) {
                    JSONArray array = seasonJson.optJSONArray(sport);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject val = array.optJSONObject(k);
                        JSONObject season = val.optJSONObject(CURRENT_SEASON);
                        JSONArray teamsJson = season.optJSONArray(TEAMS);
                        HashMap<Integer, Team> teamMap = new HashMap<>();
                        for (int j = 0; j < teamsJson.length(); j++) {
                            JSONObject teamObj = teamsJson.getJSONObject(j);
                            Team team = new Team();
                            team.setId(teamObj.optInt(ID));
                            team.setName(teamObj.optString(NAME));
                            String code = teamObj.optString(CODE);
                            if (code != null) {
                                code = code.substring(0, Math.min(code.length(), 3));
                                team.setCode(code);
                            }
                            team.setShortName(teamObj.optString(SHORT_NAME));
                            // Teams are keyed by id, so a duplicate id keeps the last team read.
                            teamMap.put(team.getId(), team);
                        }
                        // Keyed by competition id, so a repeated competition id replaces the
                        // earlier team map.
                        map.put(val.optInt(ID), teamMap);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing teams of a competition : " + jsonSeason);
            }
            return map;
        }
    };

    /**
     * Builds live match-centre data from one combined document: videos, substitutions, scoreboard,
     * commentary and breakdown events. For AFL, commentary and breakdown events are merged into
     * one list sorted by period and time, then given running times. For other sports, breakdown
     * details are copied onto matching commentary events, and those commentary events alone form
     * the timeline.
     */
    public static final Func1<String, MatchSportCoLiveData> PARSE_CHAINING_MATCH_LIVE = new Func1<String, MatchSportCoLiveData>() {
        @Override
        public MatchSportCoLiveData call(String stats) {
            MatchSportCoLiveData liveData = new MatchSportCoLiveData();
            MatchSportCoTimeline timeline = new MatchSportCoTimeline();
            ArrayList<MatchEvent> events;
            ArrayList<ContentVideo> videos = new ArrayList<>();
            ArrayList<MatchSportCoSubstitution> substitutions;
            HashMap<String, StatsVideo> videosMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(stats);

                JSONArray videoJson = jsonObject.optJSONArray(VIDEOS);
                if (videoJson != null) {
                    videos = parseMatchSportCoVideos(videoJson);
                    for (int i = 0; i < videos.size(); i++) {
                        // The cast holds because parseMatchSportCoVideos only creates StatsVideo
                        // instances.
                        StatsVideo statsVideo = (StatsVideo) videos.get(i);
                        // The map is filled before the merge below, which looks clips up by an
                        // event's video id. A later video with the same video_id replaces an
                        // earlier one.
                        videosMap.put(statsVideo.getVideoId(), statsVideo);
                    }
                }
                liveData.setEventsVideos(videos);

                JSONArray subsJson = jsonObject.optJSONArray(SUBSTITUTIONS);
                substitutions = new ArrayList<>();
                if (subsJson != null) {
                    substitutions = parseSubstitutions(subsJson);
                }
                JSONObject scoreboardJson = jsonObject.optJSONObject(SCOREBOARD);
                // The scoreboard's sport decides between the AFL merge and the general merge
                // below. The scoreboard object is required here.
                String sport = scoreboardJson.optString(SPORT);
                MatchSportCoScoreboard scoreboard = parseScoreboardDetails(scoreboardJson, jsonObject.optJSONObject(DETAILS));
                liveData.setScoreboard(scoreboard);
                JSONArray commentaryJson = jsonObject.optJSONArray(COMMENTARY);
                ArrayList<MatchEvent> commentaryEvents = new ArrayList<>();
                if (commentaryJson != null) {
                    // The false flag keeps team A and team B scores in feed order. Only the
                    // listed-data path swaps them for American competitions.
                    commentaryEvents = parseMatchSportCoEvents(commentaryJson, false);
                }

                JSONObject breakdownJson = jsonObject.optJSONObject(BREAKDOWN);
                JSONArray eventsJson = null;
                if (breakdownJson != null)
                    eventsJson = breakdownJson.optJSONArray(EVENTS);
                ArrayList<MatchEvent> breakdownEvents = new ArrayList<>();
                if (eventsJson != null) {
                    breakdownEvents = parseMatchSportCoEvents(eventsJson, false);
                }

                if (sport.toLowerCase().equals(AFL)) {
                    // The merge must come first because computeTimeWithOffsetAFL relies on the
                    // list already being sorted by period and time.
                    mergeMatchAFLEvents(commentaryEvents, breakdownEvents);
                    events = computeTimeWithOffsetAFL(commentaryEvents);
                } else {
                    // The substitutions list is used in order by matched SBOFF events, so its
                    // order must match the order of those events in the commentary.
                    mergeMatchSportCoEvents(commentaryEvents, breakdownEvents, substitutions, videosMap);
                    events = commentaryEvents;
                }
                // For AFL the merge adds the breakdown objects themselves to the commentary list.
                // The offsets set on them therefore also show in this breakdown list.
                liveData.setBreakdowns(breakdownEvents);
                timeline.setEvents(events);
                liveData.setTimeline(timeline);
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match chaining live object");
            }
            return liveData;
        }
    };

    /**
     * Parses one document whose scoreboard object describes a single match. Returns null for a bye
     * or for a sport parseMatch does not handle.
     */
    public static final Func1<String, StatsMatch> PARSE_MATCH = new Func1<String, StatsMatch>() {
        @Override
        public StatsMatch call(String stats) {
            StatsMatch match;
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONObject scoreboard = jsonObject.optJSONObject(SCOREBOARD);
                match = parseMatch(scoreboard, scoreboard.optString(SPORT));
                if (match != null && !match.isBye()) {
                    return match;
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match scoreboard object");
            }
            return null;
        }
    };

    /**
     * Parses a golf leaderboard array into one StatsGolfPlayer per entry. Round and play-off
     * scores default to 0 when absent, and par is kept as text.
     */
    public static final Func1<String, ArrayList<StatsGolfPlayer>> PARSE_LEADERBOARD = new Func1<String, ArrayList<StatsGolfPlayer>>() {
        @Override
        public ArrayList<StatsGolfPlayer> call(String jsonResponse) {
            try {
                JSONArray leaderboard = new JSONArray(jsonResponse);
                ArrayList<StatsGolfPlayer> players = new ArrayList<>();
                for (int i = 0; i < leaderboard.length(); i++) {
                    JSONObject playerJson = leaderboard.optJSONObject(i);
                    StatsGolfPlayer statsGolfPlayer = new StatsGolfPlayer();
                    statsGolfPlayer.setPar(playerJson.optString(PAR));
                    statsGolfPlayer.setCurrentRound(playerJson.optInt(CURRENT_ROUND));
                    statsGolfPlayer.setRank(playerJson.optInt(RANK));
                    statsGolfPlayer.setRound1Score(playerJson.optInt(ROUND_1_SCORE));
                    statsGolfPlayer.setRound2Score(playerJson.optInt(ROUND_2_SCORE));
                    statsGolfPlayer.setRound3Score(playerJson.optInt(ROUND_3_SCORE));
                    statsGolfPlayer.setRound4Score(playerJson.optInt(ROUND_4_SCORE));
                    statsGolfPlayer.setPlayoffScore(playerJson.optInt(PLAY_OFF_SCORE));
                    // getPlayer reads its argument without a null check, so every leaderboard
                    // entry needs a player object.
                    statsGolfPlayer.setPlayerInfos(getPlayer(playerJson.optJSONObject(PLAYER)));
                    players.add(statsGolfPlayer);
                }
                return players;
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match leaderboard object");
            }
        }
    };

    /**
     * Reads the scoreboard node and the optional details node. Without a scoreboard node the
     * result is null instead of an exception.
     */
    public static final Func1<String, MatchSportCoScoreboard> PARSE_SCOREBOARD = new Func1<String, MatchSportCoScoreboard>() {
        @Override
        public MatchSportCoScoreboard call(String stats) {
            MatchSportCoScoreboard scoreboard;
            try {
                JSONObject jsonObject = new JSONObject(stats);
                scoreboard = parseScoreboardDetails(jsonObject.optJSONObject(SCOREBOARD), jsonObject.optJSONObject(DETAILS));
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match scoreboard object");
            }
            return scoreboard;
        }
    };

    /**
     * Builds both squads. When a formations node lists exactly two teams, it also sets each side's
     * formation name. The formations array may list team B first, so the first entry's id is
     * compared with team A's id before the names are assigned.
     */
    public static final Func1<String, MatchSportCoSquads> PARSE_SQUADS = new Func1<String, MatchSportCoSquads>() {
        @Override
        public MatchSportCoSquads call(String stats) {
            MatchSportCoSquads matchSportCoSquads = new MatchSportCoSquads();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONObject squads = jsonObject.optJSONObject(SQUADS);
                if (squads != null) {
                    JSONObject jsonTeamA = squads.optJSONObject(TEAM_A);
                    JSONObject jsonTeamB = squads.optJSONObject(TEAM_B);
                    if (jsonTeamA != null && jsonTeamB != null) {
                        ArrayList<StatsPlayer> playersTeamA = parseMatchSportCoPlayerSquad(jsonTeamA);
                        ArrayList<StatsPlayer> playersTeamB = parseMatchSportCoPlayerSquad(jsonTeamB);
                        matchSportCoSquads.setTeamAId(jsonTeamA.optInt(ID));
                        matchSportCoSquads.setPlayersTeamA(playersTeamA);
                        matchSportCoSquads.setPlayersTeamB(playersTeamB);

                        int idTeamA = jsonTeamA.optInt(ID);

                        if (jsonObject.has(FORMATIONS)) {
                            JSONObject formationsJson = jsonObject.optJSONObject(FORMATIONS);
                            JSONArray teamsJson = formationsJson.optJSONArray(TEAMS);
                            // Exactly two entries are required. Any other count leaves both
                            // formations unset.
                            if (teamsJson != null && teamsJson.length() == 2) {
                                JSONObject team1 = teamsJson.optJSONObject(0);
                                int idTeam1 = team1.optInt(ID);
                                String formation1 = parseTeamFormation(team1);
                                String formation2 = parseTeamFormation(teamsJson.optJSONObject(1));
                                //The team 1 could be the team A or the team B so we need to be sure to have the right formation
                                if (idTeam1 == idTeamA) {
                                    matchSportCoSquads.setFormationTeamA(formation1);
                                    matchSportCoSquads.setFormationTeamB(formation2);
                                } else {
                                    matchSportCoSquads.setFormationTeamA(formation2);
                                    matchSportCoSquads.setFormationTeamB(formation1);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing match squads object");
            }
            return matchSportCoSquads;
        }
    };

    /**
     * For each match whose competition is flagged as an American sport, swaps team A and team B
     * along with their scores, in place, and returns the same list. Entries that are not
     * StatsSportCoMatch are left as they are. Each match needs its round's series and sport set
     * beforehand, because the competition is found through them.
     */
    public static final Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>> SET_AMERICAN_SPORT_MATCHES = new Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>>() {
        @Override
        public ArrayList<StatsMatch> call(ArrayList<StatsMatch> statsMatches) {
            for (StatsMatch match : statsMatches) {
                int seriesId = match.getRound().getSeries().getId();
                if (match.getRound().getSport().getCompetitionBySeriesId(seriesId).isAmericanSport() && match instanceof StatsSportCoMatch) {
                    StatsSportCoMatch statsSportCoMatch = (StatsSportCoMatch) match;
                    // Three-step swap: team B's score is saved, team B takes team A's score, then
                    // team A takes the saved value. The team objects are swapped the same way
                    // below.
                    int teamAScore = statsSportCoMatch.getScoreTeamB();
                    statsSportCoMatch.setScoreTeamB(statsSportCoMatch.getScoreTeamA());
                    statsSportCoMatch.setScoreTeamA(teamAScore);
                    StatsSportCoTeam team = statsSportCoMatch.getTeamB();
                    statsSportCoMatch.setSportCoTeamB(statsSportCoMatch.getTeamA());
                    statsSportCoMatch.setSportCoTeamA(team);
                }
            }
            return statsMatches;
        }
    };

    /**
     * Turns a stats array into a Bundle keyed by normalised stat name. It adds a per-game value
     * for each stat and an average_possession percentage for possessions. It also adds
     * passes_completed_percentage when both pass counts are present.
     */
    public static final Func1<String, Bundle> PARSE_SEASON_TEAM_STATS = new Func1<String, Bundle>() {
        @Override
        public Bundle call(String stats) {
            Bundle seasonStats = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                JSONArray statsJson = jsonObject.optJSONArray(STATS);
                for (int i = 0; i < statsJson.length(); i++) {
                    JSONObject stat = statsJson.optJSONObject(i);
                    String statName = stat.optString(STAT_NAME).toLowerCase().replaceAll(" ", "_");
                    String statNameGame = statName + PER_GAME_SUFFIX;
                    int valueFor = stat.optInt(FOR);
                    seasonStats.putFloat(statName, valueFor);
                    int games = stat.optInt(GAMES);
                    // Integer division truncates: 7 over 2 games stores 3, and 0 games stores 0
                    // instead of dividing by zero.
                    seasonStats.putFloat(statNameGame, games != 0 ? valueFor / games : 0);
                    if (statName.equals("possessions")) {
                        int valueAgainst = stat.optInt(AGAINST);
                        // Share of possession as a whole percentage: 60 for and 40 against gives
                        // 6000 / 100 = 60, and both zero gives 0.
                        int percentage = valueFor + valueAgainst != 0 ? valueFor * 100 / (valueFor + valueAgainst) : 0;
                        seasonStats.putFloat("average_possession", percentage);
                    }
                }
                if (seasonStats.containsKey("successful_passes") && seasonStats.containsKey("passes")) {
                    float successfulPasses = seasonStats.getFloat("successful_passes", 0);
                    float totalPasses = seasonStats.getFloat("passes", 0);
                    float completedPasses = 0;
                    if (totalPasses != 0) {
                        // Float division: 412 successful out of 500 passes gives 82.4.
                        completedPasses = successfulPasses * 100 / totalPasses;
                    }
                    seasonStats.putFloat("passes_completed_percentage", completedPasses);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing season team stats : " + stats);
            }
            return seasonStats;
        }
    };

    /**
     * Parses one player profile and keeps its series_season_stats object as raw JSON text for
     * later reading. Any exception, including malformed input, yields null.
     */
    public static final Func1<String, MatchSportCoPlayerStats> PARSE_DETAILED_PLAYER_STATS = new Func1<String, MatchSportCoPlayerStats>() {
        @Override
        public MatchSportCoPlayerStats call(String stats) {
            MatchSportCoPlayerStats playerStats;
            try {
                JSONObject playerJson = new JSONObject(stats);
                playerStats = new MatchSportCoPlayerStats();
                playerStats.setId(playerJson.optInt(ID));
                playerStats.setFullName(playerJson.optString(FULL_NAME));
                playerStats.setShortName(playerJson.optString(SHORT_NAME));
                playerStats.setBirthdate(playerJson.optString(DATE_OF_BIRTH));
                playerStats.setHeightCm(playerJson.optInt(HEIGHT_CM));
                playerStats.setWeightKg(playerJson.optInt(WEIGHT_KG));
                playerStats.setJumperNumber(playerJson.optInt(JUMPER_NUMBER));
                playerStats.setPosition(playerJson.optString(POSITION));
                if (playerJson.optJSONObject(SERIES_SEASON_STATS) != null) {
                    playerStats.setStatsJson(playerJson.optJSONObject(SERIES_SEASON_STATS).toString());
                }
            } catch (Exception e) {
                return null;
            }
            return playerStats;
        }
    };

    /**
     * Like PARSE_DETAILED_PLAYER_STATS, but reads the season name and the stats object. It reads
     * no id, birth date or body measures.
     */
    public static final Func1<String, MatchSportCoPlayerStats> PARSE_PLAYER_STATS = new Func1<String, MatchSportCoPlayerStats>() {
        @Override
        public MatchSportCoPlayerStats call(String stats) {
            MatchSportCoPlayerStats playerStats;
            try {
                JSONObject playerJson = new JSONObject(stats);
                playerStats = new MatchSportCoPlayerStats();
                playerStats.setJumperNumber(playerJson.optInt(JUMPER_NUMBER));
                playerStats.setFullName(playerJson.optString(FULL_NAME));
                playerStats.setShortName(playerJson.optString(SHORT_NAME));
                final JSONObject season = playerJson.optJSONObject(SEASON);
                if (null != season) {
                    playerStats.setSeason(season.optString(NAME));
                }
                if (playerJson.optJSONObject(STATS) != null) {
                    final JSONObject statsJsonObject = playerJson.optJSONObject(STATS);
                    playerStats.setStatsJson(statsJsonObject.toString());

                }
            } catch (Exception e) {
                return null;
            }
            return playerStats;
        }
    };

    /**
     * Parses a player array into stats objects that carry only id, names and default position.
     */
    public static final Func1<String, ArrayList<MatchSportCoPlayerStats>> PARSE_TEAM_PLAYERS = new Func1<String, ArrayList<MatchSportCoPlayerStats>>() {
        @Override
        public ArrayList<MatchSportCoPlayerStats> call(String stats) {
            ArrayList<MatchSportCoPlayerStats> playerStats = new ArrayList<>();
            try {
                JSONArray playerJson = new JSONArray(stats);
                for (int i = 0; i < playerJson.length(); i++) {
                    JSONObject player = playerJson.optJSONObject(i);
                    MatchSportCoPlayerStats playerStat = new MatchSportCoPlayerStats();
                    playerStat.setId(player.optInt(ID));
                    playerStat.setFullName(player.optString(FULL_NAME));
                    playerStat.setShortName(player.optString(SHORT_NAME));
                    String position = player.optString(DEFAULT_POSITION);
                    // optString gives the text null for a JSON null value, so that text is treated
                    // like an empty position and the position stays unset.
                    if (!TextUtils.isEmpty(position) && !position.equalsIgnoreCase("null")) {
                        playerStat.setPosition(player.optString(DEFAULT_POSITION));
                    }
                    playerStats.add(playerStat);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team players : " + stats);
            }
            return playerStats;
        }
    };

    /**
     * Parses season player stats and skips players without a stats object. For the rest, every
     * stat key becomes a float in a Bundle, with a per-game twin when games is non-zero, followed
     * by derived pass figures. Each player's team object is needed for the team id.
     */
    public static final Func1<String, ArrayList<MatchSportCoPlayerStats>> PARSE_SEASON_LINEUP = new Func1<String, ArrayList<MatchSportCoPlayerStats>>() {
        @Override
        public ArrayList<MatchSportCoPlayerStats> call(String stats) {
            ArrayList<MatchSportCoPlayerStats> playerStats = new ArrayList<>();
            try {
                JSONArray statsJson = new JSONArray(stats);
                for (int i = 0; i < statsJson.length(); i++) {
                    JSONObject player = statsJson.optJSONObject(i);
                    int teamId = player.optJSONObject(TEAM).optInt(ID);
                    JSONObject playerStat = player.optJSONObject(STATS);
                    if (playerStat != null) {
                        MatchSportCoPlayerStats seasonPlayer = new MatchSportCoPlayerStats();
                        seasonPlayer.setStatsJson(playerStat.toString());
                        seasonPlayer.setId(player.optInt(ID));
                        seasonPlayer.setFullName(player.optString(FULL_NAME));
                        seasonPlayer.setShortName(player.optString(SHORT_NAME));
                        seasonPlayer.setBirthdate(player.optString(DATE_OF_BIRTH));
                        seasonPlayer.setTeamId(teamId);
                        int games = playerStat.optInt(GAMES, 0);
                        Iterator<String> iterator = playerStat.keys();
                        Bundle bundle = new Bundle();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // optInt gives 0 for values it cannot convert. The games key itself
                            // also gets a games_per_game entry, equal to 1.
                            int value = playerStat.optInt(key, 0);
                            bundle.putFloat(key, value);
                            if (games != 0) {
                                // Integer division: 9 goals over 4 games stores 2.
                                bundle.putFloat(key + PER_GAME_SUFFIX, value / games);
                            }
                        }
                        // Derived after the loop because createPassesCompleted reads passes and
                        // pass_intercepts from this bundle; missing keys count as 0.
                        bundle.putFloat("passes_completed", createPassesCompleted(bundle));
                        bundle.putFloat("passes_completed_percentage", createPassesCompletedPercentage(bundle));
                        seasonPlayer.setStats(bundle);
                        playerStats.add(seasonPlayer);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team ladder : " + stats);
            }
            return playerStats;
        }
    };

    /**
     * Builds worm data for the first team in the payload only: one SparseArray per period, mapping
     * each minute to that team's for value. Any failure is logged, and whatever was built so far
     * is returned. The team id and periods are set only after every period has parsed.
     */
    public static final Func1<String, MatchSportCoWorm> PARSE_TIMELINE_WORM = new Func1<String, MatchSportCoWorm>() {
        @Override
        public MatchSportCoWorm call(String stats) {
            MatchSportCoWorm coWorm = new MatchSportCoWorm();
            ArrayList<SparseArray<Float>> team1PeriodsStats = new ArrayList<>();
            try {
                JSONObject statsObj = new JSONObject(stats);
                JSONArray statsTeamsPeriodMinute = statsObj.optJSONArray(TEAMS_PERIODS_MINUTES_WITH_STAT_VALUE_COMPARISON);
                if (statsTeamsPeriodMinute != null && statsTeamsPeriodMinute.length() > 0) {
                    JSONObject team1Stats = statsTeamsPeriodMinute.optJSONObject(0);
                    JSONArray statsTeam1Period = team1Stats.optJSONArray(PERIODS_MINUTES_WITH_STAT_VALUE_COMPARISON);
                    if (statsTeam1Period != null) {
                        for (int i = 0; i < statsTeam1Period.length(); i++) {
                            SparseArray<Float> periodStats = new SparseArray<>();
                            JSONObject statPeriodTeam1Json = statsTeam1Period.optJSONObject(i);
                            JSONArray team1stats = statPeriodTeam1Json.optJSONArray(MINUTES_WITH_STAT_VALUE_COMPARISON);
                            for (int j = 0; j < team1stats.length(); j++) {
                                JSONObject statTeam1 = team1stats.optJSONObject(j);
                                int minuteValue = statTeam1.optInt(MINUTE_VALUE);
                                // The for value is read as an int and widened, so 12.5 is stored
                                // as 12. A minute with 0 for but a non-zero against keeps 0.
                                float statValue = statTeam1.optInt(FOR);
                                //No value for either side: use the middle value
                                if (statValue == 0 && statTeam1.optInt(AGAINST) == 0) {
                                    statValue = 50;
                                }
                                // A minute repeated within a period keeps its last value.
                                periodStats.put(minuteValue, statValue);
                            }
                            team1PeriodsStats.add(periodStats);
                        }
                        coWorm.setTeam1Id(team1Stats.optInt(ID));
                        coWorm.setTeam1PeriodsStats(team1PeriodsStats);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while parsing teamsperiodminutecomparison : " + stats);
                return coWorm;
            }
            return coWorm;
        }
    };

    /**
     * Returns the mob_url field. Both an absent key and malformed input give an empty string.
     */
    public static final Func1<String, String> PARSE_MATCH_CENTER_URL = new Func1<String, String>() {
        @Override
        public String call(String stats) {
            String matchCenterURL;
            try {
                JSONObject statsJsonObject = new JSONObject(stats);
                matchCenterURL = statsJsonObject.optString(MOB_URL);
            } catch (Exception e) {
                Log.e(TAG, "Error while parsing matchcenterurl : " + stats);
                return "";
            }
            return matchCenterURL;
        }
    };

    /**
     * Reads win prices from the outcomes of the first market of the first betting provider.
     * Returns null when any of these is missing or empty, and also on any parse error.
     */
    public static final Func1<String, StatsBetting> PARSE_MATCH_BETTING = new Func1<String, StatsBetting>() {
        @Override
        public StatsBetting call(String stats) {
            StatsBetting statsBetting;
            try {
                JSONObject jsonMatchBetting = new JSONObject(stats);
                //We take the first betting data found.
                JSONArray jsonBettingData = jsonMatchBetting.optJSONArray(BETTING_DATA);
                if (jsonBettingData != null && jsonBettingData.length() > 0) {
                    JSONObject bettingDataSportCoProvider = jsonBettingData.optJSONObject(0);
                    JSONArray jsonMarkets = bettingDataSportCoProvider.optJSONArray(MARKETS);
                    if (jsonMarkets != null && jsonMarkets.length() > 0) {
                        JSONObject jsonMarket = jsonMarkets.optJSONObject(0);
                        JSONArray jsonOutcomes = jsonMarket.optJSONArray(OUTCOMES);
                        if (jsonOutcomes != null && jsonOutcomes.length() > 0) {
                            statsBetting = new StatsBetting();
                            for (int i = 0; i < jsonOutcomes.length(); i++) {
                                JSONObject outcome = jsonOutcomes.optJSONObject(i);
                                // Outcome names are compared with team_A, team_B and draw,
                                // ignoring case. Other outcomes are ignored, and a missing price
                                // becomes NaN through optDouble.
                                if (outcome.optString(NAME).equalsIgnoreCase(TEAM_A)) {
                                    statsBetting.setTeamAWin(outcome.optDouble(WIN_PRICE));
                                } else if (outcome.optString(NAME).equalsIgnoreCase(TEAM_B)) {
                                    statsBetting.setTeamBWin(outcome.optDouble(WIN_PRICE));
                                } else if (outcome.optString(NAME).equalsIgnoreCase("draw")) {
                                    statsBetting.setDraw(outcome.optDouble(WIN_PRICE));
                                }
                            }
                            // The provider url comes from the same provider entry as the prices.
                            statsBetting.setProviderUrl(bettingDataSportCoProvider.optString(PROVIDER_URL));
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while parsing match betting : " + stats);
                return null;
            }
            return statsBetting;
        }
    };


    /**
     * Builds season preferences for every sport code key in the object. Each competition gives a
     * Season with its current season numbers. For rounds that span weeks, two parallel lists pair
     * each week with its round number. A JSONException is logged and the preferences are returned;
     * since setSportPrefs runs last, any failure leaves the sport list unset.
     */
    public final static Func1<String, SeasonPref> PARSE_SPORT_SEASONS_ROUNDS = new Func1<String, SeasonPref>() {
        @Override
        public SeasonPref call(String jsonSeasonSport) {
            SeasonPref seasonPref = new SeasonPref();
            try {
                JSONObject seasonSportJson = new JSONObject(jsonSeasonSport);
                Iterator<String> keys = seasonSportJson.keys();
                ArrayList<SeasonSportPref> sportPrefs = new ArrayList<>();
                while (keys.hasNext()) {
                    String code = keys.next();
                    SeasonSportPref sportPref = new SeasonSportPref();
                    sportPref.setSportCode(code);
                    JSONArray competitionsJson = seasonSportJson.getJSONArray(code);
                    ArrayList<Season> seasons = new ArrayList<>(competitionsJson.length());
                    for (int i = 0; i < competitionsJson.length(); i++) {
                        Season season = new Season();
                        JSONObject competitionObj = competitionsJson.getJSONObject(i);
                        season.setStatsId(competitionObj.optInt(ID));
                        // getString, getJSONObject and getInt throw when the key is missing, so
                        // code, current_season and total_rounds are required for every
                        // competition.
                        season.setCompetitionCode(competitionObj.getString(CODE));
                        JSONObject currentSeasonJson = competitionObj.getJSONObject(CURRENT_SEASON);
                        season.setCurrentRound(currentSeasonJson.optInt(CURRENT_ROUND_NUMBER, 1));
                        season.setTotalRounds(currentSeasonJson.getInt(TOTAL_ROUNDS));
                        season.setCurrentSeason(currentSeasonJson.optInt(ID));
                        season.setCurrentWeek(currentSeasonJson.optInt(CURRENT_WEEK));
                        season.setTotalWeeks(currentSeasonJson.optInt(SEASON_TOTAL_WEEKS));

                        ArrayList<Integer> rounds_weeksRounds = new ArrayList<>();
                        ArrayList<Integer> rounds_weeksWeek = new ArrayList<>();
                        ArrayList<String> roundsNCAA = new ArrayList<>();
                        JSONArray roundsJson = currentSeasonJson.optJSONArray(ROUNDS);
                        if (roundsJson != null) {
                            for (int j = 0; j < roundsJson.length(); j++) {
                                JSONObject roundJson = roundsJson.getJSONObject(j);
                                // Only rounds with a positive total_weeks are expanded. A round
                                // without weeks still adds its name below, so the names list can
                                // hold rounds that are absent from the week lists.
                                if (roundJson.optInt(TOTAL_WEEKS, 0) > 0) {
                                    int roundNumber = roundJson.getInt(NUMBER);
                                    int minWeekNumber = roundJson.getInt(MIN_WEEK_NUMBER);
                                    int maxWeekNumber = roundJson.getInt(MAX_WEEK_NUMBER);
                                    // Round 3 spanning weeks 5 to 7 adds 3, 3, 3 to the round list
                                    // and 5, 6, 7 to the week list, keeping both lists
                                    // index-aligned.
                                    for (int k = minWeekNumber; k <= maxWeekNumber; k++) {
                                        rounds_weeksRounds.add(roundNumber);
                                        rounds_weeksWeek.add(k);
                                    }
                                }
                                roundsNCAA.add(roundJson.optString(NAME));
                            }
                        }
                        season.setRoundsByWeeksRoundsId(rounds_weeksRounds);
                        season.setRoundsByWeeksWeekId(rounds_weeksWeek);
                        season.setRoundsNames(roundsNCAA);
                        seasons.add(season);
                    }
                    sportPref.setSeasons(seasons);
                    sportPrefs.add(sportPref);
                }
                seasonPref.setSportPrefs(sportPrefs);
            } catch (JSONException e) {
                Log.e(TAG, "Error while parsing seasons and rounds config : " + jsonSeasonSport);
            }
            return seasonPref;
        }
    };

    /**
     * Parses conferences, each with its conference object and a divisions array whose teams carry
     * ladder stats. Any JSONException drops the partial result and returns an empty list.
     */
    public final static Func1<String, ArrayList<Conference>> PARSE_CONFERENCES_DIVISIONS = new Func1<String, ArrayList<Conference>>() {
        @Override
        public ArrayList<Conference> call(String jsonConferencesDivisions) {
            ArrayList<Conference> conferences = new ArrayList<>();
            try {
                JSONObject conferencesDivisionsJson = new JSONObject(jsonConferencesDivisions);
                JSONArray conferencesArray = conferencesDivisionsJson.getJSONArray(CONFERENCES);
                for (int i = 0; i < conferencesArray.length(); i++) {
                    JSONObject conferenceJson = conferencesArray.getJSONObject(i);
                    Conference conference = getConference(conferenceJson.getJSONObject(CONFERENCE));
                    JSONArray statsDivisionArray = conferenceJson.getJSONArray(DIVISIONS);
                    ArrayList<StatsDivision> divisions = new ArrayList<>();
                    for (int j = 0; j < statsDivisionArray.length(); j++) {
                        JSONObject divisionJson = statsDivisionArray.getJSONObject(j);
                        StatsDivision division = parseDivision(divisionJson);
                        divisions.add(division);
                    }
                    conference.setDivisions(divisions);
                    conferences.add(conference);
                }
            } catch (JSONException e) {
                conferences = new ArrayList<>();
                Log.e(TAG, "Error while parsing conferences and divisions: " + jsonConferencesDivisions);
            }
            return conferences;
        }
    };

    /**
     * Parses an array of team ladder objects into a map by team id. A repeated id keeps the last
     * team.
     */
    public final static Func1<String, HashMap<Integer, StatsSportCoTeam>> PARSE_TEAM_STATS_OVERALL = new Func1<String, HashMap<Integer, StatsSportCoTeam>>() {
        @Override
        public HashMap<Integer, StatsSportCoTeam> call(String jsonStatsOverall) {
            HashMap<Integer, StatsSportCoTeam> teamStats = new HashMap<>();
            try {
                JSONArray teamsStatsArray = new JSONArray(jsonStatsOverall);
                for (int i = 0; i < teamsStatsArray.length(); i++) {
                    JSONObject statObject = teamsStatsArray.getJSONObject(i);
                    StatsSportCoTeam team = PARSE_TEAM_WITH_LADDER.call(statObject.toString());
                    teamStats.put(team.getId(), team);
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team stats overall : " + jsonStatsOverall);
            }
            return teamStats;
        }
    };

    /**
     * Maps the whole document onto GameOfTheWeek through Gson field mapping. Gson syntax errors
     * are rethrown as JsonParseException.
     */
    public final static Func1<String, GameOfTheWeek> PARSE_GAME_OF_THE_WEEK = new Func1<String, GameOfTheWeek>() {
        @Override
        public GameOfTheWeek call(String jsonGameOfTheWeek) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jsonGameOfTheWeek, GameOfTheWeek.class);
            } catch (JsonSyntaxException e) {
                throw new JsonParseException("Error while parsing game of the week : " + jsonGameOfTheWeek);
            }
        }
    };

    /**
     * Like PARSE_MATCH, but bye matches are returned too, and a null from parseMatch is passed on
     * as it is.
     */
    public final static Func1<String, StatsMatch> PARSE_SCOREBOARD_AS_MATCH = new Func1<String, StatsMatch>() {
        @Override
        public StatsMatch call(String jsonScoreboard) {
            try {
                JSONObject playScoreboard = new JSONObject(jsonScoreboard);
                JSONObject scoreboard = playScoreboard.optJSONObject(SCOREBOARD);
                return parseMatch(scoreboard, scoreboard.optString(SPORT));
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing scoreboard as match: " + jsonScoreboard);
            }
        }
    };

    /**
     * Copies every key of a team's ladder stats object into StatsDetails. win_percentage is read
     * as a double; every other key is read with optInt, which gives 0 for values it cannot
     * convert. The last five results text is then stored on its own.
     */
    private final static Func1<String, StatsDetails> PARSE_TEAM_LADDER = new Func1<String, StatsDetails>() {
        @Override
        public StatsDetails call(String stats) {
            StatsDetails statsDetails = new StatsDetails();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        if (key.equals(WIN_PERCENTAGE)) {
                            double winPercentage = jsonObject.optDouble(key);
                            statsDetails.addStat(key, winPercentage);
                        } else {
                            int value = jsonObject.optInt(key);
                            statsDetails.addStat(key, value);
                        }
                    } catch (NumberFormatException exception) {
                        Log.e(TAG, "Error when formatting value of the stat: " + key);
                    }
                }
                statsDetails.setLast5Results(jsonObject.optString(LAST_5_RESULTS));
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team ladder : " + stats);
            }
            return statsDetails;
        }
    };

    /**
     * Reads a round's name, short name and number. Here the name goes into the full name, while
     * getRound stores it as the plain name.
     */
    private static final Func1<String, StatsRound> PARSE_ROUND = new Func1<String, StatsRound>() {
        @Override
        public StatsRound call(String stats) {
            StatsRound statsRound = new StatsRound();
            try {
                JSONObject jsonStatsRound = new JSONObject(stats);
                statsRound.setFullName(jsonStatsRound.optString(NAME));
                statsRound.setShortName(jsonStatsRound.optString(SHORT_NAME));
                statsRound.setNumber(jsonStatsRound.optInt(NUMBER));
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing round : " + stats);
            }
            return statsRound;
        }
    };

    /**
     * Parses one team with its id, names, code, pool, ladder position, optional stats details and
     * optional conference. Ladders, conference divisions and team stats overall all use it, so a
     * change here affects all three.
     */
    private static final Func1<String, StatsSportCoTeam> PARSE_TEAM_WITH_LADDER = new Func1<String, StatsSportCoTeam>() {
        @Override
        public StatsSportCoTeam call(String stats) {
            StatsSportCoTeam team = new StatsSportCoTeam();
            try {
                JSONObject jsonObject = new JSONObject(stats);
                team.setId(jsonObject.optInt(ID));
                team.setFullName(jsonObject.optString(NAME));
                team.setShortName(jsonObject.optString(SHORT_NAME));
                team.setCode(jsonObject.optString(CODE));
                team.setGroup(jsonObject.optString(POOL));
                team.setPosition(jsonObject.optInt(POSITION));
                JSONObject statsDetailJson = jsonObject.optJSONObject(STATS);
                if (statsDetailJson != null) {
                    StatsDetails statsDetails = PARSE_TEAM_LADDER.call(statsDetailJson.toString());
                    team.setStatsDetail(statsDetails);
                }
                JSONObject conferenceJson = jsonObject.optJSONObject(CONFERENCE);
                if (conferenceJson != null) {
                    team.setConference(getConference(conferenceJson));
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing team  " + stats);
            }
            return team;
        }
    };

    /**
     * Reads the team object of the first element of a player stats array. Any failure, including
     * an empty array, prints the stack trace and returns null.
     */
    public static Func1<String, StatsTeamSmall> PARSE_SHORT_TEAM_FROM_PLAYER_STATS = new Func1<String, StatsTeamSmall>() {
        @Override
        public StatsTeamSmall call(String json) {
            StatsTeamSmall sportCoTeam;
            try {
                JSONObject teamJson = new JSONArray(json).optJSONObject(0).optJSONObject(TEAM);
                sportCoTeam = parseSmallTeam(teamJson);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return sportCoTeam;
        }
    };

    /**
     * Returns a Func2 that combines a match schedule with a conferences document. Each division
     * team gets its upcoming matches from the schedule, its last five results from
     * teamstatsoverall, a favourite flag and a logo url. Teams are only filled in when
     * teamstatsoverall is present. Any exception is swallowed, and whatever was built is returned.
     */
    public static Func2<ArrayList<StatsMatch>, String, ArrayList<Conference>> parseConferencesAndLastFive(final Context context,
                                                                                                          final List<Integer> favoritesTeams, final String sportFlagCode) {
        return new Func2<ArrayList<StatsMatch>, String, ArrayList<Conference>>() {
            @Override
            public ArrayList<Conference> call(ArrayList<StatsMatch> matches, String jsonConferenceAndLastFive) {
                ArrayList<Conference> conferencesArrayList = null;
                try {
                    JSONObject jsonObject = new JSONObject(jsonConferenceAndLastFive);
                    JSONObject conferencesDivisionsJson = jsonObject.optJSONObject("allconferencesalldivisionsladder");
                    if (conferencesDivisionsJson != null) {
                        conferencesArrayList = PARSE_CONFERENCES_DIVISIONS.call(conferencesDivisionsJson.toString());
                    }
                    JSONArray teamStatsArray = jsonObject.optJSONArray("teamstatsoverall");
                    if (teamStatsArray != null) {
                        HashMap<Integer, StatsSportCoTeam> teamStats = PARSE_TEAM_STATS_OVERALL.call(teamStatsArray.toString());
                        for (int i = 0; i < conferencesArrayList.size(); i++) {
                            ArrayList<StatsDivision> statsDivisions = conferencesArrayList.get(i).getDivisions();
                            for (int j = 0; j < statsDivisions.size(); j++) {
                                ArrayList<StatsSportCoTeam> teamArrayList = statsDivisions.get(j).getTeams();
                                for (int k = 0; k < teamArrayList.size(); k++) {
                                    StatsSportCoTeam sportCoTeam = teamArrayList.get(k);
                                    //we set the next matches for every team.
                                    bindNext5Matches(sportCoTeam, matches);

                                    // Teams missing from team stats overall keep the last five
                                    // results parsed from their ladder stats.
                                    StatsSportCoTeam statTeam = teamStats.get(sportCoTeam.getId());
                                    if (statTeam != null) {
                                        sportCoTeam.getStatsDetail().setLast5Results(statTeam.getStatsDetail().getLast5Results());
                                    }
                                    sportCoTeam.setFavoriteTeam(favoritesTeams.contains(sportCoTeam.getId()));
                                    // The logo url is built by ImageHelper from the sport flag
                                    // code and the team id.
                                    sportCoTeam.setLogoUrl(ImageHelper.getTeamFlagImageUrl(context, sportFlagCode, sportCoTeam.getId()));
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
                return conferencesArrayList;
            }
        };
    }

    /**
     * Returns a Func1 that parses the ladder of the first conference under allconferencesladder.
     * When teamstatsoverall is present, it overwrites each team's last five results and sets the
     * favourite flag and logo url. Returns null when there is no ladder, and swallows any
     * exception, including the JsonParseException PARSE_LADDER can throw.
     */
    public static Func1<String, StatsLadder> parseLadderAndLastFive(final Context context, final List<Integer> favoritesTeams, final String sportFlagCode) {
        return new Func1<String, StatsLadder>() {
            @Override
            public StatsLadder call(String jsonLadderAndLastFive) {
                StatsLadder statsLadder = null;
                try {
                    JSONObject jsonObject = new JSONObject(jsonLadderAndLastFive);
                    JSONObject ladderObject = jsonObject.optJSONObject("allconferencesladder");
                    if (ladderObject != null) {
                        JSONArray conferences = ladderObject.optJSONArray("conferences");
                        if (conferences != null && conferences.length() > 0) {
                            JSONObject conference1 = conferences.optJSONObject(0);
                            statsLadder = PARSE_LADDER.call(conference1.toString());
                        }
                    }
                    JSONArray teamStatsArray = jsonObject.optJSONArray("teamstatsoverall");
                    if (teamStatsArray != null) {
                        HashMap<Integer, StatsSportCoTeam> teamStats = PARSE_TEAM_STATS_OVERALL.call(teamStatsArray.toString());
                        if (statsLadder != null) {
                            ArrayList<StatsSportCoTeam> teams = statsLadder.getTeams();
                            for (int i = 0; i < teams.size(); i++) {
                                StatsSportCoTeam sportCoTeam = teams.get(i);
                                StatsSportCoTeam statTeam = teamStats.get(sportCoTeam.getId());
                                if (statTeam != null) {
                                    sportCoTeam.getStatsDetail().setLast5Results(statTeam.getStatsDetail().getLast5Results());
                                }
                                sportCoTeam.setFavoriteTeam(favoritesTeams.contains(sportCoTeam.getId()));
                                sportCoTeam.setLogoUrl(ImageHelper.getTeamFlagImageUrl(context, sportFlagCode, sportCoTeam.getId()));
                            }
                        }

                    }
                } catch (Exception e) {
                }
                return statsLadder;
            }
        };
    }

    /**
     * Returns a Func1 that keeps only the first stat category of a player stats array. The title
     * comes from a string resource named fs_bbl_leaderboard_ plus the tag, so tag runs looks up
     * fs_bbl_leaderboard_runs. If no such resource exists, the title stays unset. Returns null
     * when there is no category or the first one has no players.
     */
    public static Func1<String, BBLLeaderboard> parseBBLLeaderBoard(@NonNull final Context context, @NonNull final String tag) {
        return new Func1<String, BBLLeaderboard>() {
            @Override
            public BBLLeaderboard call(String stats) {
                BBLLeaderboard leaderboard = new BBLLeaderboard();
                ArrayList<StatsPlayers> players = PARSE_PLAYERS_STATS.call(stats);
                if (!players.isEmpty() && players.get(0).getStatsPlayers() != null && !players.get(0).getStatsPlayers().isEmpty()) {
                    leaderboard.setStatsPlayers(players.get(0));
                    int resId = context.getResources().getIdentifier("fs_bbl_leaderboard_" + tag, "string", context.getPackageName());
                    if (resId > 0) {
                        leaderboard.setTitle(context.getString(resId));
                    }
                    return leaderboard;
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Returns a Func1 that builds listed match-centre data: an optional scoring summary, breakdown
     * events and the scoreboard. When the match's competition is flagged as American, team_B is
     * read as team A and team_A as team B, and event scores are swapped to match. A missing team
     * object or player array ends parsing early. A missing scoreboard or bad JSON throws
     * IllegalStateException.
     */
    public static Func1<String, MatchCenterListedData> parseListedData(final boolean fillSummary, final StatsSportCoMatch statsSportCoMatch) {
        return new Func1<String, MatchCenterListedData>() {
            @Override
            public MatchCenterListedData call(String breakdownsAndTeamsStats) {
                MatchCenterListedData listData = new MatchCenterListedData();
                int seriesId = 0;
                boolean isAmerican = false;
                if (statsSportCoMatch != null) {
                    seriesId = statsSportCoMatch.getRound().getSeries().getId();
                    // Needs the match round's series and sport to be set, since the competition is
                    // looked up through the series id.
                    isAmerican = statsSportCoMatch.getRound().getSport().getCompetitionBySeriesId(seriesId).isAmericanSport();
                }
                try {
                    JSONObject matchBreakdownsAndTeamsStats = new JSONObject(breakdownsAndTeamsStats);
                    JSONObject playerStatsJson = matchBreakdownsAndTeamsStats.optJSONObject(PLAYERSTATS);
                    if (playerStatsJson != null) {
                        JSONObject teamA;
                        JSONObject teamB;
                        if (isAmerican) {
                            teamA = playerStatsJson.optJSONObject(TEAM_B);
                            teamB = playerStatsJson.optJSONObject(TEAM_A);
                        } else {
                            teamA = playerStatsJson.optJSONObject(TEAM_A);
                            teamB = playerStatsJson.optJSONObject(TEAM_B);
                        }
                        if (teamA != null && teamB != null) {
                            JSONArray playersTeamA = teamA.optJSONArray(PLAYERS);
                            JSONArray playersTeamB = teamB.optJSONArray(PLAYERS);
                            if (playersTeamA != null && playersTeamB != null) {
                                if (fillSummary) {
                                    HashMap<String, MatchCenterSummaryStat> summaryStatsMap = getNflSummaryStats();
                                    fillStatsForTeam(summaryStatsMap, playersTeamA, playersTeamB);
                                    for (MatchCenterSummaryStat summaryStat : summaryStatsMap.values()) {
                                        listData.addSummaryStats(summaryStat);
                                    }
                                }
                            } else {
                                Log.e(TAG, "PLAYERS of teamA or teamB are missing in the json of nfl match : " + breakdownsAndTeamsStats);
                                return listData;
                            }
                        } else {
                            Log.e(TAG, "TEAM_A of TEAM_B missing in the json of nfl match : " + breakdownsAndTeamsStats);
                            return listData;
                        }
                    } else {
                        // Without playerstats only the summary is skipped; breakdowns and
                        // scoreboard are still parsed below.
                        Log.e(TAG, "playerstats missing in the json of nfl match : " + breakdownsAndTeamsStats);
                    }

                    ArrayList<MatchEvent> events = new ArrayList<>();
                    JSONObject breakdownJson = matchBreakdownsAndTeamsStats.optJSONObject(BREAKDOWN);
                    JSONArray eventsJson = null;
                    if (breakdownJson != null)
                        eventsJson = breakdownJson.optJSONArray(EVENTS);
                    if (eventsJson != null) {
                        events = parseMatchSportCoEvents(eventsJson, isAmerican);
                    }
                    // parseMatchSportCoEvents returns events in reverse array order, so reversing
                    // again restores the feed's order.
                    Collections.reverse(events);
                    listData.setBreakdowns(events);
                    JSONObject scoreboard = matchBreakdownsAndTeamsStats.getJSONObject(SCOREBOARD);
                    // No details node is passed, so the scoreboard's weather stays unset.
                    listData.setScoreboard(parseScoreboardDetails(scoreboard, null));
                } catch (JSONException e) {
                    throw new IllegalStateException("Fail to parse nfl chaining");
                }
                return listData;
            }
        };
    }

    /**
     * Returns a Func1 that parses one match object for a sport given by the caller instead of
     * reading it from the JSON. Any exception prints its stack trace and yields null.
     */
    public static Func1<String, StatsMatch> parseMatch(final String sport) {
        return new Func1<String, StatsMatch>() {
            @Override
            public StatsMatch call(String stats) {
                StatsMatch match;
                try {
                    JSONObject jsonObject = new JSONObject(stats);
                    match = parseMatch(jsonObject, sport);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return match;
            }
        };
    }

    /**
     * Picks the model type from the sport string, ignoring case, and fills it. Team sports share
     * parseMatchSportCo. Baseball also uses period_name as match time, and AFL adds goals and
     * behinds per team. Tennis, motorsport, golf and cricket use their own helpers. An unknown
     * sport is logged and returns null.
     */
    private static StatsMatch parseMatch(JSONObject object, String sport) {
        StatsMatch match = null;
        // sport must not be null. The switch lowercases it, so Football and FOOTBALL both reach
        // the football case.
        switch (sport.toLowerCase()) {
            case FOOTBALL:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case RUGBY:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case NETBALL:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case NRL:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case BASKETBALL:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case ICEHOCKEY:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case NFL:
                match = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                break;
            case BASEBALL:
                StatsSportCoMatch baseBallMatch = parseMatchSportCo(object, sport, (StatsSportCoMatch) getMatchInfos(new StatsSportCoMatch(), object));
                // Overrides the match_time set by parseMatchSportCo with the period name.
                baseBallMatch.setMatchTime(object.optString(PERIOD_NAME));
                match = baseBallMatch;
                break;
            case AFL:
                // getMatchInfos returns the object it receives, so statsMatchAFL and match refer
                // to one object, and goals and behinds land on the returned match.
                StatsSportCoMatchAFL statsMatchAFL = (StatsSportCoMatchAFL) getMatchInfos(new StatsSportCoMatchAFL(), object);
                match = parseMatchSportCo(object, sport, statsMatchAFL);
                if (match != null) {
                    JSONObject jsonTeamA = object.optJSONObject(TEAM_A);
                    if (jsonTeamA != null) {
                        statsMatchAFL.setGoalsTeamA(jsonTeamA.optInt(GOALS));
                        statsMatchAFL.setBehindsTeamA(jsonTeamA.optInt(BEHINDS));
                    }
                    JSONObject jsonTeamB = object.optJSONObject(TEAM_B);
                    if (jsonTeamB != null) {
                        statsMatchAFL.setGoalsTeamB(jsonTeamB.optInt(GOALS));
                        statsMatchAFL.setBehindsTeamB(jsonTeamB.optInt(BEHINDS));
                    }
                }
                break;
            case TENNIS:
                StatsTennisMatch tennisMatch = (StatsTennisMatch) getMatchInfos(new StatsTennisMatch(), object);
                if (tennisMatch != null) {
                    JSONObject jsonTeamA = object.optJSONObject(TEAM_A);
                    if (jsonTeamA != null) {
                        tennisMatch.setTeamA(getTeamTennis(jsonTeamA));
                        tennisMatch.setSetsTeamA(getSetsTennis(jsonTeamA));
                    }
                    JSONObject jsonTeamB = object.optJSONObject(TEAM_B);
                    if (jsonTeamB != null) {
                        tennisMatch.setTeamB(getTeamTennis(jsonTeamB));
                        tennisMatch.setSetsTeamB(getSetsTennis(jsonTeamB));
                    }
                    // Discipline and division are stored on the round, not on the match itself.
                    tennisMatch.getRound().setDiscipline(object.optString(DISCIPLINE));
                    tennisMatch.getRound().setDivision(object.optString(DIVISION));
                    match = tennisMatch;
                }
                break;
            case MOTORSPORT:
            // Both motorsport keys share the event-race helper, which reads laps, distance and the
            // leading racer. The motor key below uses the track helper instead.
            case MOTORSPORT_EVENT:
                StatsMotorsportRace motorEventRace = (StatsMotorsportRace) getMatchInfos(new StatsMotorsportRace(), object);
                if (motorEventRace != null) {
                    match = getMotorEventRaceInfos(motorEventRace, object);
                }
                break;
            case MOTOR:
                StatsMotorsportRace motorRace = (StatsMotorsportRace) getMatchInfos(new StatsMotorsportRace(), object);
                if (motorRace != null) {
                    match = getMotorRaceInfos(motorRace, object);
                }
                break;
            case GOLF:
                StatsGolfTour statsGolfTour = (StatsGolfTour) getMatchInfos(new StatsGolfTour(), object);
                if (statsGolfTour != null) {
                    match = getGolfTourInfos(statsGolfTour, object);
                }
                break;
            case CRICKET:
                StatsCricketMatch cricketMatch = (StatsCricketMatch) getMatchInfos(new StatsCricketMatch(), object);
                if (cricketMatch != null) {
                    match = getCricketMatchInfos(cricketMatch, object);
                }
                break;
            default:
                Log.e(TAG, "Unhandled sport : " + sport);
                break;
        }
        return match;
    }

    /**
     * Fills team identities, scores and match_time for any team sport. A missing team object
     * leaves that side and its score untouched.
     */
    private static StatsSportCoMatch parseMatchSportCo(JSONObject object, String sport, StatsSportCoMatch match) {
        if (match != null) {
            match.setSportName(sport.toLowerCase());
            JSONObject jsonTeamA = object.optJSONObject(TEAM_A);
            if (jsonTeamA != null) {
                match.setSportCoTeamA(getTeamSportCo(jsonTeamA));
                match.setScoreTeamA(jsonTeamA.optInt(SCORE));
            }
            JSONObject jsonTeamB = object.optJSONObject(TEAM_B);
            if (jsonTeamB != null) {
                match.setSportCoTeamB(getTeamSportCo(jsonTeamB));
                match.setScoreTeamB(jsonTeamB.optInt(SCORE));
            }
            match.setMatchTime(object.optString(MATCH_TIME));
        }
        return match;
    }

    /**
     * Fills fields shared by every sport and returns the same object it was given. The round's
     * sport name and series are only set when a round object exists.
     */
    private static StatsMatch getMatchInfos(StatsMatch match, JSONObject object) {
        match.setMatchStatus(object.optString(MATCH_STATUS));

        String matchId = object.optString(MATCH_ID);
        // A JSON null match_id arrives as the text null and is skipped, leaving the id unset. An
        // absent key gives an empty string, which is stored.
        if (matchId != null && !"null".equals(matchId)) {
            match.setMatchId(object.optString(MATCH_ID));
        }

        match.setFixtureId(object.optInt(FIXTURE_ID));
        if (object.has(MATCH_DATE_TIME)) {
            match.setMatchDateTime(object.optString(MATCH_DATE_TIME));
        }

        try {
            if (object.has(MATCH_START_DATE)) {
                String matchDate = object.optString(MATCH_START_DATE);
                if (matchDate != null && !matchDate.equals("null")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_SOURCE_ARTICLE_TEXT, Locale.ENGLISH);
                    match.setStartDate(simpleDateFormat.parse(matchDate));
                } else {
                    // A JSON null start date is replaced by the current time, so such matches sort
                    // as if they start now. An absent key leaves the date unset.
                    match.setStartDate(Calendar.getInstance().getTime());
                }
            }
        } catch (ParseException ignore) {
            // An unparseable date is only logged, and the start date stays unset.
            Log.e("STATS", "parse error when parsing date");
        }
        JSONObject jsonVenue = object.optJSONObject(VENUE);
        if (jsonVenue != null) {
            match.setVenue(getVenue(jsonVenue));
        }
        JSONObject roundJson = object.optJSONObject(ROUND);
        if (roundJson != null) {
            match.setRound(getRound(roundJson));
        }
        if (match.getRound() != null) {
            match.getRound().setSportName(object.optString(SPORT));
            JSONObject jsonSeries = object.optJSONObject(SERIES);
            if (jsonSeries != null && match.getRound() != null) {
                match.getRound().setSeries(getSeries(jsonSeries));
            }
        }
        // optBoolean gives false when is_bye is absent, so a match is not a bye unless it is
        // flagged.
        match.setIsBye(object.optBoolean(IS_BYE));
        return match;
    }

    private static Venue getVenue(JSONObject venue) {
        Venue venueObject = new Venue();
        venueObject.setId(venue.optInt(ID));
        venueObject.setCity(venue.optString(CITY));
        venueObject.setName(venue.optString(NAME));
        return venueObject;
    }

    private static StatsRound getRound(JSONObject round) {
        StatsRound statsRound = new StatsRound();
        statsRound.setNumber(round.optInt(NUMBER));
        statsRound.setName(round.optString(NAME));
        statsRound.setShortName(round.optString(SHORT_NAME));
        return statsRound;
    }

    private static Series getSeries(JSONObject series) {
        Series seriesObject = new Series();
        seriesObject.setId(series.optInt(ID));
        seriesObject.setName(series.optString(NAME));
        seriesObject.setShortName(series.optString(SHORT_NAME));
        seriesObject.setCategory(series.optString(CATEGORY));
        seriesObject.setCode(series.optString(CODE));
        return seriesObject;
    }

    /**
     * Needs a non-null object. isNull is true both for an absent short_name and for JSON null, so
     * either case gives a dash.
     */
    private static StatsPlayer getPlayer(JSONObject playerJSON) {
        StatsPlayer player = new StatsPlayer();
        player.setId(playerJSON.optInt(ID));
        player.setSurname(playerJSON.optString(SURNAME));
        player.setNationality(playerJSON.optString(NATIONALITY));
        player.setScore(playerJSON.optString(SCORE));
        player.setLead(playerJSON.optString(LEAD));
        player.setFullName(playerJSON.optString(FULL_NAME));
        if (playerJSON.isNull(SHORT_NAME)) {
            player.setShortName(DASH);
        } else {
            player.setShortName(playerJSON.optString(SHORT_NAME));
        }
        return player;
    }

    private static StatsSportCoTeam getTeamSportCo(JSONObject team) {
        StatsSportCoTeam teamObject = new StatsSportCoTeam();
        teamObject.setId(team.optInt(ID));
        teamObject.setFullName(team.optString(NAME));
        teamObject.setShortName(team.optString(SHORT_NAME));
        teamObject.setCode(team.optString(CODE));
        return teamObject;
    }

    private static StatsTennisTeam getTeamTennis(JSONObject team) {
        StatsTennisTeam teamTennis = new StatsTennisTeam();
        // A side counts as won only when result is exactly Win.
        teamTennis.setWon(team.optString(RESULT).equals(WIN));
        teamTennis.setSeed(team.optString(SEED));
        JSONObject jsonPlayer1 = team.optJSONObject(PLAYER_1);
        if (jsonPlayer1 != null) {
            teamTennis.setPlayer1(getPlayer(jsonPlayer1));
        }
        JSONObject jsonPlayer2 = team.optJSONObject(PLAYER_2);
        if (jsonPlayer2 != null) {
            StatsPlayer player2 = getPlayer(jsonPlayer2);
            if (player2 != null) {
                teamTennis.setPlayer2(player2);
            }
        }
        return teamTennis;
    }

    /**
     * Collects up to five sets in set order, skipping set objects that are missing or have no
     * games value. Sets 1 to 3 present therefore give a list of three.
     */
    private static ArrayList<StatsTennisSet> getSetsTennis(JSONObject team) {
        ArrayList<StatsTennisSet> sets = new ArrayList<>();
        JSONObject jsonSet1 = team.optJSONObject(SET_1);
        if (jsonSet1 != null) {
            StatsTennisSet set1 = getSetTennis(jsonSet1);
            if (set1 != null) {
                sets.add(set1);
            }
        }
        JSONObject jsonSet2 = team.optJSONObject(SET_2);
        if (jsonSet2 != null) {
            StatsTennisSet set2 = getSetTennis(jsonSet2);
            if (set2 != null) {
                sets.add(set2);
            }
        }
        JSONObject jsonSet3 = team.optJSONObject(SET_3);
        if (jsonSet3 != null) {
            StatsTennisSet set3 = getSetTennis(jsonSet3);
            if (set3 != null) {
                sets.add(set3);
            }
        }
        JSONObject jsonSet4 = team.optJSONObject(SET_4);
        if (jsonSet4 != null) {
            StatsTennisSet set4 = getSetTennis(jsonSet4);
            if (set4 != null) {
                sets.add(set4);
            }
        }
        JSONObject jsonSet5 = team.optJSONObject(SET_5);
        if (jsonSet5 != null) {
            StatsTennisSet set5 = getSetTennis(jsonSet5);
            if (set5 != null) {
                sets.add(set5);
            }
        }
        return sets;
    }

    private static StatsTennisSet getSetTennis(JSONObject setJson) {
        StatsTennisSet setTennis = new StatsTennisSet();
        // isNull is true for a missing games key as well as for JSON null, so both drop the set.
        if (setJson.isNull(GAMES)) {
            return null;
        }
        setTennis.setScore(setJson.optInt(GAMES));//the games score is equals to the set score.
        setTennis.setTieBreakPoints(setJson.optInt(TIE_BREAK_POINTS));
        return setTennis;
    }

    private static StatsMotorsportTrack getMotorsportTrack(JSONObject trackJson) {
        StatsMotorsportTrack track = new StatsMotorsportTrack();
        track.setId(trackJson.optInt(ID));
        track.setName(trackJson.optString(NAME));
        track.setCode(trackJson.optString(CODE));
        track.setLocation(trackJson.optString(LOCATION));
        track.setCountry(trackJson.optString(COUNTRY));
        track.setState(trackJson.optString(STATE));
        track.setShortName(trackJson.optString(SHORT_NAME));
        return track;
    }

    /**
     * Reads discipline onto the match's round, so the round must exist. An absent meeting gives an
     * empty meeting id, and the racers list holds only the leading player.
     */
    private static StatsMotorsportRace getMotorEventRaceInfos(StatsMotorsportRace match, JSONObject jsonObject) {
        match.getRound().setDiscipline(jsonObject.optString(DISCIPLINE));
        match.setDistance(jsonObject.optString(DISTANCE));
        match.setLaps(jsonObject.optInt(LAPS));
        match.setTrackLength(jsonObject.optString(TRACK_LENGTH));
        JSONObject jsonMeeting = jsonObject.optJSONObject(MEETING);
        String meetingId = "";
        if (jsonMeeting != null) {
            meetingId = jsonMeeting.optString(ID);
        }
        match.setMeetingId(meetingId);
        match.setRaceMatchId(jsonObject.optString(RACE_MATCH_ID));
        ArrayList<StatsPlayer> players = new ArrayList<>();
        // getPlayer reads its argument without a null check, so leading_player must be present.
        players.add(getPlayer(jsonObject.optJSONObject(LEADING_PLAYER)));
        match.setRacers(players);
        return match;
    }

    private static StatsMotorsportRace getMotorRaceInfos(StatsMotorsportRace match, JSONObject jsonObject) {
        // getMotorsportTrack reads its argument without a null check, so the motor sport key needs
        // a track object.
        match.setTrack(getMotorsportTrack(jsonObject.optJSONObject(TRACK)));
        JSONObject jsonMeeting = jsonObject.optJSONObject(MEETING);
        String meetingId = "";
        if (jsonMeeting != null) {
            meetingId = jsonMeeting.optString(ID);
        }
        match.setMeetingId(meetingId);
        match.setRaceMatchId(jsonObject.optString(RACE_MATCH_ID));
        return match;
    }

    /**
     * Uses the current_round object as the tour's current round. When the match has a round, it
     * also overwrites that round's names and number. Without current_round, an empty
     * StatsGolfRound is set and the error is logged.
     */
    private static StatsGolfTour getGolfTourInfos(StatsGolfTour match, JSONObject jsonObject) {
        // getPlayer needs leading_player, so every golf tour object must have one.
        match.setLeadingPlayer(getPlayer(jsonObject.optJSONObject(LEADING_PLAYER)));
        StatsGolfRound round = new StatsGolfRound();
        JSONObject jsonCurrentRound = jsonObject.optJSONObject(CURRENT_ROUND);
        if (jsonCurrentRound == null) {
            Log.e(TAG, "Error while parsing golf tour, no current round : " + jsonObject);
        } else {
            round.setName(jsonCurrentRound.optString(NAME));
            round.setStatus(jsonCurrentRound.optString(STATUS));
            round.setNumber(jsonCurrentRound.optInt(NUMBER));
            round.setShortName(jsonCurrentRound.optString(SHORT_NAME));
            //In golf the 'current round' will be used as the Module round
            if (match.getRound() != null) {
                match.getRound().setFullName(round.getName());
                match.getRound().setNumber(round.getNumber());
                match.getRound().setShortName(round.getShortName());
                match.getRound().setName(round.getName());
            }
        }
        match.setCurrentRound(round);
        return match;
    }

    /**
     * getCricketTeam reads from its argument without a null check, so both team objects are
     * required.
     */
    private static StatsCricketMatch getCricketMatchInfos(StatsCricketMatch match, JSONObject jsonObject) {
        match.setScoreSummary(jsonObject.optString(SCORE_SUMMARY));
        match.setMatchType(jsonObject.optString(MATCH_TYPE));
        match.setTeamA(getCricketTeam(jsonObject.optJSONObject(TEAM_A)));
        match.setTeamB(getCricketTeam(jsonObject.optJSONObject(TEAM_B)));
        match.setInternalMatchId(jsonObject.optString(INTERNAL_MATCH_ID));
        return match;
    }

    private static StatsCricketTeam getCricketTeam(JSONObject jsonObject) {
        StatsCricketTeam team = new StatsCricketTeam();
        team.setId(jsonObject.optInt(ID));
        team.setFullName(jsonObject.optString(NAME));
        team.setShortName(jsonObject.optString(NAME));
        team.setCode(jsonObject.optString(CODE));
        team.setShortName(jsonObject.optString(SHORT_NAME));
        team.setCompetitionTablePosition(jsonObject.optString(COMPETITION_TABLE_POSITION));
        JSONObject firstInningsJson = jsonObject.optJSONObject(FIRST_INNINGS);
        // getCricketInning never returns null, so the team has both innings set even when the feed
        // lacks them.
        team.setFirstInning(getCricketInning(firstInningsJson));
        JSONObject secondInningsJson = jsonObject.optJSONObject(SECOND_INNINGS);
        team.setSecondInning(getCricketInning(secondInningsJson));
        return team;
    }

    private static StatsCricketInning getCricketInning(JSONObject jsonObject) {
        StatsCricketInning statsCricketInning = new StatsCricketInning();
        if (jsonObject == null) {
            return statsCricketInning;
        }
        // optDouble gives NaN when overs is absent, unlike the int fields, which default to 0.
        statsCricketInning.setOvers(jsonObject.optDouble(OVERS));
        statsCricketInning.setRuns(jsonObject.optInt(RUNS));
        statsCricketInning.setWickets(jsonObject.optInt(WICKETS));
        statsCricketInning.setIsAllOut(jsonObject.optBoolean(IS_ALL_OUT));
        statsCricketInning.setIsCurrent(jsonObject.optBoolean(IS_CURRENT));
        statsCricketInning.setIsDeclared(jsonObject.optBoolean(IS_DECLARED));
        return statsCricketInning;
    }

    /**
     * Returns a Func1 that pairs each match id with a drawable resource for its first channel,
     * found by the name ic_channel_number_ plus the channel id; channel 7 looks up
     * ic_channel_number_7. Entries with no channel data, a non-positive id or no matching drawable
     * are skipped. A parse error returns the pairs found so far.
     */
    public static Func1<String, ArrayList<Pair<String, Integer>>>
    getMatchTvProgrammePairs(@NonNull final Context context) {
        return new Func1<String, ArrayList<Pair<String, Integer>>>() {
            @Override
            public ArrayList<Pair<String, Integer>> call(String s) {
                ArrayList<Pair<String, Integer>> pairs = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectChannel = jsonArray.optJSONObject(i);
                        if (jsonObjectChannel != null) {
                            String statsMatchId = jsonObjectChannel.optString(MATCH_ID);
                            JSONArray jsonArrayChannelData = jsonObjectChannel.optJSONArray(CHANNEL_DATA);
                            if (jsonArrayChannelData != null && jsonArrayChannelData.length() > 0) {
                                int channelId = jsonArrayChannelData.optJSONObject(0).optInt(CHANNEL_ID, -1);
                                if (channelId > 0) {
                                    int channelRId = context.getResources().getIdentifier("ic_channel_number_" + channelId, "drawable", context.getPackageName());
                                    if (channelRId > 0) {
                                        pairs.add(new Pair<>(statsMatchId, channelRId));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ignore) {

                }
                return pairs;
            }
        };
    }

    /**
     * Copies id, name, short name and code, each defaulting through the opt accessors when absent.
     */
    private static Conference getConference(JSONObject jsonObject) {
        Conference conference = new Conference();
        conference.setId(jsonObject.optInt(ID));
        conference.setFullName(jsonObject.optString(NAME));
        conference.setShortName(jsonObject.optString(SHORT_NAME));
        conference.setCode(jsonObject.optString(CODE));
        return conference;
    }

    /**
     * Returns a Func1 that sets each match's Sport, then orders the list in three passes: by start
     * date, by editorial section order, and grouped by sport. Later passes keep the existing order
     * within each group, so start-date order survives inside sections and sports. The input list
     * is cleared and reused as the output.
     */
    public static Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>> sortMatches(final Context context) {
        return new Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>>() {
            @Override
            public ArrayList<StatsMatch> call(ArrayList<StatsMatch> statsMatches) {
                HashMap<String, Sport> sportHashMap = SportsManager.getSportsMapByCode(context);
                for (StatsMatch match : statsMatches) {
                    // Every match needs a round whose sport name, once lowercased, is a key of the
                    // sports map; an unknown name sets a null sport, and later steps read its
                    // config id.
                    match.getRound().setSport(sportHashMap.get(match.getRound().getSportName().toLowerCase()));
                }
                //we order the matches by start date

                Collections.sort(statsMatches, new Comparator<StatsMatch>() {
                    @Override
                    public int compare(StatsMatch lhs, StatsMatch rhs) {
                        // Ascending by start time; equal times compare as 0, and Collections.sort
                        // keeps their relative order.
                        long left = lhs.getStartDate().getTime();
                        long right = rhs.getStartDate().getTime();
                        if (left > right) {
                            return 1;
                        }
                        if (left < right) {
                            return -1;
                        }
                        return 0;
                    }
                });
                ArrayList<EditorialScreen> editorialSection = PreferencesManager.getSection(context);
                ArrayList<StatsMatch> matches = new ArrayList<>();
                // A match joins the first section that claims it: a sport section with the same
                // config id, or a competition section whose competition belongs to the match's
                // sport. Removing it from statsMatches keeps later sections from claiming it
                // again.
                for (EditorialScreen editorialScreen : editorialSection) {
                    ArrayList<StatsMatch> toRemove = new ArrayList<>();
                    for (StatsMatch match : statsMatches) {
                        //the matches are grouped following the order of the editorial sections
                        if (editorialScreen.getType().equals("sport") && editorialScreen.getConfigId() == match.getRound().getSport().getConfigId()) {//if we match a sport
                            toRemove.add(match);
                        } else if (editorialScreen.getType().equals("competition") && match.getRound().getSport().getCompetitionByConfigId(editorialScreen.getConfigId()) != null) {//If we match a competition
                            toRemove.add(match);
                        }
                    }
                    matches.addAll(toRemove);
                    // removeAll runs after the inner loop, because removing from the list while
                    // the for-each walks it would throw ConcurrentModificationException.
                    statsMatches.removeAll(toRemove);
                }
                //The remaining matches are added at the end.
                matches.addAll(statsMatches);
                //We group the matches by sport so that the matches of a sport are displayed sequentially
                statsMatches.clear();
                // Sport ids already seen, kept as a comma-delimited string. The leading comma
                // makes the check exact: with ,12, seen, sport 2 searches for ,2, and does not
                // match.
                String sportsIds = ",";
                for (StatsMatch match : matches) {
                    String sportId = match.getRound().getSport().getConfigId() + ",";
                    if (!sportsIds.contains("," + sportId)) {
                        // All matches of a sport are pulled in at its first appearance, keeping
                        // their relative order, so sports A, B, A become A, A, B.
                        for (StatsMatch sameSportMatch : matches) {
                            if (match.getRound().getSport().getConfigId() == sameSportMatch.getRound().getSport().getConfigId()) {
                                statsMatches.add(sameSportMatch);
                            }
                        }
                    }
                    // Appended even when already present; the repeat does not change the contains
                    // check.
                    sportsIds += sportId;
                }
                return statsMatches;
            }
        };
    }

    /**
     * Returns a Func1 that sets each match's Sport from the sports map by lowercase sport name. A
     * null list becomes an empty list.
     */
    public static Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>> setSportToMatches(final Context context) {
        return new Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>>() {
            @Override
            public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches) {
                if (matches == null) return new ArrayList<>();
                HashMap<String, Sport> sportHashMap = SportsManager.getSportsMapByCode(context);
                for (StatsMatch match : matches) {
                    match.getRound().setSport(sportHashMap.get(match.getRound().getSportName().toLowerCase()));
                }
                return matches;
            }
        };
    }

    /**
     * Single-match form of setSportToMatches; a null match is passed on as null.
     */
    public static Func1<StatsMatch, StatsMatch> setSportToMatch(final Context context) {
        return new Func1<StatsMatch, StatsMatch>() {
            @Override
            public StatsMatch call(StatsMatch match) {
                if (match == null) return null;
                HashMap<String, Sport> sportHashMap = SportsManager.getSportsMapByCode(context);
                match.getRound().setSport(sportHashMap.get(match.getRound().getSportName().toLowerCase()));
                return match;
            }
        };
    }

    /**
     * Returns a Func1 that parses an array of per-period scoreboards. Scores go on each period.
     * Team codes and ids are written to the shared scoreboards object for every period, so the
     * last period's values remain. For American competitions team_B is treated as team A
     * throughout. A missing required key stops parsing and returns the periods added so far.
     */
    public static Func1<String, MatchCenterPeriodScoreboards> parsePeriodScoreboards(final StatsSportCoMatch statsSportCoMatch) {
        return new Func1<String, MatchCenterPeriodScoreboards>() {
            @Override
            public MatchCenterPeriodScoreboards call(String json) {
                MatchCenterPeriodScoreboards scoreboards = new MatchCenterPeriodScoreboards();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // The match's round needs its series and sport set, since the American flag is
                    // looked up through them.
                    int seriesId = statsSportCoMatch.getRound().getSeries().getId();
                    boolean isAmerican = statsSportCoMatch.getRound().getSport().getCompetitionBySeriesId(seriesId).isAmericanSport();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonScoreboard = jsonArray.getJSONObject(i);
                        MatchCenterPeriod matchCenterPeriod = new MatchCenterPeriod();
                        JSONObject jsonPeriod = jsonScoreboard.getJSONObject(PERIOD);
                        matchCenterPeriod.setName(jsonPeriod.getString(NAME));
                        matchCenterPeriod.setShortName(jsonPeriod.getString(SHORT_NAME));
                        matchCenterPeriod.setNumber(jsonPeriod.getInt(NUMBER));

                        JSONObject jsonTeamA = jsonScoreboard.getJSONObject(TEAM_A);
                        int teamAPoints = jsonTeamA.getInt(POINTS);
                        JSONObject jsonTeamB = jsonScoreboard.getJSONObject(TEAM_B);
                        int teamBPoints = jsonTeamB.getInt(POINTS);

                        String teamACode = jsonTeamA.getString(CODE);
                        String teamBCode = jsonTeamB.getString(CODE);

                        int teamAId = jsonTeamA.getInt(ID);
                        int teamBId = jsonTeamB.getInt(ID);

                        if (isAmerican) {
                            matchCenterPeriod.setScoreTeamA(teamBPoints);
                            matchCenterPeriod.setScoreTeamB(teamAPoints);

                            scoreboards.setTeamACode(teamBCode);
                            scoreboards.setTeamBCode(teamACode);

                            scoreboards.setTeamAId(teamBId);
                            scoreboards.setTeamBId(teamAId);
                        } else {
                            matchCenterPeriod.setScoreTeamA(teamAPoints);
                            matchCenterPeriod.setScoreTeamB(teamBPoints);

                            scoreboards.setTeamACode(teamACode);
                            scoreboards.setTeamBCode(teamBCode);

                            scoreboards.setTeamAId(teamAId);
                            scoreboards.setTeamBId(teamBId);
                        }

                        scoreboards.addPeriod(matchCenterPeriod);
                    }

                } catch (JSONException ignore) {
                    Log.e(TAG, "fail to parse period score board");
                }

                return scoreboards;
            }
        };
    }

    /**
     * For American competitions, swaps the scores and names of an already parsed scoreboard in
     * place. Nothing happens when either argument is null.
     */
    public static void setAmericanSportScoreboard(StatsSportCoMatch statsSportCoMatch, MatchSportCoScoreboard scoreboard) {
        if (statsSportCoMatch != null && scoreboard != null) {
            int seriesId = statsSportCoMatch.getRound().getSeries().getId();
            boolean isAmerican = statsSportCoMatch.getRound().getSport().getCompetitionBySeriesId(seriesId).isAmericanSport();
            if (isAmerican) {
                int temp = scoreboard.getTeamBScore();
                scoreboard.setTeamBScore(scoreboard.getTeamAScore());
                scoreboard.setTeamAScore(temp);
                String tempTeam = scoreboard.getTeamBName();
                scoreboard.setTeamBName(scoreboard.getTeamAName());
                scoreboard.setTeamAName(tempTeam);
            }
        }
    }

    /**
     * Returns a Func1 that groups matches by round, in order of first appearance, into a feed
     * created with true. Rounds are compared with equals, so grouping depends on how StatsRound
     * defines equality.
     */
    public static Func1<ArrayList<StatsMatch>, StatsMatchesFeed> setDayMatchesAdditionalInfos() {
        return new Func1<ArrayList<StatsMatch>, StatsMatchesFeed>() {
            @Override
            public StatsMatchesFeed call(ArrayList<StatsMatch> matches) {

                ArrayList<StatsMatchesByRound> rounds = new ArrayList<>();
                for (StatsMatch match : matches) {
                    boolean isExist = false;
                    for (StatsMatchesByRound round : rounds) {
                        if (round.getRound().equals(match.getRound())) {
                            round.addMatch(match);
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        StatsMatchesByRound round = new StatsMatchesByRound();
                        round.setRound(match.getRound());
                        round.addMatch(match);
                        rounds.add(round);
                    }
                }

                StatsMatchesFeed matchesFeed = new StatsMatchesFeed(true);
                for (int i = 0; i < rounds.size(); i++) {
                    StatsMatchesByRound round = rounds.get(i);
                    matchesFeed.addRoundContents(round.getMatches(), round.getRound());
                }
                return matchesFeed;
            }
        };
    }

    /**
     * Returns a Func1 that groups matches by their formatted date text, in order of first
     * appearance, into a feed created with false. Matches of one day join a single group even when
     * not adjacent: dates A, B, A give group A with two matches and group B with one.
     */
    public static Func1<ArrayList<StatsMatch>, StatsMatchesFeed> setRoundMatchesAdditionalInfos() {
        return new Func1<ArrayList<StatsMatch>, StatsMatchesFeed>() {
            @Override
            public StatsMatchesFeed call(ArrayList<StatsMatch> matches) {

                ArrayList<StatsMatchesByDay> days = new ArrayList<>();
                for (StatsMatch match : matches) {
                    boolean isExist = false;
                    for (StatsMatchesByDay day : days) {
                        if (day.getDate().equals(match.getFormatedDate())) {
                            day.addMatch(match);
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        StatsMatchesByDay day = new StatsMatchesByDay();
                        day.setDate(match.getFormatedDate());
                        day.addMatch(match);
                        days.add(day);
                    }
                }

                StatsMatchesFeed matchesFeed = new StatsMatchesFeed(false);
                for (int i = 0; i < days.size(); i++) {
                    StatsMatchesByDay day = days.get(i);
                    matchesFeed.addDayContents(day.getMatches(), day.getDate());
                }
                return matchesFeed;
            }
        };
    }

    /**
     * Returns a Func1 that flags favourite teams in place. When filterSport has a config id other
     * than -1, only that sport is handled; otherwise every sport SportsManager lists is handled.
     */
    public static Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>> setFavoriteTeams(final Context context, final Sport filterSport) {
        return new Func1<ArrayList<StatsMatch>, ArrayList<StatsMatch>>() {
            @Override
            public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches) {
                if (filterSport != null && filterSport.getConfigId() != -1) {
                    setFavoriteTeamsBySport(context, filterSport, matches);
                } else {
                    for (Sport sport : SportsManager.getSports(context)) {
                        setFavoriteTeamsBySport(context, sport, matches);
                    }
                }
                return matches;
            }
        };
    }

    /**
     * Returns a Func1 that picks one competition's team map by id, or null when that id is absent.
     */
    public static Func1<HashMap<Integer, HashMap<Integer, Team>>, HashMap<Integer, Team>> filterSelectedCompetition(final int competitionId) {
        return new Func1<HashMap<Integer, HashMap<Integer, Team>>, HashMap<Integer, Team>>() {
            @Override
            public HashMap<Integer, Team> call(HashMap<Integer, HashMap<Integer, Team>> teams) {
                if (teams.containsKey(competitionId)) {
                    return teams.get(competitionId);
                }
                return null;
            }
        };
    }

    /**
     * Favourites are read per lowercased sport code from the user's subscription config. Only
     * StatsSportCoMatch instances of that sport are touched, and flags are only set to true here,
     * never cleared.
     */
    private static void setFavoriteTeamsBySport(Context context, Sport sport, ArrayList<StatsMatch> matches) {
        List<Integer> favoritesTeams = SubscriptionManager.getUserSubscriptionConfig(context).getFavoriteTeamsId(sport.getCode().toLowerCase());
        if (favoritesTeams != null) {
            for (StatsMatch match : matches) {
                if (match != null && match.getRound().getSport().getConfigId() == sport.getConfigId() && match instanceof StatsSportCoMatch) {
                    StatsSportCoMatch statsSportCoMatch = (StatsSportCoMatch) match;
                    if (favoritesTeams.contains(statsSportCoMatch.getTeamA().getId())) {
                        statsSportCoMatch.getTeamA().setFavoriteTeam(true);
                    }
                    if (favoritesTeams.contains(statsSportCoMatch.getTeamB().getId())) {
                        statsSportCoMatch.getTeamB().setFavoriteTeam(true);
                    }
                }
            }
        }
    }

    /**
     * Copies the id as text plus name, code and short name. A null object gives an empty
     * MatchTeam.
     */
    private static MatchTeam parseMatchTeam(JSONObject jsonTeam) {
        MatchTeam matchTeam = new MatchTeam();
        if (jsonTeam != null) {
            matchTeam.setId(jsonTeam.optString(ID));
            matchTeam.setName(jsonTeam.optString(NAME));
            matchTeam.setCode(jsonTeam.optString(CODE));
            matchTeam.setShortName(jsonTeam.optString(SHORT_NAME));
        }
        return matchTeam;
    }

    /**
     * Converts a team's stats object into a float Bundle keyed by lowercased stat name. It then
     * adds passes_completed, passes_completed_percentage and effective_kicks_percentage computed
     * from that bundle. Without a stats object the bundle is empty and no derived keys are added.
     */
    private static Bundle parseMatchTeamStats(JSONObject jsonTeamStats) {
        Bundle bundleStats = new Bundle();
        if (jsonTeamStats != null) {
            //We take the stats values if there is
            JSONObject jsonStats = jsonTeamStats.optJSONObject(STATS);
            if (jsonStats != null) {
                Iterator<String> iterator = jsonStats.keys();
                while (iterator.hasNext()) {
                    String statSportCoName = iterator.next();
                    // Values are read with optInt, so 3.7 becomes 3 and values it cannot convert
                    // become 0, before widening to float.
                    float statValue = jsonStats.optInt(statSportCoName, 0);
                    bundleStats.putFloat(statSportCoName.toLowerCase(), statValue);
                }

                bundleStats.putFloat("passes_completed", createPassesCompleted(bundleStats));
                bundleStats.putFloat("passes_completed_percentage", createPassesCompletedPercentage(bundleStats));
                bundleStats.putFloat("effective_kicks_percentage", createKickingEfficiencyPercentage(bundleStats));
                if (bundleStats.containsKey(COMPLETION_RATE)) {
                    // 28 complete of 35 total sets gives 80. This is only computed when the feed
                    // already sent completion_rate.
                    float percentage = bundleStats.getFloat(COMPLETE_SETS) / bundleStats.getFloat(TOTAL_SETS) * 100;
                    bundleStats.putFloat(COMPLETION_RATE, percentage);
                }
            }
        }
        return bundleStats;
    }

    /**
     * Builds one MatchSportCoPlayerStats for each player that has a stats object, with a float
     * Bundle of every stat plus derived pass figures. The codes list is shared across the whole
     * team, so repeated position codes get numbered.
     */
    private static ArrayList<MatchSportCoPlayerStats> parseLineUpPlayersStats(JSONObject jsonLineUpPlayers) {
        ArrayList<MatchSportCoPlayerStats> players = new ArrayList<>();
        if (jsonLineUpPlayers != null) {
            //We take the stats values if there is
            JSONArray jsonPlayers = jsonLineUpPlayers.optJSONArray(PLAYERS);
            int teamId = jsonLineUpPlayers.optInt(ID);
            if (jsonPlayers != null) {
                ArrayList<String> codes = new ArrayList<>();
                for (int i = 0; i < jsonPlayers.length(); i++) {
                    JSONObject jsonPlayer = jsonPlayers.optJSONObject(i);
                    JSONObject playerStats = jsonPlayer.optJSONObject(STATS);
                    if (playerStats != null) {
                        MatchSportCoPlayerStats player = new MatchSportCoPlayerStats();
                        player.setStatsJson(playerStats.toString());
                        player.setId(jsonPlayer.optInt(ID));
                        player.setPosition(jsonPlayer.optString(POSITION));
                        player.setFullName(jsonPlayer.optString(FULL_NAME));
                        player.setShortName(jsonPlayer.optString(SHORT_NAME));
                        player.setFirstname(jsonPlayer.optString(OTHER_NAMES));
                        player.setSurname(jsonPlayer.optString(SURNAME));
                        player.setBirthdate(jsonPlayer.optString(DATE_OF_BIRTH));
                        player.setHeightCm(jsonPlayer.optInt(HEIGHT_CM));
                        player.setWeightKg(jsonPlayer.optInt(WEIGHT_KG));
                        player.setJumpNumber(jsonPlayer.optInt(JUMPER_NUMBER));
                        player.setPositionCode(getUniquePositionCode(jsonPlayer.optString(POSITION_CODE), codes));
                        player.setPositionOrder(jsonPlayer.optInt(POSITION_ORDER));
                        player.setTeamId(teamId);

                        Bundle bundleStats = new Bundle();
                        Iterator<String> iterator = playerStats.keys();
                        while (iterator.hasNext()) {
                            String statSportCoName = iterator.next();
                            // Unlike the team bundle, keys keep their original case here.
                            float statValue = playerStats.optInt(statSportCoName, 0);
                            bundleStats.putFloat(statSportCoName, statValue);
                        }

                        bundleStats.putFloat("passes_completed", createPassesCompleted(bundleStats));
                        bundleStats.putFloat("passes_completed_percentage", createPassesCompletedPercentage(bundleStats));
                        player.setStats(bundleStats);

                        players.add(player);
                    }
                }
            }
        }

        return players;
    }

    /**
     * check in the position code inside the codes list. if the code exist then we add a number.
     *
     * @param positionCode the code of the player position
     * @param codes        the existing codes of the team.
     * @return the new position code of the player.
     */
    private static String getUniquePositionCode(String positionCode, ArrayList<String> codes) {
        // The first CB stays CB and a second one becomes CB1; a taken D2 becomes D3. The returned
        // code is added to codes, so later calls see it. Only as many trailing characters as there
        // are digits are replaced, so digits are expected at the end of the code.
        if (codes.contains(positionCode)) {
            String numberExtracted = positionCode.replaceAll("[\\D]", "");
            if (numberExtracted.length() > 0) {
                positionCode = positionCode.substring(0, positionCode.length() - numberExtracted.length()) + (Integer.parseInt(numberExtracted) + 1);//we replace the string number by the next number
            } else {
                positionCode += "1";
            }
        }
        codes.add(positionCode);
        return positionCode;
    }

    /**
     * Same copy as parseMatchTeam, used for preview teams.
     */
    private static MatchTeam parseFootballTeamMatchPreview(JSONObject jsonTeam) {
        MatchTeam matchTeam = new MatchTeam();
        if (jsonTeam != null) {
            matchTeam.setId(jsonTeam.optString(ID));
            matchTeam.setName(jsonTeam.optString(NAME));
            matchTeam.setCode(jsonTeam.optString(CODE));
            matchTeam.setShortName(jsonTeam.optString(SHORT_NAME));
        }
        return matchTeam;
    }

    /**
     * Builds the squad players of one team, numbering repeated position codes through a codes list
     * local to this team. A null object or a missing players array gives an empty list.
     */
    private static ArrayList<StatsPlayer> parseMatchSportCoPlayerSquad(JSONObject jsonTeamPlayer) {
        ArrayList<StatsPlayer> players = new ArrayList<>();
        if (jsonTeamPlayer != null) {
            JSONArray jsonPlayers = jsonTeamPlayer.optJSONArray(PLAYERS);
            ArrayList<String> codes = new ArrayList<>();
            if (jsonPlayers != null) {
                for (int i = 0; i < jsonPlayers.length(); i++) {
                    JSONObject jsonPlayer = jsonPlayers.optJSONObject(i);
                    StatsPlayer player = new StatsPlayer();
                    player.setId(jsonPlayer.optInt(ID));
                    player.setSurname(jsonPlayer.optString(SURNAME));
                    player.setFullName(jsonPlayer.optString(FULL_NAME));
                    player.setShortName(jsonPlayer.optString(SHORT_NAME));
                    player.setFirstname(jsonPlayer.optString(OTHER_NAMES));
                    player.setJumperNumber(jsonPlayer.optInt(JUMPER_NUMBER));
                    player.setPositionOrder(jsonPlayer.optInt(POSITION_ORDER));
                    player.setPositionCode(getUniquePositionCode(jsonPlayer.optString(POSITION_CODE), codes));

                    players.add(player);
                }
            }
        }
        return players;
    }

    /**
     * Returns the name of the team's first listed formation, or null when it has none.
     */
    private static String parseTeamFormation(JSONObject jsonTeamFormation) {
        JSONArray jsonFormations = jsonTeamFormation.optJSONArray(FORMATIONS);
        if (jsonFormations != null && jsonFormations.length() > 0) {
            return jsonFormations.optJSONObject(0).optString(NAME);
        }
        return null;
    }

    /**
     * Needs a division object, since getJSONObject throws otherwise, and a teams array. Each team
     * is linked back to its division.
     */
    private static StatsDivision parseDivision(JSONObject divisionJson) throws JSONException {
        StatsDivision statsDivision = new StatsDivision();
        JSONObject division = divisionJson.getJSONObject(DIVISION);
        statsDivision.setId(division.optInt(ID));
        statsDivision.setName(division.optString(NAME));
        statsDivision.setShortName(division.optString(SHORT_NAME));
        statsDivision.setCode(division.optString(CODE));

        JSONArray jsonTeams = divisionJson.optJSONArray(TEAMS);
        ArrayList<StatsSportCoTeam> teams = new ArrayList<>();
        for (int i = 0; i < jsonTeams.length(); i++) {
            JSONObject jTeam = jsonTeams.getJSONObject(i);
            StatsSportCoTeam team = PARSE_TEAM_WITH_LADDER.call(jTeam.toString());
            team.setDivision(statsDivision);
            teams.add(team);
        }
        statsDivision.setTeams(teams);

        return statsDivision;
    }

    /**
     * Walks the array from its last element to its first, so the list comes out in reverse feed
     * order. Besides each raw time it stores a time with offset that keeps rising when the clock
     * restarts: when a time is lower than the one before it in this walk, the drop is added to the
     * offset. The flag swaps team A and team B scores for American competitions.
     */
    private static ArrayList<MatchEvent> parseMatchSportCoEvents(JSONArray jsonBreakdowns, boolean isAmericanSport) {
        ArrayList<MatchEvent> events = new ArrayList<>();
        //the array is read from its end
        int timeLastEvent = -1;
        int offset = 0;
        for (int i = jsonBreakdowns.length() - 1; i >= 0; i--) {
            JSONObject jsonBreakdown = jsonBreakdowns.optJSONObject(i);
            MatchEvent breakdown = new MatchEvent();
            JSONObject jsonTeam = jsonBreakdown.optJSONObject(TEAM);
            breakdown.setTeamName(jsonTeam.optString(NAME));
            breakdown.setTeamId(jsonTeam.optInt(ID));
            String sportCOCode = jsonBreakdown.optString(CODE).trim();/* the surrounding whitespace is removed */
            // A JSON null code arrives as the text null and is stored as an empty string.
            breakdown.setCode(sportCOCode.equals("null") ? "" : sportCOCode);
            int time = jsonBreakdown.optInt(TIME);
            breakdown.setTime(time);
            breakdown.setCommentary(jsonBreakdown.optString(COMMENTARY));
            String name = jsonBreakdown.optString(NAME);
            // Events without a name use their code as the name; mergeMatchSportCoEvents later
            // compares these names.
            if (name.equals("") || name.equals("null")) {
                name = sportCOCode;
            }
            breakdown.setName(name);
            breakdown.setDisplayTime(jsonBreakdown.optString(DISPLAY_TIME));
            if (isAmericanSport) {
                breakdown.setTeamAScore(jsonBreakdown.optInt(TEAM_B_SCORE));
                breakdown.setTeamBScore(jsonBreakdown.optInt(TEAM_A_SCORE));
            } else {
                breakdown.setTeamAScore(jsonBreakdown.optInt(TEAM_A_SCORE));
                breakdown.setTeamBScore(jsonBreakdown.optInt(TEAM_B_SCORE));
            }
            String jsonVideoId = jsonBreakdown.optString(VIDEO_ID);
            if (jsonVideoId.equals("null")) jsonVideoId = "";
            breakdown.setVideoId(jsonVideoId);

            int period = jsonBreakdown.optInt(PERIOD);
            // A period of 9999 paired with code EPER is stored as period 5. 9999 with any other
            // code is kept as it is.
            if (period == 9999 && sportCOCode.equals("EPER")) {
                period = 5;
            }
            breakdown.setPeriod(period);
            JSONObject jsonPlayer = jsonBreakdown.optJSONObject(PLAYER);
            if (jsonPlayer != null) {
                breakdown.setPlayerId(jsonPlayer.optInt(ID));
                breakdown.setPlayerName(jsonPlayer.optString(FULL_NAME));
            } else {
                // -1 marks an event without a player.
                breakdown.setPlayerId(-1);
            }
            // Times 44, 45 then 2 in walk order: at 2 the offset grows by 43, giving 45, and a
            // following 10 gives 53.
            if (timeLastEvent > time) {
                offset += timeLastEvent - time;

            }
            breakdown.setTimeWithOffset(time + offset);
            timeLastEvent = time;
            events.add(breakdown);
        }
        return events;
    }

    /**
     * Walks events in list order, which must already be sorted by period and time. When the period
     * changes or the time drops, the previous event's time is added to the running offset. Period
     * 1 at 5 and 20, then period 2 at 3: the offset becomes 20, so the third event gets 23.
     */
    private static ArrayList<MatchEvent> computeTimeWithOffsetAFL(ArrayList<MatchEvent> events) {
        //The offset grows by the previous time whenever the time goes back or the period changes
        //We increase the time limit when switching between periods (AFL Specific)
        int timeWithOffset = 0;
        int previousTime = 0;
        int previousPeriod = 0;
        for (int i = 0; i < events.size(); i++) {
            MatchEvent matchSportCoEvent = events.get(i);
            int timeSportCoEvent = matchSportCoEvent.getTime();
            int periodSportCoEvent = matchSportCoEvent.getPeriod();
            if (timeSportCoEvent < previousTime || periodSportCoEvent != previousPeriod) {
                timeWithOffset += previousTime;
            }
            matchSportCoEvent.setTimeWithOffset(timeSportCoEvent + timeWithOffset);
            previousTime = timeSportCoEvent;
            previousPeriod = periodSportCoEvent;
        }
        return events;
    }

    /**
     * Builds a StatsVideo for each object that has an ios variant url. Each one is inserted at the
     * front, so the result is in reverse array order. The large image doubles as the thumbnail,
     * and the title is the display time, a spaced dash and the name.
     */
    private static ArrayList<ContentVideo> parseMatchSportCoVideos(JSONArray jsonVideos) {
        ArrayList<ContentVideo> videos = new ArrayList<>();
        for (int i = 0; i < jsonVideos.length(); i++) {
            JSONObject jsonVideo = jsonVideos.optJSONObject(i);
            if (jsonVideo != null) {
                StatsVideo video = new StatsVideo();
                video.setIsMatchCenter(true);
                video.setGeoBlocked(false);
                video.setIsPremium(jsonVideo.optBoolean(IS_PREMIUM, false));
                video.setVideoId(jsonVideo.optString(VIDEO_ID));
                video.setLargeImageUrl(jsonVideo.optString(LARGE_IMAGE_URL));
                video.setThumbnailUrl(jsonVideo.optString(LARGE_IMAGE_URL));
                String timeAndName = jsonVideo.optString(DISPLAY_TIME) + " - " + jsonVideo.optString(NAME);
                video.setTitle(timeAndName);
                video.setContentCategory(null);
                JSONArray variants = jsonVideo.optJSONArray(VARIANTS);
                if (variants != null) {
                    for (int j = 0; j < variants.length(); j++) {
                        JSONObject variant = variants.optJSONObject(j);
                        //We take the first ios url found
                        if (variant.optString(DEVICE_TYPE).equalsIgnoreCase("ios")) {
                            String streamUrl = variant.optString(URL);
                            video.setStreamUrl(streamUrl);
                            break;
                        }
                    }
                    //It is possible to not find an ios stream url, we need to check that the url is not empty
                    if (!TextUtils.isEmpty(video.getStreamUrl())) {
                        videos.add(0, video);
                    }
                } else {
                    Log.e(TAG, "parseMatchSportCoVideos : no variants for stream url found.");
                }
            }
        }
        return videos;
    }

    /**
     * For each commentary event, searches the breakdown list from its end for the first event with
     * the same time and name, then copies that breakdown's code and player id. Substitutions go
     * out in list order to matched SBOFF events, and the shared index advances only when one is
     * used. A video is linked whenever the event's video id is in the map, whether or not a
     * breakdown matched.
     */
    private static void mergeMatchSportCoEvents(ArrayList<MatchEvent> commentaryEvents, ArrayList<MatchEvent> breakdownEvents,
                                                ArrayList<MatchSportCoSubstitution> substitutions, HashMap<String, StatsVideo> videos) {
        int index = 0;
        for (int i = 0; i < commentaryEvents.size(); i++) {
            MatchEvent matchSportCoEvent = commentaryEvents.get(i);
            for (int j = breakdownEvents.size() - 1; j >= 0; j--) {
                MatchEvent breakdownEvent = breakdownEvents.get(j);
                // Commentary names are never null, because parseMatchSportCoEvents sets them from
                // optString.
                if (matchSportCoEvent.getTime() == breakdownEvent.getTime() && matchSportCoEvent.getName().equals(breakdownEvent.getName())) {
                    matchSportCoEvent.setCode(breakdownEvent.getCode());
                    matchSportCoEvent.setPlayerId(breakdownEvent.getPlayerId());
                    if (matchSportCoEvent.getCode().equalsIgnoreCase("SBOFF") && index < substitutions.size()) {
                        MatchSportCoSubstitution substitution = substitutions.get(index);
                        matchSportCoEvent.setSubstitution(substitution);
                        breakdownEvent.setSubstitution(substitution);
                        index++;
                    }
                    break;
                }
            }
            if (!TextUtils.isEmpty(matchSportCoEvent.getVideoId()) && videos.get(matchSportCoEvent.getVideoId()) != null) {
                matchSportCoEvent.setVideo(videos.get(matchSportCoEvent.getVideoId()));
            }
        }
    }

    /**
     * Appends the breakdowns to the commentary list and sorts the combined list by period, then by
     * time within a period. Collections.sort keeps equal entries in their current order, so
     * commentary stays ahead of a breakdown with the same period and time.
     */
    private static void mergeMatchAFLEvents(ArrayList<MatchEvent> commentaryEvents, ArrayList<MatchEvent> breakdownEvents) {
        commentaryEvents.addAll(breakdownEvents);
        if (commentaryEvents.size() != 0 || breakdownEvents.size() == 0) {
            Collections.sort(commentaryEvents, new Comparator<MatchEvent>() {
                @Override
                public int compare(MatchEvent lhs, MatchEvent rhs) {
                    if (lhs.getPeriod() == rhs.getPeriod()) {
                        return lhs.getTime() - rhs.getTime();
                    } else {
                        return lhs.getPeriod() - rhs.getPeriod();
                    }
                }
            });
        }
    }

    /**
     * Picks MatchAFLScoreboard for AFL so goals and behinds can be stored. For baseball it adds
     * period_name as match time, and otherwise uses the plain scoreboard. A null scoreboard object
     * gives null.
     */
    private static MatchSportCoScoreboard parseScoreboardDetails(JSONObject jsonScoreboard, JSONObject matchDetails) {
        MatchSportCoScoreboard scoreboard = null;
        if (jsonScoreboard != null) {
            String sport = jsonScoreboard.optString(SPORT).toLowerCase();
            switch (sport) {
                case BASEBALL:
                    scoreboard = new MatchSportCoScoreboard();
                    parseSportCoScoreboard(scoreboard, jsonScoreboard, matchDetails);
                    parseBaseballScoreboard(scoreboard, jsonScoreboard);
                    break;
                case AFL:
                    scoreboard = new MatchAFLScoreboard();
                    parseSportCoScoreboard(scoreboard, jsonScoreboard, matchDetails);
                    parseAFLScoreboard((MatchAFLScoreboard) scoreboard, jsonScoreboard);
                    break;
                default:
                    scoreboard = new MatchSportCoScoreboard();
                    parseSportCoScoreboard(scoreboard, jsonScoreboard, matchDetails);
                    break;
            }
        }
        return scoreboard;
    }

    /**
     * Copies the status (status is preferred over match_status), start date text, match time, team
     * short names and scores, round, series and venue. Round, series and venue objects are read
     * without null checks, so they are required. Weather is taken from details only when details
     * are given.
     */
    private static void parseSportCoScoreboard(MatchSportCoScoreboard scoreboard, JSONObject jsonScoreboard, JSONObject matchDetails) {
        if (jsonScoreboard.has(STATUS)) {
            scoreboard.setMatchStatus(jsonScoreboard.optString(STATUS));
        } else {
            scoreboard.setMatchStatus(jsonScoreboard.optString(MATCH_STATUS));
        }
        scoreboard.setMatchStartDate(jsonScoreboard.optString(MATCH_START_DATE));
        scoreboard.setMatchTime(jsonScoreboard.optString(MATCH_TIME));
        JSONObject jsonTeamA = jsonScoreboard.optJSONObject(TEAM_A);
        if (jsonTeamA != null) {
            scoreboard.setTeamAName(jsonTeamA.optString(SHORT_NAME));
            scoreboard.setTeamAScore(jsonTeamA.optInt(SCORE));
        }
        JSONObject jsonTeamB = jsonScoreboard.optJSONObject(TEAM_B);
        if (jsonTeamB != null) {
            scoreboard.setTeamBName(jsonTeamB.optString(SHORT_NAME));
            scoreboard.setTeamBScore(jsonTeamB.optInt(SCORE));
        }
        JSONObject jsonRound = jsonScoreboard.optJSONObject(ROUND);
        StatsRound statsRound = new StatsRound();
        statsRound.setName(jsonRound.optString(NAME));
        statsRound.setNumber(jsonRound.optInt(NUMBER));
        Series series = new Series();
        JSONObject jsonSeries = jsonScoreboard.optJSONObject(SERIES);
        series.setId(jsonSeries.optInt(ID));
        series.setCode(jsonSeries.optString(CODE));
        series.setName(jsonSeries.optString(NAME));
        series.setShortName(jsonSeries.optString(SHORT_NAME));
        statsRound.setSeries(series);
        scoreboard.setRound(statsRound);
        JSONObject jsonVenue = jsonScoreboard.optJSONObject(VENUE);
        Venue venue = new Venue();
        venue.setName(jsonVenue.optString(NAME));
        venue.setCity(jsonVenue.optString(CITY));
        scoreboard.setVenue(venue);
        if (matchDetails != null) {
            scoreboard.setWeather(matchDetails.optString(WEATHER));
        }
    }

    private static void parseBaseballScoreboard(MatchSportCoScoreboard scoreboard, JSONObject jsonScoreboard) {
        // Replaces the match_time set by parseSportCoScoreboard, so it must run after it.
        scoreboard.setMatchTime(jsonScoreboard.optString(PERIOD_NAME));
    }

    /**
     * Adds goals and behinds per side, on top of the scores parseSportCoScoreboard already set.
     */
    private static void parseAFLScoreboard(MatchAFLScoreboard scoreboard, JSONObject jsonScoreboard) {
        JSONObject jsonTeamA = jsonScoreboard.optJSONObject(TEAM_A);
        if (jsonTeamA != null) {
            scoreboard.setBehindsTeamA(jsonTeamA.optInt(BEHINDS));
            scoreboard.setGoalsTeamA(jsonTeamA.optInt(GOALS));
        }
        JSONObject jsonTeamB = jsonScoreboard.optJSONObject(TEAM_B);
        if (jsonTeamB != null) {
            scoreboard.setBehindsTeamB(jsonTeamB.optInt(BEHINDS));
            scoreboard.setGoalsTeamB(jsonTeamB.optInt(GOALS));
        }
    }

    /**
     * passes minus pass_intercepts, with missing keys counting as 0, so 120 passes and 8
     * intercepts give 112.
     */
    private static float createPassesCompleted(Bundle stats) {
        float passesTotal = stats.getFloat("passes");
        float passIntercepts = stats.getFloat("pass_intercepts");
        float difference = passesTotal - passIntercepts;
        return difference;
    }

    /**
     * Share of passes not intercepted: 120 passes and 12 intercepts give 90, and no passes gives
     * 0.
     */
    private static float createPassesCompletedPercentage(Bundle stats) {
        float passesTotal = stats.getFloat("passes");
        float passIntercepts = stats.getFloat("pass_intercepts");
        if (passesTotal > 0) {
            float passPercentage = (passesTotal - passIntercepts) * 100 / passesTotal;
            return passPercentage;
        }
        return 0;
    }

    private static float createKickingEfficiencyPercentage(Bundle stats) {
        float effectiveKicks = stats.getFloat("effective_kicks");
        float totalKicks = stats.getFloat("kicks");
        if (totalKicks > 0) {
            // Rounded to a whole number: 7 effective kicks of 9 gives 77.78, stored as 78.
            float kickPercentage = Math.round(effectiveKicks * 100 / totalKicks);
            return kickPercentage;
        }
        return 0;
    }

    /**
     * Each entry needs both off_player and on_player objects. Their ids are stored for matched
     * SBOFF events to pick up in order.
     */
    private static ArrayList<MatchSportCoSubstitution> parseSubstitutions(JSONArray jsonSubstitutions) {
        ArrayList<MatchSportCoSubstitution> substitutions = new ArrayList<>();
        for (int i = 0; i < jsonSubstitutions.length(); i++) {
            JSONObject jsonSubstitution = jsonSubstitutions.optJSONObject(i);
            MatchSportCoSubstitution substitution = new MatchSportCoSubstitution();
            substitution.setDisplayTime(jsonSubstitution.optString(DISPLAY_TIME));
            substitution.setPlayerIdOff(jsonSubstitution.optJSONObject(OFF_PLAYER).optInt(ID));
            substitution.setPlayerIdOn(jsonSubstitution.optJSONObject(ON_PLAYER).optInt(ID));
            substitutions.add(substitution);
        }
        return substitutions;
    }

    /**
     * Adds each player's count for every tracked stat to the team total. Players with a positive
     * count are listed, with the count in brackets when above one: 2 touchdowns appear as the
     * short name followed by (2). Stats not in the map are skipped. short_name and stats are
     * required for every player, since getString and getJSONObject throw otherwise.
     */
    private static void fillStatsForTeam(HashMap<String, MatchCenterSummaryStat> summaryStatsMap, JSONArray playersTeamA, JSONArray playersTeamB) throws JSONException {

        for (int i = 0; i < playersTeamA.length(); i++) {
            JSONObject playerStat = playersTeamA.getJSONObject(i);
            String playerName = playerStat.getString(SHORT_NAME);
            JSONObject stats = playerStat.getJSONObject(STATS);
            Iterator<String> statsNames = stats.keys();
            while (statsNames.hasNext()) {
                String statName = statsNames.next();
                int statTeamA = stats.optInt(statName);
                MatchCenterSummaryStat summaryStat = summaryStatsMap.get(statName);
                if (summaryStat != null) {
                    int statValue = summaryStat.getTeamAValue();
                    summaryStat.setTeamAValue(statValue + statTeamA);
                    if (statTeamA > 0) {
                        String playerAddName = statTeamA > 1 ? playerName + " (" + statTeamA + ")" : playerName;
                        summaryStat.addTeamAPlayer(playerAddName);
                    }
                }
            }
        }
        for (int i = 0; i < playersTeamB.length(); i++) {
            JSONObject playerStat = playersTeamB.getJSONObject(i);
            String playerName = playerStat.getString(SHORT_NAME);
            JSONObject stats = playerStat.getJSONObject(STATS);
            Iterator<String> statsNames = stats.keys();
            while (statsNames.hasNext()) {
                String statName = statsNames.next();
                int statValue = stats.optInt(statName);
                MatchCenterSummaryStat summaryStat = summaryStatsMap.get(statName);
                if (summaryStat != null) {
                    int stateTeamB = summaryStat.getTeamBValue();
                    summaryStat.setTeamBValue(stateTeamB + statValue);
                    if (statValue > 0) {
                        String playerAddName = statValue > 1 ? playerName + " (" + statValue + ")" : playerName;
                        summaryStat.addTeamBPlayer(playerAddName);
                    }
                }
            }
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so values() yields the summary rows in this fixed
     * order. Display names are the keys upper-cased with underscores turned into spaces, so
     * field_goals becomes FIELD GOALS.
     */
    private static HashMap<String, MatchCenterSummaryStat> getNflSummaryStats() {
        HashMap<String, MatchCenterSummaryStat> summaryStatHashMap = new LinkedHashMap<>();

        MatchCenterSummaryStat touchdown = new MatchCenterSummaryStat();
        touchdown.setName(NFL_KEY_TOUCHDOWN.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_TOUCHDOWN, touchdown);

        MatchCenterSummaryStat safeties = new MatchCenterSummaryStat();
        safeties.setName(NFL_KEY_SAFETIES.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_SAFETIES, safeties);

        MatchCenterSummaryStat conversion = new MatchCenterSummaryStat();
        conversion.setName(NFL_KEY_CONVERSION.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_CONVERSION, conversion);

        MatchCenterSummaryStat fieldGoals = new MatchCenterSummaryStat();
        fieldGoals.setName(NFL_KEY_FIELD_GOALS.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_FIELD_GOALS, fieldGoals);

        MatchCenterSummaryStat twoPointConversions = new MatchCenterSummaryStat();
        twoPointConversions.setName(NFL_KEY_TWO_POINTS_CONVERSIONS.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_TWO_POINTS_CONVERSIONS, twoPointConversions);

        MatchCenterSummaryStat defensiveConversion = new MatchCenterSummaryStat();
        defensiveConversion.setName(NFL_KEY_DEF_CONVERSIONS.replace("_", " ").toUpperCase());
        summaryStatHashMap.put(NFL_KEY_DEF_CONVERSIONS, defensiveConversion);

        return summaryStatHashMap;
    }

    /**
     * Bind the upcoming matches of the team, sorted by start date.
     *
     * @param team    the team for which we search the matches to bind
     * @param matches the list of matches found in global schedule
     */
    private static void bindNext5Matches(StatsSportCoTeam team, ArrayList<StatsMatch> matches) {
        // Teams are matched by full name, not id, and only matches with status code 1 are kept,
        // sorted by ascending start date. Every entry must be a StatsSportCoMatch. No count limit
        // is applied here.
        if (matches != null) {
            ArrayList<StatsSportCoMatch> nextMatches = new ArrayList<>();
            for (StatsMatch statsMatch : matches) {
                StatsSportCoMatch sportCoMatch = (StatsSportCoMatch) statsMatch;
                if ((sportCoMatch.getTeamA().getFullName().equals(team.getFullName()) ||
                        sportCoMatch.getTeamB().getFullName().equals(team.getFullName())) &&
                        sportCoMatch.getMatchStatusCode() == 1) {
                    nextMatches.add(sportCoMatch);
                }
            }
            Collections.sort(nextMatches, new Comparator<StatsSportCoMatch>() {
                @Override
                public int compare(StatsSportCoMatch lhs, StatsSportCoMatch rhs) {
                    long difference = lhs.getStartDate().getTime() - rhs.getStartDate().getTime();
                    return difference > 0 ? 1 : (difference < 0 ? -1 : 0);
                }
            });
            team.setNextMatches(nextMatches);
        }
    }

    /**
     * Copies id, name, code, short name and display name, each defaulting through the opt
     * accessors when absent.
     */
    private static StatsTeamSmall parseSmallTeam(JSONObject jsonObject) {
        StatsTeamSmall statsTeamSmall = new StatsTeamSmall();
        statsTeamSmall.setId(jsonObject.optInt(ID));
        statsTeamSmall.setName(jsonObject.optString(NAME));
        statsTeamSmall.setCode(jsonObject.optString(CODE));
        statsTeamSmall.setShortName(jsonObject.optString(SHORT_NAME));
        statsTeamSmall.setDisplayName(jsonObject.optString(DISPLAY_NAME));
        return statsTeamSmall;
    }

}
