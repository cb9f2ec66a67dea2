/*
 * Adapts ShowcaseView to the base tutorial lifecycle. The subclass builds the view from an
 * Activity, and onTutorialViewCreated does nothing here. hide and isShowing combine the
 * ShowcaseView state with the base field.
 */
package com.galvimex.and.foxsports.tutorial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

abstract class TutorialShowCase extends TutorialBase<ShowcaseView> {

    public TutorialShowCase(Activity activity) {
        super(activity);
    }

    public TutorialShowCase(Activity activity, View contentView) {
        super(activity, contentView);
    }

    @Override
    public boolean isShowing() {
        // Both conditions must hold, and the short-circuit keeps the ShowcaseView from being
        // called when the base field is null.
        return super.isShowing() && getTutorialView().isShowing();
    }

    @Override
    public void hide() {
        if (getTutorialView() != null) {
            // The showcase is hidden first, then the base hide records the watched flag and clears
            // the field.
            getTutorialView().hide();
        }

        super.hide();
    }

    @Override
    protected void onTutorialViewCreated(ShowcaseView tutorialView) {
    }

    @Deprecated
    @Override
    protected ShowcaseView onCreateTutorialView(@NonNull Context context, @Nullable View contentView) {
        // Both constructors pass an Activity as the context, so the cast below holds for them.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Holding context must be an activity.");
        }

        return onCreateShowcaseView((Activity) context, contentView);
    }

    protected abstract ShowcaseView onCreateShowcaseView(Activity activity, View contentView);
}
