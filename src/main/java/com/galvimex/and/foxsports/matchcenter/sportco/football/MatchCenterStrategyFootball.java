/*
 * Supplies the football-specific choices for the match centre: which event codes count as goals,
 * which icon goes with each event code, and which stat keys the player, team and lineup panels
 * show before and during a match. initDrawables loads the icons into fields, and getEventPicto and
 * getDetailEventPicto return those fields. Codes these methods do not list fall through to the
 * superclass. Codes are matched case-insensitively by lowercasing them before comparison.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.football;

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

public class MatchCenterStrategyFootball extends MatchCenterStrategySportCo {

    /**
     * Lowercase goal event codes. MatchCenterFootballService compares lowercased codes against
     * them and tags own-goal and penalty-goal times.
     */
    public static final String STAT_GOAL = "goal";
    public static final String STAT_OWN_GOAL = "ogoal";
    public static final String STAT_PENALTY_GOAL = "pgoal";
    /**
     * Per-game team average keys, used by the pregame team spider.
     */
    public static final String STAT_SHOTS_ON_TARGET_PER_GAME = "shots_on_target_per_game";
    public static final String STAT_TOTAL_SHOTS_PER_GAME = "shots_total_per_game";
    public static final String STAT_CORNERS_TAKEN_PER_GAME = "corners_taken_per_game";
    public static final String STAT_FOULS_WON_PER_GAME = "fouls_won_per_game";

    /**
     * Event codes counted as goals. MatchCenterFootballService reads this list directly instead of
     * calling isBreakdown, so overriding isBreakdown in a subclass does not change the goals
     * summary.
     */
    public static final List<String> BREAKDOWN_KEYS = Collections.unmodifiableList(Arrays.asList(STAT_GOAL, STAT_OWN_GOAL, STAT_PENALTY_GOAL));

    /**
     * Unmodifiable stat-key lists that the getters below hand out as shared instances, so callers
     * cannot alter them.
     */
    private static final List<String> PLAYER_STATS_PREGAME = Collections.unmodifiableList(Arrays.asList("goals", "goal_assists", "shots", "shots_on_target", "fouls_won", "fantasy_points"));
    private static final List<String> PLAYER_STATS_LIVE = Collections.unmodifiableList(Arrays.asList("goals", "goal_assists", "shots", "shots_on_target", "fouls_conceded", "yellow_cards", "red_cards"));
    private static final List<String> LINE_UP_MATCH = Collections.unmodifiableList(Arrays.asList("goals", "shots", "shots_on_target", "offsides", "fouls_conceded", "yellow_cards", "red_cards", "fantasy_points"));
    private static final List<String> LINE_UP_SEASON = Collections.unmodifiableList(Arrays.asList("games", "goals", "shots", "shots_on_target", "offsides", "fouls_conceded", "yellow_cards", "red_cards"));
    private static final List<String> PREGAME_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList("average_possession", "goals", STAT_TOTAL_SHOTS_PER_GAME, STAT_SHOTS_ON_TARGET_PER_GAME, STAT_FOULS_WON_PER_GAME, STAT_CORNERS_TAKEN_PER_GAME));
    private static final List<String> LIVE_STATS_SPIDER = Collections.unmodifiableList(Arrays.asList("possession", "shots", "shots_on_target", "corners_taken", "fouls_won", "shot_saves"));
    private static final List<String> LIVE_STATS_TABLE = Collections.unmodifiableList(Arrays.asList("possession", "possession_last_5_minutes", "shots", "shots_on_target", "shots_blocked", "shot_saves", "corners_taken", "offsides", "fouls_won", "yellow_cards", "red_cards", "penalties_won"));

    /**
     * Timeline icons, set by initDrawables and null until it has run.
     */
    private Drawable mPictoTimelineCard;
    private Drawable mPictoTimelineOffside;
    private Drawable mPictoTimelineShot;
    private Drawable mPictoTimelineSubstitution;
    private Drawable mPictoTimelineFoul;
    private Drawable mPictoTimelineGoal;

    /**
     * Event-detail icons, also set by initDrawables.
     */
    private Drawable mPictoYellowCard;
    private Drawable mPictoRedCard;
    private Drawable mPictoShotBlocked;
    private Drawable mPictoShotOffTarget;
    private Drawable mPictoGoal;

    public MatchCenterStrategyFootball(Context context, StatsMatch match) {
        super(context, match);
    }

    @Override
    public boolean isBreakdown(String eventName) {
        // Lowercases the name so "GOAL" or "Goal" also matches.
        return BREAKDOWN_KEYS.contains(eventName.toLowerCase());
    }

    @Override
    protected void initDrawables(Context context) {
        super.initDrawables(context);
        Resources res = context.getResources();
        mPictoTimelineCard = res.getDrawable(R.drawable.ic_timeline_card);
        mPictoTimelineOffside = res.getDrawable(R.drawable.ic_timeline_offside);
        mPictoTimelineShot = res.getDrawable(R.drawable.ic_timeline_shot);
        mPictoTimelineSubstitution = res.getDrawable(R.drawable.ic_timeline_substitution);
        mPictoTimelineFoul = res.getDrawable(R.drawable.ic_timeline_foul);
        mPictoTimelineGoal = res.getDrawable(R.drawable.ic_timeline_foot_goal);

        mPictoYellowCard = res.getDrawable(R.drawable.ic_match_center_yellow_card);
        mPictoRedCard = res.getDrawable(R.drawable.ic_match_center_red_card);
        mPictoShotBlocked = res.getDrawable(R.drawable.ic_match_center_shot_blocked);
        mPictoShotOffTarget = res.getDrawable(R.drawable.ic_match_center_shot_offtarget);
        mPictoGoal = res.getDrawable(R.drawable.ic_match_center_goal);
    }

    @Override
    public Drawable getDetailEventPicto(String code) {
        // Both bshot and plain shot get the blocked-shot icon here, whereas the timeline getters
        // give all three shot codes the same icon.
        switch (code.toLowerCase()) {
            case "rsbin":
                return mPictoYellowCard;

            case "rsoff":
                return mPictoRedCard;

            case "mshot":
                return mPictoShotOffTarget;
            case "bshot":
            case "shot":
                return mPictoShotBlocked;
            case "goal":
            case "ogoal":
            case "pgoal":
                return mPictoGoal;
            default:
                return super.getDetailEventPicto(code);
        }
    }

    @Override
    public Drawable getEventPicto(String code) {
        // Keep this in step with getEventPictoResource, which maps the same codes to the same
        // drawables as resource ids. Both card codes share one timeline icon, and both foul codes
        // share another.
        switch (code.toLowerCase()) {
            case "rsbin":
            case "rsoff":
                return mPictoTimelineCard;
            case "offsd":
                return mPictoTimelineOffside;
            case "shot":
            case "bshot":
            case "mshot":
                return mPictoTimelineShot;
            case "sboff":
                return mPictoTimelineSubstitution;
            case "flcon":
            case "pncon":
                return mPictoTimelineFoul;
            case "goal":
            case "ogoal":
            case "pgoal":
                return mPictoTimelineGoal;
            default:
                return super.getEventPicto(code);
        }
    }

    @Override
    public int getEventPictoResource(String code) {
        // Returns ids straight from R rather than the loaded fields, so its result does not depend
        // on initDrawables having run.
        switch (code.toLowerCase()) {
            case "rsbin":
            case "rsoff":
                return R.drawable.ic_timeline_card;
            case "offsd":
                return R.drawable.ic_timeline_offside;
            case "shot":
            case "bshot":
            case "mshot":
                return R.drawable.ic_timeline_shot;
            case "sboff":
                return R.drawable.ic_timeline_substitution;
            case "flcon":
            case "pncon":
                return R.drawable.ic_timeline_foul;
            case "goal":
            case "ogoal":
            case "pgoal":
                return R.drawable.ic_timeline_foot_goal;
            default:
                return super.getEventPictoResource(code);
        }
    }

    @Override
    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        // The spider and the table return the same list for each phase, and player is not
        // consulted.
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
