/*
 * Draws a horizontal divider of two lines, grey along the top edge and white one
 * density-independent pixel below it. Both paints and the pixel offset are set up once in init and
 * reused on each draw.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galvimex.and.foxsports.R;

public class TwoLineDivider extends View {

    private Paint mFirst;
    private Paint mSecond;
    private float  dp;

    public TwoLineDivider(Context context) {
        super(context);
        init();
    }

    public TwoLineDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoLineDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFirst = new Paint();
        mFirst.setColor(ContextCompat.getColor(getContext(), R.color.grey));

        mSecond = new Paint();
        mSecond.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // Converts 1dp to pixels, so on a screen of density 2.0 the white line sits 2px below the
        // grey one.
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // canvas is in the view's own coordinates, so span 0..width
        canvas.drawLine(0, 0, getWidth(), 0, mFirst);
        // A default Paint has zero stroke width and draws a one-pixel hairline, so the view must
        // be at least dp plus one pixel tall to show the white line.
        canvas.drawLine(0, dp, getWidth(), dp, mSecond);
    }
}
