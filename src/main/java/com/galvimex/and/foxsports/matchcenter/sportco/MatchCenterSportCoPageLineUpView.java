/*
 * Shows a match's lineup as a player-stats list under a header row of stat columns, with a pitch
 * view that can slide in over it. A receiver is registered when the view is attached and
 * unregistered when it is detached. Its lineup callbacks feed loadContainer, which rebuilds the
 * header when the stat list changes, merges both teams' players, sorts them and hands them to the
 * adapter. mLastSelectedView and mSortFactor together pick the sort column and direction, and they
 * carry over both header clicks and data reloads. When squads arrive the pitch button can appear;
 * the pitch view is created on show and removed once its slide-out animation ends.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.MatchCenterLineUpAdapter;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterPlayerStatsActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoLineUp;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoPlayerStats;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;
import com.galvimex.and.foxsports.ui.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MatchCenterSportCoPageLineUpView extends MatchCenterView<StatsSportCoMatch> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MatchCenterPitchView.Callbacks, RecyclerItemClickListener.OnItemClickListener {

    private static final String FONT_BOLD = "fonts/Gotham-Bold.otf";
    private static final String FONT_BOOK = "fonts/Gotham-Book.otf";
    /**
     * Milliseconds, as taken by ViewPropertyAnimator.setDuration; used both for the first content
     * reveal and for the pitch slide in and out.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Last live lineup applied, so updateLineup can skip an equal one; initSeasonLineup never sets
     * it.
     */
    private MatchSportCoLineUp mLineUp;

    private View mNoData;
    private RelativeLayout mContent;
    private View mProgressBar;
    private SwipeRefreshLayout mRefreshLayout;

    private Typeface mTypefaceBold;
    private Typeface mTypefaceBook;
    private String mPackageName;
    private Resources mResources;
    private ImageView mHeaderFlag;
    private LinearLayout mHeaderStatsLayout;
    private View mHeaderShadow;
    private MatchCenterLineUpAdapter mAdapter;
    /**
     * Starts empty so the first non-empty stat list differs from it and builds the header; an
     * empty list from the strategy would leave the header unbuilt.
     */
    private List<String> mDisplayedStats = new ArrayList<>();
    /**
     * Either mHeaderFlag, meaning sort by team, or a header TextView tagged with tag_stat, meaning
     * sort by that stat.
     */
    private View mLastSelectedView;
    private int mStatHeaderTextColor;
    private View mSeePitchButton;
    private MatchSportCoSquads mSquads;
    private MatchCenterPitchView mPitchView;

    private MatchCenterStrategySportCo mStrategy;
    /**
     * Null until the first non-empty lineup loads; header clicks and getPlayer check for that, and
     * list positions index into it.
     */
    private ArrayList<MatchSportCoPlayerStats> mPlayers;

    /**
     * Always 1 or -1 and multiplied into every comparison. At -1, sortByStat puts larger values
     * first (3 and 5 become -3 and -5, so 5 ranks first) and sortByTeam puts team A ahead of team
     * B.
     */
    private int mSortFactor = -1;
    private MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;

    public MatchCenterSportCoPageLineUpView(final Context context, final StatsSportCoMatch match) {
        super(context, match);
    }

    @Override
    protected void init(final Context context, final StatsSportCoMatch match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_sport_co_line_up_view, this);

        // The strategy supplies the stat lists used as columns: one for live lineups and one for
        // pre-game lineups.
        mStrategy = MatchCenterStrategyFactory.build(getContext(), match);

        mHeaderFlag = (ImageView) findViewById(R.id.layout_match_center_line_up_stats_header_flag);
        mHeaderFlag.setOnClickListener(this);
        mHeaderStatsLayout = (LinearLayout) findViewById(R.id.layout_match_center_line_up_stats_header_content);
        mHeaderShadow = findViewById(R.id.layout_match_center_line_up_header_shadow);
        // Starting on the flag makes the first load sort by team.
        mLastSelectedView = mHeaderFlag;

        // Created here but registered only in onAttachedToWindow, so no updates arrive before the
        // view is attached.
        mMatchCenterReceiver = initMatchCenterReceiver();

        mResources = getResources();
        mPackageName = context.getPackageName();

        mStatHeaderTextColor = mResources.getColor(R.color.match_center_lineup_stat_header_text);

        mTypefaceBook = TypefaceUtils.load(context.getAssets(), FONT_BOOK);
        mTypefaceBold = TypefaceUtils.load(context.getAssets(), FONT_BOLD);

        mProgressBar = findViewById(R.id.layout_match_center_line_up_progress);
        mContent = (RelativeLayout) findViewById(R.id.layout_match_center_line_up_content);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_match_center_line_up_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_layout_progress));

        mNoData = findViewById(R.id.layout_match_center_line_up_no_data);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layout_match_center_line_up_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        mAdapter = new MatchCenterLineUpAdapter(context, match);
        recyclerView.setAdapter(mAdapter);
        // Tracks the list's offset from the top as a running sum of scroll deltas, to show the
        // header shadow only while content has scrolled under it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            private int mCurrentScrollY = 0;

            @Override
            public void onScrolled(final RecyclerView view, final int dx, final int dy) {
                super.onScrolled(view, dx, dy);
                // Example: scrolling down 40 and then up 40 brings the sum back to 0, which hides
                // the shadow again.
                mCurrentScrollY += dy;
                if (mCurrentScrollY > 0) {
                    mHeaderShadow.setVisibility(VISIBLE);
                } else {
                    mHeaderShadow.setVisibility(INVISIBLE);
                }
            }
        });
        // Row taps reach onItemClick with the adapter position, which is used directly as an index
        // into mPlayers; that works because the adapter's model is always set from mPlayers after
        // sorting.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));

        mSeePitchButton = findViewById(R.id.layout_match_center_line_up_see_pitch);
        mSeePitchButton.setBackgroundColor(match.getRound().getSport().getColor());
        mSeePitchButton.setOnClickListener(this);
        // Stays hidden until updateSquad delivers squads that pass the checks in
        // enableSeePitchButton.
        mSeePitchButton.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MatchCenterSportCoService.registerMatchLiveLineupReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so a detached view receives no
        // callbacks.
        MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    @Override
    public void onRefresh() {
        // The view must be hosted by a MatchCenterActivity, because this cast throws otherwise.
        final MatchCenterActivity context = (MatchCenterActivity) getContext();
        // The result comes back through the receiver, whose lineup callbacks turn off the refresh
        // spinner.
        MatchCenterSportCoService.refreshLineup(getContext(), context.getService());
    }

    @Override
    public void onClick(final View view) {
        // Checks run in order: the pitch button, then players on the pitch, then header views, and
        // header views only once players are loaded.
        if(view.getId() == R.id.layout_match_center_line_up_see_pitch) {
            showPitch(true);
        } else if(view instanceof MatchCenterPitchFormationPlayerView) {
            final StatsPlayer player = ((MatchCenterPitchFormationPlayerView) view).getPlayer();
            // The player is looked up by id when the runnable runs, so it uses mPlayers as it
            // stands then; getPlayer may return null if that id is not in the list.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MatchCenterPlayerStatsActivity.start(getContext(), getMatch(), mSquads, getPlayer(player.getId()));
                }
            }, 100);
        } else if (mPlayers != null) {
            // Tapping the same header again flips the direction; tapping a different one keeps the
            // current factor. Example: at -1, tapping stat X sorts descending, tapping X again
            // sets 1 (ascending), and tapping Y then stays ascending.
            if (view == mHeaderFlag) {
                if (view == mLastSelectedView) {
                    mSortFactor *= -1;
                } else {
                    mLastSelectedView = view;
                }
                updateHeaderStats(view);
                sortByTeam();
                mAdapter.setModel(mPlayers);
            } else if (view.getTag(R.integer.tag_stat) != null) {
                final String stat = view.getTag(R.integer.tag_stat).toString();
                // Calling this before updating mLastSelectedView is harmless because
                // updateHeaderStats only restyles the header views.
                updateHeaderStats(view);
                if (view == mLastSelectedView) {
                    mSortFactor *= -1;
                } else {
                    mLastSelectedView = view;
                }
                sortByStat(stat);
                mAdapter.setModel(mPlayers);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open pitch first and consumes the event; otherwise the parent handles it.
        if(mPitchView != null && mPitchView.getVisibility() == VISIBLE) {
            showPitch(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClose() {
        // Called through MatchCenterPitchView.Callbacks when the pitch view asks to close.
        showPitch(false);
    }

    @Override
    public void onItemClick(final View view, final int position, final MotionEvent event) {
        MatchCenterPlayerStatsActivity.start(getContext(), getMatch(), mSquads, mPlayers.get(position));
    }

    @Override
    public void onItemLongPress(final View view, final int position) {

    }

    @Override
    public void onPageSelected() {
        trackPage();
    }

    private void trackPage() {
        final Sport sport = getMatch().getRound().getSport();
        // The page is tracked only when the sport knows a competition for this match's series id.
        final Competition competitionBySeriesId = sport.getCompetitionBySeriesId(getMatch().getRound().getSeries().getId());
        if(competitionBySeriesId != null) {
            AnalyticsHelper.trackPage(getContext(), sport.getName(), competitionBySeriesId.getFullName(), "", "", "match center lineups");
        }
    }

    /**
     * Applies a lineup with the given stat columns: it updates the header, then replaces the
     * player list and re-sorts it using the current selection.
     */
    private void loadContainer(final MatchSportCoLineUp lineUp, final List<String> displayedStats) {
        // The header views are rebuilt only when the stat list changes. Rebuilding keeps the
        // selected stat if it is still listed, else the selection falls back to the flag.
        if (!mDisplayedStats.equals(displayedStats)) {
            mDisplayedStats = displayedStats;
            mAdapter.setDisplayedStats(mDisplayedStats);
            // The selected stat is read before the header is rebuilt, because rebuilding removes
            // the old views.
            final Object selectedStat = mLastSelectedView.getTag(R.integer.tag_stat);
            displayStatsHeader(mDisplayedStats);
            mLastSelectedView = mHeaderFlag;
            // If more than one child matched, the last match would win; if the stat is no longer
            // listed, the selection stays on the flag.
            for (int i = 0; selectedStat != null && i < mHeaderStatsLayout.getChildCount(); ++i) {
                if (selectedStat.equals(mHeaderStatsLayout.getChildAt(i).getTag(R.integer.tag_stat))) {
                    mLastSelectedView = mHeaderStatsLayout.getChildAt(i);
                }
            }
            updateHeaderStats(mLastSelectedView);
        }

        // An empty lineup only shows the no-data view; mPlayers and the adapter keep any earlier
        // players.
        if (lineUp.isEmpty()) {
            mNoData.setVisibility(VISIBLE);
        } else {
            if (mNoData.getVisibility() == VISIBLE) {
                mNoData.setVisibility(GONE);
            }

            // A fresh list each time, with team A's players before team B's, which sortByTeam then
            // reorders by team and jump number.
            mPlayers = new ArrayList<>();
            mPlayers.addAll(lineUp.getmTeamAPlayersStats());
            mPlayers.addAll(lineUp.getmTeamBPlayersStats());
            if(mLastSelectedView == mHeaderFlag) {
                sortByTeam();
            } else {
                sortByStat(mLastSelectedView.getTag(R.integer.tag_stat).toString());
            }
            mAdapter.setModel(mPlayers);
        }
    }

    private void displayStatsHeader(final List<String> stats) {
        final Context context = getContext();
        mHeaderStatsLayout.removeAllViews();

        for (final String stat : stats) {
            final TextView headerStat = new TextView(context);
            headerStat.setTextSize(14.f);
            headerStat.setTextColor(mStatHeaderTextColor);
            headerStat.setText(StatHelper.getStatAbbrevTranslation(mResources, stat, mPackageName));
            headerStat.setGravity(Gravity.CENTER_HORIZONTAL);
            headerStat.setTag(R.integer.tag_stat, stat);
            headerStat.setOnClickListener(this);
            headerStat.setTypeface(mTypefaceBook);

            // Zero width with weight 1 makes every stat column share the header width equally.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
            mHeaderStatsLayout.addView(headerStat, params);
        }
    }

    /**
     * Sets every header column to the book face, then bolds the chosen view if it is a TextView;
     * the flag is an ImageView, so selecting it leaves no column bold.
     */
    private void updateHeaderStats(final View view) {
        // first reset typefaces
        TextView tv;
        for(int i = 0; i < mHeaderStatsLayout.getChildCount(); ++i) {
            final View child = mHeaderStatsLayout.getChildAt(i);
            if(child instanceof TextView) {
                tv = (TextView) child;
                tv.setTypeface(mTypefaceBook);
            }
        }
        // then update the selected header:
        if(view instanceof TextView) {
            tv = (TextView) view;
            tv.setTypeface(mTypefaceBold);
        }
    }

    private void sortByStat(final String selectedStat) {
        Collections.sort(mPlayers, new Comparator<MatchSportCoPlayerStats>() {

            @Override
            public int compare(final MatchSportCoPlayerStats arg0, final MatchSportCoPlayerStats arg1) {
                // Float.compare on each value times mSortFactor reverses the order when the factor
                // is -1; Collections.sort is stable, so equal values keep their earlier order.
                return Float.compare(arg0.getStats().getFloat(selectedStat) * mSortFactor, arg1.getStats().getFloat(selectedStat) * mSortFactor);
            }
        });
    }

    /**
     * Orders team A against team B by mSortFactor, and any other pair, mainly players of the same
     * team, by jump number ascending, whatever the factor. Example: with the factor at -1, A#10
     * against B#7 returns -1, so A comes first; two A players numbered 4 and 9 give -5, so 4 comes
     * first.
     */
    private void sortByTeam() {
        try {
            Collections.sort(mPlayers, new Comparator<MatchSportCoPlayerStats>() {

                @Override
                public int compare(final MatchSportCoPlayerStats arg0, final MatchSportCoPlayerStats arg1) {
                    final StatsSportCoMatch match = getMatch();
                    if (arg0.getTeamId() == match.getTeamA().getId() && arg1.getTeamId() == match.getTeamB().getId()) {
                        return mSortFactor;
                    } else if (arg0.getTeamId() == match.getTeamB().getId() && arg1.getTeamId() == match.getTeamA().getId()) {
                        return -1 * mSortFactor;
                    } else {
                        return arg0.getJumpNumber() - arg1.getJumpNumber();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while sorting is reported to Crashlytics instead of propagating
            // to the caller.
            Crashlytics.logException(e);
        }
    }

    private MatchCenterSportCoService.MatchSportCoReceiver initMatchCenterReceiver() {
        return new MatchCenterSportCoService.MatchSportCoReceiver() {
            @Override
            protected void updateLineup(MatchSportCoLineUp lineUp) {
                // Null lineups and lineups equal to the last live one are skipped, but the spinner
                // and first reveal still run.
                if (lineUp != null && !lineUp.equals(mLineUp)) {
                    mLineUp = lineUp;
                    loadContainer(lineUp, mStrategy.getLineupLiveStats());
                }
                mRefreshLayout.setRefreshing(false);
                showFirstContent();
            }

            @Override
            protected void initSeasonLineup(MatchSportCoLineUp lineUp) {
                // Pre-game lineups are always applied, with no equality check and no update to
                // mLineUp.
                loadContainer(lineUp, mStrategy.getLineupPreGameStats());
                mRefreshLayout.setRefreshing(false);
                showFirstContent();
            }

            @Override
            protected void updateSquad(final MatchSportCoSquads squads) {
                // Null squads are ignored, leaving the pitch button as it was.
                if(squads != null) {
                    mSquads = squads;
                    enableSeePitchButton();
                }
            }

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                if(scoreboard != null) {
                    // Copies the scoreboard's status onto the shared match object returned by
                    // getMatch.
                    getMatch().setMatchStatus(scoreboard.getMatchStatus());
                }
            }
        };
    }

    private void enableSeePitchButton() {
        // For football, both teams need a non-empty formation; for every other sport, both teams
        // need at least one player. This only ever shows the button and never hides it.
        final String sportCode = getMatch().getRound().getSport().getCode().toLowerCase();
        switch (sportCode) {
            case "football":
                if (!TextUtils.isEmpty(mSquads.getFormationTeamA()) && !TextUtils.isEmpty(mSquads.getFormationTeamB())) {
                    mSeePitchButton.setVisibility(VISIBLE);
                }
                break;
            default:
                if (mSquads.getPlayersTeamA().size() > 0 && mSquads.getPlayersTeamB().size() > 0) {
                    mSeePitchButton.setVisibility(VISIBLE);
                }
        }
    }

    private void showFirstContent() {
        // Runs its body only once: the first call hides the progress bar and slides the content up
        // from its own height. If the content has not been laid out yet, its height is 0 and there
        // is no visible slide.
        if(mProgressBar.getVisibility() != GONE) {
            mProgressBar.setVisibility(GONE);
            mContent.setTranslationY(mContent.getHeight());
            mContent.setVisibility(VISIBLE);
            mContent.animate().translationY(0F).setDuration(ANIMATION_DURATION);
        }
    }

    private void showPitch(final boolean show) {
        if(show) {
            // A pitch view that already exists is left alone, including one still sliding out,
            // since mPitchView is cleared only when that animation ends.
            if(mPitchView == null) {
                mPitchView = new MatchCenterPitchView(getContext(), this, getMatch(), mSquads);
                mContent.addView(mPitchView);
                mPitchView.setTranslationY(getHeight());
                mPitchView.setVisibility(VISIBLE);
                mPitchView.setOnClickListener(this);
                mPitchView.animate().translationY(0F).setDuration(ANIMATION_DURATION);
            }
        } else {
            if(mPitchView != null) {
                // Slides the pitch down by this view's height; it is removed and cleared only in
                // onAnimationEnd, and the listener is then dropped so later animations of the
                // pitch view do not repeat this cleanup.
                final ViewPropertyAnimator animator = mPitchView.animate().translationY(getHeight()).setDuration(ANIMATION_DURATION);
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if(mPitchView != null) {
                            mPitchView.setVisibility(INVISIBLE);
                            mContent.removeView(mPitchView);
                            mPitchView = null;
                        }
                        animator.setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                    }
                });
            }
        }
    }

    /**
     * Linear search by id over the loaded players; returns null if none are loaded or none match.
     */
    private MatchSportCoPlayerStats getPlayer(final int id) {
        if(mPlayers == null) {
            return null;
        }
        for(int i = 0; i < mPlayers.size(); ++i) {
            if(mPlayers.get(i).getId() == id) {
                return mPlayers.get(i);
            }
        }
        return null;
    }
}
