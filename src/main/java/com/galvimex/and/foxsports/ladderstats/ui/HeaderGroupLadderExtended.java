/*
 * The same group-name header as the basic version, built on the extended layout with one extra
 * points column. setModel writes the name with an optional pool prefix, and setIsGroup must come
 * first for that prefix to appear. setEnablePointsStat shows or removes the points label, so the
 * header can match rows that do or do not display points.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.CompoundView;

public class HeaderGroupLadderExtended extends LinearLayout implements CompoundView<String> {

    private String mModel;
    private TextView mGroupTextView;
    private View mPointsStat;
    /**
     * Empty until setIsGroup(true) runs. setModel reads it each time it is called.
     */
    private String mGroupPrefixe = "";

    public HeaderGroupLadderExtended(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderGroupLadderExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderGroupLadderExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public void setModel(final String model) {
        mModel = model;
        // Joins the current prefix and name. For a group header the result is the pool label, a
        // space, then the name.
        mGroupTextView.setText(mGroupPrefixe + mModel);
    }

    /**
     * A false argument does not clear a prefix that was set earlier.
     */
    public void setIsGroup(boolean isGroup) {
        if (isGroup) {
            mGroupPrefixe = getResources().getString(R.string.fs_fixtures_ladders_pool) + " ";
        }
    }

    /**
     * GONE removes the column from layout, rather than only hiding it, so the other columns can
     * take its space.
     */
    public void setEnablePointsStat(boolean enable) {
        mPointsStat.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.header_stats_ladder_extended_conference, this);
        // Replaces XML layout params with full width and a fixed header height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)));

        final int padding = context.getResources().getDimensionPixelSize(R.dimen.half_default_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.stats_ladder_header_background));
        mGroupTextView = (TextView) findViewById(R.id.conference_name);

        // The handle the points toggle needs. It stays null in the layout editor, where init is
        // skipped.
        mPointsStat = findViewById(R.id.header_stats_ladder_extended_points);
    }
}
