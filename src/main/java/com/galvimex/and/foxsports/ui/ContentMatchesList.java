/*
 * Shows a horizontal, snapping carousel of match cards from a wrapped list of matches, and opens
 * the match centre when a card is tapped. init builds the RecyclerView with slowed flings,
 * 90%-width cards, border spacing and a ScoreCenterAdapter. setModel wraps the matches in a
 * StatsMatchesFeed, hands it to the adapter and scrolls to the first match that is not finished.
 * The same feed resolves tapped positions, so adapter positions and feed positions are expected to
 * line up.
 */
package com.galvimex.and.foxsports.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.adapters.ScoreCenterAdapter;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMatchesFeed;
import com.galvimex.and.foxsports.ui.recycler.RecyclerItemClickListener;

import java.util.ArrayList;

public class ContentMatchesList extends FrameLayout implements CompoundView<ContentWrapper<ArrayList<StatsMatch>>>,
        RecyclerItemClickListener.OnItemClickListener {

    private RecyclerView recyclerView;
    private ScoreCenterAdapter adapter;
    private StatsMatchesFeed feed;

    private ContentWrapper<ArrayList<StatsMatch>> mModel;
    private int currentRound;

    public ContentMatchesList(Context context) {
        super(context);
        init();
    }

    public ContentMatchesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentMatchesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentMatchesList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        recyclerView = new RecyclerView(getContext()) {
            @Override
            public boolean fling(int velocityX, int velocityY) {
                // Horizontal fling speed is cut to 30%, so 4000 px/s becomes 1200 and a swipe
                // travels across fewer cards. Vertical speed is unchanged.
                boolean result = super.fling((int) (velocityX * 0.3), velocityY);
                return result;
            }
        };
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Each card's width is set on its first draw after attaching, to 90% of the list
                // width; 1080 px gives 972, leaving the next card partly visible. The width is
                // read at draw time because the list is measured by then.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);

                        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.width = (int) (recyclerView.getWidth() * 0.9f);
                        view.setLayoutParams(layoutParams);
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Paging touch slop needs a longer drag than the default before the list starts scrolling.
        recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);

        //Setup padding to decorate the borders of the list
        final int borderSize = getResources().getDimensionPixelOffset(R.dimen.article_border_size);
        recyclerView.addItemDecoration(
            new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Inner edges get half the border on each side, so two neighbours add up to
                    // one full border, while the outer edges get a full one. With a 16 px border,
                    // the first card gets 16 left and 8 right. A single-item list takes the first
                    // branch.
                    int position = parent.getChildAdapterPosition(view);
                    outRect.top = borderSize;
                    outRect.bottom = borderSize;
                    if (position == 0) {
                        outRect.left = borderSize;
                        outRect.right = borderSize / 2;
                    } else if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.left = borderSize / 2;
                        outRect.right = borderSize;
                    } else {
                        outRect.left = borderSize / 2;
                        outRect.right = borderSize / 2;
                    }
                }
            }
        );
        adapter = new ScoreCenterAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);

        // LinearSnapHelper settles the list with the nearest card centred after a scroll or fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public ContentWrapper<ArrayList<StatsMatch>> getModel() {
        return mModel;
    }

    @Override
    public void setModel(ContentWrapper<ArrayList<StatsMatch>> model) {
        mModel = model;
        // A null model returns early and leaves the previously shown feed in the adapter.
        if (mModel == null) {
            return;
        }

        ArrayList<StatsMatch> matches = model.getModel();

        feed = new StatsMatchesFeed(true);
        feed.addDayContents(matches, null, false);
        adapter.setMatchesFeed(feed);
        adapter.notifyDataSetChanged();

        // Selects the first match whose isFinished is false. Finished, finished, upcoming gives
        // position 2; if all are finished, the list starts at 0.
        currentRound = 0;

        for (int i = 0; i < model.getModel().size(); i++) {
            System.out.println(i);
            if (!model.getModel().get(i).isFinished()) {
                currentRound = i;
                break;
            }
        }
        recyclerView.scrollToPosition(currentRound);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, MotionEvent e) {
        // The position comes from the RecyclerView and is looked up in the feed built by the last
        // setModel.
        MatchCenterActivity.start(getContext(), feed.getMatch(position));
    }

    @Override
    public void onItemLongPress(View view, int position) {
        // do nothing
    }
}
