/*
 * Runs one floating video player for the whole process. Before loading a video it checks whether
 * the user may watch it, and for premium videos it first fetches an Akamai token. It can put a
 * preroll ad in front of the stream, then loads the stream into the floating player. Playback, ad,
 * window and Cast session events come back through the listener interfaces it implements. They
 * feed the Akamai and Omniture tracking helpers and toggle the sharing buttons, the route button
 * and the floating match center. These callbacks share the current video, the minimized flag and a
 * pending video; a video requested while minimized loads only after the player reports it is
 * maximized.
 */
package com.galvimex.and.foxsports.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.MediaRouteButton;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.akamai.android.analytics.ErrorCodes;
import com.crashlytics.android.Crashlytics;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ChromecastActivity;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.helpers.DfpHelper;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.AkamaiRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.sharing.SharingFactory;
import com.galvimex.and.foxsports.tutorial.Tutorial;
import com.galvimex.and.foxsports.tutorial.TutorialFactory;
import com.galvimex.and.foxsports.utils.ChromeCastUtils;
import com.galvimex.and.foxsports.utils.SharingButtonsDirector;
import com.galvimex.and.foxsports.utils.ThemeUtils;

import fr.melsaza.android.androidplayerview.player.Cinematograph;
import fr.melsaza.android.androidplayerview.player.FloatingPlayer;
import fr.melsaza.android.androidplayerview.player.FloatingPlayerListener;
import fr.melsaza.android.androidplayerview.ui.PlayerView;
import fr.melsaza.android.androidplayerview.ui.StartingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Get the instance through getInstance, which ties it to the current activity. The floating
 * player, DfpHelper and Cast session manager call back into this object through the interfaces
 * listed here.
 */
