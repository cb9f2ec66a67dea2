/*
 * A two-level filter bar for the video center. It holds a main spinner and a secondary spinner,
 * each fed by a FilterAdapter, and reports each choice to one Listener. setModel decides which
 * spinners are visible and what the main list holds, and setVideoFilters replaces that list with
 * sport filters. onItemSelected drives the cascade: in the all-sports model a main choice can fill
 * and reveal the secondary spinner. A pending index stored by selectSecondFilter is applied once,
 * on the next main selection that shows the secondary list. mFilters is handed to the main adapter
 * and also indexed by position in onItemSelected, so its order must match the main spinner's
 * items.
 */
package com.galvimex.and.foxsports.videocenter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.BaseListAdapter;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown.VideosDropDown;
import com.galvimex.and.foxsports.utils.videos.VideoCenterContentUtils;

import java.util.ArrayList;
import java.util.List;

import static com.galvimex.and.foxsports.ui.tabs.TabsDropdown.VideosDropDown.ITEM_ALL_SPORTS;
import static com.galvimex.and.foxsports.ui.tabs.TabsDropdown.VideosDropDown.ITEM_LATEST;

public class VideoCenterFiltersView extends LinearLayout
        implements CompoundView<VideosDropDown>,
        AdapterView.OnItemSelectedListener {

    /**
     * Receives the filter chosen in either spinner. In all-sports mode, a secondary choice is
     * reported as the subcategory item, not as its parent main filter.
     */
    public interface Listener {
        void onFilterSelected(ITabDropDownItem filter);
    }

    private Spinner mMainSpinner;
    private Spinner mSecondSpinner;
    private LayoutInflater mInflater;
    /**
     * A no-op default, so mListener is never null and onItemSelected can call it without a check;
     * setListener(null) restores it.
     */
    private static Listener sDummyListener = new Listener() {
        @Override
        public void onFilterSelected(ITabDropDownItem filter) {
            // dummy method
        }
    };
    private Listener mListener = sDummyListener;

    private ArrayList<VideoFilter> mSportFilters;
    private ArrayList<ITabDropDownItem> mFilters;
    private VideosDropDown mModel;
    /**
     * Only values above 0 have an effect; the next main selection that shows the secondary spinner
     * applies the value and resets it to 0.
     */
    private int mSecondSpinnerSelectedPosition = 0; // pending selection for the secondary spinner

    public VideoCenterFiltersView(Context context) {
        super(context);
        // In the layout editor's preview init is skipped, so the spinners and lists stay null;
        // every other method assumes init has run.
        if (!isInEditMode()) {
            init();
        }
    }

    public VideoCenterFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public VideoCenterFiltersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.video_center_filters_view, this, true);

        // Vertical padding equals the border size, and the same left-padding value is used on both
        // sides.
        int borderSize = getResources().getDimensionPixelSize(R.dimen.article_border_size);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.videos_center_filter_padding_left);
        setPadding(paddingLeft, borderSize, paddingLeft, borderSize);

        mMainSpinner = (Spinner) findViewById(R.id.videos_main_filter);
        mSecondSpinner = (Spinner) findViewById(R.id.videos_second_filter);

        // Each spinner has its own adapter with different closed and dropdown layouts. Both
        // spinners share this listener, and onItemSelected tells them apart by its adapterView
        // argument.
        mMainSpinner.setAdapter(new FilterAdapter(R.layout.item_video_center_filter, R.layout.item_video_center_filter_dropdown));
        mSecondSpinner.setAdapter(new FilterAdapter(R.layout.item_video_center_sub_filter, R.layout.item_video_center_sub_filter_dropdown));

        mMainSpinner.setOnItemSelectedListener(this);
        mSecondSpinner.setOnItemSelectedListener(this);

        mSportFilters = new ArrayList<>();
        mFilters = new ArrayList<>();
    }

    @Override
    public void setModel(@NonNull VideosDropDown model) {
        mModel = model;
        // ITEM_LATEST hides both spinners; any other model shows only the main one, and the
        // secondary spinner can be revealed later by onItemSelected.
        if (ITEM_LATEST == mModel) {
            mMainSpinner.setVisibility(GONE);
            mSecondSpinner.setVisibility(GONE);
        } else {
            mMainSpinner.setVisibility(VISIBLE);
            mSecondSpinner.setVisibility(GONE);
        }

        mFilters.clear();
        // Only on-demand and TV shows fill the list here; any other model leaves mFilters empty
        // until setVideoFilters supplies items.
        switch (mModel) {
            case ITEM_ON_DEMAND:
                mFilters.addAll(VideoCenterContentUtils.getOnDemandDropDownItems(getContext()));
                break;
            case ITEM_TV_SHOWS:
                mFilters.addAll(VideoCenterContentUtils.getTvShowsDropDownItems(getContext()));
                break;
        }
        // The listener is detached while the adapter data is replaced; the first item is then
        // reported by a direct call instead of through the spinner.
        mMainSpinner.setOnItemSelectedListener(null);
        ((FilterAdapter) mMainSpinner.getAdapter()).setData(mFilters);
        mMainSpinner.setOnItemSelectedListener(this);
        if (!mFilters.isEmpty()) {
            // Guarded because mFilters.get(0) would throw on an empty list; setSelection(0)
            // afterwards makes the spinner show the first item.
            onItemSelected(mMainSpinner, null, 0, 0l);
        }
        mMainSpinner.setSelection(0);
    }

    /**
     * Replaces the main filters and selects the first one.
     *
     * @param sportFilters - sports filters
     */
    public void setVideoFilters(ArrayList<VideoFilter> sportFilters) {
        // Model and visibility are left unchanged. In the all-sports model, the direct call below
        // casts main items to VideoFilter.
        mFilters.clear();
        mFilters.addAll(sportFilters);
        ((FilterAdapter) mMainSpinner.getAdapter()).setData(mFilters);
        if (!mFilters.isEmpty()) {
            onItemSelected(mMainSpinner, null, 0, 0l);
        }
        mMainSpinner.setSelection(0);
    }

    @Override
    public VideosDropDown getModel() {
        return mModel;
    }

    public void selectMainItem(int item) {
        // Only moves the spinner; the resulting callback reaches onItemSelected through the
        // spinner's listener.
        mMainSpinner.setSelection(item, true);
    }

    public void selectSecondFilter(int item) {
        // Only stores the index, so call it before the main selection it should apply to. Example:
        // selectSecondFilter(2) then selectMainItem(3) fills the sub list of filter 3, selects
        // subcategory 2 and reports that subcategory instead of filter 3.
        mSecondSpinnerSelectedPosition = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Outside all-sports mode, every selection from either spinner reports
        // mFilters.get(position).
        if (mModel == ITEM_ALL_SPORTS) {
            if (mMainSpinner.equals(adapterView)) { // select some of the main filter for secondary filter menu
                // The secondary spinner stays hidden for the favorite-sport id, the all-sports id,
                // the must-watch title, or a filter with exactly one subcategory.
                if (mFilters.get(position).getId() == VideoFilter.FAVORITE_SPORT
                        || mFilters.get(position).getId() == VideoFilter.ALL_SPORTS
                        || mFilters.get(position).getTitle().equals(getContext().getString(R.string.fs_video_center_filter_section_must_watch))
                        || ((VideoFilter) mFilters.get(position)).getSubCategories().size() == 1) {
                    mSecondSpinner.setVisibility(View.GONE);
                } else {
                    mSecondSpinner.setVisibility(View.VISIBLE);
                    ArrayList<ITabDropDownItem> subCats = new ArrayList<>();
                    subCats.addAll(((VideoFilter) mFilters.get(position)).getSubCategories());
                    ((FilterAdapter) mSecondSpinner.getAdapter()).setData(subCats);
                    // With a pending index, the secondary selection is reported through a
                    // recursive call, and the return skips reporting the main filter. Otherwise
                    // the secondary spinner resets silently to its first item, and the main filter
                    // is reported below.
                    if (mSecondSpinnerSelectedPosition > 0) {
                        mSecondSpinner.setSelection(mSecondSpinnerSelectedPosition);
                        mSecondSpinnerSelectedPosition = 0;
                        onItemSelected(mSecondSpinner, null, mSecondSpinner.getSelectedItemPosition(), 0L);
                        return;
                    } else {
                        mSecondSpinner.setOnItemSelectedListener(null);
                        mSecondSpinner.setSelection(0);
                        mSecondSpinner.setOnItemSelectedListener(this);
                    }
                }
                mListener.onFilterSelected(mFilters.get(position));
            } else {
                // Positions here refer to the subcategory list, so the item is read from the
                // secondary adapter rather than from mFilters.
                mListener.onFilterSelected((ITabDropDownItem) mSecondSpinner.getAdapter().getItem(position));
            }
        } else {
            mListener.onFilterSelected(mFilters.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setListener(Listener listener) {
        if (listener == null) {
            mListener = sDummyListener;
        } else {
            mListener = listener;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns the live list, not a copy; changing it alters what onItemSelected indexes.
     */
    public List<ITabDropDownItem> getItems() {
        return mFilters;
    }

    /**
     * Null while the main spinner is hidden, for example under ITEM_LATEST.
     */
    public ITabDropDownItem getMainFilterItem() {
        if (mMainSpinner.getVisibility() == VISIBLE) {
            return (ITabDropDownItem) mMainSpinner.getSelectedItem();
        }
        return null;
    }

    /**
     * Non-null only in all-sports mode after a main filter whose subcategories revealed the
     * secondary spinner.
     */
    public ITabDropDownItem getSecondaryFilterItem() {
        if (mSecondSpinner.getVisibility() == VISIBLE) {
            return (ITabDropDownItem) mSecondSpinner.getSelectedItem();
        }
        return null;
    }

    /**
     * Binds each item's title into a recycled view. Both the item and dropdown layouts must have a
     * TextView as their root, since convertView is cast to one.
     */
    private class FilterAdapter extends BaseListAdapter<ITabDropDownItem> {
        private int mViewId;
        private int mDropDownViewId;

        public FilterAdapter(@LayoutRes int itemId, @LayoutRes int dropDownItem) {
            super();
            mViewId = itemId;
            mDropDownViewId = dropDownItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mViewId, parent, false);
            }
            ((TextView) convertView).setText(getItem(position).getTitle());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mDropDownViewId, parent, false);
            }
            ((TextView) convertView).setText(getItem(position).getTitle());
            return convertView;
        }
    }
}
