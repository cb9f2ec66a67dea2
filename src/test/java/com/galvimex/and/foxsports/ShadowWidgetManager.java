package com.galvimex.and.foxsports;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * As on a device, an update of a widget id that no home screen holds is dropped, and a widget's
 * views live in the home screen's host view (where a later update finds them), and a partial
 * update applies its actions to those views. The lists whose data the app says changed are kept for
 * the home screen (a test) to load again.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {

    private final List<String> mChangedLists = new ArrayList<>();

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        if (getAppWidgetInfo(appWidgetId) != null) {
            super.updateAppWidget(appWidgetId, views);
            View view = getViewFor(appWidgetId);
            if (view.getParent() == null) {
                new AppWidgetHostView(view.getContext()).addView(view);
            }
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        if (getAppWidgetInfo(appWidgetId) != null) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        notifyAppWidgetViewDataChanged(new int[]{appWidgetId}, viewId);
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        for (int appWidgetId : appWidgetIds) {
            mChangedLists.add(appWidgetId + "/" + viewId);
        }
    }

    /** Whether the app said the data of the widget's list changed since the last call. */
    public boolean takeDataChanged(int appWidgetId, int viewId) {
        return mChangedLists.remove(appWidgetId + "/" + viewId);
    }
}
