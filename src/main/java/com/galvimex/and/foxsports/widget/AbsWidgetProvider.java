/*
 * Routes widget broadcasts for the widget providers. A custom "update all" action makes each
 * receiving provider re-run onUpdate for its own widget ids, and a refresh action asks the
 * subclass to invalidate its collection data. The two click actions open an article or a match in
 * a new task. updateAllWidgets is the static entry point that sends that update action to three
 * receiver classes, while subclasses supply onRefresh and their own onUpdate.
 */
package com.galvimex.and.foxsports.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

public abstract class AbsWidgetProvider extends AppWidgetProvider {

	/**
	 * Sends one broadcast per receiver class, since an intent with an explicit component reaches
	 * only that class.
	 */
	public static void updateAllWidgets(@NonNull Context context) {
		Intent intent = new Intent(context, DoubleWidgetProvider.class);
		intent.setAction("com.galvimex.and.foxsports.widget_update_all");
		context.sendBroadcast(intent);
		intent = new Intent(context, NewsListService.class);
		intent.setAction("com.galvimex.and.foxsports.widget_update_all");
		context.sendBroadcast(intent);
		intent = new Intent(context, ScoresListService.class);
		intent.setAction("com.galvimex.and.foxsports.widget_update_all");
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.galvimex.and.foxsports.widget_update_all")) {
			final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			// getClass() is the concrete subclass, so each provider refreshes only the widgets
			// registered under its own component.
			int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			onUpdate(context, widgetManager, widgetIds);
			// Returns before super.onReceive, so the framework handler never sees this custom
			// action.
			return;
		} else {
			switch (action) {
				case "com.galvimex.and.foxsports.widget_refresh":
					// A missing widget id extra falls back to 0.
					onRefresh(AppWidgetManager.getInstance(context), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
					break;
				case "com.galvimex.and.foxsports.widget_news_clicked":
					Content content = intent.getParcelableExtra("com.galvimex.and.foxsports.widget_param");
					final PreferencesManager preferencesManager = new PreferencesManager(context, true);
					// The home section from the user's saved sections goes to the article screen;
					// it stays null when no section has type "home".
					EditorialScreen homeScreen = null;
					for (EditorialScreen section : preferencesManager.getUserSections()) {
						if (section.getType().equals("home")) {
							homeScreen = section;
							break;
						}
					}
					String contentId = content.getContentId();
					// The parcelable extra is read as a ContentArticle to get its revision and ad
					// id.
					ArticleDetailsActivity.startInNewTask(context, contentId, ((ContentArticle) content).getRevision(), homeScreen, ((ContentArticle) content).getAdId(context));
					break;
				case "com.galvimex.and.foxsports.widget_score_clicked":
					MatchCenterActivity.startInNewTask(context, (StatsMatch) intent.getParcelableExtra("com.galvimex.and.foxsports.widget_param"));
					break;
			}
		}
		// Standard widget actions, such as the system update broadcast, reach onUpdate through
		// this call.
		super.onReceive(context, intent);
	}

	protected abstract void onRefresh(AppWidgetManager widgetManager, int widgetId);

}
