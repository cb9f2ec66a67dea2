package com.galvimex.and.foxsports;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The home screen's side of a widget's list (RemoteViewsAdapter): it has no rows of the app's
 * RemoteViewsService until a test connects the list to the service's factory itself. (Robolectric's
 * own makes the app's service while the widget's views are applied, and so runs the main looper
 * inside the app's widget provider.)
 */
@Implements(className = "android.widget.RemoteViewsAdapter", isInAndroidSdk = false)
public class ShadowWidgetListAdapter {

    @Implementation
    protected boolean isDataReady() {
        return false;
    }
}
