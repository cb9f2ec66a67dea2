/*
 * Pager adapter with one page per timeline event, in reverse order, so position 0 shows the last
 * event. Pages are MatchCenterTimelineBottomPagerItem views, and one destroyed page is kept and
 * reused for the next page created. setTimeline swaps the data, and because getItemPosition always
 * returns POSITION_NONE, the pager then rebuilds every page.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.matchcenter.ui.MatchCenterTimelineBottomPagerItem;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;

public class MatchCenterSportCoTimelineBottomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private MatchSportCoTimeline mMatchSportCoTimeline;
    /**
     * This cached count drives the reverse mapping. It is updated only when a non-null timeline is
     * set.
     */
    private int mEventsSize = 0;
    private MatchCenterTimelineBottomPagerItem.Callbacks mCallbacks;
    private MatchCenterTimelineBottomPagerItem mRecycledItem;

    public MatchCenterSportCoTimelineBottomPagerAdapter(Context context, MatchCenterTimelineBottomPagerItem.Callbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    @Override
    public int getCount() {
        return mMatchSportCoTimeline == null ? 0 : mMatchSportCoTimeline.getEventsSize();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatchCenterTimelineBottomPagerItem item;
        // Only one recycled view is held. If two pages are created before any is destroyed, the
        // second one is a fresh view.
        if (mRecycledItem == null) {
            item = new MatchCenterTimelineBottomPagerItem(mContext, mCallbacks);
        } else {
            item = mRecycledItem;
            mRecycledItem = null;
        }

        // Reverse mapping: with 5 events, position 0 shows event 4 and position 4 shows event 0.
        item.setModel(mMatchSportCoTimeline.getEvent(mEventsSize - 1 - position));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The destroyed page replaces any view already held for reuse.
        mRecycledItem = (MatchCenterTimelineBottomPagerItem) object;
        container.removeView(mRecycledItem);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setTimeline(MatchSportCoTimeline timeline) {
        mMatchSportCoTimeline = timeline;
        if (mMatchSportCoTimeline != null) {
            mEventsSize = mMatchSportCoTimeline.getEventsSize();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so new timeline data reaches pages that are already showing.
        return PagerAdapter.POSITION_NONE;
    }
}
