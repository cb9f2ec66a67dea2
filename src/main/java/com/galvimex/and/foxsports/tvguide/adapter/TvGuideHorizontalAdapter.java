/*
 * Turns one channel's programme list into a row of RecyclerView items, adding a gap item before
 * the first programme when it starts after the window start and after the last one when it ends
 * before the window end. setData must run before the RecyclerView asks for items, because mFeed is
 * only created there and getItemCount reads it. Feed keeps a view type per position plus two
 * sparse maps keyed by adapter position, one for programmes and one for gap lengths in minutes.
 * View-type lookup, binding and getItem all resolve a position through Feed.
 */
package com.galvimex.and.foxsports.tvguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideHorizontalEmptyItem;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideHorizontalProgrammeListItem;

import java.util.ArrayList;
import java.util.Calendar;

public class TvGuideHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids stored per position by Feed; onCreateViewHolder picks the view class from
     * them.
     */
    private final static int TYPE_PROGRAMME = 0;
    private final static int TYPE_EMPTY = 1;
    private Context mContext;
    private Feed mFeed;
    private Calendar mStartTime;
    private Calendar mEndTime;

    public TvGuideHorizontalAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole feed rather than merging, and stores the two calendars that Feed reads
     * while measuring the leading and trailing gaps.
     */
    public void setData(@NonNull Calendar startTime, @NonNull Calendar endTime, @NonNull ArrayList<TvProgramme> data) {
        mStartTime = startTime;
        mEndTime = endTime;
        mFeed = new Feed();
        mFeed.initItems(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_PROGRAMME gets an empty-gap view.
        return (viewType == TYPE_PROGRAMME) ? new Holder(new TvGuideHorizontalProgrammeListItem(mContext)) : new Holder(new TvGuideHorizontalEmptyItem(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type selects which sparse map holds this position; the other map has no
        // entry for it.
        if (holder.getItemViewType() == TYPE_PROGRAMME) {
            ((Holder) holder).item.setModel(mFeed.tvData.get(position));
        } else {
            ((Holder) holder).item.setModel(mFeed.emptyData.get(position));
        }
    }

    /**
     * Returns a TvProgramme for programme positions and an Integer of minutes for gap positions,
     * so callers must check the type before casting.
     */
    public Object getItem(int position) {
        if (getItemViewType(position) == TYPE_PROGRAMME) {
            return mFeed.tvData.get(position);
        } else {
            return mFeed.emptyData.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return mFeed.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mFeed.getItemType(position);
    }

    private class Holder extends RecyclerView.ViewHolder {

        private CompoundView item;

        public Holder(TvGuideHorizontalProgrammeListItem itemView) {
            super(itemView);
            item = itemView;
        }

        public Holder(TvGuideHorizontalEmptyItem itemView) {
            super(itemView);
            item = itemView;
        }
    }

    private class Feed {

        private ArrayList<Integer> itemTypes = new ArrayList<>();
        /**
         * Keyed by adapter position, so each position has an entry in exactly one of these two
         * maps.
         */
        private SparseArray<Integer> emptyData = new SparseArray<>();
        private SparseArray<TvProgramme> tvData = new SparseArray<>();

        // Empty items hold the length in minutes of the gap before the first or after the last programme
        public void initItems(@NonNull ArrayList<TvProgramme> data) {
            // Entries are keyed by size() at the moment of insertion, which keeps positions
            // consecutive; with a leading gap, programmes start at position 1.
            for (int i = 0; i < data.size(); i++) {
                TvProgramme item = data.get(i);
                if (i == 0 && item.getStartTime().compareTo(mStartTime.getTime()) > 0) {
                    // Whole minutes, truncated: a window starting 18:00 and a first programme at
                    // 18:45:30 give a 45-minute gap item at position 0.
                    int diff = (int) ((item.getStartTime().getTime() - mStartTime.getTimeInMillis()) / (1000 * 60));
                    emptyData.put(size(), diff);
                    itemTypes.add(TYPE_EMPTY);
                }
                tvData.put(size(), item);
                itemTypes.add(TYPE_PROGRAMME);
                // Checked inside the loop on the last index, so an empty list yields no items at
                // all, not even a gap covering the whole window.
                if (i == data.size() - 1 && item.getEndTime().compareTo(mEndTime.getTime()) < 0) {
                    int diff = (int) ((mEndTime.getTimeInMillis() - item.getEndTime().getTime()) / (1000 * 60));
                    emptyData.put(size(), diff);
                    itemTypes.add(TYPE_EMPTY);
                }
            }
        }

        public int getItemType(int position) {
            // Throws IndexOutOfBoundsException for a position outside 0 to size() - 1, as
            // ArrayList.get does.
            return itemTypes.get(position);
        }

        public int size() {
            return itemTypes.size();
        }
    }
}
