package fr.melsaza.android.androidplayerview.player;

import android.view.View;

/**
 * A {@link Player} floating above the content of an activity, which can be minimized in a corner
 * of the screen and dismissed.
 */
public interface FloatingPlayer extends Player<FloatingPlayerListener> {

    void onDrawerSlide(View slideView);

    void onDrawerOpened();

    void onDrawerClosed();

    void onUserLeaveApp(boolean status);

    void goToMinimizedState(boolean notify);

    void goToMaximizedState();

    void minimizeEnable(boolean enable);

    void hide();

    void show();

    View getParentView();

    void resume();

    void pause();

    void playFromPosition(int writtenPosition);
}
