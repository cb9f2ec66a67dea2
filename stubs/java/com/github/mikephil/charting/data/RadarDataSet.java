// Stand-in for MPAndroidChart (1.7-era API): one polygon of a radar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet {

    private boolean mDrawFilled;
    private float mLineWidth = 1f;

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setLineWidth(float width) {
        // MPAndroidChart bounds a radar line's width to about 0.2–10 dp, but this stub keeps any
        // value it is given.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
