/*
 * One result row for a poll option: its position, name, percent as text and as a bar, and an
 * optional picture. If the option has media URLs, the first one is loaded after the picture has
 * its layout size, centre-cropped to that size, and shown as a circle. With no URLs, the picture
 * is hidden and takes no space.
 */
package com.galvimex.and.foxsports.ui.polling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.polling.Option;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

final class PollingLineView extends LinearLayout {

    private TextView number;
    private TextView name;
    private TextView percent;
    private ProgressBar progress;
    private ImageView picture;

    PollingLineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Sizes are given in sp, so the padding grows with the user's font scale; 40 on each side
        // and 10 top and bottom before scaling.
        int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics());
        int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        setPadding(paddingH, paddingV, paddingH, paddingV);
        LayoutInflater.from(getContext()).inflate(R.layout.item_polling_line, this, true);
        number = (TextView) findViewById(R.id.number);
        picture = (ImageView) findViewById(R.id.option_image);
        name = (TextView) findViewById(R.id.option_name);
        percent = (TextView) findViewById(R.id.percent);
        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void setData(@NonNull final Option option, int pos) {
        number.setText(String.valueOf(pos));
        name.setText(option.getText());
        // %% prints a literal percent sign, so 42 becomes "42%"; the English locale keeps the
        // digits Western.
        percent.setText(String.format(Locale.ENGLISH, "%d%%", option.getPercent()));
        progress.setProgress(option.getPercent());
        if(option.getMediaUrls() == null || option.getMediaUrls().isEmpty()) {
            // Clears any earlier image as well as hiding the view.
            picture.setImageDrawable(null);
            picture.setVisibility(GONE);
        } else {
            picture.setVisibility(VISIBLE);
            // Waits for the first pre-draw so loadPhoto reads measured pixel sizes rather than the
            // zeros a view reports before layout.
            picture.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed at once so the photo loads only once per setData call.
                            picture.getViewTreeObserver().removeOnPreDrawListener(this);
                            loadPhoto(option.getMediaUrls().get(0));
                            return true;
                        }
                    }
            );
        }
    }

    private void loadPhoto(@NonNull String url) {
        Picasso.with(picture.getContext())
                .load(url)
                .resize(picture.getWidth(), picture.getHeight())
                .centerCrop()
                .into(picture,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                // The cast relies on the drawable Picasso placed being a
                                // BitmapDrawable; the cropped bitmap is wrapped again so it shows
                                // as a circle.
                                Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
                                picture.setImageDrawable(createRoundedImage(bitmap, picture.getResources()));
                            }

                            // On failure the ImageView keeps whatever it showed before.
                            @Override
                            public void onError() {

                            }
                        });

    }

    private RoundedBitmapDrawable createRoundedImage(@NonNull Bitmap bitmap, @NonNull Resources resources) {
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(resources, bitmap);
        // Half of the longer side, so a 120x80 bitmap gives radius 60; setCircular then clips the
        // drawable to a circle.
        roundedDrawable.setCornerRadius(
                Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        roundedDrawable.setCircular(true);
        return roundedDrawable;
    }
}
