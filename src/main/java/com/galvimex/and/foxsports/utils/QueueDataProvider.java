package com.galvimex.and.foxsports.utils;

import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's view of the Cast receiver's queue. The queue is "detached" while no Cast session is
 * running: the items kept here then no longer belong to a queue on a receiver, and adding to them
 * means loading a new queue. While a session runs, the items follow the receiver's queue as its
 * media client reports it. One instance per process.
 */
public class QueueDataProvider {

    /**
     * Item id the Cast SDK uses for "no item".
     */
    private static final int INVALID_ITEM_ID = 0;

    private static QueueDataProvider sInstance;

    private final List<MediaQueueItem> mQueue = new CopyOnWriteArrayList<>();
    private boolean mDetachedQueue = true;
    private int mCurrentItemId = INVALID_ITEM_ID;
    private RemoteMediaClient mRemoteMediaClient;

    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            syncWithRemoteQueue();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            syncWithRemoteQueue();
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    private final SessionManagerListener<CastSession> mSessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(final CastSession session) {
        }

        @Override
        public void onSessionStarted(final CastSession session, final String sessionId) {
            // A new session has an empty queue on the receiver.
            clearQueue();
            mDetachedQueue = false;
            followRemoteQueue(session);
        }

        @Override
        public void onSessionStartFailed(final CastSession session, final int error) {
        }

        @Override
        public void onSessionEnding(final CastSession session) {
        }

        @Override
        public void onSessionEnded(final CastSession session, final int error) {
            // The items stay so they can be loaded again, but they now form a detached queue.
            mDetachedQueue = true;
            mCurrentItemId = INVALID_ITEM_ID;
            stopFollowingRemoteQueue();
        }

        @Override
        public void onSessionResuming(final CastSession session, final String sessionId) {
        }

        @Override
        public void onSessionResumed(final CastSession session, final boolean wasSuspended) {
            mDetachedQueue = false;
            followRemoteQueue(session);
        }

        @Override
        public void onSessionResumeFailed(final CastSession session, final int error) {
        }

        @Override
        public void onSessionSuspended(final CastSession session, final int reason) {
        }
    };

    private QueueDataProvider(final Context context) {
        CastContext.getSharedInstance(context.getApplicationContext()).getSessionManager()
                .addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    public static synchronized QueueDataProvider getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new QueueDataProvider(context);
        }
        return sInstance;
    }

    public boolean isQueueDetached() {
        return mDetachedQueue;
    }

    public int getCount() {
        return mQueue.size();
    }

    public MediaQueueItem getItem(final int position) {
        return mQueue.get(position);
    }

    public List<MediaQueueItem> getItems() {
        return mQueue;
    }

    /**
     * Id of the item the receiver is playing, 0 when none.
     */
    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    /**
     * Position in the queue of the item with this id, or -1 when it is not in the queue.
     */
    public int getPositionByItemId(final int itemId) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the queue of the session's receiver now and again on each status it reports.
     */
    private void followRemoteQueue(final CastSession session) {
        stopFollowingRemoteQueue();
        mRemoteMediaClient = session.getRemoteMediaClient();
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            syncWithRemoteQueue();
        }
    }

    /**
     * Takes the listener off the media client the queue follows, so that a client of an ended or
     * replaced session no longer reports to it.
     */
    private void stopFollowingRemoteQueue() {
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            mRemoteMediaClient = null;
        }
    }

    /**
     * The items and the current item become those of the receiver's last status; without a
     * status they are kept.
     */
    private void syncWithRemoteQueue() {
        final MediaStatus status = mRemoteMediaClient == null ? null : mRemoteMediaClient.getMediaStatus();
        if (status == null) {
            return;
        }
        mQueue.clear();
        mQueue.addAll(status.getQueueItems());
        mCurrentItemId = status.getCurrentItemId();
    }

    private void clearQueue() {
        mQueue.clear();
        mCurrentItemId = INVALID_ITEM_ID;
    }
}
