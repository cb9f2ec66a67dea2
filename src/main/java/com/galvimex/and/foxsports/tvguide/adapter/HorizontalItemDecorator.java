/*
 * Gives every item of a RecyclerView a bottom gap equal to the tv_guide_items_padding_lr dimension
 * when built with addBottomOffset true, and no gap on any side otherwise.
 */
package com.galvimex.and.foxsports.tvguide.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class HorizontalItemDecorator extends RecyclerView.ItemDecoration {

    private int size;
    private boolean addBottomOffset;

    public HorizontalItemDecorator(@NonNull Context context, boolean addBottomOffset) {
        // Read once here in pixels, so a later resource or density change only takes effect in a
        // new decorator.
        size = context.getResources().getDimensionPixelSize(R.dimen.tv_guide_items_padding_lr);
        this.addBottomOffset = addBottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four sides are set explicitly, so every item, first and last included, gets the same
        // offset, and only the bottom can be non-zero.
        outRect.right = 0;
        outRect.left = 0;
        outRect.bottom = (addBottomOffset) ? size : 0;
        outRect.top = 0;
    }
}
