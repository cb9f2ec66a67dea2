/*
 * Binds the shared SportCo line-up page to AFL by accepting only an AFL match; all of its
 * behaviour comes from the parent view.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;

import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoPageLineUpView;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;

public class MatchCenterAFLPageLineUpView extends MatchCenterSportCoPageLineUpView {

    public MatchCenterAFLPageLineUpView(Context context, StatsSportCoMatchAFL match) {
        super(context, match);
    }
}
