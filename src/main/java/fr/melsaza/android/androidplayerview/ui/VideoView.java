package fr.melsaza.android.androidplayerview.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video with the platform MediaPlayer and displays it in a TextureView, so the picture
 * follows the translations and scales applied to the player (e.g. a minimized floating player).
 * <p/>
 * The MediaPlayer is prepared as soon as a video URI is set, and the surface is attached whenever
 * it becomes available. Playing, pausing or seeking before the player is prepared is remembered
 * and applied once it is.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "VideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Receives the playback events of the VideoView.
     */
    public interface VideoViewListener {

        void onPrepared(MediaPlayer mp);

        void onVideoDurationChanged(long duration);

        /**
         * The video is prepared and its duration is known.
         */
        void onReady();

        /**
         * The playback has started (or restarted after a pause).
         */
        void onPlaying();

        void onCompletion(MediaPlayer mp);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onScreenTouched();
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    /**
     * The state requested by the caller, reached once the player is prepared.
     */
    private int mTargetState = STATE_IDLE;
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;
    private float mVolume = 1f;
    private boolean mMuted;
    private VideoViewListener mListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private Handler mHandler;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHandler = new Handler();
        setSurfaceTextureListener(this);
    }

    public void setVideoViewListener(VideoViewListener listener) {
        mListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * @return the current MediaPlayer, null when no video is loaded or after release
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Loads the video and starts preparing it. The previous video is released.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mListener != null) {
                mListener.onPlaying();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Resumes the playback from the current position.
     */
    public void resume() {
        start();
    }

    /**
     * @return true when the video is playing or is being prepared to play
     */
    public boolean canPause() {
        return mMediaPlayer != null && (mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PREPARING && mTargetState == STATE_PLAYING);
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * @return the duration in milliseconds, -1 when it is not known yet
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Releases the MediaPlayer.
     *
     * @param clearTargetState true to also forget a pending play or pause request
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void setPlaybackVolume(float volume) {
        mVolume = volume;
        applyVolume();
    }

    public void mute(boolean enable) {
        mMuted = enable;
        applyVolume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onScreenTouched();
        }
        // The touch is not consumed, so the parents (e.g. a floating player being dragged) get it
        return super.onTouchEvent(event);
    }

    /**
     * Fits the view to the aspect ratio of the video, inside the space given by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        if (mListener != null) {
            mListener.onPrepared(mp);
        }
        // The listener may have released the player or loaded another video
        if (mp != mMediaPlayer) {
            return;
        }
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        requestLayout();
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        if (mListener != null) {
            mListener.onVideoDurationChanged(getDuration());
            mListener.onReady();
        }
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCurrentState == STATE_ERROR) {
            return;
        }
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if (mListener != null) {
            mListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "Error: " + what + "," + extra);
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        return mListener != null && mListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // The pending play request is kept: it applies to the new video
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(getContext(), mUri);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            applyVolume();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Reported once the caller is done loading, like the errors of the MediaPlayer
            final MediaPlayer mediaPlayer = mMediaPlayer;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == mMediaPlayer) {
                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    private void applyVolume() {
        if (mMediaPlayer != null && mCurrentState != STATE_ERROR) {
            float volume = mMuted ? 0f : mVolume;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
