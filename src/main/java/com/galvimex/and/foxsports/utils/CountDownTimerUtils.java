/*
 * Runs a shared one-second tick on the main looper that calls each live registered listener with
 * the current wall-clock time. Listeners are held as WeakReferences in a static list, and
 * references that have been cleared are dropped during a tick. When the list becomes empty, the
 * tick stops and the screen receiver is unregistered. Registering the first listener starts the
 * tick at once and registers a receiver that pauses ticking on screen-off and resumes it on
 * screen-on. getTimer must run before any static path, because it creates the Handler and stores
 * the application context.
 */
package com.galvimex.and.foxsports.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public final class CountDownTimerUtils {
    private static final long DELAY = 1000;

    /**
     * WeakReference does not override equals, so membership is by object identity;
     * unregisterListener needs the same WeakReference object that was registered.
     */
    private static final ArrayList<WeakReference<OnTimerUpdateListener>> LISTENERS = new ArrayList<>();
    private static final BroadcastReceiver SCREEN_RECEIVER = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // Screen-off stops ticking but keeps the listeners. Any other action restarts the tick
            // through checkActiveSubscribers, but only if listeners remain.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mIsTimerRunning = false;
                mHandler.removeCallbacks(COUNT_DOWN_RUNNABLE);
            } else {
                checkActiveSubscribers();
            }
        }
    };

    private static final Runnable COUNT_DOWN_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            // Iterating a copy lets this loop, or a listener that unregisters inside
            // onTimerUpdated, remove entries from LISTENERS without breaking the iteration.
            final ListIterator<WeakReference<OnTimerUpdateListener>> iterator = new ArrayList<>(LISTENERS).listIterator();
            final long currentTimeMillis = System.currentTimeMillis();
            WeakReference<OnTimerUpdateListener> reference;
            while (iterator.hasNext()) {
                reference = iterator.next();
                if (reference.get() != null) {
                    reference.get().onTimerUpdated(currentTimeMillis);
                } else {
                    LISTENERS.remove(reference);
                }
            }
            // If this tick emptied the list, the timer is stopped here, mIsTimerRunning becomes
            // false, and no further tick is posted.
            checkIfQueueIsEmpty();
            if (mIsTimerRunning) {
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    private static Context mContext;
    private static Handler mHandler;

    private static CountDownTimerUtils mInstance;
    private static boolean mIsTimerRunning;

    /**
     * The application context of the first context passed is kept and used for the receiver.
     */
    private CountDownTimerUtils(@NonNull final Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context.getApplicationContext();
    }

    @NonNull
    public static CountDownTimerUtils getTimer(@NonNull final Context context) {
        if (mInstance == null) {
            mInstance = new CountDownTimerUtils(context);
        }
        return mInstance;
    }

    private static void checkActiveSubscribers() {
        if (!mIsTimerRunning && !LISTENERS.isEmpty()) {
            mIsTimerRunning = true;
            registerScreenReceiver();
            // The first tick runs on the caller's thread; the ticks after it run on the main
            // looper, one second apart.
            COUNT_DOWN_RUNNABLE.run();
        }
    }

    private static void checkIfQueueIsEmpty() {
        if (LISTENERS.isEmpty()) {
            mIsTimerRunning = false;
            mHandler.removeCallbacks(COUNT_DOWN_RUNNABLE);
            unregisterScreenReceiver();
        }
    }

    private static void registerScreenReceiver() {
        final IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.getApplicationContext().registerReceiver(SCREEN_RECEIVER, screenStateFilter);
    }

    private static void unregisterScreenReceiver() {
        // unregisterReceiver throws when the receiver is not registered, for example when a
        // listener is removed before any tick has started, so the error is caught and logged.
        try {
            mContext.getApplicationContext().unregisterReceiver(SCREEN_RECEIVER);
        } catch (Exception e) {
            Log.e(CountDownTimerUtils.class.getSimpleName(), "Magic exception: receiver isn't registered");
        }
    }

    public void registerListener(@NonNull final WeakReference<OnTimerUpdateListener> listener) {
        // Registering the same WeakReference object twice is ignored.
        if (LISTENERS.contains(listener)) {
            return;
        }
        LISTENERS.add(listener);
        checkActiveSubscribers();
    }

    public void unregisterListener(@NonNull final WeakReference<OnTimerUpdateListener> listener) {
        LISTENERS.remove(listener);
        checkIfQueueIsEmpty();
    }

    public interface OnTimerUpdateListener {
        void onTimerUpdated(long timeMillis);
    }
}
