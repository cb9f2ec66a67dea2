/*
 * Draws a two-sided horizontal bar chart for one statistic. A label is centered on top, and below
 * it a bar is split between two colors in proportion to the two team values, with each part
 * captioned by its raw value. The constructor stores the label and values, and init builds the
 * paints, colors and sizes from resources. onMeasure fixes the height to the line height, and
 * onDraw redoes all the layout math on every draw. The values are only set in the constructor.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class LinearChartView extends View {

    private static final String FONT = "fonts/Gotham-Medium.otf";

    private int mValueTeam1;
    private int mValueTeam2;
    private int mLineHeight;

    private int mTextPadding;

    private String mLabel;

    private int mColorTeam1;
    private int mColorTeam2;
    private int mColorLegend;
    private int mColorValue;

    private TextPaint mPaintText;
    private Paint mPaintLine;
    private Rect mTextBounds;

    public LinearChartView(Context context, String label, float valueTeam1, float valueTeam2, int colorTeam1) {
        super(context);

        mLabel = label;
        // Fractional values are truncated toward zero here, so 2.9 is drawn and captioned as 2.
        mValueTeam1 = (int) valueTeam1;
        mValueTeam2 = (int) valueTeam2;

        init(context, colorTeam1);
    }

    private void init(Context context, int colorTeam1) {
        Resources res = getResources();
        mPaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(res.getDimensionPixelSize(R.dimen.text_size_small));
        final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), FONT);
        mPaintText.setTypeface(typeFace);

        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

        mColorTeam1 = colorTeam1;
        mColorTeam2 = res.getColor(R.color.match_center_team2);

        mLineHeight = res.getDimensionPixelSize(R.dimen.match_center_chart_line_height);

        mTextBounds = new Rect();

        mTextPadding = res.getDimensionPixelSize(R.dimen.half_default_padding);

        mColorLegend = res.getColor(R.color.linechart_legend_text);
        mColorValue = res.getColor(R.color.linechart_value_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the parent measurement but always forces the height to mLineHeight,
        // which has to hold the label, the padding and the bar.
        setMeasuredDimension(getMeasuredWidth(), mLineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        float textWidth = mPaintText.measureText(mLabel);
        mPaintText.getTextBounds(mLabel, 0, mLabel.length(), mTextBounds);
        mPaintText.setColor(mColorLegend);
        // The baseline sits at the label's bounds height, so the glyphs start near the top edge;
        // marginTop below is built from this same height.
        canvas.drawText(mLabel, width / 2 - textWidth / 2, mTextBounds.height(), mPaintText);

        // Shift both values when one is zero so each side still gets a visible bar
        int valueTeam1 = mValueTeam1;
        int valueTeam2 = mValueTeam2;
        if (mValueTeam1 == 0 || mValueTeam2 == 0) {
            valueTeam1 += 1;
            valueTeam2 += 1;
        }

        int marginTop = mTextBounds.height() + mTextPadding;
        mPaintLine.setColor(mColorTeam1);
        // The math is integer math before the float conversion: values 3 and 1 on a 400 px view
        // give 3 * 400 / 4 = 300 px for team 1. The zero shift above also keeps the divisor
        // non-zero when both values are 0, since 1 and 1 give 200 px each.
        float width1 = valueTeam1 * width / (valueTeam1 + valueTeam2);
        canvas.drawRect(0, marginTop, width1, mLineHeight, mPaintLine);

        // The captions use the stored values, not the shifted ones, so a zero still reads 0.
        String value1 = String.valueOf(mValueTeam1);
        textWidth = mPaintText.measureText(value1);
        // This overwrites mTextBounds with the caption's bounds, and marginTop was taken from the
        // label bounds earlier, so the order matters: computing marginTop after this would move
        // the bar's top.
        mPaintText.getTextBounds(value1, 0, value1.length(), mTextBounds);
        mPaintText.setColor(mColorValue);
        // The baseline centers the caption in the bar's band. With line height 60, marginTop 20
        // and text height 10, it is 60 - (60 - 20 - 10) / 2 = 45.
        canvas.drawText(
                value1,
                width1 / 2 - textWidth / 2,
                mLineHeight - (mLineHeight - marginTop - mTextBounds.height()) / 2, mPaintText);

        mPaintLine.setColor(mColorTeam2);
        // Team 2 fills the rest of the width, and its caption is centered within that remainder.
        float width2 = width - width1;
        canvas.drawRect(width1, marginTop, width, mLineHeight, mPaintLine);

        String value2 = String.valueOf(mValueTeam2);
        textWidth = mPaintText.measureText(value2);
        mPaintText.getTextBounds(value2, 0, value2.length(), mTextBounds);
        mPaintText.setColor(mColorValue);
        canvas.drawText(
                value2,
                width1 + width2 / 2 - textWidth / 2,
                mLineHeight - (mLineHeight - marginTop - mTextBounds.height()) / 2, mPaintText);
    }
}
