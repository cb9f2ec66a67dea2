/*
 * Runs in the background to send the user's subscription config to the server after a quiet
 * period, and to fetch a config on request. uploadInBackground persists the config first, then
 * starts an upload action that reloads it from storage and restarts a five-second countdown, so a
 * burst of changes ends in one upload of the latest copy. When the countdown ends, the config is
 * uploaded under the first profile id and a matching response is persisted. update fetches a
 * config and persists it. After a request finishes, the service stops itself only if no countdown
 * is pending.
 */
package com.galvimex.and.foxsports.push.subscription;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscriptionService extends Service {
    private static final String TAG = "SubscriptionService";

    /**
     * Debounce delay in milliseconds: 5 * 1000 = 5000.
     */
    private long IDLE_TIME = 5 * 1000l;

    private static final String ACTION_UPDATE = "action_update";
    private static final String ACTION_UPLOAD = "action_upload";

    private static final String EXTRA_SUBSCRIPTION_USER_CONFIG = "extra_subscription_user_config";


    /**
     * Reloaded from storage on each upload request. The upload sends whatever this holds when the
     * countdown ends.
     */
    private SubscriptionUserConfig mSubscriptionConfigToUpload;
    /**
     * Non-null only while an upload is waiting. The completion handlers check it to decide whether
     * the service may stop.
     */
    private CountDownTimer mCountDown;
    private Subscription mUpdateSubscription;
    private Subscription mUploadSubscription;

    /**
     * The config is persisted before the service starts. onStartCommand reads it back from
     * storage, not from this extra.
     */
    public static void uploadInBackground(Context context, SubscriptionUserConfig subscriptionUserConfig) {
        SubscriptionManager.persistUserToUpload(context, subscriptionUserConfig);
        Intent intent = new Intent(context, SubscriptionService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(EXTRA_SUBSCRIPTION_USER_CONFIG, subscriptionUserConfig);
        context.startService(intent);
    }

    public static void update(Context context) {
        Intent intent = new Intent(context, SubscriptionService.class);
        intent.setAction(ACTION_UPDATE);
        context.startService(intent);
    }

    public SubscriptionService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can deliver a null intent, which this check skips. An
        // intent with no action would make the string switch throw NullPointerException, but both
        // static helpers set one.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_UPLOAD:
                    mSubscriptionConfigToUpload = SubscriptionManager.getUserToUploadSubscriptionConfig(this);
                    // Example: requests at 0 s, 2 s and 4 s each cancel the previous countdown, so
                    // a single upload starts near 9 s with the config loaded at 4 s.
                    goToIdleState();
                    break;
                case ACTION_UPDATE:
                    mUpdateSubscription =
                            ApiManager.getNotificationSubscriptionService(this)
                                    .retrieveMockSubscriptionUserConfig()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<SubscriptionUserConfig>() {
                                        @Override
                                        public void onCompleted() {
                                            RetrofitRx.releaseSubscription(mUpdateSubscription);
                                            // A pending upload countdown keeps the service alive
                                            // after this fetch ends.
                                            if (mCountDown == null) {
                                                stopSelf();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            RetrofitRx.releaseSubscription(mUpdateSubscription);
                                            if (mCountDown == null) {
                                                stopSelf();
                                            }
                                        }

                                        @Override
                                        public void onNext(SubscriptionUserConfig subscriptionUserConfig) {
                                            SubscriptionManager.persist(SubscriptionService.this, subscriptionUserConfig);
                                        }
                                    });
                    break;
                default:
                    Crashlytics.logException(new IllegalStateException("Action not handled : " + intent.getAction()));
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        RetrofitRx.releaseSubscription(mUpdateSubscription);
        RetrofitRx.releaseSubscription(mUploadSubscription);
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        super.onDestroy();
    }

    private void goToIdleState() {
        // Cancelling the old timer is what collapses repeated requests into one upload.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }

        // Because the interval equals the duration, only onFinish does any work.
        mCountDown = new CountDownTimer(IDLE_TIME, IDLE_TIME) {
            @Override
            public void onTick(long l) {
                // Do nothing
            }

            @Override
            public void onFinish() {
                // Cleared before uploading, so the upload's completion handlers see no pending
                // countdown and can stop the service.
                mCountDown = null;
                uploadLocalSubscriptionConfig();
            }
        };
        mCountDown.start();
    }

    private void uploadLocalSubscriptionConfig() {
        mSubscriptionConfigToUpload.setUniqueUserId(AccountManager.getUserId(this));
        // When no APIs are configured, nothing is sent and the service stops.
        if (ApiManager.getApis(this).isEmpty()) {
            Log.e(TAG, "subscription user config upload failed.");
            stopSelf();
        } else {

            // Empty sports and others lists become null on this in-memory copy before sending.
            if (mSubscriptionConfigToUpload.getSports().isEmpty()) {
                mSubscriptionConfigToUpload.setSports(null);
            }

            if (mSubscriptionConfigToUpload.getOthers().isEmpty()) {
                mSubscriptionConfigToUpload.setOthers(null);
            }

            // The first profile's id selects the upload target. With no profiles, nothing is sent.
            if (!mSubscriptionConfigToUpload.getProfiles().isEmpty()) {
                mUploadSubscription =
                        ApiManager.getNotificationSubscriptionService(this)
                                .uploadUserSubscription(mSubscriptionConfigToUpload.getProfiles().get(0).getId(), mSubscriptionConfigToUpload)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<SubscriptionUserConfig>() {
                                    @Override
                                    public void onCompleted() {
                                        RetrofitRx.releaseSubscription(mUploadSubscription);
                                        // A change made during the upload keeps the service for its own upload.
                                        if (mCountDown == null) {
                                            stopSelf();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "subscription user config upload failed.");
                                        RetrofitRx.releaseSubscription(mUploadSubscription);
                                        if (mCountDown == null) {
                                            stopSelf();
                                        }
                                    }

                                    @Override
                                    public void onNext(SubscriptionUserConfig subscriptionUserConfig) {
                                        // Stores the response only when its first profile id
                                        // equals the id SubscriptionManager currently returns, so
                                        // a reply for another profile is dropped.
                                        if (subscriptionUserConfig.getProfiles().get(0).getId()
                                                .equals(SubscriptionManager.getFoxSportsId(SubscriptionService.this))) {
                                            SubscriptionManager.persist(SubscriptionService.this, subscriptionUserConfig);
                                        }
                                    }
                                });
            }
        }
    }
}
