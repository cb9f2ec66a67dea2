/*
 * Builds a full-width horizontal header bar of fixed height, with padding and a background colour,
 * that shows a previous-games title. Unlike the next-games header, it shows the title as given,
 * with no prefix.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class HeaderSportCoPreviousGames extends LinearLayout {

    private TextView mPreviousGamesTitle;

    public HeaderSportCoPreviousGames(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoPreviousGames(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoPreviousGames(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * A null title is ignored and the previous text stays.
     */
    public void setTitle(String title) {
        if (title != null) {
            mPreviousGamesTitle.setText(title);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_stats_previous_games, this);
        setOrientation(HORIZONTAL);
        mPreviousGamesTitle = (TextView) findViewById(R.id.previous_games_title);
        // Width fills the parent and height is fixed by a dimension resource, and the view sets
        // these params on itself.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.ladder_labels_column_height)));
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.half_default_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.stats_ladder_header_background));
    }
}
