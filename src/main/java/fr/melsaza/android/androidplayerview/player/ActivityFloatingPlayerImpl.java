/*
 * Creates its own FloatingPlayerView, lays it over the activity's content, and adapts it to the
 * FloatingPlayer interface. As with the embedded player, view events are relayed to an optional
 * client listener, and activity lifecycle, fullscreen and back handling go through an
 * ActivityCompliantHelper. This class also manages the helper's rotation lock. Rotation starts
 * disabled, is enabled when a video is loaded, and is disabled again when the view is dismissed,
 * released or detached. Drawer open/close and hide/show each save the current lock into one field,
 * force the lock on, and later restore it. Each save therefore needs its matching restore; a
 * second save before the restore records the forced state instead. It also shifts the player
 * sideways to follow a sliding drawer.
 */
package fr.melsaza.android.androidplayerview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;

import fr.melsaza.android.androidplayerview.helpers.ActivityCompliantHelper;
import fr.melsaza.android.androidplayerview.ui.CompletionView;
import fr.melsaza.android.androidplayerview.ui.FloatingPlayerView;
import fr.melsaza.android.androidplayerview.ui.StartingView;

class ActivityFloatingPlayerImpl implements FloatingPlayer {
    private FloatingPlayerListener mPlayerListener;
    private FloatingPlayerView mFloatingPlayerView;
    private FloatingPlayerView.Listener mInternalListener;
    private ActivityCompliantHelper mActivityCompliantHelper;
    private ActivityCompliantHelper.ActivityCompliantPlayer mActivityCompliantPlayer;
    /**
     * Single saved slot for the rotation lock, written by saveRotationPolicy and read by
     * restoreRotationPolicy. It starts as true, matching the lock set in the constructor.
     */
    private boolean mWasRotationDisabled;
    /**
     * One static instance, reused by every player created, which makes the view fill the window.
     */
    private static final FrameLayout.LayoutParams LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    public ActivityFloatingPlayerImpl(@NonNull Activity activity) {
        mFloatingPlayerView = new FloatingPlayerView(activity);
        // Adds the view on top of the activity's existing content, so the floating player covers
        // the whole window rather than living in the layout.
        activity.getWindow().addContentView(mFloatingPlayerView, LAYOUT_PARAMS);
        initializeInternalListener();
        initializeInternalCompliantPlayer();

        mActivityCompliantHelper = new ActivityCompliantHelper(activity, mActivityCompliantPlayer);
        // Rotation stays locked until load unlocks it.
        mActivityCompliantHelper.setDisableRotation(true);
        mWasRotationDisabled = true;
    }

    /**
     * Maps fullscreen permission onto the rotation lock: enable true unlocks rotation, and enable
     * false locks it.
     */
    public void enableFullScreen(boolean enable) {
        mActivityCompliantHelper.setDisableRotation(!enable);
    }

    private void saveRotationPolicy() {
        mWasRotationDisabled = mActivityCompliantHelper.isRotationDisabled();
    }

    private void restoreRotationPolicy() {
        mActivityCompliantHelper.setDisableRotation(mWasRotationDisabled);
    }


    @Override
    public void onDrawerSlide(View slideView) {
        // Keeps the player clear of a drawer. If the player's left edge is at 100 and the drawer's
        // right edge at 250, translationX becomes 150. A drawer edge at 80, left of the player,
        // gives 0.
        float playerLeft = mFloatingPlayerView.getPlayerLeft();
        if (slideView.getRight() >= playerLeft) {
            mFloatingPlayerView.setTranslationX(slideView.getRight() - playerLeft);
        } else {
            mFloatingPlayerView.setTranslationX(0);
        }
    }

    @Override
    public void onDrawerOpened() {
        // While a drawer is open the current lock is saved and rotation is forced off;
        // onDrawerClosed puts the saved value back.
        saveRotationPolicy();
        enableFullScreen(false);
    }

