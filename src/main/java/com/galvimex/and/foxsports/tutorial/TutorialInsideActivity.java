/*
 * Shows the tutorial view inside the activity's own window, layered over its content with
 * addContentView. Creating the view requires its context to be an Activity. The view is added
 * transparent and faded in. hide fades it out, then makes it GONE and detaches it before the base
 * class records the tutorial as watched.
 */
package com.galvimex.and.foxsports.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

abstract class TutorialInsideActivity extends TutorialBase<View> {

    public TutorialInsideActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void hide() {
        final View tutorialLayout = getTutorialView();
        if (tutorialLayout == null) {
            return;
        }

        tutorialLayout
                .animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // GONE removes the view from layout and touch dispatch at once, even
                        // before it is detached.
                        tutorialLayout.setVisibility(View.GONE);

                        // The parent check skips removal when the view is already detached.
                        if (tutorialLayout.getParent() != null) {
                            ViewGroup parent = (ViewGroup) tutorialLayout.getParent();
                            parent.removeView(tutorialLayout);
                        }

                        TutorialInsideActivity.super.hide();
                    }
                });
    }

    @Override
    protected void onTutorialViewCreated(View tutorialView) {
        final Context context = tutorialView.getContext();

        // The constructor passes an Activity, so this check only fails if a subclass builds its
        // view with another context.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Holding context must be an activity.");
        }

        final Activity activity = (Activity) context;

        tutorialView.setAlpha(0.0f);
        // MATCH_PARENT in both directions lets the overlay cover the whole content area, above the
        // existing layout.
        activity.getWindow().addContentView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tutorialView.animate()
                .alpha(1.0f);
    }
}
