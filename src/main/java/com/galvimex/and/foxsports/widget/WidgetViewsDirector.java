/*
 * Builds the RemoteViews content shown by the app's home-screen widgets. setMainInfo sets up the
 * personalise, refresh and open-app click targets and switches between the normal and empty
 * layouts depending on whether the app is configured. getScoresView and getNewsView each inflate
 * one row per match or content item. They fill it with text and with images that Picasso downloads
 * synchronously, and attach a fill-in intent that carries the item under PARAM together with the
 * widget id. The action strings name the widget broadcasts; only ACTION_REFRESH is set on an
 * intent here.
 */
package com.galvimex.and.foxsports.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.InitActivity;
import com.galvimex.and.foxsports.activities.WidgetConfigActivity;
import com.galvimex.and.foxsports.helpers.DateHelper;
import com.galvimex.and.foxsports.helpers.ImageHelper;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.helpers.StatHelper;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsGolfTour;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.model.stats.StatsMotorsportRace;
import com.galvimex.and.foxsports.model.stats.StatsPlayer;
import com.galvimex.and.foxsports.model.stats.StatsSportCoMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisMatch;
import com.galvimex.and.foxsports.model.stats.StatsTennisSet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.Locale;

/**
 * Static-only helper; every member is static and the private constructor blocks instantiation.
 */
final class WidgetViewsDirector {

    /**
     * Extra key under which both row builders store the clicked StatsMatch or Content in their
     * fill-in intents.
     */
    static final String PARAM = "com.galvimex.and.foxsports.widget_param";
    /**
     * Broadcast action names; in this code only ACTION_REFRESH is attached to an intent, by
     * setMainInfo's refresh button.
     */
    static final String ACTION_UPDATE_ALL = "com.galvimex.and.foxsports.widget_update_all";
    static final String ACTION_REFRESH = "com.galvimex.and.foxsports.widget_refresh";
    static final String ACTION_SCORE_CLICKED = "com.galvimex.and.foxsports.widget_score_clicked";
    static final String ACTION_NEWS_CLICKED = "com.galvimex.and.foxsports.widget_news_clicked";

    private WidgetViewsDirector() {
    }

    /*
    return false if the app isn't configured yet -> the empty state is already pushed to the widget
     */
    static boolean setMainInfo(@NonNull Context context, @NonNull AppWidgetManager widgetManager, @NonNull RemoteViews views, int widgetId, Class widgetClass) {
        //set personalise intent
        final Intent widgetIntent;
        // A configured app sends the personalise button to WidgetConfigActivity; otherwise it goes
        // to InitActivity so setup can finish first.
        if (SharedPreferencesHelper.isAppWellConfigured(context, false)) {
            widgetIntent = new Intent(context, WidgetConfigActivity.class);
        } else {
            widgetIntent = new Intent(context, InitActivity.class);
        }
        // The widget id is used as the request code, so each widget instance gets its own
        // PendingIntent instead of sharing one with other instances.
        views.setOnClickPendingIntent(R.id.widget_personalise,
                PendingIntent.getActivity(context, widgetId, widgetIntent, 0));

        //set refresh intent
        final Intent updateWidget = new Intent(context, widgetClass);
        // The refresh broadcast is addressed explicitly to the caller's widget class, and the id
        // extra tells the receiver which instance to refresh.
        updateWidget.setAction(ACTION_REFRESH);
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        views.setOnClickPendingIntent(R.id.widget_refresh,
                PendingIntent.getBroadcast(context, widgetId, updateWidget, 0));

        //set open app intent
        final Intent openApp = new Intent(context, InitActivity.class);
        // One PendingIntent serves all three views below, so the icon, title and open-app button
        // behave identically.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, openApp, 0);
        views.setOnClickPendingIntent(R.id.icon, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_title, pendingIntent);
        views.setOnClickPendingIntent(R.id.open_app, pendingIntent);

        // The configuration check is read a second time here; if the app is not configured, the
        // empty state is shown and pushed at once.
        if (!SharedPreferencesHelper.isAppWellConfigured(context, false)) {
            views.setViewVisibility(R.id.widget_parent, View.GONE);
            views.setViewVisibility(R.id.widget_empty, View.VISIBLE);
            // Pushed here because on a false result the caller stops and does not update the
            // widget itself.
            widgetManager.updateAppWidget(widgetId, views);
            return false;
        }

        // On success nothing is pushed yet; the caller must fill the rest of the views and call
        // updateAppWidget itself.
        views.setViewVisibility(R.id.widget_parent, View.VISIBLE);
        views.setViewVisibility(R.id.widget_empty, View.GONE);
        return true;
    }

