/*
 * RecyclerView adapter that renders a LiveNowFeed as a list of mixed rows: headers, a first-video
 * slot, live clusters, TV guides and a bottom banner. getItemViewType asks the feed what occupies
 * each position. onCreateViewHolder builds the matching view, and onBindViewHolder pulls that
 * position's model from the feed. Clicks from the first-video and cluster views come back to this
 * adapter, which forwards them to the required Listener.
 */
package com.galvimex.and.foxsports.livenow;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.ContentHeaderTVGuideView;
import com.galvimex.and.foxsports.ui.ContentLoaderView;
import com.galvimex.and.foxsports.ui.ContentTVGuideView;

public class LiveNowFeedAdapter extends RecyclerView.Adapter<LiveNowFeedAdapter.ViewHolder>
    implements ContentLiveFirstVideoView.Listener, ContentLiveClusterView.Listener {

    public interface Listener {
        void onLiveClusterDetailRequested(ContentLiveCluster liveCluster);

        void onPlayMainLiveRequested();
    }

    /**
     * These values double as RecyclerView view types and as the switch keys in both create and
     * bind.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FIRST_LIVE = 1;
    public static final int TYPE_LIVE_CATEGORY = 2;
    public static final int TYPE_BOTTOM_BANNER = 3;
    public static final int TYPE_TV_GUIDE = 4;

    private LiveNowFeed mLiveNowFeed;
    private Listener mListener;
    /**
     * Views are built with this stored context, not the parent's context.
     */
    private Context context;

    public LiveNowFeedAdapter(Context context, Listener listener) {
        this.context = context;
        // The listener is required up front because click forwarding calls it without a null
        // check.
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null");
        } else {
            mListener = listener;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                ContentHeaderTVGuideView contentHeaderTVGuideView = new ContentHeaderTVGuideView(context);
                contentHeaderTVGuideView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_dark));
                contentHeaderTVGuideView.setTextColor(Color.WHITE);
                holder = new ViewHolder(contentHeaderTVGuideView);
                break;
            case TYPE_FIRST_LIVE:
                ContentLiveFirstVideoView video = new ContentLiveFirstVideoView(context);
                video.setListener(this);
                video.setTextVisible(false);
                holder = new ViewHolder(video);
                break;
            case TYPE_LIVE_CATEGORY:
                ContentLiveClusterView category = new ContentLiveClusterView(context);
                category.setListener(this);
                holder = new ViewHolder(category);
                break;
            case TYPE_BOTTOM_BANNER:
                LiveNowBannerView liveNowBannerView = new LiveNowBannerView(context);
                holder = new ViewHolder(liveNowBannerView);
                break;
            case TYPE_TV_GUIDE:
                holder = new ViewHolder(new ContentTVGuideView(context));
                break;
            // getItemViewType only returns the five types above or throws, so this fallback is not
            // reached through the normal adapter flow.
            default:
                holder = new ViewHolder(new ContentLoaderView(context));
                break;
        }
        // The holder keeps its own type so that bind can switch on it without asking the feed
        // again.
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (holder.viewType) {
            case TYPE_HEADER:
                holder.compoundView.setModel(mLiveNowFeed.getHeader(position));
                break;
            case TYPE_FIRST_LIVE:
                // The first-video view receives an empty string as its model, not anything taken
                // from the feed.
                holder.compoundView.setModel("");
                break;
            case TYPE_LIVE_CATEGORY:
                holder.compoundView.setModel(mLiveNowFeed.getLiveCluster(position));
                break;
            case TYPE_BOTTOM_BANNER:
                // The banner model comes from WatchNowManager through the context on every bind;
                // the feed only marks which position holds the banner.
                holder.compoundView.setModel(WatchNowManager.getBottomBanner(context));
                break;
            case TYPE_TV_GUIDE:
                holder.compoundView.setModel(mLiveNowFeed.getTVGuide(position));
                break;
            default:
                throw new IllegalStateException("View type not handle : " + holder.viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so a position also stored in the header, cluster or guide
        // arrays is typed by that array, and the first video shows at 0 only when none of them
        // holds 0.
        if (mLiveNowFeed.isHeader(position)) {
            return TYPE_HEADER;
        } else if (mLiveNowFeed.isLivesCategory(position)) {
            return TYPE_LIVE_CATEGORY;
        } else if (mLiveNowFeed.isTVGuide(position)) {
            return TYPE_TV_GUIDE;
        } else if (mLiveNowFeed.isFirstvideo(position)) {
            return TYPE_FIRST_LIVE;
        } else if (mLiveNowFeed.isBottomBanner(position)) {
            return TYPE_BOTTOM_BANNER;
        } else {
            throw new IllegalStateException("No type for the item at the position : " + position);
        }
    }

    @Override
    public int getItemCount() {
        // A missing feed yields zero rows, so the adapter can be attached to a RecyclerView before
        // setFeed is called.
        if (mLiveNowFeed == null)
            return 0;
        else
            return mLiveNowFeed.size();
    }

    @Override
    public void onVideoClicked() {
        mListener.onPlayMainLiveRequested();
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster) {
        mListener.onLiveClusterDetailRequested(liveCluster);
    }

    /**
     * Only the reference is swapped; observers are not notified here, so the list refreshes only
     * when the caller signals a data change.
     */
    public void setFeed(LiveNowFeed feed) {
        mLiveNowFeed = feed;
    }

    /**
     * One constructor exists per concrete view type, and each stores its view as the CompoundView
     * that bind uses to push models.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private CompoundView compoundView;
        private int viewType;

        ViewHolder(ContentHeaderTVGuideView itemView) {
            super(itemView);
            compoundView = itemView;
        }

        ViewHolder(ContentLiveClusterView itemView) {
            super(itemView);
            compoundView = itemView;
        }

        ViewHolder(ContentTVGuideView itemView) {
            super(itemView);
            compoundView = itemView;
        }

        ViewHolder(ContentLiveFirstVideoView itemView) {
            super(itemView);
            compoundView = itemView;
        }

        ViewHolder(ContentLoaderView itemView) {
            super(itemView);
            compoundView = itemView;
        }

        public ViewHolder(LiveNowBannerView itemView) {
            super(itemView);
            compoundView = itemView;
        }
    }
}
