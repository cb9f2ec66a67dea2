/*
 * A one-line ladder header that shows a group name. It inflates a fixed layout with padding and a
 * background colour, then shows the model string in a text view. If setIsGroup(true) was called
 * first, the text gets the pool label as a prefix. Because the prefix is read when setModel runs,
 * the order of these two calls matters.
 */
package com.galvimex.and.foxsports.ladderstats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.CompoundView;

public class HeaderGroupLadder extends LinearLayout implements CompoundView<String> {

    private String mModel;
    private TextView mGroupTextView;
    /**
     * Starts empty, so the name shows with no prefix until setIsGroup(true) sets one.
     */
    private String mGroupPrefixe = "";

    public HeaderGroupLadder(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderGroupLadder(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public HeaderGroupLadder(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The prefix is joined at call time. A name set before setIsGroup(true) keeps showing
        // without the pool label until setModel is called again.
        mGroupTextView.setText(mGroupPrefixe + mModel);
    }

    /**
     * Only true changes the prefix. A later false leaves any prefix already set in place.
     */
    public void setIsGroup(boolean isGroup) {
        if (isGroup) {
            mGroupPrefixe = getResources().getString(R.string.fs_fixtures_ladders_pool) + " ";
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.header_stats_ladder_custom, this);
        // Full width, with a fixed header height from resources that overrides any XML layout
        // params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ladder_labels_column_height)));

        // Half the default padding on all four sides.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.half_default_padding);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(context.getResources().getColor(R.color.stats_ladder_header_background));
        mGroupTextView = (TextView) findViewById(R.id.conference_name);
    }
}
