/*
 * Shows one video as a tappable thumbnail with a title and a play or replay icon, and can run a
 * ten-second countdown that asks for playback by itself. A tap on the clickable area and the end
 * of the countdown both reach the same listener call with the current model. The countdown starts
 * on attach or on maximize, but only once auto-play is enabled, while attached and not minimized;
 * minimizing stops it and brings the icon back.
 */
package com.galvimex.and.foxsports.player;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.squareup.picasso.Picasso;

/**
 * Thumbnail of content completion displayed at the end of a video.
 */
class CompletionThumbnailView extends FrameLayout implements View.OnClickListener {

    /**
     * Shared no-op listener that stands in for a missing one, so onClick can call mListener
     * without a null check.
     */
    private static Listener sDummyListener = new Listener() {

        @Override
        public void onPlayRequested(ContentVideo videoToPlay) {
            // nothing
        }
    };
    /**
     * Seconds handed to the auto-start view's countdown.
     */
    private static final int AUTO_PLAY_DURATION_IN_SEC = 10;
    public interface Listener {

        void onPlayRequested(ContentVideo videoToPlay);
    }

    private ImageView mThumbnail;
    private TextView mTitle;
    private ImageView mIcon;
    private AutoStartView mAutoStartView;

    private AutoStartView.Listener mInternalListener;
    private Listener mListener = sDummyListener;

    private boolean mAutoPlayEnable;
    private boolean mIsAttached;
    private boolean mIsPlayerMinimized;

    private ContentVideo mModel;

    public CompletionThumbnailView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public CompletionThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public CompletionThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Attaching restarts the countdown unless the player is minimized; startAutoPlay still
     * requires auto-play to be enabled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;

        if (!mIsPlayerMinimized) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    @Override
    public void onClick(View v) {
        // The model may still be null here if setModel was never called or was given null.
        mListener.onPlayRequested(mModel);
    }

    /**
     * Assign the model for the replay thumbnail.
     *
     * @param model of replay thumbnail
     */
    public void setModel(ContentVideo model) {
        mModel = model;
        if (mModel != null) {
            // An empty or missing URL leaves any image loaded before in place.
            if (!TextUtils.isEmpty(mModel.getThumbnailUrl())) {
                Picasso.with(getContext()).load(mModel.getThumbnailUrl()).fit().centerCrop().into(mThumbnail);
            }
            mTitle.setText(mModel.getTitle());
        } else {
            // For a null model only the image is cleared; the title keeps its previous text.
            mThumbnail.setImageDrawable(null);
        }
    }

    /**
     * Switch between {@link com.galvimex.and.foxsports.R.drawable.#video_thumbnail_view_ic_replay}
     * and {@link com.galvimex.and.foxsports.R.drawable.#video_thumbnail_view_ic_play}.
     *
     * @param isReplay to determine which icon will be displayed
     */
    public void setReplayIcon(boolean isReplay) {
        if (isReplay) {
            mIcon.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.video_thumbnail_view_ic_replay));
        } else {
            mIcon.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.video_thumbnail_view_ic_play));
        }
    }

    /**
     * Enable auto-play capability.
     *
     * @param autoPlay is true if the thumbnail by auto-start
     */
    public void enableAutoPlay(boolean autoPlay) {
        // Only stores the flag; no countdown starts until the next attach or maximize call.
        mAutoPlayEnable = autoPlay;
    }

    /**
     * Add listener to this view.
     *
     * @param listener to add to this view
     */
    public void setListener(Listener listener) {
        if (listener == null) {
            mListener = sDummyListener;
        } else {
            mListener = listener;
        }
    }

    public void onEnterFullScreen() {
    }

    public void onExitFullScreen() {
    }

    public void onPlayerMinimized() {
        mIsPlayerMinimized = true;

        // Stopping is done only with auto-play on, because otherwise no countdown was started and
        // the icon is already showing.
        if (mAutoPlayEnable) {
            mAutoStartView.stop();
            mAutoStartView.setVisibility(GONE);
            mIcon.setVisibility(VISIBLE);
        }
    }

    public void onPlayerMaximized() {
        mIsPlayerMinimized = false;

        startAutoPlay();
    }

    private void startAutoPlay() {
        // The countdown replaces the icon while it runs; AutoStartView.start cancels any timer
        // already running, so repeated calls do not stack.
        if (mAutoPlayEnable && mIsAttached) {
            mAutoStartView.setVisibility(VISIBLE);
            mAutoStartView.start(AUTO_PLAY_DURATION_IN_SEC, mInternalListener);
            mIcon.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_thumbnail_view, this);

        mThumbnail = (ImageView) findViewById(R.id.video_thumbnail_view_thumbnail);
        mTitle = (TextView) findViewById(R.id.video_thumbnail_view_title);
        mIcon = (ImageView) findViewById(R.id.video_thumbnail_view_play_ic);
        mAutoStartView = (AutoStartView) findViewById(R.id.video_thumbnail_view_auto_play_view);
        findViewById(R.id.clickable_view).setOnClickListener(this);
        // The end of the countdown becomes the same play request a tap makes, carrying the model
        // current at that moment.
        mInternalListener = new AutoStartView.Listener() {

            @Override
            public void onAutoStartRequested() {
                if (mListener != null) {
                    mListener.onPlayRequested(mModel);
                }
            }
        };

        mAutoPlayEnable = false;
        mIsAttached = false;
        mIsPlayerMinimized = false;
    }
}
