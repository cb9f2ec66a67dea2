/*
 * Shows the user's profile screen. It holds account details, favorite teams, followed matches and
 * breaking-news notification toggles, plus app and device identifiers and links to help and legal
 * pages. onCreate binds the views, fills the account header through auth0() and builds the
 * breaking-news event rows. onResume rebuilds the team and match lists only when the stored
 * subscription totals differ from the counters mFavoriteTeamDisplayed and
 * mSubscribedMatchDisplayed. Team rows come from one stats request per subscribed sport, filtered
 * to known competitions and tagged with competition ids kept in shared SparseArray maps. Match
 * rows come from one request per sport, zipped into a single list, and breaking-news choices live
 * in mBreakingNewsEvents until saveGeneralSubscription writes them back.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.auth0.model.Profile;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.helpers.StyledAttributesHelper;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.account.LogInDialog;
import com.galvimex.and.foxsports.internal.account.LogOutDialog;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.url.UrlManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.push.PushMatchActivity;
import com.galvimex.and.foxsports.push.PushTeamActivity;
import com.galvimex.and.foxsports.push.subscription.SubscriptionEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionGeneralConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionNewEvent;
import com.galvimex.and.foxsports.push.subscription.SubscriptionOther;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSport;
import com.galvimex.and.foxsports.ui.ProfileFavoriteTeamView;
import com.galvimex.and.foxsports.ui.ProfileSubscribedMatchView;
import com.galvimex.and.foxsports.ui.ProfileSubscriptionView;
import com.galvimex.and.foxsports.ui.SubscriptionEventView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for every view bound in onCreate, plus callbacks from the team and match row
 * views and from the login and logout dialogs; all of these lead back into the same view-building
 * methods below.
 */
