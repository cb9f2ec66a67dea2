/*
 * Keeps a flag for each tutorial the user has watched as a boolean in a private SharedPreferences
 * file, one key per id. Ids are plain ints, so each tutorial needs a distinct one to keep its own
 * flag.
 */
package com.galvimex.and.foxsports.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

public final class TutorialUtils {

    public static final int TUTORIAL_ID_ACCESS_PROFILE = 1;

    public static final int TUTORIAL_ID_CONTENT_DROP_DOWN_MENU = 2;

    public static final int TUTORIAL_ID_SCORE_CENTER_FILTER = 3;

    public static final int TUTORIAL_ID_MINIMIZE_PLAYER_VIDEO = 6;

    private static final String TUTORIAL_SHARED_PREFERENCES_KEY = "shared_pref_tutorial";

    private TutorialUtils() {
    }

    public static boolean hasWatchedTutorial(Context context, int id) {
        final SharedPreferences preferences = context.getSharedPreferences(TUTORIAL_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

        // The key is "hasShot" plus the id, for example "hasShot6" for the minimize-player
        // tutorial. A missing key reads as not watched.
        return preferences.getBoolean("hasShot" + id, false);
    }

    public static void userWatchedTutorial(Context context, int id) {
        final SharedPreferences preferences = context.getSharedPreferences(TUTORIAL_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following hasWatchedTutorial call already returns true.
        editor.putBoolean("hasShot" + id, true).apply();
    }
}
