/*
 * Base for match-center views that sit in their own window and slide or fade in and out. Every
 * alpha and position change goes through the setWindow* helpers. On Lollipop and later these set
 * the view's own alpha and translation. On older versions they write alpha, x or y into the
 * window's layout params and push them through the window manager. The getCurrent* readers split
 * by version the same way, so they read back what was written. animateIn and animateOut make
 * vertical slides through translateYAnimation, whose ValueAnimator hands each frame to
 * setWindowTranslationY, while translateXAndAlphaAnimation slides sideways and fades at once.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

public abstract class MatchCenterFloatingView<T extends StatsMatch> extends MatchCenterView<T> {

    /**
     * Fetched only in onAttachedToWindow and used only by the pre-Lollipop branches, so on those
     * versions the setters depend on the view already being attached.
     */
    private WindowManager mWindowManager;

    public MatchCenterFloatingView(Context context, T match) {
        super(context, match);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Used to change the alpha on all API versions
     **/
    protected void setWindowAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAlpha(alpha);
        } else {
            // Before Lollipop the window params carry the alpha, so the cast assumes the view was
            // added to its window with WindowManager.LayoutParams.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
            lp.alpha = alpha;
            mWindowManager.updateViewLayout(this, lp);
        }
    }

    /**
     * Used to change the translationX on all API versions
     **/
    protected void setWindowTranslationX(float translationX) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslationX(translationX);
        } else {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
            // The float is truncated to whole pixels, e.g. 12.7 becomes x = 12.
            lp.x = (int) translationX;
            mWindowManager.updateViewLayout(this, lp);
        }
    }

    /**
     * Used to change the translationY on all API versions
     **/
    protected void setWindowTranslationY(float translationY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslationY(translationY);
        } else {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
            // The sign is flipped, so a translation of 200 is stored as lp.y = -200.
            // getCurrentTranslationY negates it again, so reads match writes.
            lp.y = (int) -translationY;
            // Only this setter guards the update call; a failing update leaves the view at its old
            // position for that frame.
            try {
                mWindowManager.updateViewLayout(this, lp);
            } catch (Exception e) {
                // A failed layout update is not critical, so the exception is ignored
            }
        }
    }

    protected float getCurrentAlpha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getAlpha();
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        return lp.alpha;
    }

    protected float getCurrentTranslationX() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getTranslationX();
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        // Returns the truncated int, so a written 12.7 reads back as 12.0.
        return lp.x;
    }

    protected float getCurrentTranslationY() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getTranslationY();
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        // Undoes the negation from setWindowTranslationY: lp.y = -200 reads as 200.
        return -lp.y;
    }

    public void animateIn(final boolean delayDisplay) {
        // Waits for the first pre-draw so that getHeight() returns the measured height. The
        // listener removes itself, so the entry runs once per animateIn call.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Shifts the view down by its full height before the first frame is drawn, so the
                // slide to 0 starts from there.
                setWindowTranslationY(getHeight());
                if (delayDisplay) {
                    // With delayDisplay the view stays shifted for 500 ms before the 100 ms slide
                    // begins.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            translateYAnimation(getHeight(), 0f, 100);
                        }
                    }, 500);
                } else {
                    translateYAnimation(getHeight(), 0f, 100);
                }
                // Returning true lets the current frame draw with the shifted position.
                return true;
            }
        });
    }

    public void animateOut(Animator.AnimatorListener listener) {
        // Starts from the rest position and slides down by the full height. The listener is the
        // caller's hook for the end of the slide.
        setWindowTranslationY(0);
        translateYAnimation(0, getHeight(), 100, listener);
    }

    protected void translateYAnimation(float value1, float value2, int duration) {
        translateYAnimation(value1, value2, duration, null);
    }

    protected void translateYAnimation(float value1, float value2, int duration, Animator.AnimatorListener listener) {
        // Each call starts a new animator that is not stored, so it cannot be cancelled from here.
        ValueAnimator animator = ValueAnimator.ofFloat(value1, value2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                setWindowTranslationY(progress);
            }
        });
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    protected void translateXAndAlphaAnimation(final float alpha1,
                                               final float alpha2,
                                               final float value1,
                                               final float value2,
                                               int duration,
                                               Animator.AnimatorListener listener) {

        ValueAnimator animator = ValueAnimator.ofFloat(value1, value2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                setWindowTranslationX(progress);
                // now we have to change manually the alpha
                float alphaPercentage = (progress - value1) / (value2 - value1);
                float accelerationAlpha = alpha1 + (alphaPercentage * (alpha2 - alpha1));
                setWindowAlpha(accelerationAlpha);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        animator.start();
    }
}
