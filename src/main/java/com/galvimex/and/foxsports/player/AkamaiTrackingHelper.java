package com.galvimex.and.foxsports.player;

import android.content.Context;
import android.provider.Settings;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.PluginCallBacks;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentVideo;

/**
 * Akamai Tracking Helper for Video.
 */
public final class AkamaiTrackingHelper {

    private static final String TRACKING_FILE_CONFIG =
            "http://YOUR_ACCOUNT.analytics.edgesuite.net/config/beacon-YOUR_BEACON_ID.xml";

    private static final String ONE_APP_PLAYER = "OneAppPlayer";
    private static final String CATEGORY = "category";
    private static final String TITLE = "title";
    private static final String CONTENT_LENGTH = "contentLength";
    private static final String SUB_CATEGORY = "subCategory";
    private static final String PLAYER_TYPE = "playerType";
    private static final String IS_PREMIUM = "isPremium";
    private static final String IS_LIVE_STREAM = "isLiveStream";

    /**
     * Listener for callback from Akamai Plugin.
     */
    public interface Listener extends PluginCallBacks {
    }

    private Listener mListener;

    private AnalyticsPlugin mAkaPlugin;

    /**
     * Default constructor.
     *
     * @param listener that will listen callback from Akamai plugin
     * @param context  that will be used to get the application context
     */
    public AkamaiTrackingHelper(Context context, Listener listener) {
        super();
        this.mListener = listener;

        // The viewer id is set statically on AnalyticsPlugin before the instance is built, so the
        // device's ANDROID_ID is in place when the plugin is created.
        AnalyticsPlugin.setViewerId(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // Only the application context is handed to the plugin, never the caller's context.
        mAkaPlugin = new AnalyticsPlugin(context.getApplicationContext(), TRACKING_FILE_CONFIG);
    }

    /**
     * Launch tracking for the given media.
     *
     * @param model of the media that will be tracked
     */
    public void trackVideo(ContentVideo model) {
        // A new session is opened before any metadata is set, so the values below belong to this
        // session. The listener is where the plugin gets its callbacks.
        mAkaPlugin.handleSessionInit(mListener, false);

        mAkaPlugin.setData(TITLE, model.getTitle());
        // Plugin data values are strings. A duration of 90 is sent as "90", and the premium flag
        // as "true" or "false".
        mAkaPlugin.setData(CONTENT_LENGTH, String.valueOf(model.getDuration()));
        mAkaPlugin.setData(SUB_CATEGORY, model.getCategoryTitle());
        mAkaPlugin.setData(PLAYER_TYPE, ONE_APP_PLAYER);
        mAkaPlugin.setData(IS_PREMIUM, String.valueOf(model.isPremium()));
        // Every video tracked here is reported as not live, whatever the model says.
        mAkaPlugin.setData(IS_LIVE_STREAM, String.valueOf(false));

        // The category key is set only when a primary category exists. Otherwise this session
        // sends no category.
        final ContentCategory mainCategory = model.getPrimaryCategory();
        if (mainCategory != null) {
            mAkaPlugin.setData(CATEGORY, mainCategory.getTitle());
        }
    }

    /**
     * Media is over.
     *
     * @param useCase optional information about why it is over
     */
    public void handlePlayEnd(String useCase) {
        if (mAkaPlugin != null) {
            mAkaPlugin.handlePlayEnd(useCase);
        }
    }

    /**
     * Handling the start of buffering.
     */
    public void handleBufferStart() {
        mAkaPlugin.handleBufferStart();
    }

    /**
     * Handling the end of buffering.
     */
    public void handleBufferEnd() {
        mAkaPlugin.handleBufferEnd();
    }

    /**
     * Handling the resume of a video.
     *
     * @param firstResume flag forwarded to the plugin
     */
    public void handleResume(boolean firstResume) {
        mAkaPlugin.handleResume(firstResume);
    }

    /**
     * Handling the pause of a video.
     */
    public void handlePause() {
        mAkaPlugin.handlePause();
    }

    /**
     * Handling the start of a seek.
     *
     * @param time where the seek has started (this is tracked)
     */
    public void handleSeekStart(float time) {
        mAkaPlugin.handleSeekStart(time);
    }

    /**
     * Handle the end of a seek.
     *
     * @param time where the seek has ended (this is tracked)
     */
    public void handleSeekEnd(float time) {
        mAkaPlugin.handleSeekEnd(time);
    }

    /**
     * Handling the play of a video.
     */
    public void handlePlay() {
        mAkaPlugin.handlePlay();
    }

    /**
     * Handling a full screen change.
     *
     * @param portrait flag forwarded to the plugin
     */
    public void handleFullScreen(boolean portrait) {
        mAkaPlugin.handleFullScreen(portrait);
    }

    /**
     * Handling error during the playing of a media.
     *
     * @param tag of the error
     */
    public void handleError(String tag) {
        if (mAkaPlugin != null) {
            mAkaPlugin.handleError(tag);
        }
    }

    /**
     * Handling going in background of the app.
     */
    public void handleEnterBackground() {
        if (mAkaPlugin != null) {
            mAkaPlugin.handleEnterBackground();
        }
    }
}
