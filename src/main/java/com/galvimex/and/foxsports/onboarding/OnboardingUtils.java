/*
 * Decides from a stored launch count whether onboarding is offered and which dialog variant goes
 * with it. It also sorts editorial screens into sport and content groups by type. The count is
 * read as-is by both checks and raised by updateInitLounchCount, so whether the check runs before
 * or after the increment changes which launch qualifies.
 */
package com.galvimex.and.foxsports.onboarding;

import android.content.Context;

import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class supporting logic for determining whether onboarding should be shown.
 */
public final class OnboardingUtils {

    /**
     * getDialogType returns DIALOG_TYPE_NONE both for the first launch and for counts that match
     * no rule.
     */
    public static final int DIALOG_TYPE_NONE = 1;
    public static final int DIALOG_TYPE_AFTER_15_LAUNCHES = 2;
    public static final int DIALOG_TYPE_AFTER_30_LAUNCHES = 4;

    private static final long SECOND_ATTEMPT_LAUNCH_COUNT = 15L;
    private static final long APPEARANCE_RATE = 30L;

    private OnboardingUtils() {
    }

    public static final Set<String> MY_SPORTS_EDITORIAL_TYPES;

    static {
        Set<String> set = new HashSet<>();
        set.add("sport");
        set.add("competition");
        set.add("othersports");
        set.add("actionsports");
        set.add("olympics");
        MY_SPORTS_EDITORIAL_TYPES = Collections.unmodifiableSet(set);
    }

    public static final Set<String> MY_CONTENT_EDITORIAL_TYPES;

    static {
        Set<String> set = new HashSet<>();
        set.add("crowd");
        set.add("wtf");
        set.add("gotw");
        set.add("tvguide");
        set.add("webview");
        set.add("media_academy");

        MY_CONTENT_EDITORIAL_TYPES = Collections.unmodifiableSet(set);
    }

    /**
     * True while onboarding is unfinished and the count is 0, 15 or a multiple of 30. Example: 45
     * gives 45 % 30 = 15, so false; 60 gives true.
     */
    public static boolean shouldShowOnboarding(Context context) {
        final long launchCount = SharedPreferencesHelper.getLaunchCount(context);
        return !SharedPreferencesHelper.isOnboardingFinished(context) &&
               (launchCount == 0 || launchCount == SECOND_ATTEMPT_LAUNCH_COUNT ||
                launchCount % APPEARANCE_RATE == 0);
    }

    /**
     * The order of checks matters: 0 is also a multiple of 30 but returns NONE because it is
     * tested first. 15 gives AFTER_15, 30 or 60 gives AFTER_30, and anything else gives NONE.
     */
    public static int getDialogType(Context context) {
        final long launchCount = SharedPreferencesHelper.getLaunchCount(context);
        if (launchCount == 0) {
            return DIALOG_TYPE_NONE;
        } else if (launchCount == SECOND_ATTEMPT_LAUNCH_COUNT) {
            return DIALOG_TYPE_AFTER_15_LAUNCHES;
        } else if (launchCount % APPEARANCE_RATE == 0) {
            return DIALOG_TYPE_AFTER_30_LAUNCHES;
        }

        return DIALOG_TYPE_NONE;
    }

    public static void updateInitLounchCount(Context context) {
        SharedPreferencesHelper.updateLaunchCount(context, SharedPreferencesHelper.getLaunchCount(context) + 1);
    }

    public static void setOnboardingFinished(Context context) {
        SharedPreferencesHelper.setOnboardingFinished(context);
    }

    /**
     * A type in neither set makes both isMySportsScreen and isMyContentScreen return false.
     */
    public static boolean isMySportsScreen(EditorialScreen screen) {
        return MY_SPORTS_EDITORIAL_TYPES.contains(screen.getType());
    }

    public static boolean isMyContentScreen(EditorialScreen screen) {
        return MY_CONTENT_EDITORIAL_TYPES.contains(screen.getType());
    }
}
