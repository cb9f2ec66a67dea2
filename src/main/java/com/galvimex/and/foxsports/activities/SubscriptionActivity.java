/*
 * Shows the subscription page from UrlManager in a WebView that has JavaScript and DOM storage on,
 * and watches each navigation for the success page. When the page is reached, the WebView is
 * hidden and a dialog follows: ReAuthDialog if the user is logged in, otherwise LogInDialog.
 * Closing either dialog sets RESULT_CODE_SUBSCRIBED and finishes. Backing out past the web history
 * sets RESULT_CODE_ABORT. Callers launch it through start, which asks for a result with
 * REQUEST_CODE_SUBSCRIPTION_ENDS.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.account.LogInDialog;
import com.galvimex.and.foxsports.internal.account.ReAuthDialog;
import com.galvimex.and.foxsports.internal.url.UrlManager;

public class SubscriptionActivity extends FoxActivity implements LogInDialog.Callback, ReAuthDialog.Callback {

    public final static int RESULT_CODE_SUBSCRIBED = 1;
    public final static int RESULT_CODE_ABORT = 2;
    public final static int REQUEST_CODE_SUBSCRIPTION_ENDS = 1000;

    private final static String TAG = SubscriptionActivity.class.getSimpleName();

    private WebView mWebView;
    private View mLoader;
    /**
     * Highest progress reported for the current page; it is reset to 0 on each new navigation.
     */
    private int mCurrentProgress;
    private String mSuccessUrl;

    private boolean mLoggedIn;
    /**
     * Guards onSubscriptionSucceeded so that only one dialog appears, even if several success URLs
     * load.
     */
    private boolean mIsSubscriptionSuccessHandled;

    public static void start(Activity context) {
        final Intent intent = new Intent(context, SubscriptionActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_SUBSCRIPTION_ENDS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);

        mLoader = findViewById(R.id.activity_subscription_progress);

        mWebView = (WebView) findViewById(R.id.activity_subscription_webview);
        initializeWebView();

        // Must be set before loading, since shouldOverrideUrlLoading calls contains with it.
        mSuccessUrl = UrlManager.getConfig(this).getSubscriptionSuccessUrl();

        mCurrentProgress = 0;
        mWebView.loadUrl(UrlManager.getConfig(this).getSubscriptionUrl());

        mLoggedIn = false;

        mIsSubscriptionSuccessHandled = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; RESULT_CODE_ABORT is set only when there is none
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_CODE_ABORT);
            super.onBackPressed();
        }
    }

    private void initializeWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress only moves up: a report of 40 after 50 is ignored. The loader hides
                // once progress passes 90, for example at 95.
                if (newProgress > mCurrentProgress) {
                    mCurrentProgress = newProgress;
                    if (mCurrentProgress > 90) {
                        mLoader.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL counts as success if it contains the configured success URL anywhere, or
                // equals one fixed address exactly.
                if (url.contains(mSuccessUrl) || url.equals("https://www.sports-portal.example/")) {

                    mWebView.setVisibility(View.INVISIBLE);

                    onSubscriptionSucceeded();

                } else {
                    // Any other navigation restarts progress tracking and shows the loader.
                    mCurrentProgress = 0;
                    mLoader.setVisibility(View.VISIBLE);
                }

                // The base method returns false, so the WebView loads every URL itself, success
                // pages included.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    private void onSubscriptionSucceeded() {
        if (!mIsSubscriptionSuccessHandled) {
            // A logged-in user is asked to re-authenticate; otherwise the login dialog opens with
            // the after-sign-in title and subtitle.
            if (AccountManager.isLoggedIn(this)) {
                ReAuthDialog.show(this);
            } else {
                LogInDialog.show(this,
                        R.string.fs_login_page_after_sign_in_title,
                        R.string.fs_login_page_after_sign_in_subtitle,
                        false);
            }
            mIsSubscriptionSuccessHandled = true;
        }
    }

    @Override
    public void onLogInEnded(Account account) {
        super.onLogInEnded(account);
        // Only marks the login and shows a toast with the first name; the screen closes later, in
        // onLogInDialogDismissed.
        mLoggedIn = true;

        final String message = String.format(getString(R.string.fs_login_success), account.getFirstName());
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogInDialogDismissed() {
        super.onLogInDialogDismissed();
        // Dismissing the login dialog reports RESULT_CODE_SUBSCRIBED whether or not a login ended.
        setResult(RESULT_CODE_SUBSCRIBED);
        finish();
    }

    @Override
    public void onReAuthEnded() {
        setResult(RESULT_CODE_SUBSCRIBED);
        finish();
    }
}
