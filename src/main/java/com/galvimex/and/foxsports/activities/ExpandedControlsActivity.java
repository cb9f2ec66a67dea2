/*
 * Extends the Cast expanded controller screen with a volume slider, a route button that uses
 * custom dialogs, a queue menu item, and hardware volume keys that act on the route. The slider is
 * bound to the route that was selected at creation. Its visibility and position come from that
 * route's volume handling and level. A MediaRouter callback, active between onResume and onPause,
 * and a media controller built from the router's session token both refresh the slider. While the
 * user drags it, incoming volume updates for the touched route are ignored until shortly after
 * release.
 */
package com.galvimex.and.foxsports.activities;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.app.MediaRouteVolumeSliderCustom;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.castqueue.QueueListViewActivity;
import com.galvimex.and.foxsports.utils.ChromeCastUtils;

public class ExpandedControlsActivity extends ExpandedControllerActivity {
    private static final String TAG = ExpandedControlsActivity.class.getSimpleName();
    /**
     * Time after a drag ends during which route volume updates still leave the slider untouched.
     */
    private static final int VOLUME_UPDATE_DELAY_MILLIS = 500;

    private MediaControllerCompat mMediaController;
    private MediaControllerCallback mControllerCallback;
    private MediaRouter.RouteInfo mRoute;
    /**
     * Route being dragged on the slider, compared by identity in onRouteVolumeChanged; null when
     * no drag is in progress or pending.
     */
    private MediaRouter.RouteInfo mRouteInVolumeSliderTouched;
    private MediaRouter mRouter;
    private MediaRouterCallback mCallback;
    private MediaRouteVolumeSliderCustom mVolumeSlider;
    private VolumeChangeListener mVolumeChangeListener;

    /**
     * Gives the route menu item the chooser and controller dialogs from ChromeCastUtils in place
     * of the default ones.
     */
    private MediaRouteDialogFactory mMediaRouteDialogFactory = new MediaRouteDialogFactory() {
        @Override
        @NonNull
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            return new ChromeCastUtils.CustomDialogChooser();
        }

        @Override
        @NonNull
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new ChromeCastUtils.CustomController();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mControllerCallback = new MediaControllerCallback();

        mRouter = MediaRouter.getInstance(this);
        mRoute = mRouter.getSelectedRoute();
        mCallback = new MediaRouterCallback();

        mVolumeSlider = findViewById(R.id.expanded_controller_volume_slider);
        // The tag carries the route to the listener, which reads it to send volume requests.
        mVolumeSlider.setTag(mRoute);
        mVolumeChangeListener = new VolumeChangeListener();
        mVolumeSlider.setOnSeekBarChangeListener(mVolumeChangeListener);
        mVolumeSlider.setColor(ContextCompat.getColor(this, R.color.white));
        updateVolumeControlLayout();

        // Applies the session token at creation; onResume applies it again after each onPause has
        // cleared it.
        setMediaSession(mRouter.getMediaSessionToken());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The empty selector with the unfiltered flag delivers events for every route, not only
        // those matching a selector.
        mRouter.addCallback(MediaRouteSelector.EMPTY, mCallback,
                MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        setMediaSession(mRouter.getMediaSessionToken());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRouter.removeCallback(mCallback);
        setMediaSession(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(
                        menu.findItem(R.id.media_route_menu_item));
        // The factory is set before CastButtonFactory wires the route button, so the button opens
        // the custom dialogs.
        mediaRouteActionProvider.setDialogFactory(mMediaRouteDialogFactory);
        CastButtonFactory.setUpMediaRouteButton(this, menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Each press steps the volume by one unit: down gives -1 and up gives +1 as a
                // relative change for the route.
                int volumeDirection = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? -1 : 1;
                mRoute.requestUpdateVolume(volumeDirection);
                handled = true;
                break;
            }
            default:
                // go on; do nothing
        }
        if (handled) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up events for the volume keys are consumed too, matching onKeyDown, so neither half of
        // the press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.queue) {
            QueueListViewActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters and drops any current controller first, so a null token simply disconnects. A
     * RemoteException is logged and leaves no controller. The slider is refreshed only when a
     * token was given.
     */
    private void setMediaSession(MediaSessionCompat.Token token) {
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mControllerCallback);
            mMediaController = null;
        }
        if (token == null) {
            return;
        }
        try {
            mMediaController = new MediaControllerCompat(this, token);
        } catch (RemoteException e) {
            Log.e(TAG, "Error creating media controller in setMediaSession.", e);
        }
        if (mMediaController != null) {
            mMediaController.registerCallback(mControllerCallback);
        }

