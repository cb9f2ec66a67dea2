/*
 * Stand-in server for the app's back end: the data store.
 *
 * Reads the JSON files of stubs/server/data/backend/ from the class path ("backend/NAME.json"),
 * puts the server's address in place of "{base}" and keeps everything in memory. Times in the
 * files are offsets from the moment the store is created, so past, live and coming matches and
 * streams hold whenever it runs. Writes (push users, preferences) change only the memory, and
 * users and preferences are handed out as copies.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Store {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** Status texts the app's StatsMatch knows. */
    private static final String PRE_GAME = "Pre Game";

    private final String mBaseUrl;
    private final long mNow;
    private final int mSeason;

    private final JsonObject mSports;
    private final JsonObject mMatchData;
    private final JsonObject mContent;
    private final JsonObject mConfig;
    private final JsonObject mSocial;
    private final JsonObject mTv;
    private final JsonObject mPush;
    private final JsonObject mArticles;
    private final JsonObject mStats;
    private final JsonObject mMatchCentre;
    private final JsonObject mBranch;

    private final List<Match> mMatches = new ArrayList<>();

    /** Push users by their own id, and the same users by "type/id" of each of their profiles. */
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, JsonObject> mUsersByProfile = new HashMap<>();
    private JsonObject mLastUploadedUser;
    private int mUserCount;

    /** The user preferences the app reads back (its GET takes no user id). */
    private JsonObject mPreferences;

    public Store(String baseUrl) {
        mBaseUrl = baseUrl;
        mNow = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mNow);
        mSeason = calendar.get(Calendar.YEAR);
        mSports = load("sports");
        mMatchData = load("matches");
        mContent = load("content");
        mConfig = load("config");
        mSocial = load("social");
        mTv = load("tv");
        mPush = load("push");
        mArticles = load("articles");
        mStats = load("stats");
        mMatchCentre = load("matchcentre");
        mBranch = load("branch");
        for (String key : new String[]{"sports", "competitions", "teams", "venues"}) {
            mSports.getAsJsonArray(key).addAll(mMatchCentre.getAsJsonArray(key));
        }
        for (Map.Entry<String, JsonElement> entry : mMatchCentre.getAsJsonObject("sportCompetitions").entrySet()) {
            sport(entry.getKey()).getAsJsonArray("competitions").addAll(entry.getValue().getAsJsonArray());
        }
        mMatchData.getAsJsonArray("matches").addAll(mMatchCentre.getAsJsonArray("matches"));
        for (JsonElement element : mMatchData.getAsJsonArray("matches")) {
            mMatches.add(new Match(element.getAsJsonObject()));
        }
        mPreferences = defaultPreferences();
    }

    private JsonObject load(String name) {
        String path = "backend/" + name + ".json";
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Not on the class path: " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", mBaseUrl);
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Time
    //------------------------------------------------------------------------------------------------------------------

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** The moment the store was created; every time in the data is relative to it. */
    public long now() {
        return mNow;
    }

    /** The current season id: the year of now. */
    public int season() {
        return mSeason;
    }

    /** The time "hoursAgo" hours before now. */
    public long publishedAt(JsonObject item) {
        return mNow - Math.round(item.get("hoursAgo").getAsDouble() * HOUR);
    }

    public long minutesFromNow(JsonObject item, String key) {
        return mNow + item.get(key).getAsLong() * MINUTE;
    }

    /** "day" days from today at local time "time" (HH:mm), or "minutes" from now. */
    long startOf(JsonObject item) {
        if (item.has("minutes")) {
            return minutesFromNow(item, "minutes");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mNow);
        calendar.add(Calendar.DATE, item.get("day").getAsInt());
        String[] time = item.get("time").getAsString().split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Formats a time in a zone with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd'T'HH:mm:ssZ". */
    public static String format(long time, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Sports, competitions, teams
    //------------------------------------------------------------------------------------------------------------------

    public JsonArray sports() {
        return mSports.getAsJsonArray("sports");
    }

    public JsonArray competitions() {
        return mSports.getAsJsonArray("competitions");
    }

    public JsonArray teams() {
        return mSports.getAsJsonArray("teams");
    }

    public JsonObject sport(String code) {
        return find(sports(), "code", code);
    }

    public JsonObject competition(int configId) {
        return find(competitions(), "id", String.valueOf(configId));
    }

    /** The competition of a sport code with the given stats (series) id, or null. */
    public JsonObject competitionByStatsId(String sportCode, int statsId) {
        for (JsonElement element : competitions()) {
            JsonObject competition = element.getAsJsonObject();
            if (competition.get("sport").getAsString().equalsIgnoreCase(sportCode)
                    && competition.get("statsId").getAsInt() == statsId) {
                return competition;
            }
        }
        return null;
    }

    public List<JsonObject> competitionsOf(String sportCode) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : competitions()) {
            if (element.getAsJsonObject().get("sport").getAsString().equalsIgnoreCase(sportCode)) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    public JsonObject team(int id) {
        return find(teams(), "id", String.valueOf(id));
    }

    public JsonObject venue(int id) {
        return find(mSports.getAsJsonArray("venues"), "id", String.valueOf(id));
    }

    /** The first object of the array whose key has the given value (compared as text), or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Matches
    //------------------------------------------------------------------------------------------------------------------

    /** A match of matches.json with what is worked out from it. */
    public final class Match {
        public final JsonObject data;
        public final JsonObject competition;
        public final String sportCode;
        public final String id;
        public final int fixtureId;
        public final int round;
        public final long start;
        /** How often this match's own scoreboard was asked for: a live match moves on one step each time. */
        private int mPolls;

        private Match(JsonObject data) {
            this.data = data;
            competition = competition(data.get("competition").getAsInt());
            sportCode = competition.get("sport").getAsString();
            round = data.get("round").getAsInt();
            int number = data.get("number").getAsInt();
            id = String.format(Locale.ENGLISH, "%s%d%02d%02d", competition.get("code").getAsString(), mSeason, round, number);
            fixtureId = competition.get("statsId").getAsInt() * 100000 + round * 100 + number;
            start = startOf(data);
        }

        /** The key videos use to name this match: competition-round-number. */
        public String key() {
            return data.get("competition").getAsInt() + "-" + round + "-" + data.get("number").getAsInt();
        }

        public boolean isLive() {
            return start <= mNow && data.has("live");
        }

        public boolean isOver() {
            return start <= mNow && !data.has("live");
        }

        public String status() {
            if (start > mNow) {
                return PRE_GAME;
            }
            if (isLive()) {
                return data.getAsJsonObject("live").get("status").getAsString();
            }
            switch (sportCode) {
                case "cricket":
                    return "Complete";
                case "basketball":
                    return "Final";
                default:
                    return "Full Time";
            }
        }

        public int teamId(int side) {
            String key = side == 0 ? "teamA" : "teamB";
            return data.has(key) ? data.get(key).getAsInt() : -1;
        }

        /** Answers a poll of this match's scoreboard: a live match moves on one step ("perPoll"). */
        public synchronized void poll() {
            if (isLive()) {
                mPolls++;
            }
        }

        /** The step the last poll moved to: 0 before the second poll. */
        public synchronized int step() {
            return Math.max(mPolls - 1, 0);
        }

        /**
         * A side's value of a per-team array ("score", "goals", "behinds"), with a live match's
         * "perPoll" gains (of its live node, or of its match centre data) for each step; -1 when
         * the match has no such array.
         */
        public int value(String key, int side) {
            if (!data.has(key)) {
                return -1;
            }
            int value = data.getAsJsonArray(key).get(side).getAsInt();
            JsonObject perPoll = isLive() ? data.getAsJsonObject("live").getAsJsonObject("perPoll") : null;
            JsonObject centre = mMatchCentre.getAsJsonObject("centre").getAsJsonObject(key());
            if (perPoll == null && isLive() && centre != null) {
                perPoll = centre.getAsJsonObject("perPoll");
            }
            if (perPoll != null && perPoll.has(key)) {
                value += step() * perPoll.getAsJsonArray(key).get(side).getAsInt();
            }
            return value;
        }
    }

    public List<Match> matches() {
        return mMatches;
    }

    public Match match(String id) {
        for (Match match : mMatches) {
            if (match.id.equals(id)) {
                return match;
            }
        }
        return null;
    }

    public Match matchByKey(String key) {
        for (Match match : mMatches) {
            if (match.key().equals(key)) {
                return match;
            }
        }
        return null;
    }

    /** Match-centre data of matchcentre.json: "centre" by match key, "competitionConfig", ... */
    public JsonObject matchCentre() {
        return mMatchCentre;
    }

    public JsonObject gameOfTheWeek() {
        return mMatchData.getAsJsonObject("gameOfTheWeek");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Other data
    //------------------------------------------------------------------------------------------------------------------

    public JsonObject content() {
        return mContent;
    }

    /** The config that the next config answers are built from: a change shows in them. */
    public JsonObject config() {
        return mConfig;
    }

    /** A fresh copy of config.json, free to change. */
    public JsonObject configTemplate() {
        JsonObject config = mConfig.deepCopy();
        config.remove("_comment");
        return config;
    }

    public JsonObject social() {
        return mSocial;
    }

    public JsonObject tv() {
        return mTv;
    }

    /** What articles hold beyond their stories: embeds, live blogs, recommendations. */
    public JsonObject articles() {
        return mArticles;
    }

    /** Players' season stats and details, teams' coaches: stats.json. */
    public JsonObject stats() {
        return mStats;
    }

    /** The links of the link service (Branch) and their data: branch.json. */
    public JsonObject branch() {
        return mBranch;
    }

    public JsonObject subscriptionConfig() {
        return mPush.getAsJsonObject("subscriptionConfig");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Push users (in memory)
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Creates a push user for a device and returns it: a "foxsports" profile with the device's
     * token, no subscriptions yet.
     */
    public synchronized JsonObject createUser(String deviceType, String deviceId) {
        mUserCount++;
        String id = String.format(Locale.ENGLISH, "fs-%06d", mUserCount);
        JsonObject device = obj("type", deviceType, "tokens", arr(deviceId), "active", true);
        JsonObject profile = obj("type", "foxsports", "id", id, "devices", arr(device), "active", true);
        JsonObject user = obj("profiles", arr(profile), "others", new JsonArray(), "sports", new JsonArray(),
                "ignores", new JsonArray());
        mUsers.put(id, user);
        indexProfiles(user);
        return user.deepCopy();
    }

    /** The user with a profile of this type and id, or null. */
    public synchronized JsonObject userByProfile(String type, String id) {
        JsonObject user = mUsersByProfile.get(type + "/" + id);
        return user == null ? null : user.deepCopy();
    }

    /**
     * Stores an upload for the user: profiles are added, and "others", "sports" and "ignores"
     * replace the stored ones when the upload carries them. Returns the stored user, or null
     * when there is no such user.
     */
    public synchronized JsonObject updateUser(String id, JsonObject upload) {
        JsonObject user = mUsers.get(id);
        if (user == null) {
            return null;
        }
        if (upload.has("profiles") && upload.get("profiles").isJsonArray()) {
            JsonArray profiles = user.getAsJsonArray("profiles");
            for (JsonElement profile : upload.getAsJsonArray("profiles")) {
                JsonObject added = profile.getAsJsonObject().deepCopy();
                if (find(profiles, "id", added.get("id").getAsString()) == null) {
                    profiles.add(added);
                }
            }
        }
        for (String key : new String[]{"others", "sports", "ignores"}) {
            if (upload.has(key) && upload.get(key).isJsonArray()) {
                user.add(key, upload.get(key).deepCopy());
            }
        }
        indexProfiles(user);
        mLastUploadedUser = user;
        return user.deepCopy();
    }

    public synchronized JsonObject lastUploadedUser() {
        return mLastUploadedUser == null ? null : mLastUploadedUser.deepCopy();
    }

    private void indexProfiles(JsonObject user) {
        for (JsonElement element : user.getAsJsonArray("profiles")) {
            JsonObject profile = element.getAsJsonObject();
            mUsersByProfile.put(profile.get("type").getAsString() + "/" + profile.get("id").getAsString(), user);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // User preferences (in memory)
    //------------------------------------------------------------------------------------------------------------------

    public synchronized JsonObject preferences() {
        return mPreferences.deepCopy();
    }

    public synchronized void setPreferences(JsonObject preferences) {
        mPreferences = preferences.deepCopy();
    }

    /** The config's default navigation, last updated now, with the config's image widths. */
    private JsonObject defaultPreferences() {
        JsonObject navigation = mConfig.getAsJsonObject("defaultUserPreferences").getAsJsonObject("navigation");
        JsonObject sections = new JsonObject();
        for (String key : new String[]{"enabledItems", "disabledItems"}) {
            JsonArray items = new JsonArray();
            for (JsonElement element : navigation.getAsJsonArray(key)) {
                JsonObject section = element.getAsJsonObject();
                items.add(obj("id", section.get("id"), "configId", section.get("configId"), "type", section.get("type"),
                        "access", section.get("access")));
            }
            sections.add(key, items);
        }
        return obj("lastUpdate", format(mNow, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", TimeZone.getDefault()),
                "time_in_use", 0,
                "navigation", sections,
                "favourites", new JsonArray(),
                "userNotifications", new JsonArray(),
                "whiteListedWidths", mConfig.getAsJsonObject("application").getAsJsonObject("imageApi").get("whiteListedWidths"));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Password resets (in memory)
    //------------------------------------------------------------------------------------------------------------------

    private final List<String> mPasswordResets = new ArrayList<>();

    /** Records a password reset asked for the address. */
    public synchronized void addPasswordReset(String email) {
        mPasswordResets.add(email);
    }

    /** The addresses a password reset was asked for, oldest first. */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(mPasswordResets);
    }

    //------------------------------------------------------------------------------------------------------------------
    // JSON helpers
    //------------------------------------------------------------------------------------------------------------------

    /** An object from key, value pairs; values may be JSON elements, strings, numbers, booleans or null. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
        }
        return object;
    }

    public static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(toJson(value));
        }
        return array;
    }

    public static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /** The string of a key, or the fallback when the key is absent or null. */
    public static String str(JsonObject object, String key, String fallback) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? fallback : element.getAsString();
    }
}
