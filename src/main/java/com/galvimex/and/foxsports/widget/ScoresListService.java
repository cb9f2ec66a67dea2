/*
 * Provider for the list-style scores widget. On update it rebuilds the views for every widget id
 * of this class. It binds the list to ScoresFlipperService and points header taps at the score
 * centre. A refresh only tells the manager the list data changed, which makes the factory reload
 * its matches.
 */
package com.galvimex.and.foxsports.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ScoreCenterActivity;

public class ScoresListService extends AbsWidgetProvider {

    @Override
    protected void onRefresh(AppWidgetManager appWidgetManager, int widgetId) {
        // Causes the widget's factory to run onDataSetChanged and re-fetch matches for R.id.list.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.list);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Ignores the ids passed in and refills every id found for this provider class.
        fillWidgetsInfo(context);
    }

    private void fillWidgetsInfo(@NonNull Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = WidgetViewsDirector.getWidgetIds(context, ScoresListService.class);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int widgetId : appWidgetIds) {
                fillWidget(context, appWidgetManager, widgetId);
            }
        }
    }

    private void fillWidget(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);

        // Nothing is bound or pushed unless setMainInfo returns true.
        if (WidgetViewsDirector.setMainInfo(context, appWidgetManager, views, widgetId, getClass())) {
            Intent adapter = new Intent(context, ScoresFlipperService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Intent equality ignores extras, so putting the intent's own URI in its data makes
            // each widget's adapter intent distinct. Without this, the system could share one
            // factory across widgets.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.list, adapter);

            Intent intent = ScoreCenterActivity.getLaunchIntent(context, null, null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Using widgetId as the request code keeps each widget's pending intent separate.
            PendingIntent clickAction = PendingIntent.getActivity(context, widgetId, intent, 0);
            views.setOnClickPendingIntent(R.id.widget_label, clickAction);
            views.setOnClickPendingIntent(R.id.widget_more, clickAction);

            views.setTextViewText(R.id.widget_label, context.getString(R.string.fs_news_widget_latest_scores));
            views.setTextViewText(R.id.widget_more, context.getString(R.string.fs_news_widget_more_scores));

            // List items supply fill-in intents that merge into this template, which broadcasts a
            // score-clicked action back to this provider.
            Intent clickIntentTemplate = new Intent(context, ScoresListService.class);
            clickIntentTemplate.setAction("com.galvimex.and.foxsports.widget_score_clicked");
            clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, widgetId, clickIntentTemplate, 0);
            views.setPendingIntentTemplate(R.id.list, clickPendingIntentTemplate);

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
