/*
 * Builds Google Cast MediaInfo objects from ContentVideo data and shows a dialog that loads,
 * inserts or appends that media in the receiver's queue through the current session's
 * RemoteMediaClient. For premium videos, showQueuePopup first requests a token from one of four
 * endpoints, chosen by the isEplContent and isLiveStream flags. When the token arrives, the
 * subscriber's onNext passes it to buildMediaInfo, which appends it to the stream URL, and then
 * opens the dialog. For other videos the caller's MediaInfo is used as given and the dialog opens
 * at once. The pending token request is kept in a static field so that releaseSubscriptions can
 * hand it to RetrofitRx.releaseSubscription.
 */
package com.galvimex.and.foxsports.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ExpandedControlsActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.io.rx.AkamaiRxParser;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public final class ChromeCastUtils {
    private static final String TAG = "ChromeCastUtils";

    /**
     * Seconds before the current item ends at which the receiver may begin preloading the queued
     * item; passed to MediaQueueItem.Builder.setPreloadTime.
     */
    private static final int PRELOAD_TIME_S = 20;

    /**
     * Content types returned by getContentTypeFromURL: progressive MP4, a Smooth Streaming
     * manifest, and the HLS playlist used as the fallback for every other URL.
     */
    private static final String MP4_CONTENT_TYPE = "video/mp4";
    private static final String SS_CONTENT_TYPE = "application/vnd.ms-sstr+xml";
    private static final String M3U8_CONTENT_TYPE = "application/x-mpegURL";

    private static final String MP4 = ".mp4";
    private static final String ISM = ".ism";

    /**
     * Holds only the latest token request, because each premium call to showQueuePopup overwrites
     * it.
     */
    private static Subscription mAkamaiSubscription;

    private ChromeCastUtils() {
    }

    public static void releaseSubscriptions() {
        RetrofitRx.releaseSubscription(mAkamaiSubscription);
    }

    /**
     * For premium videos item is ignored, since a new MediaInfo is built from video once the token
     * is parsed, so the dialog appears only after the request completes; if the request fails, no
     * dialog is shown.
     */
    public static void showQueuePopup(final Context context, final MediaInfo item, final ContentVideo video) {
        if (video.isPremium()) {
            final boolean isEpl = video.isEplContent();
            final boolean isLive = video.isLiveStream();

            // The two flags pick the endpoint: both set uses getEplLiveAkamaiToken, only Epl uses
            // getEplVodAkamaiToken, only live uses getLiveAkamaiToken, and neither uses
            // getVodAkamaiToken. For example, a live video that is not Epl goes to
            // getLiveAkamaiToken. The response is mapped to a String token before it reaches the
            // subscriber.
            mAkamaiSubscription = (isEpl && isLive
                    ? ApiManager.getAkamaiService(context).getEplLiveAkamaiToken()
                    : isEpl ? ApiManager.getAkamaiService(context).getEplVodAkamaiToken()
                    : isLive ? ApiManager.getAkamaiService(context).getLiveAkamaiToken()
                    : ApiManager.getAkamaiService(context).getVodAkamaiToken())
                    .compose(RetrofitRx.PREPARE_FOR_UI)
                    .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                    .map(AkamaiRxParser.PARSE_SESSION_ANSWER)
                    .subscribe(onAkamaiTokenRetrieved(context, video));
        } else {
            showQueuePopupInternal(context, item);
        }
    }

    /**
     * Returns after logging a warning when there is no connected session or no remote client, so
     * in those cases the dialog never appears.
     */
    private static void showQueuePopupInternal(final Context context, final MediaInfo mediaInfo) {
        CastSession castSession =
                CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            return;
        }

        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            return;
        }

        final QueueDataProvider provider = QueueDataProvider.getInstance(context);
        // An empty queue is treated like a detached one, so both get the detached menu and id set.
        final boolean isQueueDetached = provider.isQueueDetached()
                || provider.getCount() == 0;

        int arrayId = isQueueDetached
                ? R.array.detached_popup_add_to_queue
                : R.array.popup_add_to_queue;

        // The ids array must line up index for index with the labels in arrayId, because onClick
        // turns the tapped position into an id with getResourceId(which, 0); a missing entry gives
        // 0, which matches no action. The TypedArray is recycled in onDismiss rather than here,
        // because the click listener still reads it.
        final TypedArray ids = context.getResources().obtainTypedArray(isQueueDetached
                ? R.array.detached_popup_add_to_queue_ids
                : R.array.popup_add_to_queue_ids);

        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setItems(arrayId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final int id = ids.getResourceId(which, 0);

                        final QueueDataProvider queueManager = QueueDataProvider.getInstance(context);

                        // Each click builds a fresh item from the same MediaInfo, set to autoplay
                        // and to preload PRELOAD_TIME_S seconds ahead.
                        final MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo)
                                .setAutoplay(true)
                                .setPreloadTime(PRELOAD_TIME_S)
                                .build();
                        final MediaQueueItem[] newItemArray = new MediaQueueItem[]{queueItem};
                        String message = null;

                        // In a detached, non-empty queue, play now and add to queue reload the
                        // whole queue: the old items are copied with their ids cleared and the new
                        // item is appended. Play next does nothing in this branch.
                        if ((queueManager.isQueueDetached() && queueManager.getCount() > 0)) {
                            // we need to rebuild the queue...
                            if (id == R.id.action_play_now || id == R.id.action_add_to_queue) {
                                // ...but only for these two actions
                                MediaQueueItem[] rebuiltArray =
                                        rebuildQueueAndAppend(queueManager.getItems(), queueItem);
                                // The start index equals the old item count, which is the position
                                // of the appended item; with 3 old items, playback starts at index
                                // 3, the new one.
                                remoteMediaClient.queueLoad(rebuiltArray, queueManager.getCount(), MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                            }
                        } else if (queueManager.getCount() == 0) {
                            // the queue is empty: just create a new one
                            remoteMediaClient.queueLoad(newItemArray, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                        } else {
                            // we just insert the new item in a non-detached queue
                            int currentItemId = queueManager.getCurrentItemId();
                            if (id == R.id.action_play_now) {
                                remoteMediaClient.queueInsertAndPlayItem(queueItem, currentItemId, null);
                            } else if (id == R.id.action_play_next) {
                                // If the current item is last (index 4 of 5), the new item is
                                // appended. Otherwise it is inserted before the item at
                                // currentIndex + 1, which places it right after the current one.
                                int currentIndex = queueManager.getPositionByItemId(currentItemId);
                                if (currentIndex == queueManager.getCount() - 1) {
                                    remoteMediaClient.queueAppendItem(queueItem, null);
                                } else {
                                    int id2 = queueManager.getItem(currentIndex + 1).getItemId();
                                    remoteMediaClient.queueInsertItems(newItemArray, id2, null);
                                }
                                message = context.getString(R.string.queue_item_added_to_play_next);
                            } else if (id == R.id.action_add_to_queue) {
                                remoteMediaClient.queueAppendItem(queueItem, null);
                                message = context.getString(R.string.queue_item_added_to_queue);
                            }
                        }

                        // Play now opens the expanded controls in every branch, including the
                        // detached reload and the empty-queue load.
                        if (id == R.id.action_play_now) {
                            Intent intent = new Intent(context, ExpandedControlsActivity.class);
                            context.startActivity(intent);
                        }

                        // Only play next and add to queue in a non-detached, non-empty queue set a
                        // message, so only those actions show a toast.
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                ids.recycle();
            }
        }).show();
    }

    /**
     * Returns null rather than an empty array for null or empty input; otherwise each item is
     * copied with its item id cleared so the list can be loaded as new items.
     */
    public static MediaQueueItem[] rebuildQueue(final List<MediaQueueItem> items) {
        if (items != null && !items.isEmpty()) {
            MediaQueueItem[] array = new MediaQueueItem[items.size()];
            for (int i = 0; i < items.size(); i++) {
                array[i] = rebuildQueueItem(items.get(i));
            }
            return array;
        }

        return null;
    }

    /**
     * Unlike rebuildQueue, null or empty input gives a one-element array holding item. The
     * appended item is not rebuilt because the caller has just built it and it has no id.
     */
    private static MediaQueueItem[] rebuildQueueAndAppend(
            final List<MediaQueueItem> items,
            final MediaQueueItem item) {

        if (items != null && !items.isEmpty()) {
            MediaQueueItem[] array = new MediaQueueItem[items.size() + 1];
            for (int i = 0; i < items.size(); i++) {
                array[i] = rebuildQueueItem(items.get(i));
            }
            array[items.size()] = item;
            return array;
        } else {
            return new MediaQueueItem[]{item};
        }
    }

    private static MediaQueueItem rebuildQueueItem(final MediaQueueItem item) {
        return new MediaQueueItem.Builder(item)
                .clearItemId()
                .build();
    }

    public static MediaInfo buildMediaInfo(final ContentVideo video) {
        // A null token leaves the stream URL unchanged.
        return buildMediaInfo(video, null);
    }

    private static MediaInfo buildMediaInfo(final ContentVideo video, final String gssToken) {
        return buildMediaInfo(
                video.getTitle(),
                video.getDescription(),
                video.getDuration(),
                video.getStreamUrl(),
                getContentTypeFromURL(video.getStreamUrl()),
                video.getThumbnailUrl(),
                video.isLiveStream(),
                gssToken
        );
    }

    private static MediaInfo buildMediaInfo(final String title, final String event, int duration, final String url,
                                            final String contentType, final String imageUrl, final boolean liveStream, final String gssToken) {

        final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // event becomes the subtitle unless it is empty or the text "null" in any letter case, in
        // which case a null subtitle is stored.
        final String subtitle = !TextUtils.isEmpty(event) && !"null".equalsIgnoreCase(event) ? event : null;
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        if (!TextUtils.isEmpty(imageUrl)) {
            mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }

        final String mediaUrl;
        if (!TextUtils.isEmpty(gssToken)) {
            // The token is concatenated directly onto the URL with no separator added, so any
            // query syntax has to be part of gssToken itself.
            mediaUrl = url + gssToken;
        } else {
            mediaUrl = url;
        }

        // convert duration to ms
        duration *= 60 * 1000;

        return new MediaInfo.Builder(mediaUrl)
                .setStreamType(liveStream ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(mediaMetadata)
                .setStreamDuration(duration)
                .build();
    }

    /**
     * Matching ignores case: ".mp4" found anywhere after the first character wins, then ".ism"
     * anywhere, and everything else, including null, is treated as HLS. For example,
     * "…/clip.MP4?x=1" gives video/mp4, and "…/live.ism/manifest" gives the Smooth Streaming type.
     */
    private static String getContentTypeFromURL(final String url) {
        if (url != null && url.toLowerCase().lastIndexOf(MP4) > 0) {
            Log.d("DEBUG====", "CONTENT TYPE : MP4");
            return MP4_CONTENT_TYPE;
        } else if (url != null && url.toLowerCase().contains(ISM)) {
            Log.d("DEBUG====", "CONTENT TYPE : ISM");
            return SS_CONTENT_TYPE;
        } else {
            return M3U8_CONTENT_TYPE;
        }
    }

    /**
     * Errors are only logged. Each emitted token builds a MediaInfo and opens the dialog.
     */
    private static Subscriber<String> onAkamaiTokenRetrieved(final Context context, final ContentVideo video) {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "showQueuePopup(): token request failed", e);
            }

            @Override
            public void onNext(String gssToken) {
                final MediaInfo mediaInfo = buildMediaInfo(video, gssToken);
                showQueuePopupInternal(context, mediaInfo);
            }
        };
    }

    /**
     * Creates a MediaRouteControllerDialog from the context alone and ignores savedInstanceState.
     */
    public static class CustomController extends MediaRouteControllerDialogFragment {
        @Override
        public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
            return new MediaRouteControllerDialog(context);
        }
    }

    /**
     * Creates a MediaRouteChooserDialog from the context alone and ignores savedInstanceState.
     */
    public static class CustomDialogChooser extends MediaRouteChooserDialogFragment {
        @Override
        public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
            return new MediaRouteChooserDialog(context);
        }
    }
}
