/*
 * Static entry points that construct concrete tutorials. Construction decides whether anything
 * appears, so callers check isShowing on the returned object.
 */
package com.galvimex.and.foxsports.tutorial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TutorialFactory {

    private TutorialFactory() {
    }

    public static Tutorial displayShareContentTutorial(Activity activity, View contentView) {
        return new TutorialShareContent(activity, contentView);
    }

    public static Tutorial displayMinimizePlayerTutorial(Context context) {
        return new TutorialMinimizePlayer(context);
    }
}
