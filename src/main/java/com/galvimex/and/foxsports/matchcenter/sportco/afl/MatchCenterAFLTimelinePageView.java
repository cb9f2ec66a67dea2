/*
 * Runs the AFL timeline page of the match centre. It inflates the AFL layout and wires up the
 * timeline, scroll view, refresh layout, filter button and content list. A sport-coloured badge
 * shows the quarter of the event under the scroll position. A MatchSportCoReceiver built in
 * initMatchCenterReceiver pushes timeline, squad, video, story and scoreboard updates into the
 * parent view's shared fields. Scroll changes go through updateViewFromScrollChange, which keeps
 * mCurrentEvent and the badge in step with what is on screen.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.afl;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.MatchCenterStrategyFactory;
import com.galvimex.and.foxsports.matchcenter.adapters.MatchCenterContentsFeedAdapter;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoService;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelinePageView;
import com.galvimex.and.foxsports.matchcenter.sportco.MatchCenterSportCoTimelineView;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatchAFL;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchEvent;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoScoreboard;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoSquads;
import com.galvimex.and.foxsports.model.stats.matchcenter.MatchSportCoTimeline;
import com.galvimex.and.foxsports.ui.CroutonView;
import com.galvimex.and.foxsports.ui.ObservableScrollView;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

public class MatchCenterAFLTimelinePageView extends MatchCenterSportCoTimelinePageView {

    /**
     * Quarter badge, assigned at the end of init; updateYellowTime and animateMainTime need init
     * to have run.
     */
    private TextView mPeriodText;

    public MatchCenterAFLTimelinePageView(Context context, StatsSportCoMatchAFL match) {
        super(context, match);
    }

    @Override
    protected void init(Context context, final StatsSportCoMatch match) {
        // Inflates into this view itself, so every findViewById below searches the layout from
        // getLayoutId.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        mResources = getResources();

        mStrategy = MatchCenterStrategyFactory.build(context, match);
        mCroutonView = (CroutonView) findViewById(R.id.layout_match_center_timeline_crouton);
        mCroutonView.setOnClickListener(this);
        mProgressBar = findViewById(R.id.layout_match_center_timeline_progress);
        mNoData = findViewById(R.id.layout_match_center_timeline_no_data);
        mMainLinearLayout = (LinearLayout) findViewById(R.id.layout_match_center_timeline_main_linear_layout);
        addBreakdownsView(match);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_match_center_timeline_refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(mResources.getColor(R.color.swipe_refresh_layout_progress));

        mTimelineView = (MatchCenterSportCoTimelineView) findViewById(R.id.layout_match_center_timeline_view);
        mTimelineView.setStrategy(mStrategy);
        mTimelineView.setMatch(match);

        mColoredTime = (TextView) findViewById(R.id.layout_match_center_timeline_yellow_time);

        mScrollView = (ObservableScrollView) findViewById(R.id.layout_match_center_timeline_scrollview);
        mScrollView.setCallbacks(this);
        // Only ACTION_DOWN collapses the breakdowns. Returning false lets the scroll view still
        // handle the touch and scroll.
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

        // Starts on the videos filter before the game and on all content otherwise.
        if (match.isPregame()) {
            mFilterCurrent = R.string.fs_match_center_timeline_filter_videos;
        } else {
            mFilterCurrent = R.string.fs_match_center_timeline_filter_all;
        }

        mListView = (RecyclerView) findViewById(R.id.layout_match_center_timeline_listView);
        mListViewAdapter = new MatchCenterContentsFeedAdapter(getContext());
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mListViewAdapter);
        mListView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        // Unlike the scroll view, any touch action on the list collapses the breakdowns. Returning
        // false keeps the list's own touch handling.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                minimizeBreakdowns();
                return false;
            }
        });

        mWormHelpButton = findViewById(R.id.layout_match_center_timeline_momentum_help);
        mWormHelpButton.setOnClickListener(this);
        // The momentum help button stays hidden until the match is finished; displayWormHelpButton
        // revisits it after each scoreboard update.
        if (!match.isFinished()) {
            mWormHelpButton.setVisibility(View.GONE);
        }

        initMatchCenterReceiver();

        initSportColor(match.getRound().getSport().getColor());

        mPeriodText = (TextView) findViewById(R.id.layout_match_center_timeline_period);
        int color = match.getRound().getSport().getColor();
        // SRC_IN keeps the background drawable's shape and replaces its colour with the sport
        // colour, the same colour passed to initSportColor.
        mPeriodText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void initMatchCenterReceiver() {
        mMatchCenterReceiver = new MatchCenterSportCoService.MatchSportCoReceiver() {
            @Override
            protected void updateTimeline(MatchSportCoTimeline timeline) {
                // Initialisation of the View with content
                if (timeline != null && mTimeline == null) {
                    mTimeline = timeline;
                    mTimelineView.setTimeline(mTimeline);
                    // The last event becomes current so the badge opens on the latest quarter.
                    // Indexing size minus one expects at least one event.
                    mCurrentEvent = mTimeline.getEvent(mTimeline.getEventsSize() - 1);
                    updateYellowTime(mCurrentEvent);
                } else if (timeline != null && !timeline.equals(mTimeline)) { // We have some updates
                    if (timeline.getEventsSize() > mTimeline.getEventsSize()) {
                        // The scroll offset and content height are read before setTimeline so the
                        // growth in height can be measured.
                        int currentYPosition = mScrollView.getScrollY();
                        int currentViewHeight = mTimelineView.computeViewHeight();
                        int numberOfNewEvents = timeline.getEventsSize() - mTimeline.getEventsSize();
                        mTimeline = timeline;
                        mTimelineView.setTimeline(mTimeline);
                        // At the top, the newest event becomes current. Further down, the new
                        // events are added to the missed count and announced, and the scroll is
                        // pushed down by the added height so the content being read stays in
                        // place. Example: scrollY 400 with height 1000 growing to 1150 moves the
                        // scroll to 550.
                        if (currentYPosition == 0) {
                            mCurrentEvent = mTimeline.getEvent(mTimeline.getEventsSize() - 1);
                            updateYellowTime(mCurrentEvent);
                        } else {
                            mMissedEvent += numberOfNewEvents;
                            showMessageNewMatchEvents(mMissedEvent);
                            mScrollView.setScrollY(currentYPosition + mTimelineView.computeViewHeight() - currentViewHeight);
                        }
                    }
                }

                // Runs for every callback, including a null or unchanged timeline, so a
                // pull-to-refresh always ends here.
                mRefreshLayout.setRefreshing(false);
                showFirstContent(R.string.fs_match_center_timeline_filter_all);
            }

            @Override
            protected void updateSquad(MatchSportCoSquads squads) {
                mTimelineView.setSquads(squads);
            }

            @Override
            protected void updateVideos(ArrayList<Content> videos) {
                // Stored videos are replaced only when the count differs, and the list shows them
                // only while the videos filter is selected. showFirstContent runs on every call.
                if (mAllVideos == null || mAllVideos.size() != videos.size()) {
                    mAllVideos = videos;
                    if (mFilterCurrent == R.string.fs_match_center_timeline_filter_videos) {
                        mListViewAdapter.setData(mAllVideos);
                    }
                }
                showFirstContent(R.string.fs_match_center_timeline_filter_videos);
            }

            @Override
            protected void updateStories(ArrayList<Content> stories) {
                // Uses the same count-based replacement as videos, but stories never call
                // showFirstContent.
                if (mAllStories == null || stories.size() != mAllStories.size()) {
                    mAllStories = stories;
                    if (mFilterCurrent == R.string.fs_match_center_timeline_filter_story) {
                        mListViewAdapter.setData(mAllStories);
                    }
                }
            }

            @Override
            protected void updateScoreboard(MatchSportCoScoreboard scoreboard) {
                // Copies the live score, time and status into the shared match, then re-evaluates
                // the momentum help button against the new status.
                if (scoreboard != null) {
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
    protected void updateViewFromScrollChange(int scrollY) {
        // A null event keeps the previous current event and badge text.
        MatchEvent event = mTimelineView.getEventFromScrollPosition(scrollY);
        if (event != null) {
            mCurrentEvent = event;
            updateYellowTime(event);
        }
    }

    @Override
    protected void updateYellowTime(MatchEvent event) {
        if (event != null) {
            // Example: period 3 shows "Q3". A null event leaves the text as it is.
            mPeriodText.setText("Q" + event.getPeriod());
        }
    }

    @Override
    protected void animateMainTime(boolean show) {
        // Scales the badge to full or zero size over 300 ms. Hiding is skipped once the badge is
        // already at zero scale, so a collapsed badge is not animated again.
        if (show) {
            mPeriodText.animate().scaleY(1f).scaleX(1f).setDuration(300);
        } else if (mPeriodText.getScaleY() > 0) {
            mPeriodText.animate().scaleY(0f).scaleX(0f).setDuration(300);
        }
    }

    @Override
    protected void clickOnCrouton() {
        hideCrouton();
    }

    @Override
    protected int getLayoutId() {
        // Supplies the AFL layout that init inflates; every id looked up in init must exist in it.
        return R.layout.match_center_afl_timeline_view;
    }
}
