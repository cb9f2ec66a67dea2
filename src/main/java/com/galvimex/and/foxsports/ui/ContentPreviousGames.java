/*
 * Builds a vertical ladder of team rows from a StatsLadder model. setModel ignores a model equal
 * to the current one and then picks one of two layouts. When the ladder has groups, each group
 * gets a header titled with the localized pool prefix plus the group name, followed by the teams
 * in that group. Otherwise a single header is followed by every team, and mMaxHeight can be shared
 * evenly between the rows. Rows are appended after the views already present, including the
 * inflated content_ladder layout.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ui.LadderPreviousTeamView;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class ContentPreviousGames extends LinearLayout implements CompoundView<StatsLadder> {
    private StatsLadder mModel;
    /**
     * Total height to share among the team rows of the overall layout; -1 leaves row heights
     * alone. It is read only while rows are built, so setMaxHeight must come before setModel to
     * take effect.
     */
    private int mMaxHeight;
    /**
     * Localized pool label with a trailing space, ready to go in front of a group name.
     */
    private String mPoolText;

    public ContentPreviousGames(Context context) {
        super(context);

        // In the layout editor nothing is inflated, so the view stays empty there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPreviousGames(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentPreviousGames(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsLadder model) {
        // An equal model returns early, so setting the same ladder again adds no rows.
        if (model.equals(mModel)) {
            return;
        }

        mModel = model;

        if (!mModel.getGroups().isEmpty()) {
            displayGroups();
        } else {
            displayOverall();
        }
    }

    @Override
    public StatsLadder getModel() {
        return mModel;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    private void init(Context context) {
        inflate(context, R.layout.content_ladder, this);
        setOrientation(LinearLayout.VERTICAL);
        mPoolText = getResources().getString(R.string.fs_fixtures_ladders_pool) + " ";
    }

    private void displayOverall() {
        addView(new HeaderSportCoPreviousGames(getContext()));

        int sportColor = mModel.getRound().getSport().getColor();

        ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
        for (int i = 0; i < teams.size(); i++) {
            final LadderPreviousTeamView teamView = new LadderPreviousTeamView(getContext());
            teamView.setSportColor(sportColor);
            if (mMaxHeight != -1) {
                // Integer division: for example, 600 px over 7 teams gives rows of 85 px each,
                // leaving 5 px unused.
                teamView.setHeight(mMaxHeight / teams.size());
            }
            teamView.setModel(teams.get(i));
            addView(teamView);
        }
    }

    private void displayGroups() {
        int sportColor = mModel.getRound().getSport().getColor();

        // Groups are walked in the model's order, and the full team list is scanned once per
        // group, so a team whose group matches none of them is not shown.
        for (String group : mModel.getGroups()) {
            final HeaderSportCoPreviousGames header = new HeaderSportCoPreviousGames(getContext());
            header.setTitle(mPoolText + group);
            addView(header);

            ArrayList<StatsSportCoTeam> teams = mModel.getTeams();
            for (int i = 0; i < teams.size(); i++) {
                if (teams.get(i).getGroup().equals(group)) {
                    final LadderPreviousTeamView teamView = new LadderPreviousTeamView(getContext());
                    teamView.setSportColor(sportColor);
                    teamView.setModel(teams.get(i));
                    addView(teamView);
                }
            }
        }
    }
}
