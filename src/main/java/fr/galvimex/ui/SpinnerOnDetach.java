/*
 * A Spinner whose constructors all pass their arguments straight to the platform. Its only change
 * is that onDetachedFromWindow is public, so any holder can call it.
 */
package fr.galvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerOnDetach extends Spinner {
    public SpinnerOnDetach(Context context) {
        super(context);
    }

    public SpinnerOnDetach(Context context, int mode) {
        super(context, mode);
    }

    public SpinnerOnDetach(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerOnDetach(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpinnerOnDetach(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
