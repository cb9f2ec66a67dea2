/*
 * Generic form of the score row for any sport-co match model; its constructors only forward to
 * BaseMatchSportCoView and it adds no behaviour.
 */
package com.galvimex.and.foxsports.ui.match;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;

/**
 * View displaying a minimalist Match.
 */
public class MatchSportCoView extends BaseMatchSportCoView<StatsSportCoMatch> {

    public MatchSportCoView(Context context) {
        super(context);
    }

    public MatchSportCoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchSportCoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
