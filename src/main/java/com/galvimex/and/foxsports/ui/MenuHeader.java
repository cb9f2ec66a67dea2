/*
 * Builds the navigation menu's header from a fixed layout and wires three tap targets. The
 * live-now button and the profile area report to a Listener supplied by the host, while the
 * fantasy banner opens a web page by itself. The profile label shows the account name when logged
 * in and a generic profile title otherwise. That label is read only once, during construction. In
 * the layout editor nothing is inflated, so the child fields stay null there.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.WebViewActivity;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.ui.utils.FantasyBannerView;

public class MenuHeader extends FrameLayout implements View.OnClickListener {

    /**
     * Host callback for live-now and profile taps; while it is null those taps do nothing.
     */
    private Listener mListener;
    private TextView mNotificationLabel;
    private TextView mBottomLabel;
    private FantasyBannerView mFantasyBanner;

    public MenuHeader(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public MenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    public MenuHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_menu_live_now: {
                if(mListener != null) {
                    mListener.onLiveNowRequested();
                }
            } break;
            case R.id.header_menu_profile_layout: {
                if (mListener != null) {
                    mListener.onDisplayProfileRequested();
                }
            } break;
            default: throw new IllegalStateException("Click not handled on : "+ v);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_menu_fragment, this);

        mNotificationLabel = (TextView) findViewById(R.id.header_menu_notification);
        mBottomLabel = (TextView) findViewById(R.id.header_menu_bottom_label);

        LiveNowButtonView liveButton = (LiveNowButtonView)findViewById(R.id.header_menu_live_now);
        liveButton.setReducedText();
        liveButton.setOnClickListener(this);

        // Chosen once at inflation, so a later login or logout does not change the label unless
        // the view is rebuilt.
        if (AccountManager.isLoggedIn(getContext())) {
            mBottomLabel.setText(AccountManager.getAccountName(getContext()));
        } else {
            mBottomLabel.setText(context.getString(R.string.fs_profile_page_title));
        }

        findViewById(R.id.header_menu_profile_layout).setOnClickListener(this);

        mFantasyBanner = (FantasyBannerView) findViewById(R.id.header_menu_fantasy_banner);

        mFantasyBanner.setFantasyLabel(context.getString(R.string.fs_fox_sport_fantasy_title));
        mFantasyBanner.setActionLabel(context.getString(R.string.fs_fox_sport_fantasy_play));

        // The banner has its own listener instead of this class, so it never reaches the switch in
        // onClick and works without a Listener.
        mFantasyBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the current configuration at tap time, not cached at
                // inflation.
                String url = UrlManager.getConfig(getContext()).getFantasyUrl();
                WebViewActivity.start(getContext(), R.string.fs_fox_sport_fantasy_title, url);
            }
        });

    }

    public interface Listener {
        void onLiveNowRequested();
        void onDisplayProfileRequested();
    }
}
