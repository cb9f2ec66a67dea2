/*
 * Runs a score screen that lists matches in one of two modes: by day, on a pager of 2 * DAY_OFFSET
 * + 1 pages with today in the middle, or by round or week for a chosen competition. The sport and
 * series spinners lead to setSportOrCompetition, which picks the mode, resizes the pager and calls
 * getMatches. getMatches either reuses the feed cached for the current page or starts an Rx
 * request that parses matches and adds TV channel icons, and checkEplMatchesBetting then hands the
 * feed to setMatchesUI. In day mode without a competition, fetched matches are merged with live
 * matches that LiveMatchesService pushes between onResume and onPause. currentTimestamp and
 * currentRoundIndex hold the shared position from which getSelectedIndex derives the page, so code
 * that moves the pager first detaches the page and date listeners.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.FoxActivity;
import com.galvimex.and.foxsports.adapters.ScoreCenterSpinnerAdapter;
import com.galvimex.and.foxsports.adapters.ScoreCenterViewPagerAdapter;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfig;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfigManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.tvguide.TvGuideUtil;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.io.service.LiveMatchesService;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.model.stats.StatsBetting;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.ui.ScoreCenterMatchesView;
import com.galvimex.and.foxsports.ui.SizeChangeListenableLinearLayout;
import com.galvimex.and.foxsports.ui.ad.AdBannerView;
import com.galvimex.and.foxsports.ui.scorecenter.ScoreCenterHorizontalDatePicker;
import com.galvimex.and.foxsports.utils.DrawableUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import hugo.weaving.DebugLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Acts as the matches pager adapter's listener (clicks, refresh, scroll), as the pager's
 * page-change listener, and as the header's size listener, so the header offset follows its
 * measured height.
 */
