/*
 * Shows the tutorial view above any activity in its own full-screen window, added through
 * WindowManager instead of into an activity layout. After the base class creates the view, it is
 * added fully transparent and faded in after half a second. hide fades it out and, when the fade
 * ends, removes the window and lets the base class record the tutorial as watched.
 */
package com.galvimex.and.foxsports.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

abstract class TutorialAboveActivity extends TutorialBase<View> {

    public TutorialAboveActivity(@NonNull Context context, @Nullable View contentView) {
        super(context, contentView);
    }

    @Override
    public void hide() {
        if (getTutorialView() == null) {
            return;
        }

        getTutorialView()
                .animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        final View internalView = getTutorialView();

                        // The view is read again because the base hide nulls it, so a null here
                        // means the window was already removed and the base hide already ran.
                        if (internalView != null) {
                            // A ViewPropertyAnimator keeps its listener for later animations, so
                            // clearing it stops this end callback from firing on the next fade.
                            internalView.animate().setListener(null);
                            final WindowManager manager = (WindowManager) internalView.getContext().getSystemService(Context.WINDOW_SERVICE);
                            manager.removeView(internalView);
                            TutorialAboveActivity.super.hide();
                        }
                    }
                });
    }

    @Override
    protected void onTutorialViewCreated(View tutorialView) {
        final int windowType;
        // From API 26 on, apps use TYPE_APPLICATION_OVERLAY for such windows instead of
        // TYPE_SYSTEM_ALERT, so the type depends on the platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the window below, the layout flags let the
        // overlay span the whole screen, and TRANSLUCENT keeps its background see-through.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;

        final WindowManager manager = (WindowManager) tutorialView.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Setting alpha to 0 before adding the view keeps it from appearing at full opacity for a
        // frame.
        tutorialView.setAlpha(0.0f);
        manager.addView(tutorialView, layoutParams);
        // The null listener clears any hide callback left on this view, and the fade-in waits 500
        // ms.
        tutorialView.animate()
                .alpha(1.0f)
                .setListener(null)
                .setStartDelay(500);
    }
}
