/*
 * Hosts a PlayerView over a backdrop view and lets the user drag the player between a full-size
 * maximized state and a scaled-down minimized state moved down and to the right, or swipe the
 * minimized player sideways to dismiss it. onTouchEvent feeds a velocity tracker and a gesture
 * detector, the detector's onScroll moves and scales the player live, and on release
 * completeMotion picks the end state from velocity and position. goToMaximizedState and
 * goToMinimizedState animate to each state, set mState and toggle the player's controller. The
 * parent size and scale factor these steps need are only read at the first pre-draw pass, which
 * also parks the player minimized and invisible until load is called. Playback callbacks from
 * PlayerView pass through an internal listener to the user's Listener.
 */
package fr.melsaza.android.androidplayerview.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;

public class FloatingPlayerView extends FrameLayout {

    /**
     * Length in milliseconds of the maximize and dismiss animations; the minimize animation sets
     * no duration.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Player scale and backdrop alpha at full size and when minimized; the minimized player scale
     * is computed into mScaleFactor instead of being a constant.
     */
    private static final float SCALE_FACTOR_MAXIMIZED = 1;
    private static final float BACKGROUND_ALPHA_MAXIMIZED = 1;
    private static final float BACKGROUND_ALPHA_MINIMIZED = 0;
    /**
     * One shared interpolator is used by every maximize, minimize and dismiss animation.
     */
    private static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator();

    /**
     * init multiplies this by the screen density to get mMinimumVelocity in pixels per second,
     * e.g. 400 at density 2.0 gives 800 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips
    /**
     * Units argument for computeCurrentVelocity: 1000 makes the tracker report pixels per second.
     */
    private static final int PIXEL_PER_SECOND_VELOCITY = 1000;

    /**
     * The two values mState takes; only goToMaximizedState, goToMinimizedState and init assign it.
     */
    private static final int STATE_MAXIMIZED = 1;
    private static final int STATE_MINIMIZED = 2;

    /**
     * Adds floating-state events to the player callbacks: onPlayerStateChanged(true) means
     * minimized, and onDismissed is sent by stopAndHide.
     */
    public interface Listener extends PlayerView.Listener {
        void onPlayerStateChanged(boolean minimized);
        void onDismissed();
    }

    /**
     * Every playback method here delegates to this view, and every drag and state animation moves,
     * scales or fades it.
     */
    protected PlayerView mPlayerView;
    /**
     * Fades out and slides down by its own height when minimized, and setBackgroundColor colors it
     * instead of this layout.
     */
    private View mBackground;
    private Listener mUserListener;

    /**
     * Reused buffer for getLocationOnScreen when hit-testing a touch on the minimized player:
     * index 0 is x, index 1 is y.
     */
    private int[] mPlayerLocation;

    /**
     * Size of this layout read at the first pre-draw pass; both stay zero until then.
     */
    private float mParentHeight;
    private float mParentWidth;

    private int mState;

    private GestureDetectorCompat mGestureDetectorCompat;
    private GestureDetector.SimpleOnGestureListener mGestureListener;

    /**
     * Set by the first onScroll of a gesture and cleared on ACTION_UP or ACTION_CANCEL; a cancel
     * while it is set snaps the player back to mState.
     */
    private boolean mIsBeingDragged;

    /**
     * Axis lock for dragging the minimized player, cleared on ACTION_DOWN; once one flag is set by
     * a scroll with a dominant axis, the other cannot be set for the rest of the gesture.
     */
    private boolean mDraggingHorizontally;
    private boolean mDraggingVertically;

    /**
     * Optional; notified on each maximize and minimize, and cleared by release.
     */
    private CompletionView mCompletionView;
    /**
     * Half the parent width divided by the player width, e.g. parent 1080 px and player 1080 px
     * give 0.5, so the minimized player is 540 px wide.
     */
    private float mScaleFactor;

