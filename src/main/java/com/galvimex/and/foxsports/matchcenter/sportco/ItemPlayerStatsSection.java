package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

/**
 * Header row of the player stats list: the column titles above the ItemPlayerStatsValue rows, with
 * the match column in the team colour like the match values below it.
 */
public class ItemPlayerStatsSection extends FrameLayout {

    public ItemPlayerStatsSection(Context context, int teamColor) {
        super(context);
        init(context, teamColor);
    }

    private void init(Context context, int teamColor) {
        LayoutInflater.from(context).inflate(R.layout.item_player_stats_section, this);
        // Same margins as the value rows, so the columns line up.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int halfPadding = (int) getResources().getDimension(R.dimen.half_default_padding);
        layoutParams.setMargins(halfPadding, halfPadding, halfPadding, halfPadding);
        setLayoutParams(layoutParams);
        ((TextView) findViewById(R.id.item_player_stats_section_match)).setTextColor(teamColor);
    }
}
