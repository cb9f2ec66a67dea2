/*
 * Loads a web page for an editorial screen into a WebView whose lifecycle follows the fragment.
 * newInstance stores the screen in the arguments, and onAttach checks the host and reads the
 * screen back. onViewCreated sets up the WebView and loads the url from getUrl. onResume, onPause
 * and onDestroyView pass the lifecycle on to the WebView.
 */
package com.galvimex.and.foxsports.fantasy;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Immersive;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

/**
 * Shows a "fantasy" or "webview" editorial screen in a WebView. The host activity must implement
 * Callback, and the fragment must be built with newInstance.
 */
public class FantasyFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the screen and onAttach reads it.
     */
    private static final String BUNDLE_KEY_SECTION = "fantasy_fragment_section";

    private EditorialScreen mEditorialScreen;
    private WebView mWebView;
    private View mProgress;

    public static FantasyFragment newInstance(EditorialScreen section) {
        final Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_SECTION, section);
        final FantasyFragment fragment = new FantasyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked when attaching, so a host without Callback fails at once rather than later.
        if (!(activity instanceof Callback))
            throw new IllegalStateException("Activity must implement fragment callbacks");

        final Bundle args = getArguments();
        if (args == null || !args.containsKey(BUNDLE_KEY_SECTION))
            throw new IllegalStateException("Fragment args missing, used newInstance pattern.");
        // Read in onAttach, so the screen is set before onViewCreated calls getUrl.
        mEditorialScreen = args.getParcelable(BUNDLE_KEY_SECTION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fantasy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = view.findViewById(R.id.fragment_fantasy_progress);
        mWebView = (WebView) view.findViewById(R.id.fragment_fantasy_web_view);
        // Links open inside the WebView; the progress hides once a page has finished.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Nothing shows the progress again, so later navigations run without it.
                mProgress.setVisibility(View.GONE);
            }
        });
        final WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on for every page this WebView loads, including links
        // followed from it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.loadUrl(getUrl());
    }

    /**
     * Forwards the fragment's resume and pause so the WebView resumes or pauses its page work
     * along with the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy releases the WebView; clearing the field drops the reference, and the field
        // stays null until the next onViewCreated.
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * A "webview" screen carries its own url. A "fantasy" screen uses its competition's fantasy
     * url, found by config id; when neither is set the app-wide fantasy url is used.
     */
    private String getUrl() {
        String url = mEditorialScreen.getUrl();
        // Example: a fantasy screen with an empty url and a config id matching a known competition
        // loads that competition's fantasy url. A webview screen with an empty url skips straight
        // to the config's fantasy url.
        if (TextUtils.isEmpty(url) && EditorialScreen.TYPE_FANTASY.equals(mEditorialScreen.getType())) {
            final Competition competition = SportsManager.getCompetition(getActivity(), mEditorialScreen.getConfigId());
            if (competition != null) {
                url = competition.getFantasyUrl();
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = UrlManager.getConfig(getActivity()).getFantasyUrl();
        }
        return url;
    }

    /**
     * Implemented by the host activity; onAttach throws when it is not.
     */
    public interface Callback extends Immersive {
    }
}
