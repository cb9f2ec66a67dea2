/*
 * Supplies the rugby-specific parts of the match-centre strategy. It defines the five scoring
 * codes treated as breakdown events, maps event codes to timeline and detail icons, and picks
 * which stat-key lists to show for players, teams and line-ups. Player lists are chosen from the
 * match state (pregame or not) and from the player's position-code group. When mHideTackles is
 * set, which the constructor decides once, the live player lists, line-up lists and team table
 * switch to variants without the "tackles" key.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.rugby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterStrategySportCo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsRound;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MatchCenterStrategyRugby extends MatchCenterStrategySportCo {

    /**
     * All codes are lowercase, and every comparison in this class lowercases the incoming code
     * first.
     */
    public static final String TRY = "try";
    public static final String PENALTY_TRY = "ptry";
    public static final String CONVERSION_OK = "conok";
    public static final String PENALTY_GOAL_OK = "pgok";
    public static final String DROP_GOAL_OK = "dglok";
    /**
     * This order sets the order of the summary stats built by MatchCenterRugbyService. The list is
     * unmodifiable, so callers can share it.
     */
    public static final List<String> BREAKDOWN_KEYS = Collections.unmodifiableList(Arrays.asList(
            TRY, PENALTY_TRY, CONVERSION_OK, PENALTY_GOAL_OK, DROP_GOAL_OK));

    /**
     * Pregame player stat keys, one list for each position group.
     */
    private static final List<String> PLAYER_STATS_BACK_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "tries", "line_breaks", "try_creates", "runs", "run_metres", "tackle_busts", "off_loads", "tackles"));
    private static final List<String> PLAYER_STATS_FORWARD_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "tries", "line_breaks", "runs", "run_metres", "off_loads", "tackles", "tackle_busts", "pilfers"));
    private static final List<String> PLAYER_STATS_HALF_PREGAME = Collections.unmodifiableList(Arrays.asList(
            "points", "tries", "line_breaks", "try_creates", "line_break_creates", "kicks", "kick_metres", "tackles"));

    /**
     * Live player lists. Each WITHOUT_TACKLES variant is the same list with only "tackles"
     * removed.
     */
    private static final List<String> PLAYER_STATS_BACK_LIVE = Collections.unmodifiableList(Arrays.asList(
            "fantasy_points", "tries", "line_breaks", "runs", "run_metres", "tackle_busts", "off_loads", "tackles"));
    private static final List<String> PLAYER_STATS_BACK_LIVE_WITHOUT_TACKLES = Collections.unmodifiableList(Arrays.asList(
            "fantasy_points", "tries", "line_breaks", "runs", "run_metres", "tackle_busts", "off_loads"));
    private static final List<String> PLAYER_STATS_FORWARD_LIVE = Collections.unmodifiableList(Arrays.asList(
            "line_outs_won", "tries", "line_breaks", "runs", "run_metres", "off_loads", "pilfers", "tackles"));
    private static final List<String> PLAYER_STATS_FORWARD_LIVE_WITHOUT_TACKLES = Collections.unmodifiableList(Arrays.asList(
            "line_outs_won", "tries", "line_breaks", "runs", "run_metres", "off_loads", "pilfers"));
    /**
     * This list has no "tackles" key, so it needs no variant without tackles.
     */
    private static final List<String> PLAYER_STATS_HALF_LIVE = Collections.unmodifiableList(Arrays.asList(
            "line_outs_won", "tries", "line_breaks", "try_creates", "line_break_creates", "kicks", "kick_metres", "points"));

    /**
     * LINE_UP_MATCH and LINE_UP_SEASON hold the same keys in the same order. Only LINE_UP_MATCH
     * has a variant without tackles.
     */
    private static final List<String> LINE_UP_MATCH = Collections.unmodifiableList(Arrays.asList(
            "runs", "run_metres", "line_breaks", "tackle_busts", "off_loads", "try_creates", "tackles", "line_outs_won"));
    private static final List<String> LINE_UP_MATCH_WITHOUT_TACKLES = Collections.unmodifiableList(Arrays.asList(
            "runs", "run_metres", "line_breaks", "tackle_busts", "off_loads", "try_creates", "line_outs_won"));
    private static final List<String> LINE_UP_SEASON = Collections.unmodifiableList(Arrays.asList(
            "runs", "run_metres", "line_breaks", "tackle_busts", "off_loads", "try_creates", "tackles", "line_outs_won"));

    private static final List<String> PREGAME_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList(
            "points", "tries", "linebreaks", "tackle_busts", "off_loads", "penalty_goals"));

    /**
     * The live team spider list is returned whatever mHideTackles is.
     */
    private static final List<String> LIVE_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList(
            "possession_percentage", "territory", "run_metres", "kick_metres", "penalty_goal_percentage", "line_outs_won", "line_breaks", "phase_seven_plus"));

    private static final List<String> LIVE_STATS_TABLE = Collections.unmodifiableList(Arrays.asList(
            "possession_percentage", "territory", "rucks_and_mauls", "runs", "run_metres", "pick_drives", "linebreaks", "tackle_busts",
            "off_loads", "kicks", "kick_metres", "tackles", "missed_tackles", "pilfers", "scrums_won", "line_outs_won",
            "line_outs_won_against_throw", "line_outs_not_straight", "turnovers", "handling_errors", "penalties_conceded",
            "free_kicks_conceded", "phase_seven_plus", "sin_bins", "send_offs"));
    /**
     * Identical to LIVE_STATS_TABLE minus "tackles". "missed_tackles" is kept.
     */
    private static final List<String> LIVE_STATS_TABLE_WITHOUT_TACKES = Collections.unmodifiableList(Arrays.asList(
            "possession_percentage", "territory", "rucks_and_mauls", "runs", "run_metres", "pick_drives", "linebreaks", "tackle_busts",
            "off_loads", "kicks", "kick_metres", "missed_tackles", "pilfers", "scrums_won", "line_outs_won",
            "line_outs_won_against_throw", "line_outs_not_straight", "turnovers", "handling_errors", "penalties_conceded",
            "free_kicks_conceded", "phase_seven_plus", "sin_bins", "send_offs"));

    /**
     * Icons returned by the event picto lookups, assigned in initDrawables.
     */
    private Drawable mPictoTimelineCard;
    private Drawable mPictoTimelineDrop;
    private Drawable mPictoPenalty;
    private Drawable mPictoTry;
    private Drawable mPictoLinebreak;
    private Drawable mPictoYellowCard;
    private Drawable mPictoRedCard;
    private Drawable mPictoPenaltyGoal;
    private Drawable mPictoPenaltyMiss;
    private Drawable mPictoTryBlack;

    /**
     * Set once in the constructor from the match state at that time. It does not change if the
     * match later finishes.
     */
    private boolean mHideTackles;

    public MatchCenterStrategyRugby(Context context, StatsMatch match) {
        super(context, match);
        final StatsRound round = match.getRound();
        // A missing round or series gives a series id of 0, which never hides tackles.
        final int seriesId = round != null && match.getRound().getSeries() != null
                ? match.getRound().getSeries().getId() : 0;
        // True only for a match that is neither finished nor pregame, with a series id from 1 to
        // 4. For example, a live match in series 3 hides tackles, while the same match in series 5
        // does not.
        mHideTackles = !match.isFinished() && !match.isPregame() && seriesId > 0 && seriesId < 5;
    }

    @Override
    protected void initDrawables(Context context) {
        // The base icons are loaded first, so the super lookups used as fallbacks below still have
        // their drawables.
        super.initDrawables(context);
        final Resources resources = context.getResources();

        mPictoTimelineCard = resources.getDrawable(R.drawable.ic_timeline_card);
        mPictoTimelineDrop = resources.getDrawable(R.drawable.ic_timeline_shot);
        mPictoPenalty = resources.getDrawable(R.drawable.ic_timeline_rugby_conv);
        mPictoTry = resources.getDrawable(R.drawable.ic_timeline_rugby_try);
        mPictoLinebreak = resources.getDrawable(R.drawable.ic_match_center_linebreak);
        mPictoYellowCard = resources.getDrawable(R.drawable.ic_match_center_yellow_card);
        mPictoRedCard = resources.getDrawable(R.drawable.ic_match_center_red_card);
        mPictoPenaltyGoal = resources.getDrawable(R.drawable.ic_match_center_penalty_goal);
        mPictoPenaltyMiss = resources.getDrawable(R.drawable.ic_match_center_penalty_miss);
        mPictoTryBlack = resources.getDrawable(R.drawable.ic_match_center_try_black);
    }

    @Override
    public Drawable getDetailEventPicto(String code) {
        // Detail icons: made kicks (ok) share one icon and missed kicks (ms) another. Sin bin and
        // send-off get separate card icons. Codes that match no case fall through to the base
        // class.
        switch(code.toLowerCase()) {
            case "conok":
            case "pgok":
            case "dglok":
                return mPictoPenaltyGoal;
            case "conms":
            case "pgms":
            case "dglms":
                return mPictoPenaltyMiss;
            case "rsbin":
                return mPictoYellowCard;
            case "rsoff":
                return mPictoRedCard;
            case TRY:
            case "ptry":
                return mPictoTryBlack;
        }
        return super.getDetailEventPicto(code);
    }

    @Override
    public Drawable getEventPicto(String code) {
        // Timeline icons: conversions and penalty goals use the same drawable whether made or
        // missed. "lb" has a timeline icon here but no detail icon.
        switch(code.toLowerCase()) {
            case "conok":
            case "conms":
                return mPictoPenalty;
            case "pgok":
            case "pgms":
                return mPictoPenalty;
            case "dglok":
            case "dglms":
                return mPictoTimelineDrop;
            case "rsbin":
            case "rsoff":
                return mPictoTimelineCard;
            case TRY:
            case "ptry":
                return mPictoTry;
            case "lb":
                return mPictoLinebreak;
        }
        return super.getEventPicto(code);
    }

    @Override
    public int getEventPictoResource(String code) {
        // Returns resource ids that mirror the drawables chosen in getEventPicto case for case, so
        // the two switches must change together.
        switch(code.toLowerCase()) {
            case "conok":
            case "conms":
                return R.drawable.ic_timeline_rugby_conv;
            case "pgok":
            case "pgms":
                return R.drawable.ic_timeline_rugby_conv;
            case "dglok":
            case "dglms":
                return R.drawable.ic_timeline_shot;
            case TRY:
            case "ptry":
                return R.drawable.ic_timeline_rugby_try;
            case "rsbin":
            case "rsoff":
                return R.drawable.ic_timeline_card;
            case "lb":
                return R.drawable.ic_match_center_linebreak;
        }
        return super.getEventPictoResource(code);
    }

    @Override
    public boolean isBreakdown(String code) {
        // Missed kicks, cards and "lb" are not breakdown events. Only the five scoring codes are.
        return BREAKDOWN_KEYS.contains(code.toLowerCase());
    }

    @Override
    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        // A player is checked as forward, then back, then half. A position code outside all three
        // groups falls back to the line-up lists, which are LINE_UP_SEASON before the game and the
        // LINE_UP_MATCH variants once it is live.
        if (match.isPregame()) {
            if (isForwardPlayer(player)) {
                return PLAYER_STATS_FORWARD_PREGAME;
            } else if (isBackPlayer(player)) {
                return PLAYER_STATS_BACK_PREGAME;
            } else if (isHalfPlayer(player)) {
                return PLAYER_STATS_HALF_PREGAME;
            }
            return LINE_UP_SEASON;
        } else {
            if (isForwardPlayer(player)) {
                return mHideTackles ? PLAYER_STATS_FORWARD_LIVE_WITHOUT_TACKLES : PLAYER_STATS_FORWARD_LIVE;
            } else if (isBackPlayer(player)) {
                return mHideTackles ? PLAYER_STATS_BACK_LIVE_WITHOUT_TACKLES : PLAYER_STATS_BACK_LIVE;
            } else if (isHalfPlayer(player)) {
                // Halves get the same live list whatever mHideTackles is.
                return PLAYER_STATS_HALF_LIVE;
            }
            return mHideTackles ? LINE_UP_MATCH_WITHOUT_TACKLES : LINE_UP_MATCH;
        }
    }

    @Override
    public List<String> getPlayerStatsTable(StatsSportCoMatch match, StatsPlayer player) {
        // The player table shows exactly the spider keys, including the tackle-hiding choice.
        return getPlayerStatsSpider(match, player);
    }

    @Override
    public List<String> getTeamLiveStatsSpider() {
        return LIVE_STATS_SPIDER;
    }

    @Override
    public List<String> getTeamLiveStatsTable() {
        return mHideTackles ? LIVE_STATS_TABLE_WITHOUT_TACKES : LIVE_STATS_TABLE;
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
        return mHideTackles ? LINE_UP_MATCH_WITHOUT_TACKLES : LINE_UP_MATCH;
    }

    @Override
    public String getMappedStatName(String statName) {
        // Only "fantasy_points" is renamed here. TextUtils.equals accepts null, and every other
        // name goes to the base mapping.
        if (TextUtils.equals(statName, "fantasy_points")) {
            return "supercoach";
        }
        return super.getMappedStatName(statName);
    }

    /**
     * Eleven position codes count as forward. Any other code returns false.
     */
    private boolean isForwardPlayer(StatsPlayer player) {
        switch (player.getPositionCode()) {
            case "BSFL":
            case "HOOK":
            case "LCK1":
            case "LCK2":
            case "LHP":
            case "NUM8":
            case "OSFL":
            case "RHKR":
            case "RLCK":
            case "RPRP":
            case "THP":
                return true;
            default:
                return false;
        }
    }

    /**
     * Six position codes count as back.
     */
    private boolean isBackPlayer(StatsPlayer player) {
        switch (player.getPositionCode()) {
            case "FBCK":
            case "ICEN":
            case "LWNG":
            case "OCEN":
            case "RBCK":
            case "RWNG":
                return true;
        }
        return false;
    }

    /**
     * Only this check guards against a null player. getPlayerStatsSpider calls isForwardPlayer
     * first, so the guard is not reached from there.
     */
    private boolean isHalfPlayer(StatsPlayer player) {
        if (player == null)
            return false;

        switch (player.getPositionCode()) {
            case "SHLF":
            case "FHLF":
                return true;
        }
        return false;
    }
}
