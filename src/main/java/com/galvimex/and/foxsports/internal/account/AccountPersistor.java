/*
 * Stores an Account in the private preference file named by SHARED_PREFERENCES_ACCOUNT and reads
 * it back, keeping the token Base64-encoded and split across two keys. saveAccount writes every
 * field, retrieveAccount rebuilds an Account unless the username key is absent, and clear removes
 * those keys again. A separate re-auth failure counter lives in the app's default
 * SharedPreferences rather than the account file, so clear leaves it untouched.
 */
package com.galvimex.and.foxsports.internal.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.nio.charset.Charset;

public final class AccountPersistor {
    private static final String SHARED_PREFERENCES_ACCOUNT = "sharedpref_100";
    private static final String SHARED_PREFERENCES_USERNAME = "SHARED_PREF_KEY1";
    private static final String SHARED_PREFERENCES_MAIL = "SHARED_PREF_KEY4";
    private static final String SHARED_PREFERENCES_FIRST_NAME = "SHARED_PREF_KEY5";
    private static final String SHARED_PREFERENCES_LAST_NAME = "SHARED_PREF_KEY6";
    private static final String SHARED_PREFERENCES_SECURE_TOKEN_1 = "SHARED_PREF_KEY9";
    private static final String SHARED_PREFERENCES_SECURE_TOKEN_2 = "SHARED_PREF_KEY10";
    private static final String SHARED_PREFERENCES_HAS_PREMIUM_ACCESS = "SHARED_PREF_KEY11";
    private static final String SHARED_PREFERENCES_HAS_EPL_PREMIUM_ACCESS = "SHARED_PREF_KEY12";
    private static final String SHARED_PREFERENCES_CUSTOMER = "SHARED_PREF_KEY13";
    private static final String SHARED_PREFERENCES_TITLE = "SHARED_PREF_KEY14";
    private static final String SHARED_PREFERENCES_COUNT = "SHARED_RETRY_COUNT";

    private AccountPersistor() {
        // Static helpers only
    }

    /**
     * Defaults to apply(), which updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    static void saveAccount(Context context, @NonNull Account account) {
        saveAccount(context, account, true);
    }

    public static int increaseReAuthFailCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing counter reads as 0, so the first call returns 1; each call adds one and
        // returns the new total.
        int count = prefs.getInt(SHARED_PREFERENCES_COUNT, 0) + 1;
        prefs.edit().putInt(SHARED_PREFERENCES_COUNT, count).apply();
        return count;
    }

    /**
     * Resets the counter to 0 rather than removing the key, so the next increaseReAuthFailCount
     * returns 1 again.
     */
    public static void clearReAuthFailCount(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt(SHARED_PREFERENCES_COUNT, 0).apply();
    }

    static void saveAccount(Context context, @NonNull Account account, boolean async) {
        // Switching to the application context means the same preference file is opened whatever
        // context the caller passes.
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_ACCOUNT, Context.MODE_PRIVATE);
        // The token must be non-null here. The encoded text, including any line breaks
        // Base64.DEFAULT inserts, is cut at length / 2: for an encoded length of 9 the first key
        // gets characters 0 to 3 and the second key characters 4 to 8, so odd lengths put the
        // extra character in the second half.
        String encodedToken = Base64.encodeToString(account.getSecureToken().getBytes(Charset.defaultCharset()), Base64.DEFAULT);
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(SHARED_PREFERENCES_USERNAME, account.getUsername())
                .putString(SHARED_PREFERENCES_MAIL, account.getEmail())
                .putString(SHARED_PREFERENCES_FIRST_NAME, account.getFirstName())
                .putString(SHARED_PREFERENCES_LAST_NAME, account.getLastName())
                .putString(SHARED_PREFERENCES_SECURE_TOKEN_1, encodedToken.substring(0, encodedToken.length() / 2))
                .putString(SHARED_PREFERENCES_SECURE_TOKEN_2, encodedToken.substring(encodedToken.length() / 2, encodedToken.length()))
                .putInt(SHARED_PREFERENCES_CUSTOMER, account.getCustomerId())
                .putString(SHARED_PREFERENCES_TITLE, account.getTitle())
                .putBoolean(SHARED_PREFERENCES_HAS_PREMIUM_ACCESS, account.hasPremiumAccess())
                .putBoolean(SHARED_PREFERENCES_HAS_EPL_PREMIUM_ACCESS, account.hasEplPremiumAccess());
        // With async false, commit() blocks until the write reaches disk; with true, apply()
        // returns immediately.
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Returns null when no username is stored, as before any save or after clear, so the username
     * key acts as the presence marker; other missing keys fall back to null, 0 or false.
     */
    static Account retrieveAccount(Context context) {
        Account account = new Account();
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_ACCOUNT, Context.MODE_PRIVATE);
        account.setUsername(sharedPreferences.getString(SHARED_PREFERENCES_USERNAME, null));
        if (account.getUsername() == null) {
            return null;
        }
        account.setEmail(sharedPreferences.getString(SHARED_PREFERENCES_MAIL, null));
        account.setFirstName(sharedPreferences.getString(SHARED_PREFERENCES_FIRST_NAME, null));
        account.setLastName(sharedPreferences.getString(SHARED_PREFERENCES_LAST_NAME, null));
        // The token comes back null if either half is missing.
        account.setSecureToken(decodeString(sharedPreferences, SHARED_PREFERENCES_SECURE_TOKEN_1, SHARED_PREFERENCES_SECURE_TOKEN_2));
        account.setCustomerId(sharedPreferences.getInt(SHARED_PREFERENCES_CUSTOMER, 0));
        account.setTitle(sharedPreferences.getString(SHARED_PREFERENCES_TITLE, null));
        account.setHasPremiumAccess(sharedPreferences.getBoolean(SHARED_PREFERENCES_HAS_PREMIUM_ACCESS, false));
        account.setHasEplPremiumAccess(sharedPreferences.getBoolean(SHARED_PREFERENCES_HAS_EPL_PREMIUM_ACCESS, false));
        return account;
    }

    private static String decodeString(SharedPreferences sp, String firstHalfKey, String secondHalfKey) {
        String firstHalf = sp.getString(firstHalfKey, null);
        String secondHalf = sp.getString(secondHalfKey, null);
        if (firstHalf == null || secondHalf == null) {
            return null;
        }
        // Joins the halves in the order saveAccount split them, restoring the full encoded text,
        // then decodes it and rebuilds the string with the default charset, the same one used when
        // encoding.
        String encoded = firstHalf + secondHalf;
        return new String(Base64.decode(encoded.getBytes(Charset.defaultCharset()), Base64.DEFAULT), Charset.defaultCharset());
    }

    /**
     * Removes only the account keys, applying asynchronously; the re-auth counter in default
     * preferences is kept.
     */
    public static void clear(Context context) {
        context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_ACCOUNT, Context.MODE_PRIVATE).edit()
                .remove(SHARED_PREFERENCES_USERNAME)
                .remove(SHARED_PREFERENCES_MAIL)
                .remove(SHARED_PREFERENCES_FIRST_NAME)
                .remove(SHARED_PREFERENCES_LAST_NAME)
                .remove(SHARED_PREFERENCES_SECURE_TOKEN_1)
                .remove(SHARED_PREFERENCES_SECURE_TOKEN_2)
                .remove(SHARED_PREFERENCES_CUSTOMER)
                .remove(SHARED_PREFERENCES_TITLE)
                .remove(SHARED_PREFERENCES_HAS_PREMIUM_ACCESS)
                .remove(SHARED_PREFERENCES_HAS_EPL_PREMIUM_ACCESS)
                .apply();
    }

}
