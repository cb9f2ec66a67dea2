// Stand-in for the Google Cast SDK: the receiver's player status and queue (never reported, no
// device).
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_ERROR = 4;
    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final List<MediaQueueItem> mQueueItems = new ArrayList<>();
    private int mCurrentItemId;

    /**
     * Fixed here as idle, with idle reason 0 and an empty queue, whereas a real status carries
     * what the receiver last reported.
     */
    public int getPlayerState() {
        return PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return 0;
    }

    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    public int getCurrentItemId() {
        return mCurrentItemId;
    }
}