public class ScoreCenterActivity extends FoxActivity
        implements ScoreCenterViewPagerAdapter.Listener, ViewPager.OnPageChangeListener,
        SizeChangeListenableLinearLayout.OnSizeChangedListener {

    /**
     * Log tag used by displayAd when no ad unit is found.
     */
    private static final String TAG = ScoreCenterConfig.class.getSimpleName();

    /**
     * Competition short name whose round labels are always the generic title plus a number,
     * whatever round names exist.
     */
    private static final String NFL = "nfl";
    /**
     * Series code that, together with the "football" sport name, marks the matches whose betting
     * odds checkEplMatchesBetting fetches.
     */
    private static final String COMPETITION_EPL = "epl";

    /**
     * Extras keys written by getLaunchIntent and read back in initNavigationSpinners on the first
     * setup.
     */
    private static final String SPORT = "sport";
    private static final String COMPETITION = "competition";

    /**
     * Starts the screen from any Context; sport and competition may be null, which opens on the
     * all-sports day view.
     */
    public static void start(Context context, Sport sport, Competition competition) {
        context.startActivity(getLaunchIntent(context, sport, competition));
    }

    @NonNull
    public static Intent getLaunchIntent(@NonNull Context context, Sport sport, Competition competition) {
        Intent intent = new Intent(context, ScoreCenterActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from being reported to the current
        // activity as a user-initiated leave (no onUserLeaveHint).
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Bundle extras = new Bundle();
        extras.putParcelable(SPORT, sport);
        extras.putParcelable(COMPETITION, competition);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Upper bound on matches asked for in a single all-sports day request.
     */
    private static final int LIMIT = 200;
    /**
     * Days shown on each side of today: the day pager has 2 * 7 + 1 = 15 pages, today is page 7,
     * and the calendar's "in range" window is today ± 7 days.
     */
    private static final int DAY_OFFSET = 7;
    /**
     * Config id given to the synthetic "All" sport and "All series" entries; comparing a config id
     * with it means "no filter".
     */
    private static final int ID_NONE = -1;

    /**
     * Competition code that is navigated by day, like the all-sports view, instead of by round.
     */
    private static final String NBA = "nba";

    /**
     * Sports spinner data built by initSportsSpinner; index 0 is always the synthetic "All scores"
     * entry it inserts.
     */
    private ArrayList<Sport> mSports;
    /**
     * Every live match from the last LiveMatchesService refresh; mSelectedLiveMatches is the
     * subset for mSportPicked, rebuilt by setSelectedLiveMatches.
     */
    private ArrayList<StatsMatch> mAllLiveMatches = new ArrayList<>();
    private ArrayList<StatsMatch> mSelectedLiveMatches = new ArrayList<>();
    /**
     * Last non-live day result; the two flags below make mergeLiveAndOtherMatches wait until both
     * the live and the day data have arrived once.
     */
    private ArrayList<StatsMatch> mOtherMatches;
    private boolean mHasCalledLiveMatchesOnce = false;
    private boolean mHasCalledOtherMatchesOnce = false;
    private LiveMatchesService.AutoRefreshListener mLiveRefreshListener;

    /**
     * True until the first merge; while true, getMatches leaves the shortcut highlight alone and
     * the first merge forces the Today state.
     */
    private boolean mFirstCall = true;
    /**
     * Whether the live list is what was loaded for today; getMatches uses it to decide if
     * returning to today highlights Live or Today.
     */
    private boolean mHasLoadedLive = true;

    private Toolbar mToolbar;

    private ImageView mToolbarLogo;
    private Drawable mToolbarLogoBg;
    private Drawable mToolbarLogoSrc;
    private ImageView mLargeToolbarLogo;

    /**
     * Placeholder items for "All scores" and "All series", used as default spinner selections when
     * the intent brings no sport or competition.
     */
    private Sport allSportFakeItem;
    /**
     * Initial selection taken from the intent (or the placeholders); the filter actually applied
     * lives in mSportPicked and mCompetitionPicked.
     */
    private Sport selectedSport;
    private Competition selectedCompetition;
    private Competition allCompetionFakeItem;

    private ScoreCenterSpinnerAdapter<Sport> sportsSpinnerAdapter;
    private ScoreCenterSpinnerAdapter<Competition> seriesSpinnerAdapter;
    private Spinner sportsSpinner;
    private Spinner seriesSpinner;

    /**
     * Filter in effect, assigned only by setSportOrCompetition; null sport means all sports and
     * null competition means day navigation without a series.
     */
    private Sport mSportPicked;
    private Competition mCompetitionPicked;
    /**
     * 1-based round or week number in round mode, so page index is currentRoundIndex - 1;
     * onPageSelected also sets it in day mode.
     */
    private int currentRoundIndex;
    private ViewPager mRecyclerViewPager;
    private ScoreCenterViewPagerAdapter mMatchesPagerAdapter;
    private RelativeLayout mContainer;
    private ViewSwitcher mSwitcher;
    private Subscription mMatchRoundSubscription;
    private Subscription mMatchByDaySubscription;
    private Subscription mBettingSubscription;
    /**
     * Feeds cached by pager page index so revisiting a page skips the network; cleared whenever
     * the sport or series changes.
     */
    private SparseArray<StatsMatchesFeed> mMatchesFeedsArray;
    /**
     * Most recent feed, written by the request callbacks and the merge, then read by setMatchesUI,
     * the betting lookup and calendar mode.
     */
    private StatsMatchesFeed mCurrentMatchesFeed;

    private ScoreCenterHorizontalDatePicker horizontalDatePicker;

    private View navigationContainer;
    private View calendarContainer;
    private MaterialCalendarView calendarView;
    /**
     * True while the pager is collapsed to a single page for a date picked in the month calendar.
     */
    private boolean isInCalendarMode;

    private Spinner yearSpinner;
    private Spinner monthSpinner;

    private View prevRound;
    private View nextRound;

    private TextView currentRoundView;

    private View mShortcutContainer;
    private TextView mShortcutLiveButton;
    private TextView mShortcutTodayButton;
    /**
     * True when the Live shortcut is active, so only mSelectedLiveMatches are shown and each live
     * refresh replaces the cached page.
     */
    private boolean mOnlyLiveMatches;
    // UI
    private boolean mIsHeaderContainerHidden;
    private SizeChangeListenableLinearLayout mHeader;
    private View mShadowShortcuts;
    private AdBannerView mBottomAdBannerView;
    /**
     * Start time in milliseconds of the day being shown; getSelectedIndex turns it into a page by
     * whole-day difference from mTodayDate.
     */
    private long currentTimestamp;
    /**
     * Today at local midnight, set once in onCreate; all page offsets and shortcut jumps are
     * measured from it.
     */
    private Calendar mTodayDate;
    /**
     * Day format for the TV guide request, in English so the digits and layout do not follow the
     * device locale.
     */
    private static final SimpleDateFormat TV_GUIDE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Label shown in currentRoundView in day mode: full weekday, two-digit day, short month and
     * four-digit year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("EEEE dd MMM yyyy", Locale.ENGLISH);
    /**
     * Reacts to the horizontal date picker: a tap also swaps the picker back to the date label,
     * while a scroll only moves the content.
     */
    private ScoreCenterHorizontalDatePicker.OnDateSelectedListener onDateChangeListener = new ScoreCenterHorizontalDatePicker.OnDateSelectedListener() {
        @Override
        public void onDateSelected(Date date) {
            handleNewDate(date);
            showCurrentRoundView();
        }

        @Override
        public void onDateScrolled(Date date) {
            handleNewDate(date);
        }

        // Moves the pager to the picked day with listeners detached, so onPageSelected does not
        // run onIndexChange and clear the Live mode; the load that follows reuses a cached feed
        // when one exists.
        private void handleNewDate(Date date) {
            setCurrentTimestamp(date.getTime());
            disableListeners();
            mRecyclerViewPager.setCurrentItem(getSelectedIndex(), true);
            updatePickers();
            enableListeners();
            getMatches(false);
        }
    };


    /**
     * Both shortcuts jump back to today and leave calendar mode; Live shows only live matches,
     * Today shows the full day list, and both reload today's page by force.
     */
    private View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentTimestamp = mTodayDate.getTimeInMillis();
            mRecyclerViewPager.setCurrentItem(getSelectedIndex(), true);

            setCalendarModeEnabled(false);

            disableListeners();
            showCurrentRoundView();
            updatePickers();
            enableListeners();

            if (v.getId() == mShortcutLiveButton.getId()) {
                mOnlyLiveMatches = true;
                mHasLoadedLive = true;
            } else if (v.getId() == mShortcutTodayButton.getId()) {
                mOnlyLiveMatches = false;
                mHasLoadedLive = false;
            }
            getMatches(true);
        }
    };
    /**
     * Lets displayAd skip the sport ad while no competition is picked once a banner has been
     * shown; reset on each new filter.
     */
    private boolean mIsAdAlreadyDisplayed;
    /**
     * Starts empty so the first non-null ad unit id always differs and loads the banner.
     */
    private String mCurrentAdUnitId = "";

    /**
     * Steps the pager one page back or forward; the page listener then updates the timestamp or
     * round and loads the page, while ViewPager clamps steps past either end.
     */
    private View.OnClickListener prevNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int targetItem = mRecyclerViewPager.getCurrentItem();
            // In day mode the arrows reveal the scrolling date strip in place of the date label.
            if (!isRoundMode()) {
                showHorizontalDatePicker();
            }

            switch (view.getId()) {
                case R.id.next_round:
                    ++targetItem;
                    break;
                default:
                    --targetItem;
            }
            mRecyclerViewPager.setCurrentItem(targetItem);
        }
    };

    /**
     * Moves the month calendar to the first day of the year and month chosen in the two spinners.
     */
    private AdapterView.OnItemSelectedListener datesSpinnerListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int year = (int) yearSpinner.getSelectedItem();
            // Spinner positions 0 to 11 match Calendar month numbers, so the position can be
            // passed straight to CalendarDay.from.
            int month = monthSpinner.getSelectedItemPosition(); // january is 0

            calendarView.setCurrentDate(CalendarDay.from(year, month, 1));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds the views and the placeholder items, then sets up the calendar, pager and spinners in
     * an order where each step only uses views already found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_center);

        mLargeToolbarLogo = (ImageView) findViewById(R.id.large_nrl_logo);

        TextView emptyText = (TextView) findViewById(R.id.empty_view);
        emptyText.setText(R.string.error_match_data_currently_unavailable);

        // Placeholder filters carry ID_NONE so every branch that checks for "All" treats them as
        // no filter.
        allSportFakeItem = new Sport();
        allSportFakeItem.setName(getResources().getString(R.string.fs_all_scores));
        allSportFakeItem.setConfigId(ID_NONE);

        allCompetionFakeItem = new Competition();
        allCompetionFakeItem.setFullName(getResources().getString(R.string.fs_all_series));
        allCompetionFakeItem.setConfigId(ID_NONE);

        navigationContainer = findViewById(R.id.navigation_container);
        calendarContainer = findViewById(R.id.calendar_container);

        // Clearing the time fields makes today's timestamp a local midnight, so (timestamp -
        // today) / one day gives whole day offsets.
        mTodayDate = Calendar.getInstance();
        mTodayDate.set(Calendar.HOUR_OF_DAY, 0);
        mTodayDate.set(Calendar.MINUTE, 0);
        mTodayDate.set(Calendar.SECOND, 0);
        mTodayDate.set(Calendar.MILLISECOND, 0);

        setCurrentTimestamp(mTodayDate.getTimeInMillis());

        // Runs before the toolbar and pager exist; it only uses the calendar views, the spinners
        // and mTodayDate.
        initCalendarView(mTodayDate.get(Calendar.YEAR));

        mToolbar = (Toolbar) findViewById(R.id.activity_drawer_action_bar);
        //Make toolbar clickable, so you can return to home page from this context
        mToolbarLogo = (ImageView) mToolbar.findViewById(R.id.toolbar_logo);
        // The logo returns to the home screen and clears this screen from the back stack.
        mToolbarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.clearTop(ScoreCenterActivity.this);
            }
        });
        // Keeps the logo's original background and image so tintToolbarLogo can restore them after
        // a sport icon replaced them.
        mToolbarLogoBg = mToolbarLogo.getBackground();
        mToolbarLogoSrc = mToolbarLogo.getDrawable();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        horizontalDatePicker = (ScoreCenterHorizontalDatePicker) findViewById(R.id.horizontal_date_picker);
        // The date strip spans today ± DAY_OFFSET days, matching the 15 pager pages.
        horizontalDatePicker.setMiddleDate(mTodayDate.getTimeInMillis(), DAY_OFFSET);
        horizontalDatePicker.setCurrentDate(mTodayDate.getTimeInMillis());

        prevRound = findViewById(R.id.prev_round);
        nextRound = findViewById(R.id.next_round);

        prevRound.setOnClickListener(prevNextClickListener);
        nextRound.setOnClickListener(prevNextClickListener);

        currentRoundView = (TextView) findViewById(R.id.current_round);
        // In day mode the label opens the month calendar; in round mode it advances one round,
        // like the next arrow.
        currentRoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRoundMode()) {
                    setCalendarModeEnabled(true);
                } else {
                    mRecyclerViewPager.setCurrentItem(mRecyclerViewPager.getCurrentItem() + 1);
                    updatePickers();
                }
            }
        });

        // At this point no competition is picked, so this fills the date label with today in day
        // format.
        updatePickers();

        mContainer = (RelativeLayout) findViewById(R.id.container);

        mShortcutContainer = findViewById(R.id.shortcuts_container);
        mShortcutLiveButton = (TextView) findViewById(R.id.shortcut_live);
        mShortcutTodayButton = (TextView) findViewById(R.id.shortcut_today);
        mHeader = (SizeChangeListenableLinearLayout) findViewById(R.id.header_container);
        mHeader.setOnSizeChangeListener(this);

        mShadowShortcuts = findViewById(R.id.shadow_shortcuts);

        mRecyclerViewPager = (ViewPager) findViewById(R.id.recycler_view_pager);

        // One page per day from today - 7 to today + 7, with this activity as the adapter
        // listener.
        mMatchesPagerAdapter = new ScoreCenterViewPagerAdapter(this, 2 * DAY_OFFSET + 1, ScoreCenterActivity.this);
        mRecyclerViewPager.setAdapter(mMatchesPagerAdapter);
        // With the timestamp at today, getSelectedIndex returns 7, the middle page.
        mRecyclerViewPager.setCurrentItem(getSelectedIndex());

        // Added after the initial move so that setting up the pager does not trigger a load.
        mRecyclerViewPager.addOnPageChangeListener(this);

        mShortcutLiveButton.setOnClickListener(shortcutClickListener);
        mShortcutTodayButton.setOnClickListener(shortcutClickListener);

        // Leaves both shortcuts unselected before the first merge highlights Today.
        mShortcutTodayButton.setSelected(true);
        mShortcutLiveButton.setSelected(true);

        mShortcutTodayButton.setSelected(false);
        mShortcutLiveButton.setSelected(false);


        // Must follow the pager and shortcut setup, since it can call getMatches and, after a
        // delay, setSportOrCompetition, which use them.
        initNavigationSpinners();

        // Receives live matches only while registered in onResume; in round mode they are stored
        // but not merged, since round pages do not show live data.
        mLiveRefreshListener = new LiveMatchesService.AutoRefreshListener() {
            @Override
            protected void onLiveMatchesChanged(ArrayList<StatsMatch> matches) {
                mHasCalledLiveMatchesOnce = true;
                mAllLiveMatches.clear();
                mAllLiveMatches.addAll(matches);
                setSelectedLiveMatches();
                if (!isRoundMode()) {
                    mergeLiveAndOtherMatches();
                }
            }
        };
    }

    /**
     * Configures the month calendar and its year and month spinners for the three years around
     * currentYear.
     */
    private void initCalendarView(final int currentYear) {
        YearSpinnerAdapter yearData = new YearSpinnerAdapter();
        // Years currentYear - 1, currentYear and currentYear + 1, so position 1 is the current
        // year.
        yearData.setData(Arrays.asList(currentYear - 1, currentYear, currentYear + 1));

        yearSpinner = (Spinner) findViewById(R.id.year_spinner);
        yearSpinner.setAdapter(yearData);
        yearSpinner.setSelection(1);

        monthSpinner = (Spinner) findViewById(R.id.month_spinner);
        monthSpinner.setAdapter(new MonthSpinnerAdapter());
        monthSpinner.setSelection(mTodayDate.get(Calendar.MONTH));

        final CalendarDay today = CalendarDay.from(mTodayDate);
        // Cloned so moving the window edges does not change mTodayDate.
        final Calendar calendarLeft = (Calendar) mTodayDate.clone();
        calendarLeft.add(Calendar.DATE, -DAY_OFFSET);
        final CalendarDay dayLeft = CalendarDay.from(calendarLeft);

        // calendarRight is the same Calendar object as calendarLeft, not a copy: dayLeft is built
        // first at today - 7, then the shared object moves forward 14 days to today + 7.
        final Calendar calendarRight = calendarLeft;
        calendarRight.add(Calendar.DATE, DAY_OFFSET * 2);
        final CalendarDay dayRight = CalendarDay.from(calendarRight);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarView.setTopbarVisible(false);
        // Marks today's cell with its own background drawable.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return today.equals(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.today_day_selector));
            }
        });

        calendarView.setSelectedDate(new Date());
        // A picked day inside today ± 7 leaves calendar mode, so the day gets its own pager page;
        // farther days hide the calendar but keep calendar mode, so the single-page pager shows
        // them on page 0 without caching.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                long timestamp = date.getDate().getTime();
                setCurrentTimestamp(timestamp);
                currentRoundView.setText(mDateFormat.format(new Date(getCurrentTimestamp())));
                if (date.isInRange(dayLeft, dayRight)) {
                    setCalendarModeEnabled(false);
                } else {
                    calendarContainer.setVisibility(View.GONE);
                    navigationContainer.setVisibility(View.VISIBLE);
                }
                // Forced because the day may match a cached page index even though the content is
                // for a different date.
                getMatches(true);
            }
        });

        // Keeps the spinners in step when the calendar is paged by month.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView view, CalendarDay date) {
                monthSpinner.setSelection(date.getMonth());
                // Spinner position is the year relative to currentYear: currentYear - 1 gives 0,
                // currentYear + 1 gives 2.
                yearSpinner.setSelection(date.getYear() - currentYear + 1);
            }
        });

        // Limits the calendar to the three years held by the year spinner, so the positions
        // computed above stay between 0 and 2.
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(currentYear - 1, Calendar.JANUARY, 1))
                .setMaximumDate(CalendarDay.from(currentYear + 1, Calendar.DECEMBER, 31))
                .commit();

        yearSpinner.setOnItemSelectedListener(datesSpinnerListner);
        monthSpinner.setOnItemSelectedListener(datesSpinnerListner);

        mIsAdAlreadyDisplayed = false;
    }

    /**
     * Detached around code that sets the pager page or picker date, so the callbacks do not treat
     * it as a user move and load again; enableListeners must follow.
     */
    private void disableListeners() {
        mRecyclerViewPager.removeOnPageChangeListener(this);
        horizontalDatePicker.setOnDateSelectedListener(null);
    }

    private void enableListeners() {
        mRecyclerViewPager.addOnPageChangeListener(this);
        horizontalDatePicker.setOnDateSelectedListener(onDateChangeListener);
    }

    /**
     * INVISIBLE rather than GONE keeps the strip's space, so the header does not change height
     * when the two views swap.
     */
    private void showCurrentRoundView() {
        horizontalDatePicker.setVisibility(View.INVISIBLE);
        currentRoundView.setVisibility(View.VISIBLE);
    }


    private void showHorizontalDatePicker() {
        horizontalDatePicker.setVisibility(View.VISIBLE);
        currentRoundView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the label for the mode: round mode shows the round or week title without the
     * calendar icon, day mode shows the formatted date with it and moves the strip to the same
     * day.
     */
    private void updatePickers() {
        if (isRoundMode()) {
            currentRoundView.setText(getCompetitionRoundLabel(getCurrentRoundIndex()));
            currentRoundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            currentRoundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
            horizontalDatePicker.setCurrentDate(getCurrentTimestamp());
            currentRoundView.setText(mDateFormat.format(new Date(getCurrentTimestamp())));
        }
    }


    /**
     * Fills the spinners and, on the first call, applies the selection passed in the intent; the
     * spinner listeners are attached at the end either way.
     */
    private void initNavigationSpinners() {
        sportsSpinnerAdapter = new SportsSpinnerAdapter();
        seriesSpinnerAdapter = new SeriesSpinnerAdapter();

        seriesSpinner = (Spinner) findViewById(R.id.series_spinner);
        sportsSpinner = (Spinner) findViewById(R.id.sports_spinner);

        sportsSpinner.setAdapter(sportsSpinnerAdapter);
        seriesSpinner.setAdapter(seriesSpinnerAdapter);

        // The feed cache is null only before the first setup, so the intent extras are read once.
        if (mMatchesFeedsArray == null) {
            mMatchesFeedsArray = new SparseArray<>();

            Bundle extras = getIntent().getExtras();

            selectedSport = extras == null ? null : (Sport) extras.getParcelable(SPORT);
            selectedCompetition = extras == null ? null : (Competition) extras.getParcelable(COMPETITION);

            initSportsSpinner();

            // With no sport passed, the all-sports day list is requested right away and the series
            // spinner stays hidden.
            if (selectedSport == null) {
                getMatches(false);
                selectedSport = allSportFakeItem;
                seriesSpinner.setVisibility(View.GONE);
            }
            sportsSpinner.setSelection(sportsSpinnerAdapter.getData().indexOf(selectedSport));
            initSeriesSpinner(selectedSport);

            if (selectedCompetition == null) {
                selectedCompetition = allCompetionFakeItem;
            }
            // Selects the series whose config id matches the initial competition; the position
            // comes from the adapter's indexOf on the competition itself.
            for (int i = 0; i < seriesSpinnerAdapter.getData().size(); i++) {
                if (seriesSpinnerAdapter.getItem(i).getConfigId() == selectedCompetition.getConfigId()) {
                    seriesSpinner.setSelection(seriesSpinnerAdapter.getData().indexOf(selectedCompetition));
                }
            }

            {
                final Sport finalSport = selectedSport;
                final Competition finalCompetition = selectedCompetition;
                //Delay and run on UI thread to set the real sport & competition
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSportOrCompetition(finalSport, finalCompetition);
                    }
                }, 500);
            }

        }
        seriesSpinner.setOnItemSelectedListener(new SeriesSpinnerOnSelectedChangeListener());
        sportsSpinner.setOnItemSelectedListener(new SportSpinnerOnSelectedChangeListener());
    }

    /**
     * Resumes live updates and the banner; in Live mode the page is reloaded so live scores are
     * current after the pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LiveMatchesService.registerListener(this, mLiveRefreshListener);
        showButtonsHeader();
        if (mBottomAdBannerView != null) {
            mBottomAdBannerView.resume();
        }
        if (mOnlyLiveMatches) {
            getMatches(true);
        }
    }

    /**
     * Stops live pushes while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LiveMatchesService.unregisterListener(this, mLiveRefreshListener);

        if (mBottomAdBannerView != null) {
            mBottomAdBannerView.pause();
        }
    }

    /**
     * Releases any request still in flight so no callback reaches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
        RetrofitRx.releaseSubscription(mMatchRoundSubscription);
        RetrofitRx.releaseSubscription(mBettingSubscription);

        if (mBottomAdBannerView != null) {
            mBottomAdBannerView.destroy();
        }
    }

    /**
     * Opens the match centre only when the match id is present and is not the literal text "null";
     * otherwise shows an alert.
     */
    @Override
    public void onMatchClicked(StatsMatch match) {
        if (match != null && !TextUtils.isEmpty(match.getMatchId()) && !"null".equals(match.getMatchId())) {
            MatchCenterActivity.start(this, match);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.fs_error_match_center_not_available)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Finds the competition by the match's series id within its sport and opens that competition's
     * betting URL with ACTION_VIEW.
     */
    @Override
    public void onBetting(StatsMatch match) {
        int seriesId = match.getRound().getSeries().getId();
        Competition comp = match.getRound().getSport().getCompetitionBySeriesId(seriesId);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(comp.getBettingUrl()));
        startActivity(i);
    }

    /**
     * Pull-to-refresh bypasses the page cache.
     */
    @Override
    public void onMatchesRefresh() {
        getMatches(true);
    }

    /**
     * Hides the header when scrolling down past its height, shows it on any upward scroll, and
     * shows the shortcut shadow whenever the list is not at the top.
     */
    @Override
    public void onRecyclerViewScrolled(int dy, final int scrollY) {
        if (dy > 0 && scrollY > mHeader.getHeight()) {
            hideButtonsHeader();
        } else if (dy < 0) {
            showButtonsHeader();
        }
        if (scrollY == 0) {
            mShadowShortcuts.setVisibility(View.INVISIBLE);
        } else {
            mShadowShortcuts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any other status throws.
     */
    private void saveContent(Content content) {
        // Maps the status returned by the preferences manager to a toast; the "too many items"
        // case still reports the item as added, with a limit warning appended.
        int statusSave = PreferencesManager.getInstance(this).saveContentInUserNotification(content);
        switch (statusSave) {
            case PreferencesManager.SAVE_STATUS_SUCCESS:
                toast(getResources().getString(R.string.fs_notifications_added));
                break;
            case PreferencesManager.SAVE_STATUS_TOO_MANY_ITEMS:
                toast(getResources().getString(R.string.fs_notifications_added)
                        + " - "
                        + getResources().getString(R.string.fs_notifications_limit_reached));
                break;
            case PreferencesManager.SAVE_STATUS_ALREADY_SAVED_ITEM:
                toast(getResources().getString(R.string.fs_content_already_exist));
                break;
            default:
                throw new IllegalStateException("Saving status not handled : " + statusSave);
        }
    }

    /**
     * Short toast on this activity.
     */
    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    /**
     * Each page sets both position values: timestamp today + (position - 7) days and round
     * position + 1. Page 9 gives today + 2 days and round 10, so getSelectedIndex returns 9 in
     * either mode.
     */
    @Override
    public void onPageSelected(int position) {
        disableListeners();

        setCurrentTimestamp(mTodayDate.getTimeInMillis() + (position - DAY_OFFSET) * DateUtils.DAY_IN_MILLIS);
        setCurrentRoundIndex(position + 1);

        updatePickers();
        enableListeners();
        // onIndexChange clears Live mode and loads without forcing, so a page already in the cache
        // is shown at once.
        onIndexChange();

        showButtonsHeader();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    /**
     * Loads the sports ordered by user preference, puts an "All scores" entry first, and gives
     * each sport its preferred competitions, which initSeriesSpinner and the listeners later read.
     */
    private void initSportsSpinner() {
        mSports = SportsManager.getScoreCenterSportsByUserPrefs(ScoreCenterActivity.this);
        Sport fakeSport = new Sport();
        fakeSport.setName(getResources().getString(R.string.fs_all_scores));
        fakeSport.setConfigId(ID_NONE);
        mSports.add(0, fakeSport);
        for (Sport sports : mSports) {
            sports.setCompetitionsByUserPrefs(SportsManager.getScoreCenterCompetitionsByUserPrefs(ScoreCenterActivity.this, sports));
        }
        sportsSpinnerAdapter.setData(mSports);
    }

    /**
     * Adds the "All series" entry unless the sport has exactly one competition, so with two
     * competitions the spinner has three rows, with one it has one.
     */
    private void initSeriesSpinner(Sport sport) {
        List<Competition> items = new ArrayList<>();
        if (sport.getCompetitionsByUserPrefs().size() != 1) {
            items.add(allCompetionFakeItem);
        }
        items.addAll(sport.getCompetitionsByUserPrefs());

        seriesSpinnerAdapter.setData(items);
    }

    /**
     * Shows each sport's name.
     */
    private static class SportsSpinnerAdapter extends ScoreCenterSpinnerAdapter<Sport> {

        @Override
        protected void bindViewHolder(int position, ScoreCenterViewHolder viewHolder, ViewGroup parent) {
            viewHolder.getText().setText(getItem(position).getName());
        }
    }

    /**
     * Shows the year number with a transparent background and no padding for the calendar header.
     */
    private static class YearSpinnerAdapter extends ScoreCenterSpinnerAdapter<Integer> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
            view.setPadding(0, 0, 0, 0);
            return view;
        }

        @Override
        protected void bindViewHolder(int position, ScoreCenterViewHolder viewHolder, ViewGroup parent) {
            viewHolder.getText().setText(String.valueOf(getItem(position)));
        }
    }

    /**
     * Twelve month names from the default locale, indexed like Calendar months.
     */
    private static class MonthSpinnerAdapter extends ScoreCenterSpinnerAdapter<Integer> {
        // January is 0
        private String[] monthNames = DateFormatSymbols.getInstance().getMonths();

        public MonthSpinnerAdapter() {
        }

        /**
         * The count comes from the month names rather than any data list.
         */
        @Override
        public int getCount() {
            return monthNames.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
            view.setPadding(0, 0, 0, 0);
            return view;
        }


        @Override
        protected void bindViewHolder(int position, ScoreCenterViewHolder viewHolder, ViewGroup parent) {
            viewHolder.getText().setText(monthNames[position]);
        }
    }

    /**
     * Shows each competition's full name.
     */
    private static class SeriesSpinnerAdapter extends ScoreCenterSpinnerAdapter<Competition> {

        @Override
        protected void bindViewHolder(int position, ScoreCenterViewHolder viewHolder, ViewGroup parent) {
            viewHolder.getText().setText(getItem(position).getFullName());
        }
    }

    /**
     * Applies a new sport pick, ignoring the pick of "All" before any sport was set and a repeat
     * of the current sport.
     */
    private class SportSpinnerOnSelectedChangeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Sport item = sportsSpinnerAdapter.getItem(position);

            if (mSportPicked == null && item.getConfigId() == ID_NONE ||
                    mSportPicked != null && mSportPicked.getConfigId() == item.getConfigId()) {
                return;
            }

            // The series spinner is hidden for "All" and for sports with one competition, where
            // there is no series choice to make.
            if (item.getConfigId() == ID_NONE || item.getCompetitionsByUserPrefs().size() == 1) {
                seriesSpinner.setVisibility(View.GONE);
            } else {
                seriesSpinner.setVisibility(View.VISIBLE);
            }
            initSeriesSpinner(item);
            seriesSpinner.setSelection(0);
            // Cached pages belong to the old sport, so both the cache and the adapter's feeds are
            // cleared before loading.
            mMatchesFeedsArray.clear();
            mMatchesPagerAdapter.clearMatchesFeed();
            // A lone competition is applied directly; otherwise the earlier competition is kept
            // when it belongs to this sport (position above 0), else "All series".
            if (item.getCompetitionsByUserPrefs().size() == 1) {
                setSportOrCompetition(item, item.getCompetitionsByUserPrefs().get(0));
            } else {
                int competitionPos = getCompetitionPosition(item, selectedCompetition);
                seriesSpinner.setSelection(competitionPos);
                setSportOrCompetition(item, competitionPos > 0 ? selectedCompetition : allCompetionFakeItem);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    }

    /**
     * Applies a series pick for the current sport, with the same guards against "All" before any
     * pick and against repeats.
     */
    private class SeriesSpinnerOnSelectedChangeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Competition item = seriesSpinnerAdapter.getItem(position);
            if (mCompetitionPicked == null && item.getConfigId() == ID_NONE
                    || mCompetitionPicked != null && mCompetitionPicked.getConfigId() == item.getConfigId()) {
                return;
            }
            mMatchesFeedsArray.clear();
            mMatchesPagerAdapter.clearMatchesFeed();
            setSportOrCompetition(mSportPicked, item);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }

    }

    /**
     * Spinner position of a competition within a sport. With three competitions, the second (i =
     * 1) is at position 2 because "All series" takes position 0; with one competition there is no
     * placeholder, so i is returned as is. Not found gives 0.
     */
    private int getCompetitionPosition(@NonNull Sport sport, @NonNull Competition competition) {
        ArrayList<Competition> competitions = sport.getCompetitionsByUserPrefs();
        for (int i = 0; i < competitions.size(); i++) {
            if (competition.equals(competitions.get(i))) {
                // +1 because the All series fake item
                return competitions.size() > 1 ? i + 1 : i;
            }
        }

        return 0;
    }

    /**
     * Builds the label for a 1-based round. NFL always gets the Week or Round title plus the
     * number. Others use the named round when roundIndex is within 1..names size, so round 3 with
     * five names gives the third name; otherwise the title plus the number.
     */
    private CharSequence getCompetitionRoundLabel(int roundIndex) {
        String title;
        if (mCompetitionPicked.isFixtureByWeek()) {
            title = getResources().getString(R.string.fs_scores_center_slider_week_full);
        } else {
            title = getResources().getString(R.string.fs_scores_center_slider_round_full);
        }

        if (mCompetitionPicked != null && mCompetitionPicked.getConfigId() != ID_NONE
                && mCompetitionPicked.getShortName().equalsIgnoreCase(NFL)) {
            title += " " + String.valueOf(roundIndex);
        } else {
            if (!mCompetitionPicked.getRoundsNames().isEmpty() && roundIndex >= 1
                    && roundIndex <= mCompetitionPicked.getRoundsNames().size()) {
                title = mCompetitionPicked.getRoundsNames().get(roundIndex - 1);
            } else {
                title += " " + String.valueOf(roundIndex);
            }
        }
        return title;
    }

    /**
     * Highlights at most one shortcut and sets Live mode only for the Live button; any other id,
     * such as ID_NONE, clears both.
     */
    private void setShortcutClicked(int shortcutMode) {
        if (shortcutMode == mShortcutLiveButton.getId()) {
            mOnlyLiveMatches = true;
            mShortcutLiveButton.setSelected(true);
            mShortcutTodayButton.setSelected(false);
        } else if (shortcutMode == mShortcutTodayButton.getId()) {
            mOnlyLiveMatches = false;
            mShortcutLiveButton.setSelected(false);
            mShortcutTodayButton.setSelected(true);
        } else {
            mOnlyLiveMatches = false;
            mShortcutLiveButton.setSelected(false);
            mShortcutTodayButton.setSelected(false);
        }
    }

    /**
     * Cancels any earlier request so a late answer cannot overwrite the new page, updates the
     * shortcut highlight in day mode, then serves the cached feed or picks the request type.
     */
    private void getMatches(boolean forceReload) {
        RetrofitRx.releaseSubscription(mMatchRoundSubscription);
        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
        RetrofitRx.releaseSubscription(mBettingSubscription);

        if (!isRoundMode()) {
            // Offset of the shown day from today: page 7 gives 0, page 9 gives +2.
            final int day = getSelectedIndex() - DAY_OFFSET;
            if (!mFirstCall) {
                // Live is highlighted when Live mode is on or today was loaded as live; Today is
                // highlighted only for today, not live, with no live load; any other day clears
                // both.
                if (day != 0 || mOnlyLiveMatches || mHasLoadedLive) {
                    if (mOnlyLiveMatches || (day == 0 && mHasLoadedLive)) {
                        setShortcutClicked(R.id.shortcut_live);
                    } else {
                        setShortcutClicked(ID_NONE);
                    }
                } else {
                    setShortcutClicked(R.id.shortcut_today);
                }
            }
        }

        // A forced load drops the cached feed for this page; without force, a cached feed is shown
        // and no request is made.
        if (forceReload) {
            mMatchesFeedsArray.delete(getSelectedIndex());
        } else if (mMatchesFeedsArray.get(getSelectedIndex()) != null) {
            mCurrentMatchesFeed = mMatchesFeedsArray.get(getSelectedIndex());
            setMatchesUI();
            return;
        }
        // Without configured APIs nothing can be requested, so the screen closes after a toast.
        if (ApiManager.getApis(this).isEmpty()) {
            Toast.makeText(this, R.string.error_cant_open_page, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // No competition: all sports or one sport by day; NBA: by day for that competition; any
        // other competition: by round or week.
        if (mCompetitionPicked == null) {
            getMatchesByDay();
        } else {
            if (mCompetitionPicked.getCode().equalsIgnoreCase(NBA)) {
                getMatchesByDay(mCompetitionPicked);
            } else {
                getMatchesByRound();
            }
        }
    }

    /**
     * Requests the day's matches for the picked sport, or for all sports in mSports, from
     * currentTimestamp to one day later, and stores the result for merging with the live list.
     */
    private void getMatchesByDay() {

        String sportsList;
        if (mSportPicked != null && mSportPicked.getCode() != null) {
            sportsList = StatHelper.getSportStringForCall(mSportPicked);
        } else {
            sportsList = StatHelper.getAllSportsStringForCall(mSports);
        }

        // End of the window is exactly one day after the shown day's start.
        final long tomorrowTimeStamp = getCurrentTimestamp() + DateUtils.DAY_IN_MILLIS;
        Observable observable = ApiManager.getStatsService(this)
                .getMatches(LIMIT, getCurrentTimestamp(), tomorrowTimeStamp, sportsList);

        mMatchByDaySubscription = AppObservable.bindActivity(this, observable)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this))
                .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                .map(StatsRxParser.setFavoriteTeams(this, mSportPicked))
                .zipWith(getTvGuideProgrammesByDay(getCurrentTimestamp()), zipMatchesWithTvProgrammes())
                .subscribe(new Subscriber<ArrayList<StatsMatch>>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
                        mSwitcher.setDisplayedChild(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
                        mSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onNext(ArrayList<StatsMatch> statsMatchMap) {
                        // Marks the day data as present so the merge can run once live data has
                        // also arrived.
                        mHasCalledOtherMatchesOnce = true;
                        mOtherMatches = statsMatchMap;
                        mergeLiveAndOtherMatches();
                    }
                });
    }

    /**
     * For each match, takes the first programme of the same sport whose stats match id or fixture
     * id matches, and uses that programme's channel to look up an icon resource by name.
     */
    @NonNull
    private Func2<ArrayList<StatsMatch>, ArrayList<TvProgramme>, ArrayList<StatsMatch>> zipMatchesWithTvProgrammes() {
        return new Func2<ArrayList<StatsMatch>, ArrayList<TvProgramme>, ArrayList<StatsMatch>>() {
            @Override
            public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches, ArrayList<TvProgramme> programmes) {
                if (matches != null) {
                    for (StatsMatch match : matches) {
                        for (TvProgramme programme : programmes) {
                            if (match != null && programme != null && match.getRound().getSport()
                                    .equals(programme.getSport()) && (TextUtils.equals(match.getMatchId(),
                                    programme.getStatsMatchId()) || match.getFixtureId() == programme.getStatsFixtureId())) {
                                int iconRes = getResources().getIdentifier("ic_channel_number_" +
                                        programme.getChannelId(), "drawable", getPackageName());
                                // getIdentifier returns 0 when no drawable has that name, so only
                                // existing icons are set.
                                if (iconRes > 0) {
                                    match.setChannelIconId(iconRes);
                                }
                                break;
                            }
                        }
                    }
                }
                return matches;
            }
        };
    }

    /**
     * Fetches match-to-channel pairs for one round; with no coupler service it emits an empty list
     * so the zip in getMatchesByRound still produces its result.
     */
    @NonNull
    private Observable<ArrayList<Pair<String, Integer>>> getMatchChannelPairs(final int roundId) {
        if (ApiManager.getCouplerService(this) != null) {
            return ApiManager.getCouplerService(this).getCoupledTvMatch(
                    mCompetitionPicked.getSportCode(), mCompetitionPicked.getStatsId(),
                    mCompetitionPicked.getSeasonId(), roundId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.getMatchTvProgrammePairs(this));
        } else {
            return Observable.just(new ArrayList<Pair<String, Integer>>(0));
        }
    }

    /**
     * Fetches TV programmes from the shown day to the next day, formatted as yyyy-MM-dd, and links
     * each to a sport through its genre's title.
     */
    @NonNull
    private Observable<ArrayList<TvProgramme>> getTvGuideProgrammesByDay(long time) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(time);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(time + DateUtils.DAY_IN_MILLIS);

        return ApiManager.getTVGuideService(this)
                .getTvProgramme(TV_GUIDE_DATE_FORMAT.format(startDate.getTime()),
                        TV_GUIDE_DATE_FORMAT.format(endDate.getTime()), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(ContentRxParser.PARSE_TV_PROGRAMME)
                .map(new Func1<ArrayList<TvProgramme>, ArrayList<TvProgramme>>() {
                    @Override
                    public ArrayList<TvProgramme> call(ArrayList<TvProgramme> programmes) {
                        Map<String, Sport> sportsMap = SportsManager.getSportsMapByTvGenre(ScoreCenterActivity.this);
                        Map<String, Genre> genres = TvGuideUtil.getGenres();

                        for (TvProgramme programme : programmes) {
                            Genre genre = genres.get(programme.getGenreId());
                            // Programmes whose genre is unknown keep no sport, so they never match
                            // any match in zipMatchesWithTvProgrammes.
                            if (genre != null) {
                                programme.setSport(sportsMap.get(genre.getTitle()));
                            }
                        }

                        return programmes;
                    }
                });
    }

    /**
     * Picks out football matches of the EPL series on an io thread; when there are none the feed
     * is shown at once, otherwise loadEplBetting fetches odds before showing it.
     */
    private void checkEplMatchesBetting(final StatsMatchesFeed feed) {
        Observable.create(new Observable.OnSubscribe<ArrayList<StatsMatch>>() {

            @Override
            public void call(Subscriber<? super ArrayList<StatsMatch>> subscriber) {
                subscriber.onStart();
                try {
                    ArrayList<StatsMatch> eplMatches = new ArrayList<>();
                    for (StatsMatch match : feed.getMatchesList()) {
                        if (match.getRound().getSportName().equalsIgnoreCase("football") &&
                                match.getRound().getSeries().getCode().equalsIgnoreCase(COMPETITION_EPL))
                            eplMatches.add(match);
                    }
                    subscriber.onNext(eplMatches);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<StatsMatch>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onStart() {
                        // Switches the view switcher to child 1 until a result arrives.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwitcher.setDisplayedChild(1);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the feed is still shown, without odds.
                        mSwitcher.setDisplayedChild(0);
                        setMatchesUI();
                    }

                    @Override
                    public void onNext(ArrayList<StatsMatch> eplMatches) {
                        if (eplMatches.isEmpty()) {
                            mSwitcher.setDisplayedChild(0);
                            setMatchesUI();
                        } else {
                            loadEplBetting(eplMatches);
                        }
                    }
                });
    }

    /**
     * Builds a "sportCode:seriesId:fixture1%7Cfixture2" key from the first match's sport and
     * series and every fixture id; with code s, series 8 and fixtures 101 and 102 it gives
     * "s:8:101%7C102".
     */
    private void loadEplBetting(@NonNull ArrayList<StatsMatch> eplMatches) {
        StringBuilder builder = new StringBuilder();
        builder.append(eplMatches.get(0).getRound().getSport().getCode());
        builder.append(":");
        builder.append(String.valueOf(eplMatches.get(0).getRound().getSeries().getId()));
        builder.append(":");
        for (int i = 0; i < eplMatches.size(); i++) {
            builder.append(String.valueOf(eplMatches.get(i).getFixtureId()));
            if (i != eplMatches.size() - 1) {
                // URL-encoded '|' separator
                builder.append("%7C");
            }
        }
        // The betting provider comes from the competition whose name matches the first match's
        // series name in lower case.
        Map<String, Competition> competitionMap = SportsManager.getCompetitionsMapByName(this);
        Competition competition = competitionMap.get(
                eplMatches.get(0).getRound().getSeries().getName().toLowerCase());
        mBettingSubscription = ApiManager.getStatsService(this).getBettings(
                competition.getBettingProvider(), builder.toString())
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(new Func1<String, HashMap<Integer, StatsBetting>>() {
                    @Override
                    public HashMap<Integer, StatsBetting> call(String json) {
                        HashMap<Integer, StatsBetting> bettings = new HashMap<>();
                        try {
                            final JSONArray array = new JSONArray(json);
                            for (int i = 0; i < array.length(); ++i) {
                                final JSONObject current = array.optJSONObject(i);
                                if (current != null) {
                                    StatsBetting betting
                                            = StatsRxParser.PARSE_MATCH_BETTING.call(current.toString());
                                    bettings.put(current.optJSONObject("fixture_data").
                                            optInt("fixture_id"), betting);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return bettings;
                    }
                })
                .subscribe(new Subscriber<HashMap<Integer, StatsBetting>>() {
                    @Override
                    public void onCompleted() {
                        mSwitcher.setDisplayedChild(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwitcher.setDisplayedChild(0);
                        setMatchesUI();
                    }

                    @Override
                    public void onNext(HashMap<Integer, StatsBetting> bettingHashMap) {
                        // Odds are attached to the shared current feed, which setMatchesUI then
                        // displays.
                        mCurrentMatchesFeed.setBetting(bettingHashMap);
                        setMatchesUI();
                    }
                });
    }

    /**
     * Requests one competition's matches for the shown day with unpadded dates: month number 2
     * becomes "3" because Calendar months start at 0, and Calendar.add carries the end date over
     * month and year boundaries.
     */
    private void getMatchesByDay(Competition competition) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimestamp());

        String startDate = calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DATE, 1);
        String endDate = calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        String sportCode = competition.getSportCode();
        int serie_id = competition.getStatsId();
        int season_id = competition.getSeasonId();

        Observable observable = ApiManager.getStatsService(this)
                .getMatchesByDay(sportCode, serie_id, season_id, startDate, endDate);

        mMatchByDaySubscription = AppObservable.bindActivity(this, observable)
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(StatsRxParser.PARSE_MATCHES)
                .map(StatsRxParser.setSportToMatches(this))
                .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                .map(StatsRxParser.setFavoriteTeams(this, mSportPicked))
                .zipWith(getTvGuideProgrammesByDay(getCurrentTimestamp()), zipMatchesWithTvProgrammes())
                .map(StatsRxParser.setRoundMatchesAdditionalInfos())
                .subscribe(new Subscriber<StatsMatchesFeed>() {
                    @Override
                    public void onCompleted() {
                        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
                        mSwitcher.setDisplayedChild(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mMatchByDaySubscription);
                        mSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onNext(StatsMatchesFeed statsMatchMap) {
                        mCurrentMatchesFeed = statsMatchMap;
                        checkEplMatchesBetting(mCurrentMatchesFeed);
                    }
                });
    }

    /**
     * Reports a score-centre page view with no sport or competition each time the screen becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackPage(this, "", "", "", "", "Score-centre");
    }

    /**
     * Requests the matches of the current round; for week-based competitions, the round and week
     * ids at index currentRoundIndex - 1 are used instead of the round number.
     */
    private void getMatchesByRound() {
        RetrofitRx.releaseSubscription(mMatchRoundSubscription);
        Observable observable;
        final int roundId;
        if (mCompetitionPicked.isFixtureByWeek()) {
            observable = ApiManager.getStatsService(this)
                    .getMatchesByWeek(mCompetitionPicked.getSportCode(), mCompetitionPicked.getStatsId(),
                            mCompetitionPicked.getSeasonId(),
                            mCompetitionPicked.getRoundsByWeeksRoundsId(getCurrentRoundIndex() - 1),
                            mCompetitionPicked.getRoundsByWeeksWeekId(getCurrentRoundIndex() - 1))
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_MATCHES);
            // The channel lookup needs the competition's round id, which for week fixtures comes
            // from the weeks table.
            roundId = mCompetitionPicked.getRoundsByWeeksRoundsId(getCurrentRoundIndex() - 1);
        } else {
            observable = ApiManager.getStatsService(this)
                    .getMatchesByRound(mCompetitionPicked.getSportCode(), mCompetitionPicked.getStatsId(),
                            mCompetitionPicked.getSeasonId(), getCurrentRoundIndex())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(StatsRxParser.PARSE_MATCHES);
            roundId = getCurrentRoundIndex();
        }

        mMatchRoundSubscription = AppObservable.bindActivity(this, observable)
                .subscribeOn(Schedulers.io())
                .map(StatsRxParser.setSportToMatches(this))
                .map(StatsRxParser.SET_AMERICAN_SPORT_MATCHES)
                .map(StatsRxParser.setFavoriteTeams(this, mSportPicked))
                .zipWith(getMatchChannelPairs(roundId), new Func2<ArrayList<StatsMatch>, ArrayList<Pair<String, Integer>>, ArrayList<StatsMatch>>() {
                    @Override
                    public ArrayList<StatsMatch> call(ArrayList<StatsMatch> matches, ArrayList<Pair<String, Integer>> pairs) {
                        for (StatsMatch match : matches) {
                            for (Pair<String, Integer> pair : pairs) {
                                if (TextUtils.equals(pair.first, match.getMatchId())) {
                                    match.setChannelIconId(pair.second);
                                    break;
                                }
                            }
                        }
                        return matches;
                    }
                })
                .map(StatsRxParser.setRoundMatchesAdditionalInfos())
                .subscribe(new Subscriber<StatsMatchesFeed>() {

                    @Override
                    public void onStart() {
                        mSwitcher.setDisplayedChild(0);
                    }

                    @Override
                    public void onCompleted() {
                        mSwitcher.setDisplayedChild(0);
                        RetrofitRx.releaseSubscription(mMatchRoundSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitRx.releaseSubscription(mMatchRoundSubscription);
                        mSwitcher.setDisplayedChild(1);
                    }

                    @Override
                    public void onNext(StatsMatchesFeed statsMatchesFeed) {
                        mCurrentMatchesFeed = statsMatchesFeed;
                        checkEplMatchesBetting(mCurrentMatchesFeed);
                    }
                });
    }

    /**
     * Chooses the banner ad: competition config first, then sport config; when no sport is picked,
     * or the pick is the first sports entry, the all-sports ad. The banner is created once and
     * reloaded only when the unit id changes.
     */
    private void displayAd() {
        String adUnitId = null;
        if (mSportPicked != null && (mSports.size() <= 1 || !mSportPicked.equals(mSports.get(0)))) {
            if (mCompetitionPicked != null) {
                AdConfig competitionAdConfig = mCompetitionPicked.getScoreCenterAdConfig();
                if (competitionAdConfig != null) {
                    adUnitId = competitionAdConfig.getAdhesive();
                } else if (mSportPicked.getScoreCenterAdConfig() != null) {
                    adUnitId = mSportPicked.getScoreCenterAdConfig().getAdhesive();
                }
            } else if (mSportPicked.getScoreCenterAdConfig() != null && !mIsAdAlreadyDisplayed) {
                adUnitId = mSportPicked.getScoreCenterAdConfig().getAdhesive();
            }
        } else {
            adUnitId = ScoreCenterConfigManager.getAdForAllSportFilter(this).getAdhesive();
        }

        if (adUnitId == null) {
            Log.e(TAG, "no add to display in the score center for sport : " + mSportPicked);
        } else if (!adUnitId.equals(mCurrentAdUnitId)) {
            mIsAdAlreadyDisplayed = true;
            if (mBottomAdBannerView == null) {
                mBottomAdBannerView = AdBannerView.into(mContainer)
                        .attach();
            }
            mBottomAdBannerView.setAdUnitId(adUnitId);
            mCurrentAdUnitId = adUnitId;
        }
    }

    /**
     * Moving to another page leaves Live mode, so the new day shows its full list.
     */
    private void onIndexChange() {
        mOnlyLiveMatches = false;
        getMatches(false);
    }

    /**
     * Rebuilds the live subset for the current sport; setSportOrCompetition calls it when the
     * sport changes.
     */
    private void setSelectedLiveMatches() {
        mSelectedLiveMatches.clear();
        mSelectedLiveMatches.addAll(StatHelper.getMatchesBySport(mSportPicked, mAllLiveMatches));
    }

    /**
     * Runs once both data sources have been received at least once. The first merge forces the
     * Today state and shows the day list; later merges show the live subset in Live mode and the
     * day list otherwise, then sort and pass the feed through the betting check.
     */
    private void mergeLiveAndOtherMatches() {
        if (!mHasCalledLiveMatchesOnce || !mHasCalledOtherMatchesOnce) {
            return;
        }
        ArrayList<StatsMatch> allMatches = new ArrayList<>();
        if (mFirstCall) {
            mFirstCall = false;
            setShortcutClicked(R.id.shortcut_today);
            mHasLoadedLive = false;
            allMatches.addAll(mOtherMatches);
        } else {
            if (mOnlyLiveMatches) {
                allMatches.addAll(mSelectedLiveMatches);
            } else {
                allMatches.addAll(mOtherMatches);
            }
        }

        allMatches = StatsRxParser.sortMatches(this).call(allMatches);
        mCurrentMatchesFeed = StatsRxParser.setDayMatchesAdditionalInfos().call(allMatches);
        checkEplMatchesBetting(mCurrentMatchesFeed);
    }

    /**
     * In calendar mode the pager has one page, so the feed goes to page 0 and is not cached. In
     * pager mode a page is filled and cached only once, except in live-only mode, where each live
     * refresh replaces the cached feed. A fresh load must first clear the entry, as
     * getMatches(true) does.
     */
    @DebugLog
    private void setMatchesUI() {
        if (isCalendarMode()) {
            mMatchesPagerAdapter.setMatchesFeed(0, mCurrentMatchesFeed);
        } else if (mOnlyLiveMatches || mMatchesFeedsArray.get(getSelectedIndex()) == null) {
            // Motorsport sport codes mark the feed so it is shown as motorsport.
            if (mSportPicked != null && mSportPicked.getCode() != null &&
                    (mSportPicked.getCode().equals("motor") ||
                            mSportPicked.getCode().equals("motorsport") ||
                            mSportPicked.getCode().equals("motorsportevent"))) {
                mCurrentMatchesFeed.setIsMotorsport(true);
            }
            mMatchesFeedsArray.put(getSelectedIndex(), mCurrentMatchesFeed);
            mMatchesPagerAdapter.setMatchesFeed(getSelectedIndex(), mCurrentMatchesFeed);
        }
        displayAd();
    }

    /**
     * Applies a sport and competition pair: records analytics, leaves calendar mode, picks round
     * or day navigation, updates header and logo, resizes the pager and loads. A repeat of the
     * current pair returns at once.
     */
    private void setSportOrCompetition(Sport sport, Competition competition) {
        if (mSportPicked != null && mSportPicked.getConfigId() == sport.getConfigId() &&
                ((mCompetitionPicked == null && competition.getConfigId() == ID_NONE) ||
                        (mCompetitionPicked != null && mCompetitionPicked.getConfigId() == competition.getConfigId()))) {
            //Same sport and competition selected, so don't reselect it
            return;
        }

        trackPage(sport, competition);

        setCalendarModeEnabled(false);

        // Day modes keep 15 pages; round mode replaces this with the competition's week or round
        // total.
        int totalWeek = 2 * DAY_OFFSET + 1;
        int currentWeekIndex;

        int defaultColor = Color.WHITE;

        if (competition.getConfigId() != ID_NONE && !competition.getCode().equalsIgnoreCase(NBA)) {
            //sport & comp selected : navigate by round or week
            mSportPicked = sport;
            mCompetitionPicked = competition;
            mShortcutContainer.setVisibility(View.GONE);

            // The header is shown again because the shortcuts row it held is now gone.
            mHeader.setTranslationY(0f);
            // if it's a match day or a match week
            if (mCompetitionPicked.isFixtureByWeek()) {
                currentWeekIndex = mCompetitionPicked.getCurrentWeek();
                totalWeek = mCompetitionPicked.getTotalWeeks();
            } else {
                currentWeekIndex = mCompetitionPicked.getCurrentRoundNumber();
                totalWeek = mCompetitionPicked.getTotalRounds();
            }
            // Round mode starts on the competition's current round or week, which getSelectedIndex
            // turns into page round - 1.
            setCurrentRoundIndex(currentWeekIndex);
        } else if (competition.getConfigId() != ID_NONE && competition.getCode().equalsIgnoreCase(NBA)) {
            //nba selected : navigate by day
            mSportPicked = sport;
            mCompetitionPicked = competition;
            mShortcutContainer.setVisibility(View.GONE);

            // NBA moves by day from today, without the Live and Today shortcuts.
            setCurrentTimestamp(mTodayDate.getTimeInMillis());
        } else {
            mCompetitionPicked = null;
            setCurrentTimestamp(mTodayDate.getTimeInMillis());

            if (sport.getConfigId() == ID_NONE) {
                mSportPicked = null;
            } else {
                // A sport whose code is not among the known sports stops here, after the analytics
                // call and leaving calendar mode.
                if (!SportsManager.getSportsMapByCode(this).containsKey(sport.getCode())) {
                    return;
                } else {
                    mSportPicked = sport;
                }
            }

            mShortcutContainer.setVisibility(View.VISIBLE);

            setSelectedLiveMatches();
        }

        currentRoundView.setVisibility(View.VISIBLE);
        horizontalDatePicker.setVisibility(View.INVISIBLE);

        updatePickers();

        if (mSportPicked != null) {

            // Sports with an extra-large icon show it in the large logo and clear the toolbar
            // logo; others show their icon in the toolbar logo, or tint the original logo with the
            // sport's color (white for the placeholder).
            if (mSportPicked.getCode() != null && mSportPicked.useXtraLargeIcon()) {
                mLargeToolbarLogo.setImageResource(mSportPicked.getSportLargeIcon(this));
                mToolbarLogo.setImageDrawable(null);
                mToolbarLogo.setBackground(null);

            } else {
                mLargeToolbarLogo.setImageDrawable(null);
                final int sportIcon = mSportPicked.getSportLargeIcon(this);
                if (sportIcon > 0) {
                    changeToolbarIcon(sportIcon);
                } else {
                    int tintColor = defaultColor;
                    if (mSportPicked.getConfigId() != ID_NONE) {
                        tintColor = mSportPicked.getColor();
                    }
                    tintToolbarLogo(tintColor);
                }
            }
        }
        // The page count changes with listeners detached, so moving to the computed page does not
        // trigger onPageSelected's load before the one below.
        disableListeners();
        mMatchesPagerAdapter.setSize(totalWeek);
        mRecyclerViewPager.setCurrentItem(getSelectedIndex());
        enableListeners();

        mIsAdAlreadyDisplayed = false;
        // Not forced: the cache was cleared by the spinner listeners when the filter changed, so a
        // new pair still loads.
        getMatches(false);
    }

    /**
     * Sends the picked names to analytics, using empty text for placeholder entries or a null
     * sport.
     */
    private void trackPage(Sport sport, Competition competition) {
        String sportName = "";
        String competitionName = "";
        if (sport != null) {
            if (sport.getConfigId() != ID_NONE) {
                sportName = sport.getName();
            }
            if (competition != null && competition.getConfigId() != ID_NONE) {
                competitionName = competition.getFullName();
            }
        }

        AnalyticsHelper.trackPage(this, sportName, competitionName, "", "", "Score-centre");
    }

    /**
     * Round mode means a real competition other than NBA is picked; everything else navigates by
     * day.
     */
    private boolean isRoundMode() {
        return mCompetitionPicked != null && mCompetitionPicked.getConfigId() != ID_NONE &&
                !mCompetitionPicked.getCode().equalsIgnoreCase(NBA);
    }

    private boolean isCalendarMode() {
        return isInCalendarMode;
    }

    /**
     * Enabling shows the month calendar on the current day and collapses the pager to one page
     * that shows the current feed; disabling restores the 15-page pager on the page for the
     * current position.
     */
    private void setCalendarModeEnabled(boolean enabled) {
        if (enabled) {
            isInCalendarMode = true;
            calendarContainer.setVisibility(View.VISIBLE);
            navigationContainer.setVisibility(View.GONE);

            calendarView.setSelectedDate(new Date(getCurrentTimestamp()));
            calendarView.setCurrentDate(new Date(getCurrentTimestamp()));

            mMatchesPagerAdapter.setSize(1);
            mMatchesPagerAdapter.setMatchesFeed(0, mCurrentMatchesFeed);
            mRecyclerViewPager.setCurrentItem(0);

            prevRound.setVisibility(View.INVISIBLE);
            nextRound.setVisibility(View.INVISIBLE);

        } else {
            isInCalendarMode = false;
            calendarContainer.setVisibility(View.GONE);
            navigationContainer.setVisibility(View.VISIBLE);

            mMatchesPagerAdapter.setSize(2 * DAY_OFFSET + 1);
            mRecyclerViewPager.setCurrentItem(getSelectedIndex());

            prevRound.setVisibility(View.VISIBLE);
            nextRound.setVisibility(View.VISIBLE);
        }
    }

    private long getCurrentTimestamp() {
        return currentTimestamp;
    }

    private void setCurrentTimestamp(long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    private int getCurrentRoundIndex() {
        return currentRoundIndex;
    }

    private void setCurrentRoundIndex(int currentRoundIndex) {
        this.currentRoundIndex = currentRoundIndex;
    }

    /**
     * Round mode: page = round - 1, so round 1 is page 0. Day mode: whole days from today plus 7,
     * so today + 3 days gives page 10 and today - 7 gives page 0.
     */
    private int getSelectedIndex() {
        if (isRoundMode()) {
            return getCurrentRoundIndex() - 1;
        }

        return (int) ((getCurrentTimestamp() - mTodayDate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS + DAY_OFFSET);
    }

    protected void hideButtonsHeader() {
        if (!mIsHeaderContainerHidden) {
            mIsHeaderContainerHidden = true;
            // Slides the header up by its height minus 30 px, so a 30 px strip stays visible.
            mHeader.animate().translationY(-mHeader.getHeight() + 30).start();
        }
    }

    protected void showButtonsHeader() {
        if (mIsHeaderContainerHidden) {
            mIsHeaderContainerHidden = false;
            mHeader.animate().translationY(0).start();
        }
    }

    /**
     * Passes the header's new height as the top offset to the adapter, for pages it creates later,
     * and to each page view already attached.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        mMatchesPagerAdapter.setTopOffset(h);
        for (int i = 0; i < mRecyclerViewPager.getChildCount(); i++) {
            View child = mRecyclerViewPager.getChildAt(i);
            if (child instanceof ScoreCenterMatchesView) {
                ((ScoreCenterMatchesView) child).setTopOffset(h);
            }
        }
    }

    /**
     * Tints the original logo image captured in onCreate and restores its original background,
     * undoing changeToolbarIcon.
     */
    private void tintToolbarLogo(@ColorInt int color) {
        Drawable tintDrawable = DrawableUtils.tintDrawable(mToolbarLogoSrc, color);
        mToolbarLogo.setImageDrawable(tintDrawable);

        mToolbarLogo.setBackground(mToolbarLogoBg);
        mToolbarLogo.invalidate();
    }

    /**
     * A sport's own icon replaces the logo image, and the default background is removed.
     */
    private void changeToolbarIcon(@DrawableRes int src) {
        mToolbarLogo.setBackground(null);
        mToolbarLogo.setImageResource(src);
    }

    /**
     * Source-only marker restricting an int to SET_BY_DAY or SET_BY_ROUND; lint checks values, and
     * nothing is kept at run time.
     */
    @IntDef({SET_BY_DAY, SET_BY_ROUND})
    @Retention(RetentionPolicy.SOURCE)
    private @interface FeedType {
    }

    private static final int SET_BY_DAY = 0;
    private static final int SET_BY_ROUND = 1;

}
