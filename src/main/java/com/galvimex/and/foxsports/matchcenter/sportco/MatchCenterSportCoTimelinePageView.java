/*
 * Fills a match center page from data pushed in by a MatchCenterSportCoService receiver. init
 * finds the views, wires the listeners and builds the receiver. The receiver is registered on
 * attach and unregistered on detach. Its callbacks store the timeline, videos and stories in
 * fields that applyFilter reads to choose between the drawn timeline and the content list. Scroll
 * changes drive the time badge and the crouton. The progress bar stays until the first data for
 * the active filter arrives.
 */
package com.galvimex.and.foxsports.matchcenter.sportco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterDetailsActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.matchcenter.adapters.MatchCenterContentsFeedAdapter;
import com.galvimex.and.foxsports.matchcenter.adapters.MatchCenterDialogFilterAdapter;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.ui.CroutonView;
import com.galvimex.and.foxsports.ui.ObservableScrollView;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Timeline page of the match center. A filter picks what the page shows: "All" is the drawn
 * timeline of the match events (newest at the top, with the time of the event under the scroll
 * position in a coloured badge), "Videos" and "Stories" list the match contents. New events found
 * while the reader is scrolled down are announced in a crouton. Data comes from the service
 * receiver while the page is attached to a window.
 */
public class MatchCenterSportCoTimelinePageView extends MatchCenterView<StatsSportCoMatch>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ObservableScrollView.Callbacks,
        RecyclerItemClickListener.OnItemClickListener {

    /**
     * Length in milliseconds of the crouton slide, the badge scale and the refresh layout
     * slide-in.
     */
    private static final int ANIMATION_DURATION = 300;

    protected Resources mResources;
    /**
     * Built once in init and shared with the timeline view, which draws with it.
     */
    protected MatchCenterStrategySportCo mStrategy;

    protected CroutonView mCroutonView;
    protected View mProgressBar;
    protected View mNoData;
    protected LinearLayout mMainLinearLayout;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Draws the events, maps scroll offsets to events and back, and reports its own height. The
     * receiver and scroll handlers read it.
     */
    protected MatchCenterSportCoTimelineView mTimelineView;
    /**
     * The badge showing the time of mCurrentEvent. It is scaled to zero while a content filter is
     * active.
     */
    protected TextView mColoredTime;
    protected ObservableScrollView mScrollView;
    protected TextView mFilterButton;
    protected RecyclerView mListView;
    protected MatchCenterContentsFeedAdapter mListViewAdapter;
    protected View mWormHelpButton;

    /**
     * String resource of the active filter: fs_match_center_timeline_filter_all, _story or _videos.
     */
    protected int mFilterCurrent;

    /**
     * Created in init, but it only gets data between onAttachedToWindow and onDetachedFromWindow.
     */
    protected MatchCenterSportCoService.MatchSportCoReceiver mMatchCenterReceiver;
    /**
     * Null until the first non-null timeline arrives. After that it is only replaced by a timeline
     * with more events.
     */
    protected MatchSportCoTimeline mTimeline;
    /**
     * The event whose time the badge shows: the newest one at the top, or the one under the scroll
     * position.
     */
    protected MatchEvent mCurrentEvent;
    /**
     * Events added since the reader last saw the top of the timeline.
     */
    protected int mMissedEvent;
    /**
     * Replaced only when a delivered list has a different size from the one held. Null until the
     * first delivery.
     */
    protected ArrayList<Content> mAllVideos;
    protected ArrayList<Content> mAllStories;

    /**
     * Set only by addBreakdownsView, so it stays null if that method does not assign it;
     * minimizeBreakdowns checks for this.
     */
    private MatchCenterSummaryStatsView mBreakdownsView;
    /**
     * Pads the seconds to two digits, so 5 becomes "05" and the badge reads "3:05" rather than
     * "3:5".
     */
    private final DecimalFormat mTwoDigitsFormatter = new DecimalFormat("00");

    public MatchCenterSportCoTimelinePageView(Context context, StatsSportCoMatch match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, final StatsSportCoMatch match) {
        // Every view looked up below must exist in the layout returned by getLayoutId, or
        // findViewById gives null and the following calls throw.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        mResources = getResources();

        mStrategy = MatchCenterStrategyFactory.build(context, match);
        mCroutonView = (CroutonView) findViewById(R.id.layout_match_center_timeline_crouton);
        mCroutonView.setOnClickListener(this);
        mProgressBar = findViewById(R.id.layout_match_center_timeline_progress);
        mNoData = findViewById(R.id.layout_match_center_timeline_no_data);
        mMainLinearLayout = (LinearLayout) findViewById(R.id.layout_match_center_timeline_main_linear_layout);
        // Must run after mMainLinearLayout is found, since it inserts the header at index 0 of
        // that layout.
        addBreakdownsView(match);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_match_center_timeline_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(mResources.getColor(R.color.swipe_refresh_layout_progress));

        mTimelineView = (MatchCenterSportCoTimelineView) findViewById(R.id.layout_match_center_timeline_view);
        mTimelineView.setStrategy(mStrategy);
        mTimelineView.setMatch(match);
        // A tap on an event circle opens the event details. Returning false keeps the scroll view
        // scrolling.
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                final MatchEvent event = mTimelineView.isClickOnMatchEvent(e.getX(), e.getY());
                if (event != null) {
                    showEventDetails(event);
                }
                return false;
            }
        });
        // Returning true means the timeline view's own onTouchEvent is skipped; each event goes to
        // the tap detector instead.
        mTimelineView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                return true;
            }
        });

        mColoredTime = (TextView) findViewById(R.id.layout_match_center_timeline_yellow_time);

        mScrollView = (ObservableScrollView) findViewById(R.id.layout_match_center_timeline_scrollview);
        mScrollView.setCallbacks(this);
        // The summary header collapses on the touch-down that starts a scroll. Returning false
        // lets the scroll view handle the touch as usual.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    minimizeBreakdowns();
                }
                return false;
            }
        });

        mFilterButton = (TextView) findViewById(R.id.layout_match_center_timeline_header_filter);
        mFilterButton.setOnClickListener(this);

        // Before the match starts there is no timeline, so the page opens on the videos.
        if (match.isPregame()) {
            mFilterCurrent = R.string.fs_match_center_timeline_filter_videos;
        } else {
            mFilterCurrent = R.string.fs_match_center_timeline_filter_all;
        }
        mFilterButton.setText(mFilterCurrent);

        mListView = (RecyclerView) findViewById(R.id.layout_match_center_timeline_listView);
        mListViewAdapter = new MatchCenterContentsFeedAdapter(getContext());
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mListViewAdapter);
        mListView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        // Unlike the scroll view, the list collapses the header on every touch event, not only on
        // touch-down.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                minimizeBreakdowns();
                return false;
            }
        });

        mWormHelpButton = findViewById(R.id.layout_match_center_timeline_momentum_help);
        mWormHelpButton.setOnClickListener(this);
        // Hidden while the match runs. displayWormHelpButton checks again on each scoreboard
        // update, so the button appears once the status says finished.
        if (!match.isFinished()) {
            mWormHelpButton.setVisibility(View.GONE);
        }

        initMatchCenterReceiver();

        // The sport's colour tints both the crouton and the time badge.
        initSportColor(match.getRound().getSport().getColor());
    }

    protected int getLayoutId() {
        return R.layout.match_center_sport_co_timeline_view;
    }

    /**
     * Puts the collapsible summary stats header at the top of the page content.
     */
    protected void addBreakdownsView(StatsSportCoMatch match) {
        mBreakdownsView = new MatchCenterSummaryStatsView(getContext(), match);
        mMainLinearLayout.addView(mBreakdownsView, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected void minimizeBreakdowns() {
        if (mBreakdownsView != null) {
            mBreakdownsView.minimize();
        }
    }

    protected void initSportColor(int color) {
        mCroutonView.setBackgroundColor(color);
        mColoredTime.setBackgroundColor(color);
    }

    protected void initMatchCenterReceiver() {
        mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
            @Override
            protected void updateTimeline(MatchSportCoTimeline timeline) {
                // The first non-null timeline is taken as is. The badge starts on the newest
                // event, which is the last index.
                if (timeline != null && mTimeline == null) {
                    mTimeline = timeline;
                    mTimelineView.setTimeline(mTimeline);
                    // The newest event is the last one, drawn at the top.
                    mCurrentEvent = mTimeline.getEvent(mTimeline.getEventsSize() - 1);
                    updateYellowTime(mCurrentEvent);
                } else if (timeline != null && !timeline.equals(mTimeline)
                        && timeline.getEventsSize() > mTimeline.getEventsSize()) {
                    // Later timelines are taken only when they differ and hold more events; equal
                    // or shorter ones are ignored. The scroll offset and the view height are read
                    // before setTimeline changes the height. For example, going from 10 to 13
                    // events gives numberOfNewEvents = 3.
                    int currentYPosition = mScrollView.getScrollY();
                    int currentViewHeight = mTimelineView.computeViewHeight();
                    int numberOfNewEvents = timeline.getEventsSize() - mTimeline.getEventsSize();
                    mTimeline = timeline;
                    mTimelineView.setTimeline(mTimeline);
                    // A reader at the top sees the new events directly, so the badge follows the
                    // newest one and no crouton is shown.
                    if (currentYPosition == 0) {
                        mCurrentEvent = mTimeline.getEvent(mTimeline.getEventsSize() - 1);
                        updateYellowTime(mCurrentEvent);
                    } else {
                        // Keeps the reader's place: new events are drawn above, so the scroll
                        // moves down by the height they added.
                        mMissedEvent += numberOfNewEvents;
                        showMessageNewMatchEvents(mMissedEvent);
                        // For example, if the scroll is at 400 and the height grows from 2000 to
                        // 2300, the scroll moves to 700 and the same event stays on screen.
                        mScrollView.setScrollY(currentYPosition + mTimelineView.computeViewHeight() - currentViewHeight);
                    }
                }
                // The spinner stops after every timeline delivery, including null or ignored ones.
                mRefreshLayout.setRefreshing(false);
                // Has an effect only if "All" is the active filter and the progress bar is still
                // showing.
                showFirstContent(R.string.fs_match_center_timeline_filter_all);
            }

            @Override
            protected void updateSquad(MatchSportCoSquads squads) {
                mTimelineView.setSquads(squads);
            }

            @Override
            protected void updateVideos(ArrayList<Content> videos) {
                // Changes are detected by size alone: a list with the same count but different
                // items is not stored. The list is redrawn only while the videos filter is active.
                if (mAllVideos == null || mAllVideos.size() != videos.size()) {
                    mAllVideos = videos;
                    if (mFilterCurrent == R.string.fs_match_center_timeline_filter_videos) {
                        applyFilter();
                    }
                }
                // The videos filter can end the first loading state; a page that opens pregame
                // starts on this filter.
                showFirstContent(R.string.fs_match_center_timeline_filter_videos);
            }

            @Override
            protected void updateStories(ArrayList<Content> stories) {
                // Same size-based check as for videos. Stories call no showFirstContent, so they
                // never end the first loading state themselves.
                if (mAllStories == null || stories.size() != mAllStories.size()) {
                    mAllStories = stories;
                    if (mFilterCurrent == R.string.fs_match_center_timeline_filter_story) {
                        applyFilter();
                    }
                }
            }

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                if (scoreboard != null) {
                    // The scoreboard is copied onto the shared match object before the help button
                    // reads its status.
                    getMatch().setScoreTeamA(scoreboard.getTeamAScore());
                    getMatch().setScoreTeamB(scoreboard.getTeamBScore());
                    getMatch().setMatchTime(scoreboard.getMatchTime());
                    getMatch().setMatchStatus(scoreboard.getMatchStatus());
                    displayWormHelpButton();
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregistration in onDetachedFromWindow, so the receiver
        // is only active while the page is on screen.
        MatchCenterSportCoService.registerMatchTimeLineReceiver(getContext(), mMatchCenterReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MatchCenterSportCoService.unregisterListener(getContext(), mMatchCenterReceiver);
    }

    @Override
    public void onRefresh() {
        // The host context must be a MatchCenterActivity, or this cast throws.
        final MatchCenterActivity activity = (MatchCenterActivity) getContext();
        // The refresh goes through the activity's service. The spinner is stopped by
        // updateTimeline when the next timeline is delivered.
        MatchCenterSportCoService.refreshTimeline(getContext(), activity.getService());
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity. Each of these three has this page as its click
        // listener.
        if (view == mCroutonView) {
            clickOnCrouton();
        } else if (view == mFilterButton) {
            showFilterDialog();
        } else if (view == mWormHelpButton) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.fs_match_center_teamstats_worm)
                    .setMessage(R.string.fs_match_center_timeline_momentum_help)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onScrollChanged(int t, int oldt) {
        // t is the new vertical scroll offset.
        updateViewFromScrollChange(t);
    }

    @Override
    public void onItemClick(View view, int position, MotionEvent e) {
        // Positions index the same list that applyFilter gave the adapter, so a row maps straight
        // to its Content.
        final ArrayList<Content> contents = getFilteredContents();
        // Only the videos and stories filters show the list.
        if (contents == null) {
            return;
        }
        // Contents that are neither videos nor articles do nothing when tapped.
        final Content content = contents.get(position);
        if (content instanceof ContentVideo) {
            ((MatchCenterActivity) getContext()).launchVideo((ContentVideo) content);
        } else if (content instanceof ContentArticle) {
            final ContentArticle article = (ContentArticle) content;
            ArticleDetailsActivity.start(getContext(), article.getContentId(), article.getRevision(),
                    article.getAdId(getContext()));
        }
    }

    @Override
    public void onItemLongPress(View view, int position) {
    }

    @Override
    public void onPageSelected() {
        // The page is tracked only when the sport has a competition for the round's series id.
        final Sport sport = getMatch().getRound().getSport();
        final Competition competition = sport.getCompetitionBySeriesId(getMatch().getRound().getSeries().getId());
        if (competition != null) {
            AnalyticsHelper.trackPage(getContext(), sport.getName(), competition.getFullName(), "", "", "match center timeline");
        }
    }

    /**
     * The details screen returns the event it was showing; the timeline scrolls to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MatchCenterDetailsActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && mTimeline != null) {
            // Without the extra, the index is -1, which fails the bounds check below, so nothing
            // scrolls.
            final int index = data.getIntExtra(MatchCenterDetailsActivity.RESULT_SELECTED_EVENT_POSITION, -1);
            if (index >= 0 && index < mTimeline.getEventsSize()) {
                final MatchEvent event = mTimeline.getEvent(index);
                // The target is the timeline view's top plus the event's offset inside that view.
                mScrollView.smoothScrollTo(0, mTimelineView.getTop() + mTimelineView.getScrollPositionFromEvent(event));
            }
        }
    }

    protected void updateViewFromScrollChange(int scrollY) {
        // A null event leaves the badge on the event it last showed.
        MatchEvent event = mTimelineView.getEventFromScrollPosition(scrollY);
        if (event != null) {
            mCurrentEvent = event;
            updateYellowTime(event);
        }
        // Back at the top, the reader has seen the new events.
        if (scrollY == 0 && mCroutonView.getVisibility() == VISIBLE) {
            hideCrouton();
        }
    }

    /**
     * Shows the event's match clock as m:ss, e.g. 754 seconds gives "12:34".
     */
    protected void updateYellowTime(MatchEvent event) {
        if (event != null) {
            final long time = event.getTime();
            // 65 seconds gives "1:05".
            mColoredTime.setText(time / 60 + ":" + mTwoDigitsFormatter.format(time % 60));
        }
    }

    protected void animateMainTime(boolean show) {
        if (show) {
            mColoredTime.animate().scaleY(1f).scaleX(1f).setDuration(ANIMATION_DURATION);
        } else if (mColoredTime.getScaleY() > 0) {
            mColoredTime.animate().scaleY(0f).scaleX(0f).setDuration(ANIMATION_DURATION);
        }
    }

    /**
     * Hides the crouton and brings the newest event into view.
     */
    protected void clickOnCrouton() {
        hideCrouton();
        mScrollView.smoothScrollTo(0, 0);
    }

    protected void hideCrouton() {
        // The count resets even when the crouton is already hidden, so the next batch is counted
        // from zero.
        mMissedEvent = 0;
        if (mCroutonView.getVisibility() == VISIBLE) {
            // The end listener sets INVISIBLE rather than GONE, so the crouton keeps its height
            // for the next slide-in offset.
            mCroutonView.animate().translationY(-mCroutonView.getHeight()).setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCroutonView.setVisibility(INVISIBLE);
                        }
                    });
        }
    }

    protected void showMessageNewMatchEvents(int newEventsCount) {
        // The plural form is chosen from the running count, e.g. 1 or 4 new events.
        mCroutonView.setText(mResources.getQuantityString(R.plurals.match_center_timeline_new_events,
                newEventsCount, newEventsCount));
        // Slides down from above only when hidden; later calls just change the text.
        if (mCroutonView.getVisibility() != VISIBLE) {
            mCroutonView.setVisibility(VISIBLE);
            mCroutonView.setTranslationY(-mCroutonView.getHeight());
            // The listener is cleared because a view's animator keeps its last listener. Otherwise
            // the hide listener would make the crouton invisible again when this slide ends.
            mCroutonView.animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null);
        }
    }

    /**
     * Runs once, when the first data of the active filter arrives: the progress bar goes and the
     * content slides up into view.
     */
    protected void showFirstContent(int filter) {
        // The progress bar's visibility is the once-only flag. For example, with "Videos" active,
        // an earlier timeline delivery does nothing, and the first videos delivery reveals the
        // page.
        if (filter == mFilterCurrent && mProgressBar.getVisibility() != GONE) {
            mProgressBar.setVisibility(GONE);
            applyFilter();
            // Starts one full height below its place, then slides up to zero.
            mRefreshLayout.setTranslationY(mRefreshLayout.getHeight());
            mRefreshLayout.setVisibility(VISIBLE);
            mRefreshLayout.animate().translationY(0).setDuration(ANIMATION_DURATION);
        }
    }

    /**
     * The momentum worm is only explained once the match is over.
     */
    protected void displayWormHelpButton() {
        mWormHelpButton.setVisibility(getMatch().isFinished() ? VISIBLE : GONE);
    }

    private void showFilterDialog() {
        // The order here is the order of the dialog rows, so which indexes straight into this
        // list.
        final ArrayList<Integer> filters = new ArrayList<>();
        filters.add(R.string.fs_match_center_timeline_filter_all);
        filters.add(R.string.fs_match_center_timeline_filter_story);
        filters.add(R.string.fs_match_center_timeline_filter_videos);
        new AlertDialog.Builder(getContext())
                .setAdapter(new MatchCenterDialogFilterAdapter(getContext(), filters), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a filter redraws at once, even while the first data is still
                        // loading.
                        mFilterCurrent = filters.get(which);
                        mFilterButton.setText(mFilterCurrent);
                        applyFilter();
                    }
                })
                .show();
    }

    /**
     * Shows the timeline for "All", or the list of the filter's contents. The no-data view shows
     * when the chosen content is missing or empty.
     */
    private void applyFilter() {
        final boolean empty;
        if (mFilterCurrent == R.string.fs_match_center_timeline_filter_all) {
            mListView.setVisibility(GONE);
            mTimelineView.setVisibility(VISIBLE);
            animateMainTime(true);
            // "All" counts as empty until a timeline with at least one event is held.
            empty = mTimeline == null || mTimeline.getEventsSize() == 0;
        } else {
            final ArrayList<Content> contents = getFilteredContents();
            mTimelineView.setVisibility(GONE);
            animateMainTime(false);
            mListView.setVisibility(VISIBLE);
            // The adapter may get null here when the list for that filter has not arrived yet.
            mListViewAdapter.setData(contents);
            empty = contents == null || contents.isEmpty();
        }
        mNoData.setVisibility(empty ? VISIBLE : GONE);
    }

    /**
     * Returns null for "All", which onItemClick and applyFilter use to tell the list apart from
     * the timeline.
     */
    private ArrayList<Content> getFilteredContents() {
        if (mFilterCurrent == R.string.fs_match_center_timeline_filter_videos) {
            return mAllVideos;
        } else if (mFilterCurrent == R.string.fs_match_center_timeline_filter_story) {
            return mAllStories;
        }
        return null;
    }

    private void showEventDetails(MatchEvent event) {
        // The details screen slides in from the tapped event's place on screen.
        final int[] location = new int[2];
        mTimelineView.getLocationOnScreen(location);
        // The event's height on screen: the timeline view's screen y plus the event's offset
        // inside the view.
        final int topOffset = location[1] + mTimelineView.getScrollPositionFromEvent(event);
        MatchCenterDetailsActivity.startActivityForResult((Activity) getContext(), getMatch(), mTimeline,
                mTimeline.getIndexOfEvent(event), topOffset);
    }
}
