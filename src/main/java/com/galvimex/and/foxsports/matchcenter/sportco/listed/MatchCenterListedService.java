/*
 * Polls live data for a listed match on a private HandlerThread and publishes the results through
 * LocalBroadcastManager. Views subscribe with registerListedMatchCenterListener and get two kinds
 * of broadcast: the full MatchCenterListedData when it differs from the cached copy, and the
 * current scoreboard when it changes. onStartUpdating or forceToRefresh posts a WHAT_AUTO_REFRESH
 * message. refreshData then runs two API calls zipped into one result. The subscriber caches and
 * broadcasts that result, then posts the next refresh 30 seconds later unless the scoreboard says
 * the match is finished. Subclasses choose whether summary stats are parsed.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPeriodScoreboards;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;

/**
 * Class to manage listed match center live updates.
 * Service must be subclassed.
 */
public abstract class MatchCenterListedService extends MatchCenterService<StatsSportCoMatch> {

    /**
     * Subclasses override one or both hooks. The filter built by registerListedMatchCenterListener
     * admits only the two actions handled here, and any other action throws IllegalStateException.
     */
    public static class MatchCenterListedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case ACTION_ON_MATCH_DATA_CHANGED:
                        MatchCenterListedData data = intent.getParcelableExtra(BUNDLE_KEY_MATCH_CENTER_DATA);
                        onMatchCenterDataChanged(data);
                        break;

                    case ACTION_ON_SCOREBOARD_CHANGED:
                        MatchSportCoScoreboard scoreboard = intent.getParcelableExtra(BUNDLE_KEY_CURRENT_SCOREBOARD);
                        onScoreboardChanged(scoreboard);
                        break;

