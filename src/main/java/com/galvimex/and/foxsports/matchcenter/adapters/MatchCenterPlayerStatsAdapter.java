/*
 * Lists a player's stats for a match-centre screen. An optional radar chart row compares match
 * figures with season averages, then comes a section row, then one value row per table stat key.
 * The sport strategy built for the match in the constructor decides which keys go into the chart
 * and which into the table. Rows appear only after setPlayerStats supplies match or season stats,
 * and the position mapping in getItemViewType and onBindViewHolder both depend on whether the
 * chart row exists.
 */
package com.galvimex.and.foxsports.matchcenter.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.ChartHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.matchcenter.sportco.ItemPlayerStatsSection;
import com.galvimex.and.foxsports.matchcenter.sportco.ItemPlayerStatsValue;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterStrategySportCo;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterPlayerStatsAdapter extends RecyclerView.Adapter<MatchCenterPlayerStatsAdapter.ViewHolder> {

    private static final int TYPE_SPIDER = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_STAT = 2;

    private Context mContext;
    private Resources mResources;

    private MatchSportCoPlayerStats mSeasonStats;
    private MatchSportCoPlayerStats mMatchStats;
    private List<String> mSpiderStatsKey;
    private List<String> mTabStatsKey;
    private MatchCenterStrategySportCo mStrategy;

    private int mDefaultColor;
    private int mSportColor;

    /**
     * 1 when the strategy returned any chart keys, else 0; this is the row offset caused by the
     * chart row.
     */
    private int mDeltaSpiderEnabled = 0;
    /**
     * Fixed at construction; when set, value rows show only the season figure.
     */
    private boolean mIsPregame = false;

    public MatchCenterPlayerStatsAdapter(Context context, StatsSportCoMatch match, StatsPlayer player) {
        mContext = context;
        mResources = mContext.getResources();
        mDefaultColor = mResources.getColor(R.color.match_center_team2);
        mSportColor = match.getRound().getSport().getColor();
        mStrategy = MatchCenterStrategyFactory.build(mContext, match);
        mSpiderStatsKey = mStrategy.getPlayerStatsSpider(match, player);
        mTabStatsKey = mStrategy.getPlayerStatsTable(match, player);
        mDeltaSpiderEnabled = mSpiderStatsKey.size() > 0 ? 1 : 0;
        mIsPregame = match.isPregame();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_SPIDER:
                final ArrayList<String> labels = new ArrayList<String>();
                final ArrayList<Float> seasonData = new ArrayList<Float>();
                final ArrayList<Float> matchData = new ArrayList<Float>();

                // Season totals are divided by this games count to get per-game averages; it is 0
                // when season stats are absent, which skips the division.
                float seasonGames = mSeasonStats != null ? mSeasonStats.getStats().getFloat("games") : 0;

                for (String key : mSpiderStatsKey) {
                    // Spaces become line breaks so long labels wrap around the chart.
                    String name = StatHelper.getStatTranslation(mResources, mStrategy.getMappedStatName(key), mContext.getPackageName()).replaceAll(" ", "\n");
                    labels.add(name);
                    float mat = mMatchStats != null ? mMatchStats.getStats().getFloat(key) : 0;

                    float season = mSeasonStats != null ? mSeasonStats.getStats().getFloat(key) : 0;

                    // Percentage stats are already rates, so only counts are averaged per game.
                    if (!name.contains("%") && seasonGames > 0) {
                        season /= seasonGames;
                    }

                    // Each axis shows the two figures as shares of their sum. For example, 30
                    // season goals over 10 games gives 3 per game; with 1 goal in this match the
                    // total is 4, so season plots 75 and match plots 25. A zero total plots both
                    // at 0 rather than dividing by zero.
                    float total = season + mat;
                    if (total != 0) {
                        seasonData.add((season * 100) / total);
                        matchData.add((mat * 100) / total);
                    } else {
                        seasonData.add((float) 0);
                        matchData.add((float) 0);
                    }
                }

                // The chart is filled from the stats present when this holder is created;
                // onBindViewHolder does not touch it.
                view = ChartHelper.createRadarChart(mContext, mSportColor, mDefaultColor, labels, matchData, seasonData);
                break;
            case TYPE_SECTION:
                ItemPlayerStatsSection itemPlayerStatsSection = new ItemPlayerStatsSection(mContext, mSportColor);
                view = itemPlayerStatsSection;
                break;
            default:
                ItemPlayerStatsValue itemPlayerStatsValue = new ItemPlayerStatsValue(mContext, mSportColor);
                view = itemPlayerStatsValue;
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Only value rows are bound; the section row takes no data from its position.
        if (viewHolder.itemView instanceof ItemPlayerStatsValue) {
            ItemPlayerStatsValue it = (ItemPlayerStatsValue) viewHolder.itemView;
            // Skips the section row and, when present, the chart row: with the chart, position 2
            // maps to table key 0; without it, position 1 does.
            String key = mTabStatsKey.get(position - 1 - mDeltaSpiderEnabled);
            String name = StatHelper.getStatTranslation(mResources, mStrategy.getMappedStatName(key), mContext.getPackageName());
            float season = 0;
            if (mSeasonStats != null) {
                season = mSeasonStats.getStats().getFloat(key);
                float gamesCount = mSeasonStats.getStats().getFloat("games");

                // Same per-game averaging as the chart, skipping percentage stats and a zero games
                // count.
                if (!name.contains("%") && gamesCount > 0) {
                    season /= gamesCount;
                }
            }

            if (mIsPregame) {
                it.setModel(name, season);
            } else {
                float game = mMatchStats != null ? mMatchStats.getStats().getFloat(key) : 0;
                it.setModel(name, game, season);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Stays empty until at least one of the two stat sets is set, then counts the optional
        // chart row, the section row and every table key.
        if (mSeasonStats != null || mMatchStats != null) {
            size = mDeltaSpiderEnabled + 1 + mTabStatsKey.size();
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDeltaSpiderEnabled == 1) {
            switch (position) {
                case 0:
                    return TYPE_SPIDER;
                case 1:
                    return TYPE_SECTION;
                default:
                    return TYPE_STAT;
            }
        } else {
            switch (position) {
                case 0:
                    return TYPE_SECTION;
                default:
                    return TYPE_STAT;
            }
        }
    }

    /**
     * Either argument may be null; the other alone is enough to show rows, and missing figures
     * read as 0.
     */
    public void setPlayerStats(MatchSportCoPlayerStats match, MatchSportCoPlayerStats season) {
        mMatchStats = match;
        mSeasonStats = season;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