        updateVolumeControlLayout();
    }

    private void updateVolumeControlLayout() {
        // A route with variable volume shows the slider with its range and level from the route: a
        // max of 20 and a volume of 7 set the thumb to 7 of 20. Any other volume handling hides
        // it.
        if (isVolumeControlAvailable(mRoute)) {
            if (mVolumeSlider.getVisibility() == View.GONE) {
                mVolumeSlider.setVisibility(View.VISIBLE);
            }
            mVolumeSlider.setMax(mRoute.getVolumeMax());
            mVolumeSlider.setProgress(mRoute.getVolume());
        } else {
            mVolumeSlider.setVisibility(View.GONE);
        }
    }

    boolean isVolumeControlAvailable(MediaRouter.RouteInfo route) {
        return route.getVolumeHandling() == MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE;
    }

    private final class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            updateVolumeControlLayout();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            updateVolumeControlLayout();
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            int volume = info.getVolume();
            // Updates for the route being dragged are skipped so that remote values do not pull
            // the thumb away from the user's finger.
            if (mVolumeSlider != null && mRouteInVolumeSliderTouched != info) {
                mVolumeSlider.setProgress(volume);
            }
        }
    }

    private class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
        private final Runnable mStopTrackingTouch = new Runnable() {
            @Override
            public void run() {
                // Runs after the post-release delay: it ends the touch state and resyncs the
                // slider with the route's current volume.
                if (mRouteInVolumeSliderTouched != null) {
                    mRouteInVolumeSliderTouched = null;
                    updateVolumeControlLayout();
                }
            }
        };

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A new drag within the delay cancels the pending reset, so the touch state stays in
            // place throughout.
            if (mRouteInVolumeSliderTouched != null) {
                mVolumeSlider.removeCallbacks(mStopTrackingTouch);
            }
            mRouteInVolumeSliderTouched = (MediaRouter.RouteInfo) seekBar.getTag();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            /*
             * Defer resetting mRouteInVolumeSliderTouched in order to waiting for
             * onRouteVolumeChanged() to be called because the instance of routeInfo returned by
             * seekbar.getTag() may be changed before the volume update. If the original instance
             * is replaced before onRouteVolumeChanged() is called, onRouteVolumeChanged() will get
             * called for different instance and the UI would not get updated.
             */
            mVolumeSlider.postDelayed(mStopTrackingTouch, VOLUME_UPDATE_DELAY_MILLIS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-made changes become volume requests; the programmatic setProgress calls
            // from route updates do not echo back to the route.
            if (fromUser) {
                ((MediaRouter.RouteInfo) seekBar.getTag()).requestSetVolume(progress);
            }
        }
    }

    private final class MediaControllerCallback extends MediaControllerCompat.Callback {

        MediaControllerCallback() {
        }

        @Override
        public void onSessionDestroyed() {
            // Once the session ends, its controller is unregistered and dropped; setMediaSession
            // creates a new one when a token is supplied again.
            if (mMediaController != null) {
                mMediaController.unregisterCallback(mControllerCallback);
                mMediaController = null;
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Playback and metadata changes can change the route's volume state, so each one
            // refreshes the slider.
            updateVolumeControlLayout();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateVolumeControlLayout();
        }
    }
}
