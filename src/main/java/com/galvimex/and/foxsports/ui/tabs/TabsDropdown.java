/*
 * Hosts a vertical list of title rows and expands or collapses it by animating its own layout
 * height and alpha together. Callers load one of three item sets before calling show(). The three
 * sets are the video filters minus one hidden entry, the fixed competition entries filtered by
 * what the selected Competition supports, or any caller list. show() and hide() run their
 * animations on the next pre-draw pass, so the measured height is known by then. Tapping a row
 * collapses the view and reports the row to the listener. Once expansion finishes, tapping the
 * view's own background also collapses it.
 */
package com.galvimex.and.foxsports.ui.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.ui.utils.SimpleDividerItemDecoration;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TabsDropdown extends FrameLayout {

    /**
     * Shared by both the expand and collapse animators of every instance.
     */
    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Entry removed from the video list by setVideosItems; it defaults to the first video filter.
     */
    private VideosDropDown mVideosDropDownHidden = VideosDropDown.ITEM_VIDEOS;
    private RecyclerView mRecyclerView;
    /**
     * Its row list and competition-mode flag are driven by the outer setters, which must set the
     * flag before handing over items.
     */
    private DropDownAdapter mAdapter = new DropDownAdapter<>();
    private OnItemClickListener mListener;
    /**
     * Read only by the adapter's competition filtering, so it must be assigned before items are
     * set in that mode.
     */
    private Competition mSelectedCompetition;
    /**
     * Master lists built once in init and never changed afterwards; the video list is cloned
     * before an entry is removed, and the adapter copies whatever it receives.
     */
    private ArrayList<ITabDropDownItem> mVideoItems;
    private ArrayList<ITabDropDownItem> mCompetitionItems;
    private float mStartYTranslationPoint;

    public TabsDropdown(Context context) {
        super(context);
        init();
    }

    public TabsDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabsDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the list with wrap-content height so its measured size drives the expand animation,
     * then prepares the two fixed item sets from string arrays.
     */
    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), R.drawable.tabs_dropdown_line_divider));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tab_drop_down_bg));

        mCompetitionItems = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.tabs_drop_down_competition_titles);
        CompetitionDropDown[] ids = CompetitionDropDown.values();

        // Row count is the smaller of the title count and the enum size, so extra titles or
        // constants are dropped; item i gets id i because the id is the i-th constant's ordinal.
        for (int i = 0; i < titles.length && i < ids.length; i++) {
            SimpleItem item = new SimpleItem(titles[i], ids[i].ordinal());
            mCompetitionItems.add(item);
        }

        mVideoItems = new ArrayList<>();
        titles = getResources().getStringArray(R.array.video_center_main_filter);
        VideosDropDown[] videosIds = VideosDropDown.values();

        for (int i = 0; i < titles.length && i < videosIds.length; i++) {
            SimpleItem item = new SimpleItem(titles[i], videosIds[i].ordinal());
            mVideoItems.add(item);
        }
    }

    public void show() {
        // Does nothing if already visible or if no items are loaded. Making the view visible
        // triggers a layout pass, and the one-shot pre-draw listener then starts the animation
        // from the laid-out height. Returning false skips that frame, so the list never flashes at
        // full size first.
        if (getVisibility() != VISIBLE && mAdapter.getItemCount() != 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    showInternal();
                    return false;
                }
            });
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        // Only GONE short-circuits, so a dropdown that is INVISIBLE still runs the collapse
        // animation.
        if (getVisibility() == GONE) {
            return;
        }

        // Deferred to pre-draw like show(), and the listener removes itself so the collapse starts
        // exactly once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                hideInternal();
                return false;
            }
        });
    }

    private void showInternal() {
        // Full laid-out height, kept so a cancelled expansion can restore it; the animator grows
        // from 0 to this value while fading in.
        final int startHeight = getHeight();
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", 0, getHeight()), PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params, which re-lays out
                // the view rather than scaling it.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) animation.getAnimatedValue("height");
                setLayoutParams(params);
                setAlpha((Float) animation.getAnimatedValue("alpha"));
            }
        });
        animator.setInterpolator(INTERPOLATOR);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = startHeight;
                setLayoutParams(params);
                setAlpha(1.f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Installed only after expansion completes, so taps on the background during the
                // animation do nothing.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideInternal();
                    }
                });
            }
        });
        animator.start();
    }

    private void hideInternal() {
        // Collapses from whatever height the view currently has, which may be partway through an
        // expansion.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", getHeight(), 0), PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) animation.getAnimatedValue("height");
                setLayoutParams(params);
                setAlpha((Float) animation.getAnimatedValue("alpha"));
            }
        });
        animator.setInterpolator(INTERPOLATOR);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
                TabsDropdown.this.setVisibility(TabsDropdown.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Height is reset to MATCH_PARENT before going GONE, so the next show()
                // measures the full size instead of the collapsed 0.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(params);
                TabsDropdown.this.setVisibility(TabsDropdown.GONE);
                // Drops the background tap handler; the next completed expansion installs it
                // again.
                setOnClickListener(null);
            }
        });
        animator.start();
    }

    /**
     * Only stores the value.
     */
    public void setYTranslationPoint(float y) {
        mStartYTranslationPoint = y;
    }

    /**
     * Clears competition mode first, so the adapter keeps every remaining entry. Removal is by
     * index, which works because a video item's position equals its constant's ordinal. For
     * example, with the latest filter hidden (ordinal 2), the third row goes and the rest shift up
     * by one.
     */
    public void setVideosItems() {
        mAdapter.mIsCompetitionMode = false;
        ArrayList<ITabDropDownItem> items = (ArrayList<ITabDropDownItem>) mVideoItems.clone();
        if (mVideosDropDownHidden != null) {
            items.remove(mVideosDropDownHidden.ordinal());
        }

        mAdapter.setItems(items);
    }

    /**
     * A hidden entry must be set before setVideosItems to take effect. Passing null restores the
     * default rather than showing all entries, so one video entry is always left out.
     */
    public void setVideoItemHidden(@Nullable VideosDropDown hiddenItem) {
        if (hiddenItem == null) {
            mVideosDropDownHidden = VideosDropDown.ITEM_VIDEOS;
        } else {
            mVideosDropDownHidden = hiddenItem;
        }
    }

    public void setCompetitionItemsFor(@NonNull Competition selectedCompetition) {
        // The flag and the competition must be in place before setItems runs, because the
        // adapter's filtering reads both.
        mAdapter.mIsCompetitionMode = true;
        mSelectedCompetition = selectedCompetition;
        mAdapter.setItems(mCompetitionItems);
    }

    public <T extends ITabDropDownItem> void setItems(@NonNull List<T> items) {
        // Turns off competition filtering, so the caller's list is shown unchanged.
        mAdapter.mIsCompetitionMode = false;
        mAdapter.setItems(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A single view type whose row view is inflated from the dropdown item layout; each row's text
     * is its item's title.
     */
    private class DropDownAdapter<T extends ITabDropDownItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<T> mDropDownItems = new ArrayList<>();
        private boolean mIsCompetitionMode = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.tabs_drop_down_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // if it is the first or the last item
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The first and last rows use the taller size and inner rows the smaller one. With a
            // single item, that row is both first and last, so it gets the taller size.
            if (position == 0 || position == getItemCount() - 1) {
                params.height = getResources().getDimensionPixelSize(R.dimen.tabs_drop_down_item_big);
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.tabs_drop_down_item_small);
            }

            holder.itemView.setLayoutParams(params);
            ((TextView) holder.itemView).setText(mDropDownItems.get(position).getTitle());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collapse only starts on the next pre-draw, so the listener is notified
                    // while the row is still shown. The current adapter position is read rather
                    // than the bound one, so it stays correct after the data changes.
                    hide();
                    if (mListener != null) {
                        mListener.onDropDownItemClick(mDropDownItems.get(holder.getAdapterPosition()), holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDropDownItems.size();
        }

        /**
         * Copies the given items into the adapter's own list, so the filtering below never changes
         * the caller's or the master list.
         */
        void setItems(List<T> items) {
            mDropDownItems.clear();
            mDropDownItems.addAll(items);
            if (mIsCompetitionMode) {
                // Each feature check is evaluated once per call, not once per row. Fantasy counts
                // as available only when both its name and its URL are non-empty.
                final boolean isLadderEnabled = mSelectedCompetition.hasFixturesResults();
                final boolean isStatsEnabled = mSelectedCompetition.hasStats();
                final boolean isFantasyEnabled = !TextUtils.isEmpty(mSelectedCompetition.getFantasyName()) && !TextUtils.isEmpty(mSelectedCompetition.getFantasyUrl());
                final boolean isOnDemandEnabled = ContentConfigManager.getOnDemandConfig(getContext(), mSelectedCompetition.getConfigId()) != null;
                final boolean isTvShowsEnabled = ContentConfigManager.getCompetitionContentConfig(getContext(), mSelectedCompetition.getConfigId()).isHasTvShows();
                // Removal goes through the iterator, so rows can be dropped while the list is
                // being walked.
                final ListIterator<T> iterator = mDropDownItems.listIterator();
                while (iterator.hasNext()) {
                    final T item = iterator.next();
                    // Rows are matched by their visible title against string resources, so the
                    // competition titles array must use exactly those strings; rows with any other
                    // title, such as the video entry, are always kept.
                    if (!isLadderEnabled && TextUtils.equals(item.getTitle(), getResources().getString(R.string.ladder))) {
                        iterator.remove();
                    } else if (!isStatsEnabled && TextUtils.equals(item.getTitle(), getResources().getString(R.string.stats))) {
                        iterator.remove();
                    } else if (!isOnDemandEnabled && TextUtils.equals(item.getTitle(), getResources().getString(R.string.on_demand))) {
                        iterator.remove();
                    } else if (!isFantasyEnabled && TextUtils.equals(item.getTitle(), getResources().getString(R.string.fantasy))) {
                        iterator.remove();
                    } else if (!isTvShowsEnabled && TextUtils.equals(item.getTitle(), getResources().getString(R.string.tv_shows))) {
                        iterator.remove();
                    }
                }
            }
            // Rebinds every row, which also recomputes which rows count as first and last after
            // filtering.
            notifyDataSetChanged();
        }

    }

    /**
     * Immutable title and id pair; the built-in lists use an enum ordinal as the id.
     */
    public static class SimpleItem implements ITabDropDownItem {
        private String mTitle;
        private int mId;

        public SimpleItem(@NonNull String title, int id) {
            this.mTitle = title;
            this.mId = id;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped item, its row view and its adapter position at tap time.
         */
        void onDropDownItemClick(ITabDropDownItem item, View view, int pos);
    }

    public enum TeamDropDown {
        SQUAD
    }

    /**
     * Constant order must match the video filter titles array, because ordinals serve both as item
     * ids and as the index setVideosItems removes. Reordering the constants changes both.
     */
    public enum VideosDropDown {
        ITEM_VIDEOS, ITEM_ALL_SPORTS, ITEM_LATEST, ITEM_MUST_WATCH, ITEM_TV_SHOWS, ITEM_ON_DEMAND, ITEM_LIVE_STREAMS
    }

    /**
     * Constant order must match the competition titles array, because each ordinal becomes the id
     * of the title at the same index.
     */
    public enum CompetitionDropDown {
        ITEM_VIDEO, ITEM_LADDER, ITEM_STATS, ITEM_FANTASY, ITEM_ON_DEMAND, ITEM_TV_SHOWS
    }
}
