/*
 * Draws one divider under each child the RecyclerView currently has attached, spanning the
 * parent's width inside its left and right padding. The drawable comes from a default resource or
 * one the caller names. It is drawn in onDrawOver, so it lands above the item views.
 * getItemOffsets is not overridden, so no space is reserved and the line overlaps whatever lies
 * below each child.
 */
package com.galvimex.and.foxsports.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single drawable instance is given new bounds and drawn again for every child.
     */
    protected Drawable mDivider;

    public SimpleDividerItemDecoration(@NonNull Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    public SimpleDividerItemDecoration(@NonNull Context context, @DrawableRes int dividerResId) {
        mDivider = ContextCompat.getDrawable(context, dividerResId);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts at the child's bottom edge plus its bottom margin and is as tall as
            // the drawable's intrinsic height; for example, bottom 300, margin 8 and height 2 span
            // 308 to 310.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
