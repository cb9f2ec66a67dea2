/*
 * Variant of the video card that inflates a larger layout and skips the base 120dp width. Once
 * attached, before its first draw, it sizes itself from its parent: width = 84% of the parent
 * width and height = width / 1.77778.
 */
package com.galvimex.and.foxsports.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.galvimex.and.foxsports.R;

public class CarouselLargeItemView extends CarouselItemView {

    public CarouselLargeItemView(Context context) {
        super(context);
    }

    public CarouselLargeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselLargeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_videos_carousel_large, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs once before the next draw, when the parent has a width. Example: a parent 1000 px
        // wide gives a width of 840 and a height of 472 (840 / 1.77778 = 472.5, truncated).
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (getParent() != null) {
                    layoutParams.width = (int) (((View) getParent()).getWidth() * 0.84f);
                    layoutParams.height = (int) (layoutParams.width / 1.77778);
                    setLayoutParams(layoutParams);
                    requestLayout();
                }
                return true;
            }
        });
    }
}
