/*
 * Shows a feed of matches in a pull-to-refresh RecyclerView, with a progress bar and a no-result
 * text swapped in by fading alpha. The owner supplies data through setMatches and gets callbacks
 * through the Listener. A swipe refresh hides the list and asks for new data, scroll deltas are
 * added into a running offset, and a tap on a match row goes to either the betting or the match
 * callback. An inner decoration spaces groups of rows by view type and draws dividers between
 * them. setListener must be called before any scroll, refresh or tap, since each one calls the
 * listener unchecked.
 */
package com.galvimex.and.foxsports.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.ScoreCenterAdapter;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;

import hugo.weaving.DebugLog;

public class ScoreCenterMatchesView extends FrameLayout
        implements RecyclerItemClickListener.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the last feed passed to setMatches, which may be null; onItemClick reads rows from it
     * by adapter position.
     */
    private StatsMatchesFeed mStatsMatchesFeed;

    public interface Listener {

        /**
         * dy is the current scroll step, and recyclerScrollY is the sum of all steps reported so
         * far.
         */
        void onRecyclerViewScrolled(int dy, int recyclerScrollY);

        void onMatchesRefresh();

        void onMatchClicked(StatsMatch match);

        void onBettingClicked(StatsMatch match);
    }

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ScoreCenterAdapter mAdapter;
    private ProgressBar mProgress;
    private TextView mNoResult;
    /**
     * The text the no-result view had right after inflation, restored for feeds that are not
     * motorsport.
     */
    private CharSequence mDefaultNoResultText;

    private Listener mListener;

    private int recyclerScrollY;

    public ScoreCenterMatchesView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScoreCenterMatchesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScoreCenterMatchesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * A null feed is stored but leaves every view unchanged. Otherwise the refresh layout is shown
     * again after onRefresh hid it and the adapter is rebound. An empty feed fades the no-result
     * text in and the list out, and a non-empty feed does the reverse. In both cases the progress
     * bar is hidden.
     */
    @DebugLog
    public void setMatches(StatsMatchesFeed feed) {

        mStatsMatchesFeed = feed;
        if (mStatsMatchesFeed == null) return;

        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setVisibility(VISIBLE);

        mAdapter.setMatchesFeed(feed);
        mAdapter.notifyDataSetChanged();

        mRefreshLayout.setRefreshing(false);

        // Motorsport feeds get the race wording; other feeds get the layout's original text.
        if (mStatsMatchesFeed.isMotorsport()) {
            mNoResult.setText(getResources().getString(R.string.fs_scores_center_no_race_found));
        } else {
            mNoResult.setText(mDefaultNoResultText);
        }
        if (mStatsMatchesFeed.size() == 0) {
            mNoResult.animate().alpha(1).start();
            mRefreshLayout.animate().alpha(0).start();
        } else {
            mNoResult.animate().alpha(0).start();
            mRefreshLayout.animate().alpha(1).start();
        }

        mProgress.setAlpha(0);
    }

    public StatsMatchesFeed getMatches() {
        return mStatsMatchesFeed;
    }

    /**
     * Hides the list while it reloads; the next setMatches call with a non-null feed makes it
     * visible again.
     */
    @Override
    public void onRefresh() {
        mRefreshLayout.setVisibility(INVISIBLE);
        mListener.onMatchesRefresh();
    }

    /**
     * Needs a feed already stored by setMatches, and ignores header rows. For a match that has
     * betting data, a touch at or below the row's vertical middle opens betting, and anything
     * above it opens the match. For example, a row with getY 200 and height 100 splits at 250, so
     * a touch at y 260 calls onBettingClicked.
     */
    @Override
    public void onItemClick(View view, int position, MotionEvent e) {
        if (!mStatsMatchesFeed.isHeader(position)) {
            StatsMatch match = mStatsMatchesFeed.getMatch(position);
            if (mStatsMatchesFeed.getBetting(match.getFixtureId()) != null && e.getY() >= view.getY() + view.getHeight() / 2) {
                mListener.onBettingClicked(match);
            } else {
                mListener.onMatchClicked(match);
            }
        }
    }

    @Override
    public void onItemLongPress(View childView, int position) {

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Removes the scroll listener so scroll events stop reaching the Listener; the touch listener
     * and the adapter stay attached.
     */
    public void destroy() {
        mRecyclerView.clearOnScrollListeners();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_score_center_matches, this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mProgress = (ProgressBar) findViewById(R.id.matches_progress);
        mNoResult = (TextView) findViewById(R.id.no_result_text);
        mDefaultNoResultText = mNoResult.getText();

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refresh_layout_progress));

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerScrollY += dy;
                mListener.onRecyclerViewScrolled(dy, recyclerScrollY);
            }
        });
        // Runs once, before the first draw, when the list has its position. It adds bottom padding
        // of the ad banner height, sets the refresh spinner's end point to the list top plus twice
        // its top padding, and scrolls to the first row. It removes itself first so it does not
        // run again on later frames.
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                mRecyclerView.setPadding(0, mRecyclerView.getPaddingTop(), 0, getResources().getDimensionPixelOffset(R.dimen.ad_bottom_banner_height));
                mRefreshLayout.setProgressViewEndTarget(false, mRecyclerView.getTop() + mRecyclerView.getPaddingTop() * 2);
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ScoreCenterItemDecoration(getContext()));
        mAdapter = new ScoreCenterAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Gives every row horizontal insets and puts a small gap above the first and below the last
     * row of each run of rows that share a view type. It also draws a divider under a row whose
     * next visible row has the same type.
     */
    private class ScoreCenterItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint = new Paint();
        private float height;
        private float pad;
        private int space;
        private int carouselPadding;
        private int carouselTBPadding;

        public ScoreCenterItemDecoration(Context context) {
            paint.setColor(ContextCompat.getColor(context, R.color.grey_light));
            // Converts 1 dp to pixels and truncates it to whole pixels; this is the divider's
            // thickness.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1, ScoreCenterMatchesView.this.getResources().getDisplayMetrics());
            pad = ScoreCenterMatchesView.this.getResources().getDimensionPixelOffset(R.dimen.double_default_padding);
            space = ScoreCenterMatchesView.this.getResources().getDimensionPixelOffset(R.dimen.quarter_default_padding);

            carouselPadding = getResources().getDimensionPixelOffset(R.dimen.article_border_size);
            carouselTBPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    42,
                    ScoreCenterMatchesView.this.getResources().getDisplayMetrics());
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final float left = parent.getPaddingLeft();
            final float right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);


                int childViewType = parent.getChildViewHolder(child).getItemViewType();
                int childViewNextViewType = -1;

                if (i + 1 < childCount) {
                    View childNext = parent.getChildAt(i + 1);
                    childViewNextViewType = parent.getChildViewHolder(childNext).getItemViewType();
                }

                if (childViewType == childViewNextViewType) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();

                    final float top = child.getBottom() + params.bottomMargin;
                    final float bottom = top - height;
                    c.drawRect(left + pad, bottom, right - pad, top, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int itemPosition = holder.getAdapterPosition();
            outRect.left = carouselPadding;
            outRect.right = carouselPadding;
            if (itemPosition == 0 || mAdapter.getItemViewType(itemPosition - 1) != holder.getItemViewType())
                outRect.top = space;

            if (itemPosition == mAdapter.getItemCount() - 1 || mAdapter.getItemViewType(itemPosition + 1) != holder.getItemViewType())
                outRect.bottom = space;
        }
    }

    /**
     * Keeps the bottom padding and moves the refresh spinner's end target to match the new top
     * padding; with the list top at 0 and an offset of 120, the target becomes 240.
     */
    public void setTopOffset(int topOffset) {
        mRecyclerView.setPadding(0, topOffset, 0, mRecyclerView.getPaddingBottom());
        mRefreshLayout.setProgressViewEndTarget(false, mRecyclerView.getTop() + mRecyclerView.getPaddingTop() * 2);
    }
}
