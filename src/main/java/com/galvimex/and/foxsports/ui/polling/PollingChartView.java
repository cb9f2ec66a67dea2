/*
 * Shows a two-option result as a row of three equal cells: the first option's label, a pie chart
 * and the second option's label. The chart uses only options 0 and 1, so the list needs at least
 * two entries. It paints each option as a wedge sized by its percent, centred on the left for the
 * first and on the right for the second, and writes each percentage over its own side.
 */
package com.galvimex.and.foxsports.ui.polling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.polling.Option;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

final class PollingChartView extends LinearLayout {

    public PollingChartView(Context context, ArrayList<Option> options) {
        super(context);
        init(options);
    }

    private void init(ArrayList<Option> options) {
        setOrientation(HORIZONTAL);

        TextView firstText = new TextView(getContext());
        // Zero width plus equal weights splits the row into thirds.
        LayoutParams lpText1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lpText1.weight = 0.33f;
        firstText.setText(options.get(0).getText());
        firstText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        firstText.setGravity(Gravity.CENTER);
        addView(firstText, lpText1);

        LayoutParams lpChart = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lpChart.weight = 0.33f;
        lpChart.gravity = Gravity.CENTER;
        addView(new ChartView(getContext(), options), lpChart);

        TextView secondText = new TextView(getContext());
        LayoutParams lpText2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lpText2.weight = 0.33f;
        secondText.setText(options.get(1).getText());
        secondText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        secondText.setGravity(Gravity.CENTER);
        addView(secondText, lpText2);
    }

    private class ChartView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int textSize;
        private ArrayList<Option> options;
        private int firstSliceColor, secondSliceColor;

        public ChartView(Context context, ArrayList<Option> options) {
            super(context);
            textPaint.setTypeface(TypefaceUtils.load(getContext().getAssets(), "fonts/Gotham-Medium.otf"));
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            // 14sp converted to pixels, so it follows the user's font scale; it is also used below
            // as the line height when centring text vertically.
            textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            textPaint.setTextSize(textSize);
            this.options = options;
            secondSliceColor = ContextCompat.getColor(context, R.color.blue_semi_dark);
            firstSliceColor = ContextCompat.getColor(context, R.color.blue_light);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centres a square as wide as the view vertically; for example, width 200 and height
            // 300 give offset 50 and a circle from 50 to 250. If the height is less than the
            // width, the offset is negative.
            int offset = (getHeight() - getWidth()) / 2;
            RectF rIn = new RectF(0, offset, getWidth(), getWidth() + offset);
            paint.setColor(firstSliceColor);
            // Percent times 3.6 gives degrees. Android measures angles clockwise from three
            // o'clock, so 40% sweeps 144° from 108° to 252°, centred on 180°, the left side.
            float angle1 = options.get(0).getPercent() * 3.6f;
            canvas.drawArc(rIn, 180 - angle1 / 2, angle1, true, paint);


            paint.setColor(secondSliceColor);
            float angle2 = options.get(1).getPercent() * 3.6f;
            // Centred on 0°, the right side; for example, 60% sweeps 216° from -108° to 108°, so
            // together with the first wedge the circle is filled when both add up to 100.
            canvas.drawArc(rIn, 0 - angle2 / 2, angle2, true, paint);

            String first = String.valueOf(options.get(0).getPercent()) + "%";
            int firstWidth = getTextWidth(first);
            // Centres the text in the left half: with width 200 and text 30 px wide, x = (100 -
            // 30) / 2 = 35, so the text runs from 35 to 65. The baseline is half a text size below
            // the circle's centre.
            canvas.drawText(first, (getWidth() / 2 - firstWidth) / 2, getWidth()/2 + offset + textSize/2, textPaint);

            String second = String.valueOf(options.get(1).getPercent()) + "%";
            int secondWidth = getTextWidth(second);
            // Starts half the text width to the right of centre: width 200 and text 30 px give x =
            // 115.
            canvas.drawText(second, getWidth()/2 + secondWidth / 2, offset + getWidth()/2 + textSize/2, textPaint);
        }

        /**
         * Adds up the width of each character, cutting each to an int, so the total can be a few
         * pixels smaller than the unrounded sum.
         */
        private int getTextWidth(String text) {
            float[] widths = new float[text.length()];
            textPaint.getTextWidths(text, widths);
            int width = 0;
            for(float current : widths) {
                width += (int) current;
            }
            return width;
        }
    }
}
