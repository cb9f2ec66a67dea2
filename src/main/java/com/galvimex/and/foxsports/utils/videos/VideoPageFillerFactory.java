/*
 * Picks the VideoPageFiller for the selected dropdown item. A null selection or ITEM_VIDEOS gives
 * the default filler, each listed item gets its own filler, and any other item gets the
 * latest-videos filler.
 */
package com.galvimex.and.foxsports.utils.videos;

import android.content.Context;

import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;
import com.galvimex.and.foxsports.videocenter.VideoFilter;

public final class VideoPageFillerFactory {

    private VideoPageFillerFactory() {
    }

    public static VideoPageFiller getFiller(Context context, EditorialScreen videosScreen, TabsDropdown.VideosDropDown selectedDropdown,
                                            EditorialScreen configScreen, int teamFilter, VideoFilter filter) {
        // Checked before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (selectedDropdown == null || selectedDropdown == TabsDropdown.VideosDropDown.ITEM_VIDEOS) {
            return new DefaultPageFiller(context, videosScreen);
        }
        VideoPageFiller pageFiller;
        switch (selectedDropdown) {
            case ITEM_ALL_SPORTS:
                pageFiller = new AllSportsPageFiller(context, videosScreen, filter);
                break;
            case ITEM_MUST_WATCH:
                pageFiller = new MustWatchPageFiller(context, videosScreen);
                break;
            case ITEM_LIVE_STREAMS:
                // teamFilter is used as a team id here and only changes the request when it is
                // positive.
                pageFiller = new LiveStreamsPageFiller(context, videosScreen, teamFilter);
                break;
            case ITEM_ON_DEMAND:
                // The same teamFilter serves as the on-demand config id.
                pageFiller = new OnDemandPageFiller(context, videosScreen, teamFilter);
                break;
            case ITEM_TV_SHOWS:
                // configScreen is used only here; when it is null the filler falls back to all TV
                // show tags.
                pageFiller = new TvShowsPageFiller(context, videosScreen, configScreen);
                break;
            default:
                pageFiller = new LatestVideosPageFiller(context, videosScreen);
                break;
        }
        return pageFiller;
    }
}
