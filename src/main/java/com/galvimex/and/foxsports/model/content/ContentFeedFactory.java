/*
 * Builds RxJava Observables that fetch content lists from the content, video and SoundCloud
 * services and turn each response into an ArrayList<Content>. Each remote pipeline passes the
 * response through PREPARE_FOR_OFFLINE, then a parse step, then, in most pipelines, a step that
 * sets sport or video categories, and, where needed, a conversion into Content. Category and
 * collection story feeds page by offset and keep that offset in a caller-owned map keyed by
 * category, while video feeds take page and limit directly. The class has only static members and
 * cannot be instantiated.
 */
package com.galvimex.and.foxsports.model.content;

import android.content.Context;

import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.helpers.ContentServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

import static com.galvimex.and.foxsports.io.rx.ContentRxParser.CONVERT_ARTICLE_INTO_CONTENT;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.CONVERT_VIDEO_INTO_CONTENT;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.PARSE_OMNITURE_TEXT_CONTENTS;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.PARSE_SOUNDCLOUD_TRACK;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.PARSE_VIDEO_CONTENTS;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.parseArticlesAndVideos;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.setSportCategoryToArticles;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.setSportCategoryToArticlesForContentArray;
import static com.galvimex.and.foxsports.io.rx.ContentRxParser.setVideoCategory;
import static com.galvimex.and.foxsports.io.rx.RetrofitRx.PREPARE_FOR_OFFLINE;

public final class ContentFeedFactory {

    private ContentFeedFactory() {
        /* do nothing */
    }

    /**
     * Reads the offset for category from offsets, defaulting to 0, and advances the map by step as
     * soon as this method runs, whether or not the request later succeeds. Example with step 10:
     * the first call requests offset 0 and stores 10, and the next requests 10 and stores 20.
     * offsets must not be null, and a caller restarts paging by removing or resetting the entry.
     */
    public static Observable<ArrayList<Content>> buildContentCategoryObservable(final Context context, int step,
            String category, final HashMap<String, Integer> offsets) {
        final String filter = ContentServiceHelper.buildCategoryQueryParam(category);
        final Integer offset = offsets.get(category);
        final int currentOffset = offset == null ? 0 : offset;
        offsets.put(category, currentOffset + step);
        return ApiManager.getContentService(context).getCategoryStories(step, currentOffset, filter)
                .compose(PREPARE_FOR_OFFLINE)
                .compose(parseArticlesAndVideos(context))
                .map(setSportCategoryToArticlesForContentArray(context));
    }

