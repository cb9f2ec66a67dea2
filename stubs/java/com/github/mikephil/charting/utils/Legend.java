// Stand-in for MPAndroidChart (1.7-era API): legend styling (the stand-in charts draw no legend).
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class Legend {

    private Typeface mTypeface;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 5f;

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}
