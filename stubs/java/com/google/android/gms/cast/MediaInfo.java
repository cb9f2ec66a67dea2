// Stand-in for the Google Cast SDK: a media item to cast.
package com.google.android.gms.cast;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String mContentId;
    private int mStreamType;
    private String mContentType;
    private MediaMetadata mMetadata;
    private long mStreamDuration;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public static class Builder {

        private final MediaInfo mMediaInfo;

        /**
         * Takes any contentId, whereas the real builder throws IllegalArgumentException for a null
         * or empty content id.
         */
        public Builder(String contentId) {
            mMediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mMediaInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mMediaInfo.mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mMediaInfo.mMetadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            mMediaInfo.mStreamDuration = duration;
            return this;
        }

        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