public final class FoxVideoPlayer implements DfpHelper.DfpListener, FloatingPlayerListener, AkamaiTrackingHelper.Listener, FoxCompletionView.Listener,
        ContentProgressProvider {
    /**
     * Local broadcast actions. hidePlayer and showPlayerAfterPhoneCall send them, and
     * telephonyReceiver handles them once registerTelephonyReceivers has run.
     */
    private static final String ACTION_HIDE_PLAYER = "com.galvimex.and.foxsports.hide_player";
    private static final String ACTION_SHOW_PLAYER = "com.galvimex.and.foxsports.show_player";

    /**
     * Codes passed to Listener.onLoadingError. canUserPlayVideo picks one per failed check, and
     * onPlayerError passes OTHER_ERROR.
     */
    public static final int ERROR_PREMIUM_ACCESS_NEEDED = 0;
    public static final int ERROR_EPL_PREMIUM_ACCESS_NEEDED = 2;
    public static final int ERROR_VIDEO_IS_GEOBLOCKED = 1;
    public static final int OTHER_ERROR = 4;
    public static final int ERROR_LOG_IN_REQUIRED = 3;

    /**
     * Values for setOmniturePlayerId. Each distinct value gets its own tracking helper.
     */
    public static final String OMNITURE_PLAYER_ID_ARTICLE = "101";
    public static final String OMNITURE_PLAYER_ID_MATCH_CENTER = "102";
    public static final String OMNITURE_PLAYER_ID_VIDEOS_CENTER = "103";
    public static final String OMNITURE_PLAYER_ID_HOME = "104";

    /**
     * setListener swaps null for sDummyListener, so the error paths here call mListener without a
     * null check.
     */
    public interface Listener {
        /**
         * Called when an error is detected while loading the video.
         *
         * @param code an error code
         * @param description the main error message
         */
        boolean onLoadingError(int code, String description);
    }

    /**
     * releaseInternalComponent sets this to null, so the next getInstance call builds a new player
     * from scratch.
     */
    private static FoxVideoPlayer sInstance;

    /**
     * Stands in whenever no real listener is set, for example after onPlayerActivityPaused or
     * releaseInternalComponent. Errors reported in that window go nowhere.
     */
    private static Listener sDummyListener = new Listener() {
        @Override
        public boolean onLoadingError(int code, String description) {
            // do nothing
            return false;
        }
    };

    private Listener mListener = sDummyListener;

    private FloatingPlayer mFloatingPlayer;

    private EditorialScreen mEditorialScreen;

    private DfpHelper mDfpHelper;

    private boolean mIsDisplayed;
    /**
     * Holds the last requested video. It is set before the access checks, so it can hold a video
     * that never loaded; the show-after-call broadcast and a new Cast session both read it.
     */
    private ContentVideo mCurrentVideo;

    /**
     * Holds the stream URL with any token appended, as passed to the floating player. streamURL
     * reports it to Akamai, and onPlayerReleased clears it.
     */
    private String mCurrentUrl;
    private boolean mIsLive = false;

    private AkamaiTrackingHelper mAkamaiTrackingHelper;
    /**
     * Registered on the floating player's context for phone-state changes by
     * registerTelephonyReceivers, and removed by unregisterTelephonyReceivers.
     */
    private PhoneStateBroadcastReceiver phoneStateReceiver = new PhoneStateBroadcastReceiver();

    /**
     * The pending token request, so releaseInternalComponent can cancel it.
     */
    private Subscription mAkamaiSubscription;

    /**
     * A weak reference, so the singleton does not keep a destroyed activity from being garbage
     * collected. Every get() may return null.
     */
    private WeakReference<Activity> mActivityReference;

    /**
     * The video actually handed to loadVideo, unlike mCurrentVideo, which may still be waiting on
     * access checks, a token or a maximize.
     */
    private ContentVideo mLoadedVideo;

    /**
     * onPlayerActivityPaused sets this and onPlayerPlay clears it. While it is true,
     * onPlayerReleased does not bring back the floating match center.
     */
    private boolean mIsHostingActivityPaused;

    private Tutorial mTutoMinimizePlayer;

    /**
     * The start position for the next loadVideo call. A phone-call hide saves it, and it returns
     * to 0 after every load, so each saved value is used once.
     */
    private int mPlayerPosition = 0;

    /**
     * Mirrors the state last reported through onFloatingPlayerStateChanged, not the state most
     * recently requested.
     */
    private boolean mIsMinimized;

    private boolean mIsFullScreen;

    // True until a preroll has been requested for the current player session
    private boolean mFirstTime;

    /**
     * Set when a phone call hid the player. loadVideo reads it and clears it, and while it is set
     * the reload gets no preroll.
     */
    private boolean mIsPlayerWasHidden;

    /**
     * While set, the next callback reporting the minimized state closes and hides the player. A
     * callback reporting maximized instead minimizes again.
     */
    private boolean mClosePlayerAfterMinimized;
    /**
     * A load deferred by the private playVideo until the player reports it is maximized.
     * onFloatingPlayerStateChanged consumes these and resets them to null.
     */
    private ContentVideo mVideoToLoad;
    private List<ContentVideo> mVideoToLoadRelated;
    private String mVideoToLoadAkamaiToken;

    /**
     * Stays null until setOmniturePlayerId is called, so every use checks for null.
     */
    private OmnitureTrackingHelper mOmnitureTrackingHelper;
    /**
     * The preroll ad view. onDfpPreRollCompleted sets it back to null.
     */
    private PlayerView mDfpPreRoll;
    /**
     * The floating player hands this over in onAttachedToPlayer. Ad events use it to show the
     * starting view and to pause or start the content.
     */
    private StartingView.PlayerRemote mPlayerRemote;
    private SharingButtonsDirector sharingDirector;
    private MediaRouteButton mMediaRouteButton;

    /**
     * Closes the floating player for an incoming call through a local broadcast and remembers the
     * playback position. It only works once loadVideo has registered the receiver.
     */
    static void hidePlayer(@NonNull Context context) {
        Intent intent = new Intent(ACTION_HIDE_PLAYER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Makes telephonyReceiver replay mCurrentVideo, which resumes at the position saved by
     * hidePlayer.
     */
    static void showPlayerAfterPhoneCall(@NonNull Context context) {
        Intent intent = new Intent(ACTION_SHOW_PLAYER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private BroadcastReceiver telephonyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast when nothing has loaded or playback has moved to a Cast
            // device.
            if (mFloatingPlayer == null || mLoadedVideo == null || isChromecastConnected()) { // Chromecast
                return;
            }

            Context prevActivity = mActivityReference.get();
            if (prevActivity == null) {
                return;
            }

            switch (intent.getAction()) {
                case ACTION_HIDE_PLAYER:
                    // Saving the position lets the later show broadcast resume here. For example,
                    // a value of 42 saved now reaches loadVideo as newPosition 42, after which it
                    // is reset to 0.
                    mPlayerPosition = (int) mFloatingPlayer.getCurrentPosition();
                    // Setting the flag before minimize makes the minimized-state callback close
                    // and hide the player instead of leaving it docked.
                    mClosePlayerAfterMinimized = true;

                    minimize();
                    mIsPlayerWasHidden = true;

                    break;
                case (ACTION_SHOW_PLAYER):
                    if (mCurrentVideo != null) {
                        // Goes through the public playVideo again, so the access checks and any
                        // premium token fetch repeat before the stream reloads.
                        playVideo(mCurrentVideo);
                    }
                    break;
            }
        }
    };

    /**
     * This is a process-wide singleton. It is rebuilt around the given activity only when no
     * reference is held or the held activity is another one. A SecurityException is logged
     * and does not stop the cast and route-button setup below.
     */
    public static FoxVideoPlayer getInstance(Activity activity) {
        try{
            if (sInstance == null) {
                sInstance = new FoxVideoPlayer(activity);
            }
            else if (sInstance.mActivityReference == null || !sInstance.mActivityReference.get().equals(activity)) {
                sInstance.mFloatingPlayer = Cinematograph.floatingAbove(activity);
                sInstance.mFloatingPlayer.setPlayerListener(sInstance);
                sInstance.mDfpHelper = new DfpHelper(activity, sInstance, sInstance);
                sInstance.mActivityReference = new WeakReference<>(activity);
            }
        }
        catch (SecurityException e){
            Crashlytics.logException(e);
        }


        // Removing before adding keeps one registration of the shared session listener across
        // repeated calls. Any Cast failure here is swallowed.
        try {
            CastContext.getSharedInstance(activity).getSessionManager()
                    .removeSessionManagerListener(sInstance.mSessionManagerListener, CastSession.class);
            CastContext.getSharedInstance(activity).getSessionManager()
                    .addSessionManagerListener(sInstance.mSessionManagerListener, CastSession.class);
        }catch (Exception exception){}

        sInstance.initMediaRouterButton(activity);

        return sInstance;
    }

    /**
     * Re-creates the Cast route button for the given activity. The old button is detached from its
     * parent and unregistered from the activity first. The new one goes in the floating player's
     * parent view, top right, just below the status bar. The casts require a ChromecastActivity
     * and a FrameLayout parent.
     */
    private void initMediaRouterButton(Activity activity){
        if (activity == null){
            return;
        }

        if (mMediaRouteButton != null && mMediaRouteButton.getParent() != null){
            ((ViewGroup)mMediaRouteButton.getParent()).removeView(mMediaRouteButton);
            ((ChromecastActivity)activity).removeMediaRouteButton(mMediaRouteButton);
        }

        mMediaRouteButton = new MediaRouteButton(activity);

        mMediaRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the route button first docks the player if it is open, so the route
                // dialog is not covered.
                if (!mIsMinimized){
                    mFloatingPlayer.goToMinimizedState(true);
                }

            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = ThemeUtils.getStatusBarHeight(activity);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        ((FrameLayout)mFloatingPlayer.getParentView()).addView(mMediaRouteButton, layoutParams);
        ((ChromecastActivity)activity).addMediaRouteButton(mMediaRouteButton);

        // The button starts hidden while docked; onFloatingPlayerStateChanged shows it again when
        // the player is maximized.
        if (mIsMinimized){
            mMediaRouteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Plays with no related videos and keeps the editorial screen from the previous call.
     */
    public void playVideo(ContentVideo video) { playVideo(video, new ArrayList<ContentVideo>(), mEditorialScreen); }

    public void playVideo(ContentVideo video, EditorialScreen editorialScreen) { playVideo(video, new ArrayList<ContentVideo>(), editorialScreen); }

    /**
     * The tracking helper is replaced only when the id changes, ignoring case, so repeating the
     * same id keeps its state. The value must not be null.
     */
    public void setOmniturePlayerId(String value) {
        if (!value.equalsIgnoreCase(mCurrentOmniturePlayerId)) {
            mCurrentOmniturePlayerId = value;
            mOmnitureTrackingHelper = new OmnitureTrackingHelper(value);
        }
    }

    private String mCurrentOmniturePlayerId;

    /**
     * The main entry point. A video the user may not play only docks the player. When a Cast
     * session is connected, the video is offered in the Cast queue popup instead. A premium video
     * waits for its token, and anything else loads directly.
     */
    public void playVideo(ContentVideo video, List<ContentVideo> otherVideos, EditorialScreen editorialScreen) {
        mCurrentVideo = video;

        // canUserPlayVideo has already told the listener the reason.
        if (!canUserPlayVideo(video)) {
            if (!mIsMinimized) {
                minimize();
            }
            return;
        }

        if (isChromecastConnected() && mActivityReference.get() != null) {
            ChromeCastUtils.showQueuePopup(mActivityReference.get(), ChromeCastUtils.buildMediaInfo(video), video);
        } else {
            // A premium video loads later, from onNext of the token subscriber, so this method
            // returns before playback starts.
            if (video.isPremium()) {
                playPremiumVideo(video, otherVideos);
            } else {
                playVideo(video, otherVideos, null, editorialScreen);
            }
        }
    }

    private boolean isChromecastConnected() {
        return mCastSession != null && mCastSession.isConnected();
    }

    public ContentVideo getCurrentVideo() {
        return mCurrentVideo;
    }

    /**
     * Runs the checks in order, and the first one that fails reports to the listener and returns
     * false. For example, an EPL premium video for a signed-in non-subscriber skips the second
     * check, because it excludes EPL content, and fails the third with code 2. A signed-out user
     * fails the second check with code 3 before any subscription check runs.
     */
    public boolean canUserPlayVideo(ContentVideo video) {
        final Context context = mFloatingPlayer.getContext();

        if (video == null) {
            mListener.onLoadingError(OTHER_ERROR, mFloatingPlayer.getContext().getString(R.string.fs_error_video_title));
            return false;
        }

        if (video.isPremium() && !AuthAPI.getInstance(context).isAuthenticated()) {
            mListener.onLoadingError(ERROR_LOG_IN_REQUIRED, context.getString(R.string.fs_error_premium_content));
            AdjustHelper.trackEvent("abb3ax");
            return false;
        }

        if (video.isPremium() && !video.isEplContent() && !AuthAPI.getInstance(context).isSubscriber()) {
            mListener.onLoadingError(ERROR_PREMIUM_ACCESS_NEEDED, context.getString(R.string.fs_error_entitlements_content));
            AdjustHelper.trackEvent("abb3ax");
            return false;
        }

        if (video.isEplContent() && video.isPremium() && !AuthAPI.getInstance(context).isSubscriber()) {
            mListener.onLoadingError(ERROR_EPL_PREMIUM_ACCESS_NEEDED, context.getString(R.string.fs_error_entitlements_content_epl));
            AdjustHelper.trackEvent("abb3ax");
            return false;
        }

        return true;
    }

    public void setListener(Listener listener) {
        if (listener != null) {
            mListener = listener;
        } else {
            mListener = sDummyListener;
        }
    }

    private CastSession mCastSession;
    /**
     * Final, so getInstance removes and re-adds the same object on each call.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();

    private FoxVideoPlayer(Activity activity) {
        mFloatingPlayer = Cinematograph.floatingAbove(activity);
        mFloatingPlayer.setPlayerListener(this);

        mDfpHelper = new DfpHelper(activity, this, this);

        mAkamaiTrackingHelper = new AkamaiTrackingHelper(activity, this);

        mIsHostingActivityPaused = false;
        mIsMinimized = false;
        // Starting true lets the first loaded video show a preroll.
        mFirstTime = true;
        mIsFullScreen = false;

        mActivityReference = new WeakReference<>(activity);
    }

    /**
     * An open minimize tutorial takes the back press first. When the floating player handles the
     * press while it is not docked, the ad is stopped and its helper released.
     */
    public boolean onBackPressed() {
        if (mTutoMinimizePlayer != null && mTutoMinimizePlayer.isShowing()) {
            mTutoMinimizePlayer.hide();
            return true;
        }

        boolean isHandled = mFloatingPlayer.onBackPressed();

        if (isHandled && !mIsMinimized) {
            mDfpHelper.stopAd();
            mDfpHelper.release();
        }

        return isHandled;
    }

    public void onDrawerOpened() {
        mFloatingPlayer.onDrawerOpened();
    }

    public void onDrawerClosed() {
        mFloatingPlayer.onDrawerClosed();
    }

    public void onDrawerSlide(View drawerView) {
        mFloatingPlayer.onDrawerSlide(drawerView);
    }

    public void hide() {
        mIsDisplayed = false;

        mFloatingPlayer.hide();
    }

    /**
     * Does nothing if the activity is gone or finishing. The route button is rebuilt from the ad
     * helper's context, which must be a ChromecastActivity.
     */
    public void show() {
        final Activity activity = mActivityReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        mIsDisplayed = true;

        mFloatingPlayer.show();
        initMediaRouterButton(((ChromecastActivity) mDfpHelper.getContext()));
    }

    /**
     * Hides the route button right away rather than waiting for the state callback.
     */
    public void minimize() {
        mFloatingPlayer.goToMinimizedState(true);

        if (mMediaRouteButton != null){
            mMediaRouteButton.setVisibility(View.GONE);
        }

    }

    public void maximize() {
        mFloatingPlayer.goToMaximizedState();
    }

    /**
     * When the app is left without finishing, the token request, tracking and ad helper are
     * released, the singleton is cleared and the preroll is stopped. When finishing, only the
     * preroll is paused. Both paths then run the back handling and stop and hide the player.
     */
    public void onUserLeaveApp(boolean isFinishing) {
        mFloatingPlayer.onUserLeaveApp(isFinishing);
        if (!isFinishing) {
            releaseInternalComponent();

            if (mDfpPreRoll != null) {
                mDfpPreRoll.stop();
                mDfpPreRoll.release();
            }
        }
        else if (mDfpPreRoll != null){
            mDfpPreRoll.pause();
        }
        onBackPressed();
        mFloatingPlayer.stopAndHide();
    }

    public boolean isDisplayed() {
        return mIsDisplayed;
    }

    /**
     * onNext starts playback with the received token. Completion and errors only release the
     * subscription, so a failed token fetch silently plays nothing.
     */
    private Subscriber<String> onAkamaiTokenRetrieved(final ContentVideo video, final List<ContentVideo> relatedVideos) {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onError(Throwable e) {
                RetrofitRx.releaseSubscription(this);
            }

            @Override
            public void onNext(String s) {
                playVideo(video, relatedVideos, s, mEditorialScreen);
            }
        };
    }

    /**
     * Chooses one of four token endpoints from two flags. For example, EPL and live uses the EPL
     * live token, while non-EPL and not live uses the VOD token.
     */
    private void playPremiumVideo(final ContentVideo video, final List<ContentVideo> relatedVideos) {
        final Context context = mFloatingPlayer.getContext();

        final boolean isEplContent = video.isEplContent();
        final boolean isLive = video.isLiveStream();

        final Observable<Response> akamaiTokenObservable = (isEplContent && isLive ? ApiManager.getAkamaiService(context).getEplLiveAkamaiToken() :
                isEplContent ? ApiManager.getAkamaiService(context).getEplVodAkamaiToken() :
                        isLive ? ApiManager.getAkamaiService(context).getLiveAkamaiToken() : ApiManager.getAkamaiService(context).getVodAkamaiToken());

        // Kept so releaseInternalComponent can cancel it. The map step turns the response into the
        // token string passed to onNext.
        mAkamaiSubscription = akamaiTokenObservable
                .compose(RetrofitRx.PREPARE_FOR_UI)
                .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                .map(AkamaiRxParser.PARSE_SESSION_ANSWER)
                .subscribe(onAkamaiTokenRetrieved(video, relatedVideos));
    }

    public EditorialScreen getEditorialScreen() {
        return mEditorialScreen;
    }

    /**
     * Wraps raw URLs and a title in a new ContentVideo and sends it through the full public path,
     * access checks included.
     */
    public void playVideo(String url, String turl, String title) {
        ContentVideo video = new ContentVideo();
        video.setTitle(title);
        video.setStreamUrl(url);
        video.setThumbnailUrl(turl);

        playVideo(video);
    }

    /**
     * While the player is docked, the request is stored and the player is asked to maximize;
     * onFloatingPlayerStateChanged(false) then loads it at mPlayerPosition. Otherwise the video
     * loads immediately.
     */
    private void playVideo(ContentVideo video, List<ContentVideo> playlist, String akamaiToken, EditorialScreen editorialScreen) {
        mCurrentVideo = video;
        mEditorialScreen = editorialScreen;

        mFloatingPlayer.setDisableRotation(false);

        if (mIsMinimized) {
            mVideoToLoad = video;
            mVideoToLoadRelated = playlist;
            mVideoToLoadAkamaiToken = akamaiToken;

            mFloatingPlayer.goToMaximizedState();

        } else {
            loadVideo(video, akamaiToken, editorialScreen, mPlayerPosition);
        }
    }

    /**
     * Registers the call receivers, points the sharing buttons and completion view at the video,
     * builds the stream URL and starts both trackers. It then loads the stream, with or without a
     * preroll starting view. It marks the player displayed and resets the saved position.
     */
    private void loadVideo(ContentVideo video, String akamaiToken, EditorialScreen editorialScreen, int newPosition) {
        final Context context = mFloatingPlayer.getContext();

        // Re-registering on every load binds the receivers to the current floating player's
        // context.
        unregisterTelephonyReceivers();
        registerTelephonyReceivers();

        mLoadedVideo = video;

        initSharingDirector(mLoadedVideo);
        sharingDirector.setEditorialScreen(mEditorialScreen);

        // A live video shows the main sharing button at once; other videos show it only in
        // fullscreen or when docked.
        if (video.isLiveStream()){
            sharingDirector.showMainFab();
        }

        FoxCompletionView completionView = new FoxCompletionView(context);
        completionView.setCurrentVideo(video);
        completionView.setListener(this);

        mFloatingPlayer.setCompletionView(completionView);

        // The token is appended exactly as received. A null or empty token leaves the stream URL
        // unchanged.
        String url = !TextUtils.isEmpty(akamaiToken) ? video.getStreamUrl() + akamaiToken : video.getStreamUrl();

        mCurrentUrl = url;
        mIsLive = video.isLiveStream();

        boolean isMatchCenter = video.isMatchCenter();

        mAkamaiTrackingHelper.trackVideo(video);

        if (mOmnitureTrackingHelper != null) {
            mOmnitureTrackingHelper.trackVideo(video);
        }

        String vastUrl = mDfpHelper.getVideoAdTagUrl(video, editorialScreen);

        // A reload after a phone-call hide never gets a preroll. For example, if the first video
        // was live, mFirstTime is still true, but being hidden turns it false here. Only
        // onPlayerReleased sets it back to true.
        mFirstTime = mFirstTime && !mIsPlayerWasHidden;
        mIsPlayerWasHidden = false;

        // No preroll if live, match center, disabled for this video or already done
        if (mFirstTime && vastUrl != null && !mIsLive && !isMatchCenter && !mLoadedVideo.isPreRollDisabled()) {
            // Cleared before the ad view is built, so only one preroll is attempted per player
            // session even if getAdView returns null.
            mFirstTime = false;

            // When this is null no starting view is set, but minimizing still stays disabled until
            // onDfpPreRollCompleted runs.
            mDfpPreRoll = mDfpHelper.getAdView(vastUrl);

            if (mDfpPreRoll != null) {
                mFloatingPlayer.setStartingView(new StartingView() {
                    @NonNull
                    @Override
                    public View getViewToAttach() {
                        return mDfpPreRoll;
                    }

                    @Override
                    public void onAttachedToPlayer(PlayerRemote playerRemote) {
                        mPlayerRemote = playerRemote;
                    }

                    @Override
                    public void onResumeStartingView() {
                        if (mDfpHelper != null) {
                            mDfpHelper.resumeAd();
                        }

                    }

                    @Override
                    public void onDetachedFromPlayer() {

                    }
                });
            }

            // Docking stays off while the preroll may play; onDfpPreRollCompleted turns it back
            // on.
            mFloatingPlayer.minimizeEnable(false);
            mFloatingPlayer.load(url, video.getThumbnailUrl(), true, false, newPosition);
        } else {
            mFloatingPlayer.minimizeEnable(true);
            mFloatingPlayer.load(url, video.getThumbnailUrl(), true, true, newPosition);
        }

        // The saved position applies to one load only.
        mPlayerPosition = 0;

        mIsDisplayed = true;
    }

    /**
     * Registers the system phone-state receiver and the local hide/show receiver on the player's
     * context. Each is unregistered first, so repeated calls never stack registrations.
     * Unregistering a receiver that was never registered throws, which is ignored.
     */
    private void registerTelephonyReceivers() {
        if (mFloatingPlayer == null) {
            return;
        }

        final Context context = mFloatingPlayer.getContext();

        // the receiver may not be registered yet
        try {
            context.unregisterReceiver(phoneStateReceiver);
        } catch (Exception ignore) {}

        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(phoneStateReceiver, phoneStateFilter);

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(telephonyReceiver);
        } catch (Exception ignore) {}

        IntentFilter playbackFilter = new IntentFilter();
        playbackFilter.addAction(ACTION_HIDE_PLAYER);
        playbackFilter.addAction(ACTION_SHOW_PLAYER);

        LocalBroadcastManager.getInstance(context).registerReceiver(telephonyReceiver, playbackFilter);
    }

    /**
     * Unregisters both receivers, ignoring the error for one that is not registered.
     */
    private void unregisterTelephonyReceivers() {
        if (mFloatingPlayer == null) {
            return;
        }

        final Context context = mFloatingPlayer.getContext();

        try {
            context.unregisterReceiver(phoneStateReceiver);
        } catch (Exception ignore) {}

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(telephonyReceiver);
        } catch (Exception ignore) {}
    }

    /**
     * Cancels the token request, reports an application close to Akamai, releases the ad helper
     * and drops the listener. It then clears the singleton, so the next getInstance call builds a
     * new player.
     */
    private void releaseInternalComponent() {
        RetrofitRx.releaseSubscription(mAkamaiSubscription);

        mAkamaiTrackingHelper.handleError(ErrorCodes.Application_Close.toString());

        if (mDfpHelper != null) {
            mDfpHelper.release();
        }

        setListener(null);

        sInstance = null;
    }

    /**
     * Every stream error is reported to Akamai. A geoblocked video gets a placeholder thumbnail in
     * the maximized player and no listener call. Any other video docks the player, unless the
     * start view is showing, and reports OTHER_ERROR.
     */
    @Override
    public boolean onPlayerError() {
        mAkamaiTrackingHelper.handleError(ErrorCodes.Stream_Not_Found.toString());

        if (mLoadedVideo != null) {
            if (mLoadedVideo.isGeoBlocked()) {
                mDfpHelper.stopAd();

                mFloatingPlayer.releaseStartingView();
                mFloatingPlayer.goToMaximizedState();

                mFloatingPlayer.setThumbnail(ContextCompat.getDrawable(mFloatingPlayer.getContext(), R.drawable.geoblocked_video_placeholder));
            } else {
                if (!mFloatingPlayer.isDisplayingStartView()) {
                    mFloatingPlayer.goToMinimizedState(false);
                }
                mListener.onLoadingError(OTHER_ERROR, mFloatingPlayer.getContext().getString(R.string.fs_error_video_title));
            }
        } else if (!mFloatingPlayer.isDisplayingStartView()) {
            mFloatingPlayer.goToMinimizedState(false);
        }

        return true;
    }

    @Override
    public void onPlayerStartBuffering() {
        mAkamaiTrackingHelper.handleBufferStart();
    }

    @Override
    public void onPlayerStopBuffering() {
        mAkamaiTrackingHelper.handleBufferEnd();
    }

    /**
     * The position is cast to int before the multiply. For example, 12.7 becomes 12 and then
     * 12000.
     */
    @Override
    public void onPlayerResume() {
        if (mAkamaiTrackingHelper != null) {
            mAkamaiTrackingHelper.handleResume(true);
        }

        if (mOmnitureTrackingHelper != null && mFloatingPlayer != null) {
            mOmnitureTrackingHelper.play((int) (mFloatingPlayer.getCurrentPosition()) * 1000);
        }
    }

    @Override
    public void onPlayerPause() {
        mAkamaiTrackingHelper.handlePause();

        if (mOmnitureTrackingHelper != null) {
            mOmnitureTrackingHelper.stop((int) (mFloatingPlayer.getCurrentPosition()) * 1000);
        }
    }

    /**
     * Resets the per-session state, so the next video may get a preroll again.
     */
    @Override
    public void onPlayerReleased() {
        mCurrentUrl = null;
        mIsLive = false;
        mFirstTime = true;

        if (!mIsHostingActivityPaused) {
            MatchCenterService.showFloatingMatchCenter(mFloatingPlayer.getContext());
        }
    }

    @Override
    public void onPlayerStop() {
        mAkamaiTrackingHelper.handlePlayEnd("Video completed");

        if (mOmnitureTrackingHelper != null) {
            mOmnitureTrackingHelper.complete((int) (mFloatingPlayer.getCurrentPosition()) * 1000);
        }
    }

    /**
     * The minimize tutorial is created on each play, and onBackPressed dismisses it first. Playing
     * also counts as the host activity being active again.
     */
    @Override
    public void onPlayerPlay() {
        mTutoMinimizePlayer = TutorialFactory.displayMinimizePlayerTutorial(mFloatingPlayer.getContext());

        mAkamaiTrackingHelper.handlePlay();

        if (mOmnitureTrackingHelper != null) {
            mOmnitureTrackingHelper.play((int) (mFloatingPlayer.getCurrentPosition()) * 1000);
        }

        mIsHostingActivityPaused = false;
    }

    @Override
    public void onPlayerEnterFullscreen() {
        mIsFullScreen = true;

        // Live videos already show the button from loadVideo, so only the other videos toggle it
        // here.
        if (sharingDirector != null && !mIsLive){
            sharingDirector.showMainFab();
        }

        mAkamaiTrackingHelper.handleFullScreen(true);

        MatchCenterService.hideFloatingMatchCenter(mFloatingPlayer.getContext(), true);

        AnalyticsHelper.trackAction(mFloatingPlayer.getContext(), "", "", "", "video player", "FullscreenOn");
    }

    @Override
    public void onPlayerExitFullscreen() {
        mIsFullScreen = false;

        if (sharingDirector != null && !mIsLive){
            sharingDirector.hideMainFab();
        }

        // The route button returns only when leaving fullscreen into the maximized player.
        if (mMediaRouteButton != null && !mIsMinimized){
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }

        mAkamaiTrackingHelper.handleFullScreen(false);

        if (!mIsMinimized) {
            MatchCenterService.showFloatingMatchCenter(mFloatingPlayer.getContext());
        }

        AnalyticsHelper.trackAction(mFloatingPlayer.getContext(), "", "", "", "video player", "FullscreenOff");
    }

    @Override
    public void onPlayerActivityDestroyed() {
        releaseInternalComponent();
    }

    @Override
    public void onPlayerActivityPaused() {
        mAkamaiTrackingHelper.handleEnterBackground();

        mIsHostingActivityPaused = true;

        // Happens before onPlayerActivityDestroyed, so errors raised after a pause reach
        // sDummyListener only.
        setListener(null); // make sure we do not keep a listener on a dead activity
    }

    @Override
    public void onPlayerDetachFromWindow() {
        unregisterTelephonyReceivers();
    }

    /**
     * Seek positions are scaled by 1000 as floats, so unlike the Omniture calls no fraction is
     * truncated.
     */
    @Override
    public void onPlayerStartSeeking() {
        mAkamaiTrackingHelper.handleSeekStart(mFloatingPlayer.getCurrentPosition() * 1000.0F);
    }

    @Override
    public void onPlayerStopSeeking(int position) {
        mAkamaiTrackingHelper.handleSeekEnd(position * 1000.0F);
    }

    /**
     * Called when the floating player reports a new state. Docking hides the route button and the
     * match center. Maximizing shows them and loads any pending video. The close flag then decides
     * whether the player shuts. The sharing director is pointed at mLoadedVideo first, which can
     * still be null.
     */
    @Override
    public void onFloatingPlayerStateChanged(boolean isMinimized) {

        initSharingDirector(mLoadedVideo);

        mIsMinimized = isMinimized;

        if (isMinimized) {
            if (mMediaRouteButton != null){
                mMediaRouteButton.setVisibility(View.GONE);
            }

            if (sharingDirector != null && !mIsLive){
                sharingDirector.showMainFab();
            }

            MatchCenterService.hideFloatingMatchCenter(mFloatingPlayer.getContext(), true);
        } else {
            if (mMediaRouteButton != null){
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }

            if (sharingDirector != null && !mIsLive){
                sharingDirector.hideMainFab();
            }

            MatchCenterService.showFloatingMatchCenter(mFloatingPlayer.getContext());

            // Completes a load deferred by the private playVideo, using the token fetched before
            // maximizing.
            if (mVideoToLoad != null) {
                loadVideo(mVideoToLoad, mVideoToLoadAkamaiToken, mEditorialScreen, mPlayerPosition);

                mVideoToLoad = null;
                mVideoToLoadRelated = null;
                mVideoToLoadAkamaiToken = null;
            }
        }

        // Two steps close the player: a callback reporting maximized minimizes it, and the
        // minimized callback clears the flag, runs the back handling and stops and hides the
        // player.
        if (mClosePlayerAfterMinimized) {
            if (mIsMinimized) {
                mClosePlayerAfterMinimized = false;

                onBackPressed();
                mFloatingPlayer.stopAndHide();
            } else {
                minimize();
            }
        }
    }

    /**
     * Builds the sharing buttons once, inside the floating player's parent view, and after that
     * only swaps their content.
     */
    private void initSharingDirector(Content content) {
        if (sharingDirector == null){
            sharingDirector = SharingButtonsDirector.newInstance(mDfpHelper.getContext(), mFloatingPlayer.getParentView(), content, SharingFactory.MODE_VIEW);
        }
        else{
            sharingDirector.setContent(content);
        }
    }

    @Override
    public void onFloatingPlayerDismissed() {
        MatchCenterService.showFloatingMatchCenter(mFloatingPlayer.getContext());

        mIsDisplayed = false;
    }


    /**
     * Callback from AkamaiTrackingHelper
     */

    @Override
    public float streamHeadPosition() {
        // The player position scaled by 1000 for Akamai; for example, 3.5 becomes 3500.0.
        // streamLength scales the duration the same way.
        return mFloatingPlayer.getCurrentPosition() * 1000.0F;
    }

    @Override
    public float streamLength() {
        return mFloatingPlayer.getDuration() * 1000.0F;
    }

    @Override
    public String streamURL() {
        return mCurrentUrl;
    }

    /**
     * Frame rate, playback rate, dropped frames and bytes loaded are reported as fixed zeros.
     */
    @Override
    public float getFps() {
        return 0;
    }

    @Override
    public float playBackRate() {
        return 0;
    }

    @Override
    public int droppedFrames() {
        return 0;
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public String videoSize() {
        // The text takes the form width "x" height, for example "1280x720". viewSize returns the
        // same video dimensions.
        return mFloatingPlayer.getVideoWidth() + "x" + mFloatingPlayer.getVideoHeight();
    }

    @Override
    public long bytesLoaded() {
        return 0;
    }

    @Override
    public String viewSize() {
        return mFloatingPlayer.getVideoWidth() + "x" + mFloatingPlayer.getVideoHeight();
    }

    @Override
    public String serverIP() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return mFloatingPlayer.isPlaying();
    }

    /**
     * Callback from FoxCompletionView
     */
    @Override
    public void onRelatedVideoClicked(ContentVideo video) {
        // A related video goes through the full public path, so it is checked for access again.
        playVideo(video, mEditorialScreen);
    }

    /**
     * Callback from DfpHelper
     */
    @Override
    public void onDfpAdEvent(AdEvent event) {

        // LOADED shows the preroll in the starting view. A content pause request pauses the main
        // video, and a content resume request ends the preroll.
        Log.e("FoxVideoPlayer", event.getType().name());

        switch (event.getType()) {
            case LOADED:
                mPlayerRemote.displayStartingView();
                break;
            case CONTENT_PAUSE_REQUESTED:
                if (mPlayerRemote != null) {
                    mPlayerRemote.pauseVideo();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                onDfpPreRollCompleted();
                break;
        }
    }

    @Override
    public void onDfpPreRollCompleted() {
        // Runs at the end of every preroll, failed or finished. It turns docking back on, starts
        // the content through the remote and drops the ad view.
        Log.e("FoxVideoPlayer", "onDfpPreRollCompleted");

        mFloatingPlayer.minimizeEnable(true);

        if (mPlayerRemote != null) {
            mPlayerRemote.playVideo();
        }

        mDfpPreRoll  = null;
    }

    @Override
    public void onDfpPreRollError() {
        Log.e("FoxVideoPlayer", "onDfpPreRollError");
        // An ad failure is handled like a finished preroll, so the content still plays.
        onDfpPreRollCompleted();
    }

    /**
     * Callback from the IMA SDK
     */

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Reports not ready until the duration is positive. For example, a duration of 0 gives
        // VIDEO_TIME_NOT_READY, while 90 with position 30 gives progress 30 of 90.
        int duration = (int) mFloatingPlayer.getDuration();

        if (duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        return new VideoProgressUpdate((long) mFloatingPlayer.getCurrentPosition(), duration);
    }


    /**
     * Tracks the Cast session. Only end, resume and start change the player; the other events do
     * nothing.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // When casting ends, the floating player comes back if it was not displayed.
            if (!mIsDisplayed) {
                show();
            }
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // Pauses local playback and sends the current video to the Cast device at the local
            // position. After 200 ms it sets the close flag and minimizes, so the local player
            // closes once it reports the minimized state.
            mCastSession = session;

            if (mCurrentVideo == null) {
                return;
            }

            mFloatingPlayer.pause();

            int position = (int) mFloatingPlayer.getCurrentPosition();
            MediaInfo mediaInfo = ChromeCastUtils.buildMediaInfo(mCurrentVideo);
            loadRemoteMedia(mediaInfo, true, position);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClosePlayerAfterMinimized = true;
                    minimize();
                }
            }, 200);
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }

    /**
     * Asks the session's remote client to load and play the media at the given position. Any
     * failure is swallowed.
     */
    private void loadRemoteMedia(MediaInfo selectedMedia, boolean autoPlay, int position) {
        try {
            mCastSession.getRemoteMediaClient().load(
                    selectedMedia, true, position);
        } catch (Exception e) {

        }
    }

}
