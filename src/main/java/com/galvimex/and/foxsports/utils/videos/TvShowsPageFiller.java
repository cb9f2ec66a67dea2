/*
 * Fills the TV shows page from one tag string. The string covers all TV show tags when no TV shows
 * screen is given, and only that screen's tags when one is. The first page requests 20 videos from
 * offset 0, sorts them and wraps them under the "tvshows" section of the page's content config.
 * loadMore requests itemsCount videos from startFrom and applies the same sort.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;

import rx.Observable;

class TvShowsPageFiller extends AbsPageFiller {

    private ContentScreenSection mSection;
    /**
     * Computed once in the constructor and reused by every request.
     */
    private String mTags;

    TvShowsPageFiller(Context context, EditorialScreen editorialScreen, EditorialScreen tvShowsEditorialScreen) {
        super(context, editorialScreen);

        if (tvShowsEditorialScreen == null) {
            mTags = VideoCenterContentUtils.getTvShowsApiTags(context);
        } else {
            mTags = VideoCenterContentUtils.getTvShowsTagsForScreen(context, tvShowsEditorialScreen);
        }

        // The section is looked up in the page screen's config, not the TV shows screen's config.
        ContentScreenConfig config = ContentConfigManager.getContentConfig(mContext, editorialScreen);
        for (ContentScreenSection section : config.getSections()) {
            if ("tvshows".equals(section.getTag())) {
                mSection = section;
                break;
            }
        }
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        return VideoCenterContentUtils.buildVideoCategoryObservable(mContext, mTags, 20, 0)
                .map(VideoCenterContentUtils.sortVideos())
                .map(VideoCenterContentUtils.addFirstSingleSection(mEditorialScreen, mSection));
    }

    @Override
    public Observable<ArrayList<ContentVideo>> loadMore(int itemsCount, int startFrom) {
        // Without a "tvshows" section, paging falls back to the superclass.
        if (mSection == null) {
            return super.loadMore(itemsCount, startFrom);
        }

        return VideoCenterContentUtils.buildVideoCategoryObservable(mContext, mTags, itemsCount, startFrom)
                .map(VideoCenterContentUtils.sortVideos());
    }

    @Override
    public boolean canLoadMore() {
        // Always reports that more can be loaded.
        return true;
    }
}
