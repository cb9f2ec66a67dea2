/*
 * Builds a RippleDrawable whose ripple color comes from a color state list: the pressed color when
 * pressed and enabled, focused or activated, and the normal color otherwise. Its content is a
 * plain drawable of the normal color, and its mask is a white color drawable.
 */
package com.galvimex.and.foxsports.utils;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

final class BackgroundUtilsImplPostLollipop {
    private BackgroundUtilsImplPostLollipop(){}

    static Drawable getBackground(int colorNormal, int colorPressed){
        return getPressedColorRippleDrawable(colorNormal, colorPressed);
    }

    /**
     * The annotation only silences the API-level check, so this must be reached only on Lollipop
     * or later, as BackgroundUtils ensures.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static RippleDrawable getPressedColorRippleDrawable(int colorNormal, int colorPressed) {
        // A mask needs only opaque pixels, so the white color drawable confines the ripple to the
        // full bounds.
        return new RippleDrawable(getPressedColorSelector(colorNormal, colorPressed),getColorDrawableFromColor(colorNormal),  getColorDrawableFromColor(Color.WHITE));
    }

    private static ColorStateList getPressedColorSelector(int colorNormal, int colorPressed) {
        // Entries are matched top to bottom and the first match wins, so the empty default set
        // must stay last.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{android.R.attr.state_activated}, // activated
                        new int[]{} // default
                },
                new int[] {
                        colorPressed,
                        colorPressed,
                        colorPressed,
                        colorNormal
                }
        );
    }

    private static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }
}
