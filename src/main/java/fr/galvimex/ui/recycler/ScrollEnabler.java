package fr.galvimex.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Touch listener that can lock a RecyclerView: while scrolling is disabled every touch is taken
 * and dropped, so the list neither scrolls nor reacts to taps.
 */
public class ScrollEnabler implements RecyclerView.OnItemTouchListener {

    private boolean mScrollEnabled;

    public ScrollEnabler(final boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    public void enableScroll(final boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
        return !mScrollEnabled;
    }

    @Override
    public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
        // Only reached while disabled: the intercepted events are dropped.
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }
}
