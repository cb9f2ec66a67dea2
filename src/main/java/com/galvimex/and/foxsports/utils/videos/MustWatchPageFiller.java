/*
 * Fills the must-watch page from the "mustwatch" section of a fixed video-center content config,
 * which the constructor looks up once. Both generateObservable and loadMore request 20 videos from
 * each "marble-collection" tag of that section and merge the streams. When the section has more
 * than one tag, they reduce the results into a single list. generateObservable wraps that list
 * into a feed with addFirstSingleSection, while loadMore returns the bare list.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func2;

class MustWatchPageFiller extends AbsPageFiller {

    /**
     * Null when the config has no "mustwatch" section, in which case generateObservable yields
     * only the empty seed feed and loadMore defers to the superclass.
     */
    private ContentScreenSection mSection;

    MustWatchPageFiller(Context context, EditorialScreen editorialScreen) {
        super(context, editorialScreen);

        // Builds a fixed descriptor (type "videoscenter", config id 1) instead of using the screen
        // passed in, so the section comes from that config.
        EditorialScreen screen = new EditorialScreen.Builder().type("videoscenter").configId(1).build();
        ContentScreenConfig config = ContentConfigManager.getContentConfig(mContext, screen);
        for (ContentScreenSection section : config.getSections()) {
            if ("mustwatch".equals(section.getTag())) {
                mSection = section;
                break;
            }
        }
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        Observable<ContentsVideoCenterFeed> observable = Observable.just(new ContentsVideoCenterFeed(mEditorialScreen));
        if (mSection != null) {
            // Stays null if none of the tags has the type "marble-collection".
            Observable<ArrayList<ContentVideo>> sectionObservable = null;
            for (ContentScreenTag tag : mSection.getContentTags()) {
                if ("marble-collection".equals(tag.getType())) {
                    if (sectionObservable == null) {
                        sectionObservable = VideoCenterContentUtils.buildVideoCollectionObservable(mContext, 0, 20, tag.getApiTag());
                    } else {
                        sectionObservable = sectionObservable.mergeWith(VideoCenterContentUtils.buildVideoCollectionObservable(mContext, 0, 20, tag.getApiTag()));
                    }
                }
            }
            if (sectionObservable != null) {
                // mergeWith emits lists in the order the requests finish, and reduce waits for all
                // of them to complete before it emits one combined list.
                if (mSection.getContentTags().size() > 1) {
                    sectionObservable = sectionObservable.reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                        @Override
                        public ArrayList<ContentVideo> call(ArrayList<ContentVideo> result, ArrayList<ContentVideo> latestVideos) {
                            // Copies both inputs into a new list, so neither emitted list is
                            // changed.
                            ArrayList<ContentVideo> finalArray = new ArrayList<>();
                            finalArray.addAll(result);
                            finalArray.addAll(latestVideos);
                            return finalArray;
                        }
                    });
                }
                // If no collection tag was found, the empty seed feed is returned unchanged.
                observable = sectionObservable.map(VideoCenterContentUtils.addFirstSingleSection(mEditorialScreen, mSection));
            }
        }
        return observable;
    }

    @Override
    public Observable<ArrayList<ContentVideo>> loadMore(int itemsCount, int startFrom) {
        if (mSection == null) {
            return super.loadMore(itemsCount, startFrom);
        }

        Observable<ArrayList<ContentVideo>> sectionObservable = null;
        for (ContentScreenTag tag : mSection.getContentTags()) {
            if ("marble-collection".equals(tag.getType())) {
                if (sectionObservable == null) {
                    // itemsCount takes the argument position that generateObservable fills with 0,
                    // so this page continues after the videos already shown.
                    sectionObservable = VideoCenterContentUtils.buildVideoCollectionObservable(mContext, itemsCount, 20, tag.getApiTag());
                } else {
                    sectionObservable = sectionObservable.mergeWith(VideoCenterContentUtils.buildVideoCollectionObservable(mContext, itemsCount, 20, tag.getApiTag()));
                }
            }
        }
        if (sectionObservable != null) {
            if (mSection.getContentTags().size() > 1) {
                sectionObservable = sectionObservable.reduce(new Func2<ArrayList<ContentVideo>, ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
                    @Override
                    public ArrayList<ContentVideo> call(ArrayList<ContentVideo> result, ArrayList<ContentVideo> latestVideos) {
                        ArrayList<ContentVideo> finalArray = new ArrayList<>();
                        finalArray.addAll(result);
                        finalArray.addAll(latestVideos);
                        return finalArray;
                    }
                });
            }
        }
        return sectionObservable;
    }

    @Override
    public boolean canLoadMore() {
        // Always reports that more can be loaded, whether or not the section exists.
        return true;
    }
}
