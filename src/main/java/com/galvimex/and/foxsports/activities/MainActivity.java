/*
 * Acts as the app's home screen, and first decides whether it may run at all. It sends the user to
 * InitActivity and finishes on a first launch, on a pending per-version preference cleanup, when
 * no APIs are stored, or when the user has no sections. Otherwise it wires listeners for config
 * sync, the live-match badge and section changes, and checks the login session age. The lifecycle
 * pairs the wiring: onPostCreate and onStart register section listeners, which onStop removes;
 * onResume and onPause toggle the live-match listener; onDestroy releases subscriptions and config
 * listeners. Drawer taps are stored in fields and acted on only in onDrawerClosed, and onStart
 * routes Branch deep links to articles, videos or match centres.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.appboy.Appboy;
import com.auth0.android.Auth0Exception;
import com.auth0.android.result.Credentials;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.Backable;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.dialogs.RateUsDialog;
import com.galvimex.and.foxsports.fantasy.FantasyFragment;
import com.galvimex.and.foxsports.fragments.ContentFeedFragment;
import com.galvimex.and.foxsports.fragments.HomeContentFeedFragment;
import com.galvimex.and.foxsports.fragments.NewMenuFragment;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.AppConfigService;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.account.AccountPersistor;
import com.galvimex.and.foxsports.internal.account.LogInDialog;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.appinfos.AppConfig;
import com.galvimex.and.foxsports.internal.appinfos.AppInfosManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.LiveMatchesService;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.config.Team;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.onboarding.OnboardingMySportActivity;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.ui.tabs.FoxTabLayout;
import com.galvimex.and.foxsports.ui.tabs.TabLayoutDirector;
import com.galvimex.and.foxsports.utils.BranchUtility;
import com.galvimex.and.foxsports.videocenter.VideosCenterFragment;
import com.galvimex.and.foxsports.widget.AbsWidgetProvider;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class MainActivity extends DrawerActivity implements NewMenuFragment.Callbacks,
        View.OnClickListener,
        ContentFeedFragment.Callback,
        VideosCenterFragment.Callback,
        FantasyFragment.Callback,
        PreferencesManager.SectionsListener {

    /**
     * Extra carrying the promo sections list; showPromoSectionsIfNeed removes it after reading, so
     * a later resume of the same intent shows nothing.
     */
    public static final String EXTRA_NEW_SECTIONS_LIST = "com.galvimex.and.foxsports.extra_new_sections_list";
    /**
     * Used as the intent action, not an extra, to mark a launch coming from the init flow;
     * onCreate then records the first launch and onPostCreate skips the local sync.
     */
    private static final String APP_CONFIGURED = "com.galvimex.and.foxsports.app_configured";
    /**
     * Format pattern whose single positional argument is an application package name.
     */
    public static final String APP_STORE_APP_URL = "https://play.google.com/store/apps/details?id=%1$s";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Boolean extra that, when true, logs an Appboy custom event in onCreate, allows the
     * what's-new screen in onPostCreate and is forwarded to TeamChooserActivity.
     */
    private static final String SHOW_IN_APP_MESSAGE = "com.galvimex.and.foxsports.in_app_message";
    /**
     * True only between onResume and onPause; new-section notifications that arrive outside this
     * window are dropped rather than shown.
     */
    private boolean mIsResumed = false;

    /**
     * Released when the genre load completes or fails, and again in onDestroy.
     */
    private Subscription mLoadGenresSubscription;

    /**
     * Handles request timeouts and version changes for the whole life of the activity;
     * unregistered in onDestroy.
     */
    private AppConfigService.Listener mAppConfigListener;
    /**
     * Handles new sections only during one sync, because it unregisters itself when that sync
     * ends; onDestroy unregisters it again in case the sync never ended.
     */
    private AppConfigService.Listener mAppConfigServiceListener;
    /**
     * Created only when the user has sections, in initScoreCenterTopIcon, and registered in
     * onResume.
     */
    private LiveMatchesService.AutoRefreshListener mLiveRefreshListener;

    private View mScoreCenterIcon;
    private TextView mScoreCenterCount;

    /**
     * Snapshots of section ids, in list order, that onStart compares with the stored sections to
     * detect edits made while the activity was stopped.
     */
    private List<Integer> userSectionsIds = new ArrayList<>();
    private List<Integer> otherSectionsIds = new ArrayList<>();
    /**
     * Section picked from the drawer; kept until onDrawerClosed opens it and resets the field.
     */
    private EditorialScreen mClickedMenuEditorialScreen;
    private EditorialScreen mCurrentEditorialScreen;
    /**
     * Deferred requests read in onDrawerClosed, where a profile request wins over a login request,
     * which wins over a clicked section.
     */
    private boolean mLogInRequested;
    private boolean mDisplayProfileRequested;

    private Subscription mLogInSubscription;

    /**
     * Null until the first live-match refresh arrives; each refresh replaces the whole list.
     */
    private ArrayList<StatsMatch> mLiveMatches;
    /**
     * True when launched with the APP_CONFIGURED action; onPostCreate then skips the local config
     * sync.
     */
    private boolean mStartedAfterInit;

    /**
     * NEW_TASK lets a non-activity context start this screen; NO_USER_ACTION keeps the activity
     * being left from getting onUserLeaveHint.
     */
    public static void startInNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Starts in the caller's task; the action is set only for a first launch and the promo extra
     * only when a list is given.
     */
    public static void start(Context context, boolean isFirstLaunch, ArrayList<EditorialScreen> promoSectionsList) {
        final Intent intent = new Intent(context, MainActivity.class);
        if (isFirstLaunch) {
            intent.setAction(APP_CONFIGURED);
        }
        if (promoSectionsList != null) {
            intent.putParcelableArrayListExtra(EXTRA_NEW_SECTIONS_LIST, promoSectionsList);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument startInNewTask, plus the what's-new flag; NEW_TASK with
     * CLEAR_TASK finishes every activity in the task so this one becomes its root.
     */
    public static void startInNewTask(Context context, boolean isFirstLaunch, ArrayList<EditorialScreen> promoSectionsList, boolean showWhatsNew){
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(SHOW_IN_APP_MESSAGE,showWhatsNew);
        if (isFirstLaunch) {
            intent.setAction(APP_CONFIGURED);
        }
        if (promoSectionsList != null) {
            intent.putParcelableArrayListExtra(EXTRA_NEW_SECTIONS_LIST, promoSectionsList);
        }
        context.startActivity(intent);
    }

    /**
     * Clears the task like the other startInNewTask variants but passes no what's-new extra, so
     * onPostCreate falls back to trying the what's-new screen whenever it is not a first launch.
     */
    public static void startInNewTask(Context context, boolean isFirstLaunch, ArrayList<EditorialScreen> promoSectionsList) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (isFirstLaunch) {
            intent.setAction(APP_CONFIGURED);
        }
        if (promoSectionsList != null) {
            intent.putParcelableArrayListExtra(EXTRA_NEW_SECTIONS_LIST, promoSectionsList);
        }
        context.startActivity(intent);
    }

    /**
     * Stores the video under the "video" key, which onCreate reads and plays 2000 ms after
     * creation.
     */
    public static void startInNewTask(Context context, boolean isFirstLaunch, ArrayList<EditorialScreen> promoSectionsList, ContentVideo video) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (isFirstLaunch) {
            intent.setAction(APP_CONFIGURED);
        }
        if (promoSectionsList != null) {
            intent.putParcelableArrayListExtra(EXTRA_NEW_SECTIONS_LIST, promoSectionsList);
        }
        intent.putExtra("video", video);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP, any activities above an existing instance of this screen in the task are
     * finished.
     */
    public static void clearTop(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any redirect, so an update prompt can start even when this activity is about
        // to finish.
        checkVersion(AppInfosManager.getAppInfos(this));
        mClickedMenuEditorialScreen = null;
        mLogInRequested = false;
        mStartedAfterInit = false;

        mIsDrawerOpened = false;
        mDisplayProfileRequested = false;
        final Intent intent = getIntent();

        // A launch from the init flow skips the first-launch, cleanup and API checks entirely.
        if (intent != null && APP_CONFIGURED.equals(intent.getAction())) {
            SharedPreferencesHelper.saveFirstLaunch(this);
            mStartedAfterInit = true;
        } else {
            if (SharedPreferencesHelper.isFirstLaunch(this)) {
                // set first whats new popup after this version

                SharedPreferencesHelper.setWhatsNewShownForCurrentVersion(this);
                // The return skips everything below, so mPreferenceManager stays unassigned on
                // this path.
                startInitActivity();
                return;

            } else if (SharedPreferencesHelper.isCleanPreferencesForVersion(this)) {
                // Clears the version-specific preferences, then re-runs the init flow to rebuild
                // them.
                SharedPreferencesHelper.cleanPreferencesForVersion(this);
                startInitActivity();
                return;
            } else {
                ArrayList<Api> apis = ApiManager.getApis(this);
                // Without any stored API endpoints nothing can load, so the init flow is started
                // instead.
                if (apis.isEmpty()) {
                    startInitActivity();
                    return;
                }
            }

        }
        mPreferenceManager = PreferencesManager.getInstance(this);

        // Listeners, the score icon and the session check are set up only when at least one user
        // section exists.
        if (mPreferenceManager.getUserSections().size() == 0) {
            startInitActivity();
        } else {
            initSynchronizationListener();
            initScoreCenterTopIcon();
            reAuth();
        }

        // Returns at once when no APIs are stored; otherwise it fills TvGuideUtil's genre map in
        // the background.
        loadTvGenres();

        // Gives the Adobe Mobile config the application context rather than the activity, so no
        // reference to the activity is held there.
        Config.setContext(getApplicationContext());

        // Seeds the id snapshots that checkIsSectionsUpdateAndToggleListeners compares against on
        // later starts.
        extractEditorialScreenIds(userSectionsIds, mPreferenceManager.getUserSections());
        extractEditorialScreenIds(otherSectionsIds, mPreferenceManager.getOtherSections());

        AbsWidgetProvider.updateAllWidgets(this);

        // Counts app opens since a poll closed, and only while the helper allows counting.
        if (SharedPreferencesHelper.canCheckPollClosedLaunches(this)) {
            SharedPreferencesHelper.setAppOpenedAfterPoleClosed(this, SharedPreferencesHelper.getAppOpenedAfterPoleClosed(this) + 1);
        }

        if (intent.hasExtra("video")) {
            // The video from the "video" extra is played on the main thread 2000 ms later, through
            // the same path as a video-center request; the Runnable keeps the launching intent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContentVideo video = intent.getParcelableExtra("video");
                    onVideoCenterPlayVideoRequested(video, null);

                }
            }, 2000);

        }
        // Logs the event only when the extra is present and true; a missing extra and false are
        // treated alike.
        if (intent.hasExtra(SHOW_IN_APP_MESSAGE) && intent.getBooleanExtra(SHOW_IN_APP_MESSAGE, false)) {
            Appboy.getInstance(this).logCustomEvent("migrateProfileComplete");
        }

    }

    /**
     * Re-authenticates when the user is logged in and either the token has expired or more than
     * 14400000 ms (4 hours) have passed since authentication; for example, authenticated at t and
     * checked at t plus 4 hours plus 1 ms triggers it. Otherwise, a user still logged in with the
     * older account type is asked to log in again.
     */
    public void reAuth() {
        if (AuthAPI.getInstance(getApplicationContext()).isAuthenticated()
                && (AuthAPI.getInstance(getApplicationContext()).isTokenExpired() ||
                AuthAPI.getInstance(getApplicationContext()).getAuthenticatedAt() + 14400000L < System.currentTimeMillis())) {
            AuthAPI.getInstance(getApplicationContext()).reAuthenticate(this, new Function2<Credentials, Auth0Exception, Unit>() {
                @Override
                public Unit invoke(Credentials credentials, Auth0Exception auth0Exception) {

                    // The failure path runs only when there are no credentials and there is an
                    // exception. Marking the session as authenticated now pushes the next attempt
                    // back another 4 hours. On the twelfth counted failure the user is logged out
                    // and the counter is reset. The reauth dialog is still shown afterwards. A success
                    // resets the counter.
                    if (credentials == null && auth0Exception != null) {
                        AuthAPI.getInstance(MainActivity.this.getApplicationContext()).setAuthenticatedNow();
                        if (AccountPersistor.increaseReAuthFailCount(MainActivity.this) >= 12) {
                            AuthAPI.getInstance(MainActivity.this.getApplicationContext()).logout();
                            AccountPersistor.clearReAuthFailCount(MainActivity.this);
                            Toast.makeText(MainActivity.this, "Twelve Authentication Failures.", Toast.LENGTH_SHORT).show();
                        }
                        auth0Exception.printStackTrace();
                        LogInDialog.show(MainActivity.this, R.string.fs_dialog_reauth_title, R.string.fs_dialog_reauth_instruction, false);
                    } else if (credentials != null) {
                        AccountPersistor.clearReAuthFailCount(MainActivity.this);
                    }
                    // The Kotlin Function2 called from Java must return Unit, so the singleton
                    // instance is returned.
                    return Unit.INSTANCE;
                }
            });
        } else if (AccountManager.isOldUserLoggedIn(this)) {
            LogInDialog.show(this, R.string.reauth_old_user_title, R.string.reauth_old_user_subtitle, false);
        }
    }

    /**
     * Finishing removes this screen from the back stack, so back from the init flow does not
     * return here.
     */
    private void startInitActivity() {
        startActivity(new Intent(this, InitActivity.class));
        finish();
    }

    private void initSynchronizationListener() {
        mAppConfigServiceListener = new AppConfigService.Listener() {
            @Override
            protected void onApisChanged(ArrayList<Api> oldApis) {
                // Adds nothing to the base behaviour; only the other two callbacks change it.
                super.onApisChanged(oldApis);
            }

            @Override
            protected void onSynchronizationEnded() {
                super.onSynchronizationEnded();
                AppConfigService.unregisterListener(MainActivity.this, this);
            }

            @Override
            protected void onNewSectionsAvailable(ArrayList<EditorialScreen> newEditorialScreenList) {
                super.onNewSectionsAvailable(newEditorialScreenList);
                // Shows the dialog only while resumed, because the builder needs a visible
                // activity; sections offered while paused are not queued.
                if (mIsResumed) {
                    notifyNewSectionsAvailable(newEditorialScreenList);
                }
            }
        };
        AppConfigService.registerListener(this, mAppConfigServiceListener);
    }

    /**
     * Builds a multi-choice dialog with every new section pre-checked, tracks toggles in
     * checkedArray, and on OK inserts the still-checked sections in list order. For three sections
     * with the second unchecked, the first and third are inserted. The dialog cannot be cancelled,
     * so OK is the only way out, and unchecking all inserts nothing.
     */
    private void notifyNewSectionsAvailable(final ArrayList<EditorialScreen> newSectionsList) {
        final String[] namesArray = new String[newSectionsList.size()];
        final boolean[] checkedArray = new boolean[newSectionsList.size()];
        for (int index = 0; index < newSectionsList.size(); index++) {
            namesArray[index] = newSectionsList.get(index).getLabel();
            checkedArray[index] = true;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // The plural resource picks its wording from the section count.
        builder.setTitle(getResources().getQuantityString(R.plurals.new_sections_available, newSectionsList.size()));
        builder.setMultiChoiceItems(namesArray, checkedArray, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index, boolean value) {
                checkedArray[index] = value;
            }
        });
        builder.setPositiveButton(R.string.fs_popup_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (int index = 0; index < newSectionsList.size(); index++) {
                    if (checkedArray[index]) {
                        mPreferenceManager.insertUserSection(newSectionsList.get(index));
                    }
                }
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void initScoreCenterTopIcon() {
        // Both toolbar views share this activity as click listener; onClick tells them apart by
        // view id.
        mScoreCenterCount = (TextView) getToolbar().findViewById(R.id.score_center_count);
        mScoreCenterIcon = getToolbar().findViewById(R.id.score_center_icon);
        mScoreCenterIcon.setOnClickListener(this);
        mScoreCenterCount.setOnClickListener(this);
        mLiveRefreshListener = new LiveMatchesService.AutoRefreshListener() {
            @Override
            protected void onLiveMatchesChanged(ArrayList<StatsMatch> liveMatches) {
                // Applies the sport-attaching function synchronously to the new list before the
                // badge is recounted.
                mLiveMatches = StatsRxParser.setSportToMatches(MainActivity.this).call(liveMatches);
                updateLivesCount();
            }
        };
    }

    /**
     * Counts live matches that match the current section: for a "sport" section, matches whose
     * round's sport has the section's config id; for "fantasy" or "competition", matches whose
     * sport holds a competition with that config id; for any other type, all matches. For example,
     * with five live matches, two of them in sport 7, a sport section with config id 7 shows 2.
     */
    private void updateLivesCount() {
        int liveMatchesCount = 0;
        if (mCurrentEditorialScreen == null) {
            liveMatchesCount = mLiveMatches.size();
        } else if (mLiveMatches != null) {
            switch (mCurrentEditorialScreen.getType()) {
                case "sport":
                    for (StatsMatch match : mLiveMatches) {
                        if (match.getRound().getSport().getConfigId() == mCurrentEditorialScreen.getConfigId()) {
                            liveMatchesCount++;
                        }
                    }
                    break;
                case "fantasy":
                case "competition":
                    for (StatsMatch match : mLiveMatches) {
                        if (match.getRound().getSport().getCompetitionByConfigId(mCurrentEditorialScreen.getConfigId()) != null) {
                            liveMatchesCount++;
                        }
                    }
                    break;
                default:
                    liveMatchesCount = mLiveMatches.size();
                    break;
            }
        }

        // Any positive count sets the text and animates the badge to full size; a zero count
        // shrinks and fades it only when it is fully visible, so a badge caught mid-animation is
        // left as it is.
        if (liveMatchesCount > 0 && mScoreCenterCount.getAlpha() == 0) {
            mScoreCenterCount.setText(String.valueOf(liveMatchesCount));
            mScoreCenterCount.animate().scaleX(1).scaleY(1).alpha(1);
        } else if (liveMatchesCount > 0) {
            mScoreCenterCount.setText(String.valueOf(liveMatchesCount));
            mScoreCenterCount.animate().scaleX(1).scaleY(1).alpha(1);
        } else if (mScoreCenterCount.getAlpha() == 1) {
            mScoreCenterCount.animate().scaleX(0).scaleY(0).alpha(0);
        }
    }

    @Override
    protected void initTabDirector() {
        // Posting to the toolbar defers the work until the view's message queue runs, after the
        // current setup finishes.
        getToolbar().post(new Runnable() {
            @Override
            public void run() {
                // The preference manager may not be assigned yet when this runs, so it is fetched
                // here as well.
                if(mPreferenceManager == null)
                    mPreferenceManager = PreferencesManager.getInstance(MainActivity.this);
                // The tab director is built only when both the current fragment and the tab layout
                // exist; otherwise mTabDirector keeps its previous value.
                if(getCurrentFragment()!=null && getTabLayout()!=null ) {
                    mTabDirector = new TabLayoutDirector((FoxTabLayout) getTabLayout(), mPreferenceManager.getUserSections());
                    mTabDirector.setOnTabLayoutActionsListener(MainActivity.this);
                }

            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registration needs the drawer fragment, so it happens after the base onCreate has built
        // the screen.
        registerPreferenceListener();
        initAppConfigListener();
        AppConfigService.registerListener(this, mAppConfigListener);
        // On a non-first launch, the what's-new screen is tried whenever the extra is absent, but
        // when the extra is present only if it is true.
        if (!SharedPreferencesHelper.isFirstLaunch(this)) {
            if (getIntent().hasExtra(SHOW_IN_APP_MESSAGE)) {
                if (getIntent().getBooleanExtra(SHOW_IN_APP_MESSAGE, false))
                    WhatsNewActivity.showIfPossible(this);
            } else {
                WhatsNewActivity.showIfPossible(this);
            }
        }
        RateUsDialog.showIfPossible(this);

        // A launch from the init flow has just synchronised, so the local sync is done only for
        // other launches.
        if (!mStartedAfterInit) {
            AppConfigService.synchronizeWithLocal(this, ApiManager.getApis(this),
                                                  PreferencesManager.getSection(this));
        }
    }


    @Override
    public void onSectionsChanged(ArrayList<EditorialScreen> userSections, ArrayList<EditorialScreen> otherSections) {
        extractEditorialScreenIds(userSectionsIds, userSections);
        extractEditorialScreenIds(otherSectionsIds, otherSections);
        IntentActionHelper.sendRefreshHomeFragment(this);
        AbsWidgetProvider.updateAllWidgets(this);
        if (mTabDirector != null) {
            mTabDirector.updateTabsWithPager(userSections);
        }
    }

    /**
     * Replaces the contents of idsList in place with the screens' ids in order; if either list is
     * null the target is left unchanged.
     */
    private void extractEditorialScreenIds(List<Integer> idsList, List<EditorialScreen> editorialList) {
        if (idsList == null || editorialList == null) {
            return;
        }
        idsList.clear();
        for (EditorialScreen editorialScreen : editorialList) {
            idsList.add(editorialScreen.getId());
        }
    }

    private void initAppConfigListener() {
        mAppConfigListener = new AppConfigService.Listener() {
            @Override
            protected void onRequestTimeout() {
                super.onRequestTimeout();
                TimeoutActivity.start(MainActivity.this);
                finish();
            }

            @Override
            protected void onAppInfosChanged(AppConfig newAppInfos) {
                super.onAppInfosChanged(newAppInfos);
                // Newly fetched app infos may raise the minimum or maximum version, so the update
                // check runs again.
                checkVersion(newAppInfos);
            }
        };
    }

    /**
     * Compares the last three digits of the version code with the configured bounds; for example,
     * version code 2045 is compared as 45. Below the minimum the update screen always opens as
     * forced. Below only the maximum it opens as optional when the prompt counter is a multiple of
     * 5 (0, 5, 10, and so on). The counter grows on every call that finds the app outdated, so
     * counter 3 gives no prompt and becomes 4. Any exception, including lookup failure, is only
     * logged.
     */
    private void checkVersion(AppConfig appInfos) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode % 1000;
            if (appInfos.getMaxVersion() > versionCode ||
                appInfos.getMinVersion() > versionCode) {
                int count = SharedPreferencesHelper.getPromptUpdateCount(this);
                if ( appInfos.getMinVersion() > versionCode ||
                        (count % 5 == 0 && appInfos.getMaxVersion() > versionCode)) {
                    UpdateAppActivity.start(this, appInfos.getMinVersion() > versionCode);
                }
                SharedPreferencesHelper.setPromptUpdateCount(this, count + 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "App check version failed : can't retrieve package info for : " + getPackageName());
        }
    }

    @Override
    protected void onStart() {
        // No fragment exists on the first start; on later starts, edits made while stopped are
        // detected, and the listeners that onStop removed are registered again.
        if (getCurrentFragment() != null) {
            checkIsSectionsUpdateAndToggleListeners();
            registerPreferenceListener();
        }
        super.onStart();
        // Attaches the Appboy install id as Branch request metadata before the session starts, so
        // it goes with that session's requests.
        Branch.getInstance().setRequestMetadata("$braze_install_id", Appboy.getInstance(this).getInstallTrackingId());
        // Branch init
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {

                if (error == null) {
                    Log.i("BRANCH SDK", referringParams.toString());

                if (referringParams.has("storyId")) {
                    ArticleDetailsActivity.startInNewTask(MainActivity.this, referringParams.optString("storyId"));
                }
                else if (referringParams.has("matchId")) {
                    deepLinkToMatchCentre(referringParams.optString("sport"), referringParams.optString("matchId"));
                }
                else if (referringParams.has("videoId")) {
                    deepLinkToVideo(referringParams.optString("videoId"));
                }
                else {
                    // Falls back to the canonical URL, checked for a video key, then a news-story
                    // segment, then an embedded story id; an empty default keeps these checks off
                    // null.
                    String url = referringParams.optString("$canonical_url", "");

                    if (BranchUtility.isKeyInUrl(url, "video")) {
                        deepLinkToVideo(BranchUtility.getVideoIdFromURL(url));
                    }
                    else if (BranchUtility.isKeyInUrl(url, "news-story") && BranchUtility.getLastUrlSegment(url) != null) {
                        ArticleDetailsActivity.startInNewTask(MainActivity.this, BranchUtility.getLastUrlSegment(url));
                    }
                    else if (!BranchUtility.getStoryId(url).isEmpty()) {
                        ArticleDetailsActivity.startInNewTask(MainActivity.this, BranchUtility.getStoryId(url));
                    }

                }
                }
            }
        }, getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent){
        // Replacing the stored intent makes the Branch init in onStart and the promo check in
        // onResume read the new intent's data and extras.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        // The badge only updates while resumed, because onPause unregisters this listener.
        LiveMatchesService.registerListener(this, mLiveRefreshListener);

        showPromoSectionsIfNeed();
        AnalyticsHelper.trackPage(this, getCurrentEditorialScreen());
    }

    /**
     * Offers, once, each section that the config sync of the start found new (the start methods'
     * promo sections): a yes adds it to the user's sections.
     */
    private void showPromoSectionsIfNeed() {
        final ArrayList<EditorialScreen> promoSections = getIntent().getParcelableArrayListExtra(EXTRA_NEW_SECTIONS_LIST);
        if (promoSections == null || SharedPreferencesHelper.isPromoSectionsPopupShown(this)) {
            return;
        }
        // Removing the extra and saving the shown flag means the dialogs appear at most once, even
        // across later resumes.
        getIntent().removeExtra(EXTRA_NEW_SECTIONS_LIST);
        SharedPreferencesHelper.setPromoSectionsPopupShown(this);
        // Opens one dialog per promo section, so several sections produce stacked dialogs.
        for (EditorialScreen section : promoSections) {
            showPromoDialog(section, getResources().getQuantityString(R.plurals.new_sections_available, 1),
                    getString(R.string.fs_promo_section_message, section.getLabel()));
        }
    }


    /**
     * Yes inserts the section into the user's list, which notifies the registered section
     * listeners; No just closes; the dialog cannot be cancelled by back or outside taps.
     */
    private void showPromoDialog(final EditorialScreen editorialScreen, String title, String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.fs_popup_button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPreferenceManager.insertUserSection(editorialScreen);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.fs_popup_button_no, null)
                .setCancelable(false)
                .show();

    }

    /**
     * Reports a change when either list's size differs from its snapshot, or, with equal sizes,
     * when any id differs at the same position, so reordering counts too. For example, stored [3,
     * 5] against snapshot [5, 3] is a change. Equal sizes make the indexed reads of the snapshots
     * stay in bounds. On a change both the drawer fragment and this activity are told directly,
     * because their listeners were unregistered while stopped.
     */
    private void checkIsSectionsUpdateAndToggleListeners() {
        final ArrayList<EditorialScreen> userSectionList = mPreferenceManager.getUserSections();
        final ArrayList<EditorialScreen> otherSectionsList = mPreferenceManager.getOtherSections();
        boolean isChangeOccured = (userSectionList.size() != userSectionsIds.size())
                || (otherSectionsList.size() != otherSectionsIds.size());
        if (!isChangeOccured) {
            for (int index = 0; index < userSectionList.size(); index++) {
                if (userSectionList.get(index).getId() != userSectionsIds.get(index)) {
                    isChangeOccured = true;
                    break;
                }
            }
            if (!isChangeOccured) {
                for (int index = 0; index < otherSectionsList.size(); index++) {
                    if (otherSectionsList.get(index).getId() != otherSectionsIds.get(index)) {
                        isChangeOccured = true;
                        break;
                    }
                }
            }
        }
        if (isChangeOccured) {
            ((PreferencesManager.SectionsListener) getDrawerFragment()).onSectionsChanged(userSectionList, otherSectionsList);
            onSectionsChanged(userSectionList, otherSectionsList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        // Stops badge updates while in the background; onResume registers the listener again.
        LiveMatchesService.unregisterListener(this, mLiveRefreshListener);
    }

    @Override
    protected void onStop() {
        // Pairs with the re-registration in onStart, so section edits made elsewhere while stopped
        // are found by the id comparison instead.
        unregisterPreferenceListener();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard flag makes this a no-op when onStop has already unregistered.
        unregisterPreferenceListener();
        RetrofitRx.releaseSubscription(mLoadGenresSubscription);
        RetrofitRx.releaseSubscription(mLogInSubscription);
        AppConfigService.unregisterListener(this, mAppConfigListener);
        AppConfigService.unregisterListener(this, mAppConfigServiceListener);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        // A fragment implementing Backable may consume back by returning true; otherwise the
        // default behaviour runs.
        if (!(currentFragment instanceof Backable) || !((Backable) currentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected Fragment createHomeFragment() {
        // The home feed is built for the first user section.
        return HomeContentFeedFragment.newInstance(getCurrentEditorialScreen());
    }

    @Override
    protected Fragment createDrawerFragment() {
        return new NewMenuFragment();
    }

    @Override
    protected void onDrawerOpened() {
        super.onDrawerOpened();
        if (getVideoPlayer() != null) {
            getVideoPlayer().onDrawerOpened();
        }
        // Marking the drawer open disables the floating match center through
        // isFloatingMatchCenterEnable.
        mIsDrawerOpened = true;
        AnalyticsHelper.trackPage(this, "Menu", "", "", "", "menu_opened");
    }

    @Override
    protected void onDrawerClosed() {
        super.onDrawerClosed();
        mIsDrawerOpened = false;
        // At most one deferred action runs per close, and its flag or field is reset so it does
        // not repeat.
        if (mDisplayProfileRequested) {
            mDisplayProfileRequested = false;
            ProfileActivity.start(this);
        } else if (mLogInRequested) {
            mLogInRequested = false;
            LogInDialog.show(this);
        } else if (mClickedMenuEditorialScreen != null) {
            SingleSectionActivity.startActivity(this, mClickedMenuEditorialScreen);
            mClickedMenuEditorialScreen = null;
        }

        if (getVideoPlayer() != null) {
            getVideoPlayer().onDrawerClosed();
            // Once the drawer is closed, the floating match center is shown again unless the video
            // player is on screen.
            if(!getVideoPlayer().isDisplayed()){
                MatchCenterService.showFloatingMatchCenter(this);
            }
        }

        getCurrentEditorialScreen();
        if (mCurrentEditorialScreen != null) {
            AnalyticsHelper.trackPage(this, mCurrentEditorialScreen);
        } else {
            AnalyticsHelper.trackPage(this, getCurrentEditorialScreen());
        }
    }

    @Override
    protected void onDrawerSlide(View view, float slideOffset) {
        super.onDrawerSlide(view, slideOffset);
        if (getVideoPlayer() != null) {
            getVideoPlayer().onDrawerSlide(view);
        }
        // As soon as any part of the drawer view is visible, the floating match center is hidden.
        if(view.getRight() > 0) {
            MatchCenterService.hideFloatingMatchCenter(this, true);
        }
    }

    @Override
    protected EditorialScreen getCurrentEditorialScreen() {
        // The first user section counts as the current one; this needs at least one user section.
        return mPreferenceManager.getUserSections().get(0);
    }

    @Override
    public void onMenuSectionClicked(EditorialScreen editorialScreen, int index) {
        // Navigation is deferred until onDrawerClosed, so the new screen opens after the drawer
        // has closed.
        mClickedMenuEditorialScreen = editorialScreen;
        closeDrawer();
    }

    @Override
    public void onMenuEditClicked() {
        AnalyticsHelper.trackAction(this, "My Collection", null, null,
                null, "EditCollectionHamburger");
        OnboardingMySportActivity.launch(this, false);
    }

    @Override
    public void onMenuSavedItemsClick() {
        closeDrawer();
        SavedItemsActivity.launch(this);
    }

    @Override
    public void onMenuCloseRequested() {
        closeDrawer();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Opens the score center filtered to the current section: a sport alone, or a competition
        // with its sport, where a team uses its current competition. Without a section, for an
        // unknown team or for any other type, it opens unfiltered.
        if (id == mScoreCenterCount.getId() || id == mScoreCenterIcon.getId()) {
            if (mCurrentEditorialScreen == null) {
                ScoreCenterActivity.start(this, null, null);
            } else {
                switch (mCurrentEditorialScreen.getType()) {
                    case "sport":
                        ScoreCenterActivity.start(this, SportsManager.getSport(this, mCurrentEditorialScreen.getConfigId()), null);
                        break;
                    case "fantasy":
                    case "competition":
                        final Competition competition = SportsManager.getCompetition(this, mCurrentEditorialScreen.getConfigId());
                        ScoreCenterActivity.start(this, SportsManager.getSport(this, competition.getSportId()), competition);
                        break;
                    case "team":
                        final Team team = SportsManager.getTeam(this, mCurrentEditorialScreen.getConfigId());
                        if (team != null) {
                            final Competition competitionForTeam = SportsManager.getCompetition(this, team.getCurrentCompetitionId());
                            ScoreCenterActivity.start(this, SportsManager.getSport(this, competitionForTeam.getSportId()), competitionForTeam);
                        } else {
                            ScoreCenterActivity.start(this, null, null);
                        }
                        break;
                    default:
                        ScoreCenterActivity.start(this, null, null);
                        break;
                }
            }
        }
    }

    @Override
    public void onVideoCenterPlayVideoRequested(ContentVideo video, List<Content> contents) {
        // Requests are ignored when no player exists; the player id is set before playback starts.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setOmniturePlayerId(FoxVideoPlayer.OMNITURE_PLAYER_ID_VIDEOS_CENTER);
            getVideoPlayer().playVideo(video, mCurrentEditorialScreen);
        }
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster cluster) {
        // Lives detail opens in SingleSectionActivity for the first user section.
        SingleSectionActivity.startActivityForLives(this, getCurrentEditorialScreen(), cluster);
    }

    private boolean mIsDrawerOpened;

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        // Stays disabled while the drawer is open, even when the base class would allow it.
        return !mIsDrawerOpened && super.isFloatingMatchCenterEnable();
    }

    @Override
    public void onEditListClick() {
        AnalyticsHelper.trackAction(this, "My Collection", null, null,
                null, "EditCollectionBar");
        // Forwards the what's-new flag when present and false otherwise.
        if(getIntent().hasExtra(SHOW_IN_APP_MESSAGE)){
            TeamChooserActivity.startActivity(this, null, false,getIntent().getBooleanExtra(SHOW_IN_APP_MESSAGE,false));
        }else{
            TeamChooserActivity.startActivity(this, null, false,false);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Position 0 is the home tab, already shown here; other positions index directly into the
        // user sections.
        if(position==0)
            return;
        EditorialScreen editorialScreen = mPreferenceManager.getUserSections().get(position);
        onTabSelected(editorialScreen);
    }

    @Override
    public void onTabSelected(EditorialScreen screen) {
        // Null screens and "home" screens, in any letter case, do not open a separate activity.
        if (screen == null || screen.getType().equalsIgnoreCase("home")) {
            return;
        }
        SingleSectionActivity.startActivity(this, screen);
    }

    private PreferencesManager mPreferenceManager;
    /**
     * Tracks whether the two section listeners are registered, so unregistering twice, as from
     * onStop and then onDestroy, does nothing.
     */
    private boolean mArePreferenceListenerRegistered;

    private void unregisterPreferenceListener() {
        if (mArePreferenceListenerRegistered) {
            mPreferenceManager.unregisterSectionListener((PreferencesManager.SectionsListener) getDrawerFragment());
            mPreferenceManager.unregisterSectionListener(this);
            mArePreferenceListenerRegistered = false;
        }
    }

    private void registerPreferenceListener() {
        // Registers the drawer fragment, which must implement SectionsListener, and this activity,
        // then checks where the TV guide section sits.
        mArePreferenceListenerRegistered = true;
        mPreferenceManager.registerSectionListener((PreferencesManager.SectionsListener) getDrawerFragment());
        mPreferenceManager.registerSectionListener(this);
        ArrayList<EditorialScreen> screens = mPreferenceManager.getUserSections();
        EditorialScreen tvGuide=null;
        for (EditorialScreen screen : screens) {
            if(TextUtils.equals(screen.getType(), "tvguide")){
                tvGuide=screen;
                break;
            }
        }
        // keep the TV guide section at the end of the list
        if(tvGuide!=null && screens.indexOf(tvGuide)!=screens.size()-1){
            EditorialScreen finalTvGuide = tvGuide;
            // Runs 500 ms later and reads the indices at that time; for example, with [home,
            // tvguide, nba, nfl] it asks switchSections for indices 1 and 3.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPreferenceManager.switchSections(screens.indexOf(finalTvGuide),screens.size()-1);
                }
            },500);

        }
    }

    private void deepLinkToVideo(String videoId) {
        // Fetches the video by id, parses it, and plays the first result 2000 ms later through the
        // video-center path; errors and completion are ignored.
        ApiManager.getVideosService(MainActivity.this)
                  .getVideosByIds(videoId)
                  .compose(RetrofitRx.PREPARE_FOR_UI)
                  .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                  .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                  .subscribe(new Subscriber<ArrayList<ContentVideo>>() {
                      @Override
                      public void onCompleted() {

                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onNext(final ArrayList<ContentVideo> contentVideos) {

                          final ContentVideo contentVideo = contentVideos.get(0);
                          new Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  onVideoCenterPlayVideoRequested(contentVideo, null);
                              }
                          }, 2000);
                      }
                  });
    }

    private void deepLinkToMatchCentre(String sport, String matchId){
        // Fetches and parses the match, attaches its sport, and opens the match centre in a new
        // task; a null match and errors are ignored.
        ApiManager.getStatsService(MainActivity.this)
                .getMatch(sport, matchId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.parseMatch(sport))
                .map(StatsRxParser.setSportToMatch(this))
                .subscribe(new Subscriber<StatsMatch>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final StatsMatch match) {
                        if(match != null) {
                            MatchCenterActivity.startInNewTask(MainActivity.this, match);
                        }
                    }
                });
    }

    private void loadTvGenres() {
        // Without stored APIs the service cannot be built, so no request is made.
        if (ApiManager.getApis(this).isEmpty()) {
            return;
        }
        mLoadGenresSubscription = ApiManager.getTVGuideService(this)
                .getGenres()
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_GENRES)
                .map(ContentRxParser.MAP_GENRES_TO_MAP)
                .subscribe(new Subscriber<HashMap<String, Genre>>() {
                    @Override
                    public void onCompleted() {
                        // The subscription releases itself on completion or error, and onDestroy
                        // releases it again if the activity ends first.
                        RetrofitRx.releaseSubscription(mLoadGenresSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mLoadGenresSubscription);
                        Log.e(TAG, "error loading tv genres");
                    }

                    @Override
                    public void onNext(HashMap<String, Genre> genres) {
                        // The genre map is stored globally in TvGuideUtil, keyed by string, for
                        // the TV guide screens to use.
                        TvGuideUtil.setGenres(genres);
                    }
                });
    }
}
