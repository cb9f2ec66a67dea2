/*
 * Defines a one-time tutorial overlay that callers can query for visibility, hide, and give a
 * listener for events from the Event set.
 */
package com.galvimex.and.foxsports.tutorial;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Tutorial {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(EVENT_OPEN_MAP_VIEW_REQUESTED)
    @interface Event {
    }

    /**
     * This is the only value the Event annotation accepts.
     */
    int EVENT_OPEN_MAP_VIEW_REQUESTED = 1;

    boolean isShowing();

    void hide();

    void setListener(Listener listener);

    interface Listener {
        void onTutorialEvent(@Event int event);
    }
}