public class ProfileActivity extends ToasterActivity implements View.OnClickListener,
        ProfileFavoriteTeamView.Listener, LogInDialog.Callback, LogOutDialog.Callback, ProfileSubscribedMatchView.Listener {

    /**
     * Builds an intent with an empty extras bundle; FLAG_ACTIVITY_NO_USER_ACTION stops the
     * launching activity from receiving onUserLeaveHint for this transition.
     */
    public static void start(@NonNull Context context) {
        Bundle params = new Bundle();
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtras(params);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        context.startActivity(intent);
    }

    private static final String TAG = "ProfileActivity";

    /**
     * Placeholder that displayNoAccount puts into the name and email fields when no account is
     * present.
     */
    private static final String DASH = "-";

    private TextView mProfileName;
    private TextView mProfileEmail;
    private TextView mProfileAka;
    private ImageView mProfileAvatar;
    private TextView mNotificationsCount;
    private TextView mSubscribeMore;
    private TextView mLogout;
    private ProfileSubscriptionView mSubscriptionsFox;
    private LinearLayout mTeamsContainer;
    private LinearLayout mGamesContainer;
    private LinearLayout mGeneralNotificationEventContainer;
    private TextView mVersionNumberText;
    private TextView mDeviceIdText;
    private TextView mFoxSportsIdText;

    private FoxVideoPlayer mVideoPlayer;

    /**
     * Set to true by onActivityResult for request code 1000 with result code 1; onCreate starts it
     * at false.
     */
    private boolean mShouldRefreshAccountData;
    /**
     * Action bar height taken from the theme, applied as top padding to toast views so they sit
     * below the toolbar.
     */
    private int mActionBarHeight;

    private View mButtonNielsen;
    private View mButtonRateUs;
    private View mButtonContactUs;
    private View mButtonTermsConditions;
    private View mButtonPrivacyPolicy;
    private View mButtonFaq;
    private View mButtonLikeUsFb;

    // Count to check if there is a need to redraw the view
    private int mFavoriteTeamDisplayed;
    /**
     * Number of match rows added by the last onNext of the match subscriber;
     * inflateMyGamesIfNeeded compares it with the stored subscription total.
     */
    private int mSubscribedMatchDisplayed;

    /**
     * A single spinner built once in onCreate and reused: it is added to the games container while
     * matches load and removed on completion or error, and since a view can have only one parent,
     * inflateMyGames clears the container before adding it.
     */
    private ProgressBar mSubscribedMatchProgress;
    /**
     * Handle of the pending matches request, released in onDestroy and by the subscriber itself on
     * completion or error.
     */
    private Subscription mSubscribedMatchesSubscription;
    /**
     * Keyed by team stats id; each list gathers the config ids of the known competitions the team
     * appears in. Only setTeamRelatedData writes to it.
     */
    private SparseArray<List<Integer>> mMappedCompetitionConfigIdnByTeamsStatsId;
    /**
     * Same keying as the config-id map, but the lists hold competition stats ids.
     */
    private SparseArray<List<Integer>> mMappedCompetitionStatsIdByTeamsStatsId;
    /**
     * Known competitions by stats id, gathered from each subscribed sport by
     * extractKnownCompetitions; filterKnownCompetitions drops any competition missing here, and
     * setTeamRelatedData relies on that to get a non-null entry.
     */
    private SparseArray<Competition> mMappedKnownCompetitionByStatsId;
    /**
     * Names of the breaking-news events in the user's stored subscription, or an empty immutable
     * list when there is none; read by syncWithUserSubscription.
     */
    private List<String> mBreakingNewsTopic;
    private List<String> mGotwTopic;
    private Subscription mGeneralNotificationConfigSubscription;
    /**
     * Breaking-news events from the default config, each carrying the user's stored subscribed
     * flag; rebuilt by retrieveGeneralNotificationEvents and persisted by saveGeneralSubscription.
     */
    private List<SubscriptionEvent> mBreakingNewsEvents;
    private List<SubscriptionEvent> mGotwEvents;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 with result code 1 only raises the refresh flag. A successful result
        // from the team push screen can carry the edited team, so its row can be dropped if it is
        // no longer a favorite.
        if (requestCode == 1000 && resultCode == 1) {
            mShouldRefreshAccountData = true;
        } else if (resultCode == RESULT_OK && requestCode == PushTeamActivity.REQUEST_TEAM_PUSH) {
            Team team = data.getParcelableExtra("team");
            // A missing "team" extra yields null and leaves the team list unchanged.
            if (team != null) {
                checkTeamSubscribed(team);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes at most one row: the first team view whose model has the same id and is shown as a
     * favorite, when the returned team is no longer a favorite. Decrementing the counter keeps it
     * equal to the stored total, e.g. 3 favorites shown, one removed, stored total now 2 and
     * counter 2, so the next onResume does not rebuild.
     */
    private void checkTeamSubscribed(@NonNull Team team) {
        // Depending on the result we have to remove the corresponding ProfileFavoriteTeamView from the UI
        for (int i = 0; i < mTeamsContainer.getChildCount(); i++) {
            View child = mTeamsContainer.getChildAt(i);
            if (child instanceof ProfileFavoriteTeamView) {
                if (team.getId() == ((ProfileFavoriteTeamView) child).getModel().getId()
                        && ((ProfileFavoriteTeamView) child).getModel().isFavorite()
                        && !team.isFavorite()) {
                    mTeamsContainer.removeView(child);
                    mFavoriteTeamDisplayed--;
                    // Stops at the first match; the loop index would be off by one after
                    // removeView shifts the remaining children anyway.
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        mActionBarHeight = StyledAttributesHelper.getActionBarHeight(this);

        Toolbar actionBar = (Toolbar) findViewById(R.id.activity_drawer_action_bar);
        actionBar.setTitle(getResources().getString(R.string.fs_profile_page_title));
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProfileName = (TextView) findViewById(R.id.profile_full_name_value);
        mProfileEmail = (TextView) findViewById(R.id.profile_email_value);
        mProfileAvatar = (ImageView) findViewById(R.id.profile_avatar);
        mProfileAka = (TextView) findViewById(R.id.profile_name);
        mLogout = (TextView) findViewById(R.id.logout);
        mNotificationsCount = (TextView) findViewById(R.id.circles_notifications_count);
        mSubscribeMore = (TextView) findViewById(R.id.add_subscription);
        // The left header area, the unread counter and the nickname all lead to the notifications
        // screen through onClick.
        findViewById(R.id.profile_header_left).setOnClickListener(this);
        mSubscriptionsFox = (ProfileSubscriptionView) findViewById(R.id.subscriptions_fox);

        mTeamsContainer = (LinearLayout) findViewById(R.id.teams_container);
        mGamesContainer = (LinearLayout) findViewById(R.id.games_container);
        mGeneralNotificationEventContainer = (LinearLayout) findViewById(R.id.general_notifications_events_container);

        mVersionNumberText = (TextView) findViewById(R.id.version_number);
        // Shows the version name with a "v" prefix, so versionName X becomes "vX"; if the package
        // lookup fails, the field keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            mVersionNumberText.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {}

        mDeviceIdText = (TextView) findViewById(R.id.device_id);
        mDeviceIdText.setText(AccountManager.getDeviceId(this));

        mFoxSportsIdText = (TextView) findViewById(R.id.foxsports_id);
        mFoxSportsIdText.setText(SubscriptionManager.getFoxSportsId(this));

        mButtonNielsen = findViewById(R.id.button_nielsen_tracking);
        mButtonRateUs = findViewById(R.id.button_rate_us);
        mButtonContactUs = findViewById(R.id.button_contact_us);
        mButtonLikeUsFb = findViewById(R.id.like_us_facebook);
        mButtonTermsConditions = findViewById(R.id.terms_conditions);
        mButtonPrivacyPolicy = findViewById(R.id.privacy_policy);
        mButtonFaq = findViewById(R.id.faq);

        mButtonNielsen.setOnClickListener(this);
        mButtonRateUs.setOnClickListener(this);
        mButtonContactUs.setOnClickListener(this);
        mButtonLikeUsFb.setOnClickListener(this);
        mButtonTermsConditions.setOnClickListener(this);
        mButtonPrivacyPolicy.setOnClickListener(this);
        mButtonFaq.setOnClickListener(this);

        mLogout.setOnClickListener(this);
        mSubscribeMore.setOnClickListener(this);
        mProfileAka.setOnClickListener(this);
        mNotificationsCount.setOnClickListener(this);

        // Built in code rather than in the layout so it can be inserted into and removed from the
        // games container on demand; it fills the row width and is centered.
        mSubscribedMatchProgress = new ProgressBar(this);
        mSubscribedMatchProgress.setIndeterminate(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mSubscribedMatchProgress.setLayoutParams(params);

        // Both counters start at zero; the first onResume then rebuilds through the
        // empty-container path in each IfNeeded method.
        mFavoriteTeamDisplayed = 0;
        mSubscribedMatchDisplayed = 0;
        mMappedCompetitionConfigIdnByTeamsStatsId = new SparseArray<>();
        mMappedCompetitionStatsIdByTeamsStatsId = new SparseArray<>();
        mMappedKnownCompetitionByStatsId = new SparseArray<>();

        // Fills the header from the authentication profile before the first resume; onResume calls
        // it again so the header reflects any login made elsewhere.
        auth0();

        Picasso.with(this).load(R.drawable.ic_profile).into(mProfileAvatar);

        AnalyticsHelper.trackPage(this, "", "", "", "", "profile");

        mVideoPlayer = getVideoPlayer();

        // Loads the user's breaking-news topic names, then builds the event rows from the default
        // config merged with the stored choices.
        determineUserGeneralSubscription();
        retrieveGeneralNotificationEvents();

        mShouldRefreshAccountData = false;

        // retrieveGeneralNotificationEvents returns early when no APIs are configured and leaves
        // the list null; this keeps a non-null list for saveGeneralSubscription in onDestroy and
        // on logout clicks.
        if (mBreakingNewsEvents == null) {
            mBreakingNewsEvents = new ArrayList<>();
        }

        mGotwEvents = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lists are rebuilt only when the stored subscription totals changed, which covers edits
        // made on the subscription or push screens while this screen was paused.
        inflateMyTeamsIfNeeded();
        inflateMyGamesIfNeeded();
        displayUnWatchedNotificationIndicator();
        auth0();
    }

    /**
     * Selects environment 0 before each query. An authenticated user gets the profile name, email,
     * nickname and subscriber flag; otherwise these fields are cleared, the button shows the login
     * label and the digital subscription badge is off.
     */
    private void auth0() {
        AuthAPI.getInstance(this).setEnvironment(0);
        if (AuthAPI.getInstance(this).isAuthenticated()) {
            Profile profile = AuthAPI.getInstance(this).getUserProfile();
            mLogout.setText(getResources().getString(R.string.fs_profile_logout));
            mProfileName.setText(profile.getName());
            mProfileEmail.setText(profile.getEmail());
            mProfileAka.setText(profile.getNickname());
            mSubscriptionsFox.setModel(getResources().getString(R.string.fs_subscription_header_digital),
                    R.drawable.ic_fox, AuthAPI.getInstance(this).isSubscriber());
        } else {
            mLogout.setText(getResources().getString(R.string.fs_profile_login));
            mProfileName.setText("");
            mProfileEmail.setText("");
            mProfileAka.setText("");
            mSubscriptionsFox.setModel(getResources().getString(R.string.fs_subscription_header_digital),
                    R.drawable.ic_fox, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the subscribed state held by the breaking-news event objects at teardown, then
        // releases both pending requests.
        saveGeneralSubscription();
        RetrofitRx.releaseSubscription(mSubscribedMatchesSubscription);
        RetrofitRx.releaseSubscription(mGeneralNotificationConfigSubscription);
    }

    @Override
    public void onClick(View v) {
        // Each view id registered in onCreate has a case; any other id reaching here throws.
        switch (v.getId()) {
            case R.id.button_nielsen_tracking:
                NielsenWebActivity.start(this);
                break;
            case R.id.button_rate_us:
                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW);
                // Builds the store details link by putting this app's package name into the %1$s
                // placeholder.
                rateUsIntent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", getApplicationContext().getPackageName())));
                startActivity(rateUsIntent);
                break;
            case R.id.button_contact_us:
                IntentActionHelper.showContactUsChooser(this);
                break;
            case R.id.like_us_facebook:
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // The social page, terms, privacy and FAQ URLs come from UrlManager's config and
                // open in whatever app handles ACTION_VIEW for them.
                facebookIntent.setData(Uri.parse(UrlManager.getConfig(this).getFacebookUrl()));
                startActivity(facebookIntent);
                break;
            case R.id.terms_conditions:
                Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                termsIntent.setData(Uri.parse(UrlManager.getConfig(this).getTermsAndConditions()));
                startActivity(termsIntent);
                break;
            case R.id.privacy_policy:
                Intent policyIntent = new Intent(Intent.ACTION_VIEW);
                policyIntent.setData(Uri.parse(UrlManager.getConfig(this).getPrivacyPolicy()));
                startActivity(policyIntent);
                break;
            case R.id.faq:
                Intent faqIntent = new Intent(Intent.ACTION_VIEW);
                faqIntent.setData(Uri.parse(UrlManager.getConfig(this).getFaq()));
                startActivity(faqIntent);
                break;
            case R.id.logout:
                // The same button acts as logout or login. Subscriptions are saved first because
                // the account switch reloads them, and the video player is hidden while a dialog
                // is up; onLogInDialogDismissed and onLogOutEnded show it again.
                saveGeneralSubscription();
                mVideoPlayer.hide();
                if (AuthAPI.getInstance(this).isAuthenticated()) {
                    LogOutDialog.show(this);
                } else {
                    LogInDialog.show(this);
                }
                break;
            // Three separate views share one destination.
            case R.id.profile_header_left:
            case R.id.circles_notifications_count:
            case R.id.profile_name:
                NotificationsActivity.start(this);
                break;
            case R.id.add_subscription:
                SubscriptionActivity.start(this);
                break;
            default:
                throw new IllegalStateException("Click not handled on : " + v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen instead of going to a parent activity.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLogInEnded(Account account) {
        super.onLogInEnded(account);

        displayAccountData(account);
        mFoxSportsIdText.setText(SubscriptionManager.getFoxSportsId(this));
    }

    @Override
    public void onLogInDialogDismissed() {
        super.onLogInDialogDismissed();

        mVideoPlayer.show();
    }

    @Override
    public void onLogOutEnded() {
        // Shows the logged-out state, then reloads breaking-news, team and game lists as they
        // stand without an account, and re-reads the subscription id.
        toast(getString(R.string.fs_login_logged_out));

        displayNoAccount();
        // Reinitialize notifications counter
        displayUnWatchedNotificationIndicator();

        mVideoPlayer.show();

        determineUserGeneralSubscription();
        retrieveGeneralNotificationEvents();
        inflateMyTeams();
        inflateMyGames();
        mFoxSportsIdText.setText(SubscriptionManager.getFoxSportsId(this));
    }

    @Override
    protected boolean isFloatingMatchCenterEnable() {
        return false;
    }

    @Override
    protected int getCroutonContainer() {
        return R.id.activity_profile_root_container;
    }

    @Override
    public void toast(String text) {
        // Once the base class has shown the message, its view gets the action bar height as top
        // padding so the toolbar does not cover it; the resource overload below does the same.
        super.toast(text);

        getCroutonView().setPadding(0, mActionBarHeight, 0, 0);
    }

    @Override
    public void toast(@StringRes int resource) {
        super.toast(resource);

        getCroutonView().setPadding(0, mActionBarHeight, 0, 0);
    }

    @Override
    public void onTeamSubscriptionDetailsRequested(Team team) {
        PushTeamActivity.start(this, team);
    }

    @Override
    public void onMatchSubscriptionDetailsRequested(StatsSportCoMatch match) {
        PushMatchActivity.start(this, match);
    }

    /**
     * Reads the local Account model rather than the authentication profile; the subscription badge
     * follows hasPremiumAccess.
     */
    private void displayAccountDetail(Account account) {
        mProfileName.setText(account.getFirstName() + " " + account.getLastName());
        mProfileEmail.setText(account.getEmail());
        mProfileAka.setText(account.getUsername());
        mProfileAka.setVisibility(View.VISIBLE);
        mLogout.setText(getResources().getString(R.string.fs_profile_logout));
        mSubscriptionsFox.setModel(getResources().getString(R.string.fs_subscription_header_digital),
                R.drawable.ic_fox, account.hasPremiumAccess());
    }

    /**
     * Unlike the logged-out branch of auth0, shows dashes and removes the nickname row from the
     * layout.
     */
    private void displayNoAccount() {
        mProfileName.setText(DASH);
        mProfileEmail.setText(DASH);
        mProfileAka.setVisibility(View.GONE);
        mLogout.setText(getResources().getString(R.string.fs_profile_login));
        mSubscriptionsFox.setModel(getResources().getString(R.string.fs_subscription_header_digital),
                R.drawable.ic_fox, false);
    }

    /**
     * Inflate favorite team views if the number of favorite teams has changed
     */
    private void inflateMyTeamsIfNeeded() {
        // An empty container always triggers a full rebuild. Otherwise the favorite ids of every
        // sport are summed and compared with the rows shown, e.g. 2 favorites in one sport plus 1
        // in another gives 3, and with 3 rows displayed nothing is rebuilt.
        if (mTeamsContainer.getChildCount() == 0) {
            inflateMyTeams();
        } else {
            int totalSubscribedTeamsCount = 0;

            ArrayList<Sport> sports = SportsManager.getSports(this);
            for (Sport sport : sports) {
                List<Integer> favoriteTeamsId = SubscriptionManager.getUserSubscriptionConfig(this)
                        .getFavoriteTeamsId(sport.getCode().toLowerCase());
                totalSubscribedTeamsCount += favoriteTeamsId.size();
            }

            if (totalSubscribedTeamsCount != mFavoriteTeamDisplayed) {
                inflateMyTeams();
            }
        }
    }

    /**
     * Matches the user's subscribed sports to the sports config by case-insensitive name, then
     * sends one stats request per matched sport. Each response adds rows for teams whose id is in
     * that sport's favorite list, so rows appear in response order and the counter grows as they
     * arrive.
     */
    private void getMyTeams() {
        final ArrayList<Team> subscribedTeams = new ArrayList<>();

        List<Sport> selectedSports = new ArrayList<>();
        final ArrayList<Sport> availableSports = SportsManager.getSports(this);
        for (Sport a : availableSports) {
            List<SubscriptionSport> subscribedSport = SubscriptionManager.getUserSubscriptionConfig(this).getSports();
            for (SubscriptionSport s : subscribedSport) {
                if (s.getName().toLowerCase().equals(a.getName().toLowerCase())) {
                    selectedSports.add(a);
                }
            }
        }

        // With no subscribed sports, a placeholder text becomes the only child. The container is
        // then non-empty and the counter stays 0, which matches a stored total of 0, so
        // inflateMyTeamsIfNeeded skips a rebuild.
        if (selectedSports.isEmpty()) {
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.fs_profile_no_favorites_teams));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            mTeamsContainer.addView(textView);
        }

        for (final Sport sport : selectedSports) {
            // Fills the known-competition map before the request is built, so the filter and
            // tagging steps can look up this sport's competitions.
            extractKnownCompetitions(sport);

            // The response is turned into a string, parsed into teams grouped by Competition,
            // reduced to known competitions keyed by stats id, and then every team is tagged with
            // sport, logo and competition ids.
            ApiManager.getStatsService(this).getSportTeams(sport.getCode())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.CONVERT_TO_STRING)
                    .map(StatsRxParser.PARSE_SPORT_TEAMS)
                    .map(filterKnownCompetitions())
                    .map(setTeamRelatedData(sport))
                    .subscribe(new Observer<SparseArray<List<Team>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; this sport then adds no rows.
                            System.out.println(e.getMessage());

                        }

                        @Override
                        public void onNext(SparseArray<List<Team>> teams) {
                            List<Integer> favoriteTeamsId = SubscriptionManager.getUserSubscriptionConfig(ProfileActivity.this)
                                    .getFavoriteTeamsId(sport.getCode().toLowerCase());

                            for (int key = 0; key < teams.size(); key++) {
                                for (Team team : teams.valueAt(key)) {
                                    // A team playing in several competitions appears under several
                                    // keys; the contains check on subscribedTeams limits it to one
                                    // row, according to how Team defines equals.
                                    if (favoriteTeamsId.contains(team.getId()) && !subscribedTeams.contains(team)) {
                                        team.setIsFavorite(true);
                                        subscribedTeams.add(team);
                                        ProfileFavoriteTeamView profileFavoriteTeamView = new ProfileFavoriteTeamView(ProfileActivity.this);
                                        profileFavoriteTeamView.setListener(ProfileActivity.this);
                                        profileFavoriteTeamView.setModel(team);
                                        mTeamsContainer.addView(profileFavoriteTeamView);
                                        mFavoriteTeamDisplayed++;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Clears the rows and resets the counter at once, but posts the fetch to the current thread's
     * looper with zero delay so it runs after the calling lifecycle method returns.
     */
    private void inflateMyTeams() {
        mTeamsContainer.removeAllViews();
        mFavoriteTeamDisplayed = 0;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMyTeams();
            }
        }, 0);
    }

    /**
     * Same check as for teams, using the per-sport match id map, e.g. two sports with 2 and 3
     * match ids give 5, compared with the rows last added.
     */
    private void inflateMyGamesIfNeeded() {
        if (mGamesContainer.getChildCount() == 0) {
            inflateMyGames();
        } else {
            int totalSubscribedMatchesCount = 0;

            HashMap<String, List<String>> mapCurrentlySubscribedMatch = SubscriptionManager.getSubscribedMatchIdBySportName(this);

            for (List<String> matchIds : mapCurrentlySubscribedMatch.values()) {
                totalSubscribedMatchesCount += matchIds.size();
            }

            if (totalSubscribedMatchesCount != mSubscribedMatchDisplayed) {
                inflateMyGames();
            }
        }
    }

    private void inflateMyGames() {

        // Both the clearing and the decision run inside the posted task: an empty map shows the
        // no-games message, otherwise the spinner is added and one combined request starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGamesContainer.removeAllViews();
                HashMap<String, List<String>> mapCurrentlySubscribedMatch = SubscriptionManager.getSubscribedMatchIdBySportName(ProfileActivity.this);
                if (mapCurrentlySubscribedMatch.isEmpty()) {
                    displayNoSubscribedMatchVisualFeedback();
                } else {
                    mGamesContainer.addView(mSubscribedMatchProgress);
                    retrieveSubscribedMatchesData(mapCurrentlySubscribedMatch);
                }
            }
        }, 0);
    }

    /**
     * Chains one request per sport with zipWith so a single list arrives once every sport has
     * answered, e.g. sports A, B and C give zip(zip(A, B), C). If any request fails, the whole zip
     * errors and no match rows appear. The guard throws only for an empty map, which
     * inflateMyGames already keeps from reaching here.
     */
    private void retrieveSubscribedMatchesData(@NonNull HashMap<String, List<String>> mapMatchIdsBySportName) {
        Observable<ArrayList<StatsMatch>> observableMatches = null;

        for (String sportName : mapMatchIdsBySportName.keySet()) {
            final String matchParams = buildMatchIdsParams(mapMatchIdsBySportName.get(sportName));

            if (observableMatches == null) {
                observableMatches = buildMatchesBySportObservable(sportName, matchParams);
            } else {
                observableMatches = observableMatches.zipWith(buildMatchesBySportObservable(sportName, matchParams), mergeMatches());
            }
        }

        if (observableMatches == null) {
            throw new IllegalStateException("Subscribed matches empty!");
        }

        // bindActivity ties delivery to this activity; the request runs on the io scheduler and
        // results arrive on the main thread, where views are changed.
        mSubscribedMatchesSubscription = AppObservable.bindActivity(this, observableMatches)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSubscribedMatchesDataRetrieved());
    }

    /**
     * Builds rows from the merged list. Only StatsSportCoMatch entries get rows, while other
     * matches are logged and skipped, so the counter can end below the stored total and cause a
     * rebuild on the next resume.
     */
    private Subscriber<ArrayList<StatsMatch>> onSubscribedMatchesDataRetrieved() {
        return new Subscriber<ArrayList<StatsMatch>>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
                mGamesContainer.removeView(mSubscribedMatchProgress);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
                mGamesContainer.removeView(mSubscribedMatchProgress);
                // On failure the container is cleared and shows only the service-unavailable
                // layout.
                addNotificationServiceUnavailableErrorTo(mGamesContainer);
            }

            @Override
            public void onNext(ArrayList<StatsMatch> matches) {
                // Reset here so the counter reflects only this emission.
                mSubscribedMatchDisplayed = 0;

                for (StatsMatch m : matches) {
                    if (m instanceof StatsSportCoMatch) {
                        ProfileSubscribedMatchView view = new ProfileSubscribedMatchView(ProfileActivity.this);
                        view.setListener(ProfileActivity.this);
                        view.setModel((StatsSportCoMatch) m);
                        mGamesContainer.addView(view);
                        mSubscribedMatchDisplayed++;
                    } else {
                        Log.e(TAG, "Only sport co match are currently supported for subscription");
                    }
                }

            }
        };
    }

    private void displayNoSubscribedMatchVisualFeedback() {
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.fs_profile_no_followed_games));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        mGamesContainer.addView(textView);
    }

    /**
     * Appends the second list to the first and returns the first, so the same list grows at each
     * zip step.
     */
    private Func2<ArrayList<StatsMatch>, ArrayList<StatsMatch>, ArrayList<StatsMatch>> mergeMatches() {
        return new Func2<ArrayList<StatsMatch>, ArrayList<StatsMatch>, ArrayList<StatsMatch>>() {
            @Override
            public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches, ArrayList<StatsMatch> matches2) {
                matches.addAll(matches2);
                return matches;
            }
        };
    }

    private Observable<ArrayList<StatsMatch>> buildMatchesBySportObservable(@NonNull String sport,
                                                                            @NonNull String params) {
        return ApiManager.getStatsService(this).getMatches(sport, params)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this));
    }

    /**
     * Concatenates one segment per id: ids 12 and 34 give ";matchId=12;matchId=34", and an empty
     * list gives an empty string.
     */
    private String buildMatchIdsParams(List<String> matchIds) {
        StringBuilder matchParamsBuilder = new StringBuilder();
        for (String m : matchIds) {
            matchParamsBuilder.append(";matchId=").append(m);
        }

        return matchParamsBuilder.toString();
    }

    private void displayUnWatchedNotificationIndicator() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);

        int unwatchedNotificationCount = preferencesManager.getUnWatchedNotificationNumber();

        // Zero uses INVISIBLE rather than GONE, so the badge keeps its space and the header layout
        // does not shift.
        if (unwatchedNotificationCount == 0) {
            mNotificationsCount.setVisibility(View.INVISIBLE);
        } else {
            mNotificationsCount.setText(String.valueOf(unwatchedNotificationCount));
            mNotificationsCount.setVisibility(View.VISIBLE);
        }
    }

    private void determineUserGeneralSubscription() {
        mBreakingNewsTopic = getTopicsFromSubscription(SubscriptionManager.getBreakingNewsSubscription(this));
    }

    /**
     * Returns the event names of the stored subscription whatever each event's subscribed flag is.
     * A null subscription gives Collections.emptyList, which is immutable, so callers must not add
     * to the result.
     */
    private List<String> getTopicsFromSubscription(SubscriptionOther subscription) {
        List<String> subscribedSubscription = new ArrayList<>();

        if (subscription != null) {
            List<SubscriptionNewEvent> subscribedEvents = subscription.getEvents();

            for (SubscriptionNewEvent subscribedTopic : subscribedEvents) {
                subscribedSubscription.add(subscribedTopic.getEventName());
            }
        } else {
            subscribedSubscription = Collections.emptyList();
        }

        return subscribedSubscription;
    }

    /**
     * Does nothing when no APIs are configured, leaving the previous list and rows in place.
     * Otherwise it copies each stored choice onto the config event with the same name, compared
     * case-insensitively; events with no stored counterpart keep their config value.
     */
    private void retrieveGeneralNotificationEvents() {
        if (ApiManager.getApis(this).isEmpty()) {
            return;
        }

        mBreakingNewsEvents = new ArrayList<>();
        SubscriptionOther breakingNewsSubscription = SubscriptionManager.getBreakingNewsSubscription(this);

        // Assumes the default config has at least one "others" entry. Otherwise the lookup throws.
        List<SubscriptionEvent> configEvents = SubscriptionManager.getDefaultConfig(this)
                .getOthers().get(0).getNewsEvents();
        for (SubscriptionEvent e : configEvents) {
            if (breakingNewsSubscription != null) {
                for (SubscriptionNewEvent subscribedEvent : breakingNewsSubscription.getEvents()) {
                    if (subscribedEvent.getEventName().equalsIgnoreCase(e.getEventName())) {
                        e.setSubscribed(subscribedEvent.isSubscribed());
                        break;
                    }
                }
            }
            mBreakingNewsEvents.add(e);
        }
        // Rows are rebuilt from scratch on each call, so calls after login or logout replace the
        // old rows rather than adding to them.
        mGeneralNotificationEventContainer.removeAllViews();

        for (SubscriptionEvent event : mBreakingNewsEvents) {
            SubscriptionEventView view = new SubscriptionEventView(ProfileActivity.this);
            view.setModel(event);
            mGeneralNotificationEventContainer.addView(view);
        }
    }

    /**
     * Clears the container before inflating so the error layout is its only content.
     */
    private void addNotificationServiceUnavailableErrorTo(@NonNull LinearLayout container) {
        container.removeAllViews();
        View.inflate(this, R.layout.empty_view_service_unavailable, container);
    }

    private void saveGeneralSubscription() {
        // Passes the current event objects, with their subscribed flags, to SubscriptionManager.
        SubscriptionManager.subscribeToBreakingNewsNotification(this, mBreakingNewsEvents);
    }

    /**
     * Marks each config event subscribed exactly when its name is in mBreakingNewsTopic;
     * List.contains compares with String.equals, so the match is case-sensitive.
     */
    private Func1<SubscriptionGeneralConfig, SubscriptionGeneralConfig> syncWithUserSubscription() {
        return new Func1<SubscriptionGeneralConfig, SubscriptionGeneralConfig>() {
            @Override
            public SubscriptionGeneralConfig call(SubscriptionGeneralConfig aSubscriptionGeneralConfig) {
                for (SubscriptionEvent contentSubscription : aSubscriptionGeneralConfig.getNewsEvents()) {
                    contentSubscription.setSubscribed(mBreakingNewsTopic.contains(contentSubscription.getEventName()));
                }

                return aSubscriptionGeneralConfig;
            }
        };
    }

    /**
     * Redraws every account-dependent part: header, teams, games, unread badge, then breaking-news
     * topics before the events built from them.
     */
    private void displayAccountData(Account account) {
        displayAccountDetail(account);
        inflateMyTeams();
        inflateMyGames();
        displayUnWatchedNotificationIndicator();
        determineUserGeneralSubscription();
        retrieveGeneralNotificationEvents();
    }

    /**
     * Turns the competition-keyed teams into a SparseArray keyed by competition stats id, keeping
     * only competitions found in mMappedKnownCompetitionByStatsId; e.g. competitions 5 and 9 with
     * only 5 known yield one entry under key 5.
     */
    private Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>> filterKnownCompetitions() {
        return new Func1<HashMap<Competition, List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(HashMap<Competition, List<Team>> competitionListHashMap) {
                SparseArray<List<Team>> filterTeams = new SparseArray<>();

                for (Competition competition : competitionListHashMap.keySet()) {
                    Competition knownCompetition = mMappedKnownCompetitionByStatsId.get(competition.getStatsId());

                    if (knownCompetition != null) {
                        filterTeams.put(competition.getStatsId(), competitionListHashMap.get(competition));
                    }
                }

                return filterTeams;
            }
        };
    }

    /**
     * Stores each competition of the sport under its stats id; a null sport is ignored, and a
     * later sport with the same stats id replaces the earlier entry.
     */
    private void extractKnownCompetitions(Sport sport) {
        if (sport != null) {
            for (Competition competition : sport.getCompetitions()) {
                mMappedKnownCompetitionByStatsId.put(competition.getStatsId(), competition);
            }
        }
    }

    /**
     * Works in two passes. The first tags each team with sport, logo URI and favorite flag and
     * appends the known competition's config and stats ids to the shared per-team maps. The second
     * copies every collected config id onto each team object, so team 42 listed under keys 5 and 9
     * gets both ids on both of its Team objects.
     */
    private Func1<SparseArray<List<Team>>, SparseArray<List<Team>>> setTeamRelatedData(final Sport sport) {
        return new Func1<SparseArray<List<Team>>, SparseArray<List<Team>>>() {
            @Override
            public SparseArray<List<Team>> call(SparseArray<List<Team>> competitionTeams) {
                for (int key = 0; key < competitionTeams.size(); key++) {
                    Integer competitionStat = competitionTeams.keyAt(key);

                    for (Team team : competitionTeams.get(competitionStat)) {
                        team.setSport(sport);
                        team.setLogoUri(ImageHelper.getTeamFlagImageUrl(getApplicationContext(), sport.getCode(), team.getId()));
                        // Every team is flagged as a favorite here; onNext in getMyTeams still
                        // checks the favorite id list before adding a row.
                        team.setIsFavorite(true);

                        List<Integer> competitionConfigIdsInWhichTeamIsPlaying = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());

                        if (competitionConfigIdsInWhichTeamIsPlaying == null) {
                            competitionConfigIdsInWhichTeamIsPlaying = new ArrayList<>();
                            mMappedCompetitionConfigIdnByTeamsStatsId.put(team.getId(), competitionConfigIdsInWhichTeamIsPlaying);
                        }

                        List<Integer> competitionStatsIdsInWhichTeamIsPlaying = mMappedCompetitionStatsIdByTeamsStatsId.get(team.getId());

                        if (competitionStatsIdsInWhichTeamIsPlaying == null) {
                            competitionStatsIdsInWhichTeamIsPlaying = new ArrayList<>();
                            mMappedCompetitionStatsIdByTeamsStatsId.put(team.getId(), competitionStatsIdsInWhichTeamIsPlaying);
                        }

                        // Non-null because filterKnownCompetitions kept only keys present in this
                        // map.
                        Competition knownCompetition = mMappedKnownCompetitionByStatsId.get(competitionStat);

                        competitionConfigIdsInWhichTeamIsPlaying.add(knownCompetition.getConfigId());
                        competitionStatsIdsInWhichTeamIsPlaying.add(knownCompetition.getStatsId());
                    }
                }

                for (int key = 0; key < competitionTeams.size(); key++) {
                    Integer competitionStat = competitionTeams.keyAt(key);

                    for (Team team : competitionTeams.get(competitionStat)) {
                        team.setSportConfigId(sport.getConfigId());
                        List<Integer> competitionConfigIdsInWhichTeamIsPlaying = mMappedCompetitionConfigIdnByTeamsStatsId.get(team.getId());

                        if (competitionConfigIdsInWhichTeamIsPlaying != null) {
                            for (Integer competitionConfigId : competitionConfigIdsInWhichTeamIsPlaying) {
                                team.addCompetitionConfigId(competitionConfigId);
                            }
                        }
                    }
                }

                return competitionTeams;
            }
        };
    }
}
