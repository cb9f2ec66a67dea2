// Stand-in for MPAndroidChart (1.7-era API): formats drawn values.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
