/*
 * Shows a match center as a web page for several match types, filling the match's URL template
 * with its id and loading it into a WebView. Building the view also force-stops every running
 * MatchCenterService. CustomWebViewClient keeps web links inside the WebView, sends other schemes
 * to whatever app handles them, and hides the progress bar when a page finishes.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.stats.StatsCricketMatch;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportTrack;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.ui.ProgressBarCompat;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class WebMatchCenterView extends MatchCenterView<StatsMatch> {

    private WebView mWebView;
    private ProgressBarCompat mProgressBar;

    public WebMatchCenterView(Context context, StatsMatch match) {
        super(context, match);
    }

    /**
     * There is one constructor per match subtype, all reaching the same init; a reflective lookup
     * by exact parameter class finds only a constructor declared for that class.
     */
    public WebMatchCenterView(Context context, StatsCricketMatch match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsGolfTour match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsMotorsportRace match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsMotorsportTrack match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsSportCoMatch match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsSportCoMatchAFL match) {
        super(context, match);
    }

    public WebMatchCenterView(Context context, StatsTennisMatch match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, StatsMatch match) {
        // Initializing match center layout
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the cricket layout for every sport; the ids below come from it.
        inflater.inflate(R.layout.match_center_cricket_view, this);

        // Retrieving layout elements and store them
        mProgressBar = (ProgressBarCompat) findViewById(R.id.match_center_cricket_progress);
        mWebView = (WebView) findViewById(R.id.match_center_cricket_webview);

        // Initialize WebView
        initWebView();

        // A null service class makes every running service remove its overlay and stop.
        MatchCenterService.forceStop(getContext(), null);

        // Load match center url
        final String url = String.format(Locale.ENGLISH, match.getMatchCenterUrl(), match.getMatchId());
        // The URL is the match's template with the id substituted, e.g. a template ending '/%s'
        // and id 42 give '/42'; Locale.ENGLISH keeps number formatting the same on every device.
        mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A wide viewport makes the WebView use the width from the page's viewport meta tag.
        webSettings.setUseWideViewPort(true);

        mWebView.requestLayout();

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // Without this client, link taps could be handed to another app instead of loading here.
        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    protected class CustomWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never loads a URL on its own; web URLs are reloaded
         * here and other schemes are handed off.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Check page
            if (url.startsWith("http") || url.startsWith("https")) {
                // Load url on the webview
                mWebView.loadUrl(url);
                return true;
            }

            // Must be a other application related url (tel, mail...)

            // Intent scheme urls are opened through their https equivalent
            final String fallbackUrl;
            if (url.startsWith("intent")) {
                fallbackUrl = url.replace("intent", "https");
            } else {
                fallbackUrl = url;
            }

            // ACTION_VIEW lets the system pick an app for tel:, mailto: and similar schemes.
            final Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            try {
                // When no app matches, the exception is swallowed and the page stays as it is.
                getContext().startActivity(linkIntent);
            } catch (ActivityNotFoundException e) {
                // No installed application handles this link
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is hidden after the first page and is not shown again for later
            // pages.
            super.onPageFinished(view, url);

            // Page loading terminated, hide loader
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors get only the default handling.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
