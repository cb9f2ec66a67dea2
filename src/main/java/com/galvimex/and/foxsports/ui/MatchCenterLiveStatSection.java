/*
 * Header for a match-center statistics section, with a more/less toggle button and either a column
 * title or a small banner ad. Both constructors run the shared init, which inflates the layout,
 * sets the button to its expanded label and wires the click. A click flips the state and reports
 * it to the optional Listener. The ad variant loads a publisher ad, records impressions manually
 * once it loads, and tears itself down if loading fails. The pause, resume and destroy methods
 * forward host lifecycle events to the ad view and do nothing when there is none.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galvimex.and.foxsports.R;

public class MatchCenterLiveStatSection extends FrameLayout implements View.OnClickListener {

    private final static String TAG = MatchCenterLiveStatSection.class.getSimpleName();

    /**
     * Ad size passed to AdSize, which the ads library reads in density-independent pixels.
     */
    private static final int AD_WIDTH = 156;
    private static final int AD_HEIGHT = 50;

    private TextView mButton;
    private boolean mIsCollapsed;
    private Listener mListener;

    private PublisherAdView mAdView;

    public MatchCenterLiveStatSection(Context context, int secondColumnTitleRes, int backgroundColorRes) {
        super(context);

        init(secondColumnTitleRes, backgroundColorRes);
    }

    public MatchCenterLiveStatSection(Context context, String adId, int backgroundColorRes) {
        super(context);

        init(adId, backgroundColorRes);
    }

    @Override
    public void onClick(View v) {
        // Only the toggle button has this listener, and any other view reaching here throws. The
        // state flips before the callback, so the listener receives the new value.
        if (v.getId() == R.id.layout_match_center_live_stats_section_button) {
            switchButton();

            if (mListener != null) {
                mListener.onExpandRequest(this, mIsCollapsed);
            }
        } else {
            throw new IllegalStateException("Click event not handled on " + v);
        }
    }

    @SuppressWarnings("unused")
    public void pauseLogoAdView() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @SuppressWarnings("unused")
    public void resumeLogoAdView() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The listener is cleared first so no callback fires during teardown. mAdView is nulled last,
     * which makes repeat calls no-ops and lets the load callback detect a destroyed ad.
     */
    public void destroyLogoAdView() {
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView.removeAllViews();

            removeView(mAdView);

            mAdView = null;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * This keeps the invariant that the label reads "less" exactly when mIsCollapsed is false.
     */
    public void switchButton() {
        if (mIsCollapsed) {
            mButton.setText(R.string.fs_match_center_stats_section_button_less);
        } else {
            mButton.setText(R.string.fs_match_center_stats_section_button_more);
        }

        mIsCollapsed = !mIsCollapsed;
    }

    private void init(int secondColumnTitleRes, int backgroundColorRes) {
        // The base init must run first so the inflated title view exists for findViewById.
        init(backgroundColorRes);

        ((TextView) findViewById(R.id.layout_match_center_live_stats_section_title)).setText(secondColumnTitleRes);
    }

    private void init(final String adId, int backgroundColorRes) {
        init(backgroundColorRes);

        int paddings = getResources().getDimensionPixelSize(R.dimen.default_padding);

        // With manual impressions on, an impression is recorded only through
        // recordManualImpression in onAdLoaded.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .setManualImpressionsEnabled(true)
                .build();

        mAdView = new PublisherAdView(getContext().getApplicationContext());
        mAdView.setAdSizes(new AdSize(AD_WIDTH, AD_HEIGHT));
        mAdView.setAdUnitId(adId);
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The field may already be null if destroyLogoAdView ran before the load finished.
                if (mAdView != null) {
                    mAdView.recordManualImpression();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load removes the ad view entirely and leaves only the section header.
                destroyLogoAdView();

                Log.e(TAG, "Ad failed to load. Error code: " + errorCode + ", Ad id: " + adId);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the start edge gets a margin, one default padding wide.
        params.setMargins(paddings, 0, 0, 0);

        addView(mAdView, params);
    }

    private void init(int backgroundColorRes) {
        inflate(getContext(), R.layout.match_center_live_stats_section, this);

        mButton = (TextView) findViewById(R.id.layout_match_center_live_stats_section_button);
        // The initial state is expanded; a caller that needs a collapsed start must call
        // switchButton once.
        mButton.setText(R.string.fs_match_center_stats_section_button_less);
        mIsCollapsed = false;

        setBackgroundColor(backgroundColorRes);

        findViewById(R.id.layout_match_center_live_stats_section_button).setOnClickListener(this);
    }

    /**
     * collapse carries the toggled mIsCollapsed value.
     */
    public interface Listener {
        public void onExpandRequest(MatchCenterLiveStatSection holder, boolean collapse);
    }
}