    @Override
    public void onDrawerClosed() {
        restoreRotationPolicy();
    }

    @Override
    public void onUserLeaveApp(boolean status) {
    }

    @Override
    public Context getContext() {
        return mFloatingPlayerView.getContext();
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl) {
        this.load(videoUrl, thumbnailUrl, true);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean autoPlay) {
        // The thumbnail is fetched by default.
        this.load(videoUrl, thumbnailUrl, true, autoPlay);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay) {
        // Defaults as in the other overloads: load(url, thumb) becomes load(url, thumb, true,
        // true, 0).
        this.load(videoUrl, thumbnailUrl, fetchThumbnail, autoPlay, 0);
    }

    @Override
    public void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay, int startPositionMs) {
        mFloatingPlayerView.load(videoUrl, thumbnailUrl, fetchThumbnail, autoPlay, startPositionMs);
        // Loading always unlocks rotation, whatever the earlier lock or saved policy was.
        mActivityCompliantHelper.setDisableRotation(false);
    }

    @Override
    public void setThumbnail(Drawable thumbnail) {
        mFloatingPlayerView.setThumbnail(thumbnail);
    }

    @Override
    public void setPlayerListener(FloatingPlayerListener listener) {
        mPlayerListener = listener;
    }

    @Override
    public void setCompletionView(CompletionView completionView) {
        mFloatingPlayerView.setCompletionView(completionView);
    }

    @Override
    public void setStartingView(StartingView startingView) {
        mFloatingPlayerView.setStartingView(startingView);
    }

    @Override
    public void releaseStartingView() {
        mFloatingPlayerView.releaseStartingView();
    }

    @Override
    public void stopAndHide() {
        // Unlike the embedded player, this delegates to the view's own stopAndHide.
        mFloatingPlayerView.stopAndHide();
    }

    @Override
    public boolean onBackPressed() {
        // The helper gets the back press first. The view's own back handling runs only when the
        // helper returns false.
        if (mActivityCompliantHelper.onBackPressed()) {
            return true;
        } else {
            return mFloatingPlayerView.onBackPressed();
        }
    }

    @Override
    public void setDisableRotation(boolean disableRotation) {
        mActivityCompliantHelper.setDisableRotation(disableRotation);
    }

    @Override
    public float getCurrentPosition() {
        return mFloatingPlayerView.getCurrentPosition();
    }

    @Override
    public float getDuration() {
        return mFloatingPlayerView.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mFloatingPlayerView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mFloatingPlayerView.getVideoHeight();
    }

    @Override
    public boolean isDisplayingStartView() {
        return mFloatingPlayerView.isDisplayingStartView();
    }

    @Override
    public boolean isPlaying() {
        return mFloatingPlayerView.isPlaying();
    }

    @Override
    public void goToMinimizedState(boolean notify) {
        mFloatingPlayerView.goToMinimizedState(notify);
    }

    @Override
    public void goToMaximizedState() {
        mFloatingPlayerView.goToMaximizedState();
    }

    @Override
    public void minimizeEnable(boolean enable) {
        if (enable) {
            mFloatingPlayerView.enableMinimize();
        } else {
            mFloatingPlayerView.disableMinimize();
        }
    }

    @Override
    public void hide() {
        // Slides the player down by its own height, saves the rotation lock and forces it on, then
        // pauses. show reverses this: it animates back to 0, restores the saved lock and resumes.
        mFloatingPlayerView.animate().translationY(mFloatingPlayerView.getPlayerHeight());
        saveRotationPolicy();
        enableFullScreen(false);
        mFloatingPlayerView.pause();
    }

    @Override
    public void show() {
        mFloatingPlayerView.animate().translationY(0);
        restoreRotationPolicy();
        mFloatingPlayerView.resume();
    }

    @Override
    public View getParentView() {
        return mFloatingPlayerView;
    }

    @Override
    public void resume() {
        mFloatingPlayerView.resume();
    }

    @Override
    public void pause() {
        mFloatingPlayerView.pause();
    }

    @Override
    public void playFromPosition(int writtenPosition) {
        // Only seeks the view; no play or resume call is made here.
        mFloatingPlayerView.seekTo(writtenPosition);
    }

    private void initializeInternalListener() {
        mInternalListener = new FloatingPlayerView.Listener() {
            @Override
            public void onPlayerStateChanged(boolean minimized) {
                if (mPlayerListener != null) {
                    mPlayerListener.onFloatingPlayerStateChanged(minimized);
                }
            }

            @Override
            public void onDismissed() {
                // Dismissal, release and detach all force rotation off before notifying the
                // client.
                mActivityCompliantHelper.setDisableRotation(true);
                if (mPlayerListener != null) {
                    mPlayerListener.onFloatingPlayerDismissed();
                }
            }

            @Override
            public boolean onError(int what) {
                // Same error policy as the embedded player. Here the view field is never cleared,
                // so the dialog is always attempted when the client does not handle the error.
                if (!(mPlayerListener != null && mPlayerListener.onPlayerError())) {
                    // Every code other than not-valid-for-progressive-playback falls back to the
                    // unknown-error message.
                    int messageId = what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ?
                            R.string.VideoView_error_text_invalid_progressive_playback : R.string.VideoView_error_text_unknown;
                    new AlertDialog.Builder(mFloatingPlayerView.getContext())
                            .setMessage(messageId)
                            .setPositiveButton(R.string.VideoView_error_button, null)
                            .setCancelable(false)
                            .show();
                    return true;
                }
                return false;
            }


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
                mActivityCompliantHelper.setDisableRotation(true);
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
            public void onEndSeeking(int position) {
                // Passes the seek position through to the client unchanged.
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerStopSeeking(position);
                }
            }

            @Override
            public void onPlayEnd() {
                // End of playback is reported to the client as onPlayerStop.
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
                mActivityCompliantHelper.setDisableRotation(true);
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerDetachFromWindow();
                }
            }

            //we intercept our own config changes from player to let the helper decide if to unlock the screen orientation or not
            @Override
            public void onPlayerViewConfigurationChanged(Configuration newConfig) {
                mActivityCompliantHelper.onConfigurationChanged(newConfig);
            }
        };
        mFloatingPlayerView.setListener(mInternalListener);
    }

    /**
     * Create a callback for the {@link ActivityCompliantHelper} that will be used
     * by the {@link ActivityCompliantHelper} to give back actions it knows how to perform
     */
    private void initializeInternalCompliantPlayer() {
        mActivityCompliantPlayer = new ActivityCompliantHelper.ActivityCompliantPlayer() {
            @Override
            public boolean isInFullscreen() {
                return mFloatingPlayerView.isInFullScreen();
            }

            @Override
            public void onActivityResume() {
                mFloatingPlayerView.resume();
            }

            @Override
            public void onActivityPaused() {
                // On activity pause only the view is paused; no thumbnail switch is made, unlike
                // the embedded player.
                mFloatingPlayerView.pause();

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerActivityPaused();
                }
            }

            @Override
            public void onActivityDestroyed() {
                if (mFloatingPlayerView != null) {
                    // The view is released, but the field keeps its reference, so the null check
                    // here does not stop a second destroy from releasing it again.
                    mFloatingPlayerView.release();
                }

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerActivityDestroyed();
                }
            }

            @Override
            public boolean toggleFullscreen() {
                // Fullscreen requests from the helper are passed straight to the view's
                // full-screen methods.
                return mFloatingPlayerView.toggleFullScreen();
            }

            @Override
            public void goToFullscreen() {
                mFloatingPlayerView.goToFullScreen();
            }

            @Override
            public void exitFullscreen() {
                mFloatingPlayerView.exitFullScreen();
            }
        };
    }
}
