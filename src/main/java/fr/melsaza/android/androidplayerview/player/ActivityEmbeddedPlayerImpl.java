/*
 * Adapts a PlayerView that is already in the activity's layout to the Player interface. Client
 * calls are forwarded to the view. View events come back through an internal PlayerView.Listener,
 * which relays them to the optional client PlayerListener. Back presses, rotation and activity
 * lifecycle are handled by an ActivityCompliantHelper, which drives the view through an
 * ActivityCompliantPlayer callback built here. The constructor must build the internal listener
 * and that callback before it creates the helper. Once the activity is destroyed, the view is
 * released and the reference to it is cleared.
 */
package fr.melsaza.android.androidplayerview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.galvimex.and.foxsports.R;

import fr.melsaza.android.androidplayerview.helpers.ActivityCompliantHelper;
import fr.melsaza.android.androidplayerview.ui.CompletionView;
import fr.melsaza.android.androidplayerview.ui.PlayerView;
import fr.melsaza.android.androidplayerview.ui.StartingView;

class ActivityEmbeddedPlayerImpl implements Player<PlayerListener> {
    /**
     * Optional client listener, which may stay null. Every relay checks it first, so events raised
     * while it is unset are dropped rather than queued.
     */
    private PlayerListener mPlayerListener;
    private PlayerView mPlayerView;
    private PlayerView.Listener mInternalListener;
    /**
     * Callback handed to the helper so that it can query and change the view's fullscreen state
     * and react to activity lifecycle events.
     */
    private ActivityCompliantHelper.ActivityCompliantPlayer mCompliantPlayer;
    private ActivityCompliantHelper mActivityCompliantHelper;

    public ActivityEmbeddedPlayerImpl(@NonNull Activity activity, @NonNull PlayerView playerView) {
        mPlayerView = playerView;
        // Registers the internal listener on the view immediately, so that view events are relayed
        // from construction onward.
        initializeInternalListener();
        // Must run before the helper is created on the next line, otherwise the helper would
        // receive a null callback.
        initializeInternalCompliantPlayer();

        mActivityCompliantHelper = new ActivityCompliantHelper(activity,mCompliantPlayer);
    }

    /**
     * Create a callback for the {@link ActivityCompliantHelper} that will be used
     * by the {@link ActivityCompliantHelper} to give back actions it knows how to perform
     */
    private void initializeInternalCompliantPlayer() {
        mCompliantPlayer = new ActivityCompliantHelper.ActivityCompliantPlayer() {
            @Override
            public boolean isInFullscreen() {
                return mPlayerView.isFullscreen();
            }

            @Override
            public void onActivityResume() {
                mPlayerView.resume();
            }

            @Override
            public void onActivityPaused() {
                // On activity pause the view first switches to its thumbnail and then pauses
                // playback; the client is notified only after both steps.
                mPlayerView.showThumbnail();
                mPlayerView.pause();

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerActivityPaused();
                }
            }

            @Override
            public void onActivityDestroyed() {
                // The null check and the clearing of the field make a repeated destroy skip the
                // release. The client is notified whether or not a view was released.
                if (mPlayerView != null) {
                    mPlayerView.release();
                    mPlayerView = null;
                }

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerActivityDestroyed();
                }
            }

            @Override
            public boolean toggleFullscreen() {
                return mPlayerView.toggleFullscreen();
            }

            @Override
            public void goToFullscreen() {
                mPlayerView.setFullscreen();
            }

