/*
 * Minimize-player tutorial shown in an overlay window. Its view is a TutorialMinimizePlayerView
 * whose got-it button hides the tutorial, and its watched flag uses
 * TUTORIAL_ID_MINIMIZE_PLAYER_VIDEO.
 */
package com.galvimex.and.foxsports.tutorial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

class TutorialMinimizePlayer extends TutorialAboveActivity {

    private TutorialMinimizePlayerView.Listener mInternalListener;

    public TutorialMinimizePlayer(Context context) {
        // No content view is needed because the overlay is its own window.
        super(context, null);
    }

    @Override
    protected View onCreateTutorialView(@NonNull Context context, @Nullable View contentView) {
        final TutorialMinimizePlayerView minimizePlayerView = new TutorialMinimizePlayerView(context);

        // This runs inside the base constructor, and calling hide fades out the window and marks
        // the tutorial watched.
        this.mInternalListener = new TutorialMinimizePlayerView.Listener() {
            @Override
            public void onTutorialMinimizePlayerGotItClicked() {
                hide();
            }
        };

        minimizePlayerView.setListener(mInternalListener);

        return minimizePlayerView;
    }

    @Override
    protected int onCreateTutorialId() {
        return TutorialUtils.TUTORIAL_ID_MINIMIZE_PLAYER_VIDEO;
    }
}
