/*
 * Shows a motorsport race's match centre as a web page inside this view. On init it inflates a
 * progress bar and a WebView, configures the WebView, then asks the stats service for a page URL
 * built from the race's sport code, live and finished state, match id and series id. A non-empty
 * URL is loaded into the WebView, and the progress bar is hidden when the page finishes. An error
 * or an empty URL shows a toast and, when the context is an Activity, finishes it. The one
 * request's Subscription is kept in a field so that completion, error and onDestroy can all
 * release it.
 */
package com.galvimex.and.foxsports.matchcenter.motorsport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.managers.ToastManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.ui.ProgressBarCompat;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterMotorsportView extends MatchCenterView<StatsMotorsportRace> {

    private static final String TAG = MatchCenterMotorsportView.class.getSimpleName();

    private WebView mWebView;
    private ProgressBarCompat mProgressBar;

    private Subscription mGetUrlSubscription;

    public MatchCenterMotorsportView(Context context, StatsMotorsportRace model) {
        super(context, model);
    }

    @Override
    protected void init(Context context, StatsMotorsportRace model) {
        // Inflates the cricket match centre layout and looks up its progress bar and WebView ids,
        // so that layout must keep both ids.
        LayoutInflater.from(context).inflate(R.layout.match_center_cricket_view, this);
        mProgressBar = (ProgressBarCompat) findViewById(R.id.match_center_cricket_progress);
        mWebView = (WebView) findViewById(R.id.match_center_cricket_webview);
        // The WebView is configured before the request starts, so any URL the request delivers
        // loads with JavaScript and the completion hook already in place.
        initWebView();

        getMatchCenterUrl(model);

        // Desactivate service
        MatchCenterService.forceStop(getContext(), null);
    }

    private void initWebView() {
        WebSettings webViewSettings = mWebView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDefaultTextEncodingName("utf-8");
        mWebView.requestLayout();
        // The client only hooks page completion to hide the progress bar; navigation handling is
        // left at WebViewClient's defaults.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Prefers the meeting id and falls back to the race match id when the meeting id is null or
     * empty; the fallback is returned as is, even if it is empty too.
     */
    private String getMatchId(StatsMotorsportRace model) {
        String matchId = model.getMeetingId();
        if (TextUtils.isEmpty(matchId)) {
            matchId = model.getRaceMatchId();
        }
        return matchId;
    }

    /**
     * Finds the competition for the round's series id inside the round's sport and returns its
     * sport code; a null anywhere along this chain throws.
     */
    private String getSportCode(StatsMatch model) {
        final int seriesRefId = model.getRound().getSeries().getId();
        return model.getRound().getSport().getCompetitionBySeriesId(seriesRefId).getSportCode();
    }

    private void getMatchCenterUrl(StatsMotorsportRace model) {
        String sportCode = getSportCode(model);
        // Live means neither pregame nor finished: pregame=false and finished=false gives
        // live=true, finished=false, while a finished race gives live=false, finished=true.
        boolean isLive = !model.isPregame() && !model.isFinished();
        boolean isFinished = model.isFinished();
        String matchId = getMatchId(model);
        int seriesRefId = model.getRound().getSeries().getId();
        // The response is mapped to a URL string before it reaches the subscriber; the
        // Subscription is stored only after subscribe returns, so a callback that runs during
        // subscribe sees the old field value.
        mGetUrlSubscription = ApiManager.getStatsService(getContext())
                .getMatchCenterUrlMotorsport(sportCode, isLive, isFinished, matchId, seriesRefId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCH_CENTER_URL)
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        // Releases the stored subscription; unSubscribe ignores a null or already
                        // released one.
                        unSubscribe(mGetUrlSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mGetUrlSubscription);
                        mProgressBar.setVisibility(GONE);
                        // String.valueOf turns a null message into the text "null" for the log
                        // line.
                        Log.e(TAG, String.valueOf(e.getMessage()), e);
                        ToastManager.make(getContext(), R.string.fs_error_match_center_not_available);
                        // Finishing only happens when the view was created with an Activity
                        // context; with any other context only the toast is shown.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }

                    @Override
                    public void onNext(String url) {
                        // A null or empty URL is handled like a failure, but without a log entry.
                        if (TextUtils.isEmpty(url)) {
                            mProgressBar.setVisibility(GONE);
                            ToastManager.make(getContext(), R.string.fs_error_match_center_not_available);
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
    public void onDestroy() {
        // Releasing the pending request before the parent teardown stops further callbacks from
        // touching this view's WebView and progress bar.
        unSubscribe(mGetUrlSubscription);
        super.onDestroy();
    }

    /**
     * Does nothing for a null or already released subscription, so calling it more than once is
     * harmless.
     */
    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
