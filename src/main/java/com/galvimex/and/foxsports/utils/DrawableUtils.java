/*
 * Tints drawables through DrawableCompat and builds Picasso targets that show portrait bitmaps at
 * the ImageView's full width, anchored at the top, and crop all other bitmaps to the center.
 */
package com.galvimex.and.foxsports.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static Drawable tintDrawable(Context context, @DrawableRes int resId, int tintValue) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, tintValue);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int tintValue) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, tintValue);
        return wrappedDrawable;
    }

    /**
     * Bitmaps taller than they are wide are scaled by a matrix anchored at the top-left, so the
     * width fills the view and only the bottom is cut. For example, a 400×800 bitmap in a
     * 200-px-wide view scales by 0.5 to 200×400. All other bitmaps use CENTER_CROP.
     */
    public static Target getNoCutHeadsTarget(final ImageView mPhoto) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
                final boolean hasHigherHeight = bitmap.getHeight() > bitmap.getWidth();
                if (hasHigherHeight) {
                    mPhoto.setScaleType(ImageView.ScaleType.MATRIX);
                    mPhoto.setImageBitmap(bitmap);
                    final Matrix matrix = mPhoto.getImageMatrix();
                    final float scale = mPhoto.getWidth() / ((float) bitmap.getWidth());
                    matrix.setScale(scale, scale, 0, 0);
                    mPhoto.setImageMatrix(matrix);
                } else {
                    mPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPhoto.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                mPhoto.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                mPhoto.setImageDrawable(placeHolderDrawable);
            }
        };
        // Picasso holds targets weakly, so the view tag keeps a strong reference that stops the
        // target from being collected before the load finishes.
        mPhoto.setTag(target);
        return target;
    }
}
