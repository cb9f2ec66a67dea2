/*
 * Runs the match center data refresh for one StatsSportCoMatch on a dedicated HandlerThread and
 * sends every result to the screens as a local broadcast. A match handed in through
 * onStartUpdating posts an initial message that fetches the scoreboard, squads and preview. The
 * scoreboard result starts an auto-refresh message, which runs either a live or a pre-game batch
 * of requests and reposts itself every 30 seconds while the match is in play or the pre-game
 * scoreboard reports isOneHourBeforeStart. Each request is an Rx chain whose Subscription lives in
 * a field, released when it completes or fails and again in onDestroy, and whose latest value is
 * cached so it can be merged with other data or sent again. Screens receive data by subclassing
 * MatchSportCoReceiver, overriding the hooks they need and registering through a static register
 * method with a fixed set of actions; refreshTimeline and refreshLineup ask for a single refresh
 * through startService.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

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
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.helpers.ContentServiceHelper;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.rx.TVGuideRxParser;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.matchcenter.sportco.listed.MatchCenterSummaryStat;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLineUp;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLiveData;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPreview;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTeamStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoWorm;

import java.util.ArrayList;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * The generic argument fixes the superclass match type; mMatch, read by nearly every method below,
 * belongs to MatchCenterService and is assigned here in onCreate and onStartUpdating.
 */
public class MatchCenterSportCoService extends MatchCenterService<StatsSportCoMatch> {

    private static final String TAG = MatchCenterSportCoService.class.getSimpleName();

    /**
     * Name of the background thread that runs WorkerHandler, so every fetch method starts on that
     * thread rather than on the main thread.
     */
    private static final String THREAD_NAME = "matchcenter_sportco_service";
    /**
     * Service-internal actions: only refreshTimeline and refreshLineup send them, and only
     * onStartCommand reads them, turning each into a handler message.
     */
    private static final String ACTION_TIMELINE = "match_center_service_refresh_timeline";
    private static final String ACTION_LINEUP = "match_center_service_refresh_lineup";
    /**
     * 30 * 1000 = 30000 ms between two auto-refresh passes.
     */
    private static final int AUTO_REFRESH_DELAY_MILLIS = 30 * 1000;
    /**
     * Message codes for WorkerHandler; they must stay distinct because both its switch and the
     * removeMessages calls match on them.
     */
    private static final int WHAT_INIT_MATCH_CENTER = 1;
    private static final int WHAT_UPDATE_MATCH_LIVE = 2;
    private static final int WHAT_UPDATE_MATCH_PREGAME = 3;
    private static final int WHAT_AUTO_REFRESH = 4;
    private static final int WHAT_REFRESH_TIMELINE = 5;
    private static final int WHAT_REFRESH_LINEUP = 6;

    /**
     * Created in onCreate on mHandlerThread's looper; besides running the work it is the only
     * place pending refreshes live, so clearing its queue is how a match change or a stop cancels
     * scheduled work.
     */
    private Handler mHandler;

    /**
     * Owns the looper behind mHandler; onDestroy quits it, and no message is handled after that.
     */
    private HandlerThread mHandlerThread;

    /**
     * Latest value of each request, kept so later merges, rebroadcasts and decisions can reuse it;
     * onStartUpdating nulls these when a different match arrives. mMatchScoreboard also chooses
     * between the live and pre-game batches and gates refreshBetting.
     */
    private MatchSportCoScoreboard mMatchScoreboard;
    private MatchSportCoPreview mMatchSportCoPreview;
    private MatchSportCoTeamStats mMatchSportCoTeamStats;
    private MatchSportCoTeamStats mSeasonSportCoTeamStats;
    /**
     * Season-wide player stats of both teams, built in initSeasonLineup, as opposed to
     * mMatchSportCoLineup below, which holds the live lineup of this match.
     */
    private MatchSportCoLineUp mSeasonSportCoLineup;
    private MatchSportCoSquads mMatchSportCoSquads;
    private MatchSportCoLineUp mMatchSportCoLineup;
    private MatchSportCoTimeline mMatchTimeline;
    /**
     * The two video sources mergeVideos combines: mMatchTimelineVideos comes from the live
     * chaining data, mMatchContentVideos from the videos service; each is replaced independently,
     * so a merge always uses the newest of both.
     */
    private ArrayList<ContentVideo> mMatchTimelineVideos;
    private ArrayList<ContentVideo> mMatchContentVideos;
    private ArrayList<ContentArticle> mMatchStories;
    /**
     * Breakdown events from the live chaining data, broadcast as they are and passed to
     * createSummaryStats.
     */
    private ArrayList<MatchEvent> mBreakdowns;
    private StatsBetting mBetting;

    /**
     * One field per request kind, released on completion, error and in onDestroy; starting the
     * same request again overwrites its field with the new subscription.
     */
    private Subscription mSeasonTeamStatsSubscription;
    private Subscription mSeasonPlayersTeamStatsSubscription;
    private Subscription mMatchLiveTeamStatsSubscription;
    private Subscription mMatchLiveChainingSubscription;
    private Subscription mMatchLiveLineUpSubscription;
    private Subscription mInitSubscription;
    private Subscription mScoreboardSubscription;
    private Subscription mMatchPreviewSubscription;
    private Subscription mTeamSquadsSubscription;
    private Subscription mStoriesSubscription;
    private Subscription mVideosSubscription;
    private Subscription mWatchNowSubscription;
    private Subscription mBettingSubscription;

    /**
     * Base receiver that unpacks the extras of each known action and forwards them to an empty
     * protected hook. A screen overrides only the hooks for the actions its register method
     * subscribes it to; any other action falls to the default case and is ignored.
     */
    public static class MatchSportCoReceiver extends BroadcastReceiver {

        public static final String UPDATE_MATCH_SCOREBOARD = "com.galvimex.and.foxsports.UPDATE_MATCH_SCOREBOARD";
        public static final String UPDATE_MATCH_EVENTS = "com.galvimex.and.foxsports.UPDATE_MATCH_EVENTS";
        public static final String UPDATE_MATCH_VIDEOS = "com.galvimex.and.foxsports.UPDATE_MATCH_VIDEOS";
        public static final String UPDATE_MATCH_STORIES = "com.galvimex.and.foxsports.UPDATE_MATCH_STORIES";
        public static final String UPDATE_MATCH_LINEUP = "com.galvimex.and.foxsports.UPDATE_MATCH_LINEUP";
        public static final String UPDATE_MATCH_TEAM_STATS = "com.galvimex.and.foxsports.UPDATE_MATCH_TEAM_STATS";
        public static final String UPDATE_MATCH_TEAM_SQUADS = "com.galvimex.and.foxsports.UPDATE_MATCH_TEAM_SQUADS";
        public static final String INIT_MATCH_PREVIEW = "com.galvimex.and.foxsports.INIT_MATCH_PREVIEW";
        public static final String INIT_SEASON_TEAMS_STATS = "com.galvimex.and.foxsports.INIT_SEASON_TEAMS_STATS";
        public static final String INIT_SEASON_LINEUP = "com.galvimex.and.foxsports.INIT_SEASON_LINEUP";
        public static final String UPDATE_BREAKDOWNS = "com.galvimex.and.foxsports.UPDATE_BREAKDOWNS";
        public static final String UPDATE_BETTING = "com.galvimex.and.foxsports.UPDATE_BETTING";
        public static final String INIT_WATCH_NOW = "init_watch_now";
        public static final String UPDATE_SUMMARY_STATS = "com.galvimex.and.foxsports.UPDATE_SUMMARY_STATS";

