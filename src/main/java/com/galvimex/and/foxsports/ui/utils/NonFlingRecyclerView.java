/*
 * A RecyclerView whose fling override never calls the superclass, so lifting the finger after a
 * swipe starts no momentum scroll and the list stays where the drag left it.
 */
package com.galvimex.and.foxsports.ui.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NonFlingRecyclerView extends RecyclerView {
    public NonFlingRecyclerView(Context context) {
        super(context);
    }

    public NonFlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false tells the caller that no fling was started.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
