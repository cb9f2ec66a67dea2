/*
 * An image view that draws only a left-hand share of its image, sized by setProgress.
 * setImageDrawable keeps the drawable so setProgress can read its bounds, and onDraw clips to the
 * stored rectangle before normal drawing.
 */
package com.galvimex.and.foxsports.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {
    private Drawable mDrawable;
    /**
     * Clip area from the last setProgress call; it stays null until then.
     */
    private Rect mPart;

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mDrawable = drawable;
    }

    public void setProgress(long progress, long max) {
        if (mDrawable != null) {
            if (progress > max) {
                progress = max;
            } else if (progress < 0) {
                progress = 0;
            }
            // Clamped progress over max scales the view width; for example, width 200, progress 30
            // and max 120 give a right edge of 50.
            final int width = (int) ((float) getWidth() * progress / max);
            mPart = new Rect(mDrawable.getBounds().left, mDrawable.getBounds().top, width, mDrawable.getBounds().bottom);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until setProgress has run, nothing is drawn, not even the full image.
        if (mPart != null) {
            canvas.clipRect(mPart);
            super.onDraw(canvas);
        }
    }
}
