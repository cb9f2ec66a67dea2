/*
 * Shows a league ladder across three swipeable pages and is opened through start, which packs the
 * sport, competition and stat column arrays into the intent. onCreate throws if sport or
 * competition is missing. It then wires the toolbar, pager adapter and page indicator, keeps the
 * header hidden, and calls loadLadder. loadLadder requests the ladder and the season's matches and
 * joins them, so each team also gets its matches with status code 1 sorted by start date. setData
 * hands the teams to the pager adapter. Scroll callbacks from the pages show or hide the header
 * shadow, and page changes swap the title above the pager.
 */
package com.galvimex.and.foxsports.ladderstats.nbl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.ladderstats.ScrollListener;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsLadder;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoTeam;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;

public class LadderNblActivity extends FoxActivity implements ScrollListener, ViewPager.OnPageChangeListener {

    private static final String COMPETITION = "competition";
    private static final String SPORT = "sport";
    private static final String LADDER_STAT_NAMES = "ladder_stat_names";
    private static final String LADDER_STAT_VALUE_NAMES = "ladder_stat_value_names";
    private static final String TAG = LadderNblActivity.class.getSimpleName();
    private View mHeaderShadow;
    private TextView mPagerTitle;
    private View mNoResults;
    private View mProgressBar;
    private View mHeader;

    private FixturesResultsNblPagerAdapter mPagerAdapter;

    private boolean mIsHeaderHidden = false;
    private Sport mSport;
    private Competition mCompetition;
    private Subscription mLadderSubscription;

