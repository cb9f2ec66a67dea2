/*
 * Base for a match-center screen bound to one match. The constructor calls the subclass's init to
 * build the content, then keeps the match for getMatch. The remaining methods are empty lifecycle
 * and navigation hooks for subclasses to override.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

/**
 * Base class for all match center.
 */
public abstract class MatchCenterView<T extends StatsMatch> extends FrameLayout {

    private T mHoldingMatch;

    public MatchCenterView(Context context, T match) {
        super(context);
        // init runs before mHoldingMatch is set, so getMatch returns null inside init and
        // subclasses must use the match argument.
        init(context, match);
        mHoldingMatch = match;
    }

    public T getMatch() {
        return mHoldingMatch;
    }

    protected abstract void init(Context context, T match);

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Returns false unless overridden.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onPageSelected() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
