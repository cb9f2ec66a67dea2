/*
 * Column labels for the extended ladder. These can include division, points, goals scored and
 * goals conceded. setModel swaps the two goals labels for football wording when the sport code is
 * "football", and every other sport keeps the labels from the layout. The division and points
 * labels can be shown or removed so the header matches the rows below it.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.ui.CompoundView;

public class HeaderSportCoLadderExtended extends LinearLayout implements CompoundView<Sport> {

    private Sport mSport;
    private View mDivisionStat;
    private View mPointsStat;
    private TextView mScoredGoals;
    private TextView mConcededGoals;

    public HeaderSportCoLadderExtended(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoLadderExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoLadderExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModel(Sport model) {
        mSport = model;
        // model must not be null. Only the exact code "football" changes the labels, and other
        // codes leave whatever text the labels already have.
        if ("football".equals(mSport.getCode())) {
            mScoredGoals.setText(getContext().getString(R.string.fs_stats_ladder_header_goals_scored_football));
            mConcededGoals.setText(getContext().getString(R.string.fs_stats_ladder_header_goals_conceded_football));
        }
    }

    @Override
    public Sport getModel() {
        return mSport;
    }

    /**
     * GONE takes the label out of the layout so the other columns can share its width.
     */
    public void setEnableDivisionStat(boolean enable) {
        mDivisionStat.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * This should match the points setting on the rows, so the header lines up with the values
     * under it.
     */
    public void setEnablePointsStat(boolean enable) {
        mPointsStat.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.header_stats_ladder_extended, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)));

        // This header uses a quarter of the default padding on each side, unlike the half padding
        // used by the simpler headers.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.quarter_default_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.stats_ladder_header_background));

        mDivisionStat = findViewById(R.id.header_stats_ladder_division);
        mPointsStat = findViewById(R.id.header_stats_ladder_points);
        mScoredGoals = (TextView) findViewById(R.id.header_stats_ladder_extended_goals_scored);
        mConcededGoals = (TextView) findViewById(R.id.header_stats_ladder_extended_goals_conceded);
    }
}
