/*
 * Requests and plays a pre-roll video ad through the IMA SDK and reports the outcome to a
 * DfpListener. getAdView creates the factory and the AdPlayerView lazily. It then calls requestAd,
 * which builds a fresh AdsLoader and an AdsRequest whose display container uses this object as the
 * VideoAdPlayer and the view as the ad container. The loaded AdsManager is initialised and started
 * on its LOADED event, and the outcome reaches the listener as completion or error. The SDK drives
 * playback through the VideoAdPlayer methods, which forward to the view, and the view reports
 * play, pause, end and error back through the callbacks the SDK registered. After release clears
 * the context, getAdView returns null.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import fr.melsaza.android.androidplayerview.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class DfpHelper implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
        VideoAdPlayer {

    public static final String TAG = DfpHelper.class.getSimpleName();

    /**
     * Format with two %s slots: the first fills the iu parameter and the second the vid parameter;
     * the [timestamp] text has no format specifier, so String.format leaves it as it stands.
     */
    public static final String VIDEO_AD_TAG_FORMAT = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&" +
            "iu=%s&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&" +
            "correlator=[timestamp]&ad_rule=1&cmsid=1263&vid=%s";

    public boolean mIsComplete = false;

    /**
     * Created once by getAdView and reused across requests; every VideoAdPlayer method checks it
     * for null because release clears it.
     */
    private AdPlayerView mAdView;

    private Context mContext;

    /**
     * Set by getAdView; createAdsLoader, getImaSdkSettings and buildAdsRequest dereference it, so
     * getAdView must run before any of them.
     */
    protected ImaSdkFactory sdkFactory;

    protected ImaSdkSettings sdkSettings;

    protected AdDisplayContainer container;

    /**
     * Replaced on each request; the previous loader has this object's listeners removed first.
     */
    protected AdsLoader adsLoader;

    /**
     * Replaced in onAdsManagerLoaded, which destroys the previous manager before taking the new
     * one.
     */
    protected AdsManager adsManager;

    /**
     * Set from ad events in onAdEvent: STARTED sets both flags, PAUSED and RESUMED toggle only
     * isAdPlaying, and COMPLETED and ALL_ADS_COMPLETED clear both.
     */
    protected boolean isAdStarted;

    protected boolean isAdPlaying;

    protected boolean isAdRequested = false;

    protected boolean contentStarted = false;

    private DfpListener mListener;

    private ContentProgressProvider mContentProgressProvider;

    /**
     * Completion is reported for an empty ad URL, a single ad's COMPLETED event, or a LOADED event
     * with no manager; an error is reported for any AdErrorEvent from either the loader or the
     * manager; every ad event is also forwarded unchanged.
     */
    public interface DfpListener {
        void onDfpPreRollCompleted();

        void onDfpPreRollError();

        void onDfpAdEvent(AdEvent adEvent);
    }

    /**
     * The progress provider is attached to every ads request so the SDK can read the content
     * playback position.
     */
    public DfpHelper(Context context, @NonNull DfpListener listener, @NonNull ContentProgressProvider
            contentProgressProvider) {
        mContext = context;
        mListener = listener;
        mContentProgressProvider = contentProgressProvider;
    }

    /**
     * Each call starts a new ad request for adUrl but returns the same view instance; with an
     * empty or null URL, onDfpPreRollCompleted fires during this call, before the view is
     * returned.
     */
    public PlayerView getAdView(String adUrl) {
        if (mContext == null) return null;
        if (sdkFactory == null)
            sdkFactory = ImaSdkFactory.getInstance();
        if (mAdView == null) {
            mAdView = new AdPlayerView(mContext);
        }
        requestAd(adUrl);
        return mAdView;
    }

    /**
     * The adhesive value comes from the screen's content config and the format string from saved
     * preferences, filled with the adhesive value and then the video's content id. For example, a
     * format of "iu=%s&vid=%s" with adhesive a and content id 7 gives "iu=a&vid=7". Returns null
     * when the screen or context is null or the config has no adhesive value.
     */
    public String getVideoAdTagUrl(ContentVideo video, EditorialScreen screen) {
        String adhesive = null;
        if (screen != null && mContext != null) {
            adhesive = ContentConfigManager.getContentConfig(mContext, screen).getAdConfig().getAdhesive();
        }
        if (adhesive != null) {
            return String.format(SharedPreferencesHelper.getPreroll(getContext()), adhesive, video.getContentId());
        }
        return null;
    }

    protected void requestAd(String adUrl) {
        contentStarted = false;
        // An empty or null URL skips the SDK entirely and is reported as a completed pre-roll.
        if (!TextUtils.isEmpty(adUrl)) {
            isAdRequested = true;
            createAdsLoader();
            adsLoader.requestAds(buildAdsRequest(adUrl));
        } else {
            onAdComplete();
        }
    }

    protected void createAdsLoader() {
        if (mContext != null) {
            // Detaching the old loader means results for an earlier request no longer reach this
            // object's callbacks.
            if (adsLoader != null) {
                adsLoader.removeAdErrorListener(this);
                adsLoader.removeAdsLoadedListener(this);
            }
            adsLoader = sdkFactory.createAdsLoader(mContext, getImaSdkSettings());
            adsLoader.addAdErrorListener(this);
            adsLoader.addAdsLoadedListener(this);
        }
    }

    /**
     * Created once and shared by every loader until release clears it.
     */
    @NonNull
    protected ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
        }

        return sdkSettings;
    }

    @NonNull
    protected AdsRequest buildAdsRequest(String adTagUrl) {
        // A new container is built for each request. It binds this object as the player the SDK
        // drives and mAdView as the view the SDK lays its ad UI into, so mAdView must already
        // exist; getAdView ensures this.
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(this);
        container.setAdContainer(mAdView);

        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(mContentProgressProvider);
        return request;
    }

    protected void onAdComplete() {
        if (mListener != null)
            mListener.onDfpPreRollCompleted();
    }


    // AdErrorEvent.AdErrorListener implementation
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Both loading errors from the loader and errors from the manager arrive here, because
        // this object listens on both.
        if (mListener != null)
            mListener.onDfpPreRollError();
    }

    // AdsLoaded implementation
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Destroying the previous manager first keeps two managers from driving the same view.
        if (adsManager != null) {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
        }
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        // init only prepares the ads; playback begins when the LOADED event reaches onAdEvent and
        // calls start.
        adsManager.init();
    }

    // AdEventListener implementation
    @Override
    public void onAdEvent(AdEvent event) {
        AdEvent.AdEventType type = event.getType();
        switch (type) {
            // With no manager to start, the pre-roll is treated as done so the listener still gets
            // an outcome.
            case LOADED:
                if (adsManager != null) {
                    adsManager.start();
                } else {
                    onAdComplete();
                }
                break;
            case STARTED:
                isAdStarted = true;
                isAdPlaying = true;
                break;
            // Completion is reported on each single ad's COMPLETED; ALL_ADS_COMPLETED only
            // destroys the manager and does not call onDfpPreRollCompleted.
            case COMPLETED:
                isAdStarted = false;
                isAdPlaying = false;
                onAdComplete();
                break;
            case ALL_ADS_COMPLETED:
                isAdStarted = false;
                isAdPlaying = false;
                if (adsManager != null) adsManager.destroy();
                break;
            case PAUSED:
                isAdPlaying = false;
                break;
            case RESUMED:
                isAdPlaying = true;
                break;

            default:
                break;
        }

        // Every event, whether or not it is handled above, is forwarded after the flags are
        // updated.
        mListener.onDfpAdEvent(event);
    }

    // VideoAdPlayer implementation

    @Override
    public void resumeAd() {
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        if (mAdView != null)
            mAdView.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        if (mAdView != null)
            mAdView.removeCallback(callback);
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public void stopAd() {
        if (mAdView != null)
            mAdView.stop();
    }

    @Override
    public void pauseAd() {
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    public void playAd() {
        // Playback always starts from position 0.
        if (mAdView != null)
            mAdView.startPlaying(0);
    }

    @Override
    public void loadAd(String path) {
        // The progress bar shows while the ad loads; AdPlayerView hides it again in onPlaying or
        // onError.
        if (mAdView != null) {
            mAdView.setProgress(true);
            mAdView.load(path, null, false, false, 0);
        }
    }

    /**
     * Listeners are removed from the loader and manager before they are dropped. The view is
     * released and emptied of SDK callbacks, and the context is cleared. Because the context has
     * no setter, later getAdView calls return null, so a new DfpHelper is needed for further ads.
     */
    public void release() {
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader = null;
        }
        if (adsManager != null) {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            adsManager = null;
        }
        if (container != null)
            container = null;

        if (sdkFactory != null)
            sdkFactory = null;

        if (sdkSettings != null)
            sdkSettings = null;

        if (mAdView != null) {
            mAdView.setProgress(false);
            mAdView.release();
            mAdView.removeAllCallbacks();
            mAdView = null;
        }
        mContext = null;
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // A missing view or a non-positive duration answers VIDEO_TIME_NOT_READY instead of an
        // update. Otherwise, for example, position 3000 and duration 15000 give new
        // VideoProgressUpdate(3000, 15000).
        if (mAdView == null) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        int duration = mAdView.getDuration();
        if (duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        int position = mAdView.getCurrentPosition();
        return new VideoProgressUpdate(position, duration);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * As a non-static inner class, each instance is tied to its DfpHelper. It relays player
     * lifecycle events to every callback the SDK registered and overlays a centred progress bar.
     */
    public class AdPlayerView extends PlayerView {

        /**
         * A callback added twice is notified twice, and removeCallback removes only one copy.
         */
        private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
        private ProgressBar progressBar;

        public AdPlayerView(Context context) {
            super(context);
            init();
        }

        public AdPlayerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public AdPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * The SDK callbacks hear the end only after the base player has handled completion.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            super.onCompletion(mp);
            for (final VideoAdPlayerCallback callback : adCallbacks) {
                callback.onEnded();
            }
        }

        @Override
        protected void onVideoPausing() {
            super.onVideoPausing();
            for (final VideoAdPlayerCallback callback : adCallbacks) {
                callback.onPause();
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            for (final VideoAdPlayerCallback callback : adCallbacks) {
                callback.onPlay();
            }
            setProgress(false);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Callbacks hear the error before the base class handles it, and the base class's
            // return value tells MediaPlayer whether the error was handled.
            for (final VideoAdPlayerCallback callback : adCallbacks) {
                callback.onError();
            }
            setProgress(false);
            return super.onError(mp, what, extra);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ad_player_view;
        }

        public void removeCallback(VideoAdPlayerCallback callback) {
            adCallbacks.remove(callback);
        }

        public void removeAllCallbacks() {
            adCallbacks.clear();
        }

        public void addCallback(VideoAdPlayerCallback callback) {
            adCallbacks.add(callback);
        }

        /**
         * mRatio, inherited from PlayerView, is set to 1.777, about 16 / 9. The view fills its
         * parent, and the progress bar is added centred at its own size. The bar starts visible
         * because nothing hides it until setProgress(false).
         */
        private void init() {
            mRatio = 1.777f;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);

            progressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            addView(progressBar, progressParams);
        }

        public void setProgress(final boolean visible) {
            if (visible) {
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
    }
}
