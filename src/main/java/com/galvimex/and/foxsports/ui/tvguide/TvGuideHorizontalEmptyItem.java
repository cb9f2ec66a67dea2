/*
 * A blank spacer for the horizontal programme grid, whose width stands for a number of minutes set
 * through setModel. When the view is attached, its width becomes TvGuideUtil's one-minute width
 * times the minutes. Its height is fixed at 88dp, with half the item padding on each side.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.ui.CompoundView;

/**
 * Widget representing an empty gap in the programme grid, sized by minutes
 */
public class TvGuideHorizontalEmptyItem extends FrameLayout implements CompoundView<Integer> {

    /**
     * Minutes of gap; setModel never leaves it negative.
     */
    private int mModel = 0;
    private int mItemsPadding;

    public TvGuideHorizontalEmptyItem(Context context) {
        super(context);
        init();
    }

    public TvGuideHorizontalEmptyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGuideHorizontalEmptyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mItemsPadding = getResources().getDimensionPixelSize(R.dimen.tv_guide_items_padding_lr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The size is applied only on attach, so a model set afterwards takes effect at the next
        // attach.
        updateSize();
    }

    private void updateSize() {
        // Relies on the layout params the parent assigned when it added this view.
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88f,
                getResources().getDisplayMetrics());
        // If getOneMinuteWidth returns 4 px, a 15-minute gap is 60 px wide, and 0 minutes gives
        // zero width.
        params.width = TvGuideUtil.getOneMinuteWidth(getContext()) * mModel;
        setLayoutParams(params);
        setPadding(mItemsPadding / 2, 0, mItemsPadding / 2, 0);
    }

    @Override
    public void setModel(Integer model) {
        mModel = model;
        if (mModel < 0) mModel = 0;
    }

    @Override
    public Integer getModel() {
        return mModel;
    }
}
