/*
 * Shows the lead live-video card: a background picture with title and subtitle that can be hidden,
 * and a click that is passed on to a Listener. The picture comes from the current watch-now entry
 * held by WatchNowManager, not from the model string, and falls back to a built-in address when
 * that entry has no thumbnail. The model string only gates loading: null skips it.
 */
package com.galvimex.and.foxsports.livenow;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.squareup.picasso.Picasso;

public class ContentLiveFirstVideoView extends CardView implements CompoundView<String>, View.OnClickListener {

    /**
     * Fallback background address, used when the watch-now entry has an empty thumbnail url.
     */
    private static final String DEFAULT_THUMBNAIL = "http://media.placeholder.example/images/2013/12/06/1226765/211623-.jpg";

    private String mModel;
    private ImageView mBackground;
    private View mTitle;
    private View mSubTitle;

    private Listener mListener;

    public ContentLiveFirstVideoView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }

    }

    public ContentLiveFirstVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }

    }

    public ContentLiveFirstVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context);
        }

    }

    @Override
    public void onClick(View v) {
        // Only clicks on the card itself reach the listener, which must already be set.
        if (v.equals(this)) {
            mListener.onVideoClicked();
        }
    }

    @Override
    public void setModel(String model) {
        // The string is kept for getModel but plays no part in choosing the image.
        mModel = model;

        if (mModel == null) {
            return;
        }

        String thumbnailUrl = WatchNowManager.getWatchNow(getContext()).getThumbnailUrl();

        if (TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailUrl = DEFAULT_THUMBNAIL;
        }

        // fit() scales to the view's size once it is measured and centerCrop fills it; a failed
        // load shows the placeholder drawable.
        Picasso.with(getContext())
                .load(thumbnailUrl)
                .fit()
                .error(R.drawable.placeholder_fox)
                .centerCrop()
                .into(mBackground);
    }

    /**
     * GONE, unlike INVISIBLE, frees the space the two texts took.
     */
    public void setTextVisible(boolean visible) {
        final int visibility = visible ? VISIBLE : GONE;
        mTitle.setVisibility(visibility);
        mSubTitle.setVisibility(visibility);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public String getModel() {
        return mModel;
    }

    /**
     * Gives the card full width and content height, a white background and the shared article
     * corner radius, and registers it as its own click listener.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_live_first_video, this);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        mBackground = (ImageView) findViewById(R.id.video_background);
        mTitle = findViewById(R.id.video_title);
        mSubTitle = findViewById(R.id.video_subtitle);

        setOnClickListener(this);

        setCardBackgroundColor(Color.WHITE);
        setRadius(getResources().getDimension(R.dimen.article_corners));
    }

    public interface Listener {

        void onVideoClicked();

    }

}
