/*
 * Fills a video page from a VideoFilter. A null filter gives an empty feed. A filter whose title
 * equals the "must watch" resource string loads its ids as a collection, and any other filter
 * loads them as categories. The first page loads LOAD_MORE_PAGE_LENGTH items and wraps them in one
 * section tagged "tvshows". Later pages come from loadMore with the caller's offset and limit, and
 * paging is always reported as possible.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;
import com.galvimex.and.foxsports.videocenter.VideoFilter;

import java.util.ArrayList;

import rx.Observable;

class AllSportsPageFiller extends AbsPageFiller {
    private ContentScreenSection mSection;
    private VideoFilter mVideoFilter;

    AllSportsPageFiller(Context context, EditorialScreen editorialScreen, VideoFilter videoFilter) {
        super(context, editorialScreen);
        mVideoFilter = videoFilter;
        mSection = new ContentScreenSection();
        // The section is built here rather than read from the content config; it only gives the
        // wrapped list its tag.
        mSection.setTag("tvshows");
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        Observable observable;

        if (mVideoFilter == null) {
            observable = Observable.just(new ContentsVideoCenterFeed(mEditorialScreen));
        } else if (mVideoFilter.getTitle().equals(mContext.getResources().getString(R.string.fs_video_center_filter_section_must_watch))) {
            observable = VideoCenterContentUtils.buildVideosObservableByCollection(mContext, mVideoFilter.getAllIds(), 0, LOAD_MORE_PAGE_LENGTH)
                    .map(VideoCenterContentUtils.addFirstSingleSection(mEditorialScreen, mSection));
        } else {
            // The category builder takes limit before offset, while the collection builder above
            // takes offset before limit. This call asks for 20 items from offset 0.
            observable = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, mVideoFilter.getAllIds(), LOAD_MORE_PAGE_LENGTH, 0)
                    .map(VideoCenterContentUtils.addFirstSingleSection(mEditorialScreen, mSection));
        }

        return observable;
    }

    @Override
    public Observable<ArrayList<ContentVideo>> loadMore(int offset, int limit) {
        Observable observable;

        if (mVideoFilter == null) {
            // With no filter, every page is empty even though canLoadMore returns true.
            observable = Observable.just(new ArrayList<ContentVideo>(0));
        } else if (mVideoFilter.getTitle().equals(mContext.getResources().getString(R.string.fs_video_center_filter_section_must_watch))) {
            observable = VideoCenterContentUtils.buildVideosObservableByCollection(mContext, mVideoFilter.getAllIds(), offset, limit);
        } else {
            observable = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, mVideoFilter.getAllIds(), limit, offset);
        }

        return observable;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }
}