        /**
         * Keys the service writes and onReceive reads; for each action the sender and the hook
         * must agree on the key, so renaming one means renaming its use on both sides.
         */
        public static final String EXTRA_SCOREBOARD = "extra_scoreboard";
        public static final String EXTRA_TIMELINE = "extra_timeline";
        public static final String EXTRA_VIDEOS = "extra_videos";
        public static final String EXTRA_STORIES = "extra_videos";
        public static final String EXTRA_LINEUP = "extra_lineup";
        public static final String EXTRA_MATCH_TEAM_STATS = "extra_match_team_stats";
        public static final String EXTRA_MATCH_PREVIEW = "extra_match_preview";
        public static final String EXTRA_SQUADS = "extra_squads";
        public static final String EXTRA_SEASON_TEAM_STATS = "extra_season_team_stats";
        public static final String EXTRA_SUMMARY_STATS = "extra_summary_stats";
        public static final String EXTRA_BREAKDOWNS = "extra_breakdowns";
        public static final String EXTRA_MATCH = "extra_match";
        public static final String EXTRA_BETTING = "extra_betting";
        public static final String EXTRA_MATCH_PROGRAM = "extra_match_live_url";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches purely on the action string; the register methods decide which of these
            // cases a given receiver can ever see.
            switch (intent.getAction()) {
                case UPDATE_MATCH_SCOREBOARD:
                    // Declared in the first case and only reassigned in the others, because all
                    // cases share the scope of the switch block; moving this case would mean
                    // moving the declaration with it.
                    Bundle extras = intent.getExtras();
                    updateScoreboard((MatchSportCoScoreboard) extras.getParcelable(EXTRA_SCOREBOARD));
                    break;

                case UPDATE_MATCH_EVENTS:
                    extras = intent.getExtras();
                    updateTimeline((MatchSportCoTimeline) extras.getParcelable(EXTRA_TIMELINE));
                    break;

                case UPDATE_MATCH_VIDEOS:
                    extras = intent.getExtras();
                    // The element type of the list comes from the hook's parameter; the
                    // unparcelled list is handed over without conversion.
                    updateVideos(extras.getParcelableArrayList(EXTRA_VIDEOS));
                    break;

                case UPDATE_MATCH_STORIES:
                    extras = intent.getExtras();
                    updateStories(extras.getParcelableArrayList(EXTRA_STORIES));
                    break;

                case UPDATE_MATCH_TEAM_STATS:
                    extras = intent.getExtras();
                    updateMatchTeamStats((MatchSportCoTeamStats) extras.getParcelable(EXTRA_MATCH_TEAM_STATS));
                    break;

                case UPDATE_MATCH_TEAM_SQUADS:
                    extras = intent.getExtras();
                    updateSquad((MatchSportCoSquads) extras.getParcelable(EXTRA_SQUADS));
                    break;

                case UPDATE_MATCH_LINEUP:
                    extras = intent.getExtras();
                    updateLineup((MatchSportCoLineUp) extras.getParcelable(EXTRA_LINEUP));
                    break;

                case INIT_MATCH_PREVIEW:
                    extras = intent.getExtras();
                    // This action needs both the preview and the match extra, and broadcastPreview
                    // always puts both; the pregame flag passed to the hook is read from the match
                    // rather than from the scoreboard.
                    initMatchPreview((MatchSportCoPreview) extras.getParcelable(EXTRA_MATCH_PREVIEW),
                            ((StatsSportCoMatch) extras.getParcelable(EXTRA_MATCH)).isPregame());
                    break;

                case INIT_SEASON_TEAMS_STATS:
                    extras = intent.getExtras();
                    initSeasonTeamsStats((MatchSportCoTeamStats) extras.getParcelable(EXTRA_SEASON_TEAM_STATS));
                    break;

                case INIT_SEASON_LINEUP:
                    extras = intent.getExtras();
                    initSeasonLineup((MatchSportCoLineUp) extras.getParcelable(EXTRA_LINEUP));
                    break;

                case UPDATE_BREAKDOWNS:
                    extras = intent.getExtras();
                    updateBreakdowns(extras.getParcelableArrayList(EXTRA_BREAKDOWNS));
                    break;

                case UPDATE_BETTING:
                    extras = intent.getExtras();
                    updateBetting((StatsBetting) extras.getParcelable(EXTRA_BETTING));
                    break;

                case INIT_WATCH_NOW:
                    extras = intent.getExtras();
                    initWatchNow((TVGuide) extras.getParcelable(EXTRA_MATCH_PROGRAM));
                    break;

                case UPDATE_SUMMARY_STATS:
                    extras = intent.getExtras();
                    updateSummaryStats(extras.getParcelableArrayList(EXTRA_SUMMARY_STATS));
                    break;

                default:
                    break;
            }
        }

        /**
         * All hooks are empty so a subclass overrides only what it needs; each one gets the value
         * as unparcelled, which is null when the service broadcast a cache field that was still
         * null.
         */
        protected void initWatchNow(TVGuide parcelable) {
        }

        protected void updateBetting(StatsBetting parcelable) {
        }

        protected void updateSummaryStats(ArrayList<MatchCenterSummaryStat> parcelableArrayList) {
        }

        protected void updateBreakdowns(ArrayList<MatchEvent> parcelableArrayList) {
        }

        protected void initSeasonLineup(MatchSportCoLineUp lineUp) {
        }

        protected void updateMatchTeamStats(MatchSportCoTeamStats teamStats) {
        }

        protected void initSeasonTeamsStats(MatchSportCoTeamStats teamStats) {
        }

        protected void initMatchPreview(MatchSportCoPreview preview, boolean isPregame) {
        }

        protected void updateSquad(MatchSportCoSquads squads) {
        }

        protected void updateLineup(MatchSportCoLineUp lineUp) {
        }

        protected void updateStories(ArrayList<Content> parcelableArrayList) {
        }

        protected void updateVideos(ArrayList<Content> parcelableArrayList) {
        }

        protected void updateTimeline(MatchSportCoTimeline timeline) {
        }

