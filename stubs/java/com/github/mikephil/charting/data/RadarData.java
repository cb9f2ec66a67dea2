// Stand-in for MPAndroidChart (1.7-era API): axis labels and data sets of a radar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData {

    private final List<String> mXVals;
    private final List<RadarDataSet> mDataSets;

    public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<RadarDataSet> getDataSets() {
        return mDataSets;
    }
}
