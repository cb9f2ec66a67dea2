/*
 * Runs the launch splash. It shows a sponsor banner and a quote, starts configuration sync through
 * AppConfigService, and then routes the user onward. onCreate registers mAppConfigListener, whose
 * callbacks update the loading text and set mIsCanGoFurther, mTimeoutReached, showInAppMessage and
 * mNewSections. From onResume, checkConfig polls on mEndLogo's message queue until sync has ended
 * and SPLASH_DURATION_IN_MILLI has passed since the last resume, or until a timeout is reported.
 * next then picks push-data routing, a VIEW deep link, onboarding or the home screen, and passes
 * the gathered sections and in-app flag on to the screen it opens.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appboy.push.AppboyNotificationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.CustomFontActivity;
import com.galvimex.and.foxsports.dialogs.OnboardingAlertDialog;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.AppConfigService;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.splash.SplashConfig;
import com.galvimex.and.foxsports.internal.splash.SplashManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.QuoteService;
import com.galvimex.and.foxsports.livenow.LiveNowActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.quote.Quote;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.onboarding.IntroActivity;
import com.galvimex.and.foxsports.onboarding.OnboardingUtils;
import com.galvimex.and.foxsports.onboarding.WelcomeOnboardingListActivity;
import com.galvimex.and.foxsports.push.AppboyBroadcastReceiver;
import com.galvimex.and.foxsports.push.PushData;
import com.galvimex.and.foxsports.push.PushMatchEventData;
import com.galvimex.and.foxsports.push.PushMatchVideoEventData;
import com.galvimex.and.foxsports.push.PushStoryData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the onboarding dialog callback so the two dialogs that next() shows report back to
 * onOnboardingButtonClick.
 */
public class InitActivity extends CustomFontActivity implements OnboardingAlertDialog.OnOnboardingButtonClickListener {

    /**
     * Minimum splash time, counted from the latest onResume. It is also the delay after which the
     * Play services error path finishes the activity.
     */
    private static final long SPLASH_DURATION_IN_MILLI = 3000;
    /**
     * Gap between checkConfig polls while the splash is still waiting.
     */
    private static final long CHECK_INTERVAL = 1000;

    private static final String ONBOARDING_TAG = "Onboarding TAG";

    private ImageView mEndLogo;
    private ImageView mBottomBanner;

    /**
     * Set true only by onSynchronizationEnded. checkConfig will not call next() while this is
     * false.
     */
    private boolean mIsCanGoFurther;
    /**
     * Written and read only inside onCreate, where it chooses between syncing an existing config
     * and running a first initConfig.
     */
    private boolean mIsAppWellConfigured;

    /**
     * Set by onRequestTimeout. On its next waiting pass, checkConfig sends the user to
     * TimeoutActivity instead of polling again.
     */
    private boolean mTimeoutReached = false;

    /**
     * Reset on every onResume, so coming back to the activity restarts the full splash wait.
     */
    private long mStartTime;
    /**
     * While true, checkConfig treats the activity as not ready to move on.
     */
    private boolean mIsPaused;

    private View quoteContainer;
    private TextView quoteText;
    private TextView quoteAuthor;
    private TextView loadingText;
    /**
     * Live quote request, released in onDestroy.
     */
    private Subscription quoteSubscription;

    /**
     * Opens the splash for a notification tap with the push payload as an extra.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startFromPush(Context context, PushData pushData) {
        Intent starter = new Intent(context, InitActivity.class);
        starter.putExtra("notification_extra_data", pushData);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Cleared in onCreate and set true by onMigrationComplete. It is handed to both the home
     * screen and the onboarding list.
     */
    private boolean showInAppMessage;

    /**
     * Posted on mEndLogo by checkConfig and removed in onPause. Each run is one poll, which may
     * post itself again.
     */
    private final Runnable mStopLoadingRoutine = new Runnable() {
        @Override
        public void run() {
            checkConfig();
        }
    };
    /**
     * Sections reported by onNewSectionsAvailable. It stays null if none are reported, and it is
     * forwarded to MainActivity.
     */
    private ArrayList<EditorialScreen> mNewSections;

