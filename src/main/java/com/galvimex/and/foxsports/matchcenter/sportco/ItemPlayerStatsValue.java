/*
 * Builds one player-stats row in code: a stat name, a match value tinted with the team colour, and
 * a season value. Either setModel overload fills the row, and a season value of exactly zero shows
 * "N/A".
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ItemPlayerStatsValue extends FrameLayout {

    private TextView mStatName;
    private TextView mStatValueMatch;
    private TextView mStatValueSeason;

    public ItemPlayerStatsValue(Context context, int teamColor) {
        super(context);
        init(context, teamColor);
    }

    /**
     * Season-only variant: the match column shows "-", and Float.compare treats only positive zero
     * as missing here, so -0f is still formatted.
     */
    public void setModel(String statName, float statValue) {
        mStatName.setText(statName);
        mStatValueMatch.setText("-");
        mStatValueSeason.setText(Float.compare(0f, statValue) == 0 ? "N/A" : DECIMAL_FORMATTER.format(statValue));
    }

    public void setModel(String statName, float statMatchValue, float statSeasonValue) {
        mStatName.setText(statName);
        // Unlike the season column, a zero match value is formatted and shows "0".
        mStatValueMatch.setText(DECIMAL_FORMATTER.format(statMatchValue));
        mStatValueSeason.setText(Float.compare(0f, statSeasonValue) == 0 ? "N/A" : DECIMAL_FORMATTER.format(statSeasonValue));
    }

    private void init(Context context, int teamColor) {
        LayoutInflater.from(context).inflate(R.layout.item_player_stats_value, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The dimension is truncated to whole pixels and applied as the margin on all four sides.
        final int halfPadding = (int) getResources().getDimension(R.dimen.half_default_padding);
        layoutParams.setMargins(halfPadding, halfPadding, halfPadding, halfPadding);
        setLayoutParams(layoutParams);
        mStatName = (TextView) findViewById(R.id.item_player_stats_value_name);
        mStatValueMatch = (TextView) findViewById(R.id.item_player_stats_value_match);
        mStatValueMatch.setTextColor(teamColor);
        mStatValueSeason = (TextView) findViewById(R.id.item_player_stats_value_season);
    }

    /**
     * "#0.#" keeps at least one integer digit and at most one decimal: 7 gives "7", 0.46 gives
     * "0.5", 12.34 gives "12.3".
     */
    private static final NumberFormat DECIMAL_FORMATTER = new DecimalFormat("#0.#");

}
