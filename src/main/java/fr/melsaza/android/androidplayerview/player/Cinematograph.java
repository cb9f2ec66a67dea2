package fr.melsaza.android.androidplayerview.player;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Entry point creating the players.
 */
public final class Cinematograph {

    private Cinematograph() {
    }

    /**
     * Creates a player floating above the content of the given activity. The player follows the
     * lifecycle of the activity.
     */
    public static FloatingPlayer floatingAbove(@NonNull Activity activity) {
        return new ActivityFloatingPlayerImpl(activity);
    }
}
