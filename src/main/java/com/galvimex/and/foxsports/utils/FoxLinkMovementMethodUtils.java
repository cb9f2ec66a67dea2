package com.galvimex.and.foxsports.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;

import java.util.List;

/**
 * Link handling for article text. Links to an article on the sharing domain open in
 * ArticleDetailsActivity with the current ad id, and player links
 * (https://domain/competition/.../players/name-id) go to the OnPlayerRequestedListener. Every other
 * link is opened as LinkMovementMethod does.
 */
public final class FoxLinkMovementMethodUtils extends LinkMovementMethod {

    private static final String PLAYERS_SEGMENT = "players";

    private static FoxLinkMovementMethodUtils sInstance;

    private final Context mContext;
    private OnPlayerRequestedListener mPlayerListener;
    private String mAdId;

    private FoxLinkMovementMethodUtils(final Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FoxLinkMovementMethodUtils getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new FoxLinkMovementMethodUtils(context);
        }
        return sInstance;
    }

    /**
     * The instance is shared, so the last screen to set itself receives the player links.
     */
    public void setPlayerListener(final OnPlayerRequestedListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Ad id passed on to the articles opened from links.
     */
    public void setAdId(final String adId) {
        mAdId = adId;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Same hit test as LinkMovementMethod: the character offset under the finger.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            final int line = layout.getLineForVertical(y);
            final int offset = layout.getOffsetForHorizontal(line, x);

            final URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0 && handleLink(widget, links[0].getURL())) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Returns true when the link was handled here, false to leave it to the default handling.
     */
    private boolean handleLink(final TextView widget, final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        if (!TextUtils.equals(uri.getHost(), mContext.getString(R.string.sharing_domain)) || uri.getPath() == null) {
            return false;
        }

        if (uri.getPath().matches(mContext.getString(R.string.sharing_article))) {
            ArticleDetailsActivity.startWithUri(widget.getContext(), uri, mAdId);
            return true;
        }

        // Player links: the competition is the first path segment, the player id the last
        // '-'-separated part of the segment after "players", e.g. /nrl/players/john-smith-1234.
        final List<String> segments = uri.getPathSegments();
        final int playersIndex = segments.indexOf(PLAYERS_SEGMENT);
        if (mPlayerListener != null && playersIndex > 0 && playersIndex + 1 < segments.size()) {
            final String playerSegment = segments.get(playersIndex + 1);
            final String playerId = playerSegment.substring(playerSegment.lastIndexOf('-') + 1);
            mPlayerListener.onPlayerRequested(widget, playerId, segments.get(0), url);
            return true;
        }
        return false;
    }

    public interface OnPlayerRequestedListener {
        void onPlayerRequested(@NonNull TextView textView, @NonNull String playerId,
                               @NonNull String competition, @NonNull String link);
    }
}
