/*
 * Builds the rugby scoring summary from the match events. Each event whose lowercased code is one
 * of the five breakdown keys is filed under its team and player. The player's display times are
 * joined into one string, such as "12', 55'". Each key then becomes one summary stat, holding
 * per-team player labels and a per-team event count taken from those strings. The stats come back
 * in BREAKDOWN_KEYS order, and the ones reporting empty are dropped.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.rugby;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MatchCenterRugbyService extends MatchCenterSportCoService {

    private static final String TIME_SEPARATOR = ", ";
    private static final String TIME_CHAR = "'";

    @Override
    protected ArrayList<MatchCenterSummaryStat> createSummaryStats(StatsSportCoMatch match,
                                                                   ArrayList<MatchEvent> matchEvents) {
        // put all event
        final HashMap<String, HashMap<String, String>> dataA = new HashMap<>();
        // Both teams get a map for every breakdown key before the scan, so the later get(code)
        // never returns null for a key that passed the contains check.
        final HashMap<String, HashMap<String, String>> dataB = new HashMap<>();
        for (int i = 0; i < MatchCenterStrategyRugby.BREAKDOWN_KEYS.size(); ++i) {
            final String current = MatchCenterStrategyRugby.BREAKDOWN_KEYS.get(i);
            dataA.put(current, new HashMap<String, String>());
            dataB.put(current, new HashMap<String, String>());
        }

        for (int i = 0; i < matchEvents.size(); ++i) {
            final MatchEvent matchEvent = matchEvents.get(i);
            // Codes are lowercased because the breakdown keys are lowercase.
            final String code = matchEvent.getCode().toLowerCase();
            if (MatchCenterStrategyRugby.BREAKDOWN_KEYS.contains(code)) {
                final HashMap<String, String> map;
                // Any event whose team id is not team A's is counted for team B.
                if (match.isTeamA(matchEvent.getTeamId())) {
                    map = dataA.get(code);
                } else {
                    map = dataB.get(code);
                }

                // Times add up per player. For example, two tries at 12 and 55 by one player
                // produce "12'" and then "12', 55'".
                String value = map.get(matchEvent.getPlayerName());
                value = concatEventTime(value, matchEvent.getDisplayTime());
                map.put(matchEvent.getPlayerName(), value);
            }
        }

        // Stats are first keyed by code in a HashMap, whose iteration order is not defined. The
        // final loop rebuilds the list in BREAKDOWN_KEYS order.
        final HashMap<String, MatchCenterSummaryStat> stats = new HashMap<>();
        final Resources resources = getResources();
        for (int i = 0; i < MatchCenterStrategyRugby.BREAKDOWN_KEYS.size(); ++i) {
            final String current = MatchCenterStrategyRugby.BREAKDOWN_KEYS.get(i);
            final MatchCenterSummaryStat stat = new MatchCenterSummaryStat();
            setSummaryStatsName(stat, current, resources);
            addTeamStats(stat, dataA.get(current), true);
            addTeamStats(stat, dataB.get(current), false);
            stats.put(current, stat);
        }

        final ArrayList<MatchCenterSummaryStat> result = new ArrayList<>();
        // add in correct order
        for (int i = 0; i < MatchCenterStrategyRugby.BREAKDOWN_KEYS.size(); ++i) {
            final MatchCenterSummaryStat stat = stats.get(MatchCenterStrategyRugby.BREAKDOWN_KEYS.get(i));
            if (!stat.isEmpty()) {
                result.add(stat);
            }
        }

        return result;
    }

    /**
     * A null or empty value starts a new string. Otherwise the new time is appended after ", ".
     * Every entry gets a trailing apostrophe.
     */
    private String concatEventTime(String value, String newTime) {
        if (TextUtils.isEmpty(value)) {
            value = newTime + TIME_CHAR;
        } else {
            value = value + TIME_SEPARATOR + newTime + TIME_CHAR;
        }
        return value;
    }

    private void addTeamStats(MatchCenterSummaryStat stat, final HashMap<String, String> values, boolean isTeamA) {
        // set up values
        if (values != null && values.size() > 0) {
            final Set<String> players = values.keySet();
            int eventCount = 0;
            // Players come in HashMap key order, so the order of labels within a team is not
            // fixed.
            for (String player : players) {
                final String time = values.get(player);
                // Each player's event count is the number of ", "-separated entries built by
                // concatEventTime: "12', 55'" splits into 2. The team value is the sum over its
                // players.
                eventCount += time.split(TIME_SEPARATOR).length;
                if (isTeamA) {
                    stat.addTeamAPlayer(player + " (" + time + ")");
                } else {
                    stat.addTeamBPlayer(player + " (" + time + ")");
                }
            }

            if (isTeamA) {
                stat.setTeamAValue(eventCount);
            } else {
                stat.setTeamBValue(eventCount);
            }
        }
    }

    /**
     * Gives the stat a display name from string resources for each of the five breakdown keys. Any
     * other key gets an empty name.
     */
    private void setSummaryStatsName(MatchCenterSummaryStat stat, String key, Resources resources) {
        String statName;
        switch (key) {
            case MatchCenterStrategyRugby.TRY:
                statName = resources.getString(R.string.fs_stats_tries);
                break;
            case MatchCenterStrategyRugby.PENALTY_TRY:
                statName = resources.getString(R.string.fs_stats_penalty_tries);
                break;
            case MatchCenterStrategyRugby.PENALTY_GOAL_OK:
                statName = resources.getString(R.string.fs_stats_penalties);
                break;
            case MatchCenterStrategyRugby.CONVERSION_OK:
                statName = resources.getString(R.string.fs_stats_conversions);
                break;
            case MatchCenterStrategyRugby.DROP_GOAL_OK:
                statName = resources.getString(R.string.fs_stats_drop_goal);
                break;
            default:
                statName = "";
        }
        stat.setName(statName);
    }
}
