/*
 * Builds the pages of a four-page ViewPager over one StatsLadder. Each page is a fresh view made
 * on demand in instantiateItem: it gets the shared maximum height and the ladder, is added to the
 * pager's container, and is returned as its own key. destroyItem removes that view again.
 * isViewFromObject compares by identity because the key and the view are the same object.
 * setMaxHeight only affects pages built after the call, since pages that already exist are never
 * updated.
 */
package com.galvimex.and.foxsports.ladderstats.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.ladderstats.ui.ContentLadder;
import com.galvimex.and.foxsports.ladderstats.ui.ContentLadderExtended;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.ui.ContentNextGames;
import com.galvimex.and.foxsports.ui.ContentPreviousGames;

public class LaddersViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    private StatsLadder mLadder;

    /**
     * Passed to each page when it is created; -1 is the value pages receive until setMaxHeight is
     * called.
     */
    private int mMaxHeight = -1;

    public LaddersViewPagerAdapter(Context context, StatsLadder ladder) {
        mContext = context;
        mLadder = ladder;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // Fixed page count, which must match the cases 0 to 3 handled in both instantiateItem and
        // destroyItem.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0: {
                ContentLadder contentLadder = new ContentLadder(mContext);
                contentLadder.setMaxHeight(mMaxHeight);
                contentLadder.setModel(mLadder);
                container.addView(contentLadder);
                return contentLadder;
            }
            case 1: {
                ContentLadderExtended contentLadderExtended = new ContentLadderExtended(mContext);
                contentLadderExtended.setMaxHeight(mMaxHeight);
                contentLadderExtended.setModel(mLadder);
                container.addView(contentLadderExtended);
                return contentLadderExtended;
            }
            case 2: {
                ContentPreviousGames contentPreviousGames = new ContentPreviousGames(mContext);
                contentPreviousGames.setMaxHeight(mMaxHeight);
                contentPreviousGames.setModel(mLadder);
                container.addView(contentPreviousGames);
                return contentPreviousGames;
            }
            case 3: {
                ContentNextGames contentNextGames = new ContentNextGames(mContext);
                contentNextGames.setMaxHeight(mMaxHeight);
                contentNextGames.setModel(mLadder);
                container.addView(contentNextGames);
                return contentNextGames;
            }
        }
        // Reached only for a position outside 0 to 3, which the pager does not ask for while
        // getCount returns 4.
        return null;
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        switch (position) {
            case 0:
                // Each case casts to the type that instantiateItem created for the same position,
                // so the two switches must list the same page order.
                container.removeView((ContentLadder) object);
                break;
            case 1:
                container.removeView((ContentLadderExtended) object);
                break;
            case 2:
                container.removeView((ContentPreviousGames) object);
                break;
            case 3:
                container.removeView((ContentNextGames) object);
                break;
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Stored only; pages already instantiated keep the height they were given.
        mMaxHeight = maxHeight;
    }
}
