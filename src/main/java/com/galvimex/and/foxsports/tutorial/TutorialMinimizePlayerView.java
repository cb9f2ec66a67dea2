/*
 * Draws a looping hint for minimizing the player: a stroked 16:9 rectangle centered vertically,
 * and a hand image that moves to the middle and then drags toward the bottom right while the
 * rectangle narrows to the right half and slides to the bottom edge. onDraw schedules each cycle
 * one second ahead. The hand phases chain through end listeners, and a ValueAnimator updates the
 * offsets that onDraw adds to the rectangle. After a pause both reset, and the next draw starts a
 * new cycle. The got-it button click goes to the listener.
 */
package com.galvimex.and.foxsports.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;

class TutorialMinimizePlayerView extends FrameLayout implements View.OnClickListener {

    private View mHandImage;

    /**
     * These are the rectangle edges captured when the drag starts, used as the start points of the
     * interpolation.
     */
    private int mRectPositionTop;
    private int mRectPositionBottom;
    /**
     * These are offsets added to the centered rectangle in onDraw; when all are zero the rectangle
     * is at rest.
     */
    private int mTranslateRectX = 0;
    private int mTranslateRectTop = 0;
    private int mTranslateRectBottom = 0;

    private Paint mRectPaint;
    private Rect mRect;

    /**
     * The flag is set when a cycle is scheduled so later draws do not post more, and
     * resetAnimation clears it to allow the next loop.
     */
    private boolean mAnimatingHand = false;

    private Listener mListener;

    public TutorialMinimizePlayerView(Context context) {
        super(context);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public TutorialMinimizePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    public TutorialMinimizePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division runs first. For example, a width of 1080 gives 1080/16 = 67, and 67*9 =
        // 603.
        final int rectHeight = canvas.getWidth() / 16 * 9;

        // For example, with a height of 1920 and rectHeight 603, the resting top is 960-301 = 659
        // and the bottom is 960+301 = 1261, with the left edge at the offset and the right edge at
        // full width.
        mRect.set(mTranslateRectX, canvas.getHeight() / 2 - rectHeight / 2 + mTranslateRectTop, canvas.getWidth(), canvas.getHeight() / 2 + rectHeight / 2 + mTranslateRectBottom);

        canvas.drawRect(mRect, mRectPaint);

        // This is the entry point of each animation loop.
        if (!mAnimatingHand) {
            mAnimatingHand = true;
            mHandImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHandToMiddleCard();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // mListener starts null, so setListener must be called before the button can be clicked.
        mListener.onTutorialMinimizePlayerGotItClicked();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * This moves the hand to a translation of half the width and half the height over 1200 ms, and
     * its end listener starts the drag phase.
     */
    private void animateHandToMiddleCard() {
        mHandImage
                .animate()
                .translationX(getWidth() / 2f)
                .translationY(getHeight() / 2f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateMiddleCardTutorial();
                    }
                })
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1200);
    }

    private void animateMiddleCardTutorial() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // This replaces the earlier end listener, so the next end of the hand animation schedules
        // the reset instead of restarting this phase.
        mHandImage
                .animate()
                .translationX(getWidth() * 3 / 4f)
                .translationY(getHeight() - mHandImage.getHeight())
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        resetAnimation();
                    }
                })
                .setDuration(1000);

        // The offsets are zero at this point, so mRect still holds the resting rectangle from the
        // last draw.
        mRectPositionTop = mRect.top;
        mRectPositionBottom = mRect.bottom;

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The left edge moves from 0 to half the width, narrowing the box to the right
                // half.
                mTranslateRectX = (int) (getWidth() / 2 * value);
                // The top interpolates from its resting value to the height minus half the box
                // height, and subtracting the rest value makes it an offset. With top 659, bottom
                // 1261 and height 1920, at 1 the top reaches 1920-301 = 1619, an offset of 960.
                mTranslateRectTop = (int) (mRectPositionTop * (1 - value) + (getHeight() - (mRectPositionBottom - mRectPositionTop) / 2) * value) - mRectPositionTop;
                // The bottom interpolates from its resting value to the view bottom. For example,
                // it goes from 1261 to 1920, an offset of 659 at 1.
                mTranslateRectBottom = (int) (mRectPositionBottom * (1 - value) + getHeight() * value) - mRectPositionBottom;

                invalidate();
            }
        });

        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * After a one-second pause, the offsets return to zero, the hand goes back to the right edge
     * at mid-height, and clearing the flag lets the next draw schedule another cycle.
     */
    private void resetAnimation() {
        mHandImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTranslateRectX = 0;
                mTranslateRectTop = 0;
                mTranslateRectBottom = 0;
                mAnimatingHand = false;
                mHandImage.setTranslationX(getWidth());
                mHandImage.setTranslationY(getHeight() / 2f);
                invalidate();
            }
        }, 1000);
    }

    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.item_tutorial_minimize_player, this);

        mHandImage = findViewById(R.id.tutorial_hand);

        // Touches on the frame itself are consumed, while children such as the got-it button still
        // receive theirs first.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.got_it_button).setOnClickListener(this);

        // FrameLayout skips onDraw by default, so drawing must be enabled for the rectangle to
        // appear.
        setWillNotDraw(false);

        mRectPaint = new Paint();
        mRectPaint.setColor(getResources().getColor(R.color.tutorial_button_bg));
        mRectPaint.setStrokeWidth(10);
        mRectPaint.setStyle(Paint.Style.STROKE);

        mRect = new Rect();

        // The first pre-draw, once the frame has a size, sets the hand's start translation. The
        // listener removes itself so later draws keep the animated values.
        mHandImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHandImage.getViewTreeObserver().removeOnPreDrawListener(this);
                mHandImage.setTranslationY(getHeight() / 2f);
                mHandImage.setTranslationX(getWidth());
                return true;
            }
        });
    }

    public interface Listener {
        void onTutorialMinimizePlayerGotItClicked();
    }
}
