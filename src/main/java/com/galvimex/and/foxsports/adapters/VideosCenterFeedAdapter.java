/*
 * Turns a ContentsVideoCenterFeed into a RecyclerView list of mixed rows and routes row
 * interactions back to one Listener. The feed gives each position's view type through getItemType.
 * onCreateViewHolder builds the matching view for that type and wires this adapter as its click or
 * callback target. onBindViewHolder then pulls the position's model (content, header, live
 * cluster, carousel or ad) from the same feed. Rows appear only after setVideosFeed, and the ad
 * views built here are kept so resume, pause and destroy can be passed on to them.
 */
package com.galvimex.and.foxsports.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.livenow.ContentLiveCluster;
import com.galvimex.and.foxsports.livenow.ContentLiveClusterView;
import com.galvimex.and.foxsports.livenow.ContentLiveFirstVideoView;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderCategory;
import com.galvimex.and.foxsports.model.content.ContentHeaderOnDemand;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentVideoFullMatch;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.ui.ArrowDownView;
import com.galvimex.and.foxsports.ui.BlockView;
import com.galvimex.and.foxsports.ui.CompoundView;
import com.galvimex.and.foxsports.ui.ContentFullMatchView;
import com.galvimex.and.foxsports.ui.ContentFullWidthSmallView;
import com.galvimex.and.foxsports.ui.ContentFullWidthView;
import com.galvimex.and.foxsports.ui.ContentHeaderView;
import com.galvimex.and.foxsports.ui.ContentLeftImageCard;
import com.galvimex.and.foxsports.ui.ContentLiveHeaderView;
import com.galvimex.and.foxsports.ui.ContentLiveStreamVideo;
import com.galvimex.and.foxsports.ui.ContentLiveStreamsHeader;
import com.galvimex.and.foxsports.ui.ContentLiveUpcomingView;
import com.galvimex.and.foxsports.ui.ContentLoaderView;
import com.galvimex.and.foxsports.ui.ContentOnDemandHeader;
import com.galvimex.and.foxsports.ui.ContentSingleFullMatchView;
import com.galvimex.and.foxsports.ui.ContentSingleVideoView;
import com.galvimex.and.foxsports.ui.ContentSmallerVideoView;
import com.galvimex.and.foxsports.ui.ContentThumbnailVideoView;
import com.galvimex.and.foxsports.ui.ContentThumbnailView;
import com.galvimex.and.foxsports.ui.HiddenView;
import com.galvimex.and.foxsports.ui.ad.AdMrecView;
import com.galvimex.and.foxsports.ui.carousel.VideosCarousel;
import com.galvimex.and.foxsports.utils.videos.VideoCenterConstants;

import java.util.ArrayList;

