/*
 * A playback bar that combines a waveform image, a tinted copy of it that fills from the left,
 * elapsed and total time labels, and a SeekBar. Playback code pushes the position through
 * setProgress, which is ignored while the user drags. Every SeekBar change, whether from code or
 * from touch, updates the tinted overlay and both labels. When the user releases the thumb, the
 * listener receives the chosen position.
 */
package com.galvimex.and.foxsports.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SoundCloudProgressView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private ImageView mWaveForm;
    private ProgressImageView mWaveFormProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar mSeekBar;
    /**
     * True between touch start and touch stop, so outside updates cannot move the thumb under the
     * user's finger.
     */
    private boolean mSeekInProgress;
    private OnSeekListener mSeekListener;
    /**
     * Kept in a field because Picasso holds targets by weak reference; a target held nowhere else
     * could be collected before the bitmap arrives.
     */
    private Target mWaveFormTarget;

    public SoundCloudProgressView(Context context) {
        super(context);
        init();
    }

    public SoundCloudProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundCloudProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sound_cloud_progress, this);
        mWaveForm = (ImageView) findViewById(R.id.waveform);
        mWaveFormProgress = (ProgressImageView) findViewById(R.id.waveform_progress);
        mCurrentTime = (TextView) findViewById(R.id.start_time);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mSeekBar = (SeekBar) findViewById(R.id.soundcloud_progress_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setWaveFormUrl(String url) {
        // The load starts on the next pre-draw pass. The listener removes itself first, so each
        // call loads only once.
        mWaveForm.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mWaveForm.getViewTreeObserver().removeOnPreDrawListener(this);
                mWaveFormTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The inverted bitmap becomes the base waveform, and a copy of it tinted
                        // with the ring color becomes the progress overlay, so both have the same
                        // shape.
                        Bitmap inverted = getInvertedBitmap(bitmap);
                        mWaveForm.setImageBitmap(inverted);
                        mWaveFormProgress.setImageBitmap(getColoredBitmap(inverted,
                                ContextCompat.getColor(getContext(), R.color.soundcloud_ring)));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                Picasso.with(getContext()).load(url).into(mWaveFormTarget);
                return true;
            }
        });

    }

    private Bitmap getInvertedBitmap(Bitmap src) {
        final Paint paint = new Paint();
        // SRC_OUT paints white only where the bitmap is transparent and clears it where it is
        // opaque, which swaps the shape with its background.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // A mutable copy is needed to draw on it through a Canvas; the source bitmap is left as it
        // is.
        final Bitmap bitmap = src.copy(src.getConfig(), true);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);

        return bitmap;
    }

    private Bitmap getColoredBitmap(Bitmap src, @ColorInt int color) {
        final Bitmap bitmap = src.copy(src.getConfig(), true);
        final Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha but replaces its color, so opaque areas take the given
        // color and transparent ones stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(color);

        final Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);

        return bitmap;
    }

    /**
     * When the value changes, SeekBar calls onProgressChanged, which redraws the overlay and both
     * labels.
     */
    public void setProgress(int currentProgress, int maxProgress) {
        if (!mSeekInProgress) {
            mSeekBar.setMax(maxProgress);
            mSeekBar.setProgress(currentProgress);
        }
    }

    public void setSeekEnabled(boolean isEnabled) {
        mSeekBar.setEnabled(isEnabled);
    }

    private void setTextProgress(TextView view, long currentProgress) {
        final StringBuilder sb = new StringBuilder();

        // Values are milliseconds. For example, 125000 gives 2:05, and minutes never roll into
        // hours, so 3725000 shows as 62:05.
        final int min = (int) (currentProgress / DateUtils.MINUTE_IN_MILLIS);
        final int sec = (int) ((currentProgress - min * DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);

        sb.append(min).append(":");
        sb.append(sec < 10 ? "0" + sec : sec);

        view.setText(sb.toString());
    }

    /**
     * Seeking stays disabled until setSeekEnabled(true) is called.
     */
    public void resetProgress(int maxProgress) {
        setProgress(0, maxProgress);
        mSeekBar.setEnabled(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The end label is recomputed from the current max on every change.
        mWaveFormProgress.setProgress(progress, seekBar.getMax());
        setTextProgress(mCurrentTime, progress);
        setTextProgress(mEndTime, seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekInProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The listener gets only the final position, not each step of the drag.
        mSeekInProgress = false;
        if (mSeekListener != null) {
            mSeekListener.onSeekProgress(seekBar.getProgress(), seekBar.getMax());
        }
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mSeekListener = listener;
    }

    public interface OnSeekListener {
        void onSeekProgress(int currentProgress, int maxProgress);
    }
}
