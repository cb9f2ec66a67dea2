/*
 * Horizontal header row for the per-period scoreboard that only inflates its fixed layout and sets
 * padding. It holds no model, so the adapter binds nothing to it and only sets its background
 * color at creation.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;

class MatchCenterPeriodScoreDividerView extends LinearLayout {

    public MatchCenterPeriodScoreDividerView(Context context) {
        super(context);
        // Skipped in the layout editor, so the row stays empty there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterPeriodScoreDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public MatchCenterPeriodScoreDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_period_score_divider_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
        final int halfPadding = getResources().getDimensionPixelOffset(R.dimen.half_default_padding);
        // Half padding above and below and full padding at the sides, the same as
        // MatchCenterPeriodScoreView uses for its team rows.
        setPadding(padding, halfPadding, padding, halfPadding);
    }
}
