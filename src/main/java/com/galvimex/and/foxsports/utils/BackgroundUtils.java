/*
 * Builds a drawable that shows one color normally and another when pressed, focused or activated,
 * using a ripple on Lollipop and later and a state list before that.
 */
package com.galvimex.and.foxsports.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;

public final class BackgroundUtils {

    private BackgroundUtils(){}

    public static Drawable buildBackgroundDrawable(int colorNormal, int colorPressed){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return BackgroundUtilsImplPostLollipop.getBackground(colorNormal, colorPressed);
        } else {
            return BackgroundUtilsImplPreLollipop.getBackground(colorNormal, colorPressed);
        }
    }
}