    /**
     * Handed to mPlayerView; it forwards callbacks to mUserListener and adds its own handling for
     * errors and fullscreen.
     */
    protected PlayerView.Listener mInternalListener;
    /**
     * Saved on entering fullscreen and restored on exit, so a player that was minimized keeps its
     * controller disabled after leaving fullscreen.
     */
    private boolean mWasControllerDisabled;

    // horizontal translation of the player when the touch went down,
    // used to decide whether a horizontal swipe dismisses the player
    private float mTranslationXAtDown;

    // vertical translation of the player when the touch went down,
    // used to decide whether a fling snaps to minimized or maximized
    private float mTranslationYAtDown;

    /**
     * A blank view that is removed and added again on every MotionEvent.ACTION_DOWN.
     */
    private View mUglyRefresherView;

    /**
     * We track the velocity of the current drag gesture in order to know if a dismiss should be
     * triggered.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * the minimum fling velocity, calculated as a factor of the density
     * if the current horizontal velocity is > mMinimumVelocity the motion is handled as a fling.
     */
    private int mMinimumVelocity;
    /**
     * the maximum velocity used when computing the current velocity
     * @see #mMinimumVelocity for usage
     */
    private int mMaximumVelocity;

    /**
     * the id of the pointer that started the current gesture
     */
    private int mActivePointerId;

    /**
     * Pixel gap kept between the minimized player and the parent's right and bottom edges, read
     * from a dimension resource.
     */
    private int mPadding;


    /**
     * In the layout editor init is skipped, so no layout is inflated and no player is wired there.
     */
    public FloatingPlayerView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public FloatingPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Also forces the maximized state, since onTouchEvent then consumes every touch without acting
     * and a tap could no longer restore a minimized player.
     */
    public void disableMinimize() {
        mMinimizeEnabled = false;
        if (mState != STATE_MAXIMIZED) {
            goToMaximizedState();
        }
    }

    public void enableMinimize() {
        mMinimizeEnabled = true;
    }

    /**
     * Field initializers run before the constructor body, so this is already true when init runs;
     * read by onTouchEvent and onBackPressed.
     */
    private boolean mMinimizeEnabled = true;

