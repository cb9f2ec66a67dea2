/*
 * Lays out the matches feed as a two-column grid. Header rows and some matches take the full
 * width, and the remaining matches sit two to a row. setMatchesFeed must be called before layout,
 * because the span lookup reads that feed for every position.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;

public class MatchesFeedLayoutManager extends GridLayoutManager {

    static final int SPAN_COUNT = 2;

    private StatsMatchesFeed mStatsMatchesFeed;

    public MatchesFeedLayoutManager(Context context) {
        super(context, SPAN_COUNT);
        setSpanSizeLookup(new MatchesFeedSpanSizeLookup());
    }

    public void setMatchesFeed(StatsMatchesFeed matchesFeed) {
        mStatsMatchesFeed = matchesFeed;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }

    private class MatchesFeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // isHeader is checked first, so getMatch is reached only for non-header positions.
            // Tennis, motorsport and golf matches, and any match with a favourite team, span both
            // columns.
            return (mStatsMatchesFeed.isHeader(position) ||
                    mStatsMatchesFeed.getMatch(position).getRound().getSport().getCode().equals("tennis") ||
                    mStatsMatchesFeed.getMatch(position).getRound().getSport().getCode().equals("motorsport") ||
                    mStatsMatchesFeed.getMatch(position).getRound().getSport().getCode().equals("golf") ||
                    mStatsMatchesFeed.getMatch(position).hasFavoriteTeam()) ? SPAN_COUNT : 1;
        }
    }
}
