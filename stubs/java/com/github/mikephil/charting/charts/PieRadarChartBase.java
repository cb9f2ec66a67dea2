// Stand-in for MPAndroidChart (1.7-era API): settings shared by the pie and radar charts, and the
// description text. The stand-in charts are not touchable (no rotation, highlight or markers) and
// draw no legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.utils.Legend;

/**
 * Base view of the pie and radar charts: it keeps their shared settings and, on each draw, paints
 * only the description, right-aligned 10 dp in from the bottom-right corner.
 */
public abstract class PieRadarChartBase extends View {

    protected float mRotationAngle = 270f;
    protected boolean mDrawYValues = true;
    private boolean mRotationEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawMarkerViews = true;
    private boolean mDrawLegend = true;
    private final Legend mLegend = new Legend();
    private String mDescription = "Description.";
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieRadarChartBase(Context context) {
        super(context);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(dp(9f));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setDescriptionTypeface(Typeface typeface) {
        mDescPaint.setTypeface(typeface);
    }

    public void setDrawLegend(boolean enabled) {
        mDrawLegend = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
        invalidate();
    }

    /**
     * These touch setters only store their flags; unlike MPAndroidChart, this stub reacts to no
     * touch.
     */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            canvas.drawText(mDescription, getWidth() - dp(10f), getHeight() - dp(10f), mDescPaint);
        }
    }
}
