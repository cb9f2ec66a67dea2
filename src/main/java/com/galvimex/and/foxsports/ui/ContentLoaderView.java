/*
 * Loading spinner exposed as a CompoundView whose Boolean model is the indeterminate flag.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ContentLoaderView extends ProgressBarCompat implements CompoundView<Boolean> {

    private Boolean mIndeterminate;

    public ContentLoaderView(Context context) {
        super(context);
    }

    public ContentLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModel(Boolean model) {
        // The model is unboxed for setIndeterminate, so it must not be null.
        mIndeterminate = model;
        setIndeterminate(mIndeterminate);
    }

    @Override
    public Boolean getModel() {
        return mIndeterminate;
    }
}
