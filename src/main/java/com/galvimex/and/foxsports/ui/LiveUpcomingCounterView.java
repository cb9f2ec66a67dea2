/*
 * Countdown display that shows the time left until a target moment as days, hours, minutes and
 * seconds in four text views. setModel stores the target and raises a subscribe flag. An external
 * timer then calls onTimerUpdated with the current time in milliseconds, and the view recomputes
 * the remainder on each tick. Once the target is reached, the fields show zeros and the flag
 * drops; callers read it through needToSubscribe.
 */
package com.galvimex.and.foxsports.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.utils.CountDownTimerUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LiveUpcomingCounterView extends LinearLayout implements CompoundView<Date>, CountDownTimerUtils.OnTimerUpdateListener {

    private Calendar mModel;

    private TextView mDays;
    private TextView mHours;
    private TextView mMinutes;
    private TextView mSeconds;

    /**
     * True from a non-null setModel until the first tick at or past the target.
     */
    private boolean mNeedToSubscribe;

    public LiveUpcomingCounterView(Context context) {
        super(context);
        init();
    }

    public LiveUpcomingCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveUpcomingCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_live_upcoming_counter, this);
        mDays = (TextView) findViewById(R.id.days);
        mHours = (TextView) findViewById(R.id.hours);
        mMinutes = (TextView) findViewById(R.id.minutes);
        mSeconds = (TextView) findViewById(R.id.seconds);

        // The design-time preview gets fixed sample digits so the layout has content.
        if (isInEditMode()) {
            mDays.setText("01");
            mHours.setText(":03");
            mMinutes.setText(":09");
            mSeconds.setText(":07");
        }

    }

    @Override
    public void setModel(Date model) {
        // A null model is ignored, and the previous target and flag state are kept.
        if (model == null)
            return;
        mNeedToSubscribe = true;
        mModel = Calendar.getInstance();
        mModel.setTime(model);
    }

    @Override
    public Date getModel() {
        return mModel == null ? null : mModel.getTime();
    }

    public boolean needToSubscribe() {
        return mNeedToSubscribe;
    }

    @Override
    public void onTimerUpdated(long currentTime) {
        // mModel must be set before the first tick. For example, 90,061,000 ms left splits into 1
        // day, 1 hour, 1 minute and 1 second, shown as 01 :01 :01 :01. %02d pads but does not cap,
        // so 120 days shows 120.
        long time = mModel.getTimeInMillis() - currentTime;
        if (time > 0) {
            long days = time / DateUtils.DAY_IN_MILLIS;
            time = time % DateUtils.DAY_IN_MILLIS;
            long hours = time / DateUtils.HOUR_IN_MILLIS;
            time = time % DateUtils.HOUR_IN_MILLIS;
            long minutes = time / DateUtils.MINUTE_IN_MILLIS;
            time = time % DateUtils.MINUTE_IN_MILLIS;
            long seconds = time / DateUtils.SECOND_IN_MILLIS;

            mDays.setText(String.format(Locale.ENGLISH, "%02d", days));
            mHours.setText(String.format(Locale.ENGLISH, ":%02d", hours));
            mMinutes.setText(String.format(Locale.ENGLISH, ":%02d", minutes));
            mSeconds.setText(String.format(Locale.ENGLISH, ":%02d", seconds));
        } else {
            // A zero or negative remainder means the target has passed: every field reads zero and
            // the subscribe flag is cleared.
            mNeedToSubscribe = false;
            mDays.setText(String.format(Locale.ENGLISH, "%02d", 0));
            mHours.setText(String.format(Locale.ENGLISH, ":%02d", 0));
            mMinutes.setText(String.format(Locale.ENGLISH, ":%02d", 0));
            mSeconds.setText(String.format(Locale.ENGLISH, ":%02d", 0));
        }
    }
}
