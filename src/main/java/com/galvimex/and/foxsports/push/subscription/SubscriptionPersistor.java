/*
 * Stores five subscription configurations as Gson JSON strings under separate keys of one private
 * SharedPreferences file and reads them back. Each save replaces the whole string under its key.
 * Each retrieve returns a freshly constructed default object when nothing usable is stored, so an
 * absent entry never comes back as null. The user config and its pending-upload copy share a type
 * but live under different keys, and both profile keys hold a SubscriptionProfileConfig.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * This class helps to persist subscription config to shared preferences.
 */
final class SubscriptionPersistor {
  /**
   * This is the name of the preferences file, and all five keys live in it. Renaming it leaves
   * previously stored data under the old file.
   */
  private static final String NAME = "SubscriptionPersistor";

  private static final String PREF_KEY_SUBSCRIPTION_CONFIG =
      "preference_key_subscription_config";
  private static final String PREF_KEY_SUBSCRIPTION_USER_UPLOAD_CONFIG =
      "preference_key_user_upload_subscription_config";
  private static final String PREF_KEY_SPORT_SUBSCRIPTION_CONFIG =
      "preference_key_sport_subscription_config";
  /**
   * The value stored here is the JSON of a whole SubscriptionProfileConfig, not a bare id.
   */
  private static final String PREF_KEY_FOX_ID =
      "preference_key_fox_id";
  private static final String PREF_KEY_ANONYMOUS_FOX_ID =
      "preference_key_anonymous_fox_id";

  private SubscriptionPersistor() {
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk in the background, so a
   * retrieve right after this already sees the new value.
   */
  public static void save(Context context, SubscriptionUserConfig userConfig) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    sharedPreferences
        .edit().putString(PREF_KEY_SUBSCRIPTION_CONFIG, gson.toJson(userConfig)).apply();
  }

  /**
   * Keeps a separate copy for the upload path. Saving here leaves the config under
   * PREF_KEY_SUBSCRIPTION_CONFIG untouched.
   */
  public static void saveUserToUpload(Context context, SubscriptionUserConfig userConfig) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    sharedPreferences
        .edit().
        putString(PREF_KEY_SUBSCRIPTION_USER_UPLOAD_CONFIG, gson.toJson(userConfig)).apply();
  }

  public static void saveDefault(Context context,
      SubscriptionDefaultConfig defaultConfig) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    gson.toJson(defaultConfig);
    sharedPreferences
        .edit().putString(PREF_KEY_SPORT_SUBSCRIPTION_CONFIG, gson.toJson(defaultConfig)).apply();
  }

  public static void saveProfile(Context context, SubscriptionProfileConfig profileConfig) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    sharedPreferences
        .edit().putString(PREF_KEY_FOX_ID, gson.toJson(profileConfig)).apply();
  }

  public static void saveAnonymousProfile(Context context,
      SubscriptionProfileConfig profileConfig) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Gson gson = new Gson();
    sharedPreferences
        .edit().putString(PREF_KEY_ANONYMOUS_FOX_ID, gson.toJson(profileConfig)).apply();
  }

  /**
   * An empty string doubles as the missing marker: an absent key and a stored "" both yield a new
   * SubscriptionUserConfig. Malformed JSON makes Gson throw JsonSyntaxException.
   */
  public static SubscriptionUserConfig retrieve(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SubscriptionUserConfig userConfig = new SubscriptionUserConfig();
    String userConfigJson = sharedPreferences.getString(PREF_KEY_SUBSCRIPTION_CONFIG, "");
    if (!"".equals(userConfigJson)) {
      Gson gson = new Gson();
      userConfig = gson.fromJson(userConfigJson, SubscriptionUserConfig.class);
    }
    return userConfig;
  }

  public static SubscriptionUserConfig retrieveUserToUpload(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SubscriptionUserConfig userConfig = new SubscriptionUserConfig();
    String userConfigJson =
        sharedPreferences.getString(PREF_KEY_SUBSCRIPTION_USER_UPLOAD_CONFIG, "");
    if (!"".equals(userConfigJson)) {
      Gson gson = new Gson();
      userConfig = gson.fromJson(userConfigJson, SubscriptionUserConfig.class);
    }
    return userConfig;
  }

  /**
   * Follows the same empty-string rule, falling back to a default-constructed
   * SubscriptionDefaultConfig.
   */
  public static SubscriptionDefaultConfig retrieveDefault(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SubscriptionDefaultConfig defaultConfig = new SubscriptionDefaultConfig();
    String defaultConfigJson =
        sharedPreferences.getString(PREF_KEY_SPORT_SUBSCRIPTION_CONFIG, "");
    if (!"".equals(defaultConfigJson)) {
      Gson gson = new Gson();
      defaultConfig = gson.fromJson(defaultConfigJson, SubscriptionDefaultConfig.class);
    }
    return defaultConfig;
  }

  public static SubscriptionProfileConfig retrieveProfile(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SubscriptionProfileConfig profileConfig = new SubscriptionProfileConfig();
    String profileConfigJson = sharedPreferences.getString(PREF_KEY_FOX_ID, "");
    if (!"".equals(profileConfigJson)) {
      Gson gson = new Gson();
      profileConfig = gson.fromJson(profileConfigJson, SubscriptionProfileConfig.class);
    }
    return profileConfig;
  }

  /**
   * Reads the key that saveAnonymousProfile writes, which is independent of the key
   * retrieveProfile reads.
   */
  public static SubscriptionProfileConfig retrieveAnonymousProfile(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SubscriptionProfileConfig profileConfig = new SubscriptionProfileConfig();
    String profileConfigJson = sharedPreferences.getString(PREF_KEY_ANONYMOUS_FOX_ID, "");
    if (!"".equals(profileConfigJson)) {
      Gson gson = new Gson();
      profileConfig = gson.fromJson(profileConfigJson, SubscriptionProfileConfig.class);
    }
    return profileConfig;
  }
}