    private AppConfigService.Listener mAppConfigListener = new AppConfigService.Listener() {
        @Override
        protected void onRequestTimeout() {
            super.onRequestTimeout();
            // Read by checkConfig only while it is still waiting, where it takes priority over
            // another poll.
            mTimeoutReached = true;
        }

        @Override
        protected void onSynchronizationEnded() {
            super.onSynchronizationEnded();
            // Clears ApiManager when sync ends, then marks that next() may run on the following
            // poll.
            ApiManager.clear(InitActivity.this);
            mIsCanGoFurther = true;
        }

        @Override
        protected void onCheckingUser() {
            super.onCheckingUser();
            // The loading text follows the sync stage, and several stages share the same message.
            loadingText.setText("Stretching out");
        }

        @Override
        protected void onMigration() {
            super.onMigration();
            loadingText.setText(R.string.fs_updating_pref);
        }

        @Override
        protected void onMigrationComplete() {
            super.onMigrationComplete();
            // Once a migration completes, the next screen is told to show its in-app message.
            showInAppMessage = true;
        }

        @Override
        protected void onLoadingConfig() {
            super.onLoadingConfig();
            loadingText.setText("Warming up");
        }

        @Override
        protected void onRecievingUser() {
            super.onRecievingUser();
            loadingText.setText("Stretching out");
        }

        @Override
        protected void onCreating() {
            super.onCreating();
            loadingText.setText(R.string.fs_updating_pref);
        }

        @Override
        protected void onUpdatingUser() {
            super.onUpdatingUser();
            loadingText.setText(R.string.fs_updating_pref);
        }

        @Override
        protected void onNewSectionsAvailable(ArrayList<EditorialScreen> sections) {
            super.onNewSectionsAvailable(sections);
            mNewSections = sections;
        }
    };

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status returns false, whether or
     * not a dialog was shown.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                // For an error the user can fix, shows the resolution dialog with request code
                // 2404. Cancelling the dialog closes the splash.
                googleApiAvailability.getErrorDialog(activity, status, 2404,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The user went through the dialog and it canceled.
                                finish();
                            }
                        }).show();
                // Separately from the dialog, the activity finishes after SPLASH_DURATION_IN_MILLI
                // whatever the user picks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, SPLASH_DURATION_IN_MILLI);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_config);

        // Called for its side effects, the resolution dialog and the delayed finish; onCreate
        // carries on either way.
        isGooglePlayServicesAvailable(this);

        mEndLogo = findViewById(R.id.splash_logo_image);
        mBottomBanner = findViewById(R.id.activity_init_bottom_banner);
        quoteContainer = findViewById(R.id.qoute_container);
        quoteText = findViewById(R.id.quote_text);
        quoteAuthor = findViewById(R.id.quote_author);
        loadingText = findViewById(R.id.loading_text);

        // Bumps the stored launch counter on every creation of the splash.
        SharedPreferencesHelper.incrementNumberOfUses(this);

        SplashConfig config = SplashManager.getConfig(this);
        showInAppMessage = false;
        // The sponsor banner loads only when a URL is set. Picasso scales it to fit inside the
        // banner view.
        if (!TextUtils.isEmpty(config.getSponsorImageUrl())) {
            Picasso.with(this).load(config.getSponsorImageUrl()).fit().centerInside().into(mBottomBanner);
        }

        QuoteService quoteService = null;
        // The quote service is fetched only when APIs are already known. An empty API list leaves
        // it null, which forces the first-run branch below.
        if (!ApiManager.getApis(this).isEmpty()) {
            quoteService = ApiManager.getQuoteService(this);
        }

        mIsAppWellConfigured = SharedPreferencesHelper.isAppWellConfigured(this, true) && quoteService != null;

        if (mIsAppWellConfigured) {
            mIsCanGoFurther = false;

            RetrofitRx.releaseSubscription(quoteSubscription);
            // The quote is fetched on the IO scheduler and delivered on the main thread, because
            // the callbacks touch views.
            quoteSubscription = quoteService.getQuote().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Quote>() {
                        @Override
                        public void onCompleted() {
                            // The container is shown on completion or on error, so a failed
                            // request still reveals it with whatever the layout holds.
                            quoteContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            quoteContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(Quote quote) {
                            // Wraps the message in double quotes before showing it.
                            quoteText.setText("\"" + quote.getMessage() + "\"");
                            quoteAuthor.setText(quote.getAuthor());
                        }
                    });


            // The listener is registered before sync starts so that the stage callbacks reach it.
            AppConfigService.registerListener(this, mAppConfigListener);
            // Syncs the stored config using the known API list and the current section.
            AppConfigService.synchronizeWithLocal(this, ApiManager.getApis(this), PreferencesManager.getSection(this));
        } else {
            // On first run no quote is requested, and the container is shown right away.
            quoteContainer.setVisibility(View.VISIBLE);
            mIsCanGoFurther = false;
            AppConfigService.registerListener(this, mAppConfigListener);
            AppConfigService.initConfig(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        // Drops any pending poll so that no navigation happens while paused.
        mEndLogo.removeCallbacks(mStopLoadingRoutine);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // Restarts the wait from now and starts polling again.
        mStartTime = System.currentTimeMillis();
        checkConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppConfigService and releases the quote request so that neither calls
        // back into a destroyed activity.
        AppConfigService.unregisterListener(this, mAppConfigListener);
        RetrofitRx.releaseSubscription(quoteSubscription);
        quoteSubscription = null;
    }

    /**
     * Example: resume at 0 ms and sync ends at 1200 ms. The poll at about 1000 ms fails because
     * sync is not done, and the one at about 2000 ms fails on elapsed time. The poll at 3000 ms or
     * later passes and calls next().
     */
    private void checkConfig() {
        // Keeps waiting while paused, while sync has not ended, or for under 3000 ms since resume.
        // In that waiting state a reported timeout wins over another poll.
        if (mIsPaused || (!mIsCanGoFurther || System.currentTimeMillis() - mStartTime < SPLASH_DURATION_IN_MILLI))
            if (mTimeoutReached) {
                // The timeout screen replaces the splash, and this activity is finished.
                TimeoutActivity.start(this);
                finish();
            } else {
                // Checks again after CHECK_INTERVAL through mStopLoadingRoutine.
                mEndLogo.postDelayed(mStopLoadingRoutine, CHECK_INTERVAL);
            }
        else {
            next();
        }
    }

    /**
     * Routes from intent extras. A typed PushData payload goes straight to its screen. Otherwise a
     * "uri" extra that contains "/" is parsed by path segment, and anything else goes home.
     */
    private void push() {
        String payloadUrl = getIntent().getStringExtra("uri");
        // A notification opened through AppboyBroadcastReceiver comes with what it points to.
        PushData pushData = getIntent().getParcelableExtra(AppboyBroadcastReceiver.EXTRA_DATA);
        if (pushData instanceof PushStoryData) {
            ArticleDetailsActivity.startInNewTask(this, ((PushStoryData) pushData).getId());
        } else if (pushData instanceof PushMatchVideoEventData) {
            MainActivity.startInNewTask(this, true, mNewSections, ((PushMatchVideoEventData) pushData).getVideo());
        } else if (pushData instanceof PushMatchEventData) {
            MatchCenterActivity.startInNewTask(this, ((PushMatchEventData) pushData).getMatch());
        } else if (payloadUrl != null && payloadUrl.contains("/")) {
            // The Appboy utility also handles the opened-notification intent, and then the URI is
            // parsed here as well.
            AppboyNotificationUtils
                    .routeUserWithNotificationOpenedIntent(this, this.getIntent());
            String[] array = payloadUrl.split("/");
            // A URI with fewer than three segments gets an empty type, which matches no branch and
            // goes home.
            final String type = array.length > 2 ? array[2] : "";
            // Needs at least seven segments so that index 6 exists.
            if (type.equals("matchcentre") && array.length > 6) {
                final String sid = array[4];
                final String mid = array[6];
                // A failed match load or a null match falls back to home.
                ApiManager.getStatsService(this).getMatch(sid, mid).compose(RetrofitRx.PREPARE_FOR_UI).compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(StatsRxParser.parseMatch(sid)).map(StatsRxParser.setSportToMatch(this)).subscribe(new Subscriber<StatsMatch>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        goHome();
                    }

                    @Override
                    public void onNext(StatsMatch match) {
                        // A null match goes home, just as an error does.
                        if (match != null) {
                            MatchCenterActivity.startInNewTask(InitActivity.this, match);
                        } else {
                            goHome();
                        }
                    }
                });
            } else if (type.equals("story") && array.length > 4) {
                final String storyId = array[4];
                ArticleDetailsActivity.startInNewTask(this, storyId);
            } else if (type.equals("video") && array.length > 4) {
                final String videoId = array[4];
                // Fetches the video by id, parses it, and opens MainActivity with the first parsed
                // video.
                ApiManager.getVideosService(this).getVideosByIds(videoId)
                        .compose(RetrofitRx.PREPARE_FOR_UI).compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                        .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                        .subscribe(new Subscriber<ArrayList<ContentVideo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                goHome();
                            }

                            @Override
                            public void onNext(ArrayList<ContentVideo> videos) {
                                MainActivity.startInNewTask(InitActivity.this, true, mNewSections, videos.get(0));
                            }
                        });
            } else {
                // An unknown type, or too few segments for its branch, falls back to home.
                goHome();
            }
        } else {
            goHome();
        }
    }

    /**
     * Called by checkConfig once sync is done and the wait is over. It decides the first real
     * screen.
     */
    private void next() {
        // Intent extras take priority over onboarding, and over deep links unless the intent is a
        // VIEW with data.
        if (getIntent().getExtras() != null && !(TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW)
                && getIntent().getData() != null)) {
            push();
        } else {
            // A VIEW intent with data is treated as a deep link.
            if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW) && getIntent().getData() != null) {
                Uri data = getIntent().getData();
                // Article share links need the host to equal sharing_domain and the path to match
                // sharing_article as a regex.
                if (TextUtils.equals(data.getHost(), getString(R.string.sharing_domain))
                        && data.getPath().matches(getString(R.string.sharing_article))) {
                    ArticleDetailsActivity.startInNewTask(this, data);
                } else if (TextUtils.equals(data.getScheme(), getString(R.string.app_scheme))
                        && TextUtils.equals(data.getHost(), getString(R.string.livenow))) {
                    // A link with the app scheme and the livenow host opens LiveNowActivity. Any
                    // other link goes home.
                    LiveNowActivity.startInNewTask(this, data);
                } else {
                    goHome();
                }
            } else if (OnboardingUtils.shouldShowOnboarding(this)) {
                // The dialog type decides between one of two prompts and opening onboarding
                // directly.
                int dialogType = OnboardingUtils.getDialogType(this);
                switch (dialogType) {
                    // Both dialog cases leave the splash open until onOnboardingButtonClick
                    // finishes it.
                    case OnboardingUtils.DIALOG_TYPE_AFTER_15_LAUNCHES: {
                        OnboardingAlertDialog dialog = OnboardingAlertDialog.newInstance(R.string.onboarding_alert_title,
                                R.string.onboarding_alert_message);
                        dialog.show(getSupportFragmentManager(), ONBOARDING_TAG);
                    }
                    break;
                    case OnboardingUtils.DIALOG_TYPE_AFTER_30_LAUNCHES: {
                        OnboardingAlertDialog dialog = OnboardingAlertDialog.newInstance(R.string.onboarding_alert_title_repeating,
                                R.string.onboarding_alert_message);
                        dialog.show(getSupportFragmentManager(), ONBOARDING_TAG);
                    }
                    break;

                    default: {
                        // For any other type, onboarding opens at once and the splash closes.
                        goToOnboarding();
                        finish();
                    }
                    break;
                }
            } else {
                goHome();
            }
        }
    }

    @Override
    public void onOnboardingButtonClick(int button, boolean neverShowAgain) {
        // Ticking never-show-again marks onboarding as finished before the screen changes.
        if (neverShowAgain) {
            OnboardingUtils.setOnboardingFinished(this);
        }
        // Any button other than positive, such as negative or neutral, goes home.
        if (button != DialogInterface.BUTTON_POSITIVE) {
            goHome();
        } else {
            goToOnboarding();
        }
        // The splash closes whichever button was pressed.
        this.finish();
    }

    private void goToOnboarding() {
        // The intro stands in front of the first onboarding; it hands on to the sport picker.
        if (!SharedPreferencesHelper.isIntroShown(this)) {
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            WelcomeOnboardingListActivity.launch(this, true, showInAppMessage);
        }
        // The launch count is updated whether the intro or the sport list was opened.
        OnboardingUtils.updateInitLounchCount(this);
    }

    private void goHome() {
        // Opens MainActivity in a new task with the synced sections and the in-app flag, then
        // updates the launch count.
        MainActivity.startInNewTask(this, true, mNewSections, showInAppMessage);
        OnboardingUtils.updateInitLounchCount(this);
    }
}
