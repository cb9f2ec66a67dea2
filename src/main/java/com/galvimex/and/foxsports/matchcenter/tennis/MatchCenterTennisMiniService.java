/*
 * Polls the stats scoreboard for one tennis match on a background thread and republishes each
 * parsed result as a local broadcast. onCreate starts a HandlerThread whose WorkerHandler handles
 * refresh messages. onStartUpdating stores the match and posts an immediate refresh, and each
 * refresh re-posts itself 30 seconds later while the latest scoreboard is missing, live, or within
 * the hour before start. updateScoreboard keeps one Rx subscription and stores every result in
 * mScoreboard, which the handler reads to decide whether to keep polling. Views receive results
 * through MatchTennisReceiver, which is attached and detached with the two static helpers.
 */
package com.galvimex.and.foxsports.matchcenter.tennis;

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

import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;

import rx.Subscriber;
import rx.Subscription;

public class MatchCenterTennisMiniService extends MatchCenterService<StatsTennisMatch> {

    private static final int AUTO_REFRESH_DELAY_MILLIS = 30000;
    private static final String THREAD_NAME = "matchcenter_tennis_service";
    /**
     * Code of the refresh message, and the only code the worker handler acts on.
     */
    private static final int WHAT_AUTO_REFRESH = 4;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Most recent parsed scoreboard. Null means none has arrived yet, which keeps polling alive;
     * it is cleared when a different match is started.
     */
    private StatsMatch mScoreboard;

    private StatsMatch mMatch;
    private Subscription mScoreboardSubscription;

    /**
     * Registers the receiver for the scoreboard action only, on the application-context
     * LocalBroadcastManager, so each onNext result reaches it. Pair it with unregisterListener,
     * passing the same receiver instance.
     */
    public static void registerMatchScoreboardReceiver(Context c, MatchTennisReceiver mMatchCenterReceiver) {
        IntentFilter iF = new IntentFilter();
        iF.addAction(MatchTennisReceiver.UPDATE_MATCH_SCOREBOARD);
        LocalBroadcastManager.getInstance(c.getApplicationContext()).registerReceiver(mMatchCenterReceiver, iF);
    }

    public static void unregisterListener(Context c, MatchTennisReceiver mMatchCenterReceiver) {
        LocalBroadcastManager.getInstance(c.getApplicationContext()).unregisterReceiver(mMatchCenterReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through the
        // start and stop hooks.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // Messages are handled on the worker looper, not the main thread. mHandler exists only
        // after onCreate, and onStartUpdating and onStopUpdating rely on that.
        mHandler = new WorkerHandler(mHandlerThread.getLooper());
        mMatch = null;
    }

    @Override
    protected void onStartUpdating(StatsTennisMatch match) {
        // A different match invalidates the cached scoreboard
        if (mMatch != null && !mMatch.equals(match)) {
            mScoreboard = null;
        }
        mMatch = match;
        // Clearing queued refreshes before posting a new one keeps a single polling chain. Without
        // it, each call to onStartUpdating would start another 30-second loop alongside the old
        // one.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
        mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
    }

    @Override
    protected void onStopUpdating() {
        // Only queued refreshes are removed; a request already in flight still finishes and
        // broadcasts its result.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
    }

    @Override
    protected void onFloatingMatchCenter() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            // Quitting the looper discards any refresh still waiting in the queue.
            mHandlerThread.quit();
        }
        unSubscribe(mScoreboardSubscription);
    }

    private void updateScoreboard() {
        // mMatch must already be set. This method runs only from the handler, after
        // onStartUpdating has stored a match.
        String sportCode = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        // Any earlier request is cancelled first, so the stored subscription is the only one
        // that onDestroy needs to cancel.
        unSubscribe(mScoreboardSubscription);
        mScoreboardSubscription = ApiManager.getStatsService(this)
                .getScoreboard(sportCode, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCH)
                    .subscribe(new Subscriber<StatsMatch>() {
                        @Override
                        public void onCompleted() {
                            // The request yields one response, so the subscriber releases itself
                            // once the stream ends.
                            unSubscribe(this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are dropped. The next timer tick simply tries again with the
                            // existing mScoreboard.
                            unSubscribe(this);
                        }

                        @Override
                        public void onNext(StatsMatch scoreBoard) {
                            // The result is stored before broadcasting, so the next tick decides
                            // from the newest state.
                            mScoreboard = scoreBoard;
                            // Broadcast results
                            Intent i = new Intent(MatchTennisReceiver.UPDATE_MATCH_SCOREBOARD);
                            i.putExtra(MatchTennisReceiver.EXTRA_TENNIS_MATCH, scoreBoard);
                            LocalBroadcastManager.getInstance(MatchCenterTennisMiniService.this).sendBroadcast(i);
                        }
                    });
    }

    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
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
                case WHAT_AUTO_REFRESH:
                    // Refresh and keep polling only while no scoreboard is known yet, the match is
                    // in progress, or it is within the hour before start
                    if (mScoreboard == null || (!mScoreboard.isPregame() && !mScoreboard.isFinished())
                            || (mScoreboard.isPregame() && mScoreboard.isOneHourBeforeStart())) {
                        updateScoreboard();
                        // Example: a finished match fails all three tests, and so does a pregame
                        // match more than an hour away. No request is made and nothing is
                        // re-posted, so polling stays stopped until onStartUpdating posts again.
                        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                    }
                    break;
            }
        }
    }

    /**
     * Subclasses override updateScoreboard to receive the match; onReceive only unpacks the
     * parcelable extra, cast to StatsTennisMatch, and dispatches it.
     */
    public static class MatchTennisReceiver extends BroadcastReceiver {

        public static final String EXTRA_TENNIS_MATCH = "extra_tennis_match";
        public static final String UPDATE_MATCH_SCOREBOARD = "com.galvimex.and.foxsports.tennis.UPDATE_MATCH_SCOREBOARD";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the scoreboard action is handled; any other action is ignored.
            switch (action) {
                case UPDATE_MATCH_SCOREBOARD:
                    updateScoreboard((StatsTennisMatch) intent.getExtras().getParcelable(EXTRA_TENNIS_MATCH));
                    break;
            }
        }

        /**
         * Does nothing by default. Registering the base class unchanged has no visible effect.
         */
        protected void updateScoreboard(StatsTennisMatch scoreboard) {

        }

    }
}
