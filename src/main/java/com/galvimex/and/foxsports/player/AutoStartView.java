/*
 * Counts down whole seconds in a text label inflated from its own layout and calls a listener once
 * the count ends. start replaces any running timer, stop cancels it, and detaching from the window
 * cancels it too, so a removed view does not go on to fire the listener.
 */
package com.galvimex.and.foxsports.player;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

/**
 * Container that displays a countdown over {@link CompletionThumbnailView}.
 * This view is inserted inside its layout.
 */
class AutoStartView extends FrameLayout {

    public interface Listener {

        void onAutoStartRequested();
    }

    private Listener mListener;

    private CountDownTimer mCountDownTimer;

    private TextView mCountDown;

    public AutoStartView(Context context) {
        this(context, null);
    }

    public AutoStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Start the timer.
     * @param duration of completion in seconds
     * @param listener of the auto-start view
     */
    public void start(int duration, Listener listener) {
        mListener = listener;

        // Only one timer runs per view: a second start drops the first countdown before building a
        // new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The duration arrives in seconds and is scaled to milliseconds, with one tick per second,
        // so 10 gives 10000 ms.
        mCountDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows one less than the whole seconds left: 9500 ms left gives 9500 / 1000 = 9,
                // minus 1, so 8.
                mCountDown.setText(String.valueOf((millisUntilFinished / 1000) - 1));
            }

            @Override
            public void onFinish() {
                // The label is forced to 0 at the end, and the listener is read only now and may
                // be null if start was given none.
                mCountDown.setText("0");
                if (mListener != null) {
                    mListener.onAutoStartRequested();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stop the timer.
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.auto_start_view, this);

        mCountDown = (TextView) findViewById(R.id.auto_start_view_count_down);
        setBackgroundColor(ContextCompat.getColor(context, R.color.auto_start_view_background));
    }
}
