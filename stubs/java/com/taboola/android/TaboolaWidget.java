// Stand-in for the Taboola Android SDK widget: an empty view; no recommendations are fetched.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaEventListener;

public class TaboolaWidget extends FrameLayout {

    private TaboolaEventListener mListener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean intercept) {
        return this;
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        mListener = listener;
    }

    /**
     * Empty here, so no recommendations load and the stored listener is never called, whereas the
     * real widget fetches and reports them.
     */
    public void fetchContent() {
    }
}
