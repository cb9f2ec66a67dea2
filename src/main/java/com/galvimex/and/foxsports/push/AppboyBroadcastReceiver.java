/*
 * Routes Appboy push broadcasts. A received push is only logged, with a note when it is an
 * uninstall-tracking push. An opened push whose "uri" extra holds a path is first given to
 * Appboy's default routing, then split into segments to pick a match, story or video target. Match
 * and video targets are fetched through Rx chains before a PushData subtype is handed to
 * InitActivity.startFromPush. Story targets are handed over at once with only their id. Any other
 * action is logged and ignored.
 */
package com.galvimex.and.foxsports.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appboy.push.AppboyNotificationUtils;
import com.galvimex.and.foxsports.activities.InitActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.ContentRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.io.rx.StatsRxParser;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Custom Broadcast Receiver for handling Appboy push Notification
 */
public class AppboyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = String.format("%s.%s", "Appboy v2.7.0 .", AppboyBroadcastReceiver.class.getName());
    private static final String KEY_EXTRA_UN_FOLLOW = "un_follow";
    private static final String KEY_EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String KEY_EXTRA_FOLLOW_ANSWER = "follow_answer";
    public static final String EXTRA_DATA = "notification_extra_data";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String packageName = context.getPackageName();
        // Both action strings are built from the running package name, so they match whatever
        // application id this receiver is installed under.
        final String appboyNotificationOpenedAction = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";
        final String appboyNotificationReceivedAction = packageName + ".intent.APPBOY_PUSH_RECEIVED";

        final String action = intent.getAction();
        Log.d(TAG, String.format("Received intent with action %s", action));
        if (appboyNotificationReceivedAction.equals(action)) {
            final Bundle extras = intent.getExtras();
            Log.d(TAG, "Received push notification.");
            // Uninstall-tracking pushes are only logged; no received push leads to any navigation
            // here.
            if (AppboyNotificationUtils.isUninstallTrackingPush(extras)) {
                Log.d(TAG, "Got uninstall tracking push");
            }
        } else if (appboyNotificationOpenedAction.equals(action)) {
            final String url = intent.getStringExtra("uri");
            // A missing uri, or one without a slash, skips both Appboy routing and the parsing
            // below, so nothing is opened.
            if (url != null && url.contains("/")) {
                AppboyNotificationUtils.routeUserWithNotificationOpenedIntent(context, intent);

                final String[] urlMetaDatas = url.split("/");
                // Fewer than three segments yield an empty category, which matches none of the
                // branches.
                final String urlCategory = urlMetaDatas.length > 2 ? urlMetaDatas[2] : "";
                if (urlCategory.equals("matchcentre") && urlMetaDatas.length > 6) {
                    final String urlCompetitionId = urlMetaDatas[4];
                    final String urlMatchId = urlMetaDatas[6];

                    // The match is fetched by competition and match id, parsed with the
                    // competition id, and given its sport before it reaches onNext. A failed
                    // request ends in the empty onError, so no screen opens.
                    ApiManager.getStatsService(context).getMatch(urlCompetitionId, urlMatchId)
                            .compose(RetrofitRx.PREPARE_FOR_UI)
                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                            .map(StatsRxParser.parseMatch(urlCompetitionId))
                            .map(StatsRxParser.setSportToMatch(context)).subscribe(new Subscriber<StatsMatch>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(StatsMatch match) {
                            // Only a non-null parsed match starts the app; a null one ends the tap
                            // with no further navigation.
                            if (match != null) {
                                PushMatchEventData data = new PushMatchEventData();
                                data.setMatch(match);
                                InitActivity.startFromPush(context, data);
                            }
                        }
                    });
                } else if (urlCategory.equals("story") && urlMetaDatas.length > 4) {
                    // Stories need no fetch: only the id segment is passed on, and the receiving
                    // side works from that id.
                    final String urlStoryId = urlMetaDatas[4];
                    PushStoryData data = new PushStoryData();
                    data.setId(urlStoryId);
                    InitActivity.startFromPush(context, data);
                } else if (urlCategory.equals("video") && urlMetaDatas.length > 4) {
                    final String urlVideoId = urlMetaDatas[4];
                    // The video id segment is sent as the ids query. Only the first parsed video
                    // of the response is forwarded to InitActivity.
                    ApiManager.getVideosService(context).getVideosByIds(urlVideoId)
                            .compose(RetrofitRx.PREPARE_FOR_UI)
                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                            .map(ContentRxParser.PARSE_VIDEO_CONTENTS)
                            .subscribe(new Subscriber<ArrayList<ContentVideo>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(ArrayList<ContentVideo> videos) {
                                    PushMatchVideoEventData data = new PushMatchVideoEventData();
                                    data.setVideo(videos.get(0));
                                    InitActivity.startFromPush(context, data);
                                }
                            });
                }
            }
        } else {
            Log.d(TAG, String.format("Ignoring intent with unsupported action %s", action));
        }
    }
}
