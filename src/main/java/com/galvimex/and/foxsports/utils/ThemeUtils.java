package com.galvimex.and.foxsports.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;

import com.galvimex.and.foxsports.R;

/**
 * Theme and window helpers: system bar sizes and the status bar colour.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Status bar height in pixels, or 0 when the platform does not define status_bar_height.
     */
    public static int getStatusBarHeight(final Context context) {
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Toolbar height from the theme's actionBarSize, in pixels.
     */
    public static int getToolbarHeight(final Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        final int height = (int) a.getDimension(0, 0);
        a.recycle();
        return height;
    }

    /**
     * Colours the status bar. Before Lollipop the status bar cannot be coloured and nothing
     * happens.
     */
    public static void setStatusBarColor(final Activity activity, @ColorInt final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
