/*
 * Inflates a one-label filter row whose text comes from a string resource passed to setModel, and
 * tints the label's right-hand drawable solid black when the row is created.
 */
package com.galvimex.and.foxsports.matchcenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class MatchCenterFilterByItem extends FrameLayout
{
    private TextView mLabel;

    public MatchCenterFilterByItem(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.item_match_center_filter_by, this);
        mLabel = (TextView) findViewById(R.id.item_match_center_filter_by_text);
        // Index 2 of getCompoundDrawables is the right drawable; SRC_IN keeps its shape and turns
        // its colour black.
        mLabel.getCompoundDrawables()[2].setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    public void setModel(@StringRes int title)
    {
        mLabel.setText(title);
    }
}
