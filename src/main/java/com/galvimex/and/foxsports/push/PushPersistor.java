/*
 * Keeps, per match id, the set of event subtitles already seen, in a private SharedPreferences
 * file named by TAG. Callers add to, read or clear one match's set through static methods, and
 * each resolves the file from the application context.
 */
package com.galvimex.and.foxsports.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

final class PushPersistor {

    private static final String TAG = "PushPersistor";

    private PushPersistor() {
    }

    static void saveMatchEvent(Context context, PushMatchEventData data) {
        String matchId = data.getMatch().getMatchId();

        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        Set<String> defaultRemovedEvents = new HashSet<>();
        Set<String> newEventsArray = new HashSet<>();
        // A new set is filled instead of changing the one getStringSet returns, since
        // SharedPreferences does not allow changing that returned set. Example: stored {"A"} plus
        // subtitle "B" is written back as {"A", "B"}, and a repeated subtitle adds nothing.
        Set<String> events = prefs.getStringSet(matchId, defaultRemovedEvents);
        newEventsArray.add(data.getEventSubtitle());
        newEventsArray.addAll(events);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(matchId, newEventsArray);
        edit.apply();
    }

    static Set<String> getPreviousEvents(Context context, PushMatchEventData data) {
        String matchId = data.getMatch().getMatchId();
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Returns an empty set when nothing is stored for this match.
        return preferences.getStringSet(matchId, new HashSet<String>());
    }

    static void clearMatchEvents(Context context, PushMatchEventData data) {
        String matchId = data.getMatch().getMatchId();

        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key drops every stored subtitle for this match, so later reads get the
        // empty default.
        editor.remove(matchId);
        editor.apply();
    }
}
