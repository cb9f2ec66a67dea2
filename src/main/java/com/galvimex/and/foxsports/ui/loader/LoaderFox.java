/*
 * Draws a fixed-size looping animation from the shared frames in Loader, playing them forward to
 * the last frame and back to the first. Each onDraw posts mLooper, which invalidates the view and
 * so triggers the next onDraw about FRAME_DURATION ms later. setVisibility restarts or stops that
 * cycle, and detaching stops it. Until LoaderService has decoded all frames nothing is drawn, but
 * the cycle keeps polling.
 */
package com.galvimex.and.foxsports.ui.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class LoaderFox extends View {

    /**
     * Index into Loader.sFrames of the next frame to draw, and the step added after each draw: +1
     * or -1.
     */
    private int mCurrentStep;
    private int mLoopDirection;

    public LoaderFox(final Context context) {
        super(context);
        init();
    }

    public LoaderFox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoaderFox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = getResources();
        int width = res.getDimensionPixelSize(R.dimen.loader_width);
        int height = res.getDimensionPixelSize(R.dimen.loader_height);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while frames are still decoding, but still posts the next tick below so
        // drawing begins once loading completes.
        if (Loader.sLoadedFrames == Loader.FRAMES_RES_ID.length) {
            Bitmap frame = Loader.sFrames[mCurrentStep];
            if (frame != null) {
                canvas.drawBitmap(frame, Loader.sSrc, Loader.sDest, Loader.sPaint);
                // Bounces at both ends: with 22 frames, drawing frame 21 sets the direction to -1,
                // so the next frame is 20, and drawing frame 0 sets it back to +1.
                if (mCurrentStep == 0) {
                    mLoopDirection = 1;
                } else if (mCurrentStep == Loader.FRAMES_RES_ID.length - 1) {
                    mLoopDirection = -1;
                }
                mCurrentStep += mLoopDirection;
            }
        }
        postDelayed(mLooper, Loader.FRAME_DURATION);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mCurrentStep = 0;
            mLoopDirection = 1;
            postDelayed(mLooper, Loader.FRAME_DURATION);
        } else {
            removeCallbacks(mLooper);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mLooper);
    }

    private Runnable mLooper = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }

    };

    private void init() {
        // Skipped in the layout editor so that preview does not start the frame-loading service.
        if (isInEditMode()) return;

        mCurrentStep = 0;
        mLoopDirection = 1;

        // Only the first LoaderFox created in the process starts loading, because initLoader sets
        // sInitialized at once.
        if (!Loader.sInitialized) {
            LoaderService.initLoader(getContext());
        }
    }
}
