/*
 * Holds the shared lifecycle of a one-time tutorial. During construction it checks the stored
 * watched flag for the subclass's id and, only if the tutorial is unwatched, asks the subclass to
 * build its view and then attach it. The view field doubles as the showing state. hide records the
 * tutorial as watched and then clears that field.
 */
package com.galvimex.and.foxsports.tutorial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

abstract class TutorialBase<T extends View> implements Tutorial {

    private T mInternalTutorialView;

    /**
     * This initializer runs before the constructor body and before subclass fields are set, so
     * subclasses must return a constant that does not rely on their own state.
     */
    private int mTutorialId = onCreateTutorialId();

    protected Listener mListener;

    public TutorialBase(@NonNull Activity activity) {
        // The activity's decor view is the content view subclasses search.
        this(activity, activity.getWindow().getDecorView());
    }

    public TutorialBase(@NonNull Context context, @Nullable View contentView) {
        // A watched tutorial never creates a view, so isShowing stays false and hide does nothing.
        if (!TutorialUtils.hasWatchedTutorial(context, mTutorialId)) {
            mInternalTutorialView = onCreateTutorialView(context, contentView);
            onTutorialViewCreated(mInternalTutorialView);
        }
    }

    @Override
    public boolean isShowing() {
        return mInternalTutorialView != null;
    }

    @Override
    public void hide() {
        if (mInternalTutorialView == null) {
            return;
        }

        // The flag is saved with the view's context before the field is cleared, and the null
        // check above makes repeat calls do nothing.
        TutorialUtils.userWatchedTutorial(mInternalTutorialView.getContext(), mTutorialId);

        mInternalTutorialView = null;
    }

    @Override
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    protected T getTutorialView() {
        return mInternalTutorialView;
    }

    protected abstract T onCreateTutorialView(@NonNull Context context, @Nullable View contentView);

    protected abstract void onTutorialViewCreated(T tutorialView);

    protected abstract int onCreateTutorialId();
}
