/*
 * Lists the players for one statistic under a header whose text names that statistic. setModel
 * adds one PlayerStatContentView per entry, in list order. It passes each row its index, the
 * competition set earlier, and the first entry's value as the best value to compare against. It
 * then picks the header string from the model's stat name.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;

/**
 * LinearLayout containing a header and a list of player stats
 *
 */
public class ContentPlayersStat extends LinearLayout implements CompoundView<StatsPlayers> {

    private StatsPlayers mModel;
    /**
     * Read only when rows are built, so setCompetition must come before setModel. Changing it
     * later leaves existing rows untouched until a different model arrives.
     */
    private Competition mCompetition;

    /**
     * Header text view from the inflated layout; setModel rewrites it only for stat names it
     * recognises.
     */
    private TextView statNameTextview;

    public ContentPlayersStat(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPlayersStat(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPlayersStat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsPlayers model) {
        // A null model throws. An equal model skips the rebuild. A different model first removes
        // the previous model's rows, keeping the inflated header at index 0.
        if (!model.equals(mModel)) {
            mModel = model;
            removeViews(1, getChildCount() - 1);
            // An empty stat list builds no rows and never reaches get(0).
            for (int i = 0; i < mModel.getStatsPlayers().size(); i++) {
                PlayerStatContentView view = new PlayerStatContentView(getContext());
                // Position is the row's zero-based index in the list.
                view.setCompetition(mCompetition);
                view.setPosition(i);
                // Every row compares against the first entry, so the list is taken as ordered best
                // first: values 12, 9 and 5 all get 12 as their best value.
                view.setBestStatValue(mModel.getStatsPlayers().get(0).getStatValue());
                view.setModel(mModel.getStatsPlayers().get(i));
                addView(view);
            }
            // Stat names are matched exactly and case-sensitively, and getStatName must not be
            // null. A name outside this chain leaves the header text as it was: either the
            // layout's text or the label from an earlier model.
            if (mModel.getStatName().equals("kicks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_goal_kickers));
            } else if (mModel.getStatName().equals("hitouts")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_hitouts));
            } else if (mModel.getStatName().equals("disposals")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_disposals));
            } else if (mModel.getStatName().equals("contested_marks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_contested_marks));
            } else if (mModel.getStatName().equals("tries")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_tries));
            } else if (mModel.getStatName().equals("line_breaks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_line_breaks));
            } else if (mModel.getStatName().equals("tackles")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_tackles));
            } else if (mModel.getStatName().equals("points")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_points));
            } else if (mModel.getStatName().equals("goals")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_goals));
            } else if (mModel.getStatName().equals("shots_on_target")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_shots_on_target));
            } else if (mModel.getStatName().equals("goal_assists")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_goal_assists));
            } else if (mModel.getStatName().equals("fouls_conceded")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_fouls_conceded));
            }else if (mModel.getStatName().equals("try_assists") ||  mModel.getStatName().equals("try_creates")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_try_assists));
            } else if (mModel.getStatName().equals("run_metres")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_run_metres));
            } else if (mModel.getStatName().equals("clearances")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_clearances));
            } else if (mModel.getStatName().equals("marks")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_marks));
            } else if (mModel.getStatName().equals("passes_regained")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_passes_regained));
            } else if (mModel.getStatName().equals("yellow_cards")) {
                statNameTextview.setText(getResources().getString(R.string.fs_fixtures_results_players_stats_yellow_card));
            }

        }
    }

    @Override
    public StatsPlayers getModel() {
        return mModel;
    }

    public void setCompetition(Competition competition) {
        this.mCompetition = competition;
    }

    private void init(Context context) {
        // Inflating into this layout makes the header child 0, and the vertical orientation stacks
        // the rows added by setModel beneath it.
        LayoutInflater.from(context).inflate(R.layout.content_teams_or_players_stat, this);
        setOrientation(LinearLayout.VERTICAL);
        statNameTextview = (TextView) findViewById(R.id.header_team_stat);
    }
}
