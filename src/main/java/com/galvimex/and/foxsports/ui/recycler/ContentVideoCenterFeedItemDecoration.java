/*
 * Sets per-row spacing for the video centre feed from the VideoCenterConstants type of each
 * position. The row's header category decides whether the row is full width, which drops its side
 * insets to zero. top, left and right are worked out in a switch and written to outRect at the
 * end. bottom is set before the switch, and only the ad case changes it.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;
import com.galvimex.and.foxsports.utils.videos.VideoCenterConstants;

public class ContentVideoCenterFeedItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Base gap in pixels; headers and regular rows use half of it as top spacing.
     */
    private int mSpace;
    private int mBigSpace;
    private ContentsVideoCenterFeed mContentsFeed;

    public ContentVideoCenterFeedItemDecoration(@NonNull ContentsVideoCenterFeed contentsFeed, @NonNull Context context) {
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.article_border_size);
        mBigSpace = context.getResources().getDimensionPixelSize(R.dimen.article_text_left_right_p);
        mContentsFeed = contentsFeed;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int top, left, right;
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getViewAdapterPosition();

        final boolean isFullWidth;
        // Rows whose header is not a ContentHeaderCategory, including a null header, are treated
        // as not full width.
        ContentHeader header = mContentsFeed.getHeaderForContentPosition(position);
        if (header instanceof ContentHeaderCategory) {
            ContentHeaderCategory headerCategory = (ContentHeaderCategory) header;
            isFullWidth = headerCategory.getContentCategory().isFullWidth();
        } else {
            isFullWidth = false;
        }

        final int itemCount = mContentsFeed.size();
        // The last item gets mSpace below it, except TYPE_ADD, which always takes mBigSpace.
        final boolean isLast = position == itemCount - 1;
        final boolean isFirst = position == 0;

        if (isLast) {
            outRect.bottom = mSpace;
        } else {
            outRect.bottom = 0;
        }

        final int itemType = mContentsFeed.getItemType(position);

        switch (itemType) {
            case VideoCenterConstants.TYPE_ADD:
                top = mBigSpace;
                left = mSpace;
                right = mSpace;
                outRect.bottom = mBigSpace;
                break;
            case VideoCenterConstants.TYPE_HEADER:
            case VideoCenterConstants.TYPE_ON_DEMAND_HEADER:
            case VideoCenterConstants.TYPE_LIVE_STREAMS_HEADER:
                // A header at position 0 gets a full space on top and later headers get half, for
                // example 16 versus 8 when mSpace is 16.
                top = isFirst ? mSpace : mSpace / 2;
                left = isFullWidth ? 0 : mSpace;
                right = isFullWidth ? 0 : mSpace;
                break;
            case VideoCenterConstants.TYPE_ARROW_DOWN:
                top = 0;
                left = isFullWidth ? 0 : mSpace;
                right = isFullWidth ? 0 : mSpace;
                break;
            // Hidden rows take no top or side space, but the last-row bottom space still applies
            // to them.
            case VideoCenterConstants.TYPE_HIDDEN:
                top = 0;
                left = 0;
                right = 0;
                break;
            default:
                // All common views
                top = isFullWidth || mContentsFeed.getItemType(position - 1) == VideoCenterConstants.TYPE_HEADER ? 0 : mSpace / 2;
                left = isFullWidth ? 0 : mSpace;
                right = isFullWidth ? 0 : mSpace;
                break;
        }

        outRect.top = top;
        outRect.left = left;
        outRect.right = right;
    }

    /**
     * Only swaps the reference; later offset queries read the new feed.
     */
    public void setContentFeed(ContentsVideoCenterFeed contentsFeed) {
        mContentsFeed = contentsFeed;
    }
}
