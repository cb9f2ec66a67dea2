// Stand-in for MPAndroidChart (1.7-era API): a radar chart drawn with Canvas: a web of spokes and
// rings, one polygon per data set (value / largest value of the radius, optionally filled) and the
// x labels round the outside. Axis 0 is at the rotation angle, the others follow clockwise.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.List;

public class RadarChart extends PieRadarChartBase {

    private static final int WEB_RINGS = 4;
    private static final int FILL_ALPHA = 85;

    private RadarData mData;
    private boolean mDrawYLabels = true;
    private final XLabels mXLabels = new XLabels();
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
        mWebPaint.setColor(Color.rgb(122, 122, 122));
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setStrokeWidth(dp(0.75f));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(RadarData data) {
        mData = data;
        invalidate();
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public void setDrawYLabels(boolean enabled) {
        // The flag is stored but never read. This stub draws no value labels on the web's rings,
        // unlike MPAndroidChart's radar chart, which draws them by default.
        mDrawYLabels = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub never writes values at the polygon's points, whatever setDrawYValues says,
        // while MPAndroidChart draws them when that setting is on. When no data is set, only the
        // description appears, whereas MPAndroidChart shows its no-data text.
        if (mData != null && mData.getXVals() != null && !mData.getXVals().isEmpty()) {
            drawRadar(canvas);
        }
        super.onDraw(canvas);
    }

    private float[] point(float cx, float cy, float distance, float angle) {
        double rad = Math.toRadians(angle);
        return new float[]{cx + distance * (float) Math.cos(rad), cy + distance * (float) Math.sin(rad)};
    }

    private void drawRadar(Canvas canvas) {
        List<String> labels = mData.getXVals();
        int count = labels.size();
        float step = 360f / count;
        mLabelPaint.setTypeface(mXLabels.getTypeface());
        mLabelPaint.setTextSize(dp(mXLabels.getTextSize()));
        mLabelPaint.setColor(mXLabels.getTextColor());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - mLabelPaint.getTextSize() * 2f;
        if (radius <= 0f) {
            return;
        }

        float max = 0f;
        for (RadarDataSet set : mData.getDataSets()) {
            for (Entry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }

        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, radius, mRotationAngle + i * step);
            canvas.drawLine(cx, cy, p[0], p[1], mWebPaint);
        }
        for (int ring = 1; ring <= WEB_RINGS; ring++) {
            Path web = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(cx, cy, radius * ring / WEB_RINGS, mRotationAngle + i * step);
                if (i == 0) {
                    web.moveTo(p[0], p[1]);
                } else {
                    web.lineTo(p[0], p[1]);
                }
            }
            web.close();
            canvas.drawPath(web, mWebPaint);
        }

        for (RadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float[] p = point(cx, cy, radius * entry.getVal() / max, mRotationAngle + entry.getXIndex() * step);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            mDataPaint.setColor(set.getColor(0));
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setAlpha(FILL_ALPHA);
                canvas.drawPath(path, mDataPaint);
                mDataPaint.setAlpha(255);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mDataPaint);
        }

        float offset = (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f;
        for (int i = 0; i < count; i++) {
            float[] p = point(cx, cy, radius + mLabelPaint.getTextSize(), mRotationAngle + i * step);
            canvas.drawText(labels.get(i), p[0], p[1] - offset, mLabelPaint);
        }
    }
}
