/*
 * Keeps one periodically refreshed list of live matches shared by any number of listeners, and is
 * driven by start intents rather than binding. registerListener and unregisterListener send add
 * and remove actions that adjust a client count. The first add starts a loop on a background
 * thread that fetches live matches each minute and broadcasts the list locally only when it
 * changes. Later adds get the cached list at once, and when the count reaches zero the service
 * stops itself a minute later unless another add arrives first.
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
import android.support.v4.content.LocalBroadcastManager;

import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class LiveMatchesService extends Service {

    private static final int AUTO_REFRESH_RATE = 60000;// 1 min
    /**
     * Grace period in milliseconds after the last listener leaves; a listener that returns sooner
     * finds the service and its cache still alive.
     */
    private static final int TIME_BEFORE_SHUTDOWN = 60000;// 1 min

    private static final String ACTION_ADD_SUBSCRIBER = "action_add_subscriber";
    private static final String ACTION_REMOVE_SUBSCRIBER = "action_remove_subscriber";
    private static final String ACTION_LIVE_MATCHES_CHANGED = "live_matches_changed";
    private static final String BUNDLE_LIVE_MATCHES = "bundle_live_matches";

    private Runnable mLiveMatchesRunnable;
    private Handler mServiceHandler;
    /**
     * Main-thread handler that holds only the pending delayed stopSelf, so clearing all its
     * messages cancels a shutdown.
     */
    private Handler mStoppingHandler;
    private Subscription mLiveMatchesSubscription;
    /**
     * Null until the first fetch result arrives; onStartCommand uses this to choose between
     * sending the cache and starting a fetch.
     */
    private ArrayList<StatsMatch> mCurrentLiveMatches;
    private ArrayList<Sport> mSports;
    private HandlerThread mHandlerThread;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Adds minus removes; the service schedules its stop only when a remove brings this to exactly
     * zero.
     */
    private int clientsSubscribed = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null when the system restarts the service with no intent to redeliver; such a call
        // changes nothing.
        if (intent != null) {
            Message msg = mServiceHandler.obtainMessage();
            switch (intent.getAction()) {
                case ACTION_ADD_SUBSCRIBER:
                    clientsSubscribed++;
                    // The cache is sent at once. Otherwise the empty message wakes
                    // AutoRefreshHandler, which starts the refresh loop.
                    if (mCurrentLiveMatches != null) {
                        broadcastLiveMatches();
                    } else {
                        mServiceHandler.sendMessage(msg);
                    }
                    // Cancels a stop scheduled by an earlier last remove, because this client
                    // needs the service alive.
                    mStoppingHandler.removeCallbacksAndMessages(null);
                    break;
                case ACTION_REMOVE_SUBSCRIBER:
                    clientsSubscribed--;
                    if (clientsSubscribed == 0) {
                        // Example: a remove takes the count from 1 to 0 and schedules this stop.
                        // An add 30 seconds later sets the count to 1 and clears the pending stop.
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
        // Asks the system to recreate the service and redeliver the last intent if its process is
        // killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Any message, whatever its contents, restarts the refresh loop on the background looper.
     */
    private final class AutoRefreshHandler extends Handler {

        public AutoRefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            startAutoRefresh();
        }
    }

    /**
     * The receiver is registered before the add intent is sent, so the cached list broadcast in
     * reply is not missed. Pass the same listener to unregisterListener.
     */
    public static void registerListener(final Context context,
                                        final AutoRefreshListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LIVE_MATCHES_CHANGED);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(listener, intentFilter);
        Intent intent = new Intent(context, LiveMatchesService.class);
        intent.setAction(ACTION_ADD_SUBSCRIBER);
        context.startService(intent);
    }

    public static void unregisterListener(final Context context,
                                          final AutoRefreshListener listener) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(listener);
        Intent intent = new Intent(context, LiveMatchesService.class);
        intent.setAction(ACTION_REMOVE_SUBSCRIBER);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("startThread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mServiceHandler = new AutoRefreshHandler(mHandlerThread.getLooper());
        initAutoRefresh();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mCurrentLiveMatches = null;
        // Binds to the main looper because onCreate runs on the main thread.
        mStoppingHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Cancels any fetch in flight. Quitting the looper then drops the queued refresh posts,
        // which ends the loop.
        releaseSubscription(mLiveMatchesSubscription);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        super.onDestroy();
    }

    private void startAutoRefresh() {
        // Removing first keeps at most one copy of the runnable queued, so repeated triggers never
        // start parallel loops.
        mServiceHandler.removeCallbacks(mLiveMatchesRunnable);
        mServiceHandler.postDelayed(mLiveMatchesRunnable, 100);
    }

    @SuppressWarnings("MissingPermission")
    private void initAutoRefresh() {

        mLiveMatchesRunnable = new Runnable() {
            public void run() {
                // Sports come from user preferences once and are reused; an empty result is
                // reloaded on every run.
                if (mSports == null || mSports.size() == 0) {
                    mSports = SportsManager.getScoreCenterSportsByUserPrefs(getBaseContext());
                    for (Sport sport : mSports) {
                        sport.setCompetitionsByUserPrefs(SportsManager.getScoreCenterCompetitionsByUserPrefs(
                                getBaseContext(), sport));
                    }
                }
                String allSports = StatHelper.getAllSportsStringForCall(mSports);
                StatsService service = ApiManager.getStatsService(getBaseContext());
                // With no stats service the runnable does not repost itself, so the loop stops
                // until an add arrives while no matches are cached.
                if (service != null) {
                    mLiveMatchesSubscription = service
                            .getLiveMatches(allSports)
                            .compose(RetrofitRx.PREPARE_FOR_UI)
                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                            .map(StatsRxParser.PARSE_MATCHES)
                            .map(StatsRxParser.setSportToMatches(LiveMatchesService.this))
                            .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                            .subscribe(new Subscriber<ArrayList<StatsMatch>>() {
                                @Override
                                public void onCompleted() {
                                    releaseSubscription(mLiveMatchesSubscription);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    releaseSubscription(mLiveMatchesSubscription);
                                }

                                @Override
                                public void onNext(ArrayList<StatsMatch> statsMatches) {
                                    handleLiveMatches(statsMatches);
                                }
                            });
                    // Schedules the next fetch 60 seconds later, whether or not the current
                    // request has finished.
                    mServiceHandler.postDelayed(this, AUTO_REFRESH_RATE);
                }
            }
        };
    }

    private void handleLiveMatches(ArrayList<StatsMatch> matches) {
        // Compares with ArrayList.equals element by element. For example, [A, B] followed by [A,
        // B] broadcasts once, and a later [A] broadcasts again.
        if (mCurrentLiveMatches == null || !matches.equals(mCurrentLiveMatches)) {
            mCurrentLiveMatches = matches;
            broadcastLiveMatches();
        }
    }

    private void broadcastLiveMatches() {
        Intent matchesIntent = new Intent(ACTION_LIVE_MATCHES_CHANGED);
        matchesIntent.putExtra(BUNDLE_LIVE_MATCHES, mCurrentLiveMatches);
        mLocalBroadcastManager.sendBroadcast(matchesIntent);
    }

    /**
     * Ignores null and already finished subscriptions, so onCompleted, onError and onDestroy can
     * all call it.
     */
    private void releaseSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Subclass this and override onLiveMatchesChanged; onReceive is final, so the action check
     * always runs.
     */
    public static class AutoRefreshListener extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null action is mapped to "" because a switch on a null String throws
            // NullPointerException.
            switch (intent.getAction() == null ? "" : intent.getAction()) {
                case ACTION_LIVE_MATCHES_CHANGED:
                    onLiveMatchesChanged(intent.<StatsMatch>getParcelableArrayListExtra(BUNDLE_LIVE_MATCHES));
                    break;
            }
        }

        /**
         * Call when results of the auto refresh are ready
         */
        protected void onLiveMatchesChanged(ArrayList<StatsMatch> matches) {
        }
    }
}
