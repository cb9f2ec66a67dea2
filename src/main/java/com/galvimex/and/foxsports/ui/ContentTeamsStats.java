/*
 * Displays a pager of team statistics with a circle indicator and a title bar tinted with the
 * competition's color. setModel sizes the pager, builds a fresh TeamsStatsViewPagerAdapter from
 * the stored list and binds the indicator to the pager. setCompetition must be called before
 * setModel, because the adapter and the title color both read it.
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
import com.galvimex.and.foxsports.adapters.TeamsStatsViewPagerAdapter;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsTeams;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ContentTeamsStats extends RelativeLayout implements CompoundView<ArrayList<StatsTeams>> {

    private ArrayList<StatsTeams> mModel;
    private Competition mCompetition;
    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;
    private TextView mStatName;

    public ContentTeamsStats(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentTeamsStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentTeamsStats(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(ArrayList<StatsTeams> model) {
        // A null argument keeps the previous list, and the pager is still rebuilt from that stored
        // list.
        if (model != null && !model.equals(mModel)) {
            mModel = model;
        }

        final ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The pager height is the sum of the header, content and label-column dimensions,
        // presumably the height of one page.
        params.height = getResources().getDimensionPixelSize(R.dimen.teams_stats_header_height) + getResources().getDimensionPixelSize(R.dimen.teams_stats_content_height) + getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height);
        mViewPager.setLayoutParams(params);

        TeamsStatsViewPagerAdapter adapter = new TeamsStatsViewPagerAdapter(getContext(), mModel);
        adapter.setCompetition(mCompetition);
        mViewPager.setAdapter(adapter);

        mStatName.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_header));
        // Dereferences mCompetition, so a competition must already be set.
        mStatName.setBackgroundColor(mCompetition.getColor());

        // Called after the adapter is attached, so the indicator can read the page count.
        mCircleIndicator.setViewPager(mViewPager);

    }

    @Override
    public ArrayList<StatsTeams> getModel() {
        return mModel;
    }

    public void setCompetition(Competition competition) {
        mCompetition = competition;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_header_stats, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.indicators);
        mStatName = (TextView) findViewById(R.id.header_title);
    }
}
