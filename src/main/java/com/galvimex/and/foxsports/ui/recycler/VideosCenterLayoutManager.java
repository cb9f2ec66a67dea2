/*
 * Lays out the video centre feed through GridLayoutManager with a single span, so every position
 * takes the full width and rows stack as a vertical list. The feed passed to setVideosFeed is only
 * stored; the span lookup returns 1 without reading it. An IndexOutOfBoundsException thrown during
 * layout is logged and not rethrown.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

public class VideosCenterLayoutManager extends GridLayoutManager {

    static final int SPAN_COUNT = 1;

    private ContentsVideoCenterFeed mContentsFeed;

    public VideosCenterLayoutManager(Context context) {
        super(context, SPAN_COUNT);
        setSpanSizeLookup(new VideosFeedSpanSizeLookup());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(ContentFeedLayoutManager.class.getSimpleName(), "IndexOutOfBoundsException in ContentFeedLayoutManager happens");
        }
    }

    public void setVideosFeed(ContentsVideoCenterFeed contentsFeed) {
        mContentsFeed = contentsFeed;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }

    private class VideosFeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // A size of 1 equals SPAN_COUNT, so each item fills its row.
            return 1;
        }
    }
}
