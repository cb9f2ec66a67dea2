/*
 * Shows a sports ladder grouped by conference and lets the user switch between division,
 * conference and league-wide views. onCreate reads the sport and competition from the intent,
 * wires the header controls and pager, then calls loadLadder. loadLadder fetches the season's
 * matches together with conference data and, on a non-empty result, builds one button per
 * conference and three precomputed filters. Filter clicks and conference buttons push the matching
 * division or team list into the pager adapter, and all of them share mCurrentConference. Scroll
 * and page callbacks slide the header in or out through animateHeader, which uses mIsHeaderHidden
 * so each direction animates only once.
 */
package com.galvimex.and.foxsports.ladderstats;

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
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.ladderstats.adapters.FixturesResultsConferencePagerAdapter;
import com.galvimex.and.foxsports.ladderstats.ui.TextRadioButton;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Conference;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsDivision;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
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

public class LadderConferenceActivity extends FoxActivity implements View.OnClickListener, ScrollListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = LadderActivity.class.getSimpleName();

    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String COMPETITION = "competition";
    private static final String SPORT = "sport";
    private static final String LADDER_STAT_NAMES = "ladder_stat_names";
    private static final String LADDER_STAT_VALUE_NAMES = "ladder_stat_value_names";
    /**
     * The next two are stat names looked up on each team by the sort comparators in
     * initConferencesFilter and initLeagueFilter.
     */
    private static final String CONFERENCE_POSITION = "conference_position";
    private static final String POSITION = "position";

    /**
     * True while the header is slid up. animateHeader acts only when this flag has to change, and
     * the first button's pre-draw listener sets it to true so that the header then slides in once.
     */
    private boolean mIsHeaderHidden = false;

    private FixturesResultsConferencePagerAdapter mPagerAdapter;
    private RadioGroup mMainRadioGroup;
    /**
     * Null means the league view is active. The division and conference filters fall back to the
     * first conference button when it is null.
     */
    private Conference mCurrentConference;
    private RadioGroup mConferenceRadioGroup;
    /**
     * Keyed by the Conference objects that are also stored as button tags, so a button's tag finds
     * its own lists.
     */
    private HashMap<Conference, ArrayList<StatsDivision>> mDivisionFilter;
    /**
     * Per conference, every team from all of its divisions, ordered by the conference_position
     * stat.
     */
    private HashMap<Conference, ArrayList<StatsSportCoTeam>> mConferenceFilter;
    /**
     * Every team from every conference, ordered by the position stat.
     */
    private ArrayList<StatsSportCoTeam> mLeagueFilter;
    private View mProgressBar;
    private View mNoResults;

    private Sport mSport;
    private Competition mCompetition;
    private View mHeader;
    private View mHeaderShadow;
    private Subscription mLadderSubscription;
    private ArrayList<StatsMatch> mAllMatches;
    private TextView mPagerTitle;

    /**
     * Only sport and competition are required, and onCreate throws without them. The two stat
     * arrays are handed to the pager adapter.
     */
    public static void start(final Context context, final Sport sport, final Competition competition, final int[] ladderStatNames,
                             final String[] ladderStatValueNames) {
        final Bundle data = new Bundle();
        data.putParcelable(SPORT, sport);
        data.putParcelable(COMPETITION, competition);
        data.putIntArray(LADDER_STAT_NAMES, ladderStatNames);
        data.putStringArray(LADDER_STAT_VALUE_NAMES, ladderStatValueNames);
        Intent intent = new Intent(context, LadderConferenceActivity.class);
        intent.putExtras(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures_results_conference);

        final Intent intent = getIntent();
        // Launching without the sport or competition extras fails at once with
        // IllegalStateException rather than later with null models.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(SPORT) ||
                !intent.getExtras().containsKey(COMPETITION)) {
            throw new IllegalStateException("sport or competition not found. Use start pattern");
        } else {
            mSport = intent.getParcelableExtra(SPORT);
            mCompetition = intent.getParcelableExtra(COMPETITION);
        }

        final int[] ladderStatNames = intent.getIntArrayExtra(LADDER_STAT_NAMES);
        final String[] ladderStatValueNames = intent.getStringArrayExtra(LADDER_STAT_VALUE_NAMES);

        // configure toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_fixtures_results_conference_toolbar);
        toolbar.setTitle(R.string.ladder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mHeaderShadow = findViewById(R.id.activity_fixtures_results_conference_header_shadow);
        mHeader = findViewById(R.id.activity_fixtures_results_conference_header);
        // Kept invisible until the first conference button's pre-draw listener has measured the
        // header height and placed it.
        mHeader.setVisibility(View.INVISIBLE);

        findViewById(R.id.activity_fixtures_results_conference_division).setOnClickListener(this);
        findViewById(R.id.activity_fixtures_results_conference_conference).setOnClickListener(this);
        findViewById(R.id.activity_fixtures_results_conference_league).setOnClickListener(this);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_fixtures_results_conference_pager);
        mPagerAdapter = new FixturesResultsConferencePagerAdapter(this, mSport, ladderStatNames, ladderStatValueNames);
        mPagerAdapter.setScrollListener(this);
        viewPager.setAdapter(mPagerAdapter);
        final CircleIndicator indicator = (CircleIndicator) findViewById(R.id.activity_fixtures_results_conference_pager_indicators);
        indicator.setViewPager(viewPager);
        // Page changes reach onPageSelected, which sets the pager title.
        indicator.setOnPageChangeListener(this);
        mPagerTitle = (TextView) findViewById(R.id.activity_fixtures_results_conference_pager_title);
        mNoResults = findViewById(R.id.no_result_text);

        mMainRadioGroup = (RadioGroup) findViewById(R.id.activity_fixtures_results_conference_radio_group);
        mProgressBar = findViewById(R.id.activity_fixtures_results_conference_progress);
        mConferenceRadioGroup = (RadioGroup) findViewById(R.id.activity_fixtures_results_conference_conference_radiogroup);

        // All filters and conference buttons are built later, in the subscriber of this request.
        loadLadder();
    }

    @Override
    public void onClick(final View v) {
        // The three filter views have fixed ids. Conference buttons are created at runtime with
        // their Conference as tag and are caught by the default branch.
        switch (v.getId()) {
            case R.id.activity_fixtures_results_conference_conference:
                clickOnConferenceFilter();
                break;
            case R.id.activity_fixtures_results_conference_division:
                clickOnDivisionFilter();
                break;
            case R.id.activity_fixtures_results_conference_league:
                clickOnLeagueFilter();
                break;
            default:
                if (v instanceof TextRadioButton) {
                    clickOnConferenceButton((Conference) v.getTag());
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollToTop() {
        animateHeader(true);
    }

    @Override
    public void onScrollToBottom(final boolean hasTouchedTopEdge) {
        if (hasTouchedTopEdge) {
            animateHeader(false);
        }
        mHeaderShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopIsReached() {
        mHeaderShadow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        animateHeader(true);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageSelected(final int position) {
        if (position == 0) {
            mPagerTitle.setText(R.string.fs_fixtures_results_title_ladder);
        } else if (position == 1) {
            mPagerTitle.setText(R.string.fs_match_center_last_five_games);
        } else {
            mPagerTitle.setText(R.string.fs_fixtures_results_title_ladder_next_5);
        }
    }

    /**
     * Hiding moves the header up by its own height, so a 200 px header ends at translationY -200
     * and the shadow follows by the same amount. Showing returns both to 0.
     */
    private void animateHeader(final boolean show) {
        if (show) {
            if (mIsHeaderHidden) {
                mIsHeaderHidden = false;
                mHeader.animate().translationY(0);
                mHeaderShadow.animate().translationY(0);
            }
        } else {
            if (!mIsHeaderHidden) {
                mIsHeaderHidden = true;
                mHeader.animate().translationY(-mHeader.getHeight());
                mHeaderShadow.setVisibility(View.VISIBLE);
                mHeaderShadow.animate().translationY(-mHeader.getHeight());
            }
        }
    }

    /**
     * The favourite team ids for the lowercased sport name are passed to the parser, together with
     * the sport code.
     */
    private void loadLadder() {
        final String sport = mSport.getCode();
        final int comp = mCompetition.getStatsId();
        final int season = mCompetition.getSeasonId();

        final List<Integer> favoriteTeams = SubscriptionManager.getUserSubscriptionConfig(this)
                .getFavoriteTeamsId(mSport.getName().toLowerCase());

        // zipWith pairs the parsed season matches with the conference response. The parser turns
        // each pair into the list of conferences that onNext receives.
        mLadderSubscription = loadAllMatches()
                .zipWith(ApiManager.getStatsService(this)
                        .getConferencesAndLast5(sport, comp, season)
                        .compose(RetrofitRx.PREPARE_FOR_UI)
                        .compose(RetrofitRx.PREPARE_FOR_OFFLINE),
                        StatsRxParser.parseConferencesAndLastFive(this, favoriteTeams, sport))
                .subscribe(new Subscriber<ArrayList<Conference>>() {
                    @Override
                    public void onCompleted() {
                        mLadderSubscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError" + e.getMessage());
                        hideProgressBar();
                        mNoResults.setVisibility(View.VISIBLE);
                        mLadderSubscription.unsubscribe();
                    }

                    @Override
                    public void onNext(ArrayList<Conference> conferences) {
                        // Buttons must exist before setData, because clickOnDivisionFilter takes
                        // the first child of the conference radio group as the default conference.
                        if (conferences.size() > 0) {
                            initConferenceButtons(conferences);
                            initFilters(conferences);
                            setData();
                        } else {
                            hideProgressBar();
                            mNoResults.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels a request that is still pending so that its callbacks don't update views after
        // the activity is destroyed.
        if (mLadderSubscription != null) {
            mLadderSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Fetches every match of the competition's season by stats id and season id, parses them and
     * attaches the sport to each match.
     */
    private Observable<ArrayList<StatsMatch>> loadAllMatches() {
        return ApiManager.getStatsService(this).getAllMatchesFromSeason(mSport.getCode(),
                mCompetition.getStatsId(), mCompetition.getSeasonId())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this));
    }

    private void hideProgressBar() {
        // Fades to transparent first and takes the view out of layout only when the fade ends.
        mProgressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setData() {
        hideProgressBar();
        // check() does not fire the button's click listener, so the division view is loaded by the
        // direct call that follows.
        mMainRadioGroup.check(R.id.activity_fixtures_results_conference_division);
        clickOnDivisionFilter();
    }

    private void initFilters(final ArrayList<Conference> conferences) {
        initDivisionsFilter(conferences);
        initConferencesFilter(conferences);
        initLeagueFilter(conferences);
    }

    /**
     * Copies each conference's divisions into a new list stored under that conference.
     */
    private void initDivisionsFilter(final ArrayList<Conference> conferences) {
        final int filterSize = conferences.size();
        mDivisionFilter = new HashMap<Conference, ArrayList<StatsDivision>>(filterSize);
        for (int i = 0; i < conferences.size(); i++) {
            final Conference conference = conferences.get(i);
            final ArrayList<StatsDivision> divisionList = new ArrayList<StatsDivision>();
            final ArrayList<StatsDivision> ladderDivisions = conference.getDivisions();
            divisionList.addAll(ladderDivisions);
            mDivisionFilter.put(conference, divisionList);
        }
    }

    private void initConferencesFilter(ArrayList<Conference> conferences) {
        final int filterSize = conferences.size();
        mConferenceFilter = new HashMap<Conference, ArrayList<StatsSportCoTeam>>(filterSize);

        for (int i = 0; i < conferences.size(); i++) {
            final Conference conference = conferences.get(i);
            final ArrayList<StatsSportCoTeam> teamsList = new ArrayList<StatsSportCoTeam>();
            final ArrayList<StatsDivision> divisions = conference.getDivisions();
            for (int j = 0; j < divisions.size(); j++) {
                final StatsDivision division = divisions.get(j);
                teamsList.addAll(division.getTeams());
            }

            // Ascending by conference position, so teams at 3, 1 and 2 come out as 1, 2, 3.
            Collections.sort(teamsList, new Comparator<StatsSportCoTeam>() {
                @Override
                public int compare(StatsSportCoTeam lhs, StatsSportCoTeam rhs) {
                    return lhs.getIntStat(CONFERENCE_POSITION) - rhs.getIntStat(CONFERENCE_POSITION);
                }
            });

            mConferenceFilter.put(conference, teamsList);
        }
    }

    private void initLeagueFilter(final ArrayList<Conference> conferences) {
        mLeagueFilter = new ArrayList<StatsSportCoTeam>();
        for (int i = 0; i < conferences.size(); i++) {
            final Conference conference = conferences.get(i);
            final ArrayList<StatsDivision> divisions = conference.getDivisions();
            for (int j = 0; j < divisions.size(); j++) {
                final StatsDivision division = divisions.get(j);
                mLeagueFilter.addAll(division.getTeams());
            }

            // This sort runs after each conference's teams are appended. After the last pass, the
            // whole list is ordered by position across all conferences.
            Collections.sort(mLeagueFilter, new Comparator<StatsSportCoTeam>() {
                @Override
                public int compare(StatsSportCoTeam lhs, StatsSportCoTeam rhs) {
                    return lhs.getIntStat(POSITION) - rhs.getIntStat(POSITION);
                }
            });
        }
    }

    private void clickOnLeagueFilter() {
        // Clearing the conference means the next division or conference click selects the first
        // conference button again.
        mCurrentConference = null;
        mConferenceRadioGroup.clearCheck();

        mPagerAdapter.setTeams(mLeagueFilter, false);
        mHeaderShadow.setVisibility(View.INVISIBLE);
    }

    private void clickOnConferenceFilter() {
        // Relies on initConferenceButtons having added at least one button, which happens only for
        // a non-empty conference list.
        if (mCurrentConference == null) {
            final RadioButton radioButton = (RadioButton) mConferenceRadioGroup.getChildAt(0);
            mCurrentConference = (Conference) radioButton.getTag();
            radioButton.setChecked(true);
        }
        // Shows the current conference's teams, sorted by conference position.
        mPagerAdapter.setTeams(mConferenceFilter.get(mCurrentConference), true);
        mHeaderShadow.setVisibility(View.INVISIBLE);
    }

    private void clickOnDivisionFilter() {
        if (mCurrentConference == null) {
            final RadioButton radioButton = (RadioButton) mConferenceRadioGroup.getChildAt(0);
            mCurrentConference = (Conference) radioButton.getTag();
            radioButton.setChecked(true);
        }

        // Shows the current conference's divisions, each with its own teams.
        mPagerAdapter.setDivisions(mDivisionFilter.get(mCurrentConference));
        mHeaderShadow.setVisibility(View.INVISIBLE);
    }

    private void initConferenceButtons(final ArrayList<Conference> conferences) {
        for (int i = 0; i < conferences.size(); i++) {
            final Conference conference = conferences.get(i);
            final TextRadioButton radioButton = new TextRadioButton(LadderConferenceActivity.this);
            radioButton.setOnClickListener(this);
            radioButton.setTag(conference);
            radioButton.setText(conference.getFullName());
            // Width 0 with weight 1 makes every conference button take an equal share of the row.
            final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            mConferenceRadioGroup.addView(radioButton, params);

            if (i == 0) {
                // Added only to the first button. After the first layout, the radio group's bottom
                // gives the full header height.
                radioButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        radioButton.getViewTreeObserver().removeOnPreDrawListener(this);
                        int headerHeight = mConferenceRadioGroup.getBottom();
                        mPagerAdapter.setHeaderSize(headerHeight);
                        mHeader.setVisibility(View.VISIBLE);
                        // With a group bottom of 180 px, the header starts at -180 and
                        // animateHeader slides it to 0. The flag set on the next line lets that
                        // animation run.
                        mHeader.setTranslationY(-headerHeight);
                        mIsHeaderHidden = true;
                        animateHeader(true);
                        // Returning false skips this one frame, so the header is never drawn in
                        // its unplaced position.
                        return false;
                    }
                });
            }
        }
    }

    private void clickOnConferenceButton(final Conference conference) {
        mCurrentConference = conference;
        // The league view has no per-conference list, so choosing a conference while league is
        // checked switches the main group to the conference view. If no main option is checked,
        // only the conference is stored.
        int selected = mMainRadioGroup.getCheckedRadioButtonId();
        if (selected == R.id.activity_fixtures_results_conference_league) {
            mMainRadioGroup.check(R.id.activity_fixtures_results_conference_conference);
            selected = R.id.activity_fixtures_results_conference_conference;
        }
        if (selected == R.id.activity_fixtures_results_conference_conference) {
            mPagerAdapter.setTeams(mConferenceFilter.get(mCurrentConference), true);
        } else if (selected == R.id.activity_fixtures_results_conference_division) {
            mPagerAdapter.setDivisions(mDivisionFilter.get(mCurrentConference));
        }
    }
}
