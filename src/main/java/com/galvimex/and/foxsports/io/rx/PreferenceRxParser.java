/*
 * Deserializes preference JSON with Gson into a PreferenceConfig, then sets each section's
 * favorite flag from the list it came from before returning the config. It returns null for null
 * input or for a config with no user sections.
 */
package com.galvimex.and.foxsports.io.rx;

import com.google.gson.GsonBuilder;
import com.galvimex.and.foxsports.internal.preference.PreferenceConfig;
import com.galvimex.and.foxsports.internal.preference.SectionConfig;
import com.galvimex.and.foxsports.internal.preference.SectionConfigSerializerAdapter;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationSerializeAdapter;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

import rx.functions.Func1;

public final class PreferenceRxParser {

    private PreferenceRxParser() {
    }

    public static final Func1<String, PreferenceConfig> PARSE_PREFERENCE_CONFIG = new Func1<String, PreferenceConfig>() {

        @Override
        public PreferenceConfig call(String json) {
            if (json == null) {
                return null;
            }
            // Only fields marked with @Expose are read, dates use this ISO-like pattern, and two
            // types go through custom adapters.
            PreferenceConfig preferenceConfig = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .registerTypeAdapter(UserNotification.class, new UserNotificationSerializeAdapter())
                    .registerTypeAdapter(SectionConfig.class, new SectionConfigSerializerAdapter())
                    .create().fromJson(json, PreferenceConfig.class);
            // A config with no user sections is treated the same as no config.
            if (preferenceConfig == null || preferenceConfig.getUserSections().size() == 0) {
                return null;
            }
            // The favorite flag is set here from list membership; the JSON does not decide it.
            for (EditorialScreen sc : preferenceConfig.getUserSections()) {
                sc.setFavorite(true);
            }
            for (EditorialScreen sc : preferenceConfig.getOtherSections()) {
                sc.setFavorite(false);
            }
            // Called only after every flag above is set.
            preferenceConfig.mapFavoriteTeams();
            return preferenceConfig;
        }
    };


}
