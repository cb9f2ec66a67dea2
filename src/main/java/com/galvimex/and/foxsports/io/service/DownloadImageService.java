/*
 * Downloads one image on an IntentService worker thread into app-private storage and reports a
 * FileProvider Uri through a local broadcast. downloadImage registers the caller's Callback before
 * starting the service. onHandleIntent copies the URL stream into a fixed file and broadcasts the
 * Uri, and the Callback handles one broadcast, then unregisters itself.
 */
package com.galvimex.and.foxsports.io.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageService extends IntentService {

    private static final String FILE_PROVIDER_AUTHORITY = "com.galvimex.and.foxsports.fileprovider";

    private static final String BUNDLE_KEY_FILE_URI = "saved_image_uri";
    private static final String ACTION_SHARE = "com.galvimex.and.foxsports.action.share.articles";
    private static final String SHARING_DIRECTORY = "sharing";
    private static final String IMAGE_URL = "imageUrl";
    private static final String SHARED_IMAGE_FILE = "sharedImageFile.png";

    /**
     * Subclass this per download: it handles the first broadcast it receives and then removes
     * itself, so one instance serves one download.
     */
    public abstract static class Callback extends BroadcastReceiver {

        public abstract void onImageDownloaded(Uri uri);

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_SHARE:
                    onImageDownloaded(intent.<Uri>getParcelableExtra(BUNDLE_KEY_FILE_URI));
                    break;
            }
            // Runs for the error broadcast as well. LocalBroadcastManager is a per-app singleton,
            // so this removes the registration made in downloadImage.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
        }
    }

    public DownloadImageService() {
        super("DownloadImageService");
    }

    /**
     * Registers before startService so the result broadcast cannot arrive before the receiver is
     * in place.
     */
    public static void downloadImage(final Context context, final String imageUrl, final Callback callback) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHARE);
        LocalBroadcastManager.getInstance(context).registerReceiver(callback, filter);
        final Intent downloadIntent = new Intent(context, DownloadImageService.class);
        downloadIntent.putExtra(IMAGE_URL, imageUrl);
        context.startService(downloadIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String baseUrl = intent.getStringExtra(IMAGE_URL);
        final Context context = this;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new URL(baseUrl).openStream();
            File sharingDir = new File(context.getFilesDir(), SHARING_DIRECTORY);
            // isDirectory is checked first because mkdirs returns false when the directory already
            // exists.
            if (sharingDir.isDirectory() || sharingDir.mkdirs()) {
                // Every download writes the same file name and overwrites the previous image.
                // IntentService handles one intent at a time, so writes never overlap.
                File imageFile = new File(sharingDir, SHARED_IMAGE_FILE);
                out = new FileOutputStream(imageFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf, 0, buf.length)) >= 0) {
                    out.write(buf, 0, len);
                }
                // Closed before the Uri is broadcast so the receiver finds a complete file; the
                // later closeQuietly on it does nothing more.
                out.close();

                // getUriForFile throws IllegalArgumentException if the provider does not cover
                // this directory, which leads to the error broadcast.
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, imageFile);
                Intent action = new Intent(ACTION_SHARE);
                action.putExtra(BUNDLE_KEY_FILE_URI, uri);
                LocalBroadcastManager.getInstance(context).sendBroadcast(action);
            }
            in.close();
        } catch (Exception e) {
            // Uses the same action as success so the Callback still runs and unregisters; here the
            // extra under the Uri key holds a boolean.
            final Intent errorIntent = (new Intent(ACTION_SHARE)).putExtra(BUNDLE_KEY_FILE_URI, false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Used in finally, where either stream may never have been opened; errors from close are
     * dropped.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
