/*
 * Draws one shadow drawable over a RecyclerView after its items are drawn, placed at the canvas
 * origin as a fixed 21 by 95 dp rectangle rather than tied to any item.
 */
package com.galvimex.and.foxsports.tvguide.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.galvimex.and.foxsports.R;

public class ShadowOverItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mShadow;

    public ShadowOverItemDecorator(@NonNull Context context) {
        mShadow = ContextCompat.getDrawable(context, R.drawable.tv_guide_shadow);
        // Sizes are converted from dp to pixels once here and kept by the drawable, so drawing
        // needs no sizing; the int cast truncates, e.g. 21 dp at density 1.5 becomes 31 px.
        mShadow.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Drawn after super so it sits above the items; its bounds never change, so it stays in
        // one spot while the list scrolls.
        mShadow.draw(c);
    }
}
