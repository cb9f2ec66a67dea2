package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;

import com.galvimex.and.foxsports.R;

/**
 * Reads sizes and drawables from the current theme's attributes.
 */
public final class StyledAttributesHelper {

    private StyledAttributesHelper() {
        // Prevent instantiation
    }

    /**
     * Height of the action bar from the theme's actionBarSize, in pixels, or 0 when the theme has
     * none.
     */
    public static int getActionBarHeight(final Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        final int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    /**
     * Resource id of the theme's selectableItemBackground, or 0 when the theme has none.
     */
    @DrawableRes
    public static int getSelectableItemBackground(final Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        final int resId = a.getResourceId(0, 0);
        a.recycle();
        return resId;
    }

    /**
     * Height of the system status bar in pixels, from the platform's status_bar_height dimension,
     * or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(final Context context) {
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
