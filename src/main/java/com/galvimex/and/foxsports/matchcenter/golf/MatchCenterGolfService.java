/*
 * Polls the stats API for a golf tournament's scoreboard and leaderboard on a private
 * HandlerThread, and sends the leaderboard out as a local broadcast. onStartUpdating stores the
 * tour and posts an immediate refresh tick. Each tick starts both requests and, depending on the
 * last scoreboard, schedules the next tick 30 seconds later. The scoreboard is kept only to decide
 * whether polling continues. Leaderboard results go out as UPDATE_MATCH_LEADERBOARD intents, which
 * MatchGolfReceiver subclasses registered through the static helpers unpack. onStopUpdating
 * cancels pending ticks, and onDestroy quits the thread and cancels open requests.
 */
package com.galvimex.and.foxsports.matchcenter.golf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.galvimex.and.foxsports.model.stats.StatsGolfPlayer;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterGolfService extends MatchCenterService<StatsGolfTour> {

    private static final String TAG = "MatchCenterGolfService";
    private static final String THREAD_NAME = "matchcenter_golf_service";
    /**
     * This is the only message code WorkerHandler acts on. It is used both to post ticks and to
     * cancel them.
     */
    private static final int WHAT_AUTO_REFRESH = 4;
    private static final int AUTO_REFRESH_DELAY_MILLIS = 30000;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private StatsGolfTour mMatch;
    private Subscription mLeaderboardSubscription;
    private Subscription mScoreboardSubscription;

    /**
     * The last scoreboard received. null means the state is unknown, and in that case every tick
     * polls.
     */
    private MatchSportCoScoreboard mMatchScoreboard;

    /**
     * Only the leaderboard action is matched. Using the application context returns the same
     * LocalBroadcastManager instance that unregisterListener uses, whichever context is passed in.
     */
    public static void registerLeaderboardReceiver(Context context, MatchGolfReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MatchGolfReceiver.UPDATE_MATCH_LEADERBOARD);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterListener(Context context, MatchGolfReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler = new WorkerHandler(mHandlerThread.getLooper());
        // Starting with no tour means the first onStartUpdating never discards a scoreboard.
        mMatch = null;
    }

    @Override
    protected void onStartUpdating(StatsGolfTour model) {
        // When a different tour arrives, the old tour's scoreboard is dropped so that its pregame
        // or finished state cannot stop polling for the new one. Restarting the same tour keeps
        // it.
        if (mMatch != null && !mMatch.equals(model)) {
            mMatchScoreboard = null;
        }
        mMatch = model;
        // Pending ticks are removed before a new one is posted. Because each tick reschedules
        // itself, repeated starts would otherwise run several polling chains at once.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
        mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
    }

    @Override
    protected void onFloatingMatchCenter() {

    }

    @Override
    protected void onStopUpdating() {
        // Only future ticks are cancelled. Requests already in flight still complete and may
        // broadcast.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit stops the looper, and any ticks still queued are dropped.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        unSubscribe(mLeaderboardSubscription);
        unSubscribe(mScoreboardSubscription);
    }

    /**
     * Relies on mMatch having been set by onStartUpdating, which always happens before any tick is
     * posted.
     */
    private void updateLeaderboard() {
        String sportCode = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();

        // Cancelling the previous request first means only the newest leaderboard response is
        // broadcast.
        unSubscribe(mLeaderboardSubscription);
        mLeaderboardSubscription = ApiManager.getStatsService(this).getLeaderboard(10, sportCode, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_LEADERBOARD)
                .subscribe(new Subscriber<ArrayList<StatsGolfPlayer>>() {

                    @Override
                    public void onCompleted() {
                        // A Subscriber is itself a Subscription, so it can release itself once the
                        // request finishes.
                        unSubscribe(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(this);
                    }

                    @Override
                    public void onNext(ArrayList<StatsGolfPlayer> players) {
                        // The action and extra key are the same constants
                        // MatchGolfReceiver.onReceive reads, so sender and receiver must keep
                        // using them.
                        Intent leaderboard = new Intent(MatchGolfReceiver.UPDATE_MATCH_LEADERBOARD);
                        leaderboard.putExtra(MatchGolfReceiver.EXTRA_LEADERBOARD, players);
                        LocalBroadcastManager.getInstance(MatchCenterGolfService.this).sendBroadcast(leaderboard);
                    }
                });
    }

    private void updateScoreboard() {
        String sportCode = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();

        unSubscribe(mScoreboardSubscription);
        mScoreboardSubscription = ApiManager.getStatsService(this).getScoreboard(sportCode, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SCOREBOARD)
                .subscribe(new Subscriber<MatchSportCoScoreboard>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(this);
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(MatchSportCoScoreboard scoreboard) {
                        // Stored for the next tick, where WorkerHandler reads it to decide whether
                        // polling continues.
                        mMatchScoreboard = scoreboard;
                    }
                });
    }

    /**
     * Null-safe and skips subscriptions that are already released, so it can be called on fields
     * that were never assigned or have already finished.
     */
    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Runs handleMessage on mHandlerThread's looper, off the main thread.
     */
    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_AUTO_REFRESH) {
                // Refresh and keep polling while the match is live (or unknown yet), or during the
                // last hour before start
                if (mMatchScoreboard == null || !mMatchScoreboard.isPregame() && !mMatchScoreboard.isFinished()
                        || mMatchScoreboard.isPregame() && mMatchScoreboard.isOneHourBeforeStart()) {
                    updateScoreboard();
                    updateLeaderboard();
                    // && binds tighter than ||. If pregame and within the last hour, the tick
                    // fetches and reschedules. If pregame earlier, or finished, polling stops
                    // until onStartUpdating sends a new tick.
                    mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                }
            }
        }
    }

    public static class MatchGolfReceiver extends BroadcastReceiver {

        public static final String EXTRA_LEADERBOARD = "extra_scoreboard";

        public static final String UPDATE_MATCH_LEADERBOARD = "com.galvimex.and.foxsports.UPDATE_MATCH_LEADERBOARD";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions other than UPDATE_MATCH_LEADERBOARD are ignored.
            switch (action) {
                case UPDATE_MATCH_LEADERBOARD:
                    Bundle extras = intent.getExtras();
                    ArrayList<StatsGolfPlayer> players = extras.getParcelableArrayList(EXTRA_LEADERBOARD);
                    updateLeaderboard(players);
                    break;
            }
        }

        /**
         * A hook for subclasses to override; the default does nothing.
         * LocalBroadcastManager.sendBroadcast delivers on the main thread, so overrides can update
         * views directly.
         */
        protected void updateLeaderboard(ArrayList<StatsGolfPlayer> players) {

        }
    }
}
