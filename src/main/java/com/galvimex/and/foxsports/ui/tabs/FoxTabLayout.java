/*
 * A TabLayout that can append extra views to its first child after the tab views and remove them
 * again when all tabs are cleared.
 */
package com.galvimex.and.foxsports.ui.tabs;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FoxTabLayout extends TabLayout {

    /**
     * Set by addCustomView and never set back to false in this class.
     */
    private boolean mLastItemScrollMode;

    public FoxTabLayout(Context context) {
        super(context);
    }

    public FoxTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoxTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void removeAllTabs() {
        if (mLastItemScrollMode) {
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
            final int tabCount = getTabCount();
            int childCount = slidingTabStrip.getChildCount();
            // Extra views sit at indexes tabCount and up and are removed from the end backward.
            // For 3 tabs and 1 extra view there are 4 children, and index 3 is removed.
            for (int index = childCount - 1; index >= tabCount; index--) {
                slidingTabStrip.removeView(slidingTabStrip.getChildAt(index));
            }
        }
        super.removeAllTabs();
    }

    public void addCustomView(View view, ViewGroup.LayoutParams layoutParams) {
        mLastItemScrollMode = true;
        final ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        slidingTabStrip.addView(view, layoutParams);
    }

    /**
     * Empty callbacks, so callers override only the ones they need.
     */
    public static class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabReselected(Tab tab) {

        }

        @Override
        public void onTabSelected(Tab tab) {

        }

        @Override
        public void onTabUnselected(Tab tab) {

        }
    }
}
