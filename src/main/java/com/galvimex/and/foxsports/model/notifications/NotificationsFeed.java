/*
 * Builds one positional list that interleaves content items and ad items in the order they arrive,
 * with an optional loader or no-more row at the end. Each added item takes the next position,
 * equal to the count of items already present, and mOriginalPosition records its index within its
 * own kind. Content added in one batch is remembered together, so the other items of that batch
 * can be fetched as related.
 */
package com.galvimex.and.foxsports.model.notifications;

import android.util.SparseArray;

import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentAdd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsFeed {
    private boolean mHasLoader;
    private boolean mHasNoMore;
    private SparseArray<Content> mContents = new SparseArray<>();
    private HashMap<String, List<Content>> mRelatedContent = new HashMap<>();
    private SparseArray<Integer> mOriginalPosition = new SparseArray<>();
    private SparseArray<ContentAdd> mAdds = new SparseArray<>();
    private List<String> mIntegratedAds = new ArrayList<>();


    public void addContents(List<Content> contents) {
        removeLoader();
        removeNoMore();
        // The loader and no-more flags are cleared first so size() counts only real items; with 2
        // contents and 1 ad present, the next content gets position 3 and original position 2.
        for (Content content : contents) {
            int index = size();
            mOriginalPosition.put(index, mContents.size());
            mContents.put(index, content);
            // Every id in the batch maps to the same batch list; a repeated id is overwritten by
            // the latest batch.
            mRelatedContent.put(content.getContentId(), contents);
        }
    }

    public void addContentAdd(ContentAdd contentAdd) {
        removeLoader();
        removeNoMore();
        int index = size();
        mOriginalPosition.put(index, mAdds.size());
        mAdds.put(index, contentAdd);
    }

    public void addTempLoader() {
        mHasLoader = true;
    }

    public void addNoMoreBlock() {
        mHasNoMore = true;
    }

    public boolean isAdds(int position) {
        return mAdds.get(position) != null;
    }

    /**
     * The loader and no-more rows have no stored item; each is reported at the last position
     * whenever its flag is set.
     */
    public boolean isLoader(int position) {
        return mHasLoader && position == size() - 1;
    }

    public boolean isNoMore(int position) {
        return mHasNoMore && position == size() - 1;
    }

    public boolean isContent(int position) {
        return mContents.get(position) != null;
    }

    public Content getContent(int position) {
        return mContents.get(position);
    }

    public ContentAdd getContentAdd(int position) {
        return mAdds.get(position);
    }

    public List<Content> getRelatedContent(Content content) {
        // Returns a copy of the content's batch without the first element equal to it, or null
        // when its id was never added; the stored batch is not changed.
        final List<Content> contents = mRelatedContent.get(content.getContentId());
        if (contents != null) {
            final List<Content> contentProxy = new ArrayList<>(contents);
            contentProxy.remove(content);
            return contentProxy;
        } else {
            return null;
        }
    }

    public int size() {
        final int loaderSize = mHasLoader ? 1 : 0;
        final int noMoreSize = mHasNoMore ? 1 : 0;
        return mContents.size() + mAdds.size() + loaderSize + noMoreSize;
    }

    public int getOriginalPosition(int position) {
        // Positions with no recorded item, such as the loader row, give 0.
        final Integer pos = mOriginalPosition.get(position);
        return pos == null ? 0 : pos;
    }

    public void clear() {
        mContents.clear();
        mRelatedContent.clear();
        mAdds.clear();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void removeLoader() {
        mHasLoader = false;
    }

    public void removeNoMore() {
        mHasNoMore = false;
    }

    public List<String> getIntegratedAds() {
        return mIntegratedAds;
    }

    public void setIntegratedAds(List<String> integratedAds) {
        mIntegratedAds = integratedAds;
    }
}
