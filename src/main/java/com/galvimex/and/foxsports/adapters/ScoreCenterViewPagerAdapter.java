/*
 * Builds one ScoreCenterMatchesView per pager page and fills it with the matches feed stored under
 * that page's index. It also relays each page's match clicks, betting clicks, refreshes and scroll
 * events to a single outside Listener. Feeds live in a SparseArray keyed by position. Every data
 * or size change calls notifyDataSetChanged, and because getItemPosition reports POSITION_NONE,
 * the pager then destroys and recreates every live page, so new data reaches views only through
 * instantiateItem.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.ui.ScoreCenterMatchesView;

import hugo.weaving.DebugLog;

public class ScoreCenterViewPagerAdapter extends PagerAdapter implements ScoreCenterMatchesView.Listener {
    private Context mContext;
    private Listener mListener;
    private int mSize;
    private SparseArray<StatsMatchesFeed> mMatchesFeeds;
    private int topOffset;

    public ScoreCenterViewPagerAdapter(Context context, int lastPosition, Listener listener) {
        mContext = context;
        // The page count is the last index plus one, so a lastPosition of 4 gives five pages,
        // indices 0 to 4.
        mSize = lastPosition + 1;
        mListener = listener;
        mMatchesFeeds = new SparseArray<>();
    }

    @Override
    @DebugLog
    public Object instantiateItem(ViewGroup container, int position) {
        ScoreCenterMatchesView view = new ScoreCenterMatchesView(mContext);
        // SparseArray.get yields null for a position with no feed yet, so a page made early gets
        // null until setMatchesFeed fills its slot.
        view.setMatches(mMatchesFeeds.get(position));
        view.setListener(this);
        view.setTopOffset(topOffset);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ScoreCenterMatchesView view = (ScoreCenterMatchesView) object;
        view.destroy();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page stale makes notifyDataSetChanged rebuild all pages rather than keep
        // views still showing an old feed.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public void onMatchClicked(StatsMatch match) {
        mListener.onMatchClicked(match);
    }

    @Override
    public void onBettingClicked(StatsMatch match) {
        // The view's betting click goes to the listener's onBetting.
        mListener.onBetting(match);
    }

    @Override
    public void onMatchesRefresh() {
        mListener.onMatchesRefresh();
    }

    @Override
    public void onRecyclerViewScrolled(int dy, int scrollY) {
        mListener.onRecyclerViewScrolled(dy, scrollY);
    }

    public void setMatchesFeed(int position, StatsMatchesFeed matchesFeed) {
        mMatchesFeeds.put(position, matchesFeed);
        notifyDataSetChanged();
    }

    public void clearMatchesFeed() {
        mMatchesFeeds.clear();
        notifyDataSetChanged();
    }

    public void setSize(int size) {
        // A negative size becomes one page, not zero: -3 gives 1, while 0 stays 0.
        mSize = size < 0 ? 1 : size;
        notifyDataSetChanged();
    }

    public void setTopOffset(int topOffset) {
        // This does not call notifyDataSetChanged, so pages already built keep their old offset
        // until they are recreated.
        this.topOffset = topOffset;
    }

    /**
     * This returns the live map, so edits made through it bypass notifyDataSetChanged.
     */
    public SparseArray<StatsMatchesFeed> getMatchesFeeds() {
        return mMatchesFeeds;
    }

    public static interface Listener {
        void onMatchClicked(StatsMatch match);

        void onBetting(StatsMatch match);

        void onMatchesRefresh();

        void onRecyclerViewScrolled(int dy, int scrollY);
    }
}
