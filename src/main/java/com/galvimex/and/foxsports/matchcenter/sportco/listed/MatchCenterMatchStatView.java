/*
 * Shows one summary statistic row: the stat name, each team's value and the player names behind
 * each value. Each constructor inflates the row layout into this view and caches its five text
 * fields. setModel then copies a MatchCenterSummaryStat into those fields, so init must have run
 * before any model is bound.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.CompoundView;

public class MatchCenterMatchStatView extends RelativeLayout implements CompoundView<MatchCenterSummaryStat> {

    /**
     * Last model passed to setModel, including null, returned as is by getModel.
     */
    private MatchCenterSummaryStat mModel;

    private TextView mTeamAPlayers;
    private TextView mTeamBPlayers;
    private TextView mTeamAValue;
    private TextView mTeamBValue;
    private TextView mStat;

    public MatchCenterMatchStatView(Context context) {
        super(context);
        // isInEditMode is true inside the layout editor; init is skipped there, so no children are
        // inflated and the cached text fields stay null.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterMatchStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterMatchStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.match_center_match_stat_view, this);
        // Fills the parent's width and wraps its content height; the adapter replaces these params
        // with list params after construction.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        final int halfPadding = getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
        // Full default padding at the sides, half padding at the bottom and none at the top.
        setPadding(padding, 0, padding, halfPadding);
        mTeamAPlayers = (TextView) findViewById(R.id.match_center_match_stat_view_team_A_players);
        mTeamBPlayers = (TextView) findViewById(R.id.match_center_match_stat_view_team_B_players);
        mTeamAValue = (TextView)  findViewById(R.id.match_center_match_stat_view_team_A_value);
        mTeamBValue = (TextView)  findViewById(R.id.match_center_match_stat_view_team_B_value);
        mStat = (TextView) findViewById(R.id.match_center_match_stat_view_stat_name);
    }

    @Override
    public void setModel(final MatchCenterSummaryStat model) {
        mModel = model;
        // A null model is stored but leaves the previous text on screen, which a recycled row
        // rebound with null would keep showing.
        if (mModel != null) {
            mTeamAPlayers.setText(mModel.getTeamAPlayers());
            mTeamBPlayers.setText(mModel.getTeamBPlayers());
            // Values are ints, so they are turned into strings first; setText with an int would
            // treat it as a string resource id.
            mTeamAValue.setText(String.valueOf(mModel.getTeamAValue()));
            mTeamBValue.setText(String.valueOf(mModel.getTeamBValue()));
            mStat.setText(mModel.getName());
        }
    }

    @Override
    public MatchCenterSummaryStat getModel() {
        return mModel;
    }
}
