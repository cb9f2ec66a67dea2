/*
 * Shows one team statistic for a match: a title naming the stat, followed by a header view and a
 * content view built from the model's team data. init inflates the shared layout and finds the
 * title view, and setModel adds the two child views under it. setCompetition must come before
 * setModel, because the competition is handed to the content view only when that view is created.
 * The stat name is mapped to a localized title through a fixed chain of string comparisons.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsTeams;

public class ContentTeamsStat extends LinearLayout implements CompoundView<StatsTeams> {

    private StatsTeams mModel;
    private TextView statNameTextview;
    private Competition mCompetition;

    public ContentTeamsStat(Context context) {
        super(context);
        // In the layout editor init is skipped, so statNameTextview stays null and setModel cannot
        // be used there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentTeamsStat(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentTeamsStat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsTeams model) {
        // equals is called on the argument, so the model must not be null. Passing a model equal
        // to the current one leaves the view unchanged.
        if (!model.equals(mModel)) {
            mModel = model;
            // Each accepted model appends a new header view and content view after the inflated
            // layout, using addView.
            TeamsStatHeaderView headerView = new TeamsStatHeaderView(getContext());
            headerView.setModel(mModel.getStatsTeam());
            addView(headerView);
            TeamsStatContentView contentView = new TeamsStatContentView(getContext());
            // The content view receives whatever competition is set at this moment; a later
            // setCompetition does not reach it.
            contentView.setCompetition(mCompetition);
            contentView.setModel(mModel.getStatsTeam());
            addView(contentView);

            // Each known key selects its own string resource. An unrecognised stat name leaves the
            // title text as it was.
            if (mModel.getStatName().equals("goals")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_goals));
            } else if (mModel.getStatName().equals("inside_fifty_marks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_inside_fifty_marks));
            } else if (mModel.getStatName().equals("errors")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_errors));
            } else if (mModel.getStatName().equals("disposals")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_disposals));
            } else if (mModel.getStatName().equals("tries")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_tries));
            } else if (mModel.getStatName().equals("line_breaks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_line_breaks));
            } else if (mModel.getStatName().equals("off_loads")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_off_loads));
            } else if (mModel.getStatName().equals("penalties_conceded")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_penalties_conceded));
            } else if (mModel.getStatName().equals("yellow_cards")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_yellow_cards));
            } else if (mModel.getStatName().equals("red_cards")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_red_cards));
            } else if (mModel.getStatName().equals("shots")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_shots));
            } else if (mModel.getStatName().equals("passes")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_passes));
            } else if (mModel.getStatName().equals("run_metres")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_run_metres));
            } else if (mModel.getStatName().equals("points")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_points));
            } else if (mModel.getStatName().equals("tackles")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_tackles));
            } else if (mModel.getStatName().equals("frees_for")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_frees_for));
            } else if (mModel.getStatName().equals("passes_regained")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_passes_regained));
            } else if (mModel.getStatName().equals("shots_on_target")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_shots_on_target));
            } else if (mModel.getStatName().equals("fouls_conceded")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_teams_stats_fouls_conceded));
            }
        }
    }

    @Override
    public StatsTeams getModel() {
        return mModel;
    }

    public void setCompetition(Competition competition) {
        mCompetition = competition;
    }

    /**
     * Inflates into this view and forces vertical orientation, so the header views added later
     * stack below the title.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_teams_or_players_stat, this);
        setOrientation(LinearLayout.VERTICAL);
        statNameTextview = (TextView) findViewById(R.id.header_team_stat);
    }
}
