/*
 * Wraps a VideoView in a FrameLayout together with a thumbnail, a loader, a play button, an
 * optional controller, and optional starting and completion overlays, and keeps them in step with
 * playback. Callers drive it through load, startPlaying, pause, resume, stop and release. The
 * VideoView and ControllerView call back into it, and it forwards events to a Listener that
 * defaults to a no-op. Shared flags such as mState, mIsPaused, mErrorPlaying, mNeedToRelaunch and
 * mHaveToRelease let a request made while media is still preparing be deferred until onPrepared.
 * It also manages audio focus, pauses when the screen turns off, and keeps a width-to-height ratio
 * outside fullscreen.
 */
package fr.melsaza.android.androidplayerview.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.and.foxsports.R;
import com.squareup.picasso.Picasso;

/**
 * Video player view based on the MediaPlayer class from Android.<br />
 * <p/>
 * You can display the player view in different ways: <br />
 * <li>in the layout xml file</li>
 * <li>programmatically (in an activity, in a fragment, etc.)</li>
 */
public class PlayerView extends FrameLayout implements View.OnClickListener, VideoView.VideoViewListener,
        ControllerView.Listener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "PlayerView";
    /**
     * No-op Listener used whenever no listener is set, so every callback site can call mListener
     * without a null check; its onError returns false.
     */
    private static final Listener DUMMY_LISTENER = new Listener() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPlayerPause() {
        }

        @Override
        public void onPlayerResume() {
        }

        @Override
        public void onEnterFullscreen() {
        }

        @Override
        public void onExitFullscreen() {
        }

        @Override
        public void onStartSeeking() {
        }

        @Override
        public void onEndSeeking(int position) {
        }

        @Override
        public void onPlayerReleased() {
        }

        @Override
        public void onPlayEnd() {
        }

        @Override
        public boolean onError(int whatError) {
            return false;
        }

        @Override
        public void onPlayerViewConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onStartBuffering() {
        }

        @Override
        public void onStopBuffering() {
        }

        @Override
        public void onPlayerViewDetachedFromWindow() {

        }
    };
    /**
     * Delay in milliseconds between two runs of checkLoaderRunnable.
     */
    private static final long CHECK_LOADER_PERIOD = 1000;
    protected String mUrl;
    protected String mVideoTitle;
    protected String mVideoDescription;
    protected String mThumbnailUrl;
    /**
     * Width-to-height ratio applied by onMeasure; -1 means none, and the height then follows the
     * given measure spec.
     */
    protected float mRatio = -1;
    /**
     * IDLE after construction, PREPARING once a URI is set, PREPARED after onPrepared or onError,
     * and RELEASED after a release made outside preparation.
     */
    protected VIDEO_STATE mState;
    protected VideoView mVideoView;
    protected ControllerView mControllerView;
    protected ImageView mPlayButton;
    private Handler mHandler;
    private boolean mFullscreen;
    private ImageView mImage;
    private View mLoader;
    private VideoCompletionListener mVideoCompletionListener;
    /**
     * Geometry saved by savePlayerState when entering fullscreen and put back by layoutRestore.
     */
    private PlayerState mPlayerLayoutState;
    private CountDownTimer mCountDownTimer;
    private CompletionView mCompletionView;
    private boolean mCompletionViewAdded;
    /**
     * Position recorded when playing starts or a video is loaded; checkLoaderRunnable compares
     * against it to detect that frames advance.
     */
    private int mPositionAtStart;
    /**
     * Autoplay flag of the last setVideoUrl call, reused when onPrepared relaunches a deferred
     * load.
     */
    private boolean mStartPlaying;
    private Listener mListener;
    /**
     * True while a starting view attached by load is not yet released; it makes setVideoUrl show
     * the loader instead of the play button.
     */
    private boolean mDisplayingStartView;
    private StartingView mStartView;
    private View mStartViewAttachedView;
    /**
     * Set by onError; while it holds, startPlaying reloads the URL instead of starting, and the
     * starting view's playVideo does nothing.
     */
    private boolean mErrorPlaying;
    /**
     * Set when setVideoUrl() is called during preparation; onPrepared then loads mUrl again.
     */
    private boolean mNeedToRelaunch;
    /**
     * Set when release() is called during preparation; onPrepared then performs the release.
     */
    private boolean mHaveToRelease;
    /**
     * True only between a successful pause() and the next resume() or release(); onPlayRequest
     * uses it to choose resume over start.
     */
    private boolean mIsPaused;
    private AudioManager mAudioManager;
    /**
     * Whether audio focus is held; onPlaying requests focus only when this is false, and focus
     * changes and detaching reset it.
     */
    private boolean mAudioFocusGranted;
    /**
     * Polls once per CHECK_LOADER_PERIOD while the loader is visible. It hides the loader and
     * thumbnail as soon as the playback position moves away from mPositionAtStart, which shows
     * that frames are actually advancing.
     */
    private Runnable checkLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoader.getVisibility() == VISIBLE) {
                if (mVideoView.getCurrentPosition() != mPositionAtStart) {
                    hideThumbnail();
                    mLoader.setVisibility(GONE);
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(checkLoaderRunnable, CHECK_LOADER_PERIOD);
                }
            }
        }
    };
    /**
     * Handed to the starting view in load, so that view can start playback, pause it, or reveal
     * itself through this player.
     */
    private StartingView.PlayerRemote mPlayerRemote = new StartingView.PlayerRemote() {
        @Override
        public void playVideo() {
            // The starting view is removed first in every case, even after an error, so the video
            // area is uncovered.
            releaseStartingView();
            if (!mErrorPlaying) {
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(INVISIBLE);
                }
                if (mLoader != null) {
                    mLoader.setVisibility(VISIBLE);
                }
                onPlayRequest();
                // Polls until the position moves, then hides the loader and thumbnail.
                mHandler.post(checkLoaderRunnable);
            }
        }

        @Override
        public void pauseVideo() {
            pause();
        }

        @Override
        public void displayStartingView() {
            // Reveals the overlay that setStartingView added invisible, and hides the loader that
            // setVideoUrl showed for it.
            if (mLoader != null) {
                mLoader.setVisibility(GONE);
            }
            if (mStartViewAttachedView != null) {
                mStartViewAttachedView.setVisibility(VISIBLE);
            }
        }
    };
    /**
     * Registered in onAttachedToWindow with a filter for screen off only, and unregistered in
     * onDetachedFromWindow; it pauses playback when the screen goes off.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    pause();
                    break;
                default:
                    // Any other action throws, since the registered filter admits only screen off.
                    throw new IllegalStateException("Intent not handled : " + intent);
            }
        }
    };

    /**
     * All three constructors set the same initial flags. In the layout editor init is skipped, so
     * the child views, handler and audio manager stay null.
     */
    public PlayerView(Context context) {
        super(context);
        mState = VIDEO_STATE.IDLE;
        mListener = DUMMY_LISTENER;
        mDisplayingStartView = false;
        mErrorPlaying = false;
        mNeedToRelaunch = false;
        mHaveToRelease = false;
        mIsPaused = false;
        if (!isInEditMode()) {
            init(context);
        }
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = VIDEO_STATE.IDLE;
        mListener = DUMMY_LISTENER;
        mDisplayingStartView = false;
        mErrorPlaying = false;
        mNeedToRelaunch = false;
        mHaveToRelease = false;
        mIsPaused = false;
        if (!isInEditMode()) {
            init(context);
        }
        // Reads the ratio attribute; only the constructors that receive attributes do so.
        initRatio(attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mState = VIDEO_STATE.IDLE;
        mListener = DUMMY_LISTENER;
        mDisplayingStartView = false;
        mErrorPlaying = false;
        mNeedToRelaunch = false;
        mHaveToRelease = false;
        mIsPaused = false;
        if (!isInEditMode()) {
            init(context);
        }
        initRatio(attrs);
    }

    /**
     * Set the video duration of the controller
     * This methods is implemented from VideoView.VideoViewListener
     *
     * @param duration new video duration
     */
    @Override
    public void onVideoDurationChanged(long duration) {
        if (mControllerView != null) {
            mControllerView.setDuration(duration);
        }
        // Restarts the elapsed-time countdown over the remaining time of the new duration.
        startCountDown();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gaining focus resumes at full volume; a duckable transient loss lowers the volume to a
        // tenth; a permanent or transient loss pauses. Any other code is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                resume();
                setPlaybackVolume(1f);
                mAudioFocusGranted = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setPlaybackVolume(0.1f);
                mAudioFocusGranted = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                mAudioFocusGranted = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                mAudioFocusGranted = false;
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matched by unregisterReceiver in onDetachedFromWindow, so each attach registers the
        // receiver exactly once.
        getContext().registerReceiver(mLockScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mListener.onPlayerViewDetachedFromWindow();
        getContext().unregisterReceiver(mLockScreenReceiver);
        // Gives up audio focus and clears the flag, so the next onPlaying requests it again.
        mAudioManager.abandonAudioFocus(this);
        mAudioFocusGranted = false;
    }

    /**
     * Both size getters return 0 when the VideoView or its MediaPlayer is absent, so callers may
     * read them at any time.
     */
    public int getVideoWidth() {
        if (mVideoView != null && mVideoView.getMediaPlayer() != null) {
            return mVideoView.getMediaPlayer().getVideoWidth();
        } else {
            return 0;
        }
    }

    public int getVideoHeight() {
        if (mVideoView != null && mVideoView.getMediaPlayer() != null) {
            return mVideoView.getMediaPlayer().getVideoHeight();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (mVideoView != null) {
            return mVideoView.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListener.onPlayerViewConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // A click on the play button reloads mUrl from position 0 with autoplay, unless a starting
        // view is attached, in which case that view decides when to start.
        if (v.getId() == R.id.player_view_play_button) {
            if (!isDisplayingStartView()) {
                setVideoUrl(mUrl, true, 0);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Deferred requests are replayed here in order: a pending release first, then a pending
        // reload of mUrl with the saved autoplay flag from position 0.
        mState = VIDEO_STATE.PREPARED;
        if (mHaveToRelease) {
            release();
            mHaveToRelease = false;
        }
        if (mNeedToRelaunch) {
            setVideoUrl(mUrl, mStartPlaying, 0);
            mNeedToRelaunch = false;
        }
    }

    /**
     * Hook run when pause() succeeds and when a release during preparation pauses the video; it
     * only logs here, and subclasses may override it.
     */
    protected void onVideoPausing() {
        Log.v(TAG, "Pausing video");
    }

    @Override
    public void onReady() {
        if (mControllerView != null) {
            // Once the media is ready, the controller receives the duration and becomes usable.
            mControllerView.setDuration(mVideoView.getDuration());
            mControllerView.setEnabled(true);
        }
    }

    @Override
    public void onPlaying() {
        if (mControllerView != null) {
            mControllerView.start();
            mControllerView.show();
        }
        startCountDown();
        // Recording the start position and posting the check keeps the loader visible until the
        // position advances.
        mPositionAtStart = mVideoView.getCurrentPosition();
        mHandler.post(checkLoaderRunnable);
        if (!mAudioFocusGranted) {
            // Focus is requested on the music stream; the flag is set only when the request is
            // granted, so a refused request is retried on the next onPlaying.
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mAudioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoCompletionListener != null) {
            mVideoCompletionListener.onVideoCompleted();
        }
        mListener.onPlayEnd();
        if (mControllerView != null) {
            mControllerView.hide();
        }
        // A completion view replaces the play button and thumbnail. It is first removed if already
        // added, since one view cannot be added twice, then added over the whole player and faded
        // from transparent to opaque.
        if (mCompletionView != null) {
            if (mCompletionViewAdded) {
                removeView(mCompletionView.getView());
            }
            mCompletionViewAdded = true;
            mCompletionView.getView().setAlpha(0f);
            addView(mCompletionView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCompletionView.getView().animate().alpha(1f);
        } else {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(VISIBLE);
            }
            showThumbnail();
        }
        setKeepScreenOn(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // In fullscreen, an intent with the action FULLSCREEN_CLICKED_ACTION is broadcast before
        // the error display is set up.
        if (mFullscreen && getContext() != null) {
            getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mHandler.removeCallbacks(checkLoaderRunnable);
        // mErrorPlaying makes a later startPlaying reload the URL; setting PREPARED keeps a later
        // setVideoUrl() from being deferred as if preparation were still running.
        mErrorPlaying = true;
        mState = VIDEO_STATE.PREPARED;
        mLoader.setVisibility(GONE);
        showThumbnail();
        if (mPlayButton != null) {
            mPlayButton.setVisibility(VISIBLE);
        }
        if (mControllerView != null) {
            mControllerView.hide();
        }
        mListener.onError(what);
        // Returning true tells the MediaPlayer the error was handled, so it does not go on to call
        // the completion listener; the Listener's own result is not used.
        return true;
    }

    @Override
    public void onScreenTouched() {
        // Touches toggle the controller only while it is visible, so a controller hidden by
        // disableController ignores them.
        if (mControllerView != null && mControllerView.getVisibility() == VISIBLE) {
            if (mControllerView.isDisplayed()) {
                mControllerView.hide();
            } else {
                mControllerView.show();
            }
        }
    }

    @Override
    public void onPlayRequest() {
        // A paused video resumes from its position; otherwise playback starts, and the controller,
        // countdown, listener and screen-on flag follow.
        if (mIsPaused) {
            resume();
        } else {
            mVideoView.start();
            if (mControllerView != null) {
                mControllerView.start();
            }
            startCountDown();
            mListener.onPlay();
            setKeepScreenOn(true);
        }
    }

    @Override
    public void onPauseRequest() {
        pause();
    }

    @Override
    public void onProgressChangeStarted() {
        // The countdown stops during a drag, so the elapsed time is not rewritten every second
        // while the user seeks; onProgressChangeEnded restarts it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mListener.onStartSeeking();
    }

    @Override
    public void onProgressChangeEnded(int progress) {
        // Seeks to the chosen position, then counts down again from there.
        mVideoView.seekTo(progress);
        startCountDown();
        mListener.onEndSeeking(progress);
    }

    /**
     * If the PlayerView is not in fullscreen mode :
     * Adjust the view size with the given ratio
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // In fullscreen the given specs are used as they are. Otherwise, with a ratio, the height
        // is forced from the width: a width of 1080 and a ratio of 16/9 (about 1.778) give 1080 /
        // 1.778, about 607.5, truncated to 607 pixels, measured as EXACTLY.
        if (mFullscreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mRatio != -1) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio), MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Play the video file with the PlayerView.<p />
     * A thumbnail can be displayed if you initialized the thumbnailUrl attribute ({@link #setImageUrl(String)}, or you
     * defined your own thumbnail with the {@link #setImageRessource(int)} or {@link #setImageDrawable(Drawable)} methods.<p />
     * We recommend you to call this method in the onResume method of your Activity class, in conjunction with
     * the pause() in the onBackPressed() or onPause().
     */
    public void startPlaying() {
        startPlaying(0);
    }

    /**
     * Same as startPlaying, but use this version if you have a specific start position
     *
     * @param resumeAt millis of start position
     */
    public void startPlaying(int resumeAt) {
        // After an error the flag is cleared and the URL is loaded again at resumeAt without
        // autoplay; otherwise playback starts and then seeks to resumeAt.
        if (!mErrorPlaying) {
            if (mControllerView != null) {
                mControllerView.start();
            }
            mVideoView.start();
            mVideoView.seekTo(resumeAt);
            mListener.onPlay();
            startCountDown();
            setKeepScreenOn(true);
        } else {
            mErrorPlaying = false;
            setVideoUrl(mUrl, false, resumeAt);
        }
    }

    /**
     * Pause the streaming and the ControllerView.<p />
     * We recommend you to call this method in the onPause or onBackPressed() of your Activity class, depending on
     * where you started the video (startPlaying()).<br />
     */
    public void pause() {
        // Once released, pause does nothing, including the loader and screen-on steps below.
        if (mState == VIDEO_STATE.RELEASED) {
            return;
        }
        // mIsPaused is set only when the VideoView reports it can pause, so resume() acts only
        // after a pause that took place.
        if (mVideoView.canPause()) {
            mIsPaused = true;
            mVideoView.pause();
            if (mControllerView != null) {
                mControllerView.pause();
            }
            onVideoPausing();
            mListener.onPlayerPause();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }
        // If paused while still loading, the play button comes back and polling stops, because the
        // loader check would otherwise keep running on a paused video.
        if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(VISIBLE);
            }
            mHandler.removeCallbacks(checkLoaderRunnable);
        }
        setKeepScreenOn(false);
    }

    /**
     * Forwards to the starting view, if any, so it can restore its own state.
     */
    public void resumeStartView() {
        if (mStartView != null) {
            mStartView.onResumeStartingView();
        }
    }

    /**
     * Resume the video playback from its current position
     */
    public void resume() {
        // This does nothing unless pause() succeeded since the last resume and the player has not
        // been released since.
        if (mIsPaused && mState != VIDEO_STATE.RELEASED) {
            mIsPaused = false;
            // The loader is shown again and the play button hidden while playback restarts.
            if (mLoader != null) {
                mLoader.setVisibility(View.VISIBLE);
            }
            if (mPlayButton != null) {
                mPlayButton.setVisibility(INVISIBLE);
            }
            mVideoView.resume();
            if (mControllerView != null) {
                mControllerView.start();
            }
            mListener.onPlayerResume();
            setKeepScreenOn(true);
        }
    }

    /**
     * Stop the streaming.<p/>
     * Releases the player, then shows the play button and the thumbnail.<br />
     */
    public void stop() {
        // release may be deferred while preparing, but the play button and thumbnail are shown at
        // once either way.
        release();
        if (mPlayButton != null) {
            mPlayButton.setVisibility(VISIBLE);
        }
        showThumbnail();
        setKeepScreenOn(false);
    }

    /**
     * Enable/disable the mute on the sound while streaming.
     */
    public void mute(boolean enable) {
        mVideoView.mute(enable);
    }

    /**
     * Determine whether the video is currently playing or not.
     *
     * @return true if the video is currently playing, false else
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Get the current position of the PlayerView, even after pause.
     */
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Load a video and its thumbnail into the PlayerView.
     * The thumbnail will be displayed during load, and after completion.
     */
    public void load(String url, String thumbnail, boolean fetchThumbnail, boolean autoplay) {
        load(url, thumbnail, fetchThumbnail, autoplay, 0);
    }

    /**
     * @param resumeAt : start milliseconds
     */
    public void load(String url, String thumbnail, boolean fetchThumbnail, boolean autoplay, int resumeAt) {
        // The thumbnail shows the fetched image, or the placeholder color when fetching is off;
        // either way it is faded in.
        if (mImage != null) {
            if (fetchThumbnail) {
                setImageUrl(thumbnail);
            } else {
                Picasso.with(getContext()).load(R.color.player_view_placeholder).into(mImage);
            }
            showThumbnail();
        }
        // Resetting the start position makes the loader check compare against 0 for the new video.
        mPositionAtStart = 0;
        // With a starting view, autoplay is ignored: the view receives the remote and playback
        // waits for its playVideo, while the URL is still prepared now.
        if (mStartView != null) {
            mStartView.onAttachedToPlayer(mPlayerRemote);
            mDisplayingStartView = true;
            setVideoUrl(url, false, resumeAt);
        } else {
            setVideoUrl(url, autoplay, resumeAt);
        }
    }

    /**
     * Change the thumbnail of the PlayerView.
     * This Bitmap will be displayed during load, and after completion.
     *
     * @param thumbnail
     */
    public void setImageUrl(String thumbnail) {
        // An empty or null URL is ignored and the current image kept. The image is scaled to fit
        // inside the view, with the placeholder color while it loads.
        if (mImage != null && !TextUtils.isEmpty(thumbnail)) {
            mThumbnailUrl = thumbnail;
            Picasso.with(getContext()).load(thumbnail)
                    .placeholder(R.color.player_view_placeholder)
                    .fit().centerInside()
                    .into(mImage);
        }
    }

    /**
     * Change the displayed Drawable of the PlayerView.
     * This Drawable will be displayed during load, and after completion.
     *
     * @param drawable
     */
    public void setImageDrawable(Drawable drawable) {
        if (mImage != null) {
            mImage.setImageDrawable(drawable);
        }
    }

    /**
     * Set the video title. This String will be displayed on the controller if you are displaying it.
     */
    public void setVideoTitle(String title) {
        mVideoTitle = title;
    }

    /**
     * Set the video description. This String will be displayed on the controller if you are displaying it.
     */
    public void setVideoDescription(String description) {
        mVideoDescription = description;
    }

    /**
     * Set the loaded thumbnail of the PlayerView.
     * This Drawable will be displayed during load, and after completion.
     */
    public void setImageRessource(int drawable) {
        if (mImage != null) {
            mImage.setImageResource(drawable);
        }
    }

    /**
     * Switch between fullscreen or not.
     * If the current mode is fullscreen, the PlayerView become non fullscreen, or the inverse.
     */
    public boolean toggleFullscreen() {
        // Returns the new mode, true meaning fullscreen.
        if (mFullscreen) {
            setNotFullscreen();
        } else {
            setFullscreen();
        }
        return mFullscreen;
    }

    public void setFullscreen() {
        // The geometry is saved only on the way in, so a second setFullscreen does not overwrite
        // the saved normal geometry with the fullscreen one.
        if (!mFullscreen) {
            savePlayerState();
        }
        setBackgroundColor(Color.BLACK);
        layoutFullscreen();
        if (mControllerView != null) {
            mControllerView.hide();
        }
        mFullscreen = true;
        mListener.onEnterFullscreen();
        if (mCompletionView != null) {
            mCompletionView.onEnterFullScreen();
        }
    }

    public void setNotFullscreen() {
        // Undoes setFullscreen: transparent background and the saved geometry back, then the
        // listener and completion view are told.
        setBackgroundColor(Color.TRANSPARENT);
        layoutRestore();
        mFullscreen = false;
        mListener.onExitFullscreen();
        if (mCompletionView != null) {
            mCompletionView.onExitFullScreen();
        }
    }

    public boolean isPreparingToPlay() {
        // True only while a URI is preparing, no release is pending and the loader is shown.
        return mState == VIDEO_STATE.PREPARING && !mHaveToRelease && mLoader != null && mLoader
                .getVisibility() == VISIBLE;
    }

    /**
     * Release listeners and abandon streaming on the current video.
     * If the video is still preparing, the release is delayed until it is prepared.<br />
     * We recommend you to call this method in the onDestroy() or onFinish() methods of your Activity class.<br />
     */
    public void release() {
        // Outside preparation the VideoView is released at once. During preparation it is only
        // paused if it can be, and the release is deferred to onPrepared; the listener and the
        // cleanup below run in both cases.
        if (mState != VIDEO_STATE.PREPARING) {
            mVideoView.release(true);
            mState = VIDEO_STATE.RELEASED;
        } else {
            if (mVideoView.canPause()) {
                mVideoView.pause();
                onVideoPausing();
            }
            mHaveToRelease = true;
        }
        mListener.onPlayerReleased();
        setKeepScreenOn(false);
        // Clearing mIsPaused makes a later onPlayRequest start playback rather than resume.
        mIsPaused = false;
        releaseStartingView();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Define a listener triggered when the video is completed.
     * It allow you to implement the business logic of your Activity when the video is completed : show a button for
     * replaying the video, notify the user that the video is finished, ...<br />
     *
     * @param videoCompletionListener the listener
     */
    public void setVideoListener(VideoCompletionListener videoCompletionListener) {
        mVideoCompletionListener = videoCompletionListener;
    }

    /**
     * Display the thumbnail image.
     */
    public void showThumbnail() {
        // Fades the thumbnail in from transparent.
        if (mImage != null) {
            mImage.setAlpha(0.f);
            mImage.setVisibility(VISIBLE);
            mImage.animate().alpha(1.f);
        }
    }

    /**
     * Hide the thumbnail image.
     */
    public void hideThumbnail() {
        if (mImage != null && mImage.getVisibility() == VISIBLE) {
            mImage.setAlpha(1.f);
            // The listener hides the image when the fade ends and then removes itself, so later
            // animations on the same image do not hide it again.
            mImage.animate().alpha(0.f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mImage.animate().setListener(null);
                    mImage.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * By default the ControllerView displays the progression bar for the video.
     * In live mode the progression of the ControllerView is hidden, so the user can't seek through the video.
     *
     * @param enable
     */
    public void setLiveMode(boolean enable) {
        if (mControllerView != null) {
            if (enable) {
                // INVISIBLE hides the progress bar while keeping its space in the controller
                // layout.
                mControllerView.getProgress().setVisibility(INVISIBLE);
            } else {
                mControllerView.getProgress().setVisibility(VISIBLE);
            }
        }
    }

    public long getCurrentTime() {
        // Same value as getCurrentPosition, widened to long.
        return mVideoView.getCurrentPosition();
    }

    /**
     * Seek the video.
     *
     * @param current
     */
    public void seekTo(int current) {
        mVideoView.seekTo(current);
    }

    /**
     * Disable the media controller.
     */
    public void disableController(boolean disable) {
        if (mControllerView != null) {
            if (disable) {
                // Uses INVISIBLE, which isControllerDisabled checks and which stops
                // onScreenTouched from toggling the controller.
                mControllerView.setVisibility(INVISIBLE);
            } else {
                mControllerView.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isControllerDisabled() {
        // A missing controller also counts as disabled.
        return mControllerView == null || mControllerView.getVisibility() == INVISIBLE;
    }

    /**
     * Set a CompletionView. It will be displayed when the video is completed.
     *
     * @param completionView the view to display
     * @see CompletionView
     */
    public void setCompletionView(CompletionView completionView) {
        // The old view is removed only if onCompletion had added it; the new one is added at the
        // next completion.
        if (mCompletionViewAdded && mCompletionView != null) {
            removeView(mCompletionView.getView());
            mCompletionViewAdded = false;
        }
        mCompletionView = completionView;
    }

    public void setStartingView(@NonNull StartingView startingView) {
        mStartView = startingView;
        // The overlay starts invisible and fills the player; the remote's displayStartingView
        // reveals it, and releaseStartingView removes it.
        mStartViewAttachedView = mStartView.getViewToAttach();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mStartViewAttachedView.setVisibility(INVISIBLE);
        addView(mStartViewAttachedView, layoutParams);
    }

    public boolean isDisplayingStartView() {
        // Checks only that a starting view is set, not whether its overlay is visible.
        return mStartView != null;
    }

    public void setPlaybackVolume(float volume) {
        // Negative volumes are raised to 0; other values pass unchanged.
        if (volume < 0.f) { volume = 0.f; }
        mVideoView.setPlaybackVolume(volume);
    }

    public void setListener(Listener listener) {
        // Null restores the no-op listener, so mListener is never null.
        if (listener == null) {
            mListener = DUMMY_LISTENER;
        } else {
            mListener = listener;
        }
    }

    protected void setVideoUrl(String url, boolean autoPlay, int resumeAt) {
        // An empty or null URL leaves everything unchanged.
        if (TextUtils.isEmpty(url)) { return; }
        // A completion view left from the last playback is removed before loading.
        if (mCompletionViewAdded) {
            removeView(mCompletionView.getView());
            mCompletionViewAdded = false;
        }
        mUrl = url;
        mStartPlaying = autoPlay;
        if (mVideoView != null) {
            // Current playback stops before the new URI is set. Then one of three displays
            // follows: autoplay shows the loader and starts at resumeAt, an attached starting view
            // shows the loader and waits, and otherwise the play button is shown.
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            setVideoUrl();
            if (autoPlay) {
                if (mLoader != null) {
                    mLoader.setVisibility(View.VISIBLE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }
                startPlaying(resumeAt);
            } else if (mDisplayingStartView) {
                if (mLoader != null) {
                    mLoader.setVisibility(View.VISIBLE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }
            } else {
                if (mLoader != null) {
                    mLoader.setVisibility(View.INVISIBLE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void setVideoUrl() {
        // While a URI is still preparing, the new one is not set; mNeedToRelaunch makes onPrepared
        // load mUrl afterwards. If setVideoURI fails, the error is logged and mState keeps its
        // value.
        if (mState != VIDEO_STATE.PREPARING) {
            mErrorPlaying = false;
            try {
                mVideoView.setVideoURI(Uri.parse(mUrl));
                mState = VIDEO_STATE.PREPARING;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() == null ? "error setVideoUrl" : e.getMessage());
            }
        } else {
            mNeedToRelaunch = true;
        }
    }

    private void init(Context context) {
        // The handler is bound to the thread that builds the view and runs the loader checks.
        mHandler = new Handler();
        // Inflates getLayoutId() into this view. The video view is required; the play button,
        // controller and thumbnail may be missing, and their uses check for null.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mVideoView = (VideoView) view.findViewById(R.id.player_view_video_view);
        mVideoView.setVideoViewListener(this);
        mVideoView.setOnInfoListener(this);
        mImage = (ImageView) view.findViewById(R.id.player_view_thumbnail);
        mLoader = view.findViewById(R.id.player_view_progress);
        mPlayButton = (ImageView) view.findViewById(R.id.player_view_play_button);
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(this);
        }
        mControllerView = (ControllerView) view.findViewById(R.id.player_view_controller_view);
        if (mControllerView != null) {
            mControllerView.setListener(this);
            mControllerView.setEnabled(mVideoView.isEnabled());
        }
        mVideoTitle = "";
        mThumbnailUrl = "";
        mPlayerLayoutState = new PlayerState();
        mCompletionView = null;
        mCompletionViewAdded = false;
        mAudioFocusGranted = false;
        // The audio manager comes from the application context.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads the first attribute of the PlayerView styleable, defaulting to -1. A stored ratio is
     * replaced only when none is set or the attribute provides one.
     */
    private void initRatio(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PlayerView);
            float ratio = array.getFloat(0, -1);
            if (mRatio == -1 || ratio != -1) {
                mRatio = ratio;
            }
            array.recycle();
        }
    }

    private void savePlayerState() {
        // The edges of the layout, without the translation, which is saved and restored apart.
        mPlayerLayoutState.l = getLeft();
        mPlayerLayoutState.t = getTop();
        mPlayerLayoutState.r = getRight();
        mPlayerLayoutState.b = getBottom();
        mPlayerLayoutState.translationX = getTranslationX();
        mPlayerLayoutState.translationY = getTranslationY();
        mPlayerLayoutState.scaleX = getScaleX();
        mPlayerLayoutState.scaleY = getScaleY();
    }

    /**
     * Clears translation and scale, then lays out this view, the completion view and the starting
     * overlay over the parent's full size; the parent must be a ViewGroup.
     */
    private void layoutFullscreen() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        ViewGroup parent = (ViewGroup) getParent();
        layout(0, 0, parent.getWidth(), parent.getHeight());
        if (mCompletionView != null) {
            mCompletionView.getView().layout(0, 0, parent.getWidth(), parent.getHeight());
        }
        if (mStartViewAttachedView != null) {
            mStartViewAttachedView.layout(0, 0, parent.getWidth(), parent.getHeight());
        }
    }

    private void layoutRestore() {
        setTranslationX(mPlayerLayoutState.translationX);
        setTranslationY(mPlayerLayoutState.translationY);
        setScaleX(mPlayerLayoutState.scaleX);
        setScaleY(mPlayerLayoutState.scaleY);
        layout(mPlayerLayoutState.l, mPlayerLayoutState.t, mPlayerLayoutState.r, mPlayerLayoutState.b);
        // The children are placed in this view's own coordinates.
        if (mCompletionView != null) {
            mCompletionView.getView().layout(0, 0, getWidth(), getHeight());
        }
        if (mStartViewAttachedView != null) {
            mStartViewAttachedView.layout(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Replaces any running countdown with one over the remaining time, updating the controller's
     * elapsed time every second. For a 60000 ms video at 15000 ms, it runs for 45000 ms. Without a
     * controller no timer starts.
     */
    private void startCountDown() {
        if (mControllerView != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            int countDownInt = mVideoView.getDuration() - mVideoView.getCurrentPosition();
            mCountDownTimer = new CountDownTimer(countDownInt, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mControllerView.setElapsedTime(mVideoView.getCurrentPosition());
                }

                @Override
                public void onFinish() {
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Layout inflated by init; a subclass may override it to supply its own, which must contain
     * the video view id.
     */
    protected int getLayoutId() {
        return R.layout.player_view;
    }

    public void releaseStartingView() {
        if (mStartView != null) {
            // The starting view is notified before its view is removed. Both references are
            // cleared so isDisplayingStartView() becomes false, and a later load without autoplay
            // offers the play button again.
            mStartView.onDetachedFromPlayer();
            removeView(mStartViewAttachedView);
            mStartView = null;
            mStartViewAttachedView = null;
            mDisplayingStartView = false;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end are forwarded to the listener; returning false reports the info
        // as not handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onStartBuffering();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mListener.onStopBuffering();
        }
        return false;
    }

    /**
     * Values held by mState.
     */
    public enum VIDEO_STATE {
        GETTING_COOKIES, PREPARING, PREPARED, IDLE, RELEASED
    }

    /**
     * Geometry of the view before fullscreen, saved and restored as a whole.
     */
    private static class PlayerState {
        private float scaleX;
        private float scaleY;
        private float translationX;
        private float translationY;
        private int r;
        private int l;
        private int b;
        private int t;
    }

    /**
     * Callbacks for playback, seeking, fullscreen, buffering and view events, set through
     * setListener.
     */
    public interface Listener {
        void onPlay();

        void onPlayerPause();

        void onPlayerResume();

        void onEnterFullscreen();

        void onExitFullscreen();

        void onStartSeeking();

        void onEndSeeking(int position);

        void onPlayerReleased();

        void onPlayEnd();

        /**
         * Receives the MediaPlayer's what code; onError ignores the returned value.
         */
        boolean onError(int what);

        void onPlayerViewConfigurationChanged(Configuration newConfig);

        void onStartBuffering();

        void onStopBuffering();

        void onPlayerViewDetachedFromWindow();
    }
}