    /**
     * Consumes touches without effect while minimize is disabled or the player is fullscreen.
     * ACTION_DOWN, ACTION_UP and ACTION_CANCEL are handled here and every other action goes to the
     * gesture detector, whose onScroll drags the player. Only a down outside the minimized player
     * returns false, which stops the rest of that gesture from reaching this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMinimizeEnabled || mPlayerView.isFullscreen()) {
            return true;
        }

        // Created lazily; ACTION_CANCEL recycles it and the next event obtains a new one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Removed first when attached, since adding a view that already has a parent
                // throws IllegalStateException.
                if (mUglyRefresherView.getParent() != null) {
                    removeView(mUglyRefresherView);
                }
                addView(mUglyRefresherView);

                mDraggingHorizontally = false;
                mDraggingVertically = false;

                // The release velocity in ACTION_UP is read for this pointer id.
                mActivePointerId = event.getPointerId(0);

                // Start positions compared against at release by completeMotion and
                // completeDismiss, and by the swipe alpha during the drag.
                mTranslationYAtDown = mPlayerView.getTranslationY();
                mTranslationXAtDown = mPlayerView.getTranslationX();

                if (mState == STATE_MAXIMIZED) {
                    mGestureDetectorCompat.onTouchEvent(event);
                } else if (mState == STATE_MINIMIZED) {

                    // Raw screen coordinates of the touch are compared with the player's screen
                    // position, e.g. a player at (540, 1500) rejects a touch with rawY 1400.
                    mPlayerView.getLocationOnScreen(mPlayerLocation);
                    // when minimized, touches above or left of the player are not handled here
                    if (event.getRawY() < mPlayerLocation[1] || event.getRawX() < mPlayerLocation[0]) {
                        return false;
                    }

                    mGestureDetectorCompat.onTouchEvent(event);

                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // release the tracker when the gesture is cancelled
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // snap back to the current state if a drag was in progress
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_MINIMIZED) {
                        goToMinimizedState(false);
                    } else {
                        goToMaximizedState();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release on the minimized player with no axis locked counts as a tap and
                // maximizes it.
                if (mState == STATE_MINIMIZED && !mDraggingHorizontally && !mDraggingVertically) {
                    // a pressed event while being minimized
                    goToMaximizedState();
                } else {
                    // Reached for any release in the maximized state and for a dragged minimized
                    // player.
                    mIsBeingDragged = false;

                    // Compute the horizontal velocity so we can decide whether to trigger a dismiss
                    final VelocityTracker mVelocityTracker = this.mVelocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling velocity
                    // read in init.
                    mVelocityTracker.computeCurrentVelocity(PIXEL_PER_SECOND_VELOCITY, mMaximumVelocity);
                    int horizontalVelocity = (int) VelocityTrackerCompat.getXVelocity(mVelocityTracker, mActivePointerId);

                    completeMotion(horizontalVelocity);
                }
                break;

            default:
                mGestureDetectorCompat.onTouchEvent(event);
                break;
        }
        return true;
    }

    /**
     * Picks the end state of a drag. A fast release, measured only by horizontal velocity even for
     * vertical drags, dismisses a horizontally dragged minimized player and otherwise minimizes
     * when the player ended lower than at touch down, else maximizes. A slow release decides by
     * position: vertical drags compare translationY with a threshold, and horizontal drags of the
     * minimized player need a minimum distance to dismiss, otherwise they return to minimized.
     */
    private void completeMotion(int horizontalVelocity) {
        float translationY = mPlayerView.getTranslationY();

        if (Math.abs(horizontalVelocity) > mMinimumVelocity) {
            // only a horizontal drag of the minimized player triggers the swipeToDismiss
            if (mState != STATE_MINIMIZED || !mDraggingHorizontally) {
                // when swiping down we want to minimize and not dismiss
                if (translationY > mTranslationYAtDown) {
                    goToMinimizedState(true);
                } else {
                    goToMaximizedState();
                }
            } else {
                completeDismiss();
            }
        } else {
            // without a fling, the player is maximized only when released above
            // this threshold, otherwise it is minimized.
            int threshold = (int) ((mParentHeight / 2) - mPlayerView.getHeight());
            if (mState != STATE_MINIMIZED || !mDraggingHorizontally) {
                if (translationY < threshold) {
                    goToMaximizedState();
                } else {
                    goToMinimizedState(true);
                }
            } else {
                float translationX = mPlayerView.getTranslationX();
                float diff = translationX - mTranslationXAtDown;

                // a dismiss needs a drag of a quarter of the parent's width to the left,
                // or half the minimized player's width to the right
                if (translationX < mTranslationXAtDown && Math.abs(diff) > mParentWidth / 4) {
                    completeDismiss();
                } else if (translationX > mTranslationXAtDown && Math.abs(diff) > mPlayerView.getWidth() * mScaleFactor / 2) {
                    completeDismiss();
                } else {
                    goToMinimizedState(true);
                }

            }
        }
    }

