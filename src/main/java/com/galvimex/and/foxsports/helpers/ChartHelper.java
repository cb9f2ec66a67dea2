/*
 * Builds styled chart views with the MPAndroidChart library: a two-team radar chart that compares
 * stats on shared axes, and a pie chart with a hole that shows a total in its centre. Each method
 * turns plain lists into chart entries, sets colours and a font loaded from assets through
 * Calligraphy's TypefaceUtils, and returns the configured chart as a View for the caller to place
 * in a layout.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.galvimex.and.foxsports.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Helper to create various data visualization views with common styling.
 */
public final class ChartHelper {

    /**
     * Duration in milliseconds of the pie chart's animateY call.
     */
    public static final int ANIMATION_DURATION = 1000;
    private static final String FONT = "fonts/Gotham-Medium.otf";

    /**
     * Entry i of each team list is plotted on the axis labelled stats.get(i). Both datasets go
     * into one RadarData, so the team lists should follow the same order as stats.
     */
    public static View createRadarChart(Context context,
                                        @ColorInt int colorTeam1,
                                        @ColorInt int colorTeam2,
                                        ArrayList<String> stats,
                                        ArrayList<Float> dataTeam1,
                                        ArrayList<Float> dataTeam2) {

        final Resources res = context.getResources();

        // Team one data color
        final RadarDataSet dataSet1 = new RadarDataSet(convertToRadarEntries(dataTeam1), "Team 1");
        dataSet1.setColor(colorTeam1);
        dataSet1.setDrawFilled(true);
        dataSet1.setLineWidth(2f);

        // Team two data color
        final RadarDataSet dataSet2 = new RadarDataSet(convertToRadarEntries(dataTeam2), "Team 2");
        dataSet2.setColor(colorTeam2);
        dataSet2.setDrawFilled(true);
        dataSet2.setLineWidth(2f);

        final ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(dataSet1);
        sets.add(dataSet2);

        RadarChart chart = new RadarChart(context);
        Typeface font = TypefaceUtils.load(context.getAssets(), FONT);

        // Setup view
        XLabels xLabels = chart.getXLabels();
        xLabels.setTypeface(font);
        xLabels.setTextSize(14f);
        xLabels.setTextColor(res.getColor(R.color.grey));
        chart.setDescriptionTypeface(font);
        chart.setData(new RadarData(stats, sets));
        chart.setDescription("");
        chart.setDrawLegend(false);
        chart.setDrawMarkerViews(false);
        chart.setRotationEnabled(false);
        chart.setDrawYLabels(false);

        chart.setDrawYValues(false);
        chart.setHighlightEnabled(false);

        // Set the rotation to the number of stats
        switch (stats.size()) {
            case 8:
                chart.setRotationAngle(248);
                break;
            case 3:
                chart.setRotationAngle(90);
                break;
        }
        // Legend
        Legend l = chart.getLegend();
        l.setTypeface(font);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

        return chart;
    }

    /**
     * @param context
     * @param thirdSliceColor Color of the third slice.
     * @param firstSliceColor Color of the first slice.
     * @param valueText     Info text.
     * @param chartData     Slice values; the first three are read for the colors.
     */
    public static View createPieChart(@NonNull Context context,
                                      @ColorInt int thirdSliceColor,
                                      @ColorInt int firstSliceColor,
                                      String valueText,
                                      ArrayList<Integer> chartData) {
        // This light grey fills the centre hole and is passed again as a background colour near
        // the end of the method.
        final int bgTeams = ContextCompat.getColor(context, R.color.grey_light);

        ArrayList<Entry> pieEntries = new ArrayList<>();

        // Every value counts toward the centre total, but only positive values become entries,
        // each keeping its list position as its x index. Example: [3, 0, 5] gives a total of 8 and
        // entries at indices 0 and 2.
        float total = 0;
        for (int i = 0; i < chartData.size(); i++) {
            final int val = chartData.get(i);
            total += val;
            if (val > 0) {
                pieEntries.add(new Entry(val, i));
            }
        }
        // The total is cast to int and shown above valueText on a second line, e.g. "8\nGoals".
        String info = (int) total + "\n" + valueText;

        final PieDataSet pieData = new PieDataSet(pieEntries, valueText);
        pieData.setSelectionShift(0);
        pieData.setSliceSpace(0f);

        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are added in slice order for positive values only, so [3, 0, 5] yields
        // firstSliceColor then thirdSliceColor, matching the two entries. chartData must hold at
        // least three values, or get(2) throws IndexOutOfBoundsException.
        if (chartData.get(0) > 0) {
            colors.add(firstSliceColor);
        }

        if (chartData.get(1) > 0) {
            colors.add(Color.WHITE);
        }

        if (chartData.get(2) > 0) {
            colors.add(thirdSliceColor);
        }
        pieData.setColors(colors);

        final ArrayList<String> labels = new ArrayList<>();
        // Adds one empty label per input value, so every x index used above has a label, including
        // the indices of skipped zero values.
        for (int i = 0; i < chartData.size(); i++) {
            labels.add(""); // Use empty labels
        }

        PieData data = new PieData(labels, pieData);

        PieChart chart = new PieChart(context);
        chart.setData(data);

        Typeface font = TypefaceUtils.load(context.getAssets(), FONT);
        chart.setCenterTextTypeface(font);
        chart.setValueTypeface(font);
        chart.setHoleRadius(55);
        chart.setHoleColor(bgTeams);

        chart.setRotationEnabled(false);
        chart.setDescription("");
        chart.setDrawLegend(false);
        chart.setHapticFeedbackEnabled(false);
        chart.setDrawYValues(true);
        chart.setValueTextSize(17f);

        chart.setCenterText(info);
        chart.setDrawCenterText(true);
        chart.setCenterTextSize(20f);

        // Format value text
        chart.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });

        // Animate in
        chart.animateY(ANIMATION_DURATION);

        chart.setBackgroundValueTextColor(bgTeams, ContextCompat.getColor(context, R.color.grey));

        return chart;
    }

    /**
     * Each entry's x index is its position in the list, which links it to the label at the same
     * position.
     */
    private static ArrayList<Entry> convertToRadarEntries(ArrayList<Float> data) {
        final ArrayList<Entry> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            result.add(new Entry(data.get(i), i));
        }
        return result;
    }

    private ChartHelper() {
        // Prevent instantiation
    }
}
