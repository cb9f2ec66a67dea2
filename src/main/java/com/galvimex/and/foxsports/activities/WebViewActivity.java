/*
 * Shows one web page inside an in-app WebView, with a titled toolbar, pull-to-refresh, back and
 * forward menu arrows, a progress loader and an error view. Callers go through start(), which puts
 * the URL and title extras that onCreate requires. onCreate then sets up the toolbar, the refresh
 * listener and the WebView before loading the URL. CustomWebViewClient keeps web links in the
 * view, stops the refresh spinner and updates the arrows when a page finishes, and swaps in the
 * error view when a load fails. CustomWebChromeClient shares mCurrentProgress with it and hides
 * the loader once progress passes 90.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;

public class WebViewActivity extends FoxActivity {

    /**
     * Keys for the two extras written by start(); onCreate throws unless both are present.
     */
    protected static final String BUNDLE_KEY_URL = "bundle_key_url";
    protected static final String BUNDLE_KEY_TITLE = "bundle_key_title";

    protected SwipeRefreshLayout mSwipeRefresh;
    protected WebView mWebView;
    /**
     * Stay null until onCreateOptionsMenu runs, which is why displayWebViewNavigation checks them
     * first.
     */
    private MenuItem mBack;
    private MenuItem mForward;

    private String mUrl;
    private View mLoader;
    /**
     * Highest progress seen for the current page; shouldOverrideUrlLoading resets it to 0 before a
     * new URL loads.
     */
    private int mCurrentProgress;
    /**
     * Shown in place of the WebView after a load error, and hidden again on pull-to-refresh.
     */
    private View mNetworkErrorVisualCallback;

    public static void start(@NonNull final Context context, @StringRes final int titleId,
                             final String url) {
        // Resolves the string resource, then uses the String overload so both paths build the same
        // intent.
        start(context, context.getString(titleId), url);
    }

    public static void start(@NonNull final Context context, @NonNull final String title,
                             final String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(BUNDLE_KEY_URL, url);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that skips start() fails here at once instead of loading without a URL.
        if (getIntent() == null || !getIntent().hasExtra(BUNDLE_KEY_TITLE) || !getIntent().hasExtra(BUNDLE_KEY_URL)) {
            throw new IllegalArgumentException("Missing content, use start pattern.");
        }

        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        setContentView(R.layout.activity_webview);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        mNetworkErrorVisualCallback = findViewById(R.id.activity_web_view_error_visual_callback);
        mLoader = findViewById(R.id.activity_webview_progress);
        mCurrentProgress = 0;

        // setUpWebView calls setRefreshing on mSwipeRefresh, so the layout lookups above must come
        // first, and loadUrl needs the WebView it sets up.
        setUpToolbar();
        setUpSwipeRefresh();
        setUpWebView();
        loadUrl();
    }

    private void setUpSwipeRefresh() {
        mSwipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload undoes displayErrorCallback: it hides the error view and
                        // shows the WebView again. If the reload also fails, onReceivedError hides
                        // the WebView once more.
                        mWebView.reload();
                        mNetworkErrorVisualCallback.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    private void setUpToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_web_view_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title given to start() shows beside the up arrow; callers without one pass "".
            actionBar.setTitle(getIntent().getStringExtra(BUNDLE_KEY_TITLE));
        }
    }

    /**
     * Sets both clients before the first load so every page goes through them. The spinner started
     * here runs until onPageFinished.
     */
    protected void setUpWebView() {
        mWebView = (WebView) findViewById(R.id.activity_web_view);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mSwipeRefresh.setRefreshing(true);
    }

    /**
     * Overridable load step; the base version loads the URL taken from the intent.
     */
    protected void loadUrl() {
        mWebView.loadUrl(mUrl);
    }

    /**
     * An arrow the WebView can follow gets full alpha (255) and is enabled; otherwise it is dimmed
     * to 100 and disabled. This runs after each finished page because the history changes as pages
     * load.
     */
    private void displayWebViewNavigation() {
        if (mWebView != null && mBack != null && mForward != null) {
            if (mWebView.canGoForward()) {
                mForward.getIcon().setAlpha(255);
                mForward.setEnabled(true);
            } else {
                mForward.getIcon().setAlpha(100);
                mForward.setEnabled(false);
            }
            if (mWebView.canGoBack()) {
                mBack.getIcon().setAlpha(255);
                mBack.setEnabled(true);
            } else {
                mBack.getIcon().setAlpha(100);
                mBack.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_webview, menu);
        mBack = menu.findItem(R.id.back);
        mForward = menu.findItem(R.id.forward);
        // The first page may finish before the menu exists, so the arrows are synced here as well.
        displayWebViewNavigation();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen and does not step back through web history.
            case android.R.id.home:
                finish();
                return true;

            case R.id.forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                return true;

            case R.id.back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first, and only closes the activity from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected class CustomWebViewClient extends WebViewClient {

        /**
         * Web links open inside this WebView; other schemes are handed to an app that handles
         * them. Returning true means the app loads the URL itself.
         * Progress is reset to 0 and the loader shown, so the new page's progress is counted from
         * the start.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (IntentActionHelper.viewIfNotWebLink(WebViewActivity.this, url)) {
                return true;
            }
            mCurrentProgress = 0;
            mLoader.setVisibility(View.VISIBLE);
            // The page loads in this same WebView; the loader is shown again, but the swipe
            // spinner is not restarted.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Stops the spinner started in setUpWebView or by a pull.
            mSwipeRefresh.setRefreshing(false);
            displayWebViewNavigation();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            displayErrorCallback(view);
        }

        private void displayErrorCallback(WebView view) {
            // INVISIBLE keeps the WebView's layout space while the error view sits on top.
            view.setVisibility(View.INVISIBLE);
            mNetworkErrorVisualCallback.setVisibility(View.VISIBLE);
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // Only rising values count, so a late lower value cannot undo progress. For example,
            // 30, 60 and 95 hide the loader at 95, and the loader comes back only through
            // shouldOverrideUrlLoading.
            if (newProgress > mCurrentProgress) {
                mCurrentProgress = newProgress;
                if (mCurrentProgress > 90) {
                    mLoader.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
