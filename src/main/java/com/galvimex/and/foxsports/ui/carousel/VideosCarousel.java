/*
 * Horizontal carousel of ContentVideo cards under a radio group that switches between the
 * carousel's own videos and the user's saved videos from PreferencesManager. setModel resets the
 * "more" state, fills the adapter and toggles the empty view. initMore and initOnlyLatestCardMore
 * add a trailing text card, and initMore also shows a bottom bar; both send clicks to
 * moreClickListener with the model's content header. setCarouselType picks small or large item
 * views, the saved tab's visibility and the empty view's height. While attached, a preference
 * listener re-runs checkButtonAvailability. Taps and long presses on cards go to
 * OnVideoSelectedListener.
 */
package com.galvimex.and.foxsports.ui.carousel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.ContentHeaderView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class VideosCarousel extends RelativeLayout implements CompoundView<Carousel>, RadioGroup.OnCheckedChangeListener {

    /**
     * setCarouselType and the adapter treat any value other than TYPE_SMALL as large.
     * checkButtonAvailability acts only on these two values.
     */
    public static final int TYPE_SMALL = 0;
    public static final int TYPE_LARGE = 1;

    private RecyclerView recyclerView;
    private TextView bottomText;
    private View bottomTextParent;
    private Carousel model;
    private OnVideoSelectedListener listener;
    private ItemsAdapter adapter;
    private TextView title;
    private RadioGroup titlesGroup;
    private ContentHeaderView.Listener moreClickListener;
    private View emptyView;
    private String lastCardText;
    /**
     * hasMoreText drives the bottom bar. The trailing text card appears only while both
     * hasViewMoreText and showMoreBtn are true, and showMoreBtn goes false while the saved tab is
     * checked.
     */
    private boolean hasMoreText = false;
    private boolean hasViewMoreText = false;
    private boolean showMoreBtn = true;
    /**
     * Refreshed from preferences in checkButtonAvailability and in setCarouselType for large
     * carousels. The saved tab shows this list.
     */
    private ArrayList<ContentVideo> savedVideos;
    private int carouselType = TYPE_SMALL;
    /**
     * Kept in a field so the same instance can be unregistered on detach. It reacts only after a
     * model is set and only to the one key compared below.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (model != null && TextUtils.equals("com.galvimex.and.foxsports.preference_config_v2", key)) {
                checkButtonAvailability();
            }
        }
    };

    public VideosCarousel(Context context) {
        super(context);
        init();
    }

    public VideosCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideosCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_carousel, this);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        title = (TextView) findViewById(R.id.loaded_videos);
        titlesGroup = (RadioGroup) findViewById(R.id.title_group);
        // check() calls made later fire onCheckedChanged, which replaces the adapter data.
        titlesGroup.setOnCheckedChangeListener(this);
        bottomTextParent = (View) findViewById(R.id.bottom_text_parent);
        bottomTextParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null)
                    moreClickListener.onMoreClicked(model.getContentHeader());
            }
        });
        bottomText = (TextView) findViewById(R.id.bottom_text);
        adapter = new ItemsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each item gets 7dp of space on its right and top and none on its left or bottom, for
        // example 21 px at a density of 3.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = size;
                outRect.top = size;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Registered here and removed in onDetachedFromWindow, so the listener is active only
        // while the view is attached.
        PreferencesManager.getInstance(getContext()).addPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PreferencesManager.getInstance(getContext()).removePreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void setModel(Carousel model) {
        this.model = model;
        // These resets run before the null check, so a null model still hides the bottom bar and
        // drops the trailing card, while the adapter keeps its old data.
        this.hasMoreText = false;
        lastCardText = null;
        hasViewMoreText = false;
        updateMoreVisibility();

        if (model == null) return;
        title.setText(model.getTitle());

        // The data is set directly because RadioGroup.check does nothing when the loaded tab is
        // already checked, and then onCheckedChanged would not reload it.
        adapter.setData(model.getVideos());
        setEmptyVisible(model.getVideos().isEmpty());
        checkButtonAvailability();
    }

    /**
     * Reloads the saved list each time and always moves the selection back to the loaded tab, so a
     * preference change while the saved tab is open switches the view back.
     */
    private void checkButtonAvailability() {
        savedVideos = PreferencesManager.getInstance(getContext()).getUserVideoNotifications();
        if (carouselType == TYPE_SMALL) {
            titlesGroup.findViewById(R.id.saved_videos).setVisibility(View.INVISIBLE);
            titlesGroup.check(R.id.loaded_videos);
        } else if (carouselType == TYPE_LARGE) {
            titlesGroup.findViewById(R.id.saved_videos).setVisibility(View.VISIBLE);
            titlesGroup.check(R.id.loaded_videos);
        }
    }

    private void updateMoreVisibility() {
        if (hasMoreText) {
            bottomTextParent.setVisibility(View.VISIBLE);
        } else {
            bottomTextParent.setVisibility(View.GONE);
        }
    }

    @Override
    public Carousel getModel() {
        return model;
    }

    public void setCarouselType(int carouselType) {
        this.carouselType = carouselType;
        // Rebinds the existing rows. The item class (small or large) is chosen in
        // onCreateViewHolder from carouselType.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (carouselType == TYPE_SMALL) {
            titlesGroup.findViewById(R.id.saved_videos).setVisibility(View.INVISIBLE);
            // The listener is detached around check() so this switch does not reload adapter data.
            titlesGroup.setOnCheckedChangeListener(null);
            titlesGroup.check(R.id.loaded_videos);
            titlesGroup.setOnCheckedChangeListener(this);
            ViewGroup.LayoutParams params = emptyView.getLayoutParams();
            // For small carousels the empty view takes the height of a small item.
            params.height = getResources().getDimensionPixelSize(R.dimen.carousel_small_item_height);
            emptyView.setLayoutParams(params);
        } else {
            savedVideos = PreferencesManager.getInstance(getContext()).getUserVideoNotifications();
            titlesGroup.findViewById(R.id.saved_videos).setVisibility(View.VISIBLE);
            // The recycler's width is known only after layout. The height then matches a large
            // card, for example 1000 × 0.84 / 1.77778 = 472.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                    params.height = (int) (recyclerView.getWidth() * 0.84f / 1.77778f);
                    emptyView.setLayoutParams(params);
                    return true;
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab gets the bold font and the other tab the book weight. showMoreBtn
        // decides whether getItemCount adds the trailing card.
        if (checkedId == R.id.loaded_videos) {
            showMoreBtn = true;
            ((TextView) group.findViewById(R.id.loaded_videos)).setTypeface(TypefaceUtils.load(getContext().getAssets(), "fonts/Gotham-Bold.otf"));
            ((TextView) group.findViewById(R.id.saved_videos)).setTypeface(TypefaceUtils.load(getContext().getAssets(), "fonts/Gotham-Book.otf"));
            adapter.setData(model.getVideos());
            setEmptyVisible(model.getVideos().isEmpty());
        } else {
            showMoreBtn = false;
            ((TextView) group.findViewById(R.id.saved_videos)).setTypeface(TypefaceUtils.load(getContext().getAssets(), "fonts/Gotham-Bold.otf"));
            ((TextView) group.findViewById(R.id.loaded_videos)).setTypeface(TypefaceUtils.load(getContext().getAssets(), "fonts/Gotham-Book.otf"));
            // The saved tab shows savedVideos and never the trailing card.
            adapter.setData(savedVideos);
            setEmptyVisible(savedVideos.isEmpty());
        }
    }

    private void setEmptyVisible(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps its own list, filled by setData, plus an optional text card after the last video.
     */
    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

        private static final int TYPE_VIDEO = 0;
        private static final int TYPE_TEXT = 1;
        private ArrayList<ContentVideo> videos = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TEXT) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.storm));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.padding_11);
                textView.setPadding(padding, padding, padding, padding);
                // The text card takes the parent's height at the time it is created.
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parent.getHeight()));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreClickListener != null)
                            moreClickListener.onMoreClicked(model.getContentHeader());
                    }
                });
                return new TextHolder(textView);
            } else {
                View v;
                // The card class follows carouselType at holder creation time.
                if (carouselType == TYPE_SMALL) {
                    v = new CarouselItemView(getContext());
                } else {
                    v = new CarouselLargeItemView(getContext());
                }
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);

                return new Holder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_VIDEO) {
                ((Holder) holder).compoundView.setModel(videos.get(position));
            } else {
                ((TextHolder) holder).text.setText(lastCardText);
            }
        }

        @Override
        public int getItemCount() {
            // With 5 videos and the trailing card enabled, the count is 6.
            return hasViewMoreText && showMoreBtn ? videos.size() + 1 : videos.size();
        }

        /**
         * Example: with 5 videos and the card enabled, position 5 gives TYPE_TEXT and positions 0
         * to 4 give TYPE_VIDEO.
         */
        @Override
        public int getItemViewType(int position) {
            // the extra "more" card sits after the last video
            return hasViewMoreText && showMoreBtn ? videos.size() != position ? TYPE_VIDEO : TYPE_TEXT : TYPE_VIDEO;
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;
            // The text card is a plain TextView, so only video cards reach the listener. The
            // adapter position indexes straight into videos because the text card always comes
            // last.
            if (v instanceof CarouselItemView) {
                int position = recyclerView.getChildAdapterPosition(v);
                listener.onVideoSelected(videos.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v instanceof CarouselItemView && listener != null) {
                int position = recyclerView.getChildAdapterPosition(v);
                listener.onSaveContent(videos.get(position));
            }
            // Returns true even when nothing was handled, so the long press is always consumed.
            return true;
        }

        /**
         * Clears and refills the adapter's own list, so later changes to the caller's list do not
         * reach it. The argument must not be null.
         */
        void setData(ArrayList<ContentVideo> videos) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private CompoundView compoundView;

        public Holder(View itemView) {
            super(itemView);
            // Every item view passed in must implement CompoundView; both card classes do.
            this.compoundView = (CompoundView) itemView;
        }
    }

    private class TextHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public TextHolder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView;
        }
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(ContentVideo model);

        void onSaveContent(ContentVideo model);
    }

    /**
     * Turns on both the bottom bar and the trailing card. It must come after setModel, which
     * clears these flags.
     */
    public void initMore(@Nullable ContentHeaderView.Listener listener, String lastCardText, String title) {
        hasMoreText = true;
        hasViewMoreText = true;
        setOnMoreClickListener(listener);
        this.lastCardText = lastCardText;
        bottomText.setText(title);
        adapter.notifyDataSetChanged();
        updateMoreVisibility();
    }

    /**
     * Adds only the trailing card. hasMoreText is left as it is, so the bottom bar keeps its
     * current state.
     */
    public void initOnlyLatestCardMore(@Nullable ContentHeaderView.Listener listener, String lastCardText) {
        hasViewMoreText = true;
        setOnMoreClickListener(listener);
        this.lastCardText = lastCardText;
        adapter.notifyDataSetChanged();
    }


    public void setOnMoreClickListener(@Nullable ContentHeaderView.Listener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CarouselType {
    }
}
