/*
 * Shows a promotional banner image in a rounded, elevated card. The card holds one full-width
 * image view of fixed height. setModel stores the banner and, when it has a link, loads that link
 * through Picasso. If the image view has not been measured yet, the load waits for the first
 * pre-draw, because fit() needs a known size.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.PromoBanner;
import com.squareup.picasso.Picasso;

public class ContentPromoBanner extends CardView implements CompoundView<PromoBanner> {

    private ImageView mImageView;
    /**
     * Kept even when its link is empty, so getModel returns the last model set.
     */
    private PromoBanner mPromoBanner;

    public ContentPromoBanner(Context context) {
        super(context);
        init();
    }

    public ContentPromoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentPromoBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setting up card view
        setRadius(getResources().getDimension(R.dimen.article_corners));
        setCardElevation(getResources().getDimension(R.dimen.article_elevation));

        mImageView = new ImageView(getContext());

        // The 50dp height is converted to pixels for the screen density, e.g.
        // 100 px at density 2.0.
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        addView(mImageView, imageViewLayoutParams);
    }

    @Override
    public void setModel(PromoBanner model) {
        mPromoBanner = model;
        // With an empty or null link nothing is loaded, and any image already shown stays.
        if (TextUtils.isEmpty(mPromoBanner.getBannerLink())) {
            return;
        }
        // A width of zero means the view has not been laid out yet; the one-shot listener removes
        // itself before loading, so the load runs only once.
        if (mImageView.getWidth() == 0) {
            mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    loadImage();
                    return true;
                }
            });
        } else {
            loadImage();
        }
    }

    @Override
    public PromoBanner getModel() {
        return mPromoBanner;
    }


    private void loadImage() {
        // fit() scales the image to the view's size, and a failed load shows the fox placeholder.
        Picasso.with(getContext()).load(mPromoBanner.getBannerLink())
                .fit()
                .error(R.drawable.placeholder_fox)
                .into(mImageView);
    }

}
