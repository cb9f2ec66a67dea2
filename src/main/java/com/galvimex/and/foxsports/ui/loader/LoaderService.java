/*
 * Decodes the loader frames into the shared Loader fields on an IntentService worker thread.
 * initLoader marks loading as requested and starts the service. onHandleIntent then builds the
 * paint, a destination rectangle from the loader dimensions and each frame bitmap, counting frames
 * as they are stored.
 */
package com.galvimex.and.foxsports.ui.loader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvimex.and.foxsports.R;

public class LoaderService extends IntentService {

    private static final String TAG = "LoaderService";

    private static final String ACTION_LOAD_FRAMES = "loader_load_frames";

    public LoaderService() {
        super(TAG);
    }

    public static void initLoader(final Context context) {
        // The flag is set before the service runs, so views created while decoding is still in
        // progress do not request it again.
        Loader.sInitialized = true;
        Intent intent = new Intent(context, LoaderService.class);
        intent.setAction(ACTION_LOAD_FRAMES);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only intents carrying the load action are handled; any other intent is ignored.
        if (intent == null || !ACTION_LOAD_FRAMES.equalsIgnoreCase(intent.getAction())) return;

        Loader.sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Loader.sFrames = new Bitmap[Loader.FRAMES_RES_ID.length];
        Loader.sLoadedFrames = 0;

        final Resources res = getResources();

        int width = res.getDimensionPixelSize(R.dimen.loader_width);
        int height = res.getDimensionPixelSize(R.dimen.loader_height);

        Loader.sDest = new Rect(0, 0, width, height);
        for (int i = 0; i < Loader.FRAMES_RES_ID.length; i++) {
            Loader.sFrames[i] = BitmapFactory.decodeResource(res, Loader.FRAMES_RES_ID[i]);
            // The count is raised only after the bitmap is stored, so once it reaches the array
            // length every slot has been filled.
            Loader.sLoadedFrames++;
            // The source rectangle is taken from the first frame's size and is set only once per
            // process; all frames are drawn using that size.
            if (Loader.sSrc == null) {
                Loader.sSrc = new Rect(0, 0, Loader.sFrames[0].getWidth(), Loader.sFrames[0].getHeight());
            }
        }
    }
}
