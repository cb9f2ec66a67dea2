/*
 * Base for the video page fillers. It keeps the context and editorial screen and reads the ad
 * config from the main section of that screen's content config. By default it turns paging off:
 * loadMore emits one empty list and canLoadMore returns false, and subclasses override both.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;

import rx.Observable;

abstract class AbsPageFiller implements VideoPageFiller {
    /**
     * Number of items that subclasses load for the first page.
     */
    protected final static int LOAD_MORE_PAGE_LENGTH = 20;
    protected final Context mContext;
    protected final EditorialScreen mEditorialScreen;

    AbsPageFiller(Context context, EditorialScreen editorialScreen) {
        mContext = context;
        mEditorialScreen = editorialScreen;
    }

    @Override
    public AdConfig getAdConfig() {
        AdConfig adConfig = ContentConfigManager.getContentConfig(mContext, mEditorialScreen).getMainSection().getAdConfig();
        return adConfig;
    }

    @Override
    public Observable<ArrayList<ContentVideo>> loadMore(final int offset, final int limit) {
        return Observable.just(new ArrayList<ContentVideo>());
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }
}
