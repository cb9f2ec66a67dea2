/*
 * Shows the cricket match centre as a web page whose address is fetched from the stats API for the
 * given match. Setup inflates the layout, configures the WebView, starts the URL request and calls
 * MatchCenterService.forceStop. A request still running when the view leaves the window is
 * cancelled and flagged, and reattaching repeats it for the stored match. An error or an empty URL
 * shows a short message and finishes the hosting Activity when the context is one.
 */
package com.galvimex.and.foxsports.matchcenter.cricket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.ui.ProgressBarCompat;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterCricketView extends MatchCenterView<StatsCricketMatch> {

    private static final String TAG = MatchCenterCricketView.class.getSimpleName();

    private ProgressBarCompat mProgressBar;
    private WebView mWebView;

    private Subscription mGetUrlSubscription;
    /**
     * Match of the last request, kept so that a request cancelled on detach can be sent again on
     * reattach.
     */
    private StatsCricketMatch mUrlMatch;
    /**
     * True only after onDetachedFromWindow has cancelled a request that had not finished.
     */
    private boolean mUrlCancelled;

    public MatchCenterCricketView(Context context, StatsCricketMatch statsMatchDetails) {
        super(context, statsMatchDetails);
    }

    @Override
    protected void init(Context context, StatsCricketMatch statsCricketMatch) {
        LayoutInflater.from(context).inflate(R.layout.match_center_cricket_view, this);
        mProgressBar = (ProgressBarCompat) findViewById(R.id.match_center_cricket_progress);
        mWebView = (WebView) findViewById(R.id.match_center_cricket_webview);
        initWebView();
        getMatchCenterUrl(statsCricketMatch);
        MatchCenterService.forceStop(getContext(), null);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for the loaded page; the progress bar stays visible until a page
        // finishes loading.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.requestLayout();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(GONE);
            }
        });
    }

    private void getMatchCenterUrl(StatsCricketMatch model) {

        mUrlMatch = model;
        String sport = model.getRound().getSport().getCode();
        // The request says whether the match is live, meaning neither pregame nor finished, and
        // separately whether it is finished.
        boolean live = !model.isPregame() && !model.isFinished();
        boolean finished = model.isFinished();
        String matchId = model.getMatchId();
        int seriesId = model.getRound().getSeries().getId();

        mGetUrlSubscription = ApiManager.getStatsService(getContext())
                .getMatchCenterUrlCricket(sport, live, finished
                        , matchId, seriesId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCH_CENTER_URL)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Completion and errors both unsubscribe explicitly, so
                        // onDetachedFromWindow later sees no active request and does not flag a
                        // retry.
                        unSubscribe(mGetUrlSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mGetUrlSubscription);
                        mProgressBar.setVisibility(GONE);
                        // String.valueOf turns a null message into the text "null".
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        Toast.makeText(getContext(), R.string.fs_error_match_center_not_available,
                                Toast.LENGTH_SHORT).show();
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }

                    @Override
                    public void onNext(String url) {
                        // An empty or null address is handled like a failure: the spinner is
                        // hidden, the message is shown and the Activity is finished if the view
                        // sits in one.
                        if (TextUtils.isEmpty(url)) {
                            mProgressBar.setVisibility(GONE);
                            Toast.makeText(getContext(), R.string.fs_error_match_center_not_available,
                                    Toast.LENGTH_SHORT).show();
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        } else {
                            mWebView.loadUrl(url);
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends the request again only if the last one was cancelled by a detach; the flag is
        // cleared first so a repeated attach does not send twice.
        if (mUrlCancelled && mUrlMatch != null) {
            mUrlCancelled = false;
            getMatchCenterUrl(mUrlMatch);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a request still in flight sets the retry flag; one that has already completed or
        // failed leaves it false.
        if (mGetUrlSubscription != null && !mGetUrlSubscription.isUnsubscribed()) {
            mUrlCancelled = true;
            unSubscribe(mGetUrlSubscription);
        }
        super.onDetachedFromWindow();
    }

    private void unSubscribe(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }
}
