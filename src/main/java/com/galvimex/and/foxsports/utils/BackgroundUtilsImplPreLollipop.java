/*
 * Builds a StateListDrawable that shows the pressed color when pressed and enabled, focused or
 * activated, and the normal color otherwise, the same rules the ripple variant uses.
 */
package com.galvimex.and.foxsports.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

final class BackgroundUtilsImplPreLollipop {

    private BackgroundUtilsImplPreLollipop() {
    }

    static Drawable getBackground(int colorNormal, int colorPressed) {
        return getPressedColorDrawable(colorNormal, colorPressed);
    }


    private static Drawable getPressedColorDrawable(int colorNormal, int colorPressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, getColorDrawableFromColor(colorPressed));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getColorDrawableFromColor(colorPressed));
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, getColorDrawableFromColor(colorPressed));
        // States are tested in the order they were added, and the empty set matches anything, so
        // it must be added last.
        stateListDrawable.addState(new int[]{}, getColorDrawableFromColor(colorNormal));
        return stateListDrawable;
    }

    private static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }

}
