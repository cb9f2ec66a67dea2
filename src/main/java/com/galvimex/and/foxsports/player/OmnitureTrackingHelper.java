/*
 * Reports playback of one video at a time to Adobe Mobile media tracking, under a name built from
 * the last analytics page and the video title. trackVideo closes the name tracked before and opens
 * a new session; close, complete, stop and play then act on that stored name, so they refer to the
 * last video passed to trackVideo.
 */
package com.galvimex.and.foxsports.player;

import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.model.content.ContentVideo;

/**
 * Omniture Tracking Helper for Video.
 */
public final class OmnitureTrackingHelper {

    private static final String PLAYER_NAME_HOME = "Home player";
    private static final String PLAYER_NAME_MATCH_CENTER = "Match center player";
    private static final String PLAYER_NAME_VIDEOS_CENTER = "Videos centre player";
    private static final String PLAYER_NAME_ARTICLE = "Article details player";

    private String mPlayerId;
    private String mPlayerName;
    private String mCurrentMediaName;
    private boolean mIsLive;

    /**
     * Default constructor.
     *
     * @param playerId Id of the player generating the values of media to be tracked
     */
    public OmnitureTrackingHelper(String playerId) {
        super();

        // Switching on a String throws NullPointerException for a null id; any id other than the
        // three listed gets the home player name.
        switch (playerId) {
            case FoxVideoPlayer.OMNITURE_PLAYER_ID_MATCH_CENTER:
                mPlayerName = PLAYER_NAME_MATCH_CENTER;
                break;
            case FoxVideoPlayer.OMNITURE_PLAYER_ID_ARTICLE:
                mPlayerName = PLAYER_NAME_ARTICLE;
                break;
            case FoxVideoPlayer.OMNITURE_PLAYER_ID_VIDEOS_CENTER:
                mPlayerName = PLAYER_NAME_VIDEOS_CENTER;
                break;
            default:
                mPlayerName = PLAYER_NAME_HOME;
                break;
        }
        this.mPlayerId = playerId;
    }

    /**
     * Launch tracking for the given media.
     *
     * @param model of the media that will be tracked
     */
    public void trackVideo(ContentVideo model) {
        Media.close(mCurrentMediaName);
        mCurrentMediaName = buildName(model);
        mIsLive = model.isLiveStream();
        // a length of -1 marks a live stream
        MediaSettings settings = Media.settingsWith(mCurrentMediaName,
                mIsLive ? -1.0 : model.getDuration(), mPlayerName, mPlayerId);
        if (mIsLive) {
            // trackSeconds is set to 5 * 60 = 300 for live streams only.
            settings.trackSeconds = 5 * 60;
        }
        Media.open(settings, null);
    }

    private String buildName(ContentVideo model) {
        String mediaName = model.getTitle();
        // Blank or missing titles fall back to a fixed name; a known last page is put in front
        // with a bar, so page "Home" and title "Goal" give "Home|Goal".
        if (mediaName == null || mediaName.trim().isEmpty()) {
            mediaName = "FoxSportsNews";
        }
        final String currentPage = AnalyticsHelper.getLastPage();
        if (currentPage != null) {
            mediaName = currentPage + "|" + mediaName;
        }
        return mediaName;
    }

    public void close() {
        Media.close(mCurrentMediaName);
    }

    /**
     * Passes the caller's playback position along with the name of the last video opened.
     */
    public void complete(int position) {
        Media.complete(mCurrentMediaName, position);
    }

    public void stop(int position) {
        Media.stop(mCurrentMediaName, position);
    }

    public void play(int position) {
        Media.play(mCurrentMediaName, position);
    }
}
