/*
 * Shows a competition's ladder by fetching four feeds in parallel and merging them into one
 * FixturesResultsFeed: the ladder, every match of the season, team stats and player stats. start
 * packs the sport and competition into the intent. onCreate requires both and binds the views, and
 * onPostCreate triggers getContents. When the merged feed arrives, each ladder team gets its
 * upcoming and past matches attached before setUI shows the ladder and then the ad. Scrolling
 * slides the toolbar and its shadow out of view and back. Subclasses can swap the layout, the
 * title, the tracking and each stage of the pipeline through the protected methods.
 */
package com.galvimex.and.foxsports.ladderstats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.ladderstats.ui.ContentLadders;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.FixturesResultsFeed;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsPlayers;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.model.stats.StatsTeam;
import com.galvimex.and.foxsports.model.stats.StatsTeams;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.ui.ObservableScrollView;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LadderActivity extends FoxActivity implements AdBannerView.Listener, ObservableScrollView.Callbacks {

    /**
     * Extra keys read back in onCreate; both must be present or onCreate throws.
     */
    protected static final String SPORT = "sport";
    protected static final String COMPETITION = "competition";

    protected ObservableScrollView mScrollView;
    protected FrameLayout mContainer;
    protected Toolbar mToolbar;
    protected View mToolbarShadow;

    protected View mScrollContainer;

    /**
     * Set on the first displayAd call so the banner setup runs once per activity instance.
     */
    protected boolean mAdIsAlreadyDisplayed;
    private ContentLadders mLadders;

    protected Sport mSport;
    protected Competition mCompetition;
    /**
     * Starts as an empty feed built in onCreate and is replaced by the merged feed in onNext
     * before setUI reads it.
     */
    protected FixturesResultsFeed mFixturesFeed;

    protected ProgressBar mProgress;
    protected TextView mNoResult;
    protected AdBannerView mBottomAdBanner;
    /**
     * The in-flight fetch; onNext sets it to null, so a later onCompleted finds nothing to
     * unsubscribe.
     */
    protected Subscription mSubscription;
    protected View mEmptyView;

    /**
     * Guards hideHeader and showHeader so repeated scroll events do not restart the same
     * animation.
     */
    protected boolean mIsHeaderHidden;
    private static final String TAG = LadderActivity.class.getSimpleName();

    /**
     * The only supported way to open this screen, because onCreate throws when either parcelable
     * extra is missing. FLAG_ACTIVITY_NO_USER_ACTION stops the launch from counting as a user
     * action for the activity being left.
     */
    public static void start(Context context, Sport sport, Competition competition) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SPORT, sport);
        bundle.putParcelable(COMPETITION, competition);

        Intent intent = new Intent(context, LadderActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        context.startActivity(intent);
    }

    protected String getToolbarTitle() {
        return getString(R.string.ladder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any findViewById below; subclasses change the layout through
        // getLayoutId.
        setContentView(getLayoutId());

        mAdIsAlreadyDisplayed = false;

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(SPORT)
                && intent.getExtras().containsKey(COMPETITION)) {
            mSport = intent.getParcelableExtra(SPORT);
            mCompetition = intent.getParcelableExtra(COMPETITION);
        } else {
            throw new IllegalStateException("sport or competition not found. Use start pattern");
        }

        // The empty view is given the service-unavailable text up front and only made visible from
        // onError.
        mEmptyView = findViewById(R.id.empty_view);
        ((TextView) mEmptyView).setText(R.string.error_service_currently_unavailable_just);

        mProgress = (ProgressBar) findViewById(R.id.matches_progress);
        mNoResult = (TextView) findViewById(R.id.no_result_text);

        mToolbarShadow = findViewById(R.id.toolbar_shadow);
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollView);

        mLadders = (ContentLadders) findViewById(R.id.content_ladders);

        mToolbar = (Toolbar) findViewById(R.id.activity_fixtures_results_action_bar);
        mToolbar.setTitle(getToolbarTitle());
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mContainer = (FrameLayout) findViewById(R.id.activity_fixtures_container);
        mScrollContainer = findViewById(R.id.activity_fixtures_scroll_container);

        // Toolbar height is known only after layout, so the padding is applied on the first
        // pre-draw. The listener then removes itself so the padding is set once. The top of the
        // scroll content starts at the toolbar's height.
        mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                mScrollView.setPadding(0, mToolbar.getHeight(), 0, 0);
                return true;
            }
        });

        mScrollView.setCallbacks(this);

        mFixturesFeed = new FixturesResultsFeed(mSport, mCompetition);

        mIsHeaderHidden = false;
    }

    /**
     * Called from onStart, so every return of the screen to the foreground records another page
     * view.
     */
    protected void trackPage(final Sport sport, final Competition competition) {
        AnalyticsHelper.trackPage(this, sport.getName(), competition.getFullName(), "", "", "Ladder");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loading starts here, after onCreate has bound every view that the pipeline and setUI
        // use.
        getContents();
    }

    @Override
    protected void onStart() {
        super.onStart();

        trackPage(mSport, mCompetition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner stays null until displayAd creates it, so these lifecycle calls must skip it
        // until then.
        if (mBottomAdBanner != null) {
            mBottomAdBanner.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mBottomAdBanner != null) {
            mBottomAdBanner.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a fetch still running when the activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (mBottomAdBanner != null) {
            mBottomAdBanner.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
        Log.d(TAG, "scrollY : " + scrollY + " / oldScrollY : " + oldScrollY);
        // Hides only once the scroll passes the toolbar height while moving down, and shows on any
        // upward move. Equal positions do nothing. With a 56 px toolbar, 70→80 hides, 30→40 does
        // nothing, and 50→40 shows.
        if (scrollY > mToolbar.getHeight() && scrollY > oldScrollY) {
            hideHeader();
        } else if (scrollY < oldScrollY) {
            showHeader();
        }
    }

    protected void displayAd() {
        // The flag is set before the ad config check, so a sport without config never tries again.
        if (!mAdIsAlreadyDisplayed) {
            mAdIsAlreadyDisplayed = true;

            if (!mSport.hasFixtureAndResultsAdConfig()) {
                return;
            }

            String adUnitId = mSport.getFixtureAndResultsAdConfig().getAdhesive();
            Log.d("Ad Unit Id", mSport.getName() + " " + adUnitId);

            // The banner is attached to mContainer once and reused; a null adUnitId leaves it
            // without a unit id.
            if (mBottomAdBanner == null) {
                mBottomAdBanner = AdBannerView.into(mContainer)
                        .adListener(this)
                        .attach();
            }

            if (adUnitId != null) {
                mBottomAdBanner.setAdUnitId(adUnitId);
            }
        }
    }

    protected void hideHeader() {
        if (!mIsHeaderHidden) {
            mIsHeaderHidden = true;
            // The shadow moves by the toolbar's height as well, so the two stay aligned while
            // sliding.
            mToolbar.animate().translationY(-mToolbar.getHeight());
            mToolbarShadow.animate().translationY(-mToolbar.getHeight());
        }
    }

    protected void showHeader() {
        if (mIsHeaderHidden) {
            mIsHeaderHidden = false;
            mToolbar.animate().translationY(0);
            mToolbarShadow.animate().translationY(0);
        }
    }

    protected void getContents() {
        // The content stays hidden behind the progress bar until setUI fades it in.
        mScrollView.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);

        // zip pairs the emissions of its sources one to one, so a merged feed is produced only
        // after all four requests have emitted. An error from any one source ends the chain in
        // onError.
        Observable<FixturesResultsFeed> matchesResultsObservable =
                buildLadderObservable().map(mergeLadder())
                        .zipWith(buildAllMatchesObservable(), saveMatches())
                        .zipWith(buildTeamsStatsObservable(), saveTeamsStats())
                        .zipWith(buildPlayersStatsObservable(), savePlayersStats());

        // Drops a previous fetch so two results never race to overwrite mFixturesFeed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // The work is subscribed on the io scheduler, and delivery is tied to this activity
        // through AppObservable.bindActivity.
        mSubscription = AppObservable.bindActivity(this, matchesResultsObservable)
                .subscribeOn(Schedulers.io())
                .subscribe(onContentRetrieved());
    }

    protected Observable<StatsLadder> buildLadderObservable() {
        // These codes are compared case-sensitively, unlike the lowercased match in
        // FixtureResultsFactory. Any other sport gets an empty ladder so the zip still receives a
        // value.
        if (!mSport.getCode().equals("football")
                && !mSport.getCode().equals("afl")
                && !mSport.getCode().equals("rugby")
                && !mSport.getCode().equals("league")
                && !mSport.getCode().equals("cricket")) {
            return Observable.just(new StatsLadder());
        }

        final String sportCode = mSport.getCode();
        return ApiManager
                .getStatsService(this)
                .getLadder(sportCode,
                        mCompetition.getStatsId(),
                        mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_LADDER)
                .map(new Func1<StatsLadder, StatsLadder>() {
                    @Override
                    public StatsLadder call(StatsLadder statsLadder) {
                        // Favourites are looked up by the lowercased sport name. Each team is
                        // marked as a favourite when its id is in that list, and each team also
                        // gets a logo URL built from the sport code and team id.
                        List<Integer> favoriteTeamList = SubscriptionManager.getUserSubscriptionConfig(LadderActivity.this)
                                .getFavoriteTeamsId(mSport.getName().toLowerCase());
                        for (StatsSportCoTeam team : statsLadder.getTeams()) {
                            team.setFavoriteTeam(favoriteTeamList.contains(team.getId()));
                            team.setLogoUrl(ImageHelper.getTeamFlagImageUrl(LadderActivity.this, sportCode, team.getId()));
                        }

                        return statsLadder;
                    }
                });
    }

    protected Observable<ArrayList<StatsMatch>> buildAllMatchesObservable() {
        return ApiManager
                .getStatsService(LadderActivity.this)
                .getAllMatchesFromSeason(mSport.getCode(),
                        mCompetition.getStatsId(),
                        mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this));
    }

    /**
     * Cricket has a ladder request but no team-stats labels, so it falls to the empty-list branch
     * like any unlisted sport. Among football competitions, only EPL uses its own label set.
     */
    protected Observable<ArrayList<StatsTeams>> buildTeamsStatsObservable() {
        String teamsStatsLabels;
        if (mSport.getCode().equals("football")) {
            if (mCompetition.getCode().equals("EPL")) {
                teamsStatsLabels = StatsTeams.getEPLTeamsStatsLabels();
            } else {
                teamsStatsLabels = StatsTeams.getFootballTeamsStatsLabels();
            }
        } else if (mSport.getCode().equals("afl")) {
            teamsStatsLabels = StatsTeams.getAflTeamsStatsLabels();
        } else if (mSport.getCode().equals("rugby")) {
            teamsStatsLabels = StatsTeams.getSuperRugbyTeamsStatsLabels();
        } else if (mSport.getCode().equals("league")) {
            teamsStatsLabels = StatsTeams.getNRLTeamsStatsLabels();
        } else {
            return Observable.just(new ArrayList<StatsTeams>());
        }

        return ApiManager
                .getStatsService(LadderActivity.this)
                .getTeamsStats(5,
                        teamsStatsLabels, mSport.getCode(),
                        mCompetition.getStatsId(),
                        mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TEAMS_STATS)
                .map(new Func1<ArrayList<StatsTeams>, ArrayList<StatsTeams>>() {
                    @Override
                    public ArrayList<StatsTeams> call(ArrayList<StatsTeams> statsTeamsArrayList) {
                        // Every team inside every stats group gets a logo URL built the same way
                        // as for ladder teams.
                        for (StatsTeams statsTeams : statsTeamsArrayList) {
                            for (StatsTeam teams : statsTeams.getStatsTeam()) {
                                teams.getTeam().setLogoUrl(ImageHelper.getTeamFlagImageUrl(LadderActivity.this, mSport.getCode(), teams.getTeam().getId()));
                            }
                        }
                        return statsTeamsArrayList;
                    }
                });
    }

    /**
     * Only football, afl, rugby and league request player stats; the rest emit an empty list so
     * the zip still completes.
     */
    protected Observable<ArrayList<StatsPlayers>> buildPlayersStatsObservable() {
        String playersStatsLabels;

        if (mSport.getCode().equals("football")) {
            playersStatsLabels = StatsPlayers.getFootballPlayersStatsLabels();
        } else if (mSport.getCode().equals("afl")) {
            playersStatsLabels = StatsPlayers.getAflPlayersStatsLabels();
        } else if (mSport.getCode().equals("rugby")) {
            playersStatsLabels = StatsPlayers.getRugbyPlayersStatsLabels();
        } else if (mSport.getCode().equals("league")) {
            playersStatsLabels = StatsPlayers.getNRLPlayersStatsLabels();
        } else {
            return Observable.just(new ArrayList<StatsPlayers>());
        }

        return ApiManager
                .getStatsService(LadderActivity.this)
                .getPlayersStats(5,
                        playersStatsLabels, mSport.getCode(),
                        mCompetition.getStatsId(),
                        mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_PLAYERS_STATS);
    }

    /**
     * Starts a fresh feed for each ladder emission. A null ladder is not set, leaving whatever
     * ladder the new feed holds by default.
     */
    protected Func1<StatsLadder, FixturesResultsFeed> mergeLadder() {
        return new Func1<StatsLadder, FixturesResultsFeed>() {
            @Override
            public FixturesResultsFeed call(StatsLadder ladder) {
                FixturesResultsFeed feed = new FixturesResultsFeed(mSport, mCompetition);

                if (ladder != null) {
                    feed.setLadder(ladder);
                }

                return feed;
            }
        };
    }

    /**
     * The zip steps below each mutate and return the same feed instance. saveMatches stores the
     * list even when it is null, while the two stats steps skip null lists.
     */
    protected Func2<FixturesResultsFeed, ArrayList<StatsMatch>, FixturesResultsFeed> saveMatches() {
        return new Func2<FixturesResultsFeed, ArrayList<StatsMatch>, FixturesResultsFeed>() {
            @Override
            public FixturesResultsFeed call(FixturesResultsFeed feed, ArrayList<StatsMatch> matches) {
                feed.setAllMatches(matches);

                return feed;
            }
        };
    }

    protected Func2<FixturesResultsFeed, ArrayList<StatsTeams>, FixturesResultsFeed> saveTeamsStats() {
        return new Func2<FixturesResultsFeed, ArrayList<StatsTeams>, FixturesResultsFeed>() {
            @Override
            public FixturesResultsFeed call(FixturesResultsFeed feed, ArrayList<StatsTeams> teamsStats) {
                if (teamsStats != null) {
                    feed.setTeamStats(teamsStats);
                }

                return feed;
            }
        };
    }

    protected Func2<FixturesResultsFeed, ArrayList<StatsPlayers>, FixturesResultsFeed> savePlayersStats() {
        return new Func2<FixturesResultsFeed, ArrayList<StatsPlayers>, FixturesResultsFeed>() {
            @Override
            public FixturesResultsFeed call(FixturesResultsFeed feed, ArrayList<StatsPlayers> playersStats) {
                if (playersStats != null) {
                    feed.setPlayersStats(playersStats);
                }

                return feed;
            }
        };
    }

    protected Subscriber<FixturesResultsFeed> onContentRetrieved() {
        return new Subscriber<FixturesResultsFeed>() {
            @Override
            public void onCompleted() {
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The progress bar is hidden and the empty view shown only while mSubscription is
                // still subscribed; otherwise the error is only logged.
                Log.e(LadderActivity.TAG, "onContentRetrieved error " + e.getMessage());

                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();

                    mProgress.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(final FixturesResultsFeed fixturesFeed) {
                // Teams must receive their matches before the feed is stored and shown, because
                // this call also empties the feed's match list.
                addGroupsCountAndTeamsOpponents(fixturesFeed);

                mFixturesFeed = fixturesFeed;

                mSubscription.unsubscribe();
                mSubscription = null;

                setUI();
            }
        };
    }

    protected void setUI() {
        // The progress bar fades out and is set to GONE only when the fade ends.
        mProgress.animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mProgress.setVisibility(View.GONE);
                    }
                });

        // An empty ladder hides the ladder view and shows the no-result text instead.
        if (!mFixturesFeed.getLadder().isEmpty()) {
            mLadders.setCompetition(mCompetition);
            mLadders.setModel(mFixturesFeed.getLadder());
        } else {
            mLadders.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }

        mScrollView.setAlpha(0.0f);
        mScrollView.setVisibility(View.VISIBLE);
        // The content fades in after a 500 ms delay, and the ad is requested only when that fade
        // ends, so the banner appears after the content.
        mScrollView.animate()
                .alpha(1.0f)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        displayAd();
                    }
                });
    }

    /**
     * For each ladder team, scans every season match and sorts it into upcoming (status code 1) or
     * past (status code 0) by comparing full team names. Matches with any other status are
     * ignored, and the scan costs teams × matches comparisons. Groups are de-duplicated, skip the
     * literal "null", and are sorted alphabetically. Conferences keep first-seen order.
     */
    protected void addGroupsCountAndTeamsOpponents(final FixturesResultsFeed fixturesFeed) {
        ArrayList<String> groups = new ArrayList<>();
        ArrayList<String> conferences = new ArrayList<>();
        for (StatsSportCoTeam team : fixturesFeed.getLadder().getTeams()) {
            if (!groups.contains(team.getGroup()) && !team.getGroup().equals("null")) {
                groups.add(team.getGroup());
            }

            // De-duplication uses the display name, but the "null" check reads the full name.
            if (team.getConference() != null && !conferences.contains(team.getConference().getDisplayName()) && !team.getConference().getFullName().equals("null")) {
                conferences.add(team.getConference().getDisplayName());
            }

            ArrayList<StatsSportCoMatch> nextMatches = new ArrayList<>();
            ArrayList<StatsSportCoMatch> previousMatches = new ArrayList<>();

            for (StatsMatch match : fixturesFeed.getAllMatches()) {
                // Every match in the feed must be a StatsSportCoMatch, or this cast throws and the
                // error ends the subscription's onNext.
                StatsSportCoMatch sportMatch = (StatsSportCoMatch) match;
                if (sportMatch.getTeamA().getFullName().equals(team.getFullName())
                        || sportMatch.getTeamB().getFullName().equals(team.getFullName())) {
                    if (sportMatch.getMatchStatusCode() == 1) {
                        nextMatches.add(sportMatch);
                    } else if (sportMatch.getMatchStatusCode() == 0) {
                        previousMatches.add(sportMatch);
                    }
                }
            }
            // Sorting next matches ArrayList from we're getting the nearest
            Collections.sort(nextMatches, new Comparator<StatsSportCoMatch>() {
                @Override
                public int compare(final StatsSportCoMatch matchA, final StatsSportCoMatch matchB) {
                    return Long.compare(matchA.getStartDate().getTime(), matchB.getStartDate().getTime());
                }
            });
            // Sorting previous matches ArrayList from we're getting the most recent
            Collections.sort(previousMatches, new Comparator<StatsSportCoMatch>() {
                @Override
                public int compare(final StatsSportCoMatch matchA, final StatsSportCoMatch matchB) {
                    return Long.compare(matchB.getStartDate().getTime(), matchA.getStartDate().getTime());
                }
            });

            team.setNextMatches(nextMatches);
            team.setPreviousMatches(previousMatches);
        }

        Collections.sort(groups);

        fixturesFeed.getLadder().setGroups(groups);
        fixturesFeed.getLadder().setConferences(conferences);

        // The list returned by getAllMatches is cleared only after every team holds its own match
        // lists.
        fixturesFeed.getAllMatches().clear();
    }

    @Override
    public void onAdLoaded() {
        // The bottom padding becomes the banner's height, so the end of the scroll content can
        // move clear of the ad.
        mScrollContainer.setPadding(
                mScrollContainer.getPaddingLeft(),
                mScrollContainer.getPaddingTop(),
                mScrollContainer.getPaddingRight(),
                mBottomAdBanner.getHeight());
    }

    /**
     * Subclasses may return another layout, but it must contain every view id that onCreate looks
     * up.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_fixtures_results;
    }
}