    /**
     * Fades the player out while sliding it on in the drag direction, then calls stopAndHide when
     * the animation ends. The slide is twice the translation at touch down, e.g. 254 px at down
     * moves it 508 px more; stopAndHide's own minimize replaces this animator listener with null.
     */
    private void completeDismiss() {
        int direction = mPlayerView.getTranslationX() < mTranslationXAtDown ? -1 : 1;
        mPlayerView.animate()
                .alpha(0)
                .translationXBy(2 * mTranslationXAtDown * direction)
                .setInterpolator(INTERPOLATOR)
                .setDuration(DEFAULT_ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        stopAndHide();
                    }
                });
    }

    /**
     * Sets the color of the background view behind the player
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the color goes to the backdrop, which fades with minimization; init sets
        // black.
        mBackground.setBackgroundColor(color);
    }

    /**
     * @return the left position of the player in minimized state
     */
    public float getPlayerLeft() {
        // e.g. right 1080, width 1080, scale 0.5 and padding 16 give 1080 - 540 - 32 = 508.
        return mPlayerView.getRight() - mPlayerView.getWidth() * mScaleFactor - 2 * mPadding;
    }

    /**
     * @return the height of the floatingPlayerView in minimized state
     */
    public float getPlayerHeight() {
        // e.g. height 608, scale 0.5 and padding 16 give 304 + 32 = 336.
        return mPlayerView.getHeight() * mScaleFactor + 2 * mPadding;
    }

    /**
     * minimizes the maximized player, or stops and hides it when minimizing is disabled
     *
     * @return true if event consumed, false if not, super should be called if false is returned
     */
    public boolean onBackPressed() {
        // A visible player with minimize disabled is stopped and hidden instead; with minimize
        // enabled and already minimized, nothing is consumed.
        if (mMinimizeEnabled && mState == STATE_MAXIMIZED) {
            goToMinimizedState(true);
            return true;
        } else if (getVisibility() == VISIBLE && !mMinimizeEnabled) {
            stopAndHide();
            return true;
        }
        return false;
    }

    /**
     * Is PlayerView in full screen
     *
     * @return true if in full screen
     */
    public boolean isInFullScreen() {
        return mPlayerView.isFullscreen();
    }

    /**
     * Overloads fill defaults: autoplay true, fetchThumbnail always passed as true by the
     * three-argument form, and start position 0.
     */
    public void load(String url, String backgroundImageUrl) {
        load(url, backgroundImageUrl, true);
    }

    public void load(final String url, final String backgroundImageUrl, boolean shouldAutoPlay) {
        load(url, backgroundImageUrl, true, shouldAutoPlay);
    }

    public void load(final String url, final String backgroundImageUrl, boolean fetchThumbnail,
                     boolean shouldAutoPlay) {
        load(url, backgroundImageUrl, fetchThumbnail, shouldAutoPlay, 0);
    }

    public void load(final String url, final String backgroundImageUrl, boolean fetchThumbnail,
                     boolean shouldAutoPlay, int startPosition) {
        // Shows this view and starts the maximize animation before handing the media to the
        // player.
        setVisibility(VISIBLE);
        goToMaximizedState();
        mPlayerView.load(url, backgroundImageUrl, fetchThumbnail, shouldAutoPlay, startPosition);
    }

    public void setThumbnail(final Drawable thumbnail) {
        mPlayerView.setImageDrawable(thumbnail);
    }

    public void resume() {
        // A start view still showing is resumed instead of the video.
        if (mPlayerView.isDisplayingStartView()) {
            mPlayerView.resumeStartView();
        } else {
            // show the thumbnail before resuming the video
            mPlayerView.showThumbnail();
            mPlayerView.resume();
        }
    }

    public void pause() {
        // keep thumbnail as image for poster
        mPlayerView.showThumbnail();
        mPlayerView.pause();
    }

    /**
     * Dropping the completion view stops later maximize and minimize calls from reaching it.
     */
    public void release() {
        mPlayerView.release();
        mCompletionView = null;
    }

    public void goToFullScreen() {
        mPlayerView.setFullscreen();
    }

    public void exitFullScreen() {
        mPlayerView.setNotFullscreen();
    }

    public boolean toggleFullScreen() {
        return mPlayerView.toggleFullscreen();
    }

    public void setCompletionView(final CompletionView completionView) {
        mCompletionView = completionView;
        mPlayerView.setCompletionView(completionView);
    }

    public void setListener(Listener listener) {
        mUserListener = listener;
    }

    public void setStartingView(final StartingView startingView) {
        mPlayerView.setStartingView(startingView);
    }

    public void releaseStartingView() {
        mPlayerView.releaseStartingView();
    }

    /**
     * Does nothing while fullscreen. mState and the controller change at once, while
     * onPlayerStateChanged(false) is only sent when the animation ends.
     */
    public void goToMaximizedState() {
        if (isInFullScreen()) {
            return;
        }

        mPlayerView.animate()
                .translationY(0)
                .translationX(0)
                .alpha(1)
                .setInterpolator(INTERPOLATOR)
                .setDuration(DEFAULT_ANIMATION_DURATION)
                .scaleX(SCALE_FACTOR_MAXIMIZED)
                .scaleY(SCALE_FACTOR_MAXIMIZED)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mUserListener != null) {
                            mUserListener.onPlayerStateChanged(false);
                        }
                    }
                });
        // setListener(null) clears any listener left on the backdrop's animator, since a
        // ViewPropertyAnimator keeps its listener across animations.
        mBackground.animate()
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(DEFAULT_ANIMATION_DURATION)
                .alpha(BACKGROUND_ALPHA_MAXIMIZED)
                .setListener(null);
        mState = STATE_MAXIMIZED;
        mPlayerView.disableController(false);

        if (mCompletionView != null) {
            mCompletionView.onPlayerMaximized();
        }
    }

    /**
     * notify is false for the first-frame setup, errors and stopAndHide; unlike maximize,
     * onPlayerStateChanged(true) is sent at once, not at animation end.
     */
    public void goToMinimizedState(boolean notify) {
        // With the default center pivot this puts the scaled player padding pixels above the
        // parent's bottom: e.g. parent 1920, top 0, height 608, scale 0.5 and padding 16 give 1920
        // - 608 + 152 - 16 = 1448, and for width 1080 x becomes 270 - 16 = 254.
        float ty = mParentHeight - mPlayerView.getTop() - mPlayerView.getHeight() + mPlayerView.getHeight() * mScaleFactor / 2 - mPadding;
        mPlayerView.animate()
                .translationY(ty)
                .translationX(mPlayerView.getWidth() * mScaleFactor / 2 - mPadding)
                .alpha(1) // in case it has been dragged
                .setInterpolator(INTERPOLATOR)
                .scaleX(mScaleFactor)
                .scaleY(mScaleFactor)
                .setListener(null);
        mBackground.animate()
                .translationY(mBackground.getHeight())
                .setInterpolator(INTERPOLATOR)
                .alpha(BACKGROUND_ALPHA_MINIMIZED)
                .setListener(null);
        // Restores full volume, since animateSwipeToDismiss lowers it with the alpha.
        mPlayerView.setPlaybackVolume(1); // in case it has been swiped
        mState = STATE_MINIMIZED;
        mPlayerView.disableController(true);

        if (notify && mUserListener != null) {
            mUserListener.onPlayerStateChanged(true);
        }

        if (mCompletionView != null) {
            mCompletionView.onPlayerMinimized();
        }
    }

    public void seekTo(int millis) {
        mPlayerView.seekTo(millis);
    }

    public boolean isDisplayingStartView() {
        return mPlayerView.isDisplayingStartView();
    }

    public float getCurrentPosition() {
        return mPlayerView.getCurrentPosition();
    }

    public float getDuration() {
        return mPlayerView.getDuration();
    }

    public int getVideoWidth() {
        return mPlayerView.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayerView.getVideoHeight();
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void showThumbnail() {
        mPlayerView.showThumbnail();
    }

    /**
     * Hides first, then resets to minimized without a state notification; onDismissed is the only
     * callback sent.
     */
    public void stopAndHide() {
        setVisibility(INVISIBLE);
        mPlayerView.stop();
        goToMinimizedState(false);

        if (mUserListener != null) {
            mUserListener.onDismissed();
        }
    }

    /**
     * The layout must be inflated before the lookups, and the player found before the listener and
     * velocity setup use it. processFirstPosition only registers a callback for the first frame,
     * and the blank view is ready before any ACTION_DOWN can add it.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.floating_player, this);
        mPlayerView = (PlayerView) findViewById(R.id.floating_player_player_view);
        mBackground = findViewById(R.id.floating_player_background);
        initInternalListener();
        mPlayerView.setListener(mInternalListener);
        initGestureDetector();
        mPlayerLocation = new int[2];

        // VelocityTracker
        final ViewConfiguration configuration = ViewConfiguration.get(context);

        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Density-scaled fling threshold, e.g. 400 dp at density 3.0 gives 1200 px/s.
        mMinimumVelocity = (int) (context.getResources().getDisplayMetrics().density * MIN_FLING_VELOCITY);

        mPadding = context.getResources().getDimensionPixelSize(R.dimen.floating_player_minimized_padding);

        setBackgroundColor(Color.BLACK);

        mState = STATE_MAXIMIZED;

        processFirstPosition();

        mIsBeingDragged = false;
        mUglyRefresherView = new View(getContext());
    }

    /**
     * Each callback is forwarded to mUserListener when one is set. onError minimizes first and
     * returns the user's answer, or true with no listener. Entering fullscreen enables the
     * controller after saving its previous flag, and exiting restores that flag.
     */
    private void initInternalListener() {
        mInternalListener = new PlayerView.Listener() {
            @Override
            public boolean onError(int what) {
                goToMinimizedState(false);
                if (mUserListener != null) {
                    return mUserListener.onError(what);
                }
                return true;
            }

            @Override
            public void onStartBuffering() {
                if (mUserListener != null) {
                    mUserListener.onStartBuffering();
                }
            }

            @Override
            public void onStopBuffering() {
                if (mUserListener != null) {
                    mUserListener.onStopBuffering();
                }
            }

            @Override
            public void onPlayerPause() {
                if (mUserListener != null) {
                    mUserListener.onPlayerPause();
                }
            }

            @Override
            public void onPlayerResume() {
                if (mUserListener != null) {
                    mUserListener.onPlayerResume();
                }
            }

            @Override
            public void onPlayerReleased() {
                if (mUserListener != null) {
                    mUserListener.onPlayerReleased();
                }
            }

            @Override
            public void onStartSeeking() {
                if (mUserListener != null) {
                    mUserListener.onStartSeeking();
                }
            }

            @Override
            public void onEndSeeking(int position) {
                if (mUserListener != null) {
                    mUserListener.onEndSeeking(position);
                }
            }

            @Override
            public void onPlayEnd() {
                if (mUserListener != null) {
                    mUserListener.onPlayEnd();
                }
            }

            @Override
            public void onPlay() {
                if (mUserListener != null) {
                    mUserListener.onPlay();
                }
            }

            @Override
            public void onEnterFullscreen() {
                mWasControllerDisabled = mPlayerView.isControllerDisabled();
                mPlayerView.disableController(false);

                if (mUserListener != null) {
                    mUserListener.onEnterFullscreen();
                }
            }

            @Override
            public void onExitFullscreen() {
                mPlayerView.disableController(mWasControllerDisabled);
                if (mUserListener != null) {
                    mUserListener.onExitFullscreen();
                }
            }

            @Override
            public void onPlayerViewDetachedFromWindow() {
                if (mUserListener != null) {
                    mUserListener.onPlayerViewDetachedFromWindow();
                }
            }

            @Override
            public void onPlayerViewConfigurationChanged(Configuration newConfig) {
                if (mUserListener != null) {
                    mUserListener.onPlayerViewConfigurationChanged(newConfig);
                }
            }
        };
        mPlayerView.setListener(mInternalListener);
    }

    /**
     * One-shot pre-draw hook that removes itself on its first call, so the parent size and scale
     * factor are read once, after layout has given sizes.
     */
    private void processFirstPosition() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                mParentHeight = getHeight();
                mParentWidth = getWidth();
                mScaleFactor = mParentWidth / 2 / mPlayerView.getWidth();
                goToMinimizedState(false);
                // Stays hidden until load makes it visible.
                setVisibility(INVISIBLE);
                return true;
            }
        });
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture and later delivers onScroll.
     * Scroll distances are the previous position minus the current one, so subtracting them moves
     * the player with the finger. A maximized player only drags vertically; a minimized one
     * follows its locked axis.
     */
    private void initGestureDetector() {
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mIsBeingDragged) {
                    mIsBeingDragged = true;
                    // disable the "native" PlayerView controller.
                    mPlayerView.disableController(true);
                }

                if (mState == STATE_MINIMIZED) {
                    if (!mDraggingVertically && Math.abs(distanceX) > Math.abs(distanceY)) {
                        mDraggingHorizontally = true;
                    } else if (!mDraggingHorizontally && Math.abs(distanceY) > Math.abs(distanceX)) {
                        mDraggingVertically = true;
                    }

                    if (mDraggingVertically) {
                        animatePlayer(distanceY);
                    } else if (mDraggingHorizontally) {
                        animateSwipeToDismiss(distanceX);
                    }
                } else {
                    animatePlayer(distanceY);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        };

        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), mGestureListener);
    }

    /**
     * Alpha drops linearly with the distance from the touch-down position, reaching 0 at half the
     * player width: e.g. width 1080 and 270 px moved give 1 - 270 / 540 = 0.5. Volume follows the
     * same value.
     */
    private void animateSwipeToDismiss(float distanceX) {
        mPlayerView.setTranslationX(mPlayerView.getTranslationX() - distanceX);

        // the farther we get from mTranslationXAtDown the lower the alpha is
        float alpha = (-1 / (float) (mPlayerView.getWidth() / 2 - 0) * Math.abs(mPlayerView.getTranslationX() - mTranslationXAtDown) + 1);

        mPlayerView.setAlpha(alpha);
        mPlayerView.setPlaybackVolume(alpha);
    }

    /**
     * Interpolates linearly over translationY between 0 and the minimized y offset: scale goes
     * from 1 to mScaleFactor and translationX from 0 to the minimized x offset, both clamped. e.g.
     * y max 1448 and current 724 give scale 0.75 and translationX 127 with a 254 maximum.
     */
    private void animatePlayer(float distanceY) {
        mPlayerView.setTranslationY(mPlayerView.getTranslationY() - distanceY);
        float scaleMin = SCALE_FACTOR_MAXIMIZED;
        float scaleMax = mScaleFactor;
        float translationYMax = mParentHeight - mPlayerView.getTop() - mPlayerView.getHeight() + mPlayerView.getHeight() * mScaleFactor / 2 - mPadding;
        float translationYMin = 0;
        float currentScale = ((scaleMax - scaleMin) / (translationYMax - translationYMin) * mPlayerView.getTranslationY() + 1);
        if (currentScale > SCALE_FACTOR_MAXIMIZED) {
            currentScale = SCALE_FACTOR_MAXIMIZED;
        } else if (currentScale < mScaleFactor) {
            currentScale = mScaleFactor;
        }
        mPlayerView.setScaleX(currentScale);
        mPlayerView.setScaleY(currentScale);

        float translationXMaxX = mPlayerView.getWidth() * mScaleFactor / 2 - mPadding;
        float translationXMinX = 0;
        float currentTranslationX = ((translationXMaxX - translationXMinX) / (translationYMax - translationYMin) * mPlayerView.getTranslationY() + translationXMinX);
        if (currentTranslationX > translationXMaxX) {
            currentTranslationX = translationXMaxX;
        } else if (currentTranslationX < 0) {
            currentTranslationX = 0;
        }
        mPlayerView.setTranslationX(currentTranslationX);

        animateBackground();

    }

    /**
     * The backdrop moves down twice as far as the player, never above 0, and its alpha falls
     * linearly to 0 at the parent height, e.g. player at 480 with parent 1920 puts it at 960 with
     * alpha 0.5.
     */
    private void animateBackground() {
        float alpha = mPlayerView.getTranslationY() * 2;
        if (alpha < 0) {
            alpha = 0;
        }
        mBackground.setTranslationY(alpha);

        alpha = (-1 / mParentHeight * mBackground.getTranslationY() + 1);
        mBackground.setAlpha(alpha);
    }

}
