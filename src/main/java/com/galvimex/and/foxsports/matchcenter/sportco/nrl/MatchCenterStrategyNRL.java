/*
 * Supplies rugby league choices to the SportCo match center strategy: the icon for each event code
 * in timeline and detail views, which codes count as scoring breakdown, and which stat keys to
 * show for teams and players. Icons are loaded in initDrawables, and the picto getters return
 * those fields, so they hold null until it has run. Event codes are lower-cased before matching,
 * and any code not handled here falls back to the base class. Player stat lists are picked by
 * match phase and by a position group derived from the player's position code.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.nrl;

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

public class MatchCenterStrategyNRL extends MatchCenterStrategySportCo {

    /**
     * Keys are stored lower-case because isBreakdown lower-cases its input before the lookup; only
     * successful scoring codes are listed, so misses such as "conms" are not breakdown.
     */
    public static final List<String> BREAKDOWN_KEYS =
            Collections.unmodifiableList(Arrays.asList("try", "ptry", "conok", "pgok", "dglok"));

    /**
     * Each pregame and live position list is returned by both the spider and the table getters, so
     * editing one changes both views.
     */
    private static final List<String> PLAYER_STATS_BACK_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "tries", "try_assists", "line_breaks", "runs", "run_metres", "tackles", "off_loads", "tackle_busts"));

    private static final List<String> PLAYER_STATS_HALF_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "tries", "try_assists", "line_breaks", "line_break_assists", "kicks", "kick_metres", "possessions", "forced_drop_outs"));

    private static final List<String> PLAYER_STATS_FORWARD_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "tries", "line_breaks", "runs", "run_metres", "tackle_busts", "off_loads", "tackles", "minutes_played"));

    private static final List<String> PLAYER_STATS_BACK_LIVE = Collections.unmodifiableList(Arrays.asList(
            "tries", "try_assists", "line_breaks", "runs", "run_metres", "tackle_busts", "off_loads", "tackles"));

    private static final List<String> PLAYER_STATS_HALF_LIVE = Collections.unmodifiableList(Arrays.asList(
            "tries", "try_assists", "line_breaks", "line_break_assists", "kicks", "kick_metres", "possessions", "forced_drop_outs"));

    private static final List<String> PLAYER_STATS_FORWARD_LIVE = Collections.unmodifiableList(Arrays.asList(
            "tries", "line_breaks", "runs", "run_metres", "tackle_busts", "off_loads", "tackles", "missed_tackles"));
    /**
     * Both lineup lists hold the same keys; they serve the lineup getters and are the fallback for
     * players in no position group.
     */
    private static final List<String> LINE_UP_MATCH = Collections.unmodifiableList(Arrays.asList(
            "runs", "run_metres", "line_breaks", "tackle_busts", "off_loads", "try_assists", "tackles", "fantasy_points"));
    private static final List<String> LINE_UP_SEASON = Collections.unmodifiableList(Arrays.asList(
            "runs", "run_metres", "line_breaks", "tackle_busts", "off_loads", "try_assists", "tackles", "fantasy_points"));


    private static final List<String> PREGAME_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList(
            "points", "tries", "run_metres", "linebreaks", "offloads", "tackle_busts", "penalties"));

    private static final List<String> LIVE_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList(
            "possession_percentage", "completion_rate", "run_metres", "line_breaks", "tackle_busts",
            "tackled_in_opposition_20m", "kick_metres", "penaltiesawarded"));

    private static final List<String> LIVE_STATS_TABLE = Collections.unmodifiableList(Arrays.asList(
            "tries", "possession_percentage", "possession_last_5_minutes", "completion_rate", "complete_sets", "runs",
            "run_metres", "line_breaks", "tackle_busts", "off_loads", "tackled_in_opposition_20m", "tackles", "missed_tackles",
            "kicks", "kick_metres", "forced_drop_outs", "penaltiesawarded", "errors", "sin_bins", "send_offs"));


    /**
     * Each picto field is assigned only in initDrawables.
     */
    private Drawable mPictoTimelineCard;
    private Drawable mPictoTimelineDrop;
    private Drawable mPictoPenalty;
    private Drawable mPictoTry;
    private Drawable mPictoLinebreak;
    private Drawable mPictoConv;
    private Drawable mPictoYellowCard;
    private Drawable mPictoRedCard;
    private Drawable mPictoPenaltyGoal;
    private Drawable mPictoPenaltyMiss;
    private Drawable mPictoTryBlack;

    public MatchCenterStrategyNRL(Context context, StatsMatch match) {
        super(context, match);
    }

    @Override
    protected void initDrawables(Context context) {
        // The base drawables are loaded first so the default branches that defer to super have
        // their icons ready.
        super.initDrawables(context);
        final Resources res = context.getResources();
        mPictoTimelineCard = res.getDrawable(R.drawable.ic_timeline_card);
        mPictoTimelineDrop = res.getDrawable(R.drawable.ic_timeline_shot);
        // Penalty goals share the conversion artwork in the timeline.
        mPictoPenalty = res.getDrawable(R.drawable.ic_timeline_rugby_conv);
        mPictoTry = res.getDrawable(R.drawable.ic_timeline_nrl_try);
        mPictoLinebreak = res.getDrawable(R.drawable.ic_match_center_linebreak);
        mPictoConv = res.getDrawable(R.drawable.ic_timeline_rugby_conv);
        mPictoYellowCard = res.getDrawable(R.drawable.ic_match_center_yellow_card);
        mPictoRedCard = res.getDrawable(R.drawable.ic_match_center_red_card);
        mPictoPenaltyGoal = res.getDrawable(R.drawable.ic_match_center_penalty_goal);
        mPictoPenaltyMiss = res.getDrawable(R.drawable.ic_match_center_penalty_miss);
        mPictoTryBlack = res.getDrawable(R.drawable.ic_match_center_try_black);
    }

    /**
     * Detail icons are grouped by outcome, so conversions, penalty goals and drop goals share one
     * success icon and one miss icon; category must be non-null because it is lower-cased first.
     */
    @Override
    public Drawable getDetailEventPicto(String category) {
        switch (category.toLowerCase()) {
            case "rsbin":
                return mPictoYellowCard;
            case "rsoff":
                return mPictoRedCard;
            case "conok":
            case "pgok":
            case "dglok":
                return mPictoPenaltyGoal;
            case "conms":
            case "pgms":
            case "dglms":
                return mPictoPenaltyMiss;
            case "try":
                return mPictoTryBlack;
            default:
                return super.getDetailEventPicto(category);
        }
    }

    /**
     * Timeline icons are grouped by kick type rather than outcome: "PGOK" and "pgms" both give the
     * penalty icon, and both card codes give the same card icon.
     */
    @Override
    public Drawable getEventPicto(String code) {
        switch (code.toLowerCase()) {
            case "rsbin":
            case "rsoff":
                return mPictoTimelineCard;
            case "dglok":
            case "dglms":
                return mPictoTimelineDrop;
            case "conok":
            case "conms":
                return mPictoConv;
            case "pgok":
            case "pgms":
                return mPictoPenalty;
            case "try":
                return mPictoTry;
            case "lb":
                return mPictoLinebreak;
            default:
                return super.getEventPicto(code);
        }
    }

    /**
     * Returns the resource ids that initDrawables loads for the same codes in getEventPicto, so
     * any change to one switch has to be mirrored in the other to keep them in step.
     */
    @Override
    public int getEventPictoResource(String code) {
        switch (code.toLowerCase()) {
            case "rsbin":
            case "rsoff":
                return R.drawable.ic_timeline_card;
            case "dglok":
            case "dglms":
                return R.drawable.ic_timeline_shot;
            case "conok":
            case "conms":
                return R.drawable.ic_timeline_rugby_conv;
            case "pgok":
            case "pgms":
                return R.drawable.ic_timeline_rugby_conv;
            case "try":
                return R.drawable.ic_timeline_nrl_try;
            case "lb":
                return R.drawable.ic_match_center_linebreak;
            default:
                return super.getEventPictoResource(code);
        }
    }

    @Override
    public boolean isBreakdown(String key) {
        // Example: "TRY" is lower-cased to "try" and matches; "LB" does not, since line breaks are
        // not scoring events.
        return BREAKDOWN_KEYS.contains(key.toLowerCase());
    }


    @Override
    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        if (match.isPregame()) {
            if (isForwardPlayer(player)) {
                return PLAYER_STATS_FORWARD_PREGAME;
            } else if (isBackPlayer(player)) {
                return PLAYER_STATS_BACK_PREGAME;
            } else if (isHalfPlayer(player)) {
                return PLAYER_STATS_HALF_PREGAME;
            } else {
                return LINE_UP_SEASON;
            }
        } else {
            if (isForwardPlayer(player)) {
                return PLAYER_STATS_FORWARD_LIVE;
            } else if (isBackPlayer(player)) {
                return PLAYER_STATS_BACK_LIVE;
            } else if (isHalfPlayer(player)) {
                return PLAYER_STATS_HALF_LIVE;
            } else {
                return LINE_UP_MATCH;
            }
        }
    }

    /**
     * Uses the same selection as getPlayerStatsSpider, so a player's table and spider always show
     * the same keys.
     */
    @Override
    public List<String> getPlayerStatsTable(StatsSportCoMatch match, StatsPlayer player) {
        if (match.isPregame()) {
            if (isForwardPlayer(player)) {
                return PLAYER_STATS_FORWARD_PREGAME;
            } else if (isBackPlayer(player)) {
                return PLAYER_STATS_BACK_PREGAME;
            } else if (isHalfPlayer(player)) {
                return PLAYER_STATS_HALF_PREGAME;
            } else {
                return LINE_UP_SEASON;
            }
        } else {
            if (isForwardPlayer(player)) {
                return PLAYER_STATS_FORWARD_LIVE;
            } else if (isBackPlayer(player)) {
                return PLAYER_STATS_BACK_LIVE;
            } else if (isHalfPlayer(player)) {
                return PLAYER_STATS_HALF_LIVE;
            } else {
                return LINE_UP_MATCH;
            }
        }
    }

    @Override
    public List<String> getTeamLiveStatsSpider() {
        // The live spider and table use separate lists; the table adds counts such as errors, sin
        // bins and send-offs.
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
        // The pregame lineup uses the season list, and the live lineup at getLineupLiveStats uses
        // the match list.
        return LINE_UP_SEASON;
    }

    @Override
    public List<String> getLineupLiveStats() {
        return LINE_UP_MATCH;
    }


    /**
     * Utility functions to determine whether the player is forward, back or half
     */
    private boolean isForwardPlayer(final StatsPlayer player) {
        // The four interchange slots count as forwards, so every bench player gets forward stats.
        if (player != null) {
            // Codes are matched case-sensitively, unlike event codes, and a null position code
            // throws when the String switch runs.
            switch (player.getPositionCode()) {
                case "PRP1":
                case "PRP2":
                case "HOOK":
                case "2ND1":
                case "2ND2":
                case "LOCK":
                case "INT1":
                case "INT2":
                case "INT3":
                case "INT4":
                    return true;
            }
        }
        return false;
    }

    /**
     * The FIV8 code is grouped with the backs.
     */
    private boolean isBackPlayer(final StatsPlayer player) {
        if (player != null) {
            switch (player.getPositionCode()) {
                case "FBCK":
                case "FIV8":
                case "WING1":
                case "WING2":
                case "CEN1":
                case "CEN2":
                    return true;
            }
        }
        return false;
    }

    /**
     * Only HLFB counts as a half, so any other code that is in no group falls back to the lineup
     * lists.
     */
    private boolean isHalfPlayer(final StatsPlayer player) {
        if (player != null) {
            switch (player.getPositionCode()) {
                case "HLFB":
                    return true;
            }
        }
        return false;
    }


}
