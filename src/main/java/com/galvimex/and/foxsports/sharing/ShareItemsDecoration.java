package com.galvimex.and.foxsports.sharing;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ShareItemsDecoration extends RecyclerView.ItemDecoration {
    private final int padding;

    public ShareItemsDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Worked example with padding 32 and span size 1: size is 0 and every item gets top 16.
        // The first column gets left 32 and right 16, the last column gets left 16 and right 32,
        // and other columns get 16 on both sides.
        int position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int size = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() - 1;

        outRect.bottom = 0;
        if (position >= size) {
            outRect.top = padding / 2;
        }

        if (position == 0) {
            outRect.left = padding;
            outRect.right = padding / 2;
        } else if (position == ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() - 1) {
            outRect.left = padding / 2;
            outRect.right = padding;
        } else {
            outRect.left = padding / 2;
            outRect.right = padding / 2;
        }
    }
}