                    default:
                        throw new IllegalStateException("Event not handled : " + intent.getAction());
                }
            }
        }

        protected void onMatchCenterDataChanged(MatchCenterListedData data) {
        }

        protected void onScoreboardChanged(MatchSportCoScoreboard scoreboard) {
        }
    }

    /**
     * Action names and extra keys are private to this class; the sending methods and the receiver
     * both use them, so the two sides stay in step.
     */
    private static final String ACTION_ON_MATCH_DATA_CHANGED = "listed_match_center_data changed";
    private static final String BUNDLE_KEY_MATCH_CENTER_DATA = "listed_match_center_data";

    private static final String ACTION_ON_SCOREBOARD_CHANGED = "listed_match_center_scoreboard_changed";
    private static final String BUNDLE_KEY_CURRENT_SCOREBOARD = "listed_match_center_current_scoreboard";
    private static final String ACTION_FORCE_TO_REFRESH = "listed_match_center_force_to_refresh";

    /**
     * The running zipped request. It is released before each new fetch, on stop and on destroy, so
     * at most one is active.
     */
    private Subscription mChainingSubscription;
    private WorkerHandler mHandler;
    private HandlerThread mThread;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Last broadcast data. Null means the next result is broadcast unconditionally, which is how a
     * forced refresh or a new match makes sure listeners get fresh data.
     */
    private MatchCenterListedData mMatchCenterListedData;
    /**
     * Last scoreboard seen; its finished state decides whether another refresh is scheduled.
     */
    private MatchSportCoScoreboard mCurrentScoreboard;

    private static final int WHAT_AUTO_REFRESH = 1;
    /**
     * 30000 ms, so a live match is polled every 30 seconds.
     */
    private static final int AUTO_REFRESH_DELAY_MILLIS = 30000;

    private static final String THREAD_NAME = "MatchCenterListedService";

    /**
     * Bound to mThread's looper, so refreshData runs on the worker thread, not the main thread.
     * Only WHAT_AUTO_REFRESH is a valid message; any other throws.
     */
    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_AUTO_REFRESH:
                    refreshData();
                    break;

                default:
                    throw new IllegalStateException("What code not handled : " + msg.what);

            }
        }

    }

    /**
     * Uses the application context so it reaches the same LocalBroadcastManager instance the
     * service sends through.
     */
    public static void registerListedMatchCenterListener(Context context, MatchCenterListedListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ON_MATCH_DATA_CHANGED);
        intentFilter.addAction(ACTION_ON_SCOREBOARD_CHANGED);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(listener, intentFilter);
    }

    public static void unregisterListedMatchCenterListener(Context context, MatchCenterListedListener listener) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(listener);
    }

    /**
     * Delivers ACTION_FORCE_TO_REFRESH through startService to the given service class, where
     * onStartCommand handles it.
     */
    public static void forceToRefresh(Context context, Class<? extends MatchCenterService> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(ACTION_FORCE_TO_REFRESH);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_FORCE_TO_REFRESH:
                    // Clearing the cache forces the next result to be broadcast even if it equals
                    // the previous one.
                    mMatchCenterListedData = null;
                    // Dropping pending messages first keeps a single refresh chain; otherwise a
                    // queued delayed refresh would run next to the immediate one and double the
                    // polling.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
                    return START_STICKY;
            }
        }

        // Every other action is left to the base service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before its looper is passed to the handler.
        mThread = new HandlerThread(THREAD_NAME);
        mThread.start();

        mHandler = new WorkerHandler(mThread.getLooper());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops the worker thread; pending messages and the in-flight request
        // are then cleared as well.
        if (mThread != null) {
            mThread.quit();
        }

        mHandler.removeCallbacksAndMessages(null);
        RetrofitRx.releaseSubscription(mChainingSubscription);
    }

    @Override
    protected void onStartUpdating(StatsSportCoMatch match) {
        // A new or different match, or one with no cached data, fetches at once. For the same match with
        // cached data, the cache is broadcast at once and polling restarts unless the match is
        // finished. The match is set before the refresh is posted, which reads it on the worker
        // thread.
        final StatsSportCoMatch previousMatch = mMatch;
        mMatch = match;
        // Example: the same match with cached data skips this branch and goes to the else branch.
        if (previousMatch == null || !previousMatch.equals(match) || mMatchCenterListedData == null) {
            mMatchCenterListedData = null;
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
        } else if (previousMatch != null && mMatchCenterListedData != null) {
            notifyMatchCenterDataChanged(mMatchCenterListedData);
            // A finished match still gets its cached data broadcast, but polling is not restarted.
            if (!mMatch.isFinished()) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
            }
        }
    }

    @Override
    protected void onStopUpdating() {
        // Stops polling and releases a request already in flight.
        mHandler.removeCallbacksAndMessages(null);
        RetrofitRx.releaseSubscription(mChainingSubscription);
    }

    private void refreshData() {
        // Nothing to fetch until onStartUpdating has set a match.
        if (mMatch == null) {
            return;
        }

        // Releases any earlier request so its late result cannot be delivered alongside the new
        // one.
        RetrofitRx.releaseSubscription(mChainingSubscription);
        String sportCode = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        // Live data and period scoreboards are fetched separately and zipped into one result. After
        // an error the next refresh is scheduled as after a result.
        mChainingSubscription = ApiManager.getStatsService(this)
                .getChainingMatchLive(sportCode, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.parseListedData(displaySummaryStats(), mMatch))

                .zipWith(
                        ApiManager.getStatsService(this)
                                .getPeriodScoreboards(sportCode, matchId)
                                .compose(RetrofitRx.PREPARE_FOR_UI)
                                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                .map(StatsRxParser.parsePeriodScoreboards(mMatch)),
                        mergePeriodScoreboard())

                .subscribe(onChainingDataRetrieved());
    }

    /**
     * Passed to the parser on each fetch; the subclass's answer decides whether summary stats are
     * built into the data.
     */
    protected abstract boolean displaySummaryStats();

    private void notifyMatchCenterDataChanged(MatchCenterListedData data) {
        Intent intent = new Intent(ACTION_ON_MATCH_DATA_CHANGED);
        intent.putExtra(BUNDLE_KEY_MATCH_CENTER_DATA, data);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @NonNull
    private Func2<MatchCenterListedData, MatchCenterPeriodScoreboards, MatchCenterListedData> mergePeriodScoreboard() {
        return new Func2<MatchCenterListedData, MatchCenterPeriodScoreboards, MatchCenterListedData>() {
            @Override
            public MatchCenterListedData call(MatchCenterListedData matchCenterListedData, MatchCenterPeriodScoreboards matchCenterPeriodScoreboards) {
                matchCenterListedData.setPeriodScoreboards(matchCenterPeriodScoreboards);
                return matchCenterListedData;
            }
        };
    }

    @NonNull
    private Subscriber<MatchCenterListedData> onChainingDataRetrieved() {
        return new Subscriber<MatchCenterListedData>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
                if (mCurrentScoreboard == null || !mCurrentScoreboard.isFinished()) {
                    mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                }
            }

            @Override
            public void onNext(MatchCenterListedData data) {
                // The first result is always broadcast. Later ones are broadcast only when equals
                // finds a difference, so identical polls send nothing.
                if (mMatchCenterListedData == null) {
                    mMatchCenterListedData = data;
                    notifyMatchCenterDataChanged(mMatchCenterListedData);

                } else if (!mMatchCenterListedData.equals(data)) {
                    mMatchCenterListedData = data;
                    notifyMatchCenterDataChanged(mMatchCenterListedData);
                }

                // Current scoreboard management
                if (data.getScoreboard() != null && !data.getScoreboard().equals(mCurrentScoreboard)) {
                    mCurrentScoreboard = data.getScoreboard();
                    // update change also in match
                    StatsRxParser.setAmericanSportScoreboard(mMatch, mCurrentScoreboard);
                    // notify to the UI
                    notifyScoreboardChanged(mCurrentScoreboard);
                }

                // Polling continues while the scoreboard is unknown or not finished. Once it is
                // finished no message is posted, and polling only resumes through onStartUpdating
                // or forceToRefresh.
                if (mCurrentScoreboard == null || !mCurrentScoreboard.isFinished()) {
                    mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                }
            }
        };
    }

    /**
     * Sends the scoreboard on its own action, so listeners such as the header can update the score
     * without taking the full data.
     */
    private void notifyScoreboardChanged(MatchSportCoScoreboard currentScoreboard) {
        Intent intent = new Intent(ACTION_ON_SCOREBOARD_CHANGED);
        intent.putExtra(BUNDLE_KEY_CURRENT_SCOREBOARD, currentScoreboard);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onFloatingMatchCenter() {

    }

}
