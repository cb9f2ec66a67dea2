package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe between pages can be switched off. Pages still change through
 * setCurrentItem, and touches still reach the pages' own views.
 */
public class NonSwipableViewPager extends ViewPager {

    /**
     * Swiping is allowed until allowSwipe(false) is called.
     */
    private boolean mSwipeAllowed = true;

    public NonSwipableViewPager(final Context context) {
        super(context);
    }

    public NonSwipableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowSwipe(final boolean allow) {
        mSwipeAllowed = allow;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return mSwipeAllowed && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return mSwipeAllowed && super.onTouchEvent(event);
    }
}
