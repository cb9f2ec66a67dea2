package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galvimex.and.foxsports.R;

/**
 * ProgressBar whose indeterminate drawable is tinted with the theme's colorAccent, so it looks the
 * same before and after Lollipop.
 */
public class ProgressBarCompat extends ProgressBar {

    public ProgressBarCompat(final Context context) {
        super(context);
        init(context);
    }

    public ProgressBarCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBarCompat(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        if (isInEditMode()) {
            return;
        }
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // 0 means the theme has no accent; the drawable then keeps its own colours.
        final int color = a.getColor(0, 0);
        a.recycle();

        final Drawable drawable = getIndeterminateDrawable();
        if (color != 0 && drawable != null) {
            // The drawable may be shared with other progress bars, so it is mutated first.
            final Drawable tinted = drawable.mutate();
            tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            setIndeterminateDrawable(tinted);
        }
    }
}