public class VideosCenterFeedAdapter extends RecyclerView.Adapter<VideosCenterFeedAdapter.ViewHolder>
        implements View.OnClickListener, ContentThumbnailVideoView.Listener, ContentSmallerVideoView.Listener,
        ContentHeaderView.Listener, ContentLiveFirstVideoView.Listener, ContentFullMatchView.Listener,
        ContentLiveClusterView.Listener, ContentSingleVideoView.Listener, VideosCarousel.OnVideoSelectedListener {

    /**
     * Holds the row view both as the RecyclerView item view and as a CompoundView, so
     * onBindViewHolder can call setModel without casting; the generic bound on the constructor
     * requires every row view to be both a View and a CompoundView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private CompoundView compoundView;

        public <T extends View & CompoundView> ViewHolder(T compoundView) {
            super(compoundView);
            this.compoundView = compoundView;
        }
    }

    /**
     * Callbacks the host receives; every click and child-view callback handled below ends in one
     * of these. The two onMoreContentRequested overloads exist because onMoreClicked forwards a
     * section for category headers and a screen config for on-demand headers.
     */
    public interface Listener {
        void onViewContentRequested(ContentVideo content);
        void onSaveVideoCenterVideoRequested(ContentVideo content);
        void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster);
        void onMoreContentRequested(ContentScreenConfig contentScreenConfig);
        void onMoreContentRequested(ContentScreenSection contentScreenSection);
    }

    private Context context;
    private Listener mListener;
    /**
     * Source of the item count, every view type and every row's model; while it is null
     * getItemCount reports 0, so no row is created or bound.
     */
    private ContentsVideoCenterFeed mContentsFeed;
    private Competition mCompetition;
    private Sport mSport;
    /**
     * Counts ad bindings so that successive ad rows take successive entries from the feed's
     * integrated ads, wrapping around by modulo.
     */
    private int mAdsCount = 0;
    /**
     * Every AdMrecView created by onCreateViewHolder, in creation order; entries are only added,
     * never removed, so the lifecycle methods reach all of them.
     */
    private ArrayList<AdMrecView> mContentAdViews;

    /**
     * Rejects a null listener up front, so the click and callback paths below call mListener
     * without checking it.
     */
    public VideosCenterFeedAdapter(Context context, Listener listener) {
        this.context = context;
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null");
        }
        mListener = listener;
        mContentAdViews = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        // Each view type from VideoCenterConstants maps to one row view class; an unknown type
        // throws, so a new type from the feed needs a case here and one in onBindViewHolder.
        switch (viewType) {
            case VideoCenterConstants.TYPE_LARGE_CONTENT_VIDEO:
                ContentThumbnailView contentThumbnailView = new ContentThumbnailView(context);
                contentThumbnailView.setOnClickListener(this);
                viewHolder = new ViewHolder(contentThumbnailView);
                break;
            case VideoCenterConstants.TYPE_CONTENT_VIDEO:
                ContentLeftImageCard contentLeftImageCard = new ContentLeftImageCard(context);
                contentLeftImageCard.setOnClickListener(this);
                viewHolder = new ViewHolder(contentLeftImageCard);
                break;
            // The ad view is recorded so that resume, pause and destroy can later be passed on to
            // it.
            case VideoCenterConstants.TYPE_ADD:
                AdMrecView adMrecView = new AdMrecView(context);
                mContentAdViews.add(adMrecView);
                viewHolder = new ViewHolder(adMrecView);
                break;
            case VideoCenterConstants.TYPE_LOADER:
                viewHolder = new ViewHolder(new ContentLoaderView(context));
                break;
            case VideoCenterConstants.TYPE_NO_MORE:
                viewHolder = new ViewHolder(new BlockView(context));
                break;
            // The header background takes the feed section's color at creation time, which reads
            // mContentsFeed, so the feed must already be set.
            case VideoCenterConstants.TYPE_HEADER:
                final ContentHeaderView contentHeaderView = new ContentHeaderView(context);
                contentHeaderView.setListener(this);
                contentHeaderView.setBackgroundColor(mContentsFeed.getSection().getColor());
                viewHolder = new ViewHolder(contentHeaderView);
                break;
            case VideoCenterConstants.TYPE_ARROW_DOWN:
                final ArrowDownView arrowDownView = new ArrowDownView(context);
                arrowDownView.setOnClickListener(this);
                viewHolder = new ViewHolder(arrowDownView);
                break;
            case VideoCenterConstants.TYPE_HIDDEN:
                HiddenView hiddenView = new HiddenView(context);
                viewHolder = new ViewHolder(hiddenView);
                break;
            case VideoCenterConstants.TYPE_ON_DEMAND_WITH_HEADER: {
                final ContentSingleFullMatchView contentFullMatchView = new ContentSingleFullMatchView(context);
                contentFullMatchView.setListener(this);
                viewHolder = new ViewHolder(contentFullMatchView);
                break;
            }
            case VideoCenterConstants.TYPE_ON_DEMAND: {
                final ContentFullMatchView contentFullMatchView = new ContentFullMatchView(context);
                contentFullMatchView.setListener(this);
                viewHolder = new ViewHolder(contentFullMatchView);
                break;
            }
            // The watch-now row turns its text on at creation; its click comes back through
            // onVideoClicked rather than onClick.
            case VideoCenterConstants.TYPE_WATCH_NOW: {
                final ContentLiveFirstVideoView contentLiveFirstVideoView = new ContentLiveFirstVideoView(context);
                contentLiveFirstVideoView.setListener(this);
                contentLiveFirstVideoView.setTextVisible(true);
                viewHolder = new ViewHolder(contentLiveFirstVideoView);
                break;
            }
            case VideoCenterConstants.TYPE_LIVE: {
                final ContentLiveClusterView contentLiveClusterView = new ContentLiveClusterView(context);
                contentLiveClusterView.setListener(this);
                viewHolder = new ViewHolder(contentLiveClusterView);
                break;
            }
            case VideoCenterConstants.TYPE_ON_DEMAND_HEADER:
                final ContentOnDemandHeader contentOnDemandHeader = new ContentOnDemandHeader(context);
                contentOnDemandHeader.setListener(this);
                viewHolder = new ViewHolder(contentOnDemandHeader);
                break;
            case VideoCenterConstants.TYPE_FULL_WIDTH_ITEM:
                final ContentFullWidthSmallView contentFullWidthSmallView = new ContentFullWidthSmallView(context);
                contentFullWidthSmallView.setOnClickListener(this);
                viewHolder = new ViewHolder(contentFullWidthSmallView);
                break;
            case VideoCenterConstants.TYPE_FULL_WIDTH_FIRST_ITEM:
                final ContentFullWidthView contentFullWidthView = new ContentFullWidthView(context);
                contentFullWidthView.setOnClickListener(this);
                viewHolder = new ViewHolder(contentFullWidthView);
                break;
            case VideoCenterConstants.TYPE_UPCOMING_WITH_COUNTER:
                final ContentLiveUpcomingView contentLiveUpcomingView = new ContentLiveUpcomingView(context);
                viewHolder = new ViewHolder(contentLiveUpcomingView);
                break;
            case VideoCenterConstants.TYPE_LIVE_STREAMS_HEADER:
                final ContentLiveStreamsHeader contentLiveStreamsHeader = new ContentLiveStreamsHeader(context);
                viewHolder = new ViewHolder(contentLiveStreamsHeader);
                break;
            // Upcoming and single live rows share one view class; setIsLive tells them apart, and
            // onClick forwards clicks only from the live variant.
            case VideoCenterConstants.TYPE_UPCOMING:
            case VideoCenterConstants.TYPE_SINGLE_LIVE_VIDEO:
                final ContentLiveStreamVideo contentLiveStreamVideo = new ContentLiveStreamVideo(context);
                contentLiveStreamVideo.setIsLive(viewType == VideoCenterConstants.TYPE_SINGLE_LIVE_VIDEO);
                contentLiveStreamVideo.setOnClickListener(this);
                viewHolder = new ViewHolder(contentLiveStreamVideo);
                break;
            // Like the plain header, this one reads the section color from mContentsFeed when it
            // is created.
            case VideoCenterConstants.TYPE_LIVE_STREAMS_CONTENT_HEADER:
                final ContentLiveHeaderView contentLiveHeaderView = new ContentLiveHeaderView(context);
                contentLiveHeaderView.setListener(this);
                contentLiveHeaderView.setBackgroundColor(mContentsFeed.getSection().getColor());
                viewHolder = new ViewHolder(contentLiveHeaderView);
                break;
            case VideoCenterConstants.TYPE_ON_DEMAND_NO_TEAMS_WITH_HEADER: {
                final ContentSingleVideoView contentSingleVideoView = new ContentSingleVideoView(context);
                contentSingleVideoView.setListener(this);
                viewHolder = new ViewHolder(contentSingleVideoView);
                break;
            }
            // The large carousel reports picks through onVideoSelected and save requests through
            // onSaveContent.
            case VideoCenterConstants.TYPE_CAROUSEL_LARGE: {
                VideosCarousel carousel = new VideosCarousel(context);
                carousel.setCarouselType(VideosCarousel.TYPE_LARGE);
                carousel.setListener(this);
                viewHolder = new ViewHolder(carousel);
                break;
            }
            default:
                throw new IllegalStateException("View type not handle : " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Branches on the holder's stored view type and reads that position's model from
        // mContentsFeed; the type here must match what the feed returns for the same position.
        switch (holder.getItemViewType()) {
            case VideoCenterConstants.TYPE_LARGE_CONTENT_VIDEO:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;
            case VideoCenterConstants.TYPE_CONTENT_VIDEO:
            case VideoCenterConstants.TYPE_SINGLE_LIVE_VIDEO:
            case VideoCenterConstants.TYPE_UPCOMING:
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;
            case VideoCenterConstants.TYPE_ADD:
                // Cycle through the available ads for each ad views
                if (mContentsFeed.getIntegratedAds().size() > 0) {
                    // With three integrated ads, the first five ad bindings show ads 0, 1, 2, 0,
                    // 1; when the feed has no integrated ads the view gets no model.
                    holder.compoundView.setModel(mContentsFeed.getIntegratedAds().get(mAdsCount % mContentsFeed.getIntegratedAds().size()));
                    mAdsCount++;
                }
                break;
            case VideoCenterConstants.TYPE_NO_MORE:
                holder.compoundView.setModel(context.getString(R.string.fs_no_more_content));
                break;
            // The loader view takes a boolean model, bound as true every time.
            case VideoCenterConstants.TYPE_LOADER:
                holder.compoundView.setModel(true);
                break;
            case VideoCenterConstants.TYPE_HEADER:
            case VideoCenterConstants.TYPE_ON_DEMAND_HEADER:
            case VideoCenterConstants.TYPE_LIVE_STREAMS_HEADER:
            case VideoCenterConstants.TYPE_LIVE_STREAMS_CONTENT_HEADER:
                // All four header types share the feed's lookup by position, and each header view
                // renders the ContentHeader it is given.
                final ContentHeader contentHeader = mContentsFeed.getHeader(position);
                holder.compoundView.setModel(contentHeader);
                break;
            case VideoCenterConstants.TYPE_ARROW_DOWN:
                // The arrow row belongs to a category block: the header owning this position must
                // be a ContentHeaderCategory for the cast, and its section's background color
                // tints the row.
                final ContentScreenSection contentCategory = ((ContentHeaderCategory) mContentsFeed.getHeaderForContentPosition(position)).getContentCategory();
                int backgroundColor = contentCategory.getBackgroundColor();
                holder.itemView.setBackgroundColor(backgroundColor);
                ((ArrowDownView) holder.compoundView)
                        .setArrowColor(ContextCompat.getColor(context, backgroundColor == 1 ? R.color.grey : R.color.article_full_width_divider_color));
                ((ArrowDownView) holder.compoundView).setPosition(position);
                ((ArrowDownView) holder.compoundView).setMoreButtonVisible(mContentsFeed.isAboveItemsVisible(position));
                // The view keeps the position and more-button state set just above; onClick reads
                // both back to choose between opening more content and expanding hidden items.
                holder.compoundView.setModel(contentCategory);
                break;
            case VideoCenterConstants.TYPE_HIDDEN:
            // Nothing to do
            break;
            case VideoCenterConstants.TYPE_ON_DEMAND:
            case VideoCenterConstants.TYPE_ON_DEMAND_WITH_HEADER:
            case VideoCenterConstants.TYPE_ON_DEMAND_NO_TEAMS_WITH_HEADER:
                // On-demand rows pair the video with its two teams, looked up in the feed by the
                // team ids the video carries, so the view gets both sides in one model.
                ContentVideo contentVideo = (ContentVideo) mContentsFeed.getContent(position);
                ContentVideoFullMatch fullMatch = new ContentVideoFullMatch();
                fullMatch.setContentVideo(contentVideo);
                fullMatch.setTeamA(mContentsFeed.getTeamById(contentVideo.getIdTeamA()));
                fullMatch.setTeamB(mContentsFeed.getTeamById(contentVideo.getIdTeamB()));
                holder.compoundView.setModel(fullMatch);
                break;
            case VideoCenterConstants.TYPE_WATCH_NOW:
                // The watch-now view is bound with an empty string; the video it opens is fetched
                // only at click time.
                holder.compoundView.setModel("");
                break;
            case VideoCenterConstants.TYPE_LIVE:
            case VideoCenterConstants.TYPE_UPCOMING_WITH_COUNTER:
                // Live clusters and upcoming rows with a counter both take the feed's live content
                // for this position.
                holder.compoundView.setModel(mContentsFeed.getLiveContent(position));
                break;
            // Only the smaller full-width rows carry a divider, hidden when the feed reports this
            // position as the last full-width item.
            case VideoCenterConstants.TYPE_FULL_WIDTH_ITEM:
                ((ContentFullWidthSmallView) holder.itemView).showDivider(!mContentsFeed.isLastFullWidth(position));
                // falls through to the full width binding
            case VideoCenterConstants.TYPE_FULL_WIDTH_FIRST_ITEM:
                // Both full-width variants take their background from the owning category section,
                // as the arrow row does.
                ContentScreenSection category = ((ContentHeaderCategory) mContentsFeed.getHeaderForContentPosition(position)).getContentCategory();
                holder.itemView.setBackgroundColor(category.getBackgroundColor());
                holder.compoundView.setModel(mContentsFeed.getContent(position));
                break;
            case VideoCenterConstants.TYPE_CAROUSEL_LARGE:
                // Binds this position's carousel, then passes this adapter and two label strings
                // from resources to initMore on the same view.
                Carousel carousel = mContentsFeed.getCarousel(position);
                holder.compoundView.setModel(carousel);
                ((VideosCarousel) holder.compoundView).initMore(this, context.getString(R.string.fs_view_more), context.getString(R.string.fs_visit_video_hub));
                break;
            default:
                throw new IllegalStateException("View type not handle : " + holder.getItemViewType());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The feed decides every row's type; RecyclerView asks only for positions below
        // getItemCount, which is nonzero only once a feed is set.
        return mContentsFeed.getItemType(position);
    }

    @Override
    public int getItemCount() {
        return mContentsFeed == null ? 0 : mContentsFeed.size();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ContentThumbnailView) {
            final ContentThumbnailView contentThumbnailView = (ContentThumbnailView) v;
            mListener.onViewContentRequested((ContentVideo) contentThumbnailView.getModel());
        } else if (v instanceof ContentLeftImageCard) {
            final ContentLeftImageCard contentLeftImageCard = (ContentLeftImageCard) v;
            mListener.onViewContentRequested((ContentVideo) contentLeftImageCard.getModel());
        } else if (v instanceof ContentFullWidthSmallView) {
            final ContentFullWidthSmallView contentFullWidthSmall = (ContentFullWidthSmallView) v;
            mListener.onViewContentRequested((ContentVideo) contentFullWidthSmall.getModel());
        } else if (v instanceof ContentLiveStreamVideo) {
            final ContentLiveStreamVideo contentLiveStreamVideo = (ContentLiveStreamVideo) v;
            // Upcoming rows share this class, but their clicks do nothing; only live rows open the
            // video.
            if (contentLiveStreamVideo.isLive()) {
                mListener.onViewContentRequested(contentLiveStreamVideo.getModel());
            }
        } else if (v instanceof ArrowDownView) {
            final ArrowDownView arrowDownView = (ArrowDownView) v;
            final int position = arrowDownView.getPosition();
            // With the more button showing, the click opens the section's full listing through
            // onMoreClicked; otherwise it expands the category's hidden items in place.
            if (arrowDownView.isMoreVisible()) {
                onMoreClicked(mContentsFeed.getHeaderForContentPosition(position));
            } else {
                ContentScreenSection arrowModel = arrowDownView.getModel();
                // showHiddenForCategory returns the first position it changed, and the refreshed
                // range runs from there up to and including the arrow row: start 4 with the arrow
                // at 7 refreshes 4 rows.
                final int start = mContentsFeed.showHiddenForCategory(arrowModel, position);
                notifyItemRangeChanged(start, position - start + 1);
            }
        } else if (v instanceof ContentSmallerVideoView) {
            final ContentSmallerVideoView contentSmallerVideoView = (ContentSmallerVideoView) v;
            mListener.onViewContentRequested(contentSmallerVideoView.getModel());
        } else {
            throw new IllegalStateException("Click not handled on : " + v);
        }
    }

    @Override
    public void onSaveVideoRequested(ContentVideo contentVideo) {
        if (mListener != null) {
            mListener.onSaveVideoCenterVideoRequested(contentVideo);
        }
    }

    /**
     * Replaces the feed without notifying the adapter, so the caller must trigger the refresh. For
     * a section of type "competition" it looks up the competition by the section's config id and
     * then its sport; the sport lookup dereferences the competition straight away.
     */
    public void setVideosFeed(final ContentsVideoCenterFeed contentsFeed) {
        mContentsFeed = contentsFeed;

        final EditorialScreen section = mContentsFeed.getSection();
        if ("competition".equals(section.getType())) {
            mCompetition = SportsManager.getCompetition(context, section.getConfigId());
            mSport = SportsManager.getSport(context, mCompetition.getSportId());
        }
    }

    /**
     * These three methods each pass one lifecycle step to every recorded ad view, in creation
     * order.
     */
    public void resume() {
        for (AdMrecView adMrecView : mContentAdViews) {
            adMrecView.resume();
        }
    }

    public void pause() {
        for (AdMrecView adMrecView : mContentAdViews) {
            adMrecView.pause();
        }
    }

    public void destroy() {
        for (AdMrecView adMrecView : mContentAdViews) {
            adMrecView.destroy();
        }
    }

    @Override
    public void onMoreClicked(ContentHeader headerModel) {
        if (headerModel instanceof ContentHeaderCategory) {
            final ContentHeaderCategory contentHeaderCategory = (ContentHeaderCategory) headerModel;
            mListener.onMoreContentRequested(contentHeaderCategory.getContentCategory());
        } else {
            final ContentHeaderOnDemand contentHeaderOnDemand = (ContentHeaderOnDemand) headerModel;
            mListener.onMoreContentRequested(contentHeaderOnDemand.getContentScreenConfig());
        }
    }

    @Override
    public void onVideoClicked() {
        mListener.onViewContentRequested(WatchNowManager.getWatchNow(context));
    }

    @Override
    public void onViewFullMatchRequested(ContentVideoFullMatch contentVideoFullMatch) {
        mListener.onViewContentRequested(contentVideoFullMatch.getContentVideo());
    }

    @Override
    public void onLiveCategoryDetailRequested(ContentLiveCluster liveCluster) {
        mListener.onLiveCategoryDetailRequested(liveCluster);
    }

    @Override
    public void onVideoSelected(ContentVideo content) {
        mListener.onViewContentRequested(content);
    }

    @Override
    public void onSaveContent(ContentVideo content) {
        mListener.onSaveVideoCenterVideoRequested(content);
    }

}