    /**
     * Passes only a count and keeps no paging state. Text contents are parsed, sport categories
     * are set on the articles, and only then are they converted to Content.
     */
    public static Observable<ArrayList<Content>> buildContentCollectionOmnitureObservable(final Context context,
            final int step, final String category) {
        final String filter = ContentServiceHelper.buildCollectionOmnitureQueryParam(category);
        return ApiManager.getContentService(context).getCategoryOmnitureStories(step, filter)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_OMNITURE_TEXT_CONTENTS)
                .map(setSportCategoryToArticles(context))
                .map(CONVERT_ARTICLE_INTO_CONTENT);
    }

    /**
     * Pages like buildContentCategoryObservable, but passes category straight to the collection
     * request instead of building a filter from it.
     */
    public static Observable<ArrayList<Content>> buildContentCollectionObservable(final Context context, int step,
            String category, final HashMap<String, Integer> offsets) {
        final Integer offset = offsets.get(category);
        final int currentOffset = offset == null ? 0 : offset;
        offsets.put(category, currentOffset + step);
        return ApiManager.getContentService(context).getCollectionStories(step, currentOffset, category)
                .compose(PREPARE_FOR_OFFLINE)
                .compose(parseArticlesAndVideos(context))
                .map(setSportCategoryToArticlesForContentArray(context));
    }

    /**
     * trackUrl is passed to the SoundCloud service as the URL to resolve.
     */
    public static Observable<ArrayList<Content>> buildContentSoundCloudObservable(final Context context,
            String trackUrl) {
        return ApiManager.getSoundCloudService(context).resolveTrackByUrl(trackUrl)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_SOUNDCLOUD_TRACK);
    }

    /**
     * processVideoPage repeats page and limit once per comma-separated name, so every category in
     * the list is asked for the same page and limit.
     */
    public static Observable<ArrayList<Content>> buildVideoCollectionObservable(final Context context, int page,
            int limit, final String category) {
        final String[] pages = processVideoPage(page, limit, category);
        return ApiManager.getVideosService(context).getCollectionVideos(category, pages[0], pages[1])
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_VIDEO_CONTENTS)
                .map(setVideoCategory(context))
                .map(CONVERT_VIDEO_INTO_CONTENT);
    }

    public static Observable<ArrayList<Content>> buildVideoCategoryObservable(final Context context, int page,
            int limit, final String url) {
        return ApiManager.getVideosService(context).getCategoryVideos(url, page, limit)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_VIDEO_CONTENTS)
                .map(setVideoCategory(context))
                .map(CONVERT_VIDEO_INTO_CONTENT);
    }

    /**
     * -1 marks an absent teamId or roundNumber. teamId is checked first, so when both are set the
     * round number is ignored, and when neither is set the plain category request is used.
     */
    public static Observable<ArrayList<Content>> buildVodCategoryObservable(final Context context, int page,
            int limit, final String url, final int teamId, final int roundNumber) {
        if (teamId != -1) {
            return ApiManager.getVideosService(context).getCategoryVideosWithTeamId(url, page, limit, teamId)
                    .compose(PREPARE_FOR_OFFLINE).map(PARSE_VIDEO_CONTENTS).map(setVideoCategory(context))
                    .map(CONVERT_VIDEO_INTO_CONTENT);
        } else if (roundNumber != -1) {
            return ApiManager.getVideosService(context)
                    .getCategoryVideosWithRoundNumber(url, page, limit, roundNumber)
                    .compose(PREPARE_FOR_OFFLINE)
                    .map(PARSE_VIDEO_CONTENTS)
                    .map(setVideoCategory(context))
                    .map(CONVERT_VIDEO_INTO_CONTENT);
        } else {
            return ApiManager.getVideosService(context).getCategoryVideos(url, page, limit)
                    .compose(PREPARE_FOR_OFFLINE)
                    .map(PARSE_VIDEO_CONTENTS)
                    .map(setVideoCategory(context))
                    .map(CONVERT_VIDEO_INTO_CONTENT);
        }
    }

    public static Observable<ArrayList<Content>> buildVideoCategoryLiveObservable(final Context context, int page,
            int limit, final String url) {
        return ApiManager.getVideosService(context).getLiveCategoryVideos(url, page, limit)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_VIDEO_CONTENTS)
                .map(setVideoCategory(context))
                .map(CONVERT_VIDEO_INTO_CONTENT);
    }

    public static Observable<ArrayList<Content>> buildVideoCategoryUpcomingLiveObservable(final Context context,
            int page, int limit, final String url) {
        return ApiManager.getVideosService(context).getUpcomingLiveCategoryVideos(url, page, limit)
                .compose(PREPARE_FOR_OFFLINE)
                .map(PARSE_VIDEO_CONTENTS)
                .map(setVideoCategory(context))
                .map(CONVERT_VIDEO_INTO_CONTENT);
    }

    /**
     * Repeats page and limit once for each name in the comma-separated category, joined by commas.
     * Example: "a,b,c" with page 2 and limit 20 gives ["2,2,2", "20,20,20"]. String.split drops
     * trailing empty entries, so "a,b," counts as two names while "" still counts as one; a null
     * category throws.
     */
    public static String[] processVideoPage(final int page, final int limit, final String category) {
        final String[] pages = new String[2];
        final String[] categories = category.split(",");
        final String pageStr = String.valueOf(page);
        final String limitStr = String.valueOf(limit);
        String pageCat = pageStr;
        String limitCat = limitStr;
        for (int i = 1; i < categories.length; i++) {
            pageCat += "," + pageStr;
            limitCat += "," + limitStr;
        }
        pages[0] = pageCat;
        pages[1] = limitCat;
        return pages;
    }

    /**
     * Emits a single empty list and then completes for each subscriber, giving a feed with no
     * items and no service call.
     */
    public static Observable<ArrayList<Content>> buildFakeCategory() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Content>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Content>> subscriber) {
                subscriber.onNext(new ArrayList<Content>());
                subscriber.onCompleted();
            }
        });
    }
}
