/*
 * Integer view-type codes for video-center list items, each distinct and numbered from 1 to 22.
 * The class holds only these constants and cannot be instantiated.
 */
package com.galvimex.and.foxsports.utils.videos;

public final class VideoCenterConstants {

    /**
     * Private so that no instances are created; the constants are read statically.
     */
    private VideoCenterConstants() {
    }

    public static final int TYPE_LARGE_CONTENT_VIDEO = 1;
    public static final int TYPE_CONTENT_VIDEO = 2;
    public static final int TYPE_ADD = 3;
    public static final int TYPE_LOADER = 4;
    public static final int TYPE_NO_MORE = 5;
    public static final int TYPE_HEADER = 6;
    public static final int TYPE_ARROW_DOWN = 7;
    public static final int TYPE_HIDDEN = 8;
    public static final int TYPE_ON_DEMAND_WITH_HEADER = 9;
    public static final int TYPE_WATCH_NOW = 10;
    public static final int TYPE_LIVE = 11;
    public static final int TYPE_ON_DEMAND_HEADER = 12;
    public static final int TYPE_ON_DEMAND = 13;
    public static final int TYPE_FULL_WIDTH_ITEM = 14;
    public static final int TYPE_FULL_WIDTH_FIRST_ITEM = 15;
    public static final int TYPE_UPCOMING_WITH_COUNTER = 16;
    public static final int TYPE_LIVE_STREAMS_HEADER = 17;
    public static final int TYPE_UPCOMING = 18;
    public static final int TYPE_SINGLE_LIVE_VIDEO = 19;
    public static final int TYPE_LIVE_STREAMS_CONTENT_HEADER = 20;
    public static final int TYPE_ON_DEMAND_NO_TEAMS_WITH_HEADER = 21;
    public static final int TYPE_CAROUSEL_LARGE = 22;

}
