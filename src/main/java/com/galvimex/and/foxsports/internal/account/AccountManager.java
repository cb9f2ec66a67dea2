/*
 * Static helpers that answer account questions for the rest of the app by asking AuthAPI for the
 * current profile, id token and subscriber state, plus the device's ANDROID_ID. getAccount copies
 * profile fields into a fresh Account on each call, and the isLoggedIn, isRegistered and
 * isSubscriber checks combine isAuthenticated with isSubscriber. isOldUserLoggedIn looks for an
 * account stored by AccountPersistor and deletes it as soon as it is found.
 */
package com.galvimex.and.foxsports.internal.account;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.auth0.model.Profile;

/**
 * Helper class to retrieve authenticated account.
 */
public final class AccountManager {
    private static AccountManager sInstance;

    private AccountManager(Context applicationContext) {
    }

    private static AccountManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountManager(context);
        }
        return sInstance;
    }

    @NonNull
    public static String getAccountName(Context context) {
        // The profile is dereferenced directly, so the NonNull result relies on AuthAPI holding a
        // profile when this is called.
        Profile userProfile = AuthAPI.getInstance(context).getUserProfile();
        return userProfile.getNickname();
    }

    public static Account getAccount(Context context) {
        // Builds a new Account per call with name, username, email and both premium flags, each
        // flag taken from the same isSubscriber value; token, title and customer id stay unset,
        // and null is returned when AuthAPI has no profile.
        Account account = new Account();
        Profile userProfile = AuthAPI.getInstance().getUserProfile();
        if (userProfile != null) {
            account.setFirstName(userProfile.getName());
            account.setLastName(userProfile.getFamilyName());
            account.setUsername(userProfile.getNickname());
            account.setEmail(userProfile.getEmail());
            account.setHasPremiumAccess(AuthAPI.getInstance().isSubscriber());
            account.setHasEplPremiumAccess(AuthAPI.getInstance().isSubscriber());
            return account;
        }
        return null;
    }

    @Nullable
    public static String getUserId(final Context context) {
        String userId;
        // Authenticated users are identified by the profile's think id and everyone else by the
        // device's ANDROID_ID; whichever is chosen is also set as the FirebaseAnalytics user id on
        // every call.
        if (AuthAPI.getInstance(context).isAuthenticated()) {
            userId = AuthAPI.getInstance(context).getUserProfile().getThinkId();
        } else {
            userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        instance.setUserId(userId);

        return userId;
    }

    public static String getDeviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @param context the calling context
     * @return <code>true</code> if authenticated user exist, <code>false</code> if application is
     * in anonymous mode.
     */
    public static boolean isLoggedIn(@NonNull Context context) {
        return AuthAPI.getInstance(context).isAuthenticated();
    }

    /**
     * Reports a stored account at most once: when one is found it is cleared right away, so a
     * second call returns false.
     */
    public static boolean isOldUserLoggedIn(@NonNull Context context) {
        Account account = AccountPersistor.retrieveAccount(context);
        if (account == null) {
            return false;
        }
        AccountPersistor.clear(context);
        return true;
    }

    @Nullable
    public static String getToken(@NonNull Context context) {
        return AuthAPI.getInstance(context).getIdToken();
    }

    /**
     * @return <code>true</code> if application is in anonymous mode, <code>false</code> if
     * authenticated user exist.
     */
    public static boolean isAnonymous(@NonNull Context context) {
        return !isLoggedIn(context);
    }

    /**
     * @return <code>true</code> if authenticated user exist and has no suscribed account yet,
     * <code>false</code> otherwise
     */
    public static boolean isRegistered(@NonNull Context context) {
        // Registered means logged in but not subscribed, the complement of isSubscriber among
        // logged-in users; for a logged-in user exactly one of the two is true, and both are false
        // when anonymous.
        return isLoggedIn(context) && !AuthAPI.getInstance(context).isSubscriber();
    }

    /**
     * @return <code>true</code> if authenticated user exist and has suscribed account yet,
     * <code>false</code> otherwise
     */
    public static boolean isSubscriber(@NonNull Context context) {
        return isLoggedIn(context) && AuthAPI.getInstance(context).isSubscriber();
    }

}
