// Stand-in for the Google Cast SDK: the receiver's player status (never reported, no device).
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_ERROR = 4;
    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    public int getPlayerState() {
        return PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return 0;
    }
}
