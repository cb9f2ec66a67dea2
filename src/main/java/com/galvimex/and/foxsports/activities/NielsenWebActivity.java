/*
 * Shows the analytics opt-out web page inside WebViewActivity. Once the page navigates to the
 * opt-out result URL, it hands that URL to AnalyticsHelper and closes.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;

public class NielsenWebActivity extends WebViewActivity {

    /**
     * Opens the page only when an opt-out URL is available; a null or empty URL shows a short
     * toast instead. The URL and title go in under the keys bundle_key_url and bundle_key_title.
     */
    public static void start(@NonNull Context context) {
        final String url = AnalyticsHelper.getNielsenSdkOptOutUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, NielsenWebActivity.class);
            intent.putExtra("bundle_key_url", url);
            intent.putExtra("bundle_key_title", context.getString(R.string.fs_profile_about_nielsen_tracking));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.neilsen_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setUpWebView() {
        super.setUpWebView();
        // Enables scripts and pinch zoom without on-screen buttons. Wide viewport and overview
        // mode make the page fit the screen width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebViewClient(new MonitorWebView());
    }

    private class MonitorWebView extends CustomWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null URL turns on the refresh spinner and blocks the load.
            if (url == null) {
                mSwipeRefresh.setRefreshing(true);
                return true;
            }
            // Opt-out result comes back as a "nielsen" URL.
            if (url.indexOf("nielsen") == 0) {
                AnalyticsHelper.bailOutNielsen(url);
                NielsenWebActivity.this.finish();
                return false;
            }
            return false;
        }
    }

}