            @Override
            public void exitFullscreen() {
                mPlayerView.setNotFullscreen();
            }
        };
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl) {
        // The load overloads chain down to the five-argument form, filling in defaults: load(url,
        // thumb) becomes load(url, thumb, true, true, 0), meaning fetch the thumbnail, autoplay,
        // and start at 0 ms.
        this.load(videoUrl, thumbnailUrl, true);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean autoPlay) {
        // The thumbnail is fetched by default.
        this.load(videoUrl, thumbnailUrl, true, autoPlay);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay) {
        this.load(videoUrl, thumbnailUrl, fetchThumbnail, autoPlay,0);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay, int startPositionMs) {
        // All loading is done by the view; this class adds no state of its own for the loaded
        // video.
        mPlayerView.load(videoUrl, thumbnailUrl, fetchThumbnail, autoPlay,startPositionMs);
    }

    @Override
    public void setThumbnail(Drawable thumbnail) {
        mPlayerView.setImageDrawable(thumbnail);
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.mPlayerListener = listener;
    }

    @Override
    public void setCompletionView(CompletionView completionView) {
        mPlayerView.setCompletionView(completionView);
    }

    @Override
    public void setStartingView(StartingView startingView) {
        mPlayerView.setStartingView(startingView);
    }

    @Override
    public void releaseStartingView() {
        mPlayerView.releaseStartingView();
    }

    @Override
    public void stopAndHide() {
        // Only stops the view; no separate hide call is made here.
        mPlayerView.stop();
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is left entirely to the helper, and its result is returned unchanged.
        return mActivityCompliantHelper.onBackPressed();
    }

    @Override
    public void setDisableRotation(boolean disableRotation) {
        mActivityCompliantHelper.setDisableRotation(disableRotation);
    }

    @Override
    public boolean isDisplayingStartView() {
        return mPlayerView.isDisplayingStartView();
    }

    @Override
    public float getCurrentPosition() {
        return mPlayerView.getCurrentPosition();
    }

    @Override
    public float getDuration() {
        return mPlayerView.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mPlayerView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerView.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    @Override
    public Context getContext() {
        return mPlayerView.getContext();
    }

    /**
     * Create an internal listener to dispatch the events
     * to needed modules and propagate them
     */
    private void initializeInternalListener() {
        mInternalListener = new PlayerView.Listener(){
            @Override
            public boolean onError(int what) {
                // The client gets the first chance to handle an error. If no listener is set, or
                // it returns false, the built-in dialog is shown and true is returned. If the
                // listener returns true, nothing is shown and false is returned.
                if (!(mPlayerListener != null && mPlayerListener.onPlayerError())){
                    // Only the not-valid-for-progressive-playback code gets its own message; every
                    // other error code falls back to the unknown-error text.
                    int messageId = what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ?
                            R.string.VideoView_error_text_invalid_progressive_playback : R.string.VideoView_error_text_unknown;
                    // When the view has already been released, the dialog is skipped, but true is
                    // still returned.
                    if (mPlayerView != null){
                        // The dialog cannot be cancelled, so the user must press its only button,
                        // whose null click listener simply dismisses it.
                        new AlertDialog.Builder(mPlayerView.getContext())
                                .setMessage(messageId)
                                .setPositiveButton(R.string.VideoView_error_button,null)
                                .setCancelable(false)
                                .show();
                    }
                    return true;
                }
                return false;
            }

            // The remaining callbacks are plain null-checked relays; several are renamed on the
            // way, for example onPlayEnd becomes onPlayerStop and onEndSeeking becomes
            // onPlayerStopSeeking.
            @Override
            public void onStartBuffering() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerStartBuffering();
                }
            }

            @Override
            public void onStopBuffering() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerStopBuffering();
                }
            }

            @Override
            public void onPlayerPause() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerPause();
                }
            }

            @Override
            public void onPlayerResume() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerResume();
                }
            }

            @Override
            public void onPlayerReleased() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerReleased();
                }
            }

            @Override
            public void onStartSeeking() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerStartSeeking();
                }
            }

            @Override
            public void onEndSeeking(int milliSeconds) {
                if (mPlayerListener != null) {
                    // The seek target in milliseconds is passed to the client as is.
                    mPlayerListener.onPlayerStopSeeking(milliSeconds);
                }
            }

            @Override
            public void onPlayEnd() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerStop();
                }
            }

            @Override
            public void onPlay() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerPlay();
                }
            }

            @Override
            public void onEnterFullscreen() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerEnterFullscreen();
                }
            }

            @Override
            public void onExitFullscreen() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerExitFullscreen();
                }
            }

            @Override
            public void onPlayerViewDetachedFromWindow() {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerDetachFromWindow();
                }
            }

            //we intercept our own config changes from player to let the helper decide if to unlock the screen orientation or not
            @Override
            public void onPlayerViewConfigurationChanged(Configuration newConfig) {
                // The client listener is not told about configuration changes; only the helper
                // receives them.
                mActivityCompliantHelper.onConfigurationChanged(newConfig);
            }
        };
        // Registration happens last, after every callback has been defined on the anonymous
        // listener.
        mPlayerView.setListener(mInternalListener);
    }
}
