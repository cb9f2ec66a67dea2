/*
 * A SeekBar with whole-number steps that slides smoothly between them and draws its own track,
 * step dots and text over the thumb. Each step is stored as 100 raw progress units, and the
 * outward listener gets raw values rounded to the nearest step. On release, the thumb animates to
 * the nearest step. Thumb drawables can differ at the first, last and other positions.
 */
package fr.galvimex.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Raw units per step: a discrete max of 5 becomes a raw max of 500.
     */
    private static final int MULTIPLICATOR = 100;

    /**
     * Radius in pixels of the dot drawn at each step.
     */
    private static final int INDICATOR_RADIUS_DEFAULT = 7;

    private static final int SEEK_BAR_HEIGHT_DEFAULT = 6;

    private Paint mSeekBarPaint;
    private Rect mSeekBarRect;

    private Paint mTextPaint;
    private Paint mSecondTextPaint;

    private Rect mTextRect;
    private Rect mSecondTextRect;

    /**
     * Picked in onProgressChanged; a null drawable leaves the current thumb in place.
     */
    private Drawable mFirstThumb;
    private Drawable mLastThumb;
    private Drawable mNormalThumb;

    private int mDiscreteMax;

    /**
     * While non-null, this single text is drawn instead of the top and bottom pair.
     */
    private String mTextContent;
    private String mTopTextContent;
    private String mBottomTextContent;

    private int mSeekBarHeight;

    /**
     * Gets forwarded callbacks, because the SeekBar's own listener is always this view.
     */
    private OnSeekBarChangeListener mExternalListener;

    public DiscreteSeekBar(Context context) {
        super(context);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSeekBarRect = new Rect();
        mSeekBarPaint = new Paint();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecondTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextRect = new Rect();
        mSecondTextRect = new Rect();

        mSeekBarHeight = SEEK_BAR_HEIGHT_DEFAULT;

        mSeekBarPaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.WHITE);
        mSecondTextPaint.setColor(Color.WHITE);

        // The platform constructor has already applied any XML max, so this is still unscaled,
        // e.g. 5.
        mDiscreteMax = super.getMax();

        // Scales the max before the progress, e.g. max 5 and progress 3 become 500 and 300.
        // Otherwise 300 would be clamped to the old max of 5.
        setDiscreteMax(mDiscreteMax);
        super.setProgress(super.getProgress() * MULTIPLICATOR);

        // Goes through super because the overridden setter only stores the outward listener.
        super.setOnSeekBarChangeListener(this);

    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        // Replaces the outward listener; null stops forwarding.
        mExternalListener = onSeekBarChangeListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Tests raw progress, so the first thumb shows only at exactly 0; raw 40 rounds to step 0
        // but gets the normal thumb.
        if (progress == 0 && mFirstThumb != null) {
            seekBar.setThumb(mFirstThumb);
        } else if (progress == seekBar.getMax() && mLastThumb != null) {
            seekBar.setThumb(mLastThumb);
        } else if (mNormalThumb != null) {
            seekBar.setThumb(mNormalThumb);
        }

        if (mExternalListener != null) {
            // Rounds half up: raw 149 gives 1.99, so step 1, and raw 150 gives step 2. The same
            // step can be reported many times while the thumb moves.
            mExternalListener.onProgressChanged(this, (int) (progress / (double) MULTIPLICATOR + 0.5), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mExternalListener != null) {
            mExternalListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mExternalListener != null) {
            mExternalListener.onStopTrackingTouch(this);
        }

        // Animates from the raw position to the nearest step, e.g. from 260 to 300. Each frame
        // calls setProgress, so listeners also get the snap with fromUser false.
        ValueAnimator animator = ValueAnimator.ofInt(super.getProgress(), getDiscreteProgress() * MULTIPLICATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Track centred vertically; with integer division, a height of 6 spans 3 pixels above and
        // below the centre.
        mSeekBarRect.set(this.getPaddingLeft(),
                getHeight() / 2 - mSeekBarHeight / 2,
                getWidth() - this.getPaddingRight(),
                getHeight() / 2 + mSeekBarHeight / 2);
        canvas.drawRect(mSeekBarRect, mSeekBarPaint);

        int position;
        // Walks every raw unit but draws only at multiples of 100, so a max of 500 gives six dots,
        // at 0, 100 and so on up to 500.
        for (position = 0; position <= getMax(); position++) {
            if (position % MULTIPLICATOR == 0) {
                canvas.drawCircle((int) getSeekBarPositionInPixels(position), mSeekBarRect.centerY(), INDICATOR_RADIUS_DEFAULT, mSeekBarPaint);
            }
        }

        // Drawn after the track and dots so the platform's own drawing and thumb appear on top.
        super.onDraw(canvas);

        if (mTextContent != null) {
            mTextPaint.getTextBounds(mTextContent, 0, mTextContent.length(), mTextRect);
            // Centres the text horizontally on the thumb, with its baseline half a text height
            // below the track's top edge.
            canvas.drawText(
                    mTextContent,
                    (float) getSeekBarPositionInPixels(super.getProgress()) - (mTextRect.width() / 2),
                    getHeight() / 2 - mSeekBarHeight / 2 + (mTextRect.height() / 2),
                    mTextPaint
            );
        } else if (mTopTextContent != null && mBottomTextContent != null) {
            mTextPaint.getTextBounds(mTopTextContent, 0, mTopTextContent.length(), mTextRect);
            mSecondTextPaint.getTextBounds(mBottomTextContent, 0, mBottomTextContent.length(), mSecondTextRect);
            // The top text is raised by two thirds of the bottom text's height, and the bottom
            // text is set below it.
            canvas.drawText(
                    mTopTextContent,
                    (float) getSeekBarPositionInPixels(getProgress()) - (mTextRect.width() / 2),
                    getHeight() / 2 - mSeekBarHeight / 2 + (mTextRect.height() / 2) - (mSecondTextRect.height() / 1.5f),
                    mTextPaint
            );
            canvas.drawText(
                    mBottomTextContent,
                    (float) getSeekBarPositionInPixels(getProgress()) - (mSecondTextRect.width() / 2),
                    getHeight() / 2 - mSeekBarHeight / 2 + (mTextRect.height() / 1.5f) + (mSecondTextRect.height() / 2),
                    mSecondTextPaint
            );
        }
    }

    /**
     * These accessors use raw units, 100 per step; getDiscreteMax and getDiscreteProgress give the
     * step values.
     */
    @Override
    @Deprecated
    public synchronized int getMax() {
        return super.getMax();
    }

    @Override
    @Deprecated
    public synchronized int getProgress() {
        return super.getProgress();
    }

    @Override
    @Deprecated
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setFirstThumb(Drawable pFirstThumb) {
        mFirstThumb = pFirstThumb;
    }

    public void setLastThumb(Drawable pLastThumb) {
        mLastThumb = pLastThumb;
    }

    /**
     * Applied at once, unlike the first and last thumbs, which wait for the next progress change.
     */
    public void setNormalThumb(Drawable pNormalThumb) {
        mNormalThumb = pNormalThumb;
        setThumb(pNormalThumb);
    }

    /**
     * textSizeRes is a dimension resource id; a null font keeps the current typeface.
     */
    public void setText(String pString, int textSizeRes, Typeface pFont) {
        // Leaves the top and bottom pair as it is, so setting null later brings the pair back.
        mTextContent = pString;
        mTextPaint.setTextSize(getResources().getDimension(textSizeRes));
        if (pFont != null) {

            mTextPaint.setTypeface(pFont);
        }
        invalidate();
    }

    public void setTwoTexts(String pFirstString, String pSecondString, int topTextSizeRes, int bottomTextSizeRes, Typeface pFont) {
        // Cleared so the pair can show. A null second string keeps the earlier bottom text, and
        // nothing is drawn if it was never set. The bottom text is always shown in upper case.
        mTextContent = null;
        mTopTextContent = pFirstString;

        if (pSecondString != null) {
            mBottomTextContent = pSecondString.toUpperCase();
        }
        mTextPaint.setTextSize(getResources().getDimension(topTextSizeRes));
        mSecondTextPaint.setTextSize(getResources().getDimension(bottomTextSizeRes));
        if (pFont != null) {
            mTextPaint.setTypeface(pFont);
            mSecondTextPaint.setTypeface(pFont);
        }
        invalidate();
    }

    public int getDiscreteProgress() {
        // Same half-up rounding as the listener: raw 250 gives step 3.
        return (int) (super.getProgress() / (double) MULTIPLICATOR + 0.5);
    }

    public int getDiscreteMax() {
        return mDiscreteMax;
    }

    public void setDiscreteMax(int discreteMax) {
        // With the new raw max, the platform clamps any higher progress down to it.
        super.setMax(MULTIPLICATOR * discreteMax);
        mDiscreteMax = discreteMax;
        invalidate();
    }

    public void setDiscreteProgress(int progress) {
        // No check here; the platform clamps the value into 0 to the raw max.
        super.setProgress(MULTIPLICATOR * progress);
    }

    /**
     * Maps raw progress to an x on the track, e.g. left 20, width 400, progress 250 of 500 gives
     * 220. A max of 0 is replaced by 50 to avoid dividing by zero.
     */
    private double getSeekBarPositionInPixels(int progress) {
        float max = super.getMax() == 0 ? 50f : super.getMax();
        return mSeekBarRect.left + ((double) progress / max) * mSeekBarRect.width();
    }
}
