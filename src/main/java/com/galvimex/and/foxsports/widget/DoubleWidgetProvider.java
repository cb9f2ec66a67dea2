/*
 * Builds a two-pane widget with a news flipper and a scores flipper, each backed by a remote
 * adapter service and paged with left and right buttons. fillWidget binds the header labels to
 * launch activities and sets up both adapters. It also adds item-click templates that broadcast
 * back to this provider, and four flip broadcasts that carry the widget id. onReceive applies a
 * flip as a partial update and then passes every action on to AbsWidgetProvider, which handles
 * refresh and item clicks; onRefresh makes both flippers reload their data.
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
import com.galvimex.and.foxsports.activities.ScoreCenterActivity;

public class DoubleWidgetProvider extends AbsWidgetProvider {

	private static final String ACTION_NEXT_NEWS = "com.galvimex.and.foxsports.widget_next_news";
	private static final String ACTION_PREV_NEWS = "com.galvimex.and.foxsports.widget_prev_news";
	private static final String ACTION_NEXT_SCORE = "com.galvimex.and.foxsports.widget_next_score";
	private static final String ACTION_PREV_SCORE = "com.galvimex.and.foxsports.widget_prev_score";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Holds only the flip step, not a full binding of the layout.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		boolean flip = true;
		switch (intent.getAction()) {
			case ACTION_NEXT_NEWS:
				views.showNext(R.id.news_flipper);
				break;
			case ACTION_PREV_NEWS:
				views.showPrevious(R.id.news_flipper);
				break;
			case ACTION_NEXT_SCORE:
				views.showNext(R.id.scores_flipper);
				break;
			case ACTION_PREV_SCORE:
				views.showPrevious(R.id.scores_flipper);
				break;
			default:
				flip = false;
				break;
		}
		// Runs only for the four flip actions, and only when they carry a valid widget id. The flip
		// is merged into the widget's current views rather than replacing them.
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (flip && widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, views);
		}
		// The flip actions match no case in the base class switch, so they pass through to the
		// framework handler; update, refresh and click actions are handled there.
		super.onReceive(context, intent);
	}

	@Override
	protected void onRefresh(AppWidgetManager widgetManager, int widgetId) {
		// Each call makes that flipper's factory run onDataSetChanged again, so the news and
		// scores lists reload independently.
		widgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.news_flipper);
		widgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.scores_flipper);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// Does not use the ids passed in; it refills every widget of this class as listed by
		// WidgetViewsDirector.
		fillWidgetsInfo(context);
	}

	private void fillWidgetsInfo(@NonNull Context context) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] widgetIds = WidgetViewsDirector.getWidgetIds(context, DoubleWidgetProvider.class);
		if (widgetIds != null && widgetIds.length > 0) {
			for (int widgetId : widgetIds) {
				fillWidget(context, widgetManager, widgetId);
			}
		}
	}

	private void fillWidget(Context context, final AppWidgetManager widgetManager, int widgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		// When setMainInfo returns false, nothing else is bound and updateAppWidget is skipped for
		// this widget.
		if(!WidgetViewsDirector.setMainInfo(context, widgetManager, views, widgetId, getClass())) {
			return;
		}

		//scores
		PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, ScoreCenterActivity.getLaunchIntent(context, null, null), 0);
		views.setOnClickPendingIntent(R.id.widget_scores_label, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_more_scores, pendingIntent);

		//news
		pendingIntent = PendingIntent.getActivity(context, widgetId, new Intent(context, InitActivity.class), 0);
		views.setOnClickPendingIntent(R.id.widget_news_label, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_more_news, pendingIntent);

		Intent intent = new Intent(context, NewsFlipperService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra(NewsFlipperService.LAYOUT_ID_PARAMETER, R.layout.widget_article_view);
		// Extras are ignored when intents are compared, so the intent's own URI form is stored as
		// its data to make each widget's adapter intent distinct. Without it, every widget would
		// share one factory built with the first widget's id.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.news_flipper, intent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction("com.galvimex.and.foxsports.widget_news_clicked");
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// Template for item clicks: each item's fill-in intent is merged into it, and the
		// resulting broadcast reaches the widget_news_clicked case in AbsWidgetProvider.
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
		views.setPendingIntentTemplate(R.id.news_flipper, pendingIntent);
		intent = new Intent(context, ScoresFlipperService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra("com.galvimex.and.foxsports.layout_colored", true);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.scores_flipper, intent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction("com.galvimex.and.foxsports.widget_score_clicked");
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// Same pattern as the news template; the broadcast reaches the widget_score_clicked case,
		// which opens the match.
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
		views.setPendingIntentTemplate(R.id.scores_flipper, pendingIntent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction(ACTION_NEXT_NEWS);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// FLAG_UPDATE_CURRENT keeps the stored widget id extra current. The four flip
		// PendingIntents share the request code but differ by action, so they stay separate.
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.news_right, pendingIntent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction(ACTION_PREV_NEWS);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.news_left, pendingIntent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction(ACTION_NEXT_SCORE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.scores_right, pendingIntent);
		intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction(ACTION_PREV_SCORE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.scores_left, pendingIntent);
		// A full update replaces this widget's earlier views, so later partial flips build on this
		// layout.
		widgetManager.updateAppWidget(widgetId, views);
	}
}