    /**
     * The int array holds header title resource ids and the string array holds per-team stat keys;
     * the ladder page uses both for its columns.
     */
    public static void start(Context context, Sport sport, Competition competition, int[] ladderStatNames, String[] ladderStatValueNames) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SPORT, sport);
        bundle.putParcelable(COMPETITION, competition);
        bundle.putIntArray(LADDER_STAT_NAMES, ladderStatNames);
        bundle.putStringArray(LADDER_STAT_VALUE_NAMES, ladderStatValueNames);
        Intent intent = new Intent(context, LadderNblActivity.class);
        intent.putExtras(bundle);
        // This flag stops the launch from counting as a user action, so the activity being left
        // does not receive onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures_results_nbl);

        Intent intent = getIntent();
        // Only sport and competition are checked here; starting this activity without them fails
        // at once instead of loading with nulls.
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey(SPORT) &&
                intent.getExtras().containsKey(COMPETITION)) {
            mSport = intent.getParcelableExtra(SPORT);
            mCompetition = intent.getParcelableExtra(COMPETITION);
        } else {
            throw new IllegalStateException("sport or competition not found. Use start pattern");
        }

        int[] ladderStatNames = intent.getIntArrayExtra(LADDER_STAT_NAMES);
        String[] ladderStatValueNames = intent.getStringArrayExtra(LADDER_STAT_VALUE_NAMES);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_fixtures_results_nbl_toolbar);
        toolbar.setTitle(R.string.ladder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = (ViewPager) findViewById(R.id.activity_fixtures_results_nbl_pager);
        // The scroll listener is set before the adapter reaches the pager, so pages built during
        // the pager's first layout already receive it.
        mPagerAdapter = new FixturesResultsNblPagerAdapter(this, mSport, ladderStatNames, ladderStatValueNames);
        mPagerAdapter.setScrollListener(this);
        pager.setAdapter(mPagerAdapter);

        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.activity_fixtures_results_nbl_pager_indicators);
        circleIndicator.setViewPager(pager);
        // The page listener is registered through the indicator, and onPageSelected below uses it
        // to update the title.
        circleIndicator.setOnPageChangeListener(this);

        mPagerTitle = (TextView) findViewById(R.id.activity_fixtures_results_nbl_pager_title);

        mNoResults = findViewById(R.id.no_result_text);
        mProgressBar = findViewById(R.id.activity_fixtures_results_nbl_progress);

        mHeaderShadow = findViewById(R.id.activity_fixtures_results_nbl_header_shadow);
        mHeader = findViewById(R.id.activity_fixtures_results_nbl_header);
        // Kept invisible until setData slides it in, so it is not shown over an empty pager.
        mHeader.setVisibility(View.INVISIBLE);
        loadLadder();
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still in flight so its callbacks do not touch views after the activity is
        // gone.
        if (mLadderSubscription != null) {
            mLadderSubscription.unsubscribe();
        }
        super.onDestroy();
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
    public void onScrollToTop() {
        // The shadow is shown here and hidden again in onTopIsReached; the pages decide when each
        // callback fires.
        mHeaderShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToBottom(boolean hasTouchedTopEdge) {

    }

    @Override
    public void onTopIsReached() {
        mHeaderShadow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow the adapter's page order: 0 is the ladder, 1 the last five results, and
        // 2 or above the next games.
        if (position == 0) {
            mPagerTitle.setText(R.string.fs_fixtures_results_title_ladder);
        } else if (position == 1) {
            mPagerTitle.setText(R.string.fs_match_center_last_five_games);
        } else {
            mPagerTitle.setText(R.string.fs_fixtures_results_title_ladder_next_5);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void loadLadder() {

        final String sportCode = mSport.getCode();
        int competitionId = mCompetition.getStatsId();
        int seasonId = mCompetition.getSeasonId();

        // Favourite team ids are looked up under the lower-cased sport name and passed to the
        // ladder parser.
        List<Integer> favoriteTeamIds = SubscriptionManager.getUserSubscriptionConfig(this)
                .getFavoriteTeamsId(mSport.getName().toLowerCase());

        // The ladder is emitted only after the season's matches have also arrived. An error in
        // either request goes to onError, which logs and shows the no-results view.
        mLadderSubscription = ApiManager.getStatsService(this).getLadderAndLast5(sportCode, competitionId, seasonId)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.parseLadderAndLastFive(this, favoriteTeamIds, sportCode))
                .zipWith(loadAllMatches(), new Func2<StatsLadder, ArrayList<StatsMatch>, StatsLadder>() {
                    @Override
                    public StatsLadder call(StatsLadder ladder, ArrayList<StatsMatch> statsMatches) {
                        // For each team this keeps the season matches where the team is team A or
                        // team B, compared by full name, and whose status code is 1. The cost
                        // grows as teams times matches.
                        for (StatsSportCoTeam team : ladder.getTeams()) {
                            ArrayList<StatsSportCoMatch> specificMatches = new ArrayList<StatsSportCoMatch>();
                            for (StatsMatch match : statsMatches) {
                                // Each parsed match is cast to StatsSportCoMatch; any other
                                // subtype would throw ClassCastException and reach onError.
                                StatsSportCoMatch sportCoMatch = (StatsSportCoMatch) match;
                                if ((sportCoMatch.getTeamA().getFullName().equals(team.getFullName()) ||
                                        sportCoMatch.getTeamB().getFullName().equals(team.getFullName()))
                                        && sportCoMatch.getMatchStatusCode() == 1) {
                                    specificMatches.add(sportCoMatch);
                                }
                            }
                            Collections.sort(specificMatches, new Comparator<StatsSportCoMatch>() {
                                @Override
                                public int compare(StatsSportCoMatch match1, StatsSportCoMatch match2) {
                                    // Ascending by start date; for example, matches starting on
                                    // the 20th, 5th and 12th end up ordered 5th, 12th, 20th.
                                    return match1.getStartDate().compareTo(match2.getStartDate());
                                }
                            });
                            // Each team is updated in place, so the ladder returned below is the
                            // same object, now with next matches filled.
                            team.setNextMatches(specificMatches);
                        }
                        return ladder;
                    }
                })
                .subscribe(new Subscriber<StatsLadder>() {
                    @Override
                    public void onCompleted() {
                        // Releases the subscription once the stream has finished.
                        mLadderSubscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError" + e.getMessage());
                        hideProgressBar();
                        mNoResults.setVisibility(View.VISIBLE);

                        // Released after an error as well, so both ways of ending the stream leave
                        // nothing subscribed.
                        mLadderSubscription.unsubscribe();
                    }

                    @Override
                    public void onNext(StatsLadder statsLadder) {
                        // A null ladder or one with no teams shows the no-results view instead of
                        // filling the pager.
                        if (statsLadder != null && statsLadder.getTeams().size() > 0) {
                            setData(statsLadder.getTeams());
                        } else {
                            hideProgressBar();
                            mNoResults.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setData(ArrayList<StatsSportCoTeam> teams){
        hideProgressBar();
        mPagerAdapter.setTeams(teams);
        // The header starts one shadow-height above its place and animates down to 0; with an
        // 8-pixel shadow it slides from -8 to 0.
        mHeader.setTranslationY(-mHeaderShadow.getHeight());
        mHeader.setVisibility(View.VISIBLE);
        mHeader.animate().translationY(0);
    }

    /**
     * Requests overall team stats for the sport and competition and parses them into a map keyed
     * by an integer id.
     */
    private Observable<HashMap<Integer, StatsSportCoTeam>> loadLast5Results(String sportCode, int competition) {
        return ApiManager.getStatsService(this).getTeamStatsOverall(sportCode, competition)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_TEAM_STATS_OVERALL);
    }

    private Observable<ArrayList<StatsMatch>> loadAllMatches() {
        // Uses the same sport code, competition stats id and season id as the ladder request, then
        // parses the matches and attaches the sport to each one.
        return ApiManager.getStatsService(this).getAllMatchesFromSeason(mSport.getCode(), mCompetition.getStatsId(), mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this));
    }

    private void hideProgressBar() {
        // Fades to zero alpha and only then sets GONE, so the bar keeps its layout space until the
        // fade ends.
        mProgressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
