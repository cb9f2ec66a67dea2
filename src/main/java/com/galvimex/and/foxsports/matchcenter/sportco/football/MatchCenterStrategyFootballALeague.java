/*
 * Gives the A-League its own player and live team stat keys. Icons, the pregame team spider and
 * the lineup lists are inherited from the football strategy.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.football;

import android.content.Context;

import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MatchCenterStrategyFootballALeague extends MatchCenterStrategyFootball {

    /**
     * These private static lists hide the parent's fields of the same names rather than replacing
     * them. Static fields are not looked up polymorphically, so every getter is overridden here to
     * make this class's list the one returned. BREAKDOWN_KEYS holds the same three goal codes as
     * the parent's.
     */
    private static final List<String> BREAKDOWN_KEYS = Collections.unmodifiableList(Arrays.asList(STAT_GOAL, STAT_OWN_GOAL, STAT_PENALTY_GOAL));

    private static final List<String> PLAYER_STATS_PREGAME = Collections.unmodifiableList(Arrays.asList("goals", "goal_assists", "shots", "shots_on_target", "passes_regained", "tackles"));
    private static final List<String> PLAYER_STATS_LIVE = Collections.unmodifiableList(Arrays.asList("goals", "shots", "passes_completed", "passes_completed_percentage", "tackle_attempts", "pass_intercepts", "clearances", "fouls_won"));
    private static final List<String> LIVE_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList("possession", "territory", "passes_regained", "passes_completed_percentage", "shots", "shots_on_target", "corners_taken", "fouls_won"));
    private static final List<String> LIVE_STATS_TABLE = Collections.unmodifiableList(Arrays.asList("possession", "possession_last_5_minutes", "territory", "shots", "shots_on_target", "passes_regained", "passes_completed_percentage", "crosses", "corners_taken", "shot_saves", "tackles", "pass_intercepts", "clearances", "offsides", "fouls_won", "penalties_won", "yellow_cards", "red_cards"));

    public MatchCenterStrategyFootballALeague(Context context, StatsMatch match) {
        super(context, match);
    }

    @Override
    public boolean isBreakdown(String eventName) {
        // Gives the same result as the parent's isBreakdown, since both lists hold the same codes.
        return BREAKDOWN_KEYS.contains(eventName.toLowerCase());
    }

    /**
     * The live team panels add territory, passing and defensive keys beyond the parent's set.
     */
    @Override
    public List<String> getTeamLiveStatsSpider() {
        return LIVE_STATS_SPIDER;
    }

    @Override
    public List<String> getTeamLiveStatsTable() {
        return LIVE_STATS_TABLE;
    }

    @Override
    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        // The pregame list adds passes regained and tackles, and the live list adds passing,
        // tackling and clearance keys. The spider and the table share the list.
        if (match.isPregame())
            return PLAYER_STATS_PREGAME;
        else
            return PLAYER_STATS_LIVE;
    }

    @Override
    public List<String> getPlayerStatsTable(StatsSportCoMatch match, StatsPlayer player) {
        if (match.isPregame())
            return PLAYER_STATS_PREGAME;
        else
            return PLAYER_STATS_LIVE;
    }

}
