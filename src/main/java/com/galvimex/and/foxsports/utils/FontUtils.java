/*
 * Loads the app's typefaces from asset paths through Calligraphy's TypefaceUtils, and
 * DEFAULT_FONT_ASSET_PATH names the book-weight file.
 */
package com.galvimex.and.foxsports.utils;

import android.content.Context;
import android.graphics.Typeface;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public final class FontUtils {
    public static final String DEFAULT_FONT_ASSET_PATH = "fonts/Gotham-Book.otf";

    private static final String FONTS_GOTHAM_BOOK_OTF = "fonts/Gotham-Book.otf";
    private static final String FONTS_GOTHAM_BOLD_OTF = "fonts/Gotham-Bold.otf";

    /**
     * These hold the same asset paths as the book and bold constants, so the Helvetica getters
     * return the same faces as getGothamBook and getBoldTypeface.
     */
    private static final String FONTS_HELVETICA = "fonts/Gotham-Book.otf";
    private static final String FONTS_HELVETICA_BOLD = "fonts/Gotham-Bold.otf";

    private FontUtils() {
    }

    public static Typeface getGothamBook(Context context) {
        return TypefaceUtils.load(context.getAssets(), FONTS_GOTHAM_BOOK_OTF);
    }

    public static Typeface getBoldTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(), FONTS_GOTHAM_BOLD_OTF);
    }

    public static Typeface getHelveticaBoldTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(), FONTS_HELVETICA_BOLD);
    }

    public static Typeface getHelveticaTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(), FONTS_HELVETICA);
    }
}
