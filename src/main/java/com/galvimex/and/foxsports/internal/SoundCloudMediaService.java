/*
 * Streams a SoundCloud track through a single MediaPlayer field in a started service and shows it
 * in a foreground notification. Commands arrive as broadcasts: the static helpers send local
 * broadcasts to mReceiver, while notification buttons and the audio-becoming-noisy event arrive as
 * system broadcasts that mNotificationReceiver strips of any track before handing them to the same
 * switch. A play loads the stream asynchronously, and onPrepared starts it, builds the
 * notification and enters the foreground. setPlayingState couples play, pause and stop to audio
 * focus, the application's playing flag and track URL, and a one-second progress ticker.
 */
package com.galvimex.and.foxsports.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.galvimex.and.foxsports.FoxApplication;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.model.content.SoundCloudTrack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SoundCloudMediaService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener {

    private final static String TAG = SoundCloudMediaService.class.getSimpleName();

    /**
     * Actions the two receivers answer to; ACTION_PROGRESS is only sent, by the ticker, as a
     * global broadcast.
     */
    public static final String ACTION_PLAY = "com.galvimex.and.foxsports.play_soundcloud_media";
    public static final String ACTION_PAUSE = "com.galvimex.and.foxsports.pause_soundcloud_media";
    public static final String ACTION_SEEK = "com.galvimex.and.foxsports.seek_soundcloud_media";
    public static final String ACTION_DESTROY = "com.galvimex.and.foxsports.destroy_soundcloud_media";
    public static final String ACTION_PROGRESS = "com.galvimex.and.foxsports.progress_soundcloud_media";

    /**
     * Seek commands carry PARAM_PROGRESS as a double fraction of the duration, while progress
     * broadcasts carry it as an int position in milliseconds.
     */
    public static final String PARAM_PROGRESS = "soundcloud_progress";
    public static final String PARAM_TRACK = "soundcloud_track";
    public static final String PARAM_DURATION = "soundcloud_duration";

    /**
     * One id for both startForeground and notify, so every update replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 404;
    private static final String NOTIFICATION_CHANNEL = "soundcloud_player";

    private MediaPlayer mMediaPlayer;
    private Timer mTimer;
    /**
     * Estimated position in milliseconds: read from the player when the ticker starts, then raised
     * by 1000 on each tick without reading the player again.
     */
    private int mPlayingProgress;
    /**
     * Chooses between startForeground and a plain notify in updateNotification.
     */
    private boolean mIsForeground;
    /**
     * True from onPrepared until the next reset, error or release; a play of the same track
     * restarts the player without reloading only while it is set.
     */
    private boolean mIsPrepared;

    private Notification mNotification;
    private RemoteViews mSmallView;
    private RemoteViews mBigView;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so an unreferenced one could be
     * collected before the artwork arrives.
     */
    private Target mArtworkTarget;

    private SoundCloudTrack mTrack;
    private Intent mPlayerViewIntent;

    private NotificationManager mManager;
    private AudioManager mAudioManager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_PAUSE: {
                    // The player is null after a permanent focus loss released it, or before the
                    // service has created one.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        // Paused by the user, the track gives up the focus, so no focus change
                        // plays it again.
                        mAudioManager.abandonAudioFocus(SoundCloudMediaService.this);
                        setPlayingState(MODE_PAUSE);
                        updatePlayPause();
                    }
                    break;
                }
                case ACTION_SEEK: {
                    // A seek while paused is dropped. The fraction becomes milliseconds: 0.25 of a
                    // 200000 ms track seeks to 50000. The ticker is stopped here and restarted by
                    // the seek-complete listener.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        final double progress = intent.getDoubleExtra(PARAM_PROGRESS, -1d);
                        // Negative fractions are ignored. A fraction of 0 seeks back to the start.
                        if (progress >= 0) {
                            cancelProgress();
                            mMediaPlayer.seekTo((int) Math.round(progress * mMediaPlayer.getDuration()));
                        }
                    }
                    break;
                }
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // Re-sent as a local pause broadcast, so the pause itself runs in a later pass
                    // through this receiver.
                    pause(getApplicationContext());
                    break;
                case ACTION_PLAY: {
                    final SoundCloudTrack track = intent.getParcelableExtra(PARAM_TRACK);
                    // The resume branch below is taken only when no track is given, a player
                    // exists and it is not playing, as when the notification's play button is
                    // pressed while paused; every other case goes through loading.
                    if (track != null || mMediaPlayer == null || mMediaPlayer.isPlaying()) {
                        // The same track, already prepared, is started where it stands instead of
                        // being streamed again.
                        if (mIsPrepared && mTrack != null && mTrack.equals(track)) {
                            mMediaPlayer.start();
                            setPlayingState(MODE_PLAY);
                            prepareNotification();
                            showNotification();
                            updatePlayPause();
                            return;
                        }
                        // With no track given the current one is kept, so a play without a track
                        // while playing restarts it from the stream.
                        if (track != null) {
                            mTrack = track;
                        }
                        // Nothing to play: the service ends and drops its notification.
                        if (mTrack == null) {
                            stopSelf();
                            stopForeground();
                            return;
                        }
                        if (mMediaPlayer == null) {
                            initMediaPlayer();
                        }
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                            setPlayingState(MODE_STOP);
                        }
                        try {
                            final Api soundCloudApi = ApiManager.getSoundCloudApi(getApplicationContext());
                            // The stream URL gets one query parameter, the SoundCloud API key
                            // label and value, as in stream?label=value.
                            final String url = String.format(Locale.ENGLISH, "%s?%s=%s", mTrack.getStreamUrl(), soundCloudApi.getKeyLabel(),
                                    soundCloudApi.getKeyValue());
                            // Cleared before reset so that a play of the same track during
                            // preparation loads again instead of starting an unprepared player.
                            mIsPrepared = false;
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url));

                            // Returns at once; playback starts in onPrepared when the stream is
                            // ready.
                            mMediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            Log.e(TAG, "Error while initializing player:", e);
                            setPlayingState(MODE_STOP);
                        }
                    } else {
                        // No new track: resume the paused one
                        mMediaPlayer.start();
                        setPlayingState(MODE_PLAY);
                        prepareNotification();
                        showNotification();
                        updatePlayPause();
                    }
                    break;
                }
                case ACTION_DESTROY: {
                    // stopSelf leads to onDestroy, which stops playback, unregisters both
                    // receivers and releases the player.
                    if (mMediaPlayer != null) {
                        stopSelf();
                    }
                    break;
                }
            }
        }
    };

    // Receives the notification buttons and system events; tracks are only taken from in-app broadcasts
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.removeExtra(PARAM_TRACK);
            // Notification and in-app commands share one handler, so they behave the same apart
            // from the track.
            mReceiver.onReceive(context, intent);
        }
    };

    private void initNotificationViews() {
        mSmallView = new RemoteViews(getPackageName(), R.layout.notification_player);
        mBigView = new RemoteViews(getPackageName(), R.layout.notification_player_big);
    }

    private void prepareNotification() {
        final Intent intent = new Intent();
        // Needs a player; the button maps to pause while playing and to play otherwise.
        intent.setAction(mMediaPlayer.isPlaying() ? ACTION_PAUSE : ACTION_PLAY);

        final PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mSmallView.setOnClickPendingIntent(R.id.play_btn, pending);
        mBigView.setOnClickPendingIntent(R.id.play_btn, pending);

        // The same Intent is reused with another action; intents with different actions don't
        // match, so this yields a second PendingIntent despite the shared request code 0.
        intent.setAction(ACTION_DESTROY);
        final PendingIntent close = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBigView.setOnClickPendingIntent(R.id.close_button, close);
    }

    private Notification createNotification() {
        // Tapping the notification brings an existing MainActivity to the front instead of
        // starting a new one.
        mPlayerViewIntent = new Intent(this, MainActivity.class);
        mPlayerViewIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // From Android 8 a notification shows only in a channel of the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values performs no operation,
            // so this can run on every build.
            mManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    getString(R.string.soundcloud_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
                .setContentIntent(PendingIntent.getActivity(this, 0, mPlayerViewIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setPriority(Notification.PRIORITY_HIGH);
        // The launcher icon stands in until the artwork callback replaces it.
        mSmallView.setImageViewResource(android.R.id.icon, R.mipmap.ic_launcher);
        mBigView.setImageViewResource(android.R.id.icon, R.mipmap.ic_launcher);

        Notification not = builder.build();
        // The custom views are set after build and replace any content views the builder made.
        not.contentView = mSmallView;
        not.bigContentView = mBigView;
        return not;
    }

    private void showNotification() {
        mNotification = createNotification();
        // Needs mTrack. The notification holds these same RemoteViews objects, so the callbacks
        // change them and publish again to show the artwork or the fallback icon.
        Picasso.with(this).load(mTrack.getArtwork()).into(mArtworkTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mSmallView.setImageViewBitmap(android.R.id.icon, bitmap);
                mBigView.setImageViewBitmap(android.R.id.icon, bitmap);
                updateNotification();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mSmallView.setImageViewResource(android.R.id.icon, R.mipmap.ic_launcher);
                mBigView.setImageViewResource(android.R.id.icon, R.mipmap.ic_launcher);
                updateNotification();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
        // Text and a first publish happen at once; the artwork callback publishes a second time
        // when it completes.
        updateNotificationInfo();
        updateNotification();
    }

    private void updateNotificationInfo() {
        mSmallView.setTextViewText(android.R.id.text1, mTrack.getOwnerName());
        mBigView.setTextViewText(android.R.id.text1, mTrack.getOwnerName());
        mSmallView.setTextViewText(android.R.id.text2, mTrack.getTitle());
        mBigView.setTextViewText(android.R.id.text2, mTrack.getTitle());
    }

    private void updatePlayPause() {
        // Icon and click action follow isPlaying at the time of the call, so this must run after
        // the player was started or paused.
        final int resId = mMediaPlayer.isPlaying() ? R.drawable.ic_pause_notification : R.drawable.ic_play_notification;

        mSmallView.setImageViewResource(R.id.play_btn, resId);
        mBigView.setImageViewResource(R.id.play_btn, resId);

        final Intent intent = new Intent();
        intent.setAction(mMediaPlayer.isPlaying() ? ACTION_PAUSE : ACTION_PLAY);

        final PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mSmallView.setOnClickPendingIntent(R.id.play_btn, pending);
        mBigView.setOnClickPendingIntent(R.id.play_btn, pending);
        updateNotification();
    }

    private void updateNotification() {
        // The first publish goes through startForeground; once in the foreground, later ones are
        // plain notifies. With no notification built yet, nothing is shown.
        if (mIsForeground) {
            if (mNotification != null) {
                mManager.notify(NOTIFICATION_ID, mNotification);
            }
        } else {
            startForeground();
        }
    }

    /**
     * onStartCommand creates the player and forwards this track as a local play broadcast.
     */
    public static void startService(@NonNull Context context, @NonNull SoundCloudTrack track) {
        final Intent intent = new Intent(context, SoundCloudMediaService.class);
        intent.putExtra(PARAM_TRACK, track);
        context.startService(intent);
    }

    /**
     * Reaches the service only while it runs, since the local receiver is registered in onCreate;
     * a null track means resume or restart.
     */
    public static void playTrack(@NonNull Context context, SoundCloudTrack track) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAY);
        intent.putExtra(PARAM_TRACK, track);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void pause(@NonNull Context context) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PAUSE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the position as a fraction: 30000 of 120000 ms gives 0.25.
     */
    public static void seekTo(@NonNull Context context, int progress, int duration) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_SEEK);
        intent.putExtra(PARAM_PROGRESS, (double) progress / duration);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void stop(@NonNull Context context) {
        final Intent intent = new Intent();
        intent.setAction(SoundCloudMediaService.ACTION_DESTROY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unlike the commands, progress goes out as a global broadcast, with the position and duration
     * as int milliseconds.
     */
    private static void sendProgress(@NonNull Context context, int progress, int duration, SoundCloudTrack track) {
        final Intent intent = new Intent();
        intent.setAction(SoundCloudMediaService.ACTION_PROGRESS);
        intent.putExtra(PARAM_PROGRESS, progress);
        intent.putExtra(PARAM_DURATION, duration);
        intent.putExtra(PARAM_TRACK, track);
        context.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service is used by starting it, not by binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        initNotificationViews();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_SEEK);
        filter.addAction(ACTION_DESTROY);
        // Local broadcasts cover all four commands, seek included; the system receiver has no seek
        // but adds the audio-becoming-noisy event.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        final IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction(ACTION_PAUSE);
        notificationFilter.addAction(ACTION_PLAY);
        notificationFilter.addAction(ACTION_DESTROY);
        notificationFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        try {
            registerReceiver(mNotificationReceiver, notificationFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts out of the foreground; cancelAll clears every notification the app posted through
        // this manager, not only the player's.
        stopForeground();
    }

    private void stopForeground() {
        mManager.cancelAll();
        stopForeground(true);
        mIsForeground = false;
    }

    private void startForeground() {
        // Without a built notification nothing happens and mIsForeground stays false, so the next
        // update tries again.
        if (mNotification != null) {
            startForeground(NOTIFICATION_ID, mNotification);
            mIsForeground = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The player is created here before the play broadcast is sent; the local broadcast is
        // delivered on the main thread after this method returns.
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        if (intent != null) {
            final SoundCloudTrack track = intent.getParcelableExtra(PARAM_TRACK);
            playTrack(getApplicationContext(), track);
        }
        // The base Service default asks the system to restart the service after it is killed,
        // passing a null intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground();
        setPlayingState(MODE_STOP);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        try {
            unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player is released only after both receivers are unregistered and the focus is
        // given up, so no broadcast or focus change reaches a released player.
        mAudioManager.abandonAudioFocus(this);
        // Locks the service like the ticker task, so a tick never reads a player being released.
        synchronized (this) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reset returns the player to idle; returning true marks the error handled, so the
        // completion listener isn't called.
        mIsPrepared = false;
        mp.reset();
        setPlayingState(MODE_STOP);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is started before prepareNotification and updatePlayPause read isPlaying, so
        // the button shows pause. setPlayingState then takes focus and starts the ticker, and
        // showNotification builds the view and publishes it.
        mIsPrepared = true;
        mp.start();
        prepareNotification();
        setPlayingState(MODE_PLAY);
        updatePlayPause();
        showNotification();
    }

    /**
     * Replaces any running ticker. A duration of -1 means unknown, and then no ticker runs. From a
     * position of 12500 ms, the tick after 1 s and each one a second later send 13500, 14500 and
     * so on.
     */
    private void startProgress() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        int duration = mMediaPlayer.getDuration();
        mPlayingProgress = mMediaPlayer.getCurrentPosition();
        if (mMediaPlayer.isPlaying() && duration != -1) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the null check covers a player released by
                    // onDestroy before this tick.
                    synchronized (SoundCloudMediaService.this) {
                        if (mMediaPlayer == null) {
                            return;
                        }
                        mPlayingProgress += 1000;
                        sendProgress(getApplicationContext(), mPlayingProgress, mMediaPlayer.getDuration(), mTrack);
                    }
                }
            }, 1000, 1000);
        }
    }

    private void cancelProgress() {
        // A cancelled Timer cannot be scheduled again, which is why startProgress creates a new
        // one.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mMediaPlayer == null) {
                    initMediaPlayer();
                } else if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
                // Restores full volume after a duck cut it to 10%.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                setPlayingState(MODE_PLAY);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                setPlayingState(MODE_STOP);
                // The released player must be prepared again before it plays.
                mIsPrepared = false;
                mMediaPlayer.release();
                mMediaPlayer = null;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    setPlayingState(MODE_PAUSE);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

    /**
     * Private modes for setPlayingState; their numeric values matter only as distinct cases.
     */
    private static final int MODE_PAUSE = 0;
    private static final int MODE_PLAY = 1;
    private static final int MODE_STOP = 2;

    /**
     * Lets lint check that only the three modes reach setPlayingState; source retention keeps it
     * out of the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_PAUSE, MODE_PLAY, MODE_STOP})
    public @interface PlayMode {

    }

    /**
     * MODE_PLAY records the stream URL of the track, which the feed matches to show it playing.
     * MODE_STOP falls through to default. It clears the track URL and then also clears the playing
     * flag and cancels the ticker.
     */
    private void setPlayingState(@PlayMode int state) {
        // MODE_PAUSE goes straight to default, so the stored track URL is kept while the playing
        // flag is cleared and the ticker stops.
        switch (state) {
            // Needs mTrack set, since its stream URL is stored below; the ticker then starts from
            // the player's real position.
            case MODE_PLAY: {
                // With the audio focus, a call or another player pauses or ducks the track.
                mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                ((FoxApplication) getApplication()).setSoundCloudTrackUrl(mTrack.getStreamUrl());
                ((FoxApplication) getApplication()).setSoundCloudPlaying(true);
                startProgress();
                break;
            }
            case MODE_STOP: {
                ((FoxApplication) getApplication()).setSoundCloudTrackUrl(null);
            }
            default:
                ((FoxApplication) getApplication()).setSoundCloudPlaying(false);
                cancelProgress();
                break;
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        // The same stream that the focus request names.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        // After a seek, the ticker restarts from the player's new real position.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                startProgress();
            }
        });

        // Listen for when the audio finishes playing
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Sends a local destroy, which stops the service on a later pass; clearing mTrack
                // makes a later play without a track end the service.
                stop(getApplicationContext());
                mTrack = null;
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                startProgress();
            }
        });
    }
}
