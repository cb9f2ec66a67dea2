/*
 * Wraps a Taboola recommendation widget shown below an article and loads its content as soon as
 * the view is built. A tap on a recommendation that links to an article on the app's sharing
 * domain opens ArticleDetailsActivity in-app with the stored ad id. Any other link is left to the
 * widget. The view can only be created in code, because its one constructor takes the page URL and
 * ad id.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

public class TaboolaView extends FrameLayout implements TaboolaEventListener {
    private TaboolaWidget taboolaWidget;
    private LinearLayout layout;
    private String adId;

    public TaboolaView(@NonNull Context context, String pageUrl, String adId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.taboola_articleview, this);

        taboolaWidget = new TaboolaWidget(context);
        layout = (LinearLayout) findViewById(R.id.layout);

        this.adId = adId;

        taboolaWidget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        taboolaWidget.setPublisher("YOUR_TABOOLA_PUBLISHER_ID")
                .setMode("alternating-thumbnails-a")
                .setPageType("article")
                .setPageUrl(pageUrl) // article url
                .setPlacement("Below Article Thumbnails")
                .setTargetType("mix")
                .setInterceptScroll(true);
        // The listener is set before fetchContent so click handling is in place when the items
        // appear.
        taboolaWidget.setTaboolaEventListener(this);
        taboolaWidget.fetchContent();

        // The widget goes into the inflated LinearLayout, not straight into this FrameLayout.
        layout.addView(taboolaWidget);
    }

    @Override
    public boolean taboolaViewItemClickHandler(String clickUrl, boolean organicClick) {
        Resources r = getContext().getResources();
        String sRegex = "^(http|https)://"
                + r.getString(R.string.sharing_domain)
                + r.getString(R.string.sharing_article);
        if (clickUrl != null && clickUrl.matches(sRegex)) {
            ArticleDetailsActivity.startWithUri(getContext(), Uri.parse(clickUrl), adId);
            // Returns false after opening the article in-app; every other URL, including null,
            // returns true and is left to the widget.
            return false;
        }

        return true;
    }

    @Override
    public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int v) {
    }

    public TaboolaWidget getTaboolaWidget() {
        return taboolaWidget;
    }
}
