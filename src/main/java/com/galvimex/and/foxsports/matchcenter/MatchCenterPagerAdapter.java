/*
 * Pager adapter whose page count and page views come from a MatchCenter. Pages are added to the
 * container at full size and, while alive, kept in a SparseArray keyed by position. The host
 * forwards activity results, back presses, page selection, video errors and lifecycle calls
 * through it. Per-position calls reach only a page that is currently instantiated, while pause,
 * resume and destroy fan out to every live page.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.player.FoxVideoPlayer;

class MatchCenterPagerAdapter extends PagerAdapter {

    private MatchCenter mMatchCenter;

    /**
     * Holds pages only between instantiateItem and destroyItem, so pages the pager has dropped get
     * no forwarded calls.
     */
    private SparseArray<MatchCenterView> mViews;

    public MatchCenterPagerAdapter(MatchCenter matchCenter) {
        mMatchCenter = matchCenter;
        mViews = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatchCenterView view = mMatchCenter.getPage(container.getContext(), position);
        container.addView(view, new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));

        mViews.put(position, view);

        // The view itself is the key object for the page, which is why isViewFromObject compares
        // by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }

    @Override
    public int getCount() {
        return mMatchCenter.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void onActivityResult(int position, int request, int result, Intent data) {
        MatchCenterView view = mViews.get(position);
        if (view != null) {
            view.onActivityResult(request, result, data);
        }
    }

    public boolean onBackPressed(int position) {
        MatchCenterView view = mViews.get(position);
        // Returns false when the page is not instantiated or does not consume the press, which
        // leaves the back press to the caller.
        return view != null && view.onBackPressed();
    }

    public void onPageSelected(int position) {
        MatchCenterView view = mViews.get(position);
        if (view != null) {
            view.onPageSelected();
        }
    }

    public void onPause() {
        // Walks by index with keyAt because the keys are sparse positions, e.g. live pages 2, 3
        // and 4 sit at indexes 0 to 2.
        for (int i = 0; i < mViews.size(); i++) {
            int key = mViews.keyAt(i);
            MatchCenterView view = mViews.get(key);
            if (view != null) {
                view.onPause();
            }
        }
    }

    public void onResume() {
        for (int i = 0; i < mViews.size(); i++) {
            int key = mViews.keyAt(i);
            MatchCenterView view = mViews.get(key);
            if (view != null) {
                view.onResume();
            }
        }
    }

    public void onDestroy() {
        for (int i = 0; i < mViews.size(); i++) {
            int key = mViews.keyAt(i);
            MatchCenterView view = mViews.get(key);
            if (view != null) {
                view.onDestroy();
            }
        }
    }

    public boolean onVideoError(int position, int errorCode, String errorMessage) {
        MatchCenterView view = mViews.get(position);
        // Only a page that implements the video player's Listener receives the error; for other
        // pages, and for missing ones, the result is false.
        if (view != null && view instanceof FoxVideoPlayer.Listener) {
            return ((FoxVideoPlayer.Listener) view).onLoadingError(errorCode, errorMessage);
        }
        return false;
    }
}
