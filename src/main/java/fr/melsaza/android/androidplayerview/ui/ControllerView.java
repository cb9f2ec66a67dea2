package fr.melsaza.android.androidplayerview.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

import java.util.Locale;

/**
 * Media controller of the {@link PlayerView}: play/pause button, seek bar, elapsed time, duration
 * and fullscreen button.
 * <p/>
 * show() and hide() only toggle the controls, so the visibility of the view itself stays free for
 * the player to disable the controller. While playing, the controls hide themselves after a few
 * seconds.
 */
public class ControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final long HIDE_DELAY = 3000;

    /**
     * Receives the requests of the user.
     */
    public interface Listener {

        void onPlayRequest();

        void onPauseRequest();

        void onProgressChangeStarted();

        /**
         * @param progress the position requested, in milliseconds
         */
        void onProgressChangeEnded(int progress);
    }

    private Listener mListener;
    private View mControls;
    private ImageView mPlayPauseButton;
    private SeekBar mSeekBar;
    private TextView mElapsedTime;
    private TextView mDuration;
    private boolean mPlaying;
    private boolean mDisplayed;
    private boolean mDragging;

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ControllerView(Context context) {
        super(context);
        init(context);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * @param duration the duration of the video in milliseconds
     */
    public void setDuration(long duration) {
        long safeDuration = Math.max(0, duration);
        mSeekBar.setMax((int) safeDuration);
        mDuration.setText(formatTime(safeDuration));
    }

    /**
     * @param position the playback position in milliseconds
     */
    public void setElapsedTime(long position) {
        // While the user drags the seek bar, the position he is choosing is displayed instead
        if (!mDragging) {
            mSeekBar.setProgress((int) position);
            mElapsedTime.setText(formatTime(position));
        }
    }

    /**
     * The video is playing: the button offers to pause it.
     */
    public void start() {
        mPlaying = true;
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        if (mDisplayed) {
            scheduleHide();
        }
    }

    /**
     * The video is paused: the button offers to play it, and the controls stay displayed.
     */
    public void pause() {
        mPlaying = false;
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        removeCallbacks(mHideRunnable);
    }

    public void show() {
        mDisplayed = true;
        mControls.setVisibility(VISIBLE);
        if (mPlaying) {
            scheduleHide();
        }
    }

    public void hide() {
        mDisplayed = false;
        removeCallbacks(mHideRunnable);
        mControls.setVisibility(INVISIBLE);
    }

    public boolean isDisplayed() {
        return mDisplayed;
    }

    /**
     * @return the seek bar showing the progression of the video
     */
    public SeekBar getProgress() {
        return mSeekBar;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.controller_view_play_pause) {
            if (mListener != null) {
                if (mPlaying) {
                    mListener.onPauseRequest();
                } else {
                    mListener.onPlayRequest();
                }
            }
        } else if (v.getId() == R.id.controller_view_fullscreen) {
            // Handled by the ActivityCompliantHelper of the activity hosting the player
            getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        if (mPlaying) {
            scheduleHide();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mElapsedTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        removeCallbacks(mHideRunnable);
        if (mListener != null) {
            mListener.onProgressChangeStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        if (mListener != null) {
            mListener.onProgressChangeEnded(seekBar.getProgress());
        }
        if (mPlaying) {
            scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideRunnable);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_view, this, true);
        mControls = findViewById(R.id.controller_view_controls);
        mPlayPauseButton = (ImageView) findViewById(R.id.controller_view_play_pause);
        mSeekBar = (SeekBar) findViewById(R.id.controller_view_seek_bar);
        mElapsedTime = (TextView) findViewById(R.id.controller_view_elapsed_time);
        mDuration = (TextView) findViewById(R.id.controller_view_duration);
        mPlayPauseButton.setOnClickListener(this);
        findViewById(R.id.controller_view_fullscreen).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlaying = false;
        mDragging = false;
        // Hidden until the video plays
        mDisplayed = false;
        mControls.setVisibility(INVISIBLE);
    }

    private void scheduleHide() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    private static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
