/*
 * A fixed column-label header for the basic ladder. It inflates its layout as a horizontal row and
 * applies a fixed height, half-default padding and the ladder header background. It has no model
 * and no public setters.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;

public class HeaderSportCoLadder extends LinearLayout {

    public HeaderSportCoLadder(Context context) {
        super(context);
        // Inflation is skipped in the layout editor, so the preview shows an empty row.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoLadder(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderSportCoLadder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.header_stats_ladder, this);
        // Any layout params from XML are replaced with full width and a fixed label-row height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)));

        // The same padding value is applied to all four sides.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.half_default_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.stats_ladder_header_background));
    }
}
