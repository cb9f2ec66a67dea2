/*
 * Drives a single-list news widget. onUpdate rebuilds every widget of this class with header links
 * to InitActivity, a list adapter served by NewsFlipperService with the list-article layout, and
 * an item-click template that broadcasts back to this class. Item clicks and refresh arrive
 * through AbsWidgetProvider's onReceive, where onRefresh reloads the list.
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
import com.galvimex.and.foxsports.activities.InitActivity;

public class NewsListService extends AbsWidgetProvider {

	@Override
	protected void onRefresh(AppWidgetManager widgetManager, int widgetId) {
		// Makes the NewsFlipperService factory run onDataSetChanged for this widget's list.
		widgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.list);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Ignores the given ids and refills every instance listed by WidgetViewsDirector.
		fillWidgetsInfo(context);
	}

	private void fillWidgetsInfo(@NonNull Context context) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] widgetIds = WidgetViewsDirector.getWidgetIds(context, NewsListService.class);
		if (widgetIds != null && widgetIds.length > 0) {
			for (int widgetId : widgetIds) {
				fillWidget(context, widgetManager, widgetId);
			}
		}
	}

	private void fillWidget(@NonNull Context context, @NonNull final AppWidgetManager widgetManager, int widgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
		// Stops before binding anything when setMainInfo returns false, so the widget keeps its
		// previous views.
		if(!WidgetViewsDirector.setMainInfo(context, widgetManager, views, widgetId, getClass())) {
			return;
		}
		Intent intent = new Intent(context, NewsFlipperService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra(NewsFlipperService.LAYOUT_ID_PARAMETER, R.layout.widget_list_article_view);
		// Stores the intent's URI form as its data, which keeps each widget's adapter intent
		// distinct because extras are not part of intent comparison.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.list, intent);
		// Using widgetId as the request code gives each widget its own launch PendingIntent.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, new Intent(context, InitActivity.class), 0);
		views.setOnClickPendingIntent(R.id.widget_label, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_more, pendingIntent);
		views.setTextViewText(R.id.widget_label, context.getString(R.string.fs_news_widget_latest_news));
		views.setTextViewText(R.id.widget_more, context.getString(R.string.fs_news_widget_more_news));
		intent = new Intent(context, NewsListService.class);
		intent.setAction("com.galvimex.and.foxsports.widget_news_clicked");
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
		// Template that each row's fill-in intent completes; the broadcast lands in the
		// widget_news_clicked case in AbsWidgetProvider.
		views.setPendingIntentTemplate(R.id.list, clickPendingIntent);
		widgetManager.updateAppWidget(widgetId, views);
	}

}
