/*
 * Builds the vertical TV guide list: one TvGuideChannelItem row per channel's programme list,
 * followed by a single banner row from WatchNowManager once there is at least one channel. Each
 * bound channel row's horizontal RecyclerView joins recyclerViews along with the view passed to
 * setData, and every member is registered as an observer of every other so horizontal scrolling is
 * shared across rows. All channel rows share one RecycledViewPool, so inner item views can be
 * reused between channels.
 */
package com.galvimex.and.foxsports.tvguide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.livenow.LiveNowBannerView;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.tvguide.SimultaneouslyScrollRecyclerView;
import com.galvimex.and.foxsports.ui.tvguide.TvGuideChannelItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class TvGuideVerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_BANNER = 1;
    private ArrayList<ArrayList<TvProgramme>> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Given to each channel row in onCreateViewHolder so all rows draw their inner item views from
     * one pool.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * A set, so binding the same row view again does not add a duplicate; emptied by both setData
     * and clear.
     */
    private HashSet<SimultaneouslyScrollRecyclerView> recyclerViews = new HashSet<>();
    private Calendar mStartTime;
    private Calendar mEndTime;

    public TvGuideVerticalAdapter(Context context) {
        mContext = context;
    }

    public void setData(@NonNull Calendar startTime, @NonNull Calendar endTime
            , @NonNull ArrayList<ArrayList<TvProgramme>> data
            , @NonNull SimultaneouslyScrollRecyclerView from
    ) {
        mStartTime = startTime;
        mEndTime = endTime;
        recyclerViews.clear();
        // The caller's own scroll view joins the linked group first, so channel rows bound later
        // are linked to it too.
        recyclerViews.add(from);
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        recyclerViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_CHANNEL) {
            holder = new ChannelItemHolder(new TvGuideChannelItem(mContext));
            ((ChannelItemHolder) holder).item.setViewsPool(viewPool);
        } else {
            // Banner rows use ChannelItemHolder's second constructor, which leaves item null, so
            // binding must check the type before touching item.
            LiveNowBannerView view = new LiveNowBannerView(mContext);
            view.useTvGuideUrl();
            holder = new ChannelItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CHANNEL) {
            ((ChannelItemHolder) holder).item.setTime(mStartTime, mEndTime);
            ((ChannelItemHolder) holder).item.setModel(mData.get(position));
            // The cast requires getRecycler to return a SimultaneouslyScrollRecyclerView,
            // otherwise a ClassCastException is thrown.
            recyclerViews.add((SimultaneouslyScrollRecyclerView) ((ChannelItemHolder) holder).item.getRecycler());
            // Link every channel row so they all scroll together
            for (SimultaneouslyScrollRecyclerView v1 : recyclerViews) {
                // Runs on every bind and links each ordered pair, so n views make n*(n-1)
                // addObserver calls; 4 views give 12.
                for (SimultaneouslyScrollRecyclerView v2 : recyclerViews) {
                    if (!v1.equals(v2)) {
                        v1.addObserver(v2);
                    }
                }
            }
        } else {
            ((ChannelItemHolder) holder).compoundView.setModel(WatchNowManager.getBottomBanner(mContext));
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the banner, and an empty channel list shows nothing, banner
        // included; 5 channels give 6 items with the banner at position 5.
        return (mData.isEmpty()) ? 0 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size() - 1 are channels; the only later position is the banner.
        return (position < mData.size()) ? TYPE_CHANNEL : TYPE_BANNER;
    }

    private class ChannelItemHolder extends RecyclerView.ViewHolder {

        private TvGuideChannelItem item;
        /**
         * Set only for banner rows; channel rows set item instead.
         */
        private CompoundView compoundView;

        public ChannelItemHolder(TvGuideChannelItem itemView) {
            super(itemView);
            item = itemView;
        }

        public ChannelItemHolder(LiveNowBannerView compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }
    }
}
