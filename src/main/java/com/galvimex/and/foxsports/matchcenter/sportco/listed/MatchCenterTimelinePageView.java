/*
 * Shows a match's timeline in a pull-to-refresh list, backed by a MatchCenterTimelineFeed and its
 * adapter, with updates from MatchCenterListedService while the view is resumed or attached. The
 * first update is drawn at once. Later updates that differ are only stored, and the number of
 * added breakdown events is shown in a sliding crouton. Tapping the crouton slides it away,
 * rebuilds the feed from the stored data and smooth-scrolls to the new events. Pulling to refresh
 * clears the stored data, so the next update is drawn directly again.
 */
package com.galvimex.and.foxsports.matchcenter.sportco.listed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterView;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.ui.CroutonView;

import java.util.Map;

public class MatchCenterTimelinePageView
        extends MatchCenterView<StatsSportCoMatch>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener mScrollListener;
    private View mNoDataPlaceholder;
    private MatchCenterListedService.MatchCenterListedListener mMatchCenterListedListener;
    /**
     * Guards against double registration, because both onResume and onAttachedToWindow register
     * the listener, and both onPause and onDetachedFromWindow unregister it.
     */
    private boolean mListenerRegistered;

    private MatchCenterTimelineFeed mTimelineFeed;
    private MatchCenterTimelineAdapter mMatchCenterTimelineAdapter;

    private View mLoadingIndicator;
    private CroutonView mCroutonView;

    private Sport mSport;

    // to track the user scroll in the recycler view
    private int mScrollY;
    /**
     * Lets the shadow's visibility change only when the tracked scroll offset crosses zero, not on
     * every scroll event.
     */
    private boolean mIsShadowDisplayed;
    // the view which draws the shadow while scrolling the list
    private View mShadow;

    /**
     * Latest data received; it can be newer than what the feed shows while the crouton is pending.
     * Null means the next update is drawn immediately.
     */
    private MatchCenterListedData mCurrentMatchData;

    // the number of missed event from last displayed content to the last matchCenterData.
    // will be positive if new event and negative if old data is requested
    private int mMissedEvent;

    public MatchCenterTimelinePageView(final Context context,
                                       final StatsSportCoMatch match) {
        super(context, match);
    }

    @Override
    protected void init(final Context context, final StatsSportCoMatch match) {
        LayoutInflater.from(context).inflate(R.layout.match_center_nfl_timeline_page_view, this);

        mCroutonView = (CroutonView) findViewById(R.id.match_center_nfl_breakdown_view_crouton);
        mNoDataPlaceholder = findViewById(R.id.match_center_nfl_breakdown_view_no_data_placeholder);
        mLoadingIndicator = findViewById(R.id.match_center_nfl_breakdown_view_loading_indicator);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.match_center_nfl_breakdown_view_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.match_center_nfl_breakdown_view_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mNoDataPlaceholder.setVisibility(GONE);
        mLoadingIndicator.setVisibility(VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //noinspection deprecation
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_refresh_layout_progress));

        mShadow = findViewById(R.id.match_center_nfl_breakdown_view_shadow);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums dy from each scroll event into an offset from the top; refreshUi resets it
                // to 0 whenever it rebuilds the list.
                mScrollY += dy;
                if (mScrollY > 0 && !mIsShadowDisplayed) {
                    mIsShadowDisplayed = true;
                    mShadow.setVisibility(VISIBLE);
                } else if (mScrollY == 0 && mIsShadowDisplayed) {
                    mIsShadowDisplayed = false;
                    mShadow.setVisibility(INVISIBLE);
                }
            }
        };

        mCroutonView.setOnClickListener(this);

        mTimelineFeed = new MatchCenterTimelineFeed();
        mListenerRegistered = false;
        mMatchCenterListedListener = new MatchCenterListedService.MatchCenterListedListener() {
            @Override
            protected void onMatchCenterDataChanged(final MatchCenterListedData data) {
                super.onMatchCenterDataChanged(data);
                // The first data after init or a pull-to-refresh is drawn at once, with no
                // new-event indicator.
                if (mCurrentMatchData == null) {
                    mCurrentMatchData = data;
                    MatchCenterTimelinePageView.this.refreshUi(false);
                } else if (!mCurrentMatchData.equals(data)) {
                    // Accumulates across updates without rebuilding the list: 10 breakdowns, then
                    // 13, then 14 gives 3, then 4, and the crouton shows 4.
                    mMissedEvent += data.getBreakdowns().size() - mCurrentMatchData.getBreakdowns().size();
                    mCurrentMatchData = data;
                    displayNewEventIndicator(mMissedEvent);
                }
            }
        };

        final Map<String, Sport> mapping = SportsManager.getSportsMapByCode(context);
        mSport = mapping.get(match.getSportName());
        mCroutonView.setBackgroundColor(mSport.getColor());
        mMatchCenterTimelineAdapter = new MatchCenterTimelineAdapter(getContext(), mSport, mTimelineFeed);
        mRecyclerView.setAdapter(mMatchCenterTimelineAdapter);
        mCurrentMatchData = null;
    }

    @Override
    public void onRefresh() {
        // when pull changed, we should reset for a really fresh object.
        mCurrentMatchData = null;
        // Assumes the hosting context is a MatchCenterActivity; the cast throws otherwise.
        final MatchCenterActivity context = (MatchCenterActivity) getContext();
        MatchCenterListedService.forceToRefresh(getContext(), context.getService());
        // Passes false so the crouton hides without calling refreshUi, because the forced
        // refresh's next update reaches the null branch of the listener and redraws there.
        hideNewEventIndicator(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
        mRecyclerView.removeOnScrollListener(mScrollListener);
    }

    @Override
    public void onClick(final View v) {
        // The crouton is the only view given this click listener, so a click from any other view
        // is treated as a wiring error.
        if (v.getId() != R.id.match_center_nfl_breakdown_view_crouton) {
            throw new IllegalStateException("View click not handled on : " + v);
        }
        hideNewEventIndicator(true);
    }

    private void unregisterListener() {
        if (mListenerRegistered) {
            mListenerRegistered = false;
            MatchCenterListedService.unregisterListedMatchCenterListener(getContext(), mMatchCenterListedListener);
        }
    }

    private void registerListener() {
        if (!mListenerRegistered) {
            mListenerRegistered = true;
            MatchCenterListedService.registerListedMatchCenterListener(getContext(),
                    mMatchCenterListedListener);
        }
    }

    /**
     * Stops both the initial loading indicator and the pull-to-refresh spinner. With no data or a
     * pregame match, only the placeholder is shown and the feed keeps its previous content.
     * Otherwise the feed is rebuilt from mCurrentMatchData and the adapter rebinds every row.
     */
    private void refreshUi(final boolean newEventPopup) {
        mLoadingIndicator.setVisibility(INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (mCurrentMatchData == null || mCurrentMatchData.isPregame()) {
            mNoDataPlaceholder.setVisibility(VISIBLE);
        } else {
            mNoDataPlaceholder.setVisibility(GONE);
            mTimelineFeed.setData(mCurrentMatchData);
            mMatchCenterTimelineAdapter.notifyDataSetChanged();
            mScrollY = 0;

            if (newEventPopup) {
                // We display the new event / summary stats from the indicator
                // We add a delay in order to see that list scroll
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll to first new item of the list.
                        final int firstNewEventsPosition = mTimelineFeed.getFirstNewEventsPosition(mMissedEvent);
                        // getFirstNewEventsPosition returns the list position of the Nth breakdown
                        // row in key order, where N is the missed count. For example, 4 missed
                        // events gives the position of the fourth breakdown. A count of zero or
                        // less, or an empty breakdown list, gives position 0. The count is cleared
                        // only after this lookup.
                        mRecyclerView.smoothScrollToPosition(firstNewEventsPosition);
                        mMissedEvent = 0;
                    }
                }, 300);

            } else {
                // A direct redraw shows everything, so no events remain missed.
                mMissedEvent = 0;
            }

        }
    }

    private void displayNewEventIndicator(final int newEventsCount) {
        // Picks the plural form for the accumulated count. The text is updated even when the
        // crouton is already visible, so the number changes in place.
        final String format = getResources().getQuantityString(R.plurals.match_center_timeline_new_events, newEventsCount, newEventsCount);
        mCroutonView.setText(format);
        if (mCroutonView.getVisibility() != VISIBLE) {
            mCroutonView.setVisibility(VISIBLE);
            // Slides in from one crouton height above its resting place over 300 ms. Clearing the
            // listener stops a hide listener left on this view's shared animator from firing when
            // the slide-in ends.
            mCroutonView.setTranslationY(-mCroutonView.getHeight());
            mCroutonView.animate().translationY(0).setDuration(300).setListener(null);
        }
    }

    private void hideNewEventIndicator(final boolean newEventPopup) {
        // Does nothing if the crouton is not visible, so no refresh is triggered from here in that
        // case.
        if (mCroutonView.getVisibility() == VISIBLE) {
            mCroutonView.animate().translationY(-mCroutonView.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // The rebuild waits for the slide-out to finish, so the list changes only
                    // after the crouton is out of the way.
                    mCroutonView.setVisibility(INVISIBLE);
                    if (newEventPopup) {
                        // refresh the UI now that the indicator is hidden
                        refreshUi(true);
                    }

                }
            });
        }
    }
}