        protected void updateScoreboard(MatchSportCoScoreboard parcelable) {
        }
    }

    /**
     * Each register method listens on the LocalBroadcastManager of the application context, the
     * same instance the service sends on, so a receiver hears only the actions in its filter. This
     * one gets scoreboard updates and the watch-now program.
     */
    public static void registerMatchHeaderReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        filter.addAction(MatchSportCoReceiver.INIT_WATCH_NOW);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Timeline events and breakdowns only.
     */
    public static void registerWormTeamStatsReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
        filter.addAction(MatchSportCoReceiver.UPDATE_BREAKDOWNS);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Season team stats, the preview, live match stats, betting and the scoreboard, the set used
     * alongside match statistics.
     */
    public static void registerMatchLiveTeamStatsReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.INIT_SEASON_TEAMS_STATS);
        filter.addAction(MatchSportCoReceiver.INIT_MATCH_PREVIEW);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_TEAM_STATS);
        filter.addAction(MatchSportCoReceiver.UPDATE_BETTING);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Season lineup, squads, live lineup and scoreboard; registerMatchTimeLineReceiver repeats
     * these four and adds three more.
     */
    public static void registerMatchLiveLineupReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.INIT_SEASON_LINEUP);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_TEAM_SQUADS);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_LINEUP);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * The lineup set plus events, videos and stories, seven actions in all.
     */
    public static void registerMatchTimeLineReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.INIT_SEASON_LINEUP);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_TEAM_SQUADS);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_LINEUP);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_VIDEOS);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_STORIES);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Scoreboard and events, the two actions onFloatingMatchCenter rebroadcasts from cache.
     */
    public static void registerMatchFloatingReceiver(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Squads, breakdowns and summary stats; summary stats arrive only when a subclass returns a
     * non-null list from createSummaryStats.
     */
    public static void registerBreakdowns(Context appContext, MatchSportCoReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MatchSportCoReceiver.UPDATE_MATCH_TEAM_SQUADS);
        filter.addAction(MatchSportCoReceiver.UPDATE_BREAKDOWNS);
        filter.addAction(MatchSportCoReceiver.UPDATE_SUMMARY_STATS);
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * Removes the receiver from every action it was registered for; the same instance that was
     * registered must be passed.
     */
    public static void unregisterListener(Context appContext, MatchSportCoReceiver receiver) {
        LocalBroadcastManager.getInstance(appContext.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Starts the given service class with ACTION_TIMELINE; in this class onStartCommand posts
     * WHAT_REFRESH_TIMELINE. If the service was not running, onCreate runs first and leaves mMatch
     * null, which refreshMatchLiveChaining checks for.
     */
    public static void refreshTimeline(Context context, Class<? extends MatchCenterService> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(ACTION_TIMELINE);
        context.startService(intent);
    }

    /**
     * Same path for the lineup: ACTION_LINEUP becomes WHAT_REFRESH_LINEUP, which picks the live or
     * season lineup from the cached scoreboard.
     */
    public static void refreshLineup(Context context, Class<? extends MatchCenterService> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(ACTION_LINEUP);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service, so only a non-null
        // intent is inspected here.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_TIMELINE:
                    // Only posts the message; the request itself runs on the worker thread, and
                    // START_STICKY asks the system to recreate the service if it is killed.
                    mHandler.sendEmptyMessage(WHAT_REFRESH_TIMELINE);
                    return START_STICKY;

                case ACTION_LINEUP:
                    mHandler.sendEmptyMessage(WHAT_REFRESH_LINEUP);
                    return START_STICKY;
            }
        }
        // Any other action, and a null intent, go to MatchCenterService.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before getLooper, which waits for the thread's looper to
        // exist.
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler = new WorkerHandler(mHandlerThread.getLooper());
        // Starts with no match, so the first onStartUpdating skips clearing the caches and any
        // refresh that arrives earlier sees null.
        mMatch = null;
    }

    @Override
    public void onDestroy() {
        // Quitting first discards queued messages, so no batch starts new requests while the
        // subscriptions below are being released.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        // Releases all thirteen stored subscriptions; a field that was never assigned is null and
        // unSubscribe skips it.
        unSubscribe(mMatchLiveTeamStatsSubscription);
        unSubscribe(mMatchLiveChainingSubscription);
        unSubscribe(mMatchLiveLineUpSubscription);
        unSubscribe(mInitSubscription);
        unSubscribe(mMatchPreviewSubscription);
        unSubscribe(mTeamSquadsSubscription);
        unSubscribe(mSeasonTeamStatsSubscription);
        unSubscribe(mSeasonPlayersTeamStatsSubscription);
        unSubscribe(mStoriesSubscription);
        unSubscribe(mVideosSubscription);
        unSubscribe(mScoreboardSubscription);
        unSubscribe(mWatchNowSubscription);
        unSubscribe(mBettingSubscription);

        super.onDestroy();
    }

    @Override
    protected void onStartUpdating(StatsSportCoMatch match) {
        // Caches are cleared only when a different match arrives, compared with equals; restarting
        // the same match keeps them, so rebroadcasts still have data before the new fetches
        // finish.
        if (mMatch != null && !mMatch.equals(match)) {
            mMatchScoreboard = null;
            mMatchSportCoPreview = null;
            mMatchSportCoTeamStats = null;
            mSeasonSportCoTeamStats = null;
            mSeasonSportCoLineup = null;
            mMatchSportCoSquads = null;
            mMatchSportCoLineup = null;
            mMatchTimeline = null;
            mMatchTimelineVideos = null;
            mMatchContentVideos = null;
            mMatchStories = null;
            mBreakdowns = null;
        }
        mMatch = match;
        // Drops every pending message, including a scheduled auto-refresh, and the initial
        // scoreboard request still in flight, so a restart never leaves two refresh cycles
        // running side by side.
        unSubscribe(mInitSubscription);
        mHandler.removeCallbacksAndMessages(null);
        // Queues the initial batch; the auto-refresh loop begins only after its scoreboard request
        // delivers a value.
        mHandler.sendEmptyMessage(WHAT_INIT_MATCH_CENTER);
    }

    @Override
    protected void onStopUpdating() {
        // Cancels only the next scheduled auto-refresh; update messages already queued and
        // requests in flight still run and broadcast.
        mHandler.removeMessages(WHAT_AUTO_REFRESH);
    }

    @Override
    protected void onFloatingMatchCenter() {
        // Rebroadcasts the cached scoreboard and timeline without any request; either extra is
        // null if that data has not arrived yet.
        Intent scoreboard = new Intent(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
        scoreboard.putExtra(MatchSportCoReceiver.EXTRA_SCOREBOARD, mMatchScoreboard);
        LocalBroadcastManager.getInstance(this).sendBroadcast(scoreboard);

        Intent timeline = new Intent(MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
        timeline.putExtra(MatchSportCoReceiver.EXTRA_TIMELINE, mMatchTimeline);
        LocalBroadcastManager.getInstance(this).sendBroadcast(timeline);
    }

    /**
     * Called only from the live batch, which follows the initial batch for a set match, so mMatch
     * is read without a null check. The result is cached and broadcast as UPDATE_MATCH_TEAM_STATS.
     */
    private void refreshMatchLiveTeamStats() {
        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        mMatchLiveTeamStatsSubscription =
                ApiManager.getStatsService(this)
                        .getMatchStats(sport, matchId)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(StatsRxParser.PARSE_FOOTBALL_MATCH_STAT)
                        .subscribe(new Subscriber<MatchSportCoTeamStats>() {

                            @Override
                            public void onCompleted() {
                                // Releases the stored subscription once the request ends, whether
                                // it completed or failed.
                                unSubscribe(mMatchLiveTeamStatsSubscription);
                            }

                            @Override
                            public void onError(Throwable e) {
                                unSubscribe(mMatchLiveTeamStatsSubscription);
                                Log.e(TAG, "refreshMatchLiveTeamStats : " + e.getMessage());
                            }

                            @Override
                            public void onNext(MatchSportCoTeamStats matchSportCoTeamStats) {
                                mMatchSportCoTeamStats = matchSportCoTeamStats;
                                Intent intent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_TEAM_STATS);
                                intent.putExtra(MatchSportCoReceiver.EXTRA_MATCH_TEAM_STATS, mMatchSportCoTeamStats);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                            }
                        });
    }

    /**
     * Also reached through WHAT_REFRESH_TIMELINE from onStartCommand, which can arrive before any
     * match is set, hence this guard.
     */
    private void refreshMatchLiveChaining() {
        if (mMatch == null) {
            return;
        }

        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        // zipWith pairs one chaining result with one worm result and emits only when both have
        // arrived; an error from either request fails the whole refresh and nothing is broadcast.
        mMatchLiveChainingSubscription =
                ApiManager.getStatsService(this)
                        .getChainingMatchLive(sport, matchId)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(StatsRxParser.PARSE_CHAINING_MATCH_LIVE)
                        .zipWith(buildTimelineWorm(sport, matchId), new Func2<MatchSportCoLiveData, MatchSportCoWorm, MatchSportCoLiveData>() {
                            @Override
                            public MatchSportCoLiveData call(MatchSportCoLiveData matchSportCoLiveData,
                                                                            MatchSportCoWorm matchSportCoWorm) {
                                // The worm figures are written into the timeline's events in
                                // place, and the same live data object travels on.
                                mergeTimelineWorm(matchSportCoLiveData, matchSportCoWorm);
                                return matchSportCoLiveData;
                            }
                        })
                        .map(new Func1<MatchSportCoLiveData, MatchSportCoLiveData>() {
                            @Override
                            public MatchSportCoLiveData call(MatchSportCoLiveData matchSportCoLiveData) {
                                // When the competition marks stat videos as premium, every event
                                // video is flagged; otherwise the flags stay as parsed.
                                Competition competition = mMatch.getRound().getSport().getCompetitionBySeriesId(
                                        mMatch.getRound().getSeries().getId());
                                if (competition.isStatVideoPremium()) {
                                    ArrayList<ContentVideo> videos = matchSportCoLiveData.getEventsVideos();
                                    for (int i = 0; i < videos.size(); i++) {
                                        videos.get(i).setIsPremium(true);
                                    }
                                }

                                return matchSportCoLiveData;
                            }
                        })
                        .subscribe(new Subscriber<MatchSportCoLiveData>() {

                            @Override
                            public void onCompleted() {
                                unSubscribe(mMatchLiveChainingSubscription);
                            }

                            @Override
                            public void onError(Throwable e) {
                                unSubscribe(mMatchLiveChainingSubscription);
                                Log.e(TAG, "refreshMatchLiveChaining : " + e.getMessage());
                            }

                            @Override
                            public void onNext(MatchSportCoLiveData matchLiveData) {
                                // One result fans out into up to five broadcasts in a fixed order:
                                // videos, scoreboard, timeline, breakdowns, then summary stats.
                                mMatchTimelineVideos = matchLiveData.getEventsVideos();
                                // Merging here combines the new timeline videos with the content
                                // videos last stored by refreshMatchVideos, so the list sent
                                // always holds both sources.
                                ArrayList<ContentVideo> videos = mergeVideos();
                                markVideosAsEPL(videos);

                                Intent videosIntent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_VIDEOS);
                                videosIntent.putParcelableArrayListExtra(MatchSportCoReceiver.EXTRA_VIDEOS, videos);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(videosIntent);

                                mMatchScoreboard = matchLiveData.getScoreboard();
                                Intent scoreboardIntent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_SCOREBOARD);
                                scoreboardIntent.putExtra(MatchSportCoReceiver.EXTRA_SCOREBOARD, mMatchScoreboard);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(scoreboardIntent);

                                MatchSportCoTimeline timeline = matchLiveData.getTimeline();
                                // A response without a timeline keeps the previous one, so
                                // UPDATE_MATCH_EVENTS still carries the last known timeline rather
                                // than null.
                                if (timeline != null) {
                                    mMatchTimeline = timeline;
                                }
                                Intent timelineIntent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_EVENTS);
                                timelineIntent.putExtra(MatchSportCoReceiver.EXTRA_TIMELINE, mMatchTimeline);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(timelineIntent);

                                // Unlike the timeline, breakdowns are replaced unconditionally,
                                // even by null.
                                mBreakdowns = matchLiveData.getBreakdowns();
                                Intent breakdownsIntent = new Intent(MatchSportCoReceiver.UPDATE_BREAKDOWNS);
                                breakdownsIntent.putParcelableArrayListExtra(MatchSportCoReceiver.EXTRA_BREAKDOWNS, mBreakdowns);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(breakdownsIntent);

                                // The base createSummaryStats returns null, so this broadcast is
                                // sent only when a subclass builds summary stats from the
                                // breakdowns.
                                ArrayList<MatchCenterSummaryStat> summaryStats = createSummaryStats(mMatch, mBreakdowns);
                                if (summaryStats != null) {
                                    Intent summaryIntent = new Intent(MatchSportCoReceiver.UPDATE_SUMMARY_STATS);
                                    summaryIntent.putParcelableArrayListExtra(MatchSportCoReceiver.EXTRA_SUMMARY_STATS, summaryStats);
                                    LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(summaryIntent);
                                }
                            }
                        });
    }

    /**
     * Second source for the zip in refreshMatchLiveChaining, built with the same sport and match
     * id.
     */
    private Observable<MatchSportCoWorm> buildTimelineWorm(String sport, String matchId) {
        return ApiManager.getStatsService(this)
                .getTimelineWorm(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TIMELINE_WORM);
    }

    /**
     * Writes each event's Team A occupation from the worm's per-period values onto the timeline
     * fetched in the same refresh.
     */
    private void mergeTimelineWorm(MatchSportCoLiveData matchSportCoLiveData, MatchSportCoWorm matchSportCoWorm) {
        // With no worm or no periods the events keep whatever occupation they were parsed with.
        if (matchSportCoWorm != null && matchSportCoWorm.getPeriodsNumber() > 0) {
            MatchSportCoTimeline timeline = matchSportCoLiveData.getTimeline();

            for (int i = 0; i < timeline.getEventsSize(); i++) {
                MatchEvent event = timeline.getEvent(i);
                int period = event.getPeriod();

                // Event periods count from 1 and worm periods are read from 0, so period 2 reads
                // getStatsOfPeriod(1); events in a period beyond the worm's count are left
                // untouched.
                if (period <= matchSportCoWorm.getPeriodsNumber()) {
                    // Team A occupation at the event's minute, an even split when the worm has no value
                    SparseArray<Float> periodStats = matchSportCoWorm.getStatsOfPeriod(period - 1);
                    // The key is getTime() / 60 with integer division, plus one: a time of 754
                    // gives 12, so key 13 is read.
                    float occupationTeamA = periodStats.get(event.getTime() / 60 + 1, 50.0f);
                    // The worm's first team may not be the match's Team A; in that case the value
                    // is mirrored, so 62.0 becomes 100 - 62 = 38.0.
                    if (matchSportCoWorm.getTeam1Id() == mMatch.getTeamA().getId()) {
                        event.setTeamAOccupation(occupationTeamA);
                    } else {
                        event.setTeamAOccupation(100.0f - occupationTeamA);
                    }
                }
            }
        }
    }

    /**
     * Reached from the live batch and from WHAT_REFRESH_LINEUP when the scoreboard is live. A null
     * result keeps the previous lineup, and the broadcast is sent either way.
     */
    private void refreshMatchLiveLineup() {
        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        mMatchLiveLineUpSubscription =
                ApiManager.getStatsService(this)
                        .getLineUp(sport, matchId)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(StatsRxParser.PARSE_LINE_UP)
                        .subscribe(new Subscriber<MatchSportCoLineUp>() {

                            @Override
                            public void onCompleted() {
                                unSubscribe(mMatchLiveLineUpSubscription);
                            }

                            @Override
                            public void onError(Throwable e) {
                                unSubscribe(mMatchLiveLineUpSubscription);
                                Log.e(TAG, "refreshMatchLiveLineup : " + e.getMessage());
                            }

                            @Override
                            public void onNext(MatchSportCoLineUp matchSportCoLineUp) {
                                if (matchSportCoLineUp != null) {
                                    mMatchSportCoLineup = matchSportCoLineUp;
                                }
                                Intent intent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_LINEUP);
                                intent.putExtra(MatchSportCoReceiver.EXTRA_LINEUP, mMatchSportCoLineup);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                            }
                        });
    }

    /**
     * First scoreboard fetch for a match; its subscription is the one onStartUpdating cancels. If
     * it fails, no WHAT_AUTO_REFRESH is posted, so no further refresh runs until onStartUpdating
     * is called again.
     */
    private void initScoreboard() {
        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();

        mInitSubscription = ApiManager.getStatsService(this)
                .getScoreboard(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SCOREBOARD)
                .subscribe(new Subscriber<MatchSportCoScoreboard>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mInitSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mInitSubscription);
                        Log.e(TAG, "initScoreboard : " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoScoreboard matchSportCoScoreboard) {
                        mMatchScoreboard = matchSportCoScoreboard;
                        // The scoreboard is stored before the message is posted because
                        // WHAT_AUTO_REFRESH reads it to choose a batch; posting to mHandler moves
                        // the loop back onto the worker thread.
                        mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
                    }
                });
    }

    /**
     * Used by the pre-game batch; it only updates the cache without broadcasting, and the next
     * auto-refresh reads the new value to decide whether the match has gone live.
     */
    private void updateScoreboard() {
        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();

        mScoreboardSubscription = ApiManager.getStatsService(this)
                .getScoreboard(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SCOREBOARD)
                .subscribe(new Subscriber<MatchSportCoScoreboard>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mScoreboardSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mScoreboardSubscription);
                        Log.e(TAG, "updateScoreboard : " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoScoreboard matchSportCoScoreboard) {
                        mMatchScoreboard = matchSportCoScoreboard;
                    }
                });
    }

    /**
     * Without a competition for the match's series, no preview request is possible: the user sees
     * a short error toast and the service stops itself.
     */
    private void initMatchPreview() {
        StatsSportCoMatch match = mMatch;
        Sport sport = match.getRound().getSport();
        String sportCode = sport.getCode();
        int seriesId = match.getRound().getSeries().getId();
        Competition competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition == null) {
            Toast.makeText(this, R.string.error_match_data_currently_unavailable, Toast.LENGTH_SHORT).show();
            stopSelf();
            return;
        }
        int teamAId = match.getTeamA().getId();
        int teamBId = match.getTeamB().getId();
        // The season comes from the competition, not from the match; the request then covers both
        // teams at once.
        int seasonId = competition.getSeasonId();
        mMatchPreviewSubscription = ApiManager.getStatsService(this)
                .getMatchPreview(sportCode, seriesId, seasonId, teamAId, teamBId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_FOOTBALL_MATCH_PREVIEW)
                .subscribe(new Subscriber<MatchSportCoPreview>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mMatchPreviewSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mMatchPreviewSubscription);
                        Log.e(TAG, " initMatchPreview " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoPreview matchSportCoPreview) {
                        // The preview is cached first so broadcastPreview, which reads the field,
                        // sends the new value.
                        mMatchSportCoPreview = matchSportCoPreview;
                        broadcastPreview();
                    }
                });
    }

    /**
     * The match goes with the preview because the receiver reads isPregame from it before calling
     * initMatchPreview.
     */
    private void broadcastPreview() {
        Intent intent = new Intent(MatchSportCoReceiver.INIT_MATCH_PREVIEW);
        intent.putExtra(MatchSportCoReceiver.EXTRA_MATCH_PREVIEW, mMatchSportCoPreview);
        intent.putExtra(MatchSportCoReceiver.EXTRA_MATCH, mMatch);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Fetched once per match in the initial batch; the result is cached and broadcast as
     * UPDATE_MATCH_TEAM_SQUADS.
     */
    private void initTeamSquads() {
        String sport = mMatch.getRound().getSport().getCode();
        String matchId = mMatch.getMatchId();
        mTeamSquadsSubscription = ApiManager.getStatsService(this)
                .getSquads(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SQUADS)
                .subscribe(new Subscriber<MatchSportCoSquads>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mTeamSquadsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mTeamSquadsSubscription);
                        Log.e(TAG, "initTeamSquads : " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoSquads matchSportCoSquads) {
                        mMatchSportCoSquads = matchSportCoSquads;
                        broadCastSquads();
                    }
                });
    }

    /**
     * Sends whatever squads are cached, null included.
     */
    private void broadCastSquads() {
        Intent squadIntent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_TEAM_SQUADS);
        squadIntent.putExtra(MatchSportCoReceiver.EXTRA_SQUADS, mMatchSportCoSquads);
        LocalBroadcastManager.getInstance(this).sendBroadcast(squadIntent);
    }

    /**
     * A missing competition throws here; on the worker thread this leaves handleMessage, so the
     * remaining calls of the pre-game batch after this one do not run for that message.
     */
    private void initSeasonTeamStats() {
        StatsSportCoMatch match = mMatch;
        Sport sport = match.getRound().getSport();
        String sportCode = sport.getCode();
        int seriesId = match.getRound().getSeries().getId();
        Competition competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition == null) {
            throw new IllegalStateException("Competition not found from series id "
                    + seriesId + "(match: " + mMatch.getMatchId() + ")");
        }
        int teamAId = match.getTeamA().getId();
        int teamBId = match.getTeamB().getId();
        int seasonId = competition.getSeasonId();
        // Team A's stats are requested here and Team B's through buildSeasonTeamStats, both with
        // limit 40; the zip emits once, when both have arrived.
        mSeasonTeamStatsSubscription = ApiManager.getStatsService(this)
                .getSeasonTeamStats(40, sportCode, seriesId, seasonId, teamAId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SEASON_TEAM_STATS)
                .zipWith(buildSeasonTeamStats(40, sportCode, seriesId, seasonId, teamBId), new Func2<Bundle, Bundle, MatchSportCoTeamStats>() {
                    @Override
                    public MatchSportCoTeamStats call(Bundle bundleA, Bundle bundleB) {
                        // A fresh object holds both teams' season figures, Team A's bundle first
                        // and Team B's second, matching the order of the two requests.
                        MatchSportCoTeamStats mergedStats = new MatchSportCoTeamStats();
                        mergedStats.setTeamAStats(bundleA);
                        mergedStats.setTeamBStats(bundleB);
                        return mergedStats;
                    }
                })
                .subscribe(new Subscriber<MatchSportCoTeamStats>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mSeasonTeamStatsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mSeasonTeamStatsSubscription);
                        Log.e(TAG, "initSeasonTeamStats : " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoTeamStats seasonMatchSportCoTeamStats) {
                        mSeasonSportCoTeamStats = seasonMatchSportCoTeamStats;
                        Intent intent = new Intent(MatchSportCoReceiver.INIT_SEASON_TEAMS_STATS);
                        intent.putExtra(MatchSportCoReceiver.EXTRA_SEASON_TEAM_STATS, mSeasonSportCoTeamStats);
                        LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                    }
                });
    }

    /**
     * Same pipeline as the Team A request in initSeasonTeamStats, parameterised by the team id so
     * it can serve as the zip partner.
     */
    private Observable<Bundle> buildSeasonTeamStats(int limit, String sport, int seriesId, int seasonId, int team2Id) {
        return ApiManager.getStatsService(this)
                .getSeasonTeamStats(limit, sport, seriesId, seasonId, team2Id)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SEASON_TEAM_STATS);
    }

    /**
     * Also reached through WHAT_REFRESH_LINEUP from onStartCommand before a match is set, so a
     * missing match, round or sport just returns.
     */
    private void initSeasonLineup() {
        StatsSportCoMatch match = mMatch;
        if (match == null || match.getRound() == null || match.getRound().getSport() == null) {
            return;
        }
        Sport sport = match.getRound().getSport();
        String sportCode = sport.getCode();
        int seriesId = match.getRound().getSeries().getId();
        Competition competition = sport.getCompetitionBySeriesId(seriesId);
        // Unlike the guard above, a missing competition throws, ending the current handler message
        // at this point.
        if (competition == null) {
            throw new IllegalStateException("Competition not found from series id "
                    + seriesId + "(match: " + mMatch.getMatchId() + ")");
        }
        int teamAId = match.getTeamA().getId();
        int teamBId = match.getTeamB().getId();
        int seasonId = competition.getSeasonId();
        // Same pairing as initSeasonTeamStats: Team A's season lineup here, Team B's through
        // buildSeasonPlayersTeamStats, both with limit 40, zipped into one lineup.
        mSeasonPlayersTeamStatsSubscription = ApiManager.getStatsService(this)
                .getSeasonLineup(40, sportCode, seriesId, seasonId, teamAId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SEASON_LINEUP)
                .zipWith(buildSeasonPlayersTeamStats(40, sportCode, seriesId, seasonId, teamBId), new Func2<ArrayList<MatchSportCoPlayerStats>, ArrayList<MatchSportCoPlayerStats>, MatchSportCoLineUp>() {
                    @Override
                    public MatchSportCoLineUp call(ArrayList<MatchSportCoPlayerStats> playerStatsA, ArrayList<MatchSportCoPlayerStats> playerStatsB) {
                        // Team A's list becomes the Team A side and Team B's the Team B side, in
                        // the order of the two requests.
                        MatchSportCoLineUp lineup = new MatchSportCoLineUp();
                        lineup.setTeamAPlayersStats(playerStatsA);
                        lineup.setTeamBPlayersStats(playerStatsB);
                        return lineup;
                    }
                })
                .subscribe(new Subscriber<MatchSportCoLineUp>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mSeasonPlayersTeamStatsSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mSeasonPlayersTeamStatsSubscription);
                        Log.e(TAG, "initSeasonLineup : " + e.getMessage());
                    }

                    @Override
                    public void onNext(MatchSportCoLineUp matchSportCoLineUp) {
                        mSeasonSportCoLineup = matchSportCoLineUp;
                        Intent intent = new Intent(MatchSportCoReceiver.INIT_SEASON_LINEUP);
                        intent.putExtra(MatchSportCoReceiver.EXTRA_LINEUP, mSeasonSportCoLineup);
                        LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                    }
                });
    }

    /**
     * Team B half of the zip in initSeasonLineup, using the same parser as the Team A request.
     */
    private Observable<ArrayList<MatchSportCoPlayerStats>> buildSeasonPlayersTeamStats(int limit, String sport,
                                                                                       int seriesId, int seasonId,
                                                                                       int team2Id) {
        return ApiManager.getStatsService(this)
                .getSeasonLineup(limit, sport, seriesId, seasonId, team2Id)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_SEASON_LINEUP);
    }

    /**
     * The search term is "*" followed by the match id, built into a query parameter by
     * ContentServiceHelper; the result replaces the cached stories and is broadcast.
     */
    private void refreshStories() {
        String keywordQuery = ContentServiceHelper.buildKeywordQueryParam("*" + mMatch.getMatchId());
        mStoriesSubscription = ApiManager.getContentService(this)
                .getMatchStories(keywordQuery)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_TEXT_CONTENTS)
                .subscribe(new Subscriber<ArrayList<ContentArticle>>() {

                    @Override
                    public void onCompleted() {
                        unSubscribe(mStoriesSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unSubscribe(mStoriesSubscription);
                        Log.e(TAG, "refreshStories : " + e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<ContentArticle> contentStories) {
                        mMatchStories = contentStories;
                        Intent intent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_STORIES);
                        intent.putExtra(MatchSportCoReceiver.EXTRA_STORIES, mMatchStories);
                        LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                    }
                });
    }

    /**
     * Skipped once the match or the cached scoreboard reports finished, or while no scoreboard is
     * cached, and also when the sport has no betting provider.
     */
    private void refreshBetting() {
        if (mMatch.isFinished() || mMatchScoreboard == null || mMatchScoreboard.isFinished()) {
            return;
        }
        Sport sport = mMatch.getRound().getSport();
        String bettingProvider = sport.getBettingProvider();
        String sportCode = sport.getCode();
        int fixtureId = mMatch.getFixtureId();
        if (!TextUtils.isEmpty(bettingProvider)) {
            mBettingSubscription = ApiManager.getStatsService(this)
                    .getBetting(bettingProvider, sportCode, fixtureId)
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_MATCH_BETTING)
                    .subscribe(new Subscriber<StatsBetting>() {
                        @Override
                        public void onCompleted() {
                            unSubscribe(mBettingSubscription);
                        }

                        // Failures are dropped without logging; mBetting keeps its last value and
                        // nothing is broadcast.
                        @Override
                        public void onError(Throwable e) {
                            unSubscribe(mBettingSubscription);
                        }

                        @Override
                        public void onNext(StatsBetting betting) {
                            mBetting = betting;
                            Intent intent = new Intent(MatchSportCoReceiver.UPDATE_BETTING);
                            intent.putExtra(MatchSportCoReceiver.EXTRA_BETTING, betting);
                            LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                        }
                    });
        }
    }

    /**
     * Safe on null and on subscriptions already ended, so every path can call it without checking
     * the field first.
     */
    private void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * isPregame only decides whether an empty merged list is broadcast. A missing competition is
     * reported to Crashlytics as a non-fatal exception and the method returns, unlike the methods
     * that throw.
     */
    private void refreshMatchVideos(final boolean isPregame) {
        Competition competition;
        int seriesId = mMatch.getRound().getSeries().getId();
        Sport sport = mMatch.getRound().getSport();
        competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition == null) {
            Crashlytics.logException(new IllegalStateException("Competition not found from series id "
                    + seriesId + "(match: " + mMatch.getMatchId() + ")"));
            return;
        }

        // Pre-game and post-game marble ids joined with a comma, so "a" and "b" become "a,b".
        String marbles = competition.getPreGameMarblesIds() + ","
                + competition.getPostGameMarblesIds();

        mVideosSubscription = ApiManager.getVideosService(this)
                .getMatchVideos(marbles, 0, 10, mMatch.getMatchId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                .subscribe(new Action1<ArrayList<ContentVideo>>() {

                    @Override
                    public void call(ArrayList<ContentVideo> contentVideos) {
                        // A null result keeps the previous content videos, and the merge below
                        // still runs with them.
                        if (contentVideos != null) {
                            mMatchContentVideos = contentVideos;
                        }
                        ArrayList<ContentVideo> videos = mergeVideos();
                        markVideosAsEPL(videos);

                        // In pre-game an empty list is still broadcast; otherwise an empty result
                        // sends nothing and the receivers' last list stays in place.
                        if (isPregame || videos.size() > 0) {
                            Intent intent = new Intent(MatchSportCoReceiver.UPDATE_MATCH_VIDEOS);
                            intent.putParcelableArrayListExtra(MatchSportCoReceiver.EXTRA_VIDEOS, videos);
                            LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(intent);
                        }
                    }
                }, new Action1<Throwable>() {

                    // Only the error path releases the subscription here; the success path is a
                    // single Action1 with no completion handler.
                    @Override
                    public void call(Throwable e) {
                        unSubscribe(mVideosSubscription);
                        Log.e(TAG, "refreshMatchVideos : " + e.getMessage());
                    }
                });
    }

    // Post-game videos first, then timeline videos, then pre-game videos
    private ArrayList<ContentVideo> mergeVideos() {
        // Content videos are split by category into post-game and pre-game; e.g. content [pre1,
        // post1, other] with timeline [t1] yields [post1, t1, pre1], and a video matching neither
        // category is dropped.
        ArrayList<ContentVideo> mergedVideos = new ArrayList<>();
        ArrayList<ContentVideo> preVideos = new ArrayList<>();
        ArrayList<ContentVideo> postVideos = new ArrayList<>();
        final int seriesId = mMatch.getRound().getSeries().getId();
        final Competition competition = mMatch.getRound().getSport().getCompetitionBySeriesId(seriesId);
        if (mMatchContentVideos != null) {
            for (int i = 0; i < mMatchContentVideos.size(); i++) {
                ContentVideo video = mMatchContentVideos.get(i);
                // Every content video is flagged for the match center, including those matching
                // neither category and therefore left out.
                video.setIsMatchCenter(true);
                // The post-game check comes first, so a category listed as both post-game and
                // pre-game lands in the post-game group.
                if (competition.hasPostGameMarbleId(video.getCategory().getCategoryId())) {
                    postVideos.add(video);
                } else if (competition.hasPreGameMarbleId(video.getCategory().getCategoryId())) {
                    preVideos.add(video);
                }
            }
        }

        mergedVideos.addAll(postVideos);

        if (mMatchTimelineVideos != null) {
            mergedVideos.addAll(mMatchTimelineVideos);
        }

        mergedVideos.addAll(preVideos);

        return mergedVideos;
    }

    /**
     * Three outcomes: a live stream with its TV guide entry while the competition offers live
     * viewing and the match is not finished, a full replay once finished, or nothing. A missing
     * competition throws.
     */
    private void refreshWatchNow() {
        int seriesId = mMatch.getRound().getSeries().getId();
        Sport sport = mMatch.getRound().getSport();
        final Competition competition = sport.getCompetitionBySeriesId(seriesId);
        if (competition == null) {
            throw new IllegalStateException("Competition not found from series id "
                    + seriesId + "(match: " + mMatch.getMatchId() + ")");
        }

        if (competition.hasLiveInMatchCenter() && !mMatch.isFinished()) {
            // The live video and the TV guide programme are zipped, so the broadcast waits for
            // both requests and any error from either drops it.
            mWatchNowSubscription = ApiManager.getVideosService(this).getLive(0, 8, true, mMatch.getFixtureId())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(ContentRxParser.PARSE_MATCH_LIVE)
                    .zipWith(buildMatchChannel(), new Func2<ContentVideo, ArrayList<TVGuide>, TVGuide>() {

                        @Override
                        public TVGuide call(ContentVideo liveVideo, ArrayList<TVGuide> tvGuides) {
                            // Only the first guide entry is used and gets the live video when
                            // there is one; with no guide entries the result is null, which onNext
                            // skips, even if a live video exists.
                            if (tvGuides != null && tvGuides.size() > 0) {
                                TVGuide guide = tvGuides.get(0);
                                if (liveVideo != null) {
                                    markVideosAsEPL(liveVideo);
                                    guide.setLiveVideo(liveVideo);
                                }
                                return guide;
                            } else {
                                return null;
                            }
                        }
                    })
                    .subscribe(new Subscriber<TVGuide>() {

                        @Override
                        public void onCompleted() {
                            unSubscribe(mWatchNowSubscription);
                        }

                        @Override
                        public void onError(Throwable e) {
                            unSubscribe(mWatchNowSubscription);
                        }

                        @Override
                        public void onNext(TVGuide tvGuide) {
                            if (tvGuide != null) {
                                Intent program = new Intent(MatchSportCoReceiver.INIT_WATCH_NOW);
                                program.putExtra(MatchSportCoReceiver.EXTRA_MATCH_PROGRAM, tvGuide);
                                LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(program);
                            }
                        }
                    });
        } else if (mMatch.isFinished()) {
            // Replays are requested only when the competition lists full-match replay marble ids;
            // an empty value sends no request.
            String marbles = competition.getFullMatchReplayMarbleIds();
            String site = competition.getSite();
            if (!TextUtils.isEmpty(marbles)) {
                mWatchNowSubscription = getReplayRequest(marbles, site)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                        .map(new Func1<ArrayList<ContentVideo>, TVGuide>() {

                            @Override
                            public TVGuide call(ArrayList<ContentVideo> replayVideos) {
                                // The first replay video is wrapped in a new TVGuide so receivers
                                // get the same type as in the live branch; an empty result becomes
                                // null and is not broadcast.
                                if (replayVideos != null && replayVideos.size() > 0) {
                                    markVideosAsEPL(replayVideos);
                                    TVGuide guide = new TVGuide();
                                    guide.setLiveVideo(replayVideos.get(0));
                                    return guide;
                                }
                                return null;
                            }
                        }).subscribe(new Subscriber<TVGuide>() {

                            @Override
                            public void onCompleted() {
                                unSubscribe(mWatchNowSubscription);
                            }

                            @Override
                            public void onError(Throwable e) {
                                unSubscribe(mWatchNowSubscription);
                            }

                            @Override
                            public void onNext(TVGuide tvGuide) {
                                if (tvGuide != null) {
                                    Intent program = new Intent(MatchSportCoReceiver.INIT_WATCH_NOW);
                                    program.putExtra(MatchSportCoReceiver.EXTRA_MATCH_PROGRAM, tvGuide);
                                    LocalBroadcastManager.getInstance(MatchCenterSportCoService.this).sendBroadcast(program);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Uses the overload with the site argument only when the competition has a site value.
     */
    private Observable<Response> getReplayRequest(String marbles, String site) {
        if (!TextUtils.isEmpty(site)) {
            return ApiManager.getVideosService(this).getReplay(0, 8, mMatch.getMatchId(),
                    marbles, site);
        }
        return ApiManager.getVideosService(this).getReplay(0, 8, mMatch.getMatchId(),
                marbles);
    }

    /**
     * The programme for this fixture in the sport's TV guide genre, parsed as a list for the zip
     * in refreshWatchNow.
     */
    private Observable<ArrayList<TVGuide>> buildMatchChannel() {
        return ApiManager.getTVGuideService(this)
                .getProgramme(mMatch.getFixtureId(), mMatch.getRound().getSport().getTVGuideGenre())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(TVGuideRxParser.PARSE_TV_GUIDE_AS_LIST);
    }

    /**
     * Hook for subclasses: the base returns null, which makes refreshMatchLiveChaining skip the
     * UPDATE_SUMMARY_STATS broadcast.
     */
    protected ArrayList<MatchCenterSummaryStat> createSummaryStats(StatsSportCoMatch match, ArrayList<MatchEvent> events) {
        return null;
    }

    /**
     * Flags videos only when the series code equals "EPL" ignoring case; for any other series the
     * list is left untouched.
     */
    private void markVideosAsEPL(ArrayList<ContentVideo> videos) {
        if (mMatch.getRound().getSeries().getCode().equalsIgnoreCase("EPL")) {
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setIsEplContent(true);
            }
        }
    }

    /**
     * Single-video form of the same check, used for the live video in refreshWatchNow.
     */
    private void markVideosAsEPL(ContentVideo video) {
        if (mMatch.getRound().getSeries().getCode().equalsIgnoreCase("EPL")) {
            video.setIsEplContent(true);
        }
    }

    /**
     * Runs on mHandlerThread's looper, so messages are handled one at a time in queue order, and
     * each case only starts requests and returns.
     */
    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Initial batch; squads and the preview are fetched only here, once per
                // onStartUpdating.
                case WHAT_INIT_MATCH_CENTER:
                    initScoreboard();
                    initTeamSquads();
                    initMatchPreview();
                    break;

                // Also runs for finished matches and when no scoreboard is cached, because
                // WHAT_AUTO_REFRESH picks the live batch only when the scoreboard reports isLive.
                case WHAT_UPDATE_MATCH_PREGAME:
                    initSeasonTeamStats();
                    initSeasonLineup();
                    refreshStories();
                    refreshMatchVideos(true);
                    updateScoreboard();
                    refreshWatchNow();
                    refreshBetting();
                    break;

                // Live batch: chaining data, team stats and lineup, plus the content, watch-now
                // and betting requests shared with the pre-game batch.
                case WHAT_UPDATE_MATCH_LIVE:
                    refreshMatchLiveChaining();
                    refreshMatchLiveTeamStats();
                    refreshMatchLiveLineup();
                    refreshStories();
                    refreshMatchVideos(false);
                    refreshWatchNow();
                    refreshBetting();
                    break;

                case WHAT_AUTO_REFRESH:
                    if (mMatchScoreboard != null && mMatchScoreboard.isLive()) {
                        // Removing before sending keeps at most one update of each kind queued
                        // even if refreshes pile up.
                        mHandler.removeMessages(WHAT_UPDATE_MATCH_LIVE);
                        mHandler.sendEmptyMessage(WHAT_UPDATE_MATCH_LIVE);
                    } else {
                        mHandler.removeMessages(WHAT_UPDATE_MATCH_PREGAME);
                        mHandler.sendEmptyMessage(WHAT_UPDATE_MATCH_PREGAME);
                    }

                    // Reschedules while the match is neither finished nor pre-game, or while it is
                    // pre-game and isOneHourBeforeStart holds; e.g. pre-game with that flag false,
                    // or finished, gets one pre-game batch and no further pass.
                    if (mMatchScoreboard != null
                            && (!mMatchScoreboard.isFinished() && !mMatchScoreboard.isPregame()
                            || (mMatchScoreboard.isPregame() && mMatchScoreboard.isOneHourBeforeStart()))) {
                        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, AUTO_REFRESH_DELAY_MILLIS);
                    }
                    break;

                // Only the chaining data is refreshed, whatever the match state.
                case WHAT_REFRESH_TIMELINE:
                    refreshMatchLiveChaining();
                    break;

                case WHAT_REFRESH_LINEUP:
                    // The cached scoreboard decides the source: the live lineup while the match is
                    // live, otherwise the season lineup of both teams.
                    if (mMatchScoreboard != null && mMatchScoreboard.isLive()) {
                        refreshMatchLiveLineup();
                    } else {
                        initSeasonLineup();
                    }
                    break;
            }
        }
    }
}
