package com.galvimex.and.foxsports;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * As on a device, an update of a widget id that no home screen holds is dropped.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        if (getAppWidgetInfo(appWidgetId) != null) {
            super.updateAppWidget(appWidgetId, views);
        }
    }
}
