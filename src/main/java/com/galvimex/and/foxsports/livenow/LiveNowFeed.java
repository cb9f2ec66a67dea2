/*
 * Flattened, position-indexed model of the live-now screen, which LiveNowFeedAdapter reads row by
 * row. Each add method places its items at the next free index, given by size(), so row order
 * follows call order. The optional first video always claims index 0, and the bottom banner sits
 * at the index just after the TV guides.
 */
package com.galvimex.and.foxsports.livenow;

import android.util.SparseArray;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.content.ContentHeader;
import com.galvimex.and.foxsports.model.content.ContentHeaderFactory;

import java.util.List;

public class LiveNowFeed {

    /**
     * These arrays are keyed by adapter position. A position belongs to at most one of them only
     * if addFirstvideo is called before any other add method.
     */
    private SparseArray<ContentHeader> mHeaders = new SparseArray<>();
    private SparseArray<TVGuide> mTVGuides = new SparseArray<>();
    private SparseArray<ContentLiveCluster> mLiveCategories = new SparseArray<>();

    private boolean mHasFirstVideo;
    private int mBottomBannerPosition;
    private boolean mHasBottomBanner = false;

    public void addLives(List<ContentLiveCluster> liveCategories) {
        for (ContentLiveCluster category : liveCategories) {
            // size() grows with each put, so the clusters take consecutive positions. For example,
            // with a first video set, three clusters land at 1, 2 and 3.
            int position = size();
            mLiveCategories.put(position, category);
        }
    }

    public void addTVGuides(List<TVGuide> tvGuideslist) {
        // The section header takes the next position, ahead of the guides.
        mHeaders.put(size(), ContentHeaderFactory.buildTVGuideHeader(
            R.string.fs_watch_now_header_section_tv_guide));
        for (TVGuide tvGuide : tvGuideslist) {
            int position = size();
            mTVGuides.put(position, tvGuide);
        }
        // This is read before the banner flag is set, so the banner takes the index just after the
        // last guide. For example, a first video and 2 clusters give size 3; then the header goes
        // to 3, two guides to 4 and 5, the banner to 6, and the size becomes 7.
        mBottomBannerPosition = size();
        mHasBottomBanner = true;
    }

    public void addFirstvideo() {
        mHasFirstVideo = true;
    }

    public boolean isHeader(int position) {
        return mHeaders.get(position) != null;
    }

    public boolean isFirstvideo(int position) {
        // The flag is not tied to a stored index: position 0 is reported whenever the flag is set,
        // even if something else was stored there.
        return mHasFirstVideo && position == 0;
    }

    public boolean isLivesCategory(int position) {
        return mLiveCategories.get(position) != null;
    }

    public boolean isTVGuide(int position) {
        return mTVGuides.get(position) != null;
    }

    public boolean isBottomBanner(int position) {
        return mHasBottomBanner && position == mBottomBannerPosition;
    }

    public ContentHeader getHeader(int position) {
        return mHeaders.get(position);
    }

    public ContentLiveCluster getLiveCluster(int position) {
        return mLiveCategories.get(position);
    }

    public TVGuide getTVGuide(int position) {
        return mTVGuides.get(position);
    }

    /**
     * The total counts one row for each flag and one for each stored entry, so it matches the
     * highest assigned position plus one.
     */
    public int size() {
        return
            (mHasFirstVideo ? 1 : 0) +
            mHeaders.size() +
            mLiveCategories.size() +
            mTVGuides.size() +
            (mHasBottomBanner ? 1 : 0);
    }

    /**
     * Empties the three arrays and resets the first-video and banner flags.
     */
    public void clear() {
        mHeaders.clear();
        mLiveCategories.clear();
        mTVGuides.clear();
        mHasFirstVideo = false;
        mHasBottomBanner = false;
        mBottomBannerPosition = 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }
}
