/*
 * Builds the video center feed from the screen's content config sections, in the order they are
 * listed. For each section, it makes one observable per content tag, chosen by tag type, then
 * merges them and reduces them into one list. A section with no tags that is tagged "main" uses
 * the watch-now observable instead. The first section that has a result starts the feed; later
 * sections are zipped into it, and "ondemand" and "live_streams" sections have their own merge
 * helpers. Returns null if no section produces a result.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

class DefaultPageFiller extends AbsPageFiller {
    /**
     * Set during generateObservable to the last section tagged "latestvideos" that had a result;
     * null until then.
     */
    private ContentScreenSection mLatestVideosSection;

    DefaultPageFiller(Context context, EditorialScreen editorialScreen) {
        super(context, editorialScreen);
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        Observable<ContentsVideoCenterFeed> feed = null;
        Observable result = null;


        for (final ContentScreenSection section : ContentConfigManager.getContentConfig(mContext, mEditorialScreen).getSections()) {
            // Reset for each section so a section without tags or a "main" tag does not reuse the
            // previous section's observable.
            result = null;

            List<ContentScreenTag> tags = section.getContentTags();
            if (tags != null && !section.getContentTags().isEmpty()) {

                for (ContentScreenTag tag : section.getContentTags()) {
                    Observable itemResult;
                    // Every tag loads from offset 0 with the count from getItemsCountForSection;
                    // an unknown type is loaded as a plain category.
                    switch (tag.getType()) {
                        case "marble-collection":
                            itemResult = VideoCenterContentUtils.buildVideoCollectionObservable(mContext, 0, getItemsCountForSection(section), tag.getApiTag());
                            break;

                        case "marble-upcoming-category":
                            itemResult = VideoCenterContentUtils.buildVideoCategoryUpcomingLiveObservable(mContext, 0, getItemsCountForSection(section), tag.getApiTag());
                            break;

                        case "marble-live-category":
                            itemResult = VideoCenterContentUtils.buildVideoCategoryLiveObservable(mContext, tag.getApiTag(), getItemsCountForSection(section));
                            break;

                        case "marble-category":
                        default:
                            // Argument order here is limit, then offset.
                            itemResult = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, tag.getApiTag(), getItemsCountForSection(section), 0);
                            break;
                    }
                    if (result == null) {
                        result = itemResult;
                    } else {
                        // mergeWith passes lists on as they arrive, so the order of the tags'
                        // lists is not fixed.
                        result = result.mergeWith(itemResult);
                    }
                }
            } else if ("main".equals(section.getTag())) {
                // The watch-now observable is used as it is; the reduce below applies only to
                // sections that have tags.
                result = VideoCenterContentUtils.buildWatchNowObservable(mContext);
            }

            if (result != null) {
                // Combine the lists of all tags of the section into one list
                if (section.getContentTags() != null && !section.getContentTags().isEmpty()) {
                    result = result.reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                        private final OnDemandExpirationComparator comparator = new OnDemandExpirationComparator();

                        @Override
                            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> left, ArrayList<ContentVideo> right) {
                                ArrayList<ContentVideo> videos = new ArrayList<>();
                                videos.addAll(left);
                                videos.addAll(right);
                                // Only the "ondemand" section is sorted by expiration date each
                                // time two lists are joined. Other sections keep the merged
                                // arrival order.
                                if ("ondemand".equals(section.getTag())) {
                                    Collections.sort(videos, comparator);
                                }
                                return videos;
                            }
                        }
                    );
                }

                // Latest videos are sorted again after their tag lists are joined, because the
                // merge order depends on timing.
                if ("latestvideos".equals(section.getTag())) {
                    result = result.map(VideoCenterContentUtils.sortVideos());
                    mLatestVideosSection = section;
                }
            }

            if (result != null) {
                if (feed == null) {
                    // Whichever section first has a result becomes the base of the feed, whatever
                    // its tag.
                    feed = result.map(VideoCenterContentUtils.addFirstSection(mEditorialScreen, section, false, true));
                } else {
                    // zip pairs one item from each side, so each later section adds its reduced
                    // list to the feed built so far.
                    switch (section.getTag()) {
                        case "ondemand":
                            feed = VideoCenterContentUtils.buildOnDemandObservable(mContext, mEditorialScreen, feed, result, section);
                            break;
                        case "live_streams":
                            // For live streams, the grouped list comes first and the feed second,
                            // the reverse of the default case.
                            feed = result.map(VideoCenterContentUtils.groupLivesAndUpcomingByCategory(mContext)).zipWith(feed, VideoCenterContentUtils.mergeLives(section));
                            break;
                        default:
                            feed = feed.zipWith(result, VideoCenterContentUtils.mergeContents(section));
                            break;
                    }
                }
                // The ad is added to the feed right after the "mustwatch" section has been merged
                // in.
                if ("mustwatch".equalsIgnoreCase(section.getTag())) {
                    feed = feed.map(VideoCenterContentUtils.addAd());
                }
            }
        }

        return feed;
    }

    /**
     * Items per tag: 50 for live streams, 1 for on-demand, and 9 (6+3) for every other tag. So an
     * on-demand section with three tags loads three videos in total, sorted by expiration.
     */
    private int getItemsCountForSection(ContentScreenSection section) {
        switch (section.getTag()) {
            case "live_streams":
                return 50;
            case "ondemand":
                return 1;
            case "latestvideos":
            case "tvshows":
            case "mustwatch":
                return 6 + 3;
            default:
                return 6 + 3;
        }
    }

    /**
     * Null videos sort first, then videos with no expiration date, then the rest by ascending
     * expiration date.
     */
    private class OnDemandExpirationComparator implements Comparator<ContentVideo> {

        @Override
        public int compare(ContentVideo lhs, ContentVideo rhs) {
            if(lhs == null && rhs == null) return 0;
            if(lhs == null) return -1;
            if(rhs == null) return 1;
            if(lhs.getExpirationDate() == null && rhs.getExpirationDate() == null) return 0;
            if(lhs.getExpirationDate() == null) return -1;
            if(rhs.getExpirationDate() == null) return 1;
            return lhs.getExpirationDate().compareTo(rhs.getExpirationDate());
        }
    }
}
