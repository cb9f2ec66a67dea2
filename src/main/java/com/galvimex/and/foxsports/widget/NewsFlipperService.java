/*
 * Supplies the news items for widget collection views. onGetViewFactory reads the widget id and
 * item layout from the adapter intent and builds a factory for them. The factory loads up to
 * NEWS_COUNT contents for the first tag of the home section's first content section, blocking
 * until the first result arrives. It hands each item to WidgetViewsDirector to render, and the
 * list stays empty until a load succeeds.
 */
package com.galvimex.and.foxsports.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentFeedFactory;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFlipperService extends RemoteViewsService {

	/**
	 * Passed as the item count to the feed builder.
	 */
	private static final int NEWS_COUNT = 8;

	public static final String LAYOUT_ID_PARAMETER = "com.galvimex.and.foxsports.layout_id_parameter";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Is -1 when the intent has no layout extra; getLoadingView then falls back to the article
		// layout, while getViewAt forwards the raw value.
		final int layoutId = intent.getIntExtra(LAYOUT_ID_PARAMETER, -1);
		return new NewsViewFactory(getApplicationContext(), appWidgetId, layoutId);
	}

	private static class NewsViewFactory implements RemoteViewsFactory {

		private Context context;
		private int widgetId;
		private int layoutId;
		private ArrayList<Content> data;

		NewsViewFactory(@NonNull Context context, int widgetId, int layoutId) {
			this.context = context;
			this.widgetId = widgetId;
			this.layoutId = layoutId;
		}

		@Override
		public void onCreate() {
		}

		@Override
		public void onDestroy() {
		}

		@Override
		public int getCount() {
			// data is null before the first successful load, and it stays null if no home section
			// exists, so no items are shown.
			return data == null ? 0 : data.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			return WidgetViewsDirector.getNewsView(context, data.get(position), widgetId, layoutId);
		}

		@Override
		public RemoteViews getLoadingView() {
			RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId > 0 ? layoutId : R.layout.widget_article_view);
			return rv;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so a reload that reorders items gives the same ids to
			// different contents.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			EditorialScreen homeScreen = null;
			final PreferencesManager preferencesManager = new PreferencesManager(context, true);
			for (EditorialScreen section : preferencesManager.getUserSections()) {
				if (section.getType().equals("home")) {
					homeScreen = section;
					break;
				}
			}
			// Keeps the previous data when no section has type "home".
			if (homeScreen == null) return;
			ContentScreenSection contentScreenSection = ContentConfigManager.getContentConfig(context, homeScreen).getSections().get(0);
			ContentScreenTag contentScreenTag = contentScreenSection.getContentTags().get(0);
			// toBlocking().first() waits for the observable's first emission; the raw cast treats
			// that emission as an ArrayList of Content.
			data = (ArrayList) ContentFeedFactory.buildContentCollectionObservable(context, NEWS_COUNT, contentScreenTag.getApiTag(), new HashMap<>(0)).toBlocking().first();
		}
	}
}
