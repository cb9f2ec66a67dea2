/*
 * Shows a ladder as a vertical list. The layout inflated in init stays first, and setModel appends
 * team rows built from a StatsLadder. When the ladder has groups, each group gets a header titled
 * with the group name, followed by the teams whose group equals that name. Otherwise one header
 * with no title set comes before every team. All rows take the round's sport colour, and the
 * edit-mode check keeps layout previews from inflating anything.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ladderstats.ui.LadderNextTeamView;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;

import java.util.ArrayList;

public class ContentNextGames extends LinearLayout implements CompoundView<StatsLadder> {
    /**
     * Height budget for the overall list. Only -1 leaves row heights alone; any other value,
     * including the 0 it holds before setMaxHeight is called, is split evenly across the teams.
     */
    private int mMaxHeight;
    private StatsLadder mModel;

    public ContentNextGames(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentNextGames(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ContentNextGames(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(StatsLadder model) {
        // A null model throws here. An equal model skips the rebuild. A different model first
        // removes the previous model's headers and rows, keeping the inflated layout at index 0.
        if (!model.equals(mModel)) {
            mModel = model;
            removeViews(1, getChildCount() - 1);
            if (!mModel.getGroups().isEmpty()) {
                displayGroups();
            } else {
                displayOverall();
            }
        }
    }

    @Override
    public StatsLadder getModel() {
        return mModel;
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_ladder, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void displayOverall() {
        addView(new HeaderSportCoNextGames(getContext()));
        final int sportColor = mModel.getRound().getSport().getColor();
        ArrayList<StatsSportCoTeam> modelList = mModel.getTeams();
        LadderNextTeamView teamView;
        for (int i = 0; i < modelList.size(); i++) {
            teamView = new LadderNextTeamView(getContext());
            teamView.setSportColor(sportColor);
            // Integer division: 600 over 4 teams gives 150 per row, and 601 over 4 also gives 150.
            // An empty team list skips the loop, so there is no division by zero.
            if (mMaxHeight != -1) {
                teamView.setHeight(mMaxHeight / modelList.size());
            }
            teamView.setModel(modelList.get(i));
            addView(teamView);
        }
    }

    private void displayGroups() {
        final int sportColor = mModel.getRound().getSport().getColor();
        HeaderSportCoNextGames header;
        LadderNextTeamView teamView;
        ArrayList<StatsSportCoTeam> modelList;
        // Teams are matched to groups by equal group string. A team whose group matches no entry
        // is never shown, a group with no teams shows only its header, and a null team group
        // throws. Rows added here get no height from mMaxHeight.
        for (String group : mModel.getGroups()) {
            header = new HeaderSportCoNextGames(getContext());
            header.setTitle(group);
            addView(header);
            modelList = mModel.getTeams();
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getGroup().equals(group)) {
                    teamView = new LadderNextTeamView(getContext());
                    teamView.setSportColor(sportColor);
                    teamView.setModel(modelList.get(i));
                    addView(teamView);
                }
            }
        }
    }
}
