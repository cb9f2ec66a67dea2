/*
 * Polls the stats API for one match's scoreboard on a background HandlerThread and broadcasts each
 * result locally. onCreate starts the thread and its WorkerHandler, and onStartUpdating stores the
 * match and triggers an immediate refresh. Each refresh message starts a fetch and re-posts itself
 * 30 seconds later. It keeps doing so while the cached scoreboard is missing, live, or pregame
 * within an hour of the start. Results go out as UPDATE_MATCH_SCOREBOARD broadcasts, which
 * MatchSportCoReceiver subclasses registered with registerMatchScoreboardReceiver receive.
 * onStopUpdating and onDestroy end the loop.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterSportCoServiceMini extends MatchCenterService<StatsSportCoMatch> {

    private static final String TAG = "MatchCenterSportCoServiceMini";

    private static final String THREAD_NAME = "matchcenter_sportco_service_mini";

    /**
     * This message code marks refresh messages, so removeMessages can drop pending refreshes
     * without touching other messages.
     */
    private static final int WHAT_AUTO_REFRESH = 4;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * 30 × 1000 = 30000 ms between scheduled refreshes.
     */
    private static final int AUTO_REFRESH_DELAY_MILLIS = 30 * 1000;

    private StatsSportCoMatch mMatch;
    /**
     * Holds the last scoreboard accepted for the current match. It is null until the first one
     * arrives and again after a switch to a different match, and it decides whether the refresh
     * loop continues.
     */
    private MatchSportCoScoreboard mMatchScoreboard;

    private Subscription mScoreboardSubscription;

    @Override
    protected void onFloatingMatchCenter() {

    }

    @Override
    public void onCreate() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();

        mHandler = new WorkerHandler(mHandlerThread.getLooper());

        mMatch = null;
    }

    @Override
    protected void onStartUpdating(StatsSportCoMatch match) {
        // A different match clears the cached scoreboard, so the first refresh for it always
        // fetches. Otherwise a finished earlier match would stop the loop before the new match was
        // ever loaded.
        if (mMatch != null && !mMatch.equals(match)) {
            mMatchScoreboard = null;
        }

        mMatch = match;

        // Dropping any pending refresh first keeps a single chain of delayed messages running,
        // instead of a second chain started alongside the first.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
        mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
    }

    @Override
    protected void onStopUpdating() {
        // Only pending messages are dropped. A request already in flight is not cancelled, and it
        // can still cache and broadcast its result.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mHandlerThread != null) {
            // Quitting the thread also discards any refresh messages still queued on its looper.
            mHandlerThread.quit();
        }
        unSubscribe(mScoreboardSubscription);
        super.onDestroy();
    }

    /**
     * Registration goes through the application context and only accepts UPDATE_MATCH_SCOREBOARD.
     * Each registration needs a matching unregisterListener call with the same receiver instance.
     */
    public static void registerMatchScoreboardReceiver(Context context, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterListener(Context context, MatchSportCoReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }


    public static class MatchSportCoReceiver extends BroadcastReceiver {

        public static final String UPDATE_MATCH_SCOREBOARD = "com.galvimex.and.foxsports.mini.UPDATE_MATCH_SCOREBOARD";

        public static final String EXTRA_SCOREBOARD = "extra_scoreboard";

        /**
         * Reads the parcelled scoreboard from the extras and passes it to updateScoreboard.
         * Actions other than UPDATE_MATCH_SCOREBOARD are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case UPDATE_MATCH_SCOREBOARD:
                    updateScoreboard((MatchSportCoScoreboard) intent.getExtras().getParcelable(EXTRA_SCOREBOARD));
                    break;
            }
        }

        /**
         * Empty hook that subclasses override to react to a new scoreboard.
         */
        protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {

        }
    }

    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Suppose the cached scoreboard is finished, or pregame more than an hour before
                // the start. Then no fetch runs and nothing is re-posted, so the loop stays
                // stopped until onStartUpdating sends a new message.
                case WHAT_AUTO_REFRESH:
                    // Fetch the scoreboard and keep refreshing while live, or while pregame within
                    // one hour of the start
                    if (mMatchScoreboard == null || !(mMatchScoreboard.isPregame() || mMatchScoreboard.isFinished()) ||
                            mMatchScoreboard.isPregame() && mMatchScoreboard.isOneHourBeforeStart()) {
                        updateScoreboard();
                        // The next refresh is scheduled when the fetch starts, not when it
                        // completes, so refreshes stay about 30 s apart however slow the response
                        // is.
                        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                    }
                    break;
            }
        }
    }

    private void unSubscribe(Subscription subscription) {
        // Null subscriptions and ones already unsubscribed are skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Requires mMatch, which onStartUpdating sets before the first refresh message. Each call
     * cancels the earlier request before it stores the new one.
     */
    private void updateScoreboard() {
        // The match is captured here so that onNext can tell whether mMatch changed while the
        // request was running.
        final StatsSportCoMatch match = mMatch;
        final String sportCode = mMatch.getRound().getSport().getCode();
        final String matchId = mMatch.getMatchId();

        unSubscribe(mScoreboardSubscription);
        mScoreboardSubscription = ApiManager.getStatsService(MatchCenterSportCoServiceMini.this)
                .getScoreboard(sportCode, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SCOREBOARD)
                .subscribe(new Subscriber<MatchSportCoScoreboard>() {
                    @Override
                    public void onCompleted() {
                        // The subscriber unsubscribes itself on both completion and error.
                        unSubscribe(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(this);
                        // String.valueOf logs the text "null" when the exception has no message.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(MatchSportCoScoreboard scoreboard) {
                        // A result for a match that is no longer current is dropped without being
                        // cached or broadcast.
                        if (!match.equals(mMatch)) {
                            return;
                        }
                        StatsRxParser.setAmericanSportScoreboard(mMatch, scoreboard);
                        mMatchScoreboard = scoreboard;

                        Intent intent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
                        // The scoreboard is stored as a parcelable under EXTRA_SCOREBOARD, which
                        // MatchSportCoReceiver.onReceive reads back.
                        intent.putExtra(MatchSportCoReceiver.EXTRA_SCOREBOARD, scoreboard);

                        LocalBroadcastManager.getInstance(MatchCenterSportCoServiceMini.this)
                                .sendBroadcast(intent);
                    }
                });
    }
}
