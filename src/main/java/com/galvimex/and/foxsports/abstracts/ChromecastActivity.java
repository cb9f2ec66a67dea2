/*
 * Wires the Cast framework into an activity and relays cast events to registered player views and
 * route buttons. onCreate gets the shared CastContext only when Google Play services reports
 * success, and builds the route selector and callbacks. onResume attaches the session listener,
 * media client listeners, cast-state listener and discovery callback; onPause removes the last
 * two, and onDestroy removes the session listener and detaches the media client. Player views and
 * MediaRouteButtons are held through weak references in two lists, and each provide method walks
 * its list, forwarding to every view still alive. Remote status updates become playing, paused,
 * buffering and finished calls, and a route counter shows or hides the buttons.
 */
package com.galvimex.and.foxsports.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.utils.ChromeCastPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Subclasses turn on the toolbar cast item by overriding canAddCCButton; otherwise only buttons
 * passed to addMediaRouteButton show routes.
 */
public abstract class ChromecastActivity extends CustomFontActivity {

    private static final String TAG = ChromecastActivity.class.getSimpleName();

    /**
     * Stays null when Play services does not report success, so every use is null-checked and the
     * cast features do nothing.
     */
    private CastContext mCastContext;

    /**
     * Current session; onSessionEnded clears it only when the ended session is this same instance.
     */
    private CastSession mCastSession;
    /**
     * Set from the selected route's extras and cleared when that route is unselected.
     */
    private CastDevice mSelectedDevice;

    /**
     * Client the progress and status listeners are attached to; detachRemoteMediaClient removes
     * them from this client, so it must be the one they were added to.
     */
    private RemoteMediaClient mRemoteMediaClient;
    private RemoteMediaClient.ProgressListener mProgressListener;
    private RemoteMediaClient.Listener mRemoteMediaListener;

    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMediaRouterCallback;

    private CastStateListener mCastStateListener;
    private MenuItem mediaRouteMenuItem;
    private IntroductoryOverlay mIntroductoryOverlay;

    private final SessionManagerListener<CastSession> mSessionManagerListener =
            new MySessionManagerListener();

    /**
     * Count of matching routes seen by the router callback, e.g. going from 0 to 1 shows the
     * buttons and returning to 0 hides them.
     */
    private int mRouteCount = 0;

