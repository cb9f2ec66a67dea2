/*
 * Lays out the content feed as a two-column grid. Positions the feed reports as grid type take one
 * column, and every other position spans both. The span lookup reads the feed passed to
 * setArticlesFeed, so that must be set before the first layout. Vertical scrolling can be switched
 * off with setCanScroll, and predictive item animations are disabled.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.galvimex.and.foxsports.model.content.ContentsFeed;

public class ContentFeedLayoutManager extends GridLayoutManager {

    private static final int SPAN_COUNT = 2;

    private ContentsFeed mContentsFeed;

    private boolean mCanScroll = true;

    public ContentFeedLayoutManager(Context context) {
        super(context, SPAN_COUNT);
        setSpanSizeLookup(new ArticlesFeedSpanSizeLookup());
    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    public void setArticlesFeed(ContentsFeed contentsFeed) {
        mContentsFeed = contentsFeed;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException raised during layout is logged and not rethrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(ContentFeedLayoutManager.class.getSimpleName(), "IndexOutOfBoundsException in ContentFeedLayoutManager happens");
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling happens only when both the flag and the base orientation check allow it.
        return mCanScroll && super.canScrollVertically();
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    private class ArticlesFeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            return mContentsFeed.isGridType(position) ? 1 : SPAN_COUNT;
        }
    }
}
