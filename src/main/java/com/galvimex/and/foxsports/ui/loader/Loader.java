/*
 * Holds process-wide animation state shared by LoaderService, which decodes the frames on its
 * worker thread, and by every LoaderFox view, which draws them. Views draw nothing until
 * sLoadedFrames equals the length of FRAMES_RES_ID. sInitialized keeps the frame load from being
 * requested more than once.
 */
package com.galvimex.and.foxsports.ui.loader;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvimex.and.foxsports.R;

final class Loader {
    private Loader() {}
    /**
     * Source rectangle, sized from the first decoded frame, and destination rectangle, sized from
     * the loader dimensions; each frame is scaled from one to the other when drawn.
     */
    static Rect sSrc;
    static Rect sDest;

    static Bitmap[] sFrames;
    static int sLoadedFrames;

    static Paint sPaint;

    static boolean sInitialized;

    /**
     * Delay in milliseconds between animation steps.
     */
    final static int FRAME_DURATION = 20;

    /**
     * Frame order of the animation; LoaderFox steps forward through this array and then back.
     */
    final static int[] FRAMES_RES_ID = {
            R.drawable.loader_01,
            R.drawable.loader_05,
            R.drawable.loader_06,
            R.drawable.loader_07,
            R.drawable.loader_08,
            R.drawable.loader_09,
            R.drawable.loader_10,
            R.drawable.loader_11,
            R.drawable.loader_12,
            R.drawable.loader_13,
            R.drawable.loader_14,
            R.drawable.loader_15,
            R.drawable.loader_16,
            R.drawable.loader_17,
            R.drawable.loader_18,
            R.drawable.loader_19,
            R.drawable.loader_20,
            R.drawable.loader_21,
            R.drawable.loader_22,
            R.drawable.loader_23,
            R.drawable.loader_24,
            R.drawable.loader_25
    };
}
