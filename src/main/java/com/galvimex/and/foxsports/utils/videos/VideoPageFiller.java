/*
 * Contract for video page fillers: generateObservable emits the first page feed, loadMore emits
 * further videos by count and offset, canLoadMore reports whether paging applies, and getAdConfig
 * supplies the ad setup.
 */
package com.galvimex.and.foxsports.utils.videos;

import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.ContentsVideoCenterFeed;

import java.util.ArrayList;

import rx.Observable;

public interface VideoPageFiller {
    Observable<ContentsVideoCenterFeed> generateObservable();

    Observable<ArrayList<ContentVideo>> loadMore(int itemsCount, int startFrom);

    boolean canLoadMore();

    AdConfig getAdConfig();
}
