/*
 * A CheckBox that draws the material check drawable tinted with an optional colour from the
 * CheckBoxCompat tint attribute. init reads that colour first and only then sets the drawable. The
 * drawable passes through the overridden setButtonDrawable, which applies the tint, so any
 * drawable set later is tinted the same way.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.galvimex.and.foxsports.R;

public class CheckBoxCompat extends CheckBox {

    /**
     * Sentinel meaning no tint attribute was given; mTintColor keeps this value when attrs is null
     * or the attribute is absent.
     */
    private static final int TINT_NONE = -1;

    private int mTintColor;

    public CheckBoxCompat(final Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public CheckBoxCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public CheckBoxCompat(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public CheckBoxCompat(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @Override
    public void setButtonDrawable(final @Nullable Drawable d) {

        if (mTintColor != TINT_NONE && d != null) {
            // SRC_ATOP paints the tint only over the drawable's existing pixels, so its shape is
            // kept.
            d.setColorFilter(mTintColor, PorterDuff.Mode.SRC_ATOP);
        }

        super.setButtonDrawable(d);
    }

    private void init(final Context context, final AttributeSet attrs) {

        //Default attribute value
        mTintColor = TINT_NONE;

        // Allow interaction with the widget
        setClickable(true);

        // Check if there is attributes
        if (attrs != null) {
            // Get attributes
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxCompat, 0, 0);
            mTintColor = a.getColor(R.styleable.CheckBoxCompat_tint, TINT_NONE);
            // The TypedArray goes back to the pool here and must not be read after this call.
            a.recycle();
        }

        // Set the drawable
        setButtonDrawable(R.drawable.abc_btn_check_material);
    }

}
