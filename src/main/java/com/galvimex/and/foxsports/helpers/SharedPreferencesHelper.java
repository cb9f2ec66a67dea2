/*
 * Stores the app's flags, counters, ad links and small JSON configs in the default
 * SharedPreferences of the application context, through static getter and setter pairs that share
 * one store. Most writes use apply, which is asynchronous, while the poll vote and poll relaunch
 * counter use commit. A launch check ties the pieces together: isAppWellConfigured reports false
 * until saveFirstLaunch has run, and it wipes the store once when the stored clean code differs
 * from CLEAN_PREFS_FOR_VERSION_CODE. The wipe keeps the launch count, the onboarding and intro
 * flags and the watched state of selected tutorials. Gson turns the Brightcove and survey configs
 * into JSON strings and back.
 */
package com.galvimex.and.foxsports.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.BrightcoveConfig;
import com.galvimex.and.foxsports.model.SurveyConfig;
import com.galvimex.and.foxsports.model.WhatsNew;
import com.galvimex.and.foxsports.tutorial.TutorialUtils;

/**
 * Has only static members and a private constructor, so callers pass a Context on every call and
 * never create an instance.
 */
public final class SharedPreferencesHelper {
    private static final String KEY_INTRO_SHOWN = "com.galvimex.and.foxsports.intro_shown";
    private static final String KEY_IS_FIRST_LAUNCH = "com.galvimex.and.foxsports.is_first_launch";
    private static final String KEY_PROMO_SECTIONS_POPUP = "com.galvimex.and.foxsports.promo_sections";
    private static final String KEY_RATE_US_APP_LAUNCHES_COUNT = "com.galvimex.and.foxsports.rate_us_count";
    private static final String KEY_NUMBER_OF_USES = "com.galvimex.and.foxsports.number_of_uses";
    private static final String KEY_NOT_NOW_COUNT = "com.galvimex.and.foxsports.not_now_count";
    private static final String IS_USER_REVIEWED_APP = "com.galvimex.and.foxsports.is_user_reviewed_app";
    private static final String KEY_ONBOARDING_FINISHED = "com.galvimex.and.foxsports.onboarding_finished";
    private static final String KEY_LAUNCH_COUNT = "com.galvimex.and.foxsports.launch_count";
    private static final String KEY_DEFAULT_STORY_MREC = "com.galvimex.and.foxsports.default_story_mrec";
    private static final String KEY_PREROLL = "com.galvimex.and.foxsports.preroll";
    private static final String KEY_IS_SURVEY_NEED_TO_SHOW = "com.galvimex.and.foxsports.survey_need_to_show";

    //only for is_brightcove_enabled
    private static final String KEY_BRIGHTCOVE_CONFIG = "com.galvimex.and.foxsports.is_brightcove_enabled";

    //only for monkey survey config
    private static final String KEY_MONKEY_SURVEY_CONFIG = "com.galvimex.and.foxsports.monkey_survey_config";

    /**
     * Public threshold for callers; no method in this class reads it.
     */
    public static final int APP_REOPENS_COUNT_AFTER_POLL_CLOSED = 10;
    private static final String KEY_APP_OPENED_AFTER_POLE_CLOSED = "com.galvimex.and.foxsports.app_opened_after_pole_closed";
    private static final String KEY_CAN_CHECK_POLL_CLOSED_RELASUNCHES = "com.galvimex.and.foxsports.check_closed_poll_relaunches";
    private static final String KEY_CLOSED_POLL_ID= "com.galvimex.and.foxsports.closed_poll_id";

    // CHANGE FOR CLEAR ALL USER PREFS
    private static final String CLEAN_VERSION_CODE = "clean_version_code";
    /**
     * Compared with the stored CLEAN_VERSION_CODE value, and any other stored value, including the
     * missing-key default -1, triggers one full clean.
     */
    private static final int CLEAN_PREFS_FOR_VERSION_CODE = 92;

    private static final String KEY_PROMPT_UPDATE_COUNT = "com.galvimex.and.foxsports.prompt_update_show_count";

    //WHATS NEW
    private static final String KEY_WHATS_NEW_VERSION = "com.galvimex.and.foxsports.whats_new_version";

    /**
     * Being false, the clean writes KEY_PROMO_SECTIONS_POPUP as true, so the promo popup counts as
     * already shown after a wipe.
     */
    private static final boolean CLEAR_PROMO_SECTION_POPUP_STATE = false;
    /**
     * Tutorial ids whose watched state is saved before a clean and replayed afterwards; every id
     * here is read back in restoreTutorialValues.
     */
    private static final int[] LIST_TUTORIAL_ID = {1, 2, 6, 3};

