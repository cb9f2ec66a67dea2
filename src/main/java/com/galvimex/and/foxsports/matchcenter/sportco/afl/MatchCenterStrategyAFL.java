/*
 * Supplies the AFL settings for the match centre. Event codes are matched to timeline and detail
 * pictos ignoring case, and only "goal" counts as a breakdown event. Stat key lists are picked by
 * pregame or live state. Drawables are loaded in initDrawables, and any code it does not handle is
 * passed to the parent strategy.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterStrategySportCo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MatchCenterStrategyAFL extends MatchCenterStrategySportCo {

    public static final String STAT_GOAL = "goal";
    /**
     * Lowercase codes that isBreakdown accepts; it is public so other classes can read it.
     */
    public static final List<String> BREAKDOWN_KEYS = Collections.unmodifiableList(Arrays.asList(STAT_GOAL));
    /**
     * The pregame player list has "disposals", which the live list below leaves out.
     */
    private static final List<String> PLAYER_STATS_PREGAME = Collections.unmodifiableList(Arrays.asList("goals", "disposals", "kicks", "handballs", "marks", "tackles", "clearances", "hitouts"));
    private static final List<String> PLAYER_STATS_LIVE = Collections.unmodifiableList(Arrays.asList("goals", "kicks", "handballs", "marks", "tackles", "clearances", "hitouts"));
    /**
     * The match and season line-up lists have the same keys; getLineupLiveStats returns the first
     * and getLineupPreGameStats the second.
     */
    private static final List<String> LINE_UP_MATCH = Collections.unmodifiableList(Arrays.asList("goals", "disposals", "kicks", "handballs", "marks", "tackles", "clearances", "hitouts"));
    private static final List<String> LINE_UP_SEASON = Collections.unmodifiableList(Arrays.asList("goals", "disposals", "kicks", "handballs", "marks", "tackles", "clearances", "hitouts"));
    private static final List<String> PREGAME_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList("points", "disposals", "marks", "tackles", "inside_50", "clearances", "frees_for"));
    private static final List<String> LIVE_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList("disposals", "disposalseffectivepercentage", "marks", "contested_marks", "tackles", "clearances", "inside_fifty_marks", "frees_for"));
    /**
     * All lists are unmodifiable, so one shared instance can be returned to every caller without
     * being altered.
     */
    private static final List<String> LIVE_STATS_TABLE = Collections.unmodifiableList(
            Arrays.asList("disposals", "effective_kicks_percentage", "contested_possessions", "frees_for", "marks", "tackles", "clearances", "inside_fifty", "inside_fifty_marks", "hitouts_to_advantage"));

    private Drawable mPictoBehind;
    private Drawable mPictoTry;
    private Drawable mPictoTryBlack;

    public MatchCenterStrategyAFL(Context context, StatsMatch currentMatch) {
        super(context, currentMatch);
    }

    @Override
    protected void initDrawables(Context context) {
        super.initDrawables(context);
        Resources resources = context.getResources();
        mPictoBehind = resources.getDrawable(R.drawable.ic_timeline_afl_behind);
        mPictoTry = resources.getDrawable(R.drawable.ic_timeline_afl_try);
        mPictoTryBlack = resources.getDrawable(R.drawable.ic_match_center_try_black);
    }

    @Override
    public Drawable getDetailEventPicto(String eventCode) {
        // eventCode must be non-null because it is lowercased; the default branch passes the
        // original code, not the lowercased one, to the parent.
        final String code = eventCode.toLowerCase();
        switch (code) {
            case STAT_GOAL:
                return mPictoTryBlack;
            default:
                return super.getDetailEventPicto(eventCode);
        }
    }

    @Override
    public Drawable getEventPicto(String eventCode) {
        final String code = eventCode.toLowerCase();
        switch (code) {
            case "bhnd":
                return mPictoBehind;
            case STAT_GOAL:
                return mPictoTry;
            default:
                return super.getEventPicto(eventCode);
        }
    }

    @Override
    public int getEventPictoResource(String eventCode) {
        final String code = eventCode.toLowerCase();
        switch (code) {
            case "bhnd":
                return R.drawable.ic_timeline_afl_behind;
            case STAT_GOAL:
                return R.drawable.ic_timeline_afl_try;
            default:
                return super.getEventPictoResource(eventCode);
        }
    }

    @Override
    public boolean isBreakdown(String eventCode) {
        return BREAKDOWN_KEYS.contains(eventCode.toLowerCase());
    }

    @Override
    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        if (match.isPregame()) {
            return PLAYER_STATS_PREGAME;
        } else {
            return PLAYER_STATS_LIVE;
        }
    }

    @Override
    public List<String> getPlayerStatsTable(StatsSportCoMatch match, StatsPlayer player) {
        if (match.isPregame()) {
            return PLAYER_STATS_PREGAME;
        } else {
            return PLAYER_STATS_LIVE;
        }
    }

    @Override
    public List<String> getTeamLiveStatsSpider() {
        return LIVE_STATS_SPIDER;
    }

    @Override
    public List<String> getTeamLiveStatsTable() {
        return LIVE_STATS_TABLE;
    }

    @Override
    public List<String> getTeamPreGameStatsSpider() {
        return PREGAME_STATS_SPIDER;
    }

    @Override
    public List<String> getLineupPreGameStats() {
        return LINE_UP_SEASON;
    }

    @Override
    public List<String> getLineupLiveStats() {
        return LINE_UP_MATCH;
    }
}
