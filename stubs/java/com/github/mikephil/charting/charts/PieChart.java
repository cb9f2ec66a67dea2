// Stand-in for MPAndroidChart (1.7-era API): a pie chart drawn with Canvas arcs: slices in the data
// set's colours from the rotation angle clockwise, a hole, optional values on the ring and a
// multi-line centre text. Text sizes are in dp.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class PieChart extends PieRadarChartBase {

    private PieData mData;
    private String mCenterText;
    private boolean mDrawCenterText = true;
    private float mHoleRadius = 50f;
    private float mPhaseY = 1f;
    private ValueFormatter mValueFormatter;
    private boolean mValueBackground;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValueBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        mHolePaint.setColor(Color.WHITE);
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(dp(13f));
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(dp(12f));
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(dp(size));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
    }

    public void setValueTypeface(Typeface typeface) {
        mValuePaint.setTypeface(typeface);
    }

    public void setValueTextSize(float size) {
        mValuePaint.setTextSize(dp(size));
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Values are drawn in textColor on a label of backgroundColor, so they read on any slice.
     */
    public void setBackgroundValueTextColor(int backgroundColor, int textColor) {
        mValueBackground = true;
        mValueBgPaint.setColor(backgroundColor);
        mValuePaint.setColor(textColor);
    }

    /**
     * Slices grow from nothing to their size over durationMillis.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When no data is set, this stub draws only the description, while MPAndroidChart shows
        // its no-data text in the middle of the view.
        if (mData != null && mData.getDataSet() != null) {
            drawPie(canvas, mData.getDataSet());
        }
        super.onDraw(canvas);
    }

    private void drawPie(Canvas canvas, PieDataSet set) {
        List<Entry> entries = set.getYVals();
        float total = 0f;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(4f);
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float holeRadius = radius * mHoleRadius / 100f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] middles = new float[entries.size()];
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f * mPhaseY;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, sweep - set.getSliceSpace(), true, mSlicePaint);
            middles[i] = angle + sweep / 2f;
            angle += sweep;
        }
        canvas.drawCircle(cx, cy, holeRadius, mHolePaint);

        if (mDrawYValues) {
            float ring = (radius + holeRadius) / 2f;
            Paint.FontMetrics fm = mValuePaint.getFontMetrics();
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getVal() * mPhaseY;
                String text = mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : String.valueOf(value);
                double rad = Math.toRadians(middles[i]);
                float x = cx + ring * (float) Math.cos(rad);
                float y = cy + ring * (float) Math.sin(rad);
                if (mValueBackground) {
                    float half = mValuePaint.measureText(text) / 2f + dp(4f);
                    canvas.drawRoundRect(new RectF(x - half, y + fm.ascent / 2f - dp(2f), x + half,
                            y - fm.ascent / 2f + dp(2f)), dp(4f), dp(4f), mValueBgPaint);
                }
                canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2f, mValuePaint);
            }
        }

        if (mDrawCenterText && mCenterText != null) {
            String[] lines = mCenterText.split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f
                    - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }
}
