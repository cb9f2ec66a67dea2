/*
 * Keeps a list of live video clusters fresh for registered listeners and pushes it to them through
 * local broadcasts. The static registerListener and unregisterListener methods update a
 * process-wide listener set, attach the listener as a local receiver, and start the service with
 * an add or remove action. An add resends any held list and restarts a loop on a background
 * HandlerThread that fetches at once and then every minute, broadcasting each changed result. A
 * remove that leaves no listeners schedules stopSelf a minute later, and a later add cancels it.
 */
package com.galvimex.and.foxsports.io.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.utils.videos.VideoCenterContentUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class LiveVideosService extends Service {

    private static final String TAG = LiveVideosService.class.getSimpleName();

    private static final String BUNDLE_LIVES = "lives_list";

    private static final String ACTION_ADD_SUBSCRIBER = "com.galvimex.and.foxsports.add_subscriber";
    private static final String ACTION_REMOVE_SUBSCRIBER = "com.galvimex.and.foxsports.remove_subscriber";

    private static final String ACTION_LIVES_CHANGED = "com.galvimex.and.foxsports.lives_changed";

    // every 1 min we refresh data
    private static final int AUTO_REFRESH_RATE = 60 * 1000;

    /**
     * Delay between the last listener leaving and stopSelf; an add inside this window cancels the
     * stop.
     */
    private static final int TIME_BEFORE_SHUTDOWN = 60 * 1000;

    /**
     * Replaced whole whenever a fetch result differs; it stays empty until a result arrives or
     * when the last result was empty.
     */
    private ArrayList<ContentLiveCluster> mLives = new ArrayList<>();
    /**
     * Static so the static register methods and the running service share it; onStartCommand reads
     * it to decide on shutdown.
     */
    private static Set<AutoRefreshListener> mListenersSet = new HashSet<>();

    private Subscription mLiveVideosSubscription;

    /**
     * Runs on mHandlerThread's looper, so the refresh runnable and its reposts stay off the main
     * thread.
     */
    private Handler mServiceHandler;
    private HandlerThread mHandlerThread;

    private Runnable mLivesRunnable;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Created in onCreate, which runs on the main thread, so the delayed stopSelf is posted to the
     * main looper.
     */
    private Handler mStoppingHandler;

    /**
     * A listener already in the set is ignored, so it is never registered twice as a receiver and
     * starts no second add.
     */
    public static void registerListener(Context context, AutoRefreshListener autoRefreshListener) {
        if (mListenersSet.contains(autoRefreshListener)) {
            return;
        }

        mListenersSet.add(autoRefreshListener);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LIVES_CHANGED);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        localBroadcastManager.registerReceiver(autoRefreshListener, intentFilter);

        final Intent intent = new Intent(context, LiveVideosService.class);
        intent.setAction(ACTION_ADD_SUBSCRIBER);
        context.startService(intent);
    }

    /**
     * The set is updated before the remove action is sent, so onStartCommand sees the new count
     * when it checks for an empty set.
     */
    public static void unregisterListener(Context context, AutoRefreshListener autoRefreshListener) {
        mListenersSet.remove(autoRefreshListener);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        localBroadcastManager.unregisterReceiver(autoRefreshListener);

        final Intent intent = new Intent(context, LiveVideosService.class);
        intent.setAction(ACTION_REMOVE_SUBSCRIBER);
        context.startService(intent);
    }

    private final class AutoRefreshHandler extends Handler {

        public AutoRefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            startAutoRefresh();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mHandlerThread = new HandlerThread(TAG + "Handler", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();

        mServiceHandler = new AutoRefreshHandler(mHandlerThread.getLooper());

        initAutoRefresh();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mStoppingHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Quitting the thread drops any pending refresh, so the loop ends with the service.
        releaseSubscription(mLiveVideosSubscription);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        super.onDestroy();
    }

    /**
     * Adding a subscriber triggers a refresh and cancels a pending shutdown;
     * removing a subscriber schedules the service to stop after a delay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final Message msg = mServiceHandler.obtainMessage();

            final String action = intent.getAction();
            switch (action) {
                case ACTION_ADD_SUBSCRIBER:
                    // A new listener gets the held list at once instead of waiting for the next
                    // fetch.
                    if (!mLives.isEmpty()) {
                        broadcastLives();
                    }

                    // AutoRefreshHandler restarts the loop on any message, so each add triggers a
                    // fetch about 100 ms later and resets the one-minute schedule.
                    mServiceHandler.sendMessage(msg);
                    // Clearing all callbacks on the stopping handler cancels a pending stopSelf
                    // from an earlier remove.
                    mStoppingHandler.removeCallbacksAndMessages(null);
                    break;
                case ACTION_REMOVE_SUBSCRIBER:
                    // A remove schedules a stop one minute later only when no listeners remain.
                    // Only a later add cancels it.
                    if (mListenersSet.isEmpty()) {
                        mStoppingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf();
                            }
                        }, TIME_BEFORE_SHUTDOWN);
                    }
                    break;
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, replaying that add or remove.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void broadcastLives() {
        final Intent intent = new Intent(ACTION_LIVES_CHANGED);
        intent.putExtra(BUNDLE_LIVES, mLives);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void releaseSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void handleLives(ArrayList<ContentLiveCluster> result) {
        // Broadcasts when nothing is held or the result differs by equals; an empty result while
        // mLives is empty is broadcast again, an identical non-empty one is not.
        if (mLives.isEmpty() || !result.equals(mLives)) {
            mLives = result;
            broadcastLives();
        }
    }

    private void initAutoRefresh() {
        mLivesRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run subscribes anew and overwrites the stored subscription; completion or
                // error only releases it, and the loop keeps its schedule.
                mLiveVideosSubscription = generateObservable().subscribe(new Subscriber<ArrayList<ContentLiveCluster>>() {
                    @Override
                    public void onCompleted() {
                        releaseSubscription(mLiveVideosSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription(mLiveVideosSubscription);
                    }

                    @Override
                    public void onNext(ArrayList<ContentLiveCluster> result) {
                        handleLives(result);
                    }
                });
                // Reposting itself keeps the loop going every AUTO_REFRESH_RATE whatever the fetch
                // outcome; startAutoRefresh removes this pending post before scheduling a new run.
                mServiceHandler.postDelayed(this, AUTO_REFRESH_RATE);
            }
        };
    }

    @NonNull
    private Observable<ArrayList<ContentLiveCluster>> generateObservable() {
        // Fetches live videos for the collected API tags with a fixed argument of 6, then maps the
        // list through the category grouping function into clusters.
        return VideoCenterContentUtils
                .buildVideoCategoryLiveObservable(getApplicationContext(), getLiveCategoryApiTag(), 6)
                .map(VideoCenterContentUtils.groupLivesByCategory(LiveVideosService.this));
    }

    @NonNull
    private String getLiveCategoryApiTag() {
        final Collection<ContentScreenConfig> contentScreenConfigList =
                ContentConfigManager.getContentConfigs(LiveVideosService.this).values();

        final StringBuilder apiTagBuilder = new StringBuilder();
        final HashSet<String> collectedTags = new HashSet<>();
        for (ContentScreenConfig screenConfig : contentScreenConfigList) {
            for (ContentScreenSection section : screenConfig.getSections()) {
                // Only the first live_streams section of each screen counts; the break ends the
                // search even when that section has no content tags.
                if ("live_streams".equals(section.getTag())) {
                    if (section.getContentTags() != null && !section.getContentTags().isEmpty()) {
                        // Keeps the part before the first & and splits it on commas; api tags
                        // "a,b&x=1" and "b,c" collect a, b and c once each.
                        final String screenApi = section.getContentTags().get(0).getApiTag().split("&")[0];
                        Collections.addAll(collectedTags, screenApi.split(","));
                    }
                    break;
                }
            }
        }

        // HashSet order is not fixed, so tag order in the string can vary; with no tags the result
        // is only the site suffix.
        for (String livesTag : collectedTags) {
            if (apiTagBuilder.length() != 0) {
                apiTagBuilder.append(",");
            }

            apiTagBuilder.append(livesTag);
        }

        return apiTagBuilder.append("&site=foxsports").toString();
    }

    private void startAutoRefresh() {
        // Removing first leaves at most one pending run, so repeated adds never start parallel
        // loops.
        mServiceHandler.removeCallbacks(mLivesRunnable);
        mServiceHandler.postDelayed(mLivesRunnable, 100);
    }

    /**
     * onReceive is final, so subclasses get the list only for ACTION_LIVES_CHANGED intents and
     * cannot change that filtering.
     */
    public static abstract class AutoRefreshListener extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_LIVES_CHANGED)) {
                onLiveVideosChanged(intent.<ContentLiveCluster>getParcelableArrayListExtra(BUNDLE_LIVES));
            }
        }

        protected abstract void onLiveVideosChanged(@NonNull ArrayList<ContentLiveCluster> liveVideos);
    }
}
