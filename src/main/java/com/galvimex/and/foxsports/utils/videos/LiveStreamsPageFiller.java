/*
 * Builds the live-streams feed as an Rx observable that starts from an empty feed for the screen
 * and adds live and upcoming videos to it. With a positive team id it makes one request for up to
 * 50 items under the team tag. Otherwise it makes one request of 6 items for every content tag in
 * every section of the streams screen config. Each request's videos are grouped by category and
 * then zipped with the running feed through mergeOnlyLives.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.Locale;

import rx.Observable;

class LiveStreamsPageFiller extends AbsPageFiller {

    /**
     * The argument replaces %s, so team id 42 gives "42&site=foxsports".
     */
    private static final String TAG_END_PART = "%s&site=foxsports";
    private static final int ITEMS_PER_SECTION = 6;
    private static final int MAX_ITEMS = 50;
    /**
     * Stays null unless the team id is positive, and that choice picks the branch in
     * generateObservable.
     */
    private String mApiTag = null;
    LiveStreamsPageFiller(Context context, EditorialScreen editorialScreen, int teamId) {
        super(context, editorialScreen);
        if (teamId > 0) {
            mApiTag = String.format(Locale.ENGLISH, TAG_END_PART, String.valueOf(teamId));
        }
    }

    @Override
    public Observable<ContentsVideoCenterFeed> generateObservable() {
        // The seed emits a single empty feed, so each later zip emits once when both of its sides
        // have emitted.
        Observable<ContentsVideoCenterFeed> observable = Observable.just(new ContentsVideoCenterFeed(mEditorialScreen));
        if (!TextUtils.isEmpty(mApiTag)) {
            observable = VideoCenterContentUtils.buildVideoCategoryUpcomingLiveObservable(mContext, 0, MAX_ITEMS, mApiTag)
                    .map(VideoCenterContentUtils.groupLivesAndUpcomingByCategory(mContext))
                    .zipWith(observable, VideoCenterContentUtils.mergeOnlyLives());
        } else {
            ContentScreenConfig screenConfig = ContentConfigManager.getStreamsScreenConfig(mContext);
            for (ContentScreenSection section : screenConfig.getSections()) {
                for (ContentScreenTag screenTag : section.getContentTags()) {
                    // Each pass wraps the observable from the previous pass, so the final chain
                    // waits for every tag's request; a config with no tags returns only the seed.
                    observable = VideoCenterContentUtils.buildVideoCategoryUpcomingLiveObservable(mContext, 0, ITEMS_PER_SECTION, String.format(Locale.ENGLISH, TAG_END_PART, screenTag.getApiTag()))
                            .map(VideoCenterContentUtils.groupLivesAndUpcomingByCategory(mContext))
                            .zipWith(observable, VideoCenterContentUtils.mergeOnlyLives());
                }
            }
        }
        return observable;
    }
}
