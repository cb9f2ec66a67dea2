// Stand-in for the Google Cast SDK: an item of the receiver's queue.
package com.google.android.gms.cast;

public class MediaQueueItem {

    private static final int INVALID_ITEM_ID = 0;

    private final MediaInfo mMedia;
    private int mItemId = INVALID_ITEM_ID;
    private boolean mAutoplay = true;
    private double mPreloadTime;

    private MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public int getItemId() {
        return mItemId;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public static class Builder {

        private final MediaQueueItem mItem;

        /**
         * Takes a null MediaInfo, whereas the real builder throws IllegalArgumentException for
         * one.
         */
        public Builder(MediaInfo media) {
            mItem = new MediaQueueItem(media);
        }

        public Builder(MediaQueueItem item) {
            mItem = new MediaQueueItem(item.mMedia);
            mItem.mItemId = item.mItemId;
            mItem.mAutoplay = item.mAutoplay;
            mItem.mPreloadTime = item.mPreloadTime;
        }

        public Builder setAutoplay(boolean autoplay) {
            mItem.mAutoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            mItem.mPreloadTime = preloadTime;
            return this;
        }

        public Builder clearItemId() {
            mItem.mItemId = INVALID_ITEM_ID;
            return this;
        }

        public MediaQueueItem build() {
            return mItem;
        }
    }
}