    /**
     * Private so that the class is used only through its static methods.
     */
    private SharedPreferencesHelper() {
    }

    /**
     * Passing null stores null for the key, which SharedPreferences treats like removing it, so a
     * later read gets its default.
     */
    public static void setClosedPollId(@NonNull Context context, @Nullable String pollId) {
        getPreferences(context).edit().putString(KEY_CLOSED_POLL_ID, pollId).apply();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so with no closed id stored and a null pollId
     * this returns true.
     */
    public static boolean isPollClosed(@NonNull Context context, @Nullable String pollId) {
        String closedPollId = getPreferences(context).getString(KEY_CLOSED_POLL_ID, null);
        return TextUtils.equals(closedPollId, pollId);
    }

    public static boolean canCheckPollClosedLaunches(@NonNull Context context) {
        return getPreferences(context).getBoolean(KEY_CAN_CHECK_POLL_CLOSED_RELASUNCHES, false);
    }

    public static void setCanCheckPollClosedLaunches(@NonNull Context context, boolean show) {
        getPreferences(context).edit().putBoolean(KEY_CAN_CHECK_POLL_CLOSED_RELASUNCHES, show).apply();
    }

    /**
     * commit writes to disk synchronously before returning, unlike the apply used by most setters;
     * the annotation only silences the lint warning about that.
     */
    @SuppressLint("ApplySharedPref")
    public static void setAppOpenedAfterPoleClosed(@NonNull Context context, int value) {
        getPreferences(context).edit().putInt(KEY_APP_OPENED_AFTER_POLE_CLOSED, value).commit();
    }

    public static int getAppOpenedAfterPoleClosed(@NonNull Context context) {
        return getPreferences(context).getInt(KEY_APP_OPENED_AFTER_POLE_CLOSED, 0);
    }

    public static void setDefaultStoryMrec(@NonNull Context context, @NonNull String link) {
        getPreferences(context).edit().putString(KEY_DEFAULT_STORY_MREC, link).apply();
    }

    /**
     * An unset key yields "", and any "{{OS}}" placeholder is replaced with "android", so
     * "x?os={{OS}}" comes back as "x?os=android".
     */
    public static String getDefaultStoryMrec(@NonNull Context context) {
        return getPreferences(context).getString(KEY_DEFAULT_STORY_MREC, "").replace("{{OS}}", "android");
    }

    public static void setPreroll(@NonNull Context context, @NonNull String link) {
        getPreferences(context).edit().putString(KEY_PREROLL, link).apply();
    }

    public static String getPreroll(@NonNull Context context) {
        return getPreferences(context).getString(KEY_PREROLL, "");
    }

    /**
     * Uses commit, so the vote is on disk before the method returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void setVoted(@NonNull Context context, @NonNull String pollSlug, @NonNull String pollId) {
        // The key is the plain concatenation of the poll slug and the poll id, with no separator.
        getPreferences(context).edit().putBoolean(pollSlug + pollId, true).commit();
    }

    /**
     * Builds the key exactly as setVoted does; any other joining of slug and id would never find
     * the stored flag.
     */
    public static boolean isVoted(@NonNull Context context, @NonNull String pollSlug, @NonNull String pollId) {
        return getPreferences(context).getBoolean(pollSlug + pollId, false);
    }

    /**
     * A missing or empty value yields a freshly constructed BrightcoveConfig rather than null, so
     * callers always get an object.
     */
    public static BrightcoveConfig getBrightcoveConfig(@NonNull Context context) {
        String json = getPreferences(context).getString(KEY_BRIGHTCOVE_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return new BrightcoveConfig();
        } else {
            return new Gson().fromJson(json, BrightcoveConfig.class);
        }
    }

    public static void setBrightcoveConfig(@NonNull Context context, BrightcoveConfig config) {
        getPreferences(context).edit().putString(KEY_BRIGHTCOVE_CONFIG,
                new Gson().toJson(config)).apply();
    }

    public static void setMonkeySurveyConfig(Context context, SurveyConfig config) {
        getPreferences(context).edit().putString(KEY_MONKEY_SURVEY_CONFIG,
                new Gson().toJson(config)).apply();
    }

    /**
     * Unlike getBrightcoveConfig, this returns null when nothing is stored, so callers must check
     * for null.
     */
    public static SurveyConfig getMonkeySurveyConfig(@NonNull Context context) {
        String json = getPreferences(context).getString(KEY_MONKEY_SURVEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new Gson().fromJson(json, SurveyConfig.class);
        }
    }

    /**
     * Reads the stored count, logs the value before the increment, then stores count + 1; for
     * example, 0 becomes 1.
     */
    public static void incrementNumberOfUses(Context context) {
        int numberOfUses = getNumberOfUses(context);
        Log.d("ttt", "Number of uses = "+numberOfUses);
        getPreferences(context).edit().putInt(KEY_NUMBER_OF_USES, ++numberOfUses).apply();
    }

    public static int getNumberOfUses(Context context) {
        return getPreferences(context).getInt(KEY_NUMBER_OF_USES, 0);
    }

    public static void setIsSurveyNeedToShow(Context context, boolean isNeedToShow) {
        getPreferences(context).edit().putBoolean(KEY_IS_SURVEY_NEED_TO_SHOW, isNeedToShow).apply();
    }

    public static boolean isSurveyNeedToShow(Context context) {
        // Defaults to true, so the survey counts as needed until something stores false.
        return getPreferences(context).getBoolean(KEY_IS_SURVEY_NEED_TO_SHOW, true);
    }

    // what's new
    public static boolean canShowWhatsNew(@NonNull Context context, @NonNull WhatsNew whatsNew) {
        // -1 is the default when no version has been recorded, so any positive version beats it.
        int oldVersionCode = getPreferences(context).getInt(KEY_WHATS_NEW_VERSION, -1);
        int whatsNewVersionCode = whatsNew.getVersion();
        // Both conditions must hold: with -1 stored and a version of 10092 the result is true, and
        // once 10092 is stored, 10092 < 10092 fails and the result is false.
        return oldVersionCode < whatsNewVersionCode && whatsNewVersionCode == 10092;
    }

    public static void setWhatsNewShownForCurrentVersion(@NonNull Context context) {
        // Writes the same constant that canShowWhatsNew requires, which turns that check false
        // from then on.
        getPreferences(context).edit().putInt(KEY_WHATS_NEW_VERSION, 10092).apply();
    }

    // rate us
    public static void setRateUsAppLaunchesCount(@NonNull Context context, int launches) {
        // Negative counts are clamped, so -3 is stored as 0.
        getPreferences(context).edit().putInt(KEY_RATE_US_APP_LAUNCHES_COUNT, launches < 0 ? 0 : launches).apply();
    }

    public static int getRateUsAppLaunchesCount(@NonNull Context context) {
        return getPreferences(context).getInt(KEY_RATE_US_APP_LAUNCHES_COUNT, 0);
    }

    public static void increaseRateUsNotNowCount(@NonNull Context context) {
        final SharedPreferences preferences = getPreferences(context);
        int count = preferences.getInt(KEY_NOT_NOW_COUNT, 0);
        // The count is read, incremented and written back, so 2 becomes 3.
        preferences.edit().putInt(KEY_NOT_NOW_COUNT, ++count).apply();
    }

    public static int getRateUsNotNowCount(@NonNull Context context) {
        return getPreferences(context).getInt(KEY_NOT_NOW_COUNT, 0);
    }

    public static void setUserReviewedApp(@NonNull Context context) {
        getPreferences(context).edit().putBoolean(IS_USER_REVIEWED_APP, true).apply();
    }

    public static boolean isUserReviewedApp(@NonNull Context context) {
        return getPreferences(context).getBoolean(IS_USER_REVIEWED_APP, false);
    }

    // prompt update count
    public static int getPromptUpdateCount(@NonNull Context context) {
        return getPreferences(context).getInt(KEY_PROMPT_UPDATE_COUNT, 0);
    }

    public static void setPromptUpdateCount(@NonNull Context context, int count) {
        // Negative counts are ignored and the previously stored value stays in place.
        if (count < 0) {
            return;
        }
        getPreferences(context).edit().putInt(KEY_PROMPT_UPDATE_COUNT, count).apply();
    }

    // first launch clean preferences
    public static boolean isFirstLaunch(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so every launch counts as the first until saveFirstLaunch runs.
        return preferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
    }

    public static void saveFirstLaunch(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Two separate edits: the first clears the first-launch flag, the second records the clean
        // code.
        preferences.edit().putBoolean(KEY_IS_FIRST_LAUNCH, false).apply();
        // Recording the clean code here keeps a fresh install from being wiped again by
        // isCleanPreferencesForVersion.
        preferences.edit().putInt(CLEAN_VERSION_CODE, CLEAN_PREFS_FOR_VERSION_CODE).apply();
    }

    // wipes all preferences but keeps launch count, onboarding, intro and tutorial state
    public static void cleanPreferencesForVersion(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Each kept value is read before the clear below, because those reads would return
        // defaults after it.
        SparseArray<Boolean> tutorialStates = saveTutorialValues(context);
        long oldLaunches = getLaunchCount(context);
        boolean wasOnboardingShown = isOnboardingFinished(context);
        boolean isIntroShown = isIntroShown(context);
        // Clears every key in the default preferences, including poll votes, counters and the
        // stored configs.
        preferences.edit().clear().apply();
        // This second editor is applied after the clear, so it restores the captured values and
        // sets the clean code to 92, which stops the clean from repeating.
        preferences.edit().putInt(CLEAN_VERSION_CODE, CLEAN_PREFS_FOR_VERSION_CODE).putLong(KEY_LAUNCH_COUNT, oldLaunches).
                putBoolean(KEY_ONBOARDING_FINISHED, wasOnboardingShown).putBoolean(KEY_PROMO_SECTIONS_POPUP, !CLEAR_PROMO_SECTION_POPUP_STATE)
                .putBoolean(KEY_INTRO_SHOWN, isIntroShown).apply();
        // Replays only watched tutorials; entries saved as false are skipped, not written.
        restoreTutorialValues(context, tutorialStates);
    }

    public static boolean isCleanPreferencesForVersion(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With the key missing, -1 != 92 gives true and a clean is due; after a clean or
        // saveFirstLaunch it reads 92 and gives false.
        return preferences.getInt(CLEAN_VERSION_CODE, -1) != CLEAN_PREFS_FOR_VERSION_CODE;
    }

    // launch counter
    public static long getLaunchCount(Context context) {
        return getPreferences(context).getLong(KEY_LAUNCH_COUNT, 0);
    }

    public static void setOnboardingFinished(Context context) {
        getPreferences(context).edit().putBoolean(KEY_ONBOARDING_FINISHED, true).apply();
    }

    /**
     * Overwrites the count with the value given; nothing is added here.
     */
    public static void updateLaunchCount(Context context, long launchCount) {
        getPreferences(context).edit().putLong(KEY_LAUNCH_COUNT, launchCount).apply();
    }

    public static boolean isOnboardingFinished(Context context) {
        return getPreferences(context).getBoolean(KEY_ONBOARDING_FINISHED, false);
    }

    // promo sections popup
    public static boolean isPromoSectionsPopupShown(Context context) {
        return getPreferences(context).getBoolean(KEY_PROMO_SECTIONS_POPUP, false);
    }

    public static void setPromoSectionsPopupShown(Context context) {
        getPreferences(context).edit().putBoolean(KEY_PROMO_SECTIONS_POPUP, true).apply();
    }

    //intro shown
    public static void setIntroShown(Context context) {
        getPreferences(context).edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
    }

    public static boolean isIntroShown(Context context) {
        return getPreferences(context).getBoolean(KEY_INTRO_SHOWN, false);
    }

    // app preferences
    public static boolean isAppWellConfigured(@NonNull Context context, boolean mandatoryFollow) {
        // The checks run in order and stop at the first that fails.
        if (isFirstLaunch(context)) {
            return false;
        } else if (isCleanPreferencesForVersion(context)) {
            // A side effect of the check: preferences are wiped here and the call still reports
            // false.
            cleanPreferencesForVersion(context);
            return false;
        } else if (ApiManager.getApis(context).isEmpty()) {
            return false;
        }
        // When mandatoryFollow is false, the app counts as configured once it has APIs; when true,
        // the user must also have at least one section.
        return !mandatoryFollow || !PreferencesManager.getInstance(context).getUserSections().isEmpty();
    }

    /**
     * Registers on the same default preferences that every setter here writes, so the listener
     * sees those changes.
     */
    public static void registerSharedPrefsListener(@NonNull Context context, @NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterSharedPrefsListener(@NonNull Context context, @NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static SparseArray<Boolean> saveTutorialValues(Context context) {
        final SparseArray<Boolean> values = new SparseArray<>();
        // Records the current watched state for each id in LIST_TUTORIAL_ID.
        for (final int tag : LIST_TUTORIAL_ID) {
            values.put(tag, TutorialUtils.hasWatchedTutorial(context, tag));
        }
        return values;
    }

    private static void restoreTutorialValues(Context context, SparseArray<Boolean> values) {
        for (final int tag : LIST_TUTORIAL_ID) {
            // Unboxes the value saved for the same id by saveTutorialValues; both methods walk the
            // same list.
            final boolean isWatched = values.get(tag);
            if (isWatched) {
                TutorialUtils.userWatchedTutorial(context, tag);
            }
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so an Activity or Service passed in leads to the same
        // preferences file and is not held by the call.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
