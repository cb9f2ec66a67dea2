package fr.galvimex.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Any button's long click listener may return this a shadow builder to have a nice drag/drop
 */
public class ScaledDragShadowBuilder extends View.DragShadowBuilder {
    private static final float DEFAULT_SCALE_FACTOR = 0.6f;
    private float mScaleFactor;

    /**
     * Simple constructor calling {@link #ScaledDragShadowBuilder(android.view.View, float)}
     * with default scaleFactor ({@link #DEFAULT_SCALE_FACTOR})
     *
     * @param pView View from which user begins drag and drop
     */
    public ScaledDragShadowBuilder(View pView) {
        this(pView, DEFAULT_SCALE_FACTOR);
    }

    /**
     * Constructor
     *
     * @param pView        View from which user begins drag and drop
     * @param pScaleFactor Scale factor to apply to calculate drag shadow size.
     *                     Must be strictly positive.
     */
    public ScaledDragShadowBuilder(View pView, float pScaleFactor) {
        super(pView);
        // Zero or negative would give an empty or negative shadow size.
        if (pScaleFactor <= 0.0f) {
            throw new IllegalArgumentException("Scale factor must be strictly positive");
        }
        mScaleFactor = pScaleFactor;
    }

    @Override
    public void onProvideShadowMetrics(Point pShadowSize, Point pShadowTouchPoint) {
        final int fullWidth = getView().getWidth();
        final int fullHeight = getView().getHeight();

        // Shadow is the view size scaled, e.g. a 200x100 view at 0.6 gives 120x60; the finger
        // stays at its centre.
        pShadowSize.set((int) (fullWidth * mScaleFactor), (int) (fullHeight * mScaleFactor));
        pShadowTouchPoint.set(pShadowSize.x / 2, pShadowSize.y / 2);
    }

    @Override
    public void onDrawShadow(Canvas pCanvas) {
        final View view = getView();
        // The drawing cache supplies the view's bitmap and is turned off again after drawing.
        view.setDrawingCacheEnabled(true);
        final Bitmap cacheBmp = view.getDrawingCache();

        final Rect rectSrc = new Rect(0, 0, cacheBmp.getWidth(), cacheBmp.getHeight());
        final Rect rectDest = new Rect(0, 0, pCanvas.getWidth(), pCanvas.getHeight());

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The whole view bitmap is scaled into the canvas sized by onProvideShadowMetrics.
        pCanvas.drawBitmap(cacheBmp, rectSrc, rectDest, paint);

        cacheBmp.recycle();
        view.setDrawingCacheEnabled(false);
    }
}
