/*
 * Shows several player statistics as swipeable pages under one header, with a circle indicator
 * bound to the pager. setModel sizes the pager and hands the list and competition to a fresh
 * PlayersStatsViewPagerAdapter. It also colours the header with the competition colour.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.PlayersStatsViewPagerAdapter;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * RelativeLayout containing a header and a pager of player stats
 */
public class ContentPlayersStats extends RelativeLayout implements CompoundView<ArrayList<StatsPlayers>> {

    private ArrayList<StatsPlayers> mModel;
    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;
    /**
     * Must be set before setModel: it is passed to the adapter, and its colour is read there
     * without a null check.
     */
    private Competition mCompetition;
    private TextView mStatName;

    public ContentPlayersStats(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPlayersStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPlayersStats(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ArrayList<StatsPlayers> model) {
        // A null or equal list keeps the stored one, but the rest of the method still runs, so
        // each call rebuilds the adapter with whatever mModel holds.
        if (model != null && !model.equals(mModel)) {
            mModel = model;
        }

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Room for five rows plus the column labels: with 40px rows and 30px labels the pager is
        // 230px tall.
        params.height = getResources().getDimensionPixelSize(R.dimen.player_stats_height) * 5
                + getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height);
        mViewPager.setLayoutParams(params);

        PlayersStatsViewPagerAdapter viewPagerAdapter = new PlayersStatsViewPagerAdapter(getContext(), mModel);
        viewPagerAdapter.setCompetition(mCompetition);
        mViewPager.setAdapter(viewPagerAdapter);
        mStatName.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_header));
        mStatName.setBackgroundColor(mCompetition.getColor());
        // Rebinding on each call keeps the indicator tied to the adapter just created.
        mCircleIndicator.setViewPager(mViewPager);
    }

    @Override
    public ArrayList<StatsPlayers> getModel() {
        return mModel;
    }

    public void setCompetition(Competition competition) {
        this.mCompetition = competition;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_header_stats, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.indicators);
        mStatName = (TextView) findViewById(R.id.header_title);
    }
}
