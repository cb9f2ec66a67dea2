/*
 * A LinearLayout that passes each size change on to one optional listener, giving it only the new
 * width and height.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeListenableLinearLayout extends LinearLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private OnSizeChangedListener listener;

    public SizeChangeListenableLinearLayout(Context context) {
        super(context);
    }

    public SizeChangeListenableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeListenableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass handles the change first, then the listener is called if one is set. Setting
     * a new listener replaces the previous one.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null) {
            listener.onSizeChanged(w, h);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

}
