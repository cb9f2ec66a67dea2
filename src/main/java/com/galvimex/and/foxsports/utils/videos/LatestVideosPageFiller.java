/*
 * Shows only the "latestvideos" section. It takes this section from the content config of a fixed
 * "videoscenter" screen with config id 1, not from the screen it was given, and turns off its down
 * arrow. The first page loads LOAD_MORE_PAGE_LENGTH items per tag, merges and joins the lists,
 * sorts them and wraps them as one section. loadMore does the same with the caller's offset and
 * limit. If no such section is found, the first page is an empty feed and loadMore falls back to
 * the base class's empty list.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func2;

class LatestVideosPageFiller extends AbsPageFiller {
    private ContentScreenSection mSection;

    LatestVideosPageFiller(Context context, EditorialScreen editorialScreen) {
        super(context, editorialScreen);

        // This screen is used only to find the section; the feed is still built for
        // mEditorialScreen.
        EditorialScreen screen = new EditorialScreen.Builder()
                .type("videoscenter")
                .configId(1)
                .build();
        for (final ContentScreenSection section : ContentConfigManager.getContentConfig(mContext, screen).getSections()) {
            if ("latestvideos".equals(section.getTag())) {
                mSection = section;
                mSection.setHasDownArrow(false);
                break;
            }
        }
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        Observable<ContentsVideoCenterFeed> feed = null;
        Observable itemResult = null;
        if (mSection == null) {
            feed = Observable.just(new ContentsVideoCenterFeed(mEditorialScreen));
        } else {
            // If the section has no tags, itemResult stays null and this method returns null
            // instead of an empty feed.
            for (ContentScreenTag tag : mSection.getContentTags()) {
                Observable tagResult;
                switch (tag.getType()) {
                    case "marble-live-category":
                        // Live tags ask for 20 live videos; other tags ask for 20 items from
                        // offset 0 (limit before offset).
                        tagResult = VideoCenterContentUtils.buildVideoCategoryLiveObservable(mContext, tag.getApiTag(), LOAD_MORE_PAGE_LENGTH);
                        break;

                    case "marble-category":
                    default:
                        tagResult = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, tag.getApiTag(), LOAD_MORE_PAGE_LENGTH, 0);
                        break;
                }
                if (itemResult == null) {
                    itemResult = tagResult;
                } else {
                    itemResult = itemResult.mergeWith(tagResult);
                }
            }
            if (itemResult != null) {
                itemResult = itemResult
                        .reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ArrayList<ContentVideo> left, ArrayList<ContentVideo> right) {
                                        // Appends in place to the first list, so the joined result
                                        // is that list grown by each later one.
                                        left.addAll(right);
                                        return left;
                                    }
                                }
                        ).map(VideoCenterContentUtils.sortVideos());
                feed = itemResult.map(VideoCenterContentUtils.addFirstSingleSection(mEditorialScreen, mSection));
            }
        }
        return feed;
    }

    @Override
    public Observable<ArrayList<ContentVideo>> loadMore(final int offset, final int limit) {
        Observable itemResult = null;
        if (mSection == null) {
            itemResult = super.loadMore(offset, limit);
        } else {
            for (ContentScreenTag tag : mSection.getContentTags()) {
                Observable tagResult;
                switch (tag.getType()) {
                    case "marble-live-category":
                        // The live builder used for the first page takes no offset, so paging
                        // calls the live category service directly with the offset and limit. It
                        // then prepares the result for offline use, parses it and sets the video
                        // category.
                        tagResult = ApiManager.getVideosService(mContext)
                                .getLiveCategoryVideos(tag.getApiTag(), offset, limit)
                                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                                .map(ContentRxParser.setVideoCategory(mContext));
                        break;

                    case "marble-category":
                    default:
                        // Argument order here is limit, then offset.
                        tagResult = VideoCenterContentUtils.buildVideoCategoryObservable(mContext, tag.getApiTag(), limit, offset);
                        break;
                }
                if (itemResult == null) {
                    itemResult = tagResult;
                } else {
                    itemResult = itemResult.mergeWith(tagResult);
                }
            }
            // With no tags this stays null, and null is returned.
            if (itemResult != null) {
                itemResult = itemResult
                        .reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                                    @Override
                                    public ArrayList<ContentVideo> call(ArrayList<ContentVideo> left, ArrayList<ContentVideo> right) {
                                        left.addAll(right);
                                        return left;
                                    }
                                }
                        ).map(VideoCenterContentUtils.sortVideos());
            }
        }
        return itemResult;
    }

    @Override
    public boolean canLoadMore() {
        // Returns true even when no "latestvideos" section was found and every page is empty.
        return true;
    }
}
