// Stand-in for the Google Cast framework: controls media on the receiver (never handed out, as no
// session is ever started).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

public class RemoteMediaClient {

    private MediaStatus mMediaStatus;

    private RemoteMediaClient() {
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return null;
    }

    public void addListener(Listener listener) {
    }

    /**
     * Always false here, with nothing registered, whereas the real client returns true once the
     * listener is added.
     */
    public boolean addProgressListener(ProgressListener listener, long periodMillis) {
        return false;
    }

    public void removeListener(Listener listener) {
    }

    public void removeProgressListener(ProgressListener listener) {
    }

    /**
     * Empty here, as are the queue calls below, whereas the real client sends each request to the
     * receiver.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    }

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
    }

    public void queueInsertItems(MediaQueueItem[] itemsToInsert, int insertBeforeItemId, JSONObject customData) {
    }

    public void queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, JSONObject customData) {
    }

    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
    }
}
