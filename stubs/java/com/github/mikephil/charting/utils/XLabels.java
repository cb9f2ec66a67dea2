// Stand-in for MPAndroidChart (1.7-era API): style of the x (axis) labels. Text size is in dp.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class XLabels {

    private Typeface mTypeface;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