    /**
     * Returns the ids of every placed instance of the given provider class, or an empty array when
     * none are on screen.
     */
    static int[] getWidgetIds(@NonNull Context context, @NonNull Class widgetClass) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName thisAppWidget = new ComponentName(context, widgetClass);
        return appWidgetManager.getAppWidgetIds(thisAppWidget);
    }

    @NonNull
    static RemoteViews getScoresView(@NonNull Context context, int widgetId, @NonNull StatsMatch statsMatch) {
        final RemoteViews scoresView;
        // The subtype checks run in order: tennis, golf, motorsport, and any other match is
        // treated as a StatsSportCoMatch. A type outside these four would fail the final cast.
        if (statsMatch instanceof StatsTennisMatch) {
            scoresView = new RemoteViews(context.getPackageName(), R.layout.widget_score_tennis_view_large_colored);
            StatsTennisMatch tennisStatsMatch = (StatsTennisMatch) statsMatch;
            //home player
            scoresView.setImageViewBitmap(R.id.player_a1_flag, loadImage(context, ImageHelper.getCountryFlag(context, tennisStatsMatch.getTeamA().getPlayer1().getNationality().toLowerCase(Locale.ROOT))));
            scoresView.setTextViewText(R.id.player_a1_name, tennisStatsMatch.getTeamA().getPlayer1().getShortName());
            // A second player with id 0 counts as absent, so that player's name and flag rows are
            // hidden instead of filled.
            if (tennisStatsMatch.getTeamA().getPlayer2().getId() != 0) {
                scoresView.setTextViewText(R.id.player_a2_name, tennisStatsMatch.getTeamA().getPlayer2().getShortName());
                scoresView.setImageViewBitmap(R.id.player_a2_flag, loadImage(context, ImageHelper.getCountryFlag(context, tennisStatsMatch.getTeamA().getPlayer2().getNationality().toLowerCase(Locale.ROOT))));
            } else {
                scoresView.setViewVisibility(R.id.player_a2_name, View.GONE);
                scoresView.setViewVisibility(R.id.player_a2_flag, View.GONE);
            }
            //away player
            scoresView.setImageViewBitmap(R.id.player_b1_flag, loadImage(context, ImageHelper.getCountryFlag(context, tennisStatsMatch.getTeamB().getPlayer1().getNationality().toLowerCase(Locale.ROOT))));
            scoresView.setTextViewText(R.id.player_b1_name, tennisStatsMatch.getTeamB().getPlayer1().getShortName());
            if (tennisStatsMatch.getTeamB().getPlayer2().getId() != 0) {
                scoresView.setTextViewText(R.id.player_b2_name, tennisStatsMatch.getTeamB().getPlayer2().getShortName());
                scoresView.setImageViewBitmap(R.id.player_b2_flag, loadImage(context, ImageHelper.getCountryFlag(context, tennisStatsMatch.getTeamB().getPlayer2().getNationality().toLowerCase(Locale.ROOT))));
            } else {
                scoresView.setViewVisibility(R.id.player_b2_name, View.GONE);
                scoresView.setViewVisibility(R.id.player_b2_flag, View.GONE);
            }
            //scores
            final StringBuilder builderA = new StringBuilder();
            // Set scores are joined with " | ", and the separator is added only once the builder
            // is non-empty. For example, sets scoring 6, 4 and 7 give "6 | 4 | 7", and an empty
            // set list gives empty text.
            for (StatsTennisSet set : tennisStatsMatch.getSetsTeamA()) {
                if (builderA.length() > 0) {
                    builderA.append(" | ");
                }
                builderA.append(set.getScore());
            }
            scoresView.setTextViewText(R.id.team_a_score, builderA);
            final StringBuilder builderB = new StringBuilder();
            for (StatsTennisSet set : tennisStatsMatch.getSetsTeamB()) {
                if (builderB.length() > 0) {
                    builderB.append(" | ");
                }
                builderB.append(set.getScore());
            }
            scoresView.setTextViewText(R.id.team_b_score, builderB);

            final String match_status;
            // Status code 0 shows the localized status, falling back to the final-status string.
            // Code 1 shows the formatted start hour, and any other code shows the localized status
            // with the live string as fallback.
            switch (statsMatch.getMatchStatusCode()) {
                case 0: {
                    match_status = StatHelper.getLocalizedMatchStatus(context, statsMatch.getMatchStatus(), context.getString(R.string.fs_match_status_final));
                    break;
                }
                case 1: {
                    match_status = statsMatch.getFormatedHour();
                    break;
                }
                default: {
                    match_status = StatHelper.getLocalizedMatchStatus(context, statsMatch.getMatchStatus(), context.getString(R.string.fs_match_status_live));
                    break;
                }
            }
            scoresView.setTextViewText(R.id.round, match_status);

            scoresView.setTextViewText(R.id.date, statsMatch.getFormattedWidgetDate());
        } else if (statsMatch instanceof StatsGolfTour) {
            scoresView = new RemoteViews(context.getPackageName(), R.layout.widget_score_golf_view_large_colored);
            StatsGolfTour golfTour = (StatsGolfTour) statsMatch;
            // Golf rows show only the leading player's lead, short name, score and flag.
            scoresView.setTextViewText(R.id.lead_value, golfTour.getLeadingPlayer().getLead());
            scoresView.setTextViewText(R.id.name_value, golfTour.getLeadingPlayer().getShortName());
            scoresView.setTextViewText(R.id.time_value, golfTour.getLeadingPlayer().getScore());
            // In the golf branch, code 0 translates the raw status through resources, code 1 shows
            // the formatted start date, and any other code shows the plain live string.
            switch (statsMatch.getMatchStatusCode()) {
                case 0: {
                    scoresView.setTextViewText(R.id.round, StatHelper.getMatchStatusTranslation(context.getResources(), statsMatch.getMatchStatus(), context.getPackageName()));
                    break;
                }
                case 1: {
                    scoresView.setTextViewText(R.id.round, DateHelper.getFormattedMatchDate(statsMatch.getStartDate()));
                    break;
                }
                default: {
                    scoresView.setTextViewText(R.id.round, context.getString(R.string.fs_match_status_live));
                    break;
                }
            }
            scoresView.setTextViewText(R.id.date, statsMatch.getFormattedWidgetDate());
            final StatsPlayer player = golfTour.getLeadingPlayer();
            scoresView.setImageViewBitmap(R.id.player_flag, loadImage(context, ImageHelper.getCountryFlag(context, player.getNationality().toLowerCase(Locale.ROOT))));
        } else if (statsMatch instanceof StatsMotorsportRace) {
            scoresView = new RemoteViews(context.getPackageName(), R.layout.widget_score_moto_view_large_colored);
            // The motorsport branch also colours the status text with a finished, pre-match or
            // live colour matching the same three status-code cases.
            switch (statsMatch.getMatchStatusCode()) {
                case 0: {
                    scoresView.setTextColor(R.id.round, ContextCompat.getColor(context, R.color.score_center_finished_text));
                    scoresView.setTextViewText(R.id.round, StatHelper.getMatchStatusTranslation(context.getResources(), statsMatch.getMatchStatus(), context.getPackageName()));
                    break;
                }
                case 1: {
                    scoresView.setTextColor(R.id.round, ContextCompat.getColor(context, R.color.score_center_prematch_text));
                    scoresView.setTextViewText(R.id.round, DateHelper.getFormattedMatchDate(statsMatch.getStartDate()));
                    break;
                }
                default: {
                    scoresView.setTextColor(R.id.round, ContextCompat.getColor(context, R.color.score_center_live_text));
                    scoresView.setTextViewText(R.id.round, context.getString(R.string.fs_match_status_live));
                    break;
                }
            }
            StatsMotorsportRace race = (StatsMotorsportRace) statsMatch;
            // The venue text is built from the track's location and country, followed by the venue
            // name; a null track or venue just skips its part.
            String track = "";
            if (race.getTrack() != null) {
                track += race.getTrack().getLocation() + " - " + race.getTrack().getCountry();
            }
            if (statsMatch.getVenue() != null) {
                track += statsMatch.getVenue().getName();
            }
            scoresView.setTextViewText(R.id.race_venue, track);
            // The first racer in the list is shown as the leader. The views are set VISIBLE
            // explicitly because the else branch may hide them.
            if (race.getRacers() != null && race.getRacers().size() > 0) {
                scoresView.setViewVisibility(R.id.lead_value, View.VISIBLE);
                scoresView.setTextViewText(R.id.lead_value, race.getRacers().get(0).getLead());
                scoresView.setViewVisibility(R.id.name_value, View.VISIBLE);
                scoresView.setTextViewText(R.id.name_value, race.getRacers().get(0).getShortName());
                scoresView.setViewVisibility(R.id.time_value, View.VISIBLE);
                scoresView.setTextViewText(R.id.time_value, race.getRacers().get(0).getScore());
                scoresView.setTextViewText(R.id.date, statsMatch.getFormattedWidgetDate());
                scoresView.setViewVisibility(R.id.player_flag, View.VISIBLE);
                scoresView.setViewVisibility(R.id.date, View.VISIBLE);
                scoresView.setViewVisibility(R.id.pos_value, View.VISIBLE);
                final StatsPlayer player = race.getRacers().get(0);
                scoresView.setImageViewBitmap(R.id.player_flag, loadImage(context, ImageHelper.getCountryFlag(context, player.getNationality().toLowerCase(Locale.ROOT))));
            } else {
                scoresView.setViewVisibility(R.id.pos_value, View.GONE);
                scoresView.setViewVisibility(R.id.player_flag, View.GONE);
                scoresView.setViewVisibility(R.id.date, View.GONE);
                // These three use INVISIBLE rather than GONE, so they keep their layout space
                // while the flag, date and position rows collapse.
                scoresView.setViewVisibility(R.id.lead_value, View.INVISIBLE);
                scoresView.setViewVisibility(R.id.name_value, View.INVISIBLE);
                scoresView.setViewVisibility(R.id.time_value, View.INVISIBLE);
            }
        } else {
            // Team sports use the co-match layout, with names, numeric scores turned into text,
            // and a status built by the helper methods below.
            scoresView = new RemoteViews(context.getPackageName(), R.layout.widget_score_co_match_view_large_colored);
            StatsSportCoMatch sportCoMatch = (StatsSportCoMatch) statsMatch;

            //teams
            scoresView.setTextViewText(R.id.team_a_name, sportCoMatch.getTeamA().getShortName());
            scoresView.setTextViewText(R.id.team_b_name, sportCoMatch.getTeamB().getShortName());

            //scores
            scoresView.setTextViewText(R.id.team_a_score, String.valueOf(sportCoMatch.getScoreTeamA()));
            scoresView.setTextViewText(R.id.team_b_score, String.valueOf(sportCoMatch.getScoreTeamB()));

            //status
            switch (statsMatch.getMatchStatusCode()) {
                case 0: {
                    // Code 0 gives the finished status, code 1 gives the pre-game status, and any
                    // other code gives the live status, as in the other branches.
                    scoresView.setTextViewText(R.id.round, getFinishedMatchStatus(context, statsMatch));
                    break;
                }
                case 1: {
                    scoresView.setTextViewText(R.id.round, getPreGameMatchStatus(context, statsMatch));
                    break;
                }
                default: {
                    scoresView.setTextViewText(R.id.round, getLiveMatchStatus(context, statsMatch));
                    break;
                }
            }

            //flags
            scoresView.setImageViewBitmap(R.id.team_a_flag, loadImage(context, ImageHelper.getTeamFlagLargeImageUrl(context, statsMatch.getRound().getSport().getCode(), sportCoMatch.getTeamA().getId())));
            // Both team flags are loaded from a URL built from the round's sport code and the team
            // id.
            scoresView.setImageViewBitmap(R.id.team_b_flag, loadImage(context, ImageHelper.getTeamFlagLargeImageUrl(context, statsMatch.getRound().getSport().getCode(), sportCoMatch.getTeamB().getId())));

            //date
            scoresView.setTextViewText(R.id.date, statsMatch.getFormattedWidgetDate());

        }

        // Each row gets its own fill-in intent carrying the whole match and the widget id, to be
        // merged into the list's click template.
        final Intent fillInIntent = new Intent();
        fillInIntent.putExtra(PARAM, statsMatch);
        fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The intent's own URI form is set as its data. Fill-in intents for different matches
        // therefore differ in data and are not treated as equal.
        fillInIntent.setData(Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME)));
        scoresView.setOnClickFillInIntent(R.id.article_parent, fillInIntent);

        return scoresView;
    }

    /**
     * Downloads synchronously with Picasso's blocking get(), so it must run off the main thread.
     * An IOException yields a null bitmap instead of an exception.
     */
    static Bitmap loadImage(@NonNull Context context, @NonNull String url) {
        try {
            return Picasso.with(context).load(url).get();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Create view for population at  widget's news
     *
     * @param context   - application's context
     * @param layoutId  - news item layout, if not positive use default one
     * @return - populated RemoteViews object for widget's news
     */
    @NonNull
    static RemoteViews getNewsView(@NonNull final Context context, @NonNull Content content, final int widgetId, int layoutId) {
        // A layoutId of zero or less selects the default article row layout.
        final RemoteViews articleView = new RemoteViews(context.getPackageName(), layoutId > 0 ? layoutId : R.layout.widget_article_view);
        articleView.setTextViewText(R.id.article_category, content.getContentCategory());
        articleView.setTextViewText(R.id.article_title, content.getTitle());
        // Articles hide the video icon and duration. Any other content is cast to ContentVideo, so
        // only those two subtypes are expected here.
        if (content instanceof ContentArticle) {
            articleView.setViewVisibility(R.id.article_video_icon, View.GONE);
            articleView.setViewVisibility(R.id.article_video_length, View.GONE);
        } else {
            articleView.setTextViewText(R.id.article_video_length, ((ContentVideo) content).getFormattedVideoDuration());
        }
        final Intent fillInIntent = new Intent();
        fillInIntent.putExtra(PARAM, content);
        fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Unlike the score rows, no data URI is set on this fill-in intent.
        articleView.setOnClickFillInIntent(R.id.article_parent, fillInIntent);
        //load image
        final Transformation transformation = new Transformation() {
            // Rounds the corners of the resized thumbnail before it is placed in the row.
            @Override
            public Bitmap transform(Bitmap source) {
                // A 2 dp radius is converted to pixels for the current screen; at a density of 3.0
                // this gives 6 px.
                final int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
                final Bitmap result = ImageHelper.getRoundedCornerBitmap(source, cornerRadius);
                // Picasso expects a transformation that returns a new bitmap to recycle the source
                // itself.
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                // Picasso includes this key in its cache key, so rounded results are cached
                // separately from untransformed images of the same URL.
                return "rounded";
            }
        };
        try {
            // The thumbnail is resized to the row's image dimensions without upscaling,
            // centre-cropped, rounded, and fetched synchronously on the calling thread.
            final Bitmap image = Picasso.with(context).load(content.getThumbnailUrl(context))
                    .resizeDimen(R.dimen.widget_article_view_image_width, R.dimen.widget_article_view_height)
                    .onlyScaleDown().centerCrop()
                    .transform(transformation)
                    .get();
            // Reached only after a successful load; on an IOException the photo view is left as
            // the layout defines it and the row is still returned.
            articleView.setImageViewBitmap(R.id.article_photo, image);
        } catch (IOException ignored) {
        }
        return articleView;
    }

    /**
     * Combines the live string with the localized status when that status is non-empty, for
     * example "<live> X". Otherwise it returns the live string alone, since the empty fallback
     * makes an unknown status come back empty.
     */
    private static String getLiveMatchStatus(final Context context, final StatsMatch statsMatch) {
        final String status = context.getString(R.string.fs_match_status_live);
        final String result = StatHelper.getLocalizedMatchStatus(context, statsMatch.getMatchStatus(), "");
        return !TextUtils.isEmpty(result) ? status + " " + result : status;
    }

    /**
     * Returns the localized pre-game status, or the pre-game string when none is available.
     */
    private static String getPreGameMatchStatus(final Context context, final StatsMatch statsMatch) {
        final String qualifierWord = context.getString(R.string.fs_match_status_pregame);
        return StatHelper.getLocalizedMatchStatus(context, statsMatch.getMatchStatus(), qualifierWord);
    }

    /**
     * Returns the localized finished status, or the full-time string when none is available.
     */
    private static String getFinishedMatchStatus(final Context context, final StatsMatch statsMatch) {
        final String qualifierWord = context.getString(R.string.fs_match_status_fulltime);
        return StatHelper.getLocalizedMatchStatus(context, statsMatch.getMatchStatus(), qualifierWord);

    }
}
