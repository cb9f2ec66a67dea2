/*
 * A drawable that fills a four-sided shape in one anti-aliased color, white by default. The shape
 * has a full-width top edge and a full right edge, and its bottom edge starts half the height in
 * from the left, which makes the left side slant.
 */
package com.galvimex.and.foxsports.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SlidedBackground extends Drawable {

    private final Paint mPaint;

    public SlidedBackground() {
        this(Color.WHITE);
    }

    public SlidedBackground(int color) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
    }

    private Path mPath;

    /**
     * Uses the canvas size rather than the drawable's bounds, and reuses the Path across draws. On
     * a 400 by 100 canvas the corners are (0,0), (400,0), (400,100) and (50,100), where the 50
     * comes from integer division of the height.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.rewind();
        }
        mPath.moveTo(0, 0);
        mPath.lineTo(canvas.getWidth(), 0);
        mPath.lineTo(canvas.getWidth(), canvas.getHeight());
        mPath.lineTo(canvas.getHeight() / 2, canvas.getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    /**
     * Always reports translucent, whatever the color or alpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
