/*
 * Fetches the remote app configuration, stores its parts, fills in section labels, colors and
 * icons, reconciles the user's section preferences, loads season data, and makes sure a
 * push-notification user exists, reporting progress through in-process local broadcasts. The
 * static initConfig, synchronizeWithLocal and synchronizeWithDefault methods start the service
 * with an action. onStartCommand turns that action into a Message for a handler on a private
 * HandlerThread, and every request below delivers its results to that same thread. After the
 * config arrives, three branches run side by side: season data, user preferences and push
 * subscription. Each sets its own flag, and stop() broadcasts sync-ended and stops the service
 * only once all three are set. Listener subclasses override empty hooks to react to the
 * broadcasts.
 */
package com.galvimex.and.foxsports.internal;

import android.app.Service;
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
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import com.appboy.Appboy;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.appinfos.AppConfig;
import com.galvimex.and.foxsports.internal.appinfos.AppInfosManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferenceConfig;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfig;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfigManager;
import com.galvimex.and.foxsports.internal.season.Season;
import com.galvimex.and.foxsports.internal.season.SeasonManager;
import com.galvimex.and.foxsports.internal.season.SeasonPref;
import com.galvimex.and.foxsports.internal.season.SeasonSportPref;
import com.galvimex.and.foxsports.internal.splash.SplashConfig;
import com.galvimex.and.foxsports.internal.splash.SplashManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.url.UrlConfig;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowConfig;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.io.rx.InitRxParser;
import com.galvimex.and.foxsports.io.rx.PreferenceRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.InitService;
import com.galvimex.and.foxsports.io.service.MigrationService;
import com.galvimex.and.foxsports.io.service.NotificationSubscriptionService;
import com.galvimex.and.foxsports.io.service.PreferenceService;
import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.InitConfig;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.config.Team;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.push.subscription.SubscriptionDefaultConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionDevice;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionProfile;
import com.galvimex.and.foxsports.push.subscription.SubscriptionProfileConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionUserConfig;
import com.galvimex.and.foxsports.push.subscription.UserDevice;
import com.galvimex.and.foxsports.push.subscription.UserModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.CompositeException;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppConfigService extends Service {

    /**
     * Intent extra keys for the API and section lists that synchronizeWithLocal passes in.
     * InternalHandler reads them back from the message bundle for the synchronize case.
     */
    private static final String EXTRA_API_LIST = "com.galvimex.foxsports.extra.api_list";
    private static final String EXTRA_SECTIONS_LIST = "com.galvimex.foxsports.extra.sections_list";

    /**
     * Intent actions that the static starters set. onStartCommand maps each of them to one of the
     * WHAT_ codes below.
     */
    private static final String ACTION_INITIALIZE = "com.galvimex.foxsports.initialize.config";
    private static final String ACTION_SYNCHRONIZE = "com.galvimex.foxsports.synchronize.config";
    private static final String ACTION_RESET = "com.galvimex.foxsports.reset.config";

    /**
     * Message codes handled by InternalHandler. An intent with no recognized action leaves
     * Message.what at 0, which matches none of these codes.
     */
    private static final int WHAT_INITIALIZE = 1;
    private static final int WHAT_SYNCHRONIZE = 2;
    private static final int WHAT_RESET = 3;
    /**
     * Name given to the HandlerThread created in onCreate.
     */
    private static final String NAME = AppConfigService.class.getSimpleName();
    private static final String TAG = AppConfigService.class.getSimpleName();

    private static final int SEASON_PREF_REFRESH_RATE = 360000;

    /**
     * Receiver for the service's local broadcasts. Each hook is empty, so a subclass overrides
     * only the events it cares about. registerListener attaches it with the matching filter.
     */
    public static class Listener extends BroadcastReceiver {

        /**
         * Broadcast actions sent by the service. Each one maps to a hook in onReceive.
         */
        final static String ACTION_APIS_CHANGED = "com.galvimex.and.foxsports.on_apis_changed";
        final static String ACTION_WATCH_NOW_CHANGED = "com.galvimex.and.foxsports.on_watch_now_changed";
        final static String ACTION_ABOUT_CHANGED = "com.galvimex.and.foxsports.on_about_changed";
        final static String ACTION_APP_INFOS_CHANGED = "com.galvimex.and.foxsports.on_app_infos_changed";
        final static String ACTION_SECTIONS_CHANGED = "com.galvimex.and.foxsports.on_sections_changed";
        final static String ACTION_SYNC_ENDED = "com.galvimex.and.foxsports.on_sync_ended";
        final static String ACTION_CHECKING_USER = "com.galvimex.and.foxsports.checking_user";
        final static String ACTION_LOADING_CONFIG = "com.galvimex.and.foxsports.loading_config";
        final static String ACTION_MIGRATING = "com.galvimex.and.foxsports.migrating";
        final static String ACTION_MIGRATION_COMPLETE = "com.galvimex.and.foxsports.migration_complete";
        final static String ACTION_CREATING = "com.galvimex.and.foxsports.creating";
        final static String ACTION_UPDATING_USER = "com.galvimex.and.foxsports.updating_user";
        final static String ACTION_RECIEVING_USER = "com.galvimex.and.foxsports.recieving_user";
        final static String ACTION_NOTIFY_NEW_SECTIONS = "com.galvimex.and.foxsports.notify_new_sections";
        final static String ACTION_SYNC_TIMEOUT = "com.galvimex.and.foxsports.on_sync_timeout";

        /**
         * Extra keys under which the broadcast intents carry their payloads.
         */
        final static String KEY_API_LIST = "com.galvimex.and.foxsports.api_list";
        final static String KEY_WATCH_NOW = "com.galvimex.and.foxsports.watch_now";
        final static String KEY_ABOUT = "com.galvimex.and.foxsports.about";
        final static String KEY_APP_INFOS = "com.galvimex.and.foxsports.app_infos";
        final static String KEY_SECTIONS_LIST = "com.galvimex.and.foxsports.sections_list";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches by action to the matching hook, unpacking the parcelable payload where
            // the action carries one. An action with no case here is ignored.
            if (intent != null) {
                switch (intent.getAction()) {
                    case ACTION_APIS_CHANGED:
                        onApisChanged(intent.<Api> getParcelableArrayListExtra(KEY_API_LIST));
                        break;
                    case ACTION_WATCH_NOW_CHANGED:
                        onWatchNowChanged((WatchNowConfig) intent.getParcelableExtra(KEY_WATCH_NOW));
                        break;
                    case ACTION_APP_INFOS_CHANGED:
                        onAppInfosChanged((AppConfig) intent.getParcelableExtra(KEY_APP_INFOS));
                        break;
                    case ACTION_SECTIONS_CHANGED:
                        onSectionsChanged(intent.<EditorialScreen> getParcelableArrayListExtra(KEY_SECTIONS_LIST));
                        break;
                    case ACTION_SYNC_ENDED:
                        onSynchronizationEnded();
                        break;
                    case ACTION_CHECKING_USER:
                        onCheckingUser();
                        break;
                    case ACTION_LOADING_CONFIG:
                        onLoadingConfig();
                        break;
                    case ACTION_MIGRATING:
                        onMigration();
                        break;
                    case ACTION_MIGRATION_COMPLETE:
                        onMigrationComplete();
                        break;
                    case ACTION_CREATING:
                        onCreating();
                        break;
                    case ACTION_UPDATING_USER:
                        onUpdatingUser();
                        break;
                    case ACTION_RECIEVING_USER:
                        onRecievingUser();
                        break;
                    case ACTION_NOTIFY_NEW_SECTIONS:
                        onNewSectionsAvailable(intent.<EditorialScreen> getParcelableArrayListExtra(KEY_SECTIONS_LIST));
                        break;
                    case ACTION_SYNC_TIMEOUT:
                        onRequestTimeout();
                        break;
                }
            }
        }

        /**
         * Default hooks do nothing. Override in a subclass to react; all of them are called on the
         * thread that delivers local broadcasts.
         */
        protected void onApisChanged(ArrayList<Api> apis) {
        }

        protected void onWatchNowChanged(WatchNowConfig watchNow) {
        }

        protected void onAppInfosChanged(AppConfig appConfig) {
        }

        protected void onSportsChanged(ArrayList<Sport> sports) {
        }

        protected void onSectionsChanged(ArrayList<EditorialScreen> screens) {
        }

        protected void onSynchronizationEnded() {
        }

        protected void onCheckingUser() {
        }

        protected void onUpdatingUser() {
        }

        protected void onRecievingUser() {
        }

        protected void onMigration() {
        }

        protected void onCreating() {
        }

        protected void onLoadingConfig() {
        }

        protected void onNewSectionsAvailable(ArrayList<EditorialScreen> newSections) {
        }

        protected void onRequestTimeout() {
        }

        protected void onMigrationComplete() {
        }
    }

    /**
     * Retrofit interface for the config endpoint. It is built in onCreate and used by all three
     * fetch paths.
     */
    private InitService mInitService;

    /**
     * The most recently parsed config. Each config subscriber assigns it first, and the season,
     * preference and subscription branches all read it afterwards, so those branches must be
     * started only from the config subscribers.
     */
    private InitConfig mInitConfig;
    /**
     * The user's section preferences currently being reconciled. They are persisted by
     * processUserPreference, or by the reset path.
     */
    private PreferenceConfig mPreferenceConfig;

    /**
     * Handles to the running requests. onDestroy releases most of them, and each subscriber
     * releases its own handle when it finishes.
     */
    private Subscription mInitializationSubscription;
    private Subscription mPreferenceSubscription;
    private Subscription mSeasonPreferencesSubscription;
    private Subscription mSynchronizationSubscription;
    private Subscription mRetrieveSubscriptionConfigSubscription;
    private Subscription mCurrentDeviceRegistrationSubscription;
    private Subscription mAddDefaultGeneralPushSubscription;

    /**
     * Service clients obtained from ApiManager inside each config subscriber, after the fetched
     * API list has been persisted. retrieveUserPreferences dereferences mPrefService, so it must
     * be assigned before that call.
     */
    private PreferenceService mPrefService;
    private NotificationSubscriptionService mSubscriptionService;
    private MigrationService mMigrationService;
    /**
     * Handler on the private HandlerThread. It receives the start messages and serves as the
     * observeOn scheduler for every request, so the callbacks below run one at a time on that
     * thread.
     */
    private Handler mInternalHandler;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * The API list supplied by synchronizeWithLocal. checkApis compares it against the fetched
     * APIs. It is null until a synchronize message has been handled.
     */
    private ArrayList<Api> mCurrentApis;
    private ArrayList<EditorialScreen> mCurrentEditorialScreens;
    private ContentVideo mCurrentWatchNow;
    private UrlConfig mCurrentAbout;
    /**
     * The app infos stored before this run, loaded in onCreate. checkAppInfos compares them
     * against the fetched value.
     */
    private AppConfig mCurrentAppConfig;

    /**
     * Completion flags for the season, preference and push-subscription branches. stop() ends the
     * run only when all three are true.
     */
    private boolean mHasFinishedProcessSeasonPref = false;
    private boolean mHasFinishedProcessUserPref = false;
    private boolean mHasFinishedProcessUserSubscription = false;

    /**
     * Timeout in seconds applied by the Rx timeout operator. The default of 20 is replaced in
     * onCreate by the requests_timeout resource.
     */
    private int mRequestTimeout = 20;

    /**
     * Starts the first-run path: fetch the config, persist every part, then run all three branches
     * with the server's user preferences.
     */
    public static void initConfig(Context context) {
        Intent intent = new Intent(context, AppConfigService.class);
        intent.setAction(ACTION_INITIALIZE);
        context.startService(intent);
    }

    /*
     * Force fetching of default config.
     */
    public static void synchronizeWithDefault(Context context) {
        Intent intent = new Intent(context, AppConfigService.class);
        intent.setAction(ACTION_RESET);
        context.startService(intent);
    }

    /**
     * Starts the sync path, which compares the fetched APIs against currentApis and broadcasts
     * only what changed. Either list may be null.
     */
    public static void synchronizeWithLocal(Context context, ArrayList<Api> currentApis, ArrayList<EditorialScreen> currentSections) {
        Intent intent = new Intent(context, AppConfigService.class);
        intent.putParcelableArrayListExtra(EXTRA_API_LIST, currentApis);
        intent.putParcelableArrayListExtra(EXTRA_SECTIONS_LIST, currentSections);
        intent.setAction(ACTION_SYNCHRONIZE);
        context.startService(intent);
    }

    /**
     * Uses the application context so that the listener and the service reach the same
     * LocalBroadcastManager instance. Broadcasts sent through it stay inside the app process.
     */
    public static void registerListener(Context context, Listener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Listener.ACTION_APIS_CHANGED);
        intentFilter.addAction(Listener.ACTION_SECTIONS_CHANGED);
        intentFilter.addAction(Listener.ACTION_SYNC_ENDED);
        intentFilter.addAction(Listener.ACTION_CHECKING_USER);
        intentFilter.addAction(Listener.ACTION_LOADING_CONFIG);
        intentFilter.addAction(Listener.ACTION_MIGRATING);
        intentFilter.addAction(Listener.ACTION_MIGRATION_COMPLETE);
        intentFilter.addAction(Listener.ACTION_CREATING);
        intentFilter.addAction(Listener.ACTION_UPDATING_USER);
        intentFilter.addAction(Listener.ACTION_RECIEVING_USER);
        intentFilter.addAction(Listener.ACTION_APP_INFOS_CHANGED);
        intentFilter.addAction(Listener.ACTION_NOTIFY_NEW_SECTIONS);
        intentFilter.addAction(Listener.ACTION_SYNC_TIMEOUT);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(listener, intentFilter);
    }

    /**
     * Must receive the same Listener instance that was registered. Otherwise LocalBroadcastManager
     * has nothing to remove.
     */
    public static void unregisterListener(Context context, Listener listener) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The resource value is read in seconds by the timeout operators, while the HTTP client's
        // own timeouts below are one minute each. For requests that use timeout(), the Rx timeout
        // may end the request before OkHttp would.
        mRequestTimeout = getResources().getInteger(R.integer.requests_timeout);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
        // start() must run before getLooper(). The looper exists only once the thread is running,
        // and the handler needs it.
        HandlerThread handlerThread = new HandlerThread(NAME);
        handlerThread.start();
        mInternalHandler = new InternalHandler(handlerThread.getLooper());
        // Retrofit adapter for the config base URL, with request logging turned off. Only
        // InitService is created from it; the other service clients come from ApiManager.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.config_api_base_url))
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        mInitService = restAdapter.create(InitService.class);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Read before any fetch, so that checkAppInfos compares against the value stored by an
        // earlier run.
        mCurrentAppConfig = AppInfosManager.getAppInfos(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A message is obtained and sent even for a null intent. In that case what stays 0 and
        // handleMessage does nothing with it.
        Message message = mInternalHandler.obtainMessage();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The bundle is null for intents without extras, as with initialize and reset.
            // Message.getData() then returns an empty bundle in handleMessage.
            message.setData(bundle);
            switch (intent.getAction()) {
                case ACTION_SYNCHRONIZE: {
                    message.what = WHAT_SYNCHRONIZE;
                    break;
                }
                case ACTION_INITIALIZE: {
                    message.what = WHAT_INITIALIZE;
                    break;
                }
                case ACTION_RESET: {
                    message.what = WHAT_RESET;
                    break;
                }
            }
        }
        mInternalHandler.sendMessage(message);
        // START_REDELIVER_INTENT asks the system to restart the service with the same intent if
        // the process is killed before the service stops itself.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound. Callers talk to the service through intents and local
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps later request results from reaching the handler. quit() then
        // ends the HandlerThread and drops any messages still queued.
        releaseSubscription(mInitializationSubscription);
        releaseSubscription(mSeasonPreferencesSubscription);
        releaseSubscription(mPreferenceSubscription);
        releaseSubscription(mSynchronizationSubscription);
        releaseSubscription(mRetrieveSubscriptionConfigSubscription);
        releaseSubscription(mCurrentDeviceRegistrationSubscription);
        mInternalHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Null-tolerant and idempotent. Subscribers call it on their own handle, and onDestroy calls
     * it again without harm.
     */
    private void releaseSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Chain used by all three fetch paths. The request runs on the io scheduler, fails after
     * mRequestTimeout seconds, and is observed on the handler thread. It is then passed through
     * PREPARE_FOR_OFFLINE, parsed into an InitConfig, and its default sections are filled in
     * before the subscriber sees it.
     */
    private void startInitialization() {
        Intent intent = new Intent(Listener.ACTION_LOADING_CONFIG);
        mLocalBroadcastManager.sendBroadcast(intent);
        mInitializationSubscription = mInitService
                .getInit(getString(R.string.config_api_id), getString(R.string.config_api_key)) //
                .subscribeOn(Schedulers.io()) //
                .timeout(mRequestTimeout, TimeUnit.SECONDS) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE) //
                .map(InitRxParser.PARSE_INIT_CONFIG) //
                .map(mapDefaultSections()) //
                .subscribe(processFirstConfig());
    }

    /**
     * Same chain as startInitialization, but processSynchronizationWithLocal compares the result
     * against the lists handed in, rather than overwriting everything.
     */
    private void startSynchronization() {
        Intent intent = new Intent(Listener.ACTION_LOADING_CONFIG);
        mLocalBroadcastManager.sendBroadcast(intent);
        mSynchronizationSubscription = mInitService
                .getInit(getString(R.string.config_api_id), getString(R.string.config_api_key)) //
                .subscribeOn(Schedulers.io()) //
                .timeout(mRequestTimeout, TimeUnit.SECONDS) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE) //
                .map(InitRxParser.PARSE_INIT_CONFIG) //
                .map(mapDefaultSections()) //
                .subscribe(processSynchronizationWithLocal());
    }

    /**
     * Sends no loading broadcast, unlike the other two paths. It stores its handle in
     * mInitializationSubscription, which processSynchronizationWithDefault releases.
     */
    private void restoreDefaultConfig() {
        mInitializationSubscription = mInitService
                .getInit(getString(R.string.config_api_id), getString(R.string.config_api_key)) //
                .subscribeOn(Schedulers.io()) //
                .timeout(mRequestTimeout, TimeUnit.SECONDS) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE) //
                .map(InitRxParser.PARSE_INIT_CONFIG) //
                .map(mapDefaultSections()) //
                .subscribe(processSynchronizationWithDefault());
    }

    /**
     * Runs inside the Rx chain on the handler thread. It edits the default section objects in
     * place, so every subscriber receives them with labels and icons already set.
     */
    private Func1<InitConfig, InitConfig> mapDefaultSections() {
        return new Func1<InitConfig, InitConfig>() {

            @Override
            public InitConfig call(InitConfig initConfig) {
                mapSections(initConfig, initConfig.getDefaultSections());
                return initConfig;
            }
        };
    }

    /**
     * Builds lookup tables of sports, competitions and teams keyed by config id, then sets each
     * section's label, color and icons according to its type string. An icon value of -1 means no
     * icon. Sections whose type is not listed, or whose referenced sport, competition or team is
     * missing, keep the values they arrived with. If the same config id appears twice, the later
     * entry replaces the earlier one.
     */
    private void mapSections(InitConfig initConfig, List<EditorialScreen> sections) {
        SparseArray<Sport> sports = new SparseArray<>();
        SparseArray<Competition> competitions = new SparseArray<>();
        SparseArray<Team> teams = new SparseArray<>();
        for (Sport sport : initConfig.getAvailableSports()) {
            // SparseArray.append falls back to put when a key is not larger than the last key, so
            // the input order of ids does not matter.
            sports.append(sport.getConfigId(), sport);
            for (Competition c : sport.getCompetitions()) {
                competitions.append(c.getConfigId(), c);
            }
        }
        for (Team c : initConfig.getTeams()) {
            teams.put(c.getConfigId(), c);
        }
        for (EditorialScreen section : sections) {
            // Fixed-content types get a string resource label and fixed drawables. Sport,
            // competition, fantasy and team sections take their label and color from the config
            // tables built above.
            switch (section.getType()) {
                case "home": {
                    section.setLabel(getString(R.string.fs_menu_home));
                    section.setIcon(-1);
                    section.setCircleIcon(-1);
                    break;
                }
                case "epg": {
                    section.setLabel(getString(R.string.fs_menu_epg));
                    section.setIcon(-1);
                    section.setCircleIcon(-1);
                    break;
                }
                case "tvguide": {
                    section.setLabel(getString(R.string.fs_menu_tv_guide));
                    section.setIcon(R.drawable.ic_tv_guide);
                    section.setCircleIcon(-1);
                    break;
                }
                case "sport": {
                    // A section of type "sport" looks its sport up by the section's config id. Its
                    // color, name and code-based icons come from that sport.
                    Sport sport = sports.get(section.getConfigId());
                    if (sport != null) {
                        section.setColor(sport.getColor());
                        section.setLabel(sport.getName());
                        setEditorialScreenIcon(section, sport);
                    }
                    break;
                }
                case "competition": {
                    Competition competition = competitions.get(section.getConfigId());
                    if (competition != null) {
                        section.setColor(competition.getColor());
                        section.setLabel(competition.getFullName());
                        // Competitions carry no icon of their own. The icon comes from the sport
                        // found through the competition's sport id.
                        setEditorialScreenIcon(section, sports.get(competition.getSportId()));
                    }
                    break;
                }
                case "fantasy": {
                    Competition competition = competitions.get(section.getConfigId());
                    if (competition != null) {
                        section.setColor(competition.getColor());
                        // Same lookup as the competition case, but the label is the competition's
                        // fantasy name.
                        section.setLabel(competition.getFantasyName());
                        setEditorialScreenIcon(section, sports.get(competition.getSportId()));
                    }
                    break;
                }
                // The label comes from the team. Color and icons come from the sport of the team's
                // current competition. If that competition is unknown, both icons are cleared. If
                // the competition is found but its sport is not, only the label changes.
                case "team": {
                    Team team = teams.get(section.getConfigId());
                    if (team != null) {
                        section.setLabel(team.getFullName());
                        Competition competition = competitions.get(team.getCurrentCompetitionId());
                        if (competition != null) {
                            Sport sport = sports.get(competition.getSportId());
                            if (sport != null) {
                                section.setColor(sport.getColor());
                                setEditorialScreenIcon(section, sport);
                            }
                        } else {
                            section.setIcon(-1);
                            section.setCircleIcon(-1);
                        }
                    }
                    break;
                }
                case "othersports": {
                    section.setLabel(getString(R.string.fs_menu_othersports));
                    section.setIcon(R.drawable.ic_other_sports);
                    section.setCircleIcon(-1);
                    break;
                }
                case "actionsports": {
                    section.setLabel(getString(R.string.fs_menu_actionsports));
                    section.setColor(getResources().getColor(R.color.action_sport));
                    section.setIcon(R.drawable.ic_action_sport);
                    section.setCircleIcon(R.drawable.ic_action_sport_circle);
                    break;
                }
                case "ondemandaleague": {
                    section.setLabel(getString(R.string.fs_menu_ondemandaleague));
                    section.setColor(getResources().getColor(R.color.on_demand_a_league));
                    section.setIcon(R.drawable.ic_football);
                    section.setCircleIcon(R.drawable.ic_football_circle);
                    break;
                }
                case "ondemandnrl": {
                    section.setLabel(getString(R.string.fs_menu_ondemandnrl));
                    section.setColor(getResources().getColor(R.color.on_demand_nrl));
                    section.setIcon(R.drawable.ic_league);
                    section.setCircleIcon(R.drawable.ic_league_circle);
                    break;
                }
                case "ondemandsr": {
                    section.setLabel(getString(R.string.fs_menu_ondemandsr));
                    section.setColor(getResources().getColor(R.color.on_demand_sr));
                    section.setIcon(R.drawable.ic_rugby_circle);
                    section.setCircleIcon(R.drawable.ic_rugby_circle);
                    break;
                }
                case "ondemandepl": {
                    section.setLabel(getString(R.string.fs_menu_ondemandepl));
                    section.setColor(getResources().getColor(R.color.on_demand_epl));
                    section.setIcon(R.drawable.ic_football);
                    section.setCircleIcon(R.drawable.ic_football_circle);
                    break;
                }
                case "ondemandnbl": {
                    section.setLabel(getString(R.string.fs_menu_ondemandnbl));
                    section.setColor(getResources().getColor(R.color.on_demand_nbl));
                    section.setIcon(R.drawable.ic_basketball);
                    section.setCircleIcon(R.drawable.ic_basketball_circle);
                    break;
                }
                case "videoscenter": {
                    section.setLabel(getString(R.string.fs_menu_videoscenter));
                    section.setIcon(-1);
                    section.setCircleIcon(-1);
                    break;
                }
                case "wtf": {
                    section.setLabel(getString(R.string.fs_menu_wtf));
                    section.setIcon(R.drawable.ic_wtf);
                    section.setCircleIcon(R.drawable.ic_wtf_circle);
                    break;
                }
                case "expertopinion": {
                    section.setLabel(getString(R.string.fs_menu_opinion));
                    section.setIcon(-1);
                    section.setCircleIcon(-1);
                    break;
                }
                case "crowd": {
                    section.setLabel(getString(R.string.fs_menu_crowd));
                    section.setColor(getResources().getColor(R.color.the_crowd));
                    section.setIcon(R.drawable.ic_crowd);
                    section.setCircleIcon(R.drawable.ic_crowd_circle);
                    break;
                }
                case "gotw": {
                    section.setLabel(getString(R.string.fs_menu_gotw));
                    section.setIcon(-1);
                    section.setCircleIcon(-1);
                    break;
                }
                case "webview": {
                    // The icon is derived from the label the section already carries. For example,
                    // "Live Scores" becomes "ic_live_scores". getIdentifier returns 0 when no such
                    // drawable exists, and 0 is turned into -1.
                    int id = getResources().getIdentifier("ic_" + section.getLabel().replaceAll(" ", "_").toLowerCase(Locale.ROOT),
                            "drawable", getPackageName());
                    section.setIcon((id == 0) ? -1 : id);
                    section.setCircleIcon(-1);
                    break;
                }
                case "olympics": {
                    section.setLabel(getString(R.string.fs_menu_olympics));
                    section.setIcon(R.drawable.ic_olympics);
                    section.setCircleIcon(-1);
                    break;
                }
                // Only the icons are set here, so this section keeps the label it arrived with.
                case "media_academy": {
                    section.setIcon(R.drawable.ic_media_academy);
                    section.setCircleIcon(-1);
                    break;
                }
            }
        }
    }

    /**
     * Looks up three drawables named from the lower-cased sport code. For a code "Cricket" these
     * are ic_cricket, ic_cricket_large and ic_cricket_circle. Any name that is not found becomes
     * -1. The tint flag is copied from the sport.
     */
    private void setEditorialScreenIcon(EditorialScreen screen, Sport sport) {
        int id = getResources().getIdentifier("ic_" + sport.getCode().toLowerCase(Locale.ROOT), "drawable", getPackageName());
        screen.setIcon((id == 0) ? -1 : id);
        screen.setMustTintIcon(sport.mustTintIcon());
        id = getResources().getIdentifier("ic_" + sport.getCode().toLowerCase(Locale.ROOT) + "_large", "drawable", getPackageName());
        screen.setLargeIcon((id == 0) ? -1 : id);
        id = getResources().getIdentifier("ic_" + sport.getCode().toLowerCase(Locale.ROOT) + "_circle", "drawable", getPackageName());
        screen.setCircleIcon((id == 0) ? -1 : id);
    }

    /**
     * Broadcasts ACTION_SYNC_TIMEOUT for every error passed in, whatever its type. When the error
     * is a CompositeException containing a TimeoutException, it broadcasts a second time.
     */
    private void checkTimeoutException(Throwable throwable) {
        notifyTimeoutException();
        if (throwable instanceof CompositeException) {
            CompositeException compositeException = (CompositeException) throwable;
            for (Throwable t : compositeException.getExceptions()) {
                if (t instanceof TimeoutException) {
                    notifyTimeoutException();
                    break;
                }
            }
        }
    }

    /**
     * First-run subscriber. It stores every part of the config, creates the service clients, then
     * starts the season branch, the preference branch (without local comparison) and the push-user
     * branch.
     */
    private Subscriber<InitConfig> processFirstConfig() {
        return new Subscriber<InitConfig>() {

            @Override
            public void onNext(InitConfig initConfig) {
                // Assigned before anything else, because the branches started below read it when
                // their results arrive.
                mInitConfig = initConfig;

                // Persist global config
                SharedPreferencesHelper.setPreroll(getApplicationContext(), mInitConfig.getPrerollUrl());
                SharedPreferencesHelper.setDefaultStoryMrec(getApplicationContext(), mInitConfig.getDefaultStoryMrec());
                ApiManager.persistApis(getApplicationContext(), mInitConfig.getApis());
                SharedPreferencesHelper.setBrightcoveConfig(getApplicationContext(), mInitConfig.getBrightcoveConfig());
                SharedPreferencesHelper.setMonkeySurveyConfig(getApplicationContext(), mInitConfig.getMonkeySurveyConfig());
                ContentConfigManager.persistContentConfig(getApplicationContext(), mInitConfig.getContentCategories());
                WatchNowManager.persistStream(getApplicationContext(), mInitConfig.getWatchNow());
                UrlManager.persistAbout(getApplicationContext(), mInitConfig.getUrlConfig());
                SplashManager.persistSplash(getApplicationContext(), mInitConfig.getSplashConfig());
                ScoreCenterConfigManager.persistConfig(getApplicationContext(), mInitConfig.getScoreCenterConfig());
                AppInfosManager.persistAppInfos(getApplicationContext(), mInitConfig.getAppInfos());

                // Services init
                mPrefService = ApiManager.getPreferenceService(AppConfigService.this);
                mSubscriptionService = ApiManager.getNotificationSubscriptionService(AppConfigService.this);
                mMigrationService = ApiManager.getMigrationService(AppConfigService.this);

                // These calls only start requests. Their results are delivered to this same
                // handler thread, so they cannot run until this onNext has returned.
                retrieveCurrentSeasonConfig();
                retrieveUserPreferences(false);
                configAppboy();

                // Runs after the branches have been started, but still before any of their results
                // is handled, for the reason above.
                PreferencesManager.persistSorting(AppConfigService.this, mInitConfig.getScreensOrdering());
                PreferencesManager.persistWhatsNew(AppConfigService.this, mInitConfig.getWhatsNew());
            }

            @Override
            public void onCompleted() {
                // Releases the handle once the single config item has been processed.
                releaseSubscription(mInitializationSubscription);
            }

            @Override
            public void onError(Throwable e) {
                // This error path broadcasts the timeout action but sends no sync-ended broadcast
                // and does not stop the service, unlike the two synchronization subscribers.
                Log.e(TAG, "error during config processing : " + e.getMessage());
                checkTimeoutException(e);
                releaseSubscription(mInitializationSubscription);
            }
        };
    }

    /**
     * Reset subscriber. It stores a subset of the config parts, replaces the user's sections with
     * the defaults and broadcasts them, resets the push subscription config, and starts only the
     * season and push-user branches.
     */
    private Subscriber<InitConfig> processSynchronizationWithDefault() {
        return new Subscriber<InitConfig>() {

            @Override
            public void onNext(InitConfig initConfig) {
                mInitConfig = initConfig;

                // Persist global config
                SharedPreferencesHelper.setPreroll(getApplicationContext(), mInitConfig.getPrerollUrl());
                SharedPreferencesHelper.setDefaultStoryMrec(getApplicationContext(), mInitConfig.getDefaultStoryMrec());
                ApiManager.persistApis(getApplicationContext(), mInitConfig.getApis());
                SharedPreferencesHelper.setBrightcoveConfig(getApplicationContext(), mInitConfig.getBrightcoveConfig());
                ContentConfigManager.persistContentConfig(getApplicationContext(), mInitConfig.getContentCategories());
                WatchNowManager.persistStream(getApplicationContext(), mInitConfig.getWatchNow());
                UrlManager.persistAbout(getApplicationContext(), mInitConfig.getUrlConfig());
                SplashManager.persistSplash(getApplicationContext(), mInitConfig.getSplashConfig());

                // Services init
                mPrefService = ApiManager.getPreferenceService(AppConfigService.this);
                mSubscriptionService = ApiManager.getNotificationSubscriptionService(AppConfigService.this);
                mMigrationService = ApiManager.getMigrationService(AppConfigService.this);

                retrieveCurrentSeasonConfig();
                // No user preferences are fetched on this path, so the preference branch is marked
                // finished here. stop() then waits only for the season and push-subscription
                // flags.
                mHasFinishedProcessUserPref = true;

                // reset preferences to default sections
                mPreferenceConfig = new PreferenceConfig();
                mPreferenceConfig.setSections(mInitConfig.getDefaultSections());
                PreferencesManager.persistPreference(AppConfigService.this, mPreferenceConfig);
                propagateSections(mInitConfig.getDefaultSections());

                PreferencesManager.persistSorting(AppConfigService.this, mInitConfig.getScreensOrdering());
                PreferencesManager.persistWhatsNew(AppConfigService.this, mInitConfig.getWhatsNew());

                // reset subscription config
                SubscriptionUserConfig config = new SubscriptionUserConfig();
                config.setUniqueUserId(AccountManager.getUserId(AppConfigService.this));
                SubscriptionManager.persist(AppConfigService.this, config);

                configAppboy();
            }

            @Override
            public void onCompleted() {
                releaseSubscription(mInitializationSubscription);
            }

            // Any config failure on this path ends the run at once through sendSynEndedAndStop,
            // bypassing the three flags.
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "error during config processing : " + e.getMessage());
                checkTimeoutException(e);
                releaseSubscription(mInitializationSubscription);
                sendSynEndedAndStop();
            }
        };
    }

    /**
     * Sync subscriber. The check* helpers store and broadcast only the parts that differ from what
     * the caller or the store already holds. User preferences are then fetched and compared with
     * the local ones.
     */
    private Subscriber<InitConfig> processSynchronizationWithLocal() {
        return new Subscriber<InitConfig>() {

            @Override
            public void onNext(InitConfig initConfig) {
                mInitConfig = initConfig;

                // Persist global config
                SharedPreferencesHelper.setPreroll(getApplicationContext(), mInitConfig.getPrerollUrl());
                SharedPreferencesHelper.setDefaultStoryMrec(getApplicationContext(), mInitConfig.getDefaultStoryMrec());
                SharedPreferencesHelper.setBrightcoveConfig(getApplicationContext(), mInitConfig.getBrightcoveConfig());
                // Each check helper persists the new value before it broadcasts, so receivers that
                // read the stores see the new value.
                checkApis(initConfig.getApis());
                checkWatchNow(initConfig.getWatchNow());
                checkAbout(initConfig.getUrlConfig());
                checkSplashConfig(initConfig.getSplashConfig());
                checkScoreCenterConfig(initConfig.getScoreCenterConfig());
                checkAppInfos(initConfig.getAppInfos());

                ContentConfigManager.persistContentConfig(getApplicationContext(), mInitConfig.getContentCategories());

                // Started before the service clients are refreshed, because the season request
                // goes through ApiManager.getStatsService rather than through the three fields set
                // below.
                retrieveCurrentSeasonConfig();
                PreferencesManager.persistSorting(AppConfigService.this, mInitConfig.getScreensOrdering());
                PreferencesManager.persistWhatsNew(AppConfigService.this, mInitConfig.getWhatsNew());

                // Services init
                mPrefService = ApiManager.getPreferenceService(AppConfigService.this);
                mSubscriptionService = ApiManager.getNotificationSubscriptionService(AppConfigService.this);
                mMigrationService = ApiManager.getMigrationService(AppConfigService.this);
                // Must follow the mPrefService assignment above, because retrieveUserPreferences
                // calls it directly.
                retrieveUserPreferences(true);
                configAppboy();

                // Logged out, this is marked finished here, so stop() waits only for the season
                // and preference branches. Logged in, the account's push user is awaited: the
                // log-in screens show its id once the sync has ended.
                mHasFinishedProcessUserSubscription = !AccountManager.isLoggedIn(AppConfigService.this);
                SubscriptionManager.update(AppConfigService.this);
            }

            @Override
            public void onCompleted() {
                releaseSubscription(mSynchronizationSubscription);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "error during config processing : " + e.getMessage());
                checkTimeoutException(e);
                // Same shape as the reset path's error handler: release the handle, then end the
                // run without waiting for any branch.
                releaseSubscription(mSynchronizationSubscription);
                sendSynEndedAndStop();
            }
        };
    }

    /**
     * Fetches the server's default subscription config. From its sports it marks which available
     * sports support push, then fetches the user's own subscription config for foxId. A 404
     * switches to checkUserExists; any other error broadcasts a timeout and calls stop().
     */
    private void retrieveUserSubscriptions(final String foxId) {
        Intent intent = new Intent(Listener.ACTION_RECIEVING_USER);
        mLocalBroadcastManager.sendBroadcast(intent);
        ApiManager.getConfigService(this) //
                .retrieveSubscriptionConfig() //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .subscribe(new Observer<SubscriptionDefaultConfig>() {
                    @Override
                    public void onError(Throwable e) {
                        // The 404 is detected by searching the error message text; no status code
                        // is read.
                        if (e.getMessage().contains("404")) {
                            checkUserExists();
                        } else {
                            System.out.println(e.getMessage());
                            checkTimeoutException(e);
                            // stop() ends the run here only if the push flag is already true,
                            // because this error path does not set it. For example, the flag is
                            // already true on a logged-out sync.
                            stop();
                        }
                    }

                    @Override
                    public void onNext(SubscriptionDefaultConfig subscriptionDefaultConfig) {
                        // persist existing default config
                        SubscriptionManager.persistDefault(AppConfigService.this, subscriptionDefaultConfig);
                        String uniqueUserId = AccountManager.getUserId(AppConfigService.this);
                        // A sport is marked available for push when some default subscription
                        // sport has the same name, ignoring case. For example, "cricket" matches
                        // "Cricket". Sports with no match are marked unavailable.
                        for (Sport sport : mInitConfig.getAvailableSports()) {
                            boolean found = false;
                            for (SubscriptionSportConfig subscriptionSportConfig : subscriptionDefaultConfig.getSports()) {
                                if (subscriptionSportConfig.getSportName().equalsIgnoreCase(sport.getName())) {
                                    found = true;
                                    break;
                                }
                            }
                            sport.setAvailableForPush(found);
                        }
                        // processSeasonPref also persists these same Sport objects from
                        // mInitConfig. Both branches edit the same instances, so whichever persist
                        // runs later also includes the other branch's changes.
                        SportsManager.persistSports(getApplicationContext(), mInitConfig.getAvailableSports(), mInitConfig.getTeams(),
                                mInitConfig.getKickers(), mInitConfig.getTeamsSocial());
                        // The user's config is processed with the account user id as its unique
                        // id, while the request itself uses foxId.
                        mRetrieveSubscriptionConfigSubscription = ApiManager.getNotificationSubscriptionService(AppConfigService.this) //
                                .retrieveSubscriptionUserConfig(foxId) //
                                .subscribeOn(Schedulers.io()) //
                                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                                .subscribe(processUserSubscriptionConfig(uniqueUserId));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Uploads the new profile config for a freshly created push user. On success it switches the
     * Appboy user, stores the returned profiles, and then loads the user's subscriptions.
     */
    private void updateNewUser(final String foxId, SubscriptionUserConfig config) {
        // sports and other configs are cleared before upload
        config.setSports(null);
        config.setOthers(null);
        Intent intent = new Intent(Listener.ACTION_UPDATING_USER);
        mLocalBroadcastManager.sendBroadcast(intent);
        ApiManager.getNotificationSubscriptionService(this).uploadUserSubscription(foxId, config) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .subscribe(new Subscriber<SubscriptionUserConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Broadcasts the timeout action for any upload error. stop() ends the run
                        // only if all three flags are already set.
                        checkTimeoutException(e);
                        stop();
                    }

                    @Override
                    public void onNext(SubscriptionUserConfig subscriptionUserConfig) {
                        // The Appboy user switches to the push id only after the upload has
                        // succeeded.
                        Appboy.getInstance(AppConfigService.this).changeUser(foxId);
                        SubscriptionProfileConfig subscriptionProfileConfig = new SubscriptionProfileConfig();
                        subscriptionProfileConfig.setProfiles(subscriptionUserConfig.getProfiles());
                        SubscriptionManager.persistProfile(AppConfigService.this, subscriptionProfileConfig);
                        retrieveUserSubscriptions(foxId);
                    }
                });
    }

    /**
     * Asks the push service whether a user already exists. It uses the first saved profile's id
     * and type when there is one; otherwise it uses the account user id with type "idp". A match
     * leads to loading that user's subscriptions, and any error creates a new user through
     * migrateUser.
     */
    private void checkUserExists() {
        // we check if we can retrieve a profile from the saved instance.
        SubscriptionProfileConfig savedProfile = SubscriptionManager.getProfile(this);
        String id;
        String type = "idp";
        if (savedProfile == null || savedProfile.getProfiles().isEmpty()) {
            id = AccountManager.getUserId(this);
        } else {
            // Only the first saved profile is consulted, even when the saved config holds several.
            id = savedProfile.getProfiles().get(0).getId();
            type = savedProfile.getProfiles().get(0).getType();
        }
        Intent intent = new Intent(Listener.ACTION_CHECKING_USER);
        mLocalBroadcastManager.sendBroadcast(intent);
        ApiManager.getNotificationSubscriptionService(this).checkUser(id, type) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .subscribe(new Subscriber<SubscriptionProfileConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        migrateUser();
                    }

                    @Override
                    public void onNext(SubscriptionProfileConfig subscriptionProfileConfig) {
                        // The first returned profile's id becomes the push id used for Appboy and
                        // for the subscription requests.
                        String foxId = subscriptionProfileConfig.getProfiles().get(0).getId();
                        Appboy.getInstance(AppConfigService.this).changeUser(foxId);
                        SubscriptionManager.persistProfile(AppConfigService.this, subscriptionProfileConfig);
                        retrieveUserSubscriptions(foxId);
                    }
                });
    }

    /**
     * Chooses how the push user is obtained. A logged-in account is looked up on the server. A
     * logged-out device with no stored push id gets a new user. Otherwise the stored id is reused
     * directly.
     */
    private void configAppboy() {
        if (AccountManager.isLoggedIn(this)) {
            checkUserExists();
        } else if (SubscriptionManager.getFoxSportsId(this).equalsIgnoreCase("")) {
            migrateUser();
        } else {
            Appboy.getInstance(this).changeUser(SubscriptionManager.getFoxSportsId(this));
            retrieveUserSubscriptions(SubscriptionManager.getFoxSportsId(this));
        }
    }

    /**
     * Creates a push user for this device, sending the device type "android" and the account user
     * id as the device id. The response goes to processUserSubscriptionUpload.
     */
    private void migrateUser() {
        final String deviceId = AccountManager.getUserId(this);
        Intent intent = new Intent(Listener.ACTION_CREATING);
        mLocalBroadcastManager.sendBroadcast(intent);
        UserModel userModel = new UserModel();
        userModel.setDevice(new UserDevice("android", deviceId));
        ApiManager.getNotificationSubscriptionService(getApplicationContext()).createUser(userModel) //
                .subscribeOn(Schedulers.io()) //
                .timeout(mRequestTimeout, TimeUnit.SECONDS) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .subscribe(processUserSubscriptionUpload());
    }

    /**
     * PREPARE_FOR_OFFLINE and the parser are placed after observeOn, so they run on the handler
     * thread. The sync flag only selects how processUserPreference merges the result.
     */
    private void retrieveUserPreferences(final boolean sync) {
        mPreferenceSubscription = mPrefService.getUserPreference() //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(PreferenceRxParser.PARSE_PREFERENCE_CONFIG) //
                .subscribe(processUserPreference(sync));
    }

    /**
     * Requests the current season data for every sport listed in the score center, using the path
     * fragment built by buildCurrentSeasonsSportList.
     */
    private void retrieveCurrentSeasonConfig() {
        mSeasonPreferencesSubscription = ApiManager.getStatsService(this).getSeasonPrefs(buildCurrentSeasonsSportList(mInitConfig.getAvailableSports())) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE) //
                .map(StatsRxParser.PARSE_SPORT_SEASONS_ROUNDS) //
                .subscribe(processSeasonPref());
    }

    /**
     * Merges the fetched preferences. When syncing, the server copy is used only if it is non-null
     * and its lastUpdate is strictly later than the local one; otherwise the local copy is kept
     * without a broadcast. On the first run, the server copy is used when present; otherwise the
     * local copy is used, falling back to the defaults when the local copy has no user sections.
     * Every outcome is reconciled with the config and then persisted.
     */
    private Subscriber<PreferenceConfig> processUserPreference(final boolean syncWithLocal) {
        return new Subscriber<PreferenceConfig>() {

            @Override
            public void onNext(PreferenceConfig preferenceConfig) {
                if (syncWithLocal) {
                    PreferenceConfig localPreferenceConfig = PreferencesManager.getInstance(AppConfigService.this).getPreferenceConfig();
                    // For example, a local lastUpdate one minute earlier than the server's makes
                    // the server copy win. Equal timestamps keep the local copy.
                    if (preferenceConfig != null && localPreferenceConfig.getLastUpdate().before(preferenceConfig.getLastUpdate())) {
                        mPreferenceConfig = preferenceConfig;
                        checkEditorialScreenChanges(mInitConfig, mPreferenceConfig);
                        // Combine user and other sections.
                        final ArrayList<EditorialScreen> sections = new ArrayList<>();
                        sections.addAll(mPreferenceConfig.getUserSections());
                        sections.addAll(mPreferenceConfig.getOtherSections());
                        // The server sections are raw, so labels and icons are filled in with
                        // mapSections before they are broadcast.
                        mapSections(mInitConfig, sections);
                        propagateSections(sections);
                    } else {
                        mPreferenceConfig = localPreferenceConfig;
                        checkEditorialScreenChanges(mInitConfig, mPreferenceConfig);
                    }
                } else if (preferenceConfig == null) {
                    mPreferenceConfig = PreferencesManager.getInstance(AppConfigService.this).getPreferenceConfig();
                    // An empty user list means nothing usable is stored, so the default sections
                    // are used instead.
                    if (mPreferenceConfig.getUserSections().size() == 0) {
                        mPreferenceConfig = new PreferenceConfig();
                        mPreferenceConfig.setSections(mInitConfig.getDefaultSections());
                    }
                    checkEditorialScreenChanges(mInitConfig, mPreferenceConfig);
                } else {
                    mPreferenceConfig = preferenceConfig;
                    checkEditorialScreenChanges(mInitConfig, mPreferenceConfig);
                    final ArrayList<EditorialScreen> sections = new ArrayList<>();
                    sections.addAll(mPreferenceConfig.getUserSections());
                    sections.addAll(mPreferenceConfig.getOtherSections());
                    mapSections(mInitConfig, sections);
                    propagateSections(sections);
                }
                // The image width white-list is copied only when the config provides one.
                // Otherwise the value already held in the preference config is kept.
                if (mInitConfig.getImagesWhiteListWidths() != null) {
                    mPreferenceConfig.setWhiteListedWidths(mInitConfig.getImagesWhiteListWidths());
                }
                PreferencesManager.persistPreference(getApplicationContext(), mPreferenceConfig);
            }

            @Override
            public void onCompleted() {
                // The preference flag is set on both completion and error, so a failed preference
                // fetch does not hold back the end of the run.
                releaseSubscription(this);
                mHasFinishedProcessUserPref = true;
                stop();
            }

            @Override
            public void onError(Throwable e) {
                releaseSubscription(this);
                mHasFinishedProcessUserPref = true;
                stop();
            }
        };
    }

    /**
     * The order matters. New sections are detected first, against the user's lists as they were:
     * pruning obsolete sections also puts every missing default section back, so after it none
     * would count as new. Labels and access are refreshed last, so the newly inserted sections get
     * them too.
     */
    private void checkEditorialScreenChanges(InitConfig initConfig, PreferenceConfig preferenceConfig) {

        // Check for new sections
        ArrayList<EditorialScreen> newSections = getNewSectionsAvailable(initConfig.getDefaultOtherSections(), preferenceConfig);
        // getNewSectionsAvailable has already inserted these sections into the other-sections
        // list. The broadcast only announces them, and only when at least one was found.
        if (newSections.size() > 0) {
            notifyNewSectionAvailable(newSections);
        }

        // Remove obsolete sections
        removeObsoleteSections(initConfig, preferenceConfig);

        // Updates title and access if changed
        SparseArray<EditorialScreen> defaultEditorialScreens = new SparseArray<>();
        // Default main and other sections are indexed by id. If an id appears in both, the entry
        // from the other-sections defaults replaces the one from the main defaults.
        ArrayList<EditorialScreen> sections = initConfig.getDefaultSections();
        for (int i = 0; i < sections.size(); i++) {
            EditorialScreen editorialScreen = sections.get(i);
            defaultEditorialScreens.put(editorialScreen.getId(), editorialScreen);
        }

        sections = initConfig.getDefaultOtherSections();
        for (int i = 0; i < sections.size(); i++) {
            EditorialScreen editorialScreen = sections.get(i);
            defaultEditorialScreens.put(editorialScreen.getId(), editorialScreen);
        }
        ArrayList<EditorialScreen> allSections = new ArrayList<>();
        allSections.addAll(preferenceConfig.getUserSections());
        allSections.addAll(preferenceConfig.getOtherSections());
        // Each of the user's sections that has a default with the same id takes that default's
        // access and label. Sections with no default keep their own values.
        for (int i = 0; i < allSections.size(); i++) {
            EditorialScreen editorialScreen = allSections.get(i);
            EditorialScreen defaultEditorialScreen = defaultEditorialScreens.get(editorialScreen.getId());
            if (defaultEditorialScreen != null) {
                editorialScreen.setAccess(defaultEditorialScreen.getAccess());
                editorialScreen.setLabel(defaultEditorialScreen.getLabel());
            }
        }
    }

    /**
     * Rebuilds the user's two lists from new EditorialScreen objects built from the defaults. The
     * order of the user's ids and their favorite placement are kept, sections missing from the
     * defaults are dropped, and defaults the user does not have are appended. For example, user
     * [3,5], other [5,7,9] and defaults {3,7,8} give user [3] and other [7]. Section 8 is then
     * appended according to its own favorite flag.
     */
    private void removeObsoleteSections(InitConfig initConfig, PreferenceConfig prefConfig) {
        ArrayList<Integer> currentMySections = new ArrayList<>();
        ArrayList<Integer> currentOtherSections = new ArrayList<>();
        for (EditorialScreen section : prefConfig.getUserSections()) {
            // Ids are collected once each, in first-seen order, so duplicate sections collapse
            // into one entry.
            if (!currentMySections.contains(section.getId())) {
                currentMySections.add(section.getId());
            }
        }
        for (EditorialScreen section : prefConfig.getOtherSections()) {
            if (!currentOtherSections.contains(section.getId())) {
                currentOtherSections.add(section.getId());
            }
        }

        // remove duplicates
        for (Integer id : currentMySections) {
            // id is an Integer, so List.remove(Object) is chosen and removes the value, not a
            // position. An id found in both lists stays in the user's list only.
            currentOtherSections.remove(id);
        }

        Map<Integer, EditorialScreen> defaultScreensMap = new HashMap<>();
        for (EditorialScreen defaultScreen : initConfig.getDefaultSections()) {
            // Each default is wrapped in a new EditorialScreen. The setFavorite calls below act on
            // these new objects, and these objects end up in the rebuilt lists.
            EditorialScreen newScreen = new EditorialScreen(defaultScreen);
            defaultScreensMap.put(newScreen.getId(), newScreen);
        }

        ArrayList<EditorialScreen> mySections = new ArrayList<>();
        for (Integer userMySection : currentMySections) {
            // Ids with no default are skipped, which removes the obsolete sections.
            if (defaultScreensMap.keySet().contains(userMySection)) {
                EditorialScreen screen = defaultScreensMap.get(userMySection);
                screen.setFavorite(true);
                mySections.add(screen);
            }
        }

        ArrayList<EditorialScreen> otherSections = new ArrayList<>();
        for (Integer userOtherSection : currentOtherSections) {
            if (defaultScreensMap.keySet().contains(userOtherSection)) {
                EditorialScreen screen = defaultScreensMap.get(userOtherSection);
                screen.setFavorite(false);
                otherSections.add(screen);
            }
        }

        for (EditorialScreen defaultScreen : initConfig.getDefaultSections()) {
            // A default present in neither list is added to the user's list or to the other list,
            // according to the favorite flag it came with from the defaults.
            if (!currentMySections.contains(defaultScreen.getId()) && !currentOtherSections.contains(defaultScreen.getId())) {
                if (defaultScreensMap.containsKey(defaultScreen.getId())) {
                    EditorialScreen screen = defaultScreensMap.get(defaultScreen.getId());
                    if (screen.isFavorite()) {
                        mySections.add(screen);
                    } else {
                        otherSections.add(screen);
                    }
                }
            }
        }

        final ArrayList<EditorialScreen> sections = new ArrayList<>();
        sections.addAll(mySections);
        sections.addAll(otherSections);
        // The combined list is handed to setSections, which holds the user sections first and then
        // the others.
        prefConfig.setSections(sections);
    }

    /**
     * Every default "other" section that the user has in neither list is inserted into the user's
     * other sections and returned. checkEditorialScreenChanges uses the result to broadcast new
     * sections.
     */
    private ArrayList<EditorialScreen> getNewSectionsAvailable(ArrayList<EditorialScreen> defaultSections, PreferenceConfig prefConfig) {
        ArrayList<EditorialScreen> newSectionsAvailable = new ArrayList<>();
        for (int i = 0; i < defaultSections.size(); i++) {
            EditorialScreen editorialScreen = defaultSections.get(i);
            if (isNewEditorialScreen(editorialScreen, prefConfig)) {
                prefConfig.insertNewOtherSection(editorialScreen);
                newSectionsAvailable.add(editorialScreen);
            }
        }
        return newSectionsAvailable;
    }

    /**
     * Two sections are treated as the same when both their config id and their type match; the
     * section id is not compared. For example, config id 12 of type "sport" and config id 12 of
     * type "competition" count as different.
     */
    private boolean isNewEditorialScreen(EditorialScreen section, PreferenceConfig config) {
        ArrayList<EditorialScreen> currentMySections = config.getUserSections();
        for (int i = 0; i < currentMySections.size(); i++) {
            EditorialScreen current = currentMySections.get(i);
            if (section.getConfigId() == current.getConfigId() && section.getType().equals(current.getType())) {
                return false;
            }
        }
        ArrayList<EditorialScreen> currentOtherSections = config.getOtherSections();
        for (int i = 0; i < currentOtherSections.size(); i++) {
            EditorialScreen current = currentOtherSections.get(i);
            if (section.getConfigId() == current.getConfigId() && section.getType().equals(current.getType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Broadcasts the full section list for listeners to redraw menus. The sections are not
     * persisted here.
     */
    private void propagateSections(ArrayList<EditorialScreen> sections) {
        Intent intent = new Intent(Listener.ACTION_SECTIONS_CHANGED);
        intent.putParcelableArrayListExtra(Listener.KEY_SECTIONS_LIST, sections);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Persists before broadcasting, so a receiver that reads from ApiManager gets the new list.
     */
    private void notifyApisChanged(ArrayList<Api> apis) {
        ApiManager.persistApis(getApplicationContext(), apis);
        Intent intent = new Intent(Listener.ACTION_APIS_CHANGED);
        intent.putParcelableArrayListExtra(Listener.KEY_API_LIST, apis);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same persist-then-broadcast order as notifyApisChanged.
     */
    private void notifyWatchNowChanged(WatchNowConfig watchNow) {
        WatchNowManager.persistStream(getApplicationContext(), watchNow);
        Intent intent = new Intent(Listener.ACTION_WATCH_NOW_CHANGED);
        intent.putExtra(Listener.KEY_WATCH_NOW, watchNow);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void notifyAboutConfigChanged(UrlConfig urlConfig) {
        UrlManager.persistAbout(getApplicationContext(), urlConfig);
        Intent intent = new Intent(Listener.ACTION_ABOUT_CHANGED);
        intent.putExtra(Listener.KEY_ABOUT, urlConfig);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Storing the new value here means the next run's onCreate compares against it.
     */
    private void notifyAppInfosChanged(AppConfig appInfos) {
        AppInfosManager.persistAppInfos(getApplicationContext(), appInfos);
        Intent intent = new Intent(Listener.ACTION_APP_INFOS_CHANGED);
        intent.putExtra(Listener.KEY_APP_INFOS, appInfos);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void notifyNewSectionAvailable(ArrayList<EditorialScreen> newSections) {
        Intent intent = new Intent(Listener.ACTION_NOTIFY_NEW_SECTIONS);
        intent.putParcelableArrayListExtra(Listener.KEY_SECTIONS_LIST, newSections);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries no payload; receivers learn only that a request failed, which checkTimeoutException
     * reports for any error.
     */
    private void notifyTimeoutException() {
        Intent intent = new Intent(Listener.ACTION_SYNC_TIMEOUT);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcasts when no current list was supplied, or when some fetched Api is not contained in
     * it by equals. A fetched list whose entries all appear in the current list causes no
     * broadcast, even if it is shorter.
     */
    private void checkApis(ArrayList<Api> apis) {
        if (mCurrentApis == null || mCurrentApis.size() == 0) {
            notifyApisChanged(apis);
        } else {
            for (Api api : apis) {
                if (!mCurrentApis.contains(api)) {
                    notifyApisChanged(apis);
                    break;
                }
            }
        }
    }

    /**
     * Persists the score center config with no comparison and no broadcast.
     */
    private void checkScoreCenterConfig(ScoreCenterConfig scoreCenterConfig) {
        ScoreCenterConfigManager.persistConfig(this, scoreCenterConfig);
    }

    /**
     * Persists and broadcasts only while mCurrentWatchNow is null.
     */
    private void checkWatchNow(WatchNowConfig watchNow) {
        if (mCurrentWatchNow == null) {
            notifyWatchNowChanged(watchNow);
        }
    }

    /**
     * Persists and broadcasts only while mCurrentAbout is null.
     */
    private void checkAbout(UrlConfig urlInfos) {
        if (mCurrentAbout == null) {
            notifyAboutConfigChanged(urlInfos);
        }
    }

    private void checkAppInfos(AppConfig appInfos) {
        // there is no appInfos stored if it's the first initialization
        if (mCurrentAppConfig == null || !mCurrentAppConfig.equals(appInfos)) {
            notifyAppInfosChanged(appInfos);
        }
    }

    /**
     * Persists the splash config with no comparison and no broadcast.
     */
    private void checkSplashConfig(SplashConfig config) {
        SplashManager.persistSplash(getApplicationContext(), config);
    }

    /**
     * Gate that every branch calls when it ends. Only when all three flags are set does it
     * broadcast sync-ended and stop the service.
     */
    private synchronized void stop() {
        if (mHasFinishedProcessUserPref && mHasFinishedProcessSeasonPref && mHasFinishedProcessUserSubscription) {
            sendSynEndedAndStop();
        }
    }

    /**
     * Broadcasts sync-ended before stopSelf, so listeners hear it even though onDestroy follows.
     * The no-argument stopSelf stops the service regardless of any start requests still pending.
     */
    private synchronized void sendSynEndedAndStop() {
        Intent endIntent = new Intent(Listener.ACTION_SYNC_ENDED);
        mLocalBroadcastManager.sendBroadcast(endIntent);
        stopSelf();
    }

    /**
     * Stores the season data, indexes each season by sport code joined with stats id, and copies
     * round, week and season values onto matching competitions of score-center sports, before
     * persisting the sports. A competition with no matching season is only logged.
     */
    private Subscriber<SeasonPref> processSeasonPref() {
        return new Subscriber<SeasonPref>() {

            @Override
            public void onNext(SeasonPref seasonPref) {
                // Persist season configs
                SeasonManager.persistSeason(AppConfigService.this, seasonPref);

                final HashMap<String, Season> seasonsMap = new HashMap<>();
                for (SeasonSportPref sportPref : seasonPref.getSportPrefs()) {
                    for (Season currentSeason : sportPref.getSeasons()) {
                        // The key is the code and stats id concatenated as text. For example, code
                        // "X" and stats id 15 give "X15", and the lookup below builds its key the
                        // same way.
                        seasonsMap.put(sportPref.getSportCode() + currentSeason.getStatsId(), currentSeason);
                    }
                }

                for (Sport sport : mInitConfig.getAvailableSports()) {
                    if (sport.isInScoreCenter()) {
                        for (Competition competition : sport.getCompetitions()) {
                            Season season = seasonsMap.get(competition.getSportCode() + competition.getStatsId());
                            if (season != null) {
                                competition.setCurrentRoundNumber(season.getCurrentRound());
                                competition.setTotalRounds(season.getTotalRounds());
                                competition.setSeasonId(season.getCurrentSeason());
                                // The current week is capped at the competition's total weeks. For
                                // example, week 12 with 10 total weeks is stored as week 10.
                                int currentWeek = season.getCurrentWeek();
                                competition.setTotalWeeks(season.getTotalWeeks());
                                // current week is capped to the total weeks
                                currentWeek = (currentWeek > competition.getTotalWeeks()) ? competition.getTotalWeeks() : currentWeek;
                                competition.setCurrentWeek(currentWeek);
                                competition.setRoundsByWeeksRoundsId(season.getRoundsByWeeksRoundsId());
                                competition.setRoundsByWeeksWeekId(season.getRoundsByWeeksWeekId());
                                competition.setRoundsNames(season.getRoundsNames());
                            } else {
                                Log.e(TAG, "season not found for competition : " + competition);
                            }
                        }
                    }
                }
                // Sports outside the score center are persisted unchanged.
                SportsManager.persistSports(getApplicationContext(), mInitConfig.getAvailableSports(), mInitConfig.getTeams(),
                        mInitConfig.getKickers(), mInitConfig.getTeamsSocial());
            }

            @Override
            public void onCompleted() {
                // The season flag is set on completion and on error, so a failed season fetch does
                // not hold back the end of the run.
                releaseSubscription(mSeasonPreferencesSubscription);
                mHasFinishedProcessSeasonPref = true;
                stop();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                releaseSubscription(mSeasonPreferencesSubscription);
                mHasFinishedProcessSeasonPref = true;
                stop();
            }
        };
    }

    /**
     * Concatenates ";sport=" plus each code of every score-center sport. For example, codes [a, b]
     * and [c] give ";sport=a;sport=b;sport=c". With no such sports the result is empty.
     */
    private String buildCurrentSeasonsSportList(List<Sport> sportList) {
        StringBuilder builder = new StringBuilder();
        for (Sport sport : sportList) {
            if (sport.isInScoreCenter()) {
                List<String> codes = sport.getCodes();
                for (String code : codes) {
                    builder.append(";sport=").append(code);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Handles the user's own subscription config. It stamps the config with userId and persists
     * it, marking the push branch finished. When the config has no "others" entries, it also
     * applies the server's first default general entry. On error, the stored config is stamped
     * with userId, persisted, and the default general entry is applied.
     */
    private Subscriber<SubscriptionUserConfig> processUserSubscriptionConfig(@NonNull final String userId) {
        return new Subscriber<SubscriptionUserConfig>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
                // On failure the stored config is used instead, so the unique id is still kept up
                // to date.
                SubscriptionUserConfig config = SubscriptionManager.getUserSubscriptionConfig(AppConfigService.this);
                config.setUniqueUserId(userId);
                SubscriptionManager.persist(AppConfigService.this, config);
                addDefaultGeneralPushBeforePersist();
            }

            @Override
            public void onNext(SubscriptionUserConfig config) {
                if (config.getOthers().isEmpty()) {
                    addDefaultGeneralPushBeforePersist();
                }
                config.setUniqueUserId(userId);
                // finishProcessUserSubscription may end the run through stop(). Persisting still
                // happens afterwards, because the remaining lines of this callback keep running.
                finishProcessUserSubscription(config);
                SubscriptionManager.persist(AppConfigService.this, config);
            }
        };
    }

    /**
     * Applies the first entry of the server's default "others" list to the user config. That
     * call's result is then passed to finishProcessUserSubscription.
     */
    private void addDefaultGeneralPushBeforePersist() {
        // On error only the handle is released, and the push flag is left as it was.
        mAddDefaultGeneralPushSubscription = ApiManager.getConfigService(this).retrieveSubscriptionConfig() //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.handlerThread(mInternalHandler)) //
                .subscribe(new Subscriber<SubscriptionDefaultConfig>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mAddDefaultGeneralPushSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mAddDefaultGeneralPushSubscription);
                    }

                    @Override
                    public void onNext(SubscriptionDefaultConfig subscriptionDefaultConfig) {
                        // apply the first default general config to the user config
                        SubscriptionUserConfig config = SubscriptionManager.applyDefaultGeneralConfig(AppConfigService.this,
                                subscriptionDefaultConfig.getOthers().get(0));
                        finishProcessUserSubscription(config);
                    }
                });
    }

    /**
     * Marks the push branch finished and re-checks the gate.
     */
    private void finishProcessUserSubscription(SubscriptionUserConfig config) {
        mHasFinishedProcessUserSubscription = true;
        stop();
    }

    /**
     * Handles the response to creating a push user. A logged-in account then uploads a profile
     * built from the account; a logged-out device stores the returned profile and loads its
     * subscriptions directly.
     */
    private Subscriber<SubscriptionProfileConfig> processUserSubscriptionUpload() {
        return new Subscriber<SubscriptionProfileConfig>() {
            // onCompleted follows onNext. Logged out, this branch is therefore marked finished once
            // the create call completes; logged in, once the account's profile is uploaded and its
            // subscriptions retrieved (finishProcessUserSubscription).
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
                // Logged in, the flag stays false here. It becomes true later, once the
                // subscription config for the uploaded profile has been processed.
                mHasFinishedProcessUserSubscription = !AccountManager.isLoggedIn(getApplicationContext());
                stop();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Log -in process : subscription user config upload failed.");
                RetrofitRx.releaseSubscription(this);
                // A failed create marks the push branch finished, so the run can still end.
                mHasFinishedProcessUserSubscription = true;
                stop();
            }

            @Override
            public void onNext(SubscriptionProfileConfig subscriptionProfileConfig) {
                // The push user is created: the migration of this device's profile is complete.
                mLocalBroadcastManager.sendBroadcast(new Intent(Listener.ACTION_MIGRATION_COMPLETE));
                final Context context = getApplicationContext();
                if (AccountManager.isLoggedIn(context)) {
                    // Builds one active "idp" profile for the account user id. It holds one active
                    // android device whose single token is the account's device id.
                    SubscriptionUserConfig config = new SubscriptionUserConfig();
                    SubscriptionProfile profile = new SubscriptionProfile();
                    profile.setType("idp");
                    profile.setId(AccountManager.getUserId(context));
                    profile.setActive(true);
                    SubscriptionDevice device = new SubscriptionDevice();
                    ArrayList<String> tokens = new ArrayList<>();
                    tokens.add(AccountManager.getDeviceId(context));
                    device.setTokens(tokens);
                    device.setType("android");
                    device.setActive(true);
                    ArrayList<SubscriptionDevice> devices = new ArrayList<>();
                    devices.add(device);
                    profile.setDevices(devices);
                    // The id of the newly created user's first profile becomes the push id for the
                    // upload.
                    String foxSportId = subscriptionProfileConfig.getProfiles().get(0).getId();
                    ArrayList<SubscriptionProfile> profiles = new ArrayList<>();
                    profiles.add(profile);
                    config.setProfiles(profiles);
                    updateNewUser(foxSportId, config);
                } else {
                    // Logged out, the created profile is stored and its first id becomes the
                    // Appboy user and the push id for loading subscriptions.
                    final String foxId = subscriptionProfileConfig.getProfiles().get(0).getId();
                    SubscriptionManager.persistProfile(AppConfigService.this, subscriptionProfileConfig);
                    Appboy.getInstance(AppConfigService.this).changeUser(foxId);
                    retrieveUserSubscriptions(foxId);
                }
            }
        };
    }

    /**
     * Runs on the service's HandlerThread. It handles start messages one at a time, in the order
     * onStartCommand queued them.
     */
    private final class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case WHAT_SYNCHRONIZE: {
                    // The lists must be stored before startSynchronization, because checkApis
                    // reads mCurrentApis when the config arrives. Either list may be null when the
                    // caller did not supply it.
                    mCurrentApis = bundle.getParcelableArrayList(EXTRA_API_LIST);
                    mCurrentEditorialScreens = bundle.getParcelableArrayList(EXTRA_SECTIONS_LIST);
                    startSynchronization();
                    break;
                }
                case WHAT_INITIALIZE: {
                    // Initialize and reset take no data from the bundle.
                    startInitialization();
                    break;
                }
                case WHAT_RESET: {
                    restoreDefaultConfig();
                    break;
                }
            }
        }
    }
}
