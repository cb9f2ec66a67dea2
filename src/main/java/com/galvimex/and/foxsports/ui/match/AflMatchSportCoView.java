/*
 * AFL form of the two-team score row: it fixes the model type to the AFL match class and takes all
 * layout, binding, betting and favourite behaviour from BaseMatchSportCoView unchanged.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;

/**
 * View displaying a minimalist AFL Match.
 */
public class AflMatchSportCoView extends BaseMatchSportCoView<StatsSportCoMatchAFL> {

    public AflMatchSportCoView(Context context) {
        super(context);
    }

    public AflMatchSportCoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AflMatchSportCoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
