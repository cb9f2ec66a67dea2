/*
 * Uploads a preference config to the server once the config has stopped changing for a short quiet
 * period. upload(Context, PreferenceConfig) puts the config into an intent and starts the service.
 * onStartCommand then posts a message carrying the intent's extras and the start id to a handler
 * on a dedicated background thread. The handler stores the config and start id and restarts a
 * countdown; each new config replaces the stored one. When the countdown ends, the stored config
 * is posted for the current user id, and a non-null reply stops the service for that start id.
 * Example: configs queued at 0 s and 3 s produce a single upload near 8 s, which sends the second
 * config.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class PreferenceUploaderService extends Service {

    /**
     * 5000 ms must pass with no new config before the upload runs; TICK only sets the timer's tick
     * interval, and onTick does nothing.
     */
    private static final int IDLE_PERIOD = 5 * 1000;
    private static final int TICK = 1000;
    private static final String BUNDLE_KEY_PREF = "com.galvimex.and.foxsports.pref_key";
    private static final String ACTION_UPLOAD = "com.galvimex.and.foxsports.action.upload";
    private static final String NAME = "PreferenceUploaderService";
    private static final int WHAT_UPLOAD = 1;
    private CountDownTimer mCountDownTimer;
    private class PreferenceHandler extends Handler {

        public PreferenceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_UPLOAD:
                    // Replaces any config still waiting on the timer, so only the newest one is
                    // ever sent.
                    mPreferenceConfig = msg.getData().getParcelable(BUNDLE_KEY_PREF);
                    // Written on the handler thread and read by upload(), which uses it to stop
                    // the service.
                    mPendingStartId = msg.arg1;
                    startCountDown();
                    break;
                default:
                    throw new IllegalStateException("What not handled : " + msg.what);
            }
        }
    }

    private PreferenceHandler mHandler;

    private HandlerThread mThread;

    private PreferenceConfig mPreferenceConfig;

    private volatile int mPendingStartId;

    private Subscription mSubscription;

    public static final void upload(Context context, PreferenceConfig preferenceConfig) {
        Intent intent = new Intent(context, PreferenceUploaderService.class);
        intent.putExtra(BUNDLE_KEY_PREF, preferenceConfig);
        intent.setAction(ACTION_UPLOAD);
        // A failed start is logged to Crashlytics and not passed on, so calling this never throws
        // to the caller.
        try {
            context.startService(intent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread so that handling messages and creating the timer happen off
        // the main thread.
        mThread = new HandlerThread(NAME);
        mThread.start();
        mHandler = new PreferenceHandler(mThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because of START_STICKY, the system may recreate the service and pass a null intent;
        // nothing is queued in that case.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_UPLOAD: {
                    Message msg = mHandler.obtainMessage(WHAT_UPLOAD);
                    msg.arg1 = startId;
                    msg.setData(intent.getExtras());
                    mHandler.sendMessage(msg);
                    break;
                }
                default:
                    Crashlytics.logException(new IllegalStateException("Action not handled : " + intent.getAction()));
                    break;
            }
        }

        // Asks the system to recreate the service if it is killed after starting.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mThread != null && !mThread.isInterrupted()) {
            mThread.quit();
        }
        super.onDestroy();
    }

    // Restarts the idle timer; the upload runs once no new config arrives for IDLE_PERIOD.
    private void startCountDown() {
        // Cancelling the previous timer means that only the countdown started for the newest
        // config can reach onFinish.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(IDLE_PERIOD, TICK) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                upload();
            }
        };
        mCountDownTimer.start();
    }

    private void upload() {
        // Captured once before the request is sent. If a newer config arrives while the request is
        // in flight, this older id no longer matches the latest start, so stopping with it leaves
        // the service running for the newer request.
        final int startId = mPendingStartId;
        Observable<Response> observable;
        if (AccountManager.isLoggedIn(this)) {
            observable = ApiManager.getPreferenceService(this).postUserPreference(AccountManager.getUserId(this), mPreferenceConfig);
        } else {
            observable = ApiManager.getPreferenceService(this).postUserPreference(AccountManager.getUserId(this), mPreferenceConfig);
        }
        mSubscription = observable.compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A null response schedules another attempt with the same config after a
                        // fresh idle period. Any non-null response ends the service unless a newer
                        // config has arrived since.
                        if (s == null) {
                            // Restarts the 5-second wait, which later sends whatever config is
                            // stored at that time.
                            startCountDown();
                            mSubscription.unsubscribe();
                        } else {
                            // stopSelf(int) stops the service only when this id is the most recent
                            // start id it was given.
                            stopSelf(startId);
                        }
                    }
                });
    }
}
