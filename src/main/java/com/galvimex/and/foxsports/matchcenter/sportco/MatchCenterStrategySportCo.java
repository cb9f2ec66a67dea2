/*
 * Supplies the timeline view with pictos tinted in the sport colour, and the match center with
 * stat lists and names, as a base whose methods can be overridden per sport. The constructor reads
 * the sport colour and loads the comment, player-in and player-out drawables. By default every
 * event code maps to the comment picto, detail pictos are null, stat lists are empty, isBreakdown
 * is true and stat names come back unchanged.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterStrategySportCo {

    public static final String STAT_AVERAGE_POSSESSION = "average_possession";
    public static final String STAT_PASSES_COMPLETED_PERCENTAGE = "passes_completed_percentage";

    private int mSportColor;
    private Drawable mPictoPlayerIn;
    private Drawable mPictoPlayerOut;
    private Drawable mPictoComment;

    public MatchCenterStrategySportCo(Context context, StatsMatch match) {
        mSportColor = match.getRound().getSport().getColor();
        initDrawables(context);
    }

    public Drawable getPictoPlayerIn() {
        return mPictoPlayerIn;
    }

    public Drawable getPictoPlayerOut() {
        return mPictoPlayerOut;
    }

    public Drawable getEventPicto(String code) {
        return mPictoComment;
    }

    /**
     * Sets the filter on the same drawable on every call and returns it, so all events share one
     * instance, along with whatever bounds were last set on it.
     */
    public Drawable getColoredEventPicto(String code) {
        final Drawable eventPicto = getEventPicto(code);
        eventPicto.setColorFilter(mSportColor, PorterDuff.Mode.SRC_IN);
        return eventPicto;
    }

    /**
     * Returning null makes the timeline skip detail pictos.
     */
    public Drawable getDetailEventPicto(String code) {
        return null;
    }

    /**
     * The resource id matches the drawable that getEventPicto returns for every code.
     */
    public int getEventPictoResource(String code) {
        return R.drawable.ic_timeline_comment;
    }

    public List<String> getPlayerStatsSpider(StatsSportCoMatch match, StatsPlayer player) {
        return new ArrayList<>();
    }

    public List<String> getPlayerStatsTable(StatsSportCoMatch match, StatsPlayer player) {
        return new ArrayList<>();
    }

    public List<String> getTeamLiveStatsSpider() {
        return new ArrayList<>();
    }

    public List<String> getTeamLiveStatsTable() {
        return new ArrayList<>();
    }

    public List<String> getTeamPreGameStatsSpider() {
        return new ArrayList<>();
    }

    public List<String> getLineupPreGameStats() {
        return new ArrayList<>();
    }

    public List<String> getLineupLiveStats() {
        return new ArrayList<>();
    }

    public boolean isBreakdown(String breakdownName) {
        return true;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body.
     */
    protected void initDrawables(Context context) {
        Resources resources = context.getResources();

        mPictoComment = resources.getDrawable(R.drawable.ic_timeline_comment);
        mPictoPlayerIn = resources.getDrawable(R.drawable.ic_match_center_player_in);
        mPictoPlayerOut = resources.getDrawable(R.drawable.ic_match_center_player_out);
    }

    /**
     * Identity mapping by default.
     */
    public String getMappedStatName(String name) {
        return name;
    }
}
