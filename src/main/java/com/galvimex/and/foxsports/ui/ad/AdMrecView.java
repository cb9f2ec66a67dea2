/*
 * Vertical layout that shows an advertisement label above a 300 by 250 publisher ad, with its
 * height forced in onMeasure. setModel takes an ad unit id: a changed id replaces the inner ad
 * view and loads it, a repeated id records a manual impression, and a missing ad view is rebuilt
 * and loaded. pause and resume pass through to the inner ad view until destroy drops it.
 */
package com.galvimex.and.foxsports.ui.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.CompoundView;

public class AdMrecView extends LinearLayout implements CompoundView<String> {

    /**
     * The ad size requested in dp; the space the layout reserves comes from mMrecHeight instead.
     */
    private static final int AD_WIDTH = 300;
    private static final int AD_HEIGHT = 250;
    private PublisherAdRequest mAdRequest;
    private PublisherAdView mAdView;
    private String mCurrentAdUnitId;
    private boolean mIsDestroyed;
    private TextView mLabel;
    private int mMrecHeight;
    /**
     * Shared by every inner ad view so each replacement is centered the same way.
     */
    private LinearLayout.LayoutParams mAdParams;

    public AdMrecView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public AdMrecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public AdMrecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the mrec slot plus the view's vertical padding, the label height and twice the
        // label's top padding. For example, 250 + 0 + 40 + 2*8 = 306. mLabel.getHeight() comes
        // from the previous layout pass, so it is 0 before the label is first laid out.
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(mMrecHeight + getPaddingBottom() +
                getPaddingTop() + mLabel.getHeight() + (mLabel.getPaddingTop() * 2),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, exactHeightSpec);
    }

    @Override
    public void setModel(@NonNull String adUnitId) {
        // mCurrentAdUnitId starts null, so the first call always takes this branch and destroys
        // and removes any old ad view before building a new one.
        if (!adUnitId.equals(mCurrentAdUnitId)) {
            if (mAdView != null) {
                mAdView.destroy();

                removeView(mAdView);
                mAdView = null;
            }
            initializeInternalAdView(getContext());

            mCurrentAdUnitId = adUnitId;
            mAdView.setAdUnitId(mCurrentAdUnitId);
            mAdView.loadAd(mAdRequest);
        } else {
            // Same unit id: an impression is recorded. If there is no ad view, a fresh one is
            // created and loaded instead.
            if (mAdView == null) {
                initializeInternalAdView(getContext());
                mAdView.setAdUnitId(mCurrentAdUnitId);
                mAdView.loadAd(mAdRequest);
            } else {
                mAdView.recordManualImpression();
            }
        }
    }

    @Override
    public String getModel() {
        return mCurrentAdUnitId;
    }

    /**
     * Can be called more than once. Afterwards pause and resume do nothing until setModel
     * creates a new ad view.
     */
    public void destroy() {
        if (mIsDestroyed) {
            return;
        }

        mIsDestroyed = true;

        // mAdView is set to null so that a later setModel with the same id rebuilds and reloads it
        // instead of recording an impression.
        mAdView.destroy();
        mAdView.removeAllViews();
        mAdView.setAdListener(null);
        removeView(mAdView);
        mAdView = null;
    }

    public void pause() {
        if (mIsDestroyed) {
            return;
        }
        mAdView.pause();
    }

    public void resume() {
        if (mIsDestroyed) {
            return;
        }
        mAdView.resume();
    }

    private void init(Context context) {
        // Order matters: the label is added before the ad view so it sits above it, and mAdParams
        // must exist before initializeInternalAdView uses it.
        setOrientation(LinearLayout.VERTICAL);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.smallest_default_padding);
        mLabel = new TextView(getContext());
        mLabel.setText(R.string.advertisement);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_size_small));
        mLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));

        mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel.setPadding(0, paddingVertical, 0, paddingVertical);

        LayoutParams labelParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mLabel, labelParams);

        mAdRequest = new PublisherAdRequest.Builder()
                .setManualImpressionsEnabled(true)
                .build();

        mAdParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAdParams.gravity = Gravity.CENTER;
        initializeInternalAdView(context);

        mIsDestroyed = false;

        mMrecHeight = getResources().getDimensionPixelSize(R.dimen.ad_mrec_height);
    }

    private void initializeInternalAdView(Context context) {
        mAdView = new PublisherAdView(context.getApplicationContext());
        mIsDestroyed = false;
        mAdView.setAdSizes(new AdSize(AD_WIDTH, AD_HEIGHT));
        // Keeps focus from moving into the ad's own child views.
        mAdView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Captured locally so that a late failure removes its own view and not a newer one that
        // setModel has since put in mAdView.
        final PublisherAdView adView = mAdView;
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // This removes only the failed ad view; the label stays in place.
                removeView(adView);
            }
        });
        mAdView.setLayoutParams(mAdParams);
        addView(mAdView);
    }
}