    /**
     * Weak references let views be collected without being unregistered; the player view loops
     * skip cleared entries but leave them in the list.
     */
    private ArrayList<WeakReference<ChromeCastPlayerView>> mPlayerViews = new ArrayList<>();
    private ArrayList<WeakReference<MediaRouteButton>> mMediaRouteButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Play services is missing or not usable, mCastContext stays null, yet the router,
        // selector and callbacks below are still built.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                mCastContext = CastContext.getSharedInstance(this);
            } catch (Exception e) {
                // If the shared context cannot be created, the activity finishes and returns
                // before the router and listeners exist.
                finish();
                return;
            }
        }

        mMediaRouter = MediaRouter.getInstance(getApplicationContext());

        // Discovery and the buttons are limited to routes that support the Cast control category
        // for this receiver application id.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                .build();

        mMediaRouterCallback = new MyMediaRouterCallback();

        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                // Any state except no devices tries to show the overlay; showIntroductoryOverlay
                // does nothing unless the menu cast item exists and is visible.
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
    }

    protected boolean canAddCCButton() {
        // Defaults to false, so no cast item is inflated and mediaRouteMenuItem stays null, which
        // also turns off the introductory overlay.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canAddCCButton()) {
            getMenuInflater().inflate(R.menu.menu_cc, menu);
            // CastButtonFactory binds the inflated item to the cast framework's route picker; the
            // returned item is kept to anchor the overlay.
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(this,
                    menu,
                    R.id.media_route_menu_item);
            showIntroductoryOverlay();
        }
        // Returns true even when no item was added, so the menu is still shown.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first on every resume so listeners go onto the current session's media client each
        // time the activity comes back.
        initSession();
        if (mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
        }
        if (mMediaRouter != null) {
            // CALLBACK_FLAG_REQUEST_DISCOVERY asks the router to scan actively while resumed;
            // onPause removes the callback, ending the scan.
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    @Override
    protected void onPause() {
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The session listener added in initSession stays registered through pause and is removed
        // only here, so session events still reach a paused activity.
        deinitSession();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The cast context gets volume keys first; if it consumes the event, the activity's normal
        // dispatch is skipped.
        return (mCastContext != null && mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event))
                || super.dispatchKeyEvent(event);
    }

    public void addMediaRouteButton(MediaRouteButton mediaRouteButton) {
        // Null buttons are ignored; a button added twice is stored twice, and
        // removeMediaRouteButton takes out only one entry per call.
        if (mediaRouteButton != null) {
            mediaRouteButton.setRouteSelector(mMediaRouteSelector);
            mMediaRouteButtons.add(new WeakReference<>(mediaRouteButton));
        }
    }

    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            // An overlay already showing is removed before a new one is scheduled.
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            // Posting to a Handler on this thread defers building the overlay until the current
            // message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // setSingleTime lets the framework show this overlay only once, so later calls
                    // have no visible effect after that.
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            ChromecastActivity.this, mediaRouteMenuItem)
                            .setTitleText(getString(R.string.ccl_introduction))
                            .setOverlayColor(R.color.primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Clearing the field on dismissal keeps the next call
                                            // from removing an overlay that is already gone.
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    public void removeMediaRouteButton(MediaRouteButton mediaRouteButton) {
        for (ListIterator<WeakReference<MediaRouteButton>> iterator = mMediaRouteButtons.listIterator(); iterator.hasNext(); ) {
            WeakReference<MediaRouteButton> mediaRouteButtonReference = iterator.next();
            // Matches the live referent by equals and removes the first match only; cleared
            // entries stay in the list.
            if (mediaRouteButtonReference.get() != null && mediaRouteButtonReference.get().equals(mediaRouteButton)) {
                iterator.remove();
                break;
            }
        }
    }

    public boolean isChromecastConnected() {
        // CONNECTING counts as connected, so callers get true as soon as a connection attempt
        // starts; false when there is no cast context.
        return mCastContext != null && (mCastContext.getCastState() == CastState.CONNECTED || mCastContext.getCastState() == CastState.CONNECTING);
    }

    public void addChromeCastPlayerView(ChromeCastPlayerView playerView) {
        // No null check: a null view is stored as a reference whose get returns null, which every
        // loop skips.
        mPlayerViews.add(new WeakReference<>(playerView));
    }

    public void removeChromeCastPlayerView(ChromeCastPlayerView playerView) {
        for (ListIterator<WeakReference<ChromeCastPlayerView>> iterator = mPlayerViews.listIterator(); iterator.hasNext(); ) {
            WeakReference<ChromeCastPlayerView> playerViewReference = iterator.next();
            if (playerViewReference.get() != null && playerViewReference.get().equals(playerView)) {
                iterator.remove();
                break;
            }
        }
    }

    private void provideButtonVisibility(int visibility) {
        for (ListIterator<WeakReference<MediaRouteButton>> iterator = mMediaRouteButtons.listIterator(); iterator.hasNext(); ) {
            WeakReference<MediaRouteButton> mediaRouteButtonReference = iterator.next();
            // Unlike the player view loops, this one prunes entries whose button was collected,
            // using the iterator so removal mid-walk is allowed.
            if (mediaRouteButtonReference != null && mediaRouteButtonReference.get() != null) {
                mediaRouteButtonReference.get().setVisibility(visibility);
            } else {
                iterator.remove();
            }
        }
    }

    private void provideOnApplicationConnected() {
        // Each forwarding loop checks get for null before calling, so collected views are skipped
        // without being removed.
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onApplicationConnected();
            }
        }
    }

    private void provideOnApplicationDisconnected() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onApplicationDisconnected();
            }
        }
    }

    private void provideOnDisconnected() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onDisconnected();
            }
        }
    }

    /**
     * Receives positions already narrowed to int by the progress listener in initSession.
     */
    private void provideOnRemoteProgressChanged(int progress, int total) {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onRemoteProgressChanged(progress, total);
            }
        }
    }

    private void provideOnVideoPaused() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onVideoPaused();
            }
        }
    }

    private void provideOnVideoFinished() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onVideoFinished();
            }
        }
    }

    private void provideOnVideoPlaying() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onVideoPlaying();
            }
        }
    }

    private void provideOnVideoBuffering() {
        for (WeakReference<ChromeCastPlayerView> playerViewReference : mPlayerViews) {
            if (playerViewReference.get() != null) {
                playerViewReference.get().onVideoBuffering();
            }
        }
    }

    private void deinitSession() {
        if (mCastContext != null) {
            // Called only from onDestroy; removes the session listener, then the media client
            // listeners.
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        detachRemoteMediaClient();
    }

    /**
     * Takes the progress and status listeners off the media client they were attached to.
     */
    private void detachRemoteMediaClient() {
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeProgressListener(mProgressListener);
            mRemoteMediaClient.removeListener(mRemoteMediaListener);
            mRemoteMediaClient = null;
        }
    }

    private void initSession() {
        if (mCastContext == null) {
            return;
        }
        // Each call detaches the previously attached progress and status listeners and attaches
        // new ones to the current session's media client. This method runs on every resume and
        // every session start.
        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        // Reads the current session from the shared context; when nothing is connected it is null
        // and only the old listeners are removed.
        mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        // Must run before mRemoteMediaClient is reassigned below, since detach finds the old
        // client through that field.
        detachRemoteMediaClient();
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            mRemoteMediaClient = remoteMediaClient;
            mProgressListener = new RemoteMediaClient.ProgressListener() {

                @Override
                public void onProgressUpdated(long progress, long total) {
                    // Positions arrive as long milliseconds and are cast to int before being
                    // forwarded.
                    provideOnRemoteProgressChanged((int) progress, (int) total);
                }
            };
            // The framework calls the progress listener about every 1000 ms while media plays.
            remoteMediaClient.addProgressListener(mProgressListener, 1000);
            mRemoteMediaListener = new RemoteMediaClient.Listener() {
                @Override
                public void onStatusUpdated() {
                    // Uses the captured client rather than the field, so this listener always
                    // reads status from the client it was attached to.
                    MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                    if (mediaStatus == null) {
                        return;
                    }
                    int playerState = mediaStatus.getPlayerState();
                    int idleReason = mediaStatus.getIdleReason();
                    // Only these four player states are forwarded; any other value passes through
                    // the switch with no effect.
                    switch (playerState) {
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            provideOnVideoPlaying();
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            provideOnVideoPaused();
                            break;
                        case MediaStatus.PLAYER_STATE_IDLE:
                            // An idle reason other than finished or error, such as cancelled or
                            // interrupted, produces no callback and no toast.
                            switch (idleReason) {
                                case MediaStatus.IDLE_REASON_FINISHED:
                                    provideOnVideoFinished();
                                    break;
                                case MediaStatus.IDLE_REASON_ERROR:
                                    MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                                    // The title falls back to an empty string when media info or
                                    // its metadata is missing, so the error toast still shows.
                                    String videoTitle = mediaInfo != null && mediaInfo.getMetadata() != null
                                            ? mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE) : "";
                                    Toast.makeText(ChromecastActivity.this, getString(R.string.fs_error_chromecast_video, videoTitle), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            provideOnVideoBuffering();
                            break;
                    }
                }

                @Override
                public void onMetadataUpdated() {

                }

                @Override
                public void onQueueStatusUpdated() {

                }

                @Override
                public void onPreloadStatusUpdated() {

                }

                @Override
                public void onSendingRemoteMediaRequest() {

                }

                @Override
                public void onAdBreakStatusUpdated() {

                }
            };
            remoteMediaClient.addListener(mRemoteMediaListener);
        }
    }

    /**
     * Only ended, resumed and started events act; the other overrides are empty.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // The identity check keeps an end event for an older session from clearing a newer
            // one.
            if (session == mCastSession) {
                mCastSession = null;
            }
            // Invalidating the menu makes onCreateOptionsMenu run again.
            invalidateOptionsMenu();
            // Views hear onDisconnected before onApplicationDisconnected.
            provideOnDisconnected();
            provideOnApplicationDisconnected();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // A resumed session updates the field and menu but neither calls initSession nor
            // notifies player views, so listeners are attached on the next onResume.
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
            invalidateOptionsMenu();
            // Views hear the application connected before initSession attaches listeners to this
            // session's media client.
            provideOnApplicationConnected();
            initSession();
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

    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
            // Reads the cast device from the route's extras bundle.
            mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
            mSelectedDevice = null;
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteAdded");
            // Pre-increment: the first added route (0 to 1) shows buttons; later additions only
            // raise the count.
            if (++mRouteCount == 1) {
                provideButtonVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteRemoved");
            // Buttons hide only when the last counted route goes, e.g. 2 to 1 keeps them, 1 to 0
            // hides them.
            if (--mRouteCount == 0) {
                provideButtonVisibility(View.GONE);
            }
        }
    }
}
