package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action button: the design library's round, elevated button, tinted with the
 * theme's accent colour unless the layout sets backgroundTint.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(final Context context) {
        super(context);
    }

    public FloatingActionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
