/*
 * Shows a live blog for one match, with a header coloured by the match's sport and a WebView that
 * loads an embedded page. setMatch stores the match id and starts a lookup that turns it into a
 * scribble id through the scribble service. When the lookup completes, the live indicator fades
 * in, the progress indicator fades out, and the page URL built from that id is loaded. If the
 * lookup fails, the progress indicator fades out and the placeholder is shown. The lookup
 * subscription is released when a new lookup starts, when it completes or fails, and when the view
 * leaves the window.
 */
package com.galvimex.and.foxsports.matchcenter.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.ScribbleRxParser;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import rx.Subscriber;
import rx.Subscription;

/**
 * Displays live blog information that is aggregated from a specific scribble stream for any game.
 */
public class MatchCenterLiveBlogPane extends FrameLayout {
    private WebView mWebView;
    private View mHeaderView;
    private View mProgressIndicator;
    private View mPlaceholder;
    private View mLiveIndicator;
    private TextView mLiveBlogTitle;
    private ImageView mLiveBlogIcon;

    /**
     * Holds the running scribble id lookup so it can be released before a new one starts or when
     * the view is detached.
     */
    private Subscription mSubscription;
    private String mMatchId;

    /**
     * Format strings read from resources: mFilter takes the match id and mBaseUrl takes the
     * scribble id.
     */
    private String mBaseUrl;
    private String mFilter;

    private String mScribbleId;
    private Listener mListener;

    public MatchCenterLiveBlogPane(Context context) {
        this(context, null);
    }

    public MatchCenterLiveBlogPane(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchCenterLiveBlogPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Layout previews skip inflation and WebView setup, so every field stays null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases any lookup still running once the pane leaves the window.
        RetrofitRx.releaseSubscription(mSubscription);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setMatch(StatsMatch match) {
        final Sport sport = match.getRound().getSport();
        mHeaderView.setBackgroundColor(sport.getColor());
        mLiveBlogTitle.setTextColor(sport.getTextColor());
        mLiveBlogIcon.setColorFilter(sport.getTextColor());

        mMatchId = match.getMatchId();
        // Every call starts a new lookup, even when the match id is the same as before.
        retrieveScribbleData();
    }

    /**
     * Define a listener that is notified about various displays within this pane.
     *
     * @param listener A valid listener successor.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.match_center_live_blog_pane, this);
        mWebView = (WebView) findViewById(R.id.match_center_live_blog_pane_webview);
        mHeaderView = findViewById(R.id.match_center_live_blog_pane_header);
        mProgressIndicator = findViewById(R.id.match_center_live_blog_pane_progress);
        mPlaceholder = findViewById(R.id.match_center_live_blog_pane_placeholder);
        mLiveIndicator = findViewById(R.id.match_center_live_blog_live_indicator);
        mLiveBlogTitle = (TextView) findViewById(R.id.match_center_live_blog_title);
        mLiveBlogIcon = (ImageView) findViewById(R.id.match_center_live_blog_icon);

        mMatchId = null;
        mBaseUrl = context.getString(R.string.scribble_embedded_url);
        mFilter = context.getString(R.string.scribble_filter);

        setUpWebView();
    }

    private void setUpWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Redirect the URL to the corresponding navigator app outside of this application.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed application handles this link
                }
                // Returning true stops the WebView from navigating by itself. Every link tapped in
                // the blog opens through an ACTION_VIEW intent instead, and a link no installed
                // app can handle is dropped without notice.
                return true;
            }
        });
    }

    private void retrieveScribbleData() {
        if (mMatchId != null) {
            // Show the progress indicator until the scribble id is retrieved.
            mProgressIndicator.setAlpha(1.0f);
            mProgressIndicator.setVisibility(VISIBLE);
            mPlaceholder.setVisibility(INVISIBLE);
            mLiveIndicator.setVisibility(INVISIBLE);

            // Any earlier lookup is dropped; the match id is formatted into the filter string, and
            // the response is mapped to the scribble id.
            RetrofitRx.releaseSubscription(mSubscription);
            // With match id "M1", String.format puts "M1" into the filter's format specifier
            // before the request is sent.
            mSubscription = ApiManager.getScribbleService(getContext()).getLiveData(String.format(mFilter, mMatchId))
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(ScribbleRxParser.PARSE_SCRIBBLE_ID)
                    .subscribe(onScribbleIdRetrieved());
        }
    }

    @NonNull
    private Subscriber<String> onScribbleIdRetrieved() {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Both end callbacks release the finished subscription before they change the
                // views.
                RetrofitRx.releaseSubscription(mSubscription);
                displayScribbleContent();
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(mSubscription);
                displayPlaceholder();
            }

            @Override
            public void onNext(String scribbleId) {
                // Only the last id emitted is kept, and displayScribbleContent reads it once
                // onCompleted fires.
                mScribbleId = scribbleId;
            }
        };
    }

    private void displayScribbleContent() {
        // The listener is told content is available as soon as the lookup completes, before the
        // fades run.
        if (mListener != null) {
            mListener.onLiveBlogAvailable();
        }

        // Starting at alpha 0 before becoming visible lets the indicator fade in instead of
        // appearing at once.
        mLiveIndicator.setAlpha(0.0f);
        mLiveIndicator.setVisibility(VISIBLE);
        mLiveIndicator.animate().alpha(1.0f);
        // The URL is loaded only after the progress fade ends, by formatting the base URL with the
        // scribble id stored in onNext. If no id was emitted, the field still holds null or an id
        // from an earlier lookup.
        mProgressIndicator.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgressIndicator.setVisibility(INVISIBLE);
                mWebView.loadUrl(String.format(mBaseUrl, mScribbleId));
            }
        });
    }

    private void displayPlaceholder() {
        // On failure the placeholder appears only after the progress indicator has faded out, and
        // the live indicator stays hidden from the lookup's start.
        mProgressIndicator.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgressIndicator.setVisibility(INVISIBLE);
                mPlaceholder.setVisibility(VISIBLE);
            }
        });
    }

    public interface Listener {
        /**
         * Receives a notification when live blog content is available.
         */
        void onLiveBlogAvailable();
    }
}
