/*
 * Adds spacing around the items of a programme list according to the item types reported by a
 * ChannelProgramListFeed. Until setFeed is called it adds no offsets; after that, the feed's
 * positions must match the adapter's.
 */
package com.galvimex.and.foxsports.tvguide;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.tvguide.ChannelProgramListFeed;

class TvGuideItemsDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {

    private ChannelProgramListFeed mFeed;

    private int mSize;

    public TvGuideItemsDecoration(Context context) {
        mSize = context.getResources().getDimensionPixelSize(R.dimen.article_border_size);
    }

    public void setFeed(ChannelProgramListFeed feed) {
        mFeed = feed;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
        if (mFeed == null) {
            return;
        }
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // Only the last row keeps a bottom gap, unless TYPE_HEADER replaces it below.
        if (position == mFeed.size() - 1) {
            outRect.bottom = mSize / 2;
        } else {
            outRect.bottom = 0;
        }
        // Header rows span the full width, with a full gap above and half a gap below. Programme
        // rows get side insets and half a gap above, plus half a gap below only when they are
        // last.
        switch (mFeed.getItemType(position)) {
            case ChannelProgramListFeed.TYPE_HEADER: {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = mSize;
                outRect.bottom = mSize / 2;
                break;
            }
            case ChannelProgramListFeed.TYPE_PROGRAM: {
                outRect.left = mSize;
                outRect.right = mSize;
                outRect.top = mSize / 2;
                break;
            }
        }
    }
}
