/*
 * Banner ad container that adds itself to a parent layout, loads a full-width publisher banner,
 * and slides or fades in when an ad arrives. Callers chain into(parent), the Builder options and
 * attach(); attach picks layout params from the gravity and adds the view to the parent at once.
 * Loading starts only in setAdUnitId, and pause, resume and destroy follow the host lifecycle. A
 * failed load, or the slide-out after a click, detaches the view and sets mIsRemoved, which makes
 * pause and resume no-ops until setAdUnitId rebuilds the inner ad view and re-attaches it; destroy
 * is final.
 */
package com.galvimex.and.foxsports.ui.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.and.foxsports.R;

public final class AdBannerView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "AdBannerView";

    /**
     * Called after each successful load, once the reveal animation has started.
     */
    public interface Listener {
        void onAdLoaded();
    }

    /**
     * Defaults are bottom gravity, shadow on and no listener. Because initShadow accepts only TOP
     * and BOTTOM, NO_GRAVITY works only with shadow(false).
     */
    public static final class Builder {

        private ViewGroup mParent;
        private int mGravity = Gravity.BOTTOM;
        private Listener mListener;
        private boolean mDisplayShadow;

        private Builder(@NonNull ViewGroup parent) {
            mParent = parent;
            mListener = null;
            mDisplayShadow = true;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder shadow(boolean displayShadow) {
            mDisplayShadow = displayShadow;
            return this;
        }

        public Builder adListener(Listener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The listener is set after construction but before any load, since loading begins only in
         * setAdUnitId.
         */
        public AdBannerView attach() {
            AdBannerView adView = AdBannerView.attachTo(mParent, mGravity, mDisplayShadow);
            if (mListener != null) {
                adView.setListener(mListener);
            }
            return adView;
        }

    }

    private PublisherAdRequest mAdRequest;
    private PublisherAdView mAdView;
    private Listener mListener;
    /**
     * True while the view is detached from mParent after a failed load, a click or destroy;
     * setAdUnitId clears it when re-attaching.
     */
    private boolean mIsRemoved;
    private int mBackgroundColor;
    private String mCurrentAdUnitId;
    /**
     * Kept after removal so setAdUnitId can add the view back; only destroy clears it.
     */
    private ViewGroup mParent;
    private boolean mIsDestroyed;
    private View mShadowView;
    /**
     * Stays 0 when no shadow is shown.
     */
    private int mShadowSize;
    private int mGravity;

    private AdBannerView(Context context, int gravity, boolean displayShadow) {
        super(context);
        // In edit mode ad setup is skipped, so mAdView and the request stay null.
        if (!isInEditMode()) {
            mGravity = gravity;
            init(displayShadow);
        }
    }

    @Deprecated
    private AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    private AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static Builder into(@NonNull ViewGroup parent) {
        return new Builder(parent);
    }

    /**
     * Only NO_GRAVITY and BOTTOM are accepted; any other value, TOP included, throws before a view
     * is created.
     */
    @CheckResult
    private static AdBannerView attachTo(@NonNull ViewGroup parent, int gravity, boolean displayShadow) {
        switch (gravity) {
            case Gravity.NO_GRAVITY:
                return attachToNoGravity(parent, displayShadow);
            case Gravity.BOTTOM:
                return attachToBottom(parent, displayShadow);
            default:
                throw new IllegalArgumentException("Gravity : " + gravity + " not yet supported.");
        }
    }

    @CheckResult
    private static AdBannerView attachToNoGravity(@NonNull ViewGroup parent, boolean displayShadow) {
        // The view is added with the parent's default layout params, so its placement is left to
        // the parent.
        final AdBannerView adBannerView = new AdBannerView(parent.getContext(),
                Gravity.NO_GRAVITY, displayShadow);
        parent.addView(adBannerView);
        adBannerView.mParent = parent;
        return adBannerView;
    }

    @CheckResult
    private static AdBannerView attachToBottom(@NonNull ViewGroup parent, boolean displayShadow) {
        final AdBannerView adBannerView = new AdBannerView(parent.getContext(),
                Gravity.BOTTOM, displayShadow);

        // Each supported parent gets full-width, wrap-content params pinned to its bottom edge.
        // Other parent types throw before the view is added.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            adBannerView.setLayoutParams(params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adBannerView.setLayoutParams(params);
        } else {
            throw new IllegalArgumentException("ViewGroup not supported yet, parent supported :"
                    + " FrameLayout, RelativeLayout.");
        }

        parent.addView(adBannerView);

        adBannerView.mParent = parent;
        return adBannerView;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mAdView.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // The banner slides down by its own height and is then detached. The mIsRemoved check
        // skips removal if a failed load has already detached it during the animation.
        animate().translationY(getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!mIsRemoved) {
                            removeFromViewHierarchy();
                        }
                    }
                });
    }

    public void pause() {
        // After removal or destroy the inner ad view has already been destroyed, so these calls
        // are ignored.
        if (mIsDestroyed || mIsRemoved) {
            return;
        }
        mAdView.pause();
    }

    public void resume() {
        if (mIsDestroyed || mIsRemoved) {
            return;
        }
        mAdView.resume();
    }

    /**
     * After this, setAdUnitId only logs, and pause and resume return early.
     */
    public void destroy() {
        if (mIsDestroyed) {
            return;
        }

        mIsDestroyed = true;
        removeFromViewHierarchy();
        mParent = null;
        mAdView = null;
        mAdRequest = null;
        mListener = null;
    }

    /**
     * There are three cases. After a removal, a fresh ad view is built, the banner is re-added to
     * mParent with its earlier layout params, and the ad loads. A new id replaces the ad view and
     * loads. The same id again only records an impression. For example, calls with a, a, then b
     * load once, record one impression, then reload.
     */
    public void setAdUnitId(@NonNull String adUnitId) {
        if (mIsDestroyed) {
            Log.e(TAG, "Ad view has been destroyed, can't be used anymore.");
            return;
        }

        if (mIsRemoved) {
            mIsRemoved = false;

            initializeInternalAdView();
            mParent.addView(this);

            mCurrentAdUnitId = adUnitId;
            mAdView.setAdUnitId(adUnitId);
            mAdView.loadAd(mAdRequest);
        } else if (!adUnitId.equals(mCurrentAdUnitId)) {
            resetAdView();

            mCurrentAdUnitId = adUnitId;
            mAdView.setAdUnitId(adUnitId);
            mAdView.loadAd(mAdRequest);
        } else {
            mAdView.recordManualImpression();
        }
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(boolean displayShadow) {
        // INVISIBLE rather than GONE keeps the banner in layout, so getHeight() is valid when
        // animateAfterLoaded slides it up from below.
        setVisibility(INVISIBLE);
        mIsRemoved = false;
        mIsDestroyed = false;
        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.ad_banner_background);
        if (displayShadow) {
            mShadowSize = getResources().getDimensionPixelSize(R.dimen.ad_bottom_banner_shadow_height);
            initShadow();
        } else {
            mShadowSize = 0;
        }
        initializeInternalAdView();
        // With manual impressions enabled, an impression is counted only when
        // recordManualImpression runs. This one request object is reused for every load.
        mAdRequest = new PublisherAdRequest.Builder()
                .setManualImpressionsEnabled(true)
                .build();
    }

    private void initializeInternalAdView() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mAdView = new PublisherAdView(getContext().getApplicationContext());
        mAdView.setLayoutParams(params);
        // FULL_WIDTH takes the available width; the height is 50 dp.
        mAdView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 50));
        mAdView.setBackgroundColor(mBackgroundColor);
        addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                animateAfterLoaded();
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "Ad failed to load with error code " + errorCode + ": " + mAdView.getAdUnitId());
                super.onAdFailedToLoad(errorCode);
                //Remove the banner
                removeFromViewHierarchy();
                setVisibility(GONE);
            }
        });
    }

    private void initShadow() {
        mShadowView = new View(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mShadowSize);
        // The shadow sits on the banner edge that faces the content, so a bottom banner gets it
        // along its top.
        if (mGravity == Gravity.TOP) {
            params.gravity = Gravity.BOTTOM;
            mShadowView.setBackgroundResource(R.drawable.ad_banner_shadow_bottom);
        } else if (mGravity == Gravity.BOTTOM) {
            params.gravity = Gravity.TOP;
            mShadowView.setBackgroundResource(R.drawable.ad_banner_shadow_top);
        } else {
            throw new IllegalStateException("Shadow currently only supported for TOP and BOTTOM gravity");
        }

        addView(mShadowView, params);
    }

    private void animateAfterLoaded() {
        setVisibility(VISIBLE);
        // Non-bottom banners fade in from transparent; bottom banners start one height below and
        // slide up. setListener(null) drops any listener that a click's slide-out left on the
        // shared animator, which would otherwise detach the banner when this animation ends.
        if (mGravity != Gravity.BOTTOM) {
            setAlpha(0);
            animate().alpha(1)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null);
        } else {
            setTranslationY(getHeight());
            animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null);
        }
    }

    /**
     * mIsRemoved is set first so the click animation's callback does not remove the view twice.
     * mParent is kept for re-attaching.
     */
    private void removeFromViewHierarchy() {
        mIsRemoved = true;
        removeView(mAdView);
        mAdView.destroy();
        mAdView.removeAllViews();
        mAdView.setAdListener(null);
        mParent.removeView(this);
    }

    /**
     * Replaces the inner ad view without detaching the banner and moves the banner down out of its
     * slot, so the next onAdLoaded slides it back up.
     */
    private void resetAdView() {
        removeView(mAdView);
        mAdView.destroy();
        initializeInternalAdView();
        animate().translationY(getHeight()).setListener(null);
    }
}
