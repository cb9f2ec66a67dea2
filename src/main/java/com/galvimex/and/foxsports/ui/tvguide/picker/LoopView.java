package com.galvimex.and.foxsports.ui.tvguide.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping wheel picker. It shows VISIBLE_ITEMS labels with the selected one in the middle between
 * two lines; the list wraps around in both directions. It scrolls with drags and flings, snaps to
 * the nearest item when it stops, and then reports the new selection to its LoopScrollListener.
 */
public class LoopView extends View {

    /**
     * Odd, so that one item sits in the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 200;
    private static final float TEXT_SIZE_SP = 18f;

    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    private List<String> mDataList = new ArrayList<>();
    private LoopScrollListener mLoopListener;

    /**
     * -1 until setInitPosition is called; the wheel then starts on the middle item.
     */
    private int mInitPosition = -1;
    /**
     * Item shown in the middle when mOffsetY is 0.
     */
    private int mCurrentIndex;
    /**
     * Scroll distance in pixels from mCurrentIndex. Positive values bring later items to the
     * middle.
     */
    private int mOffsetY;
    private int mItemHeight;
    /**
     * True while the scroller runs the snap, false while it runs a fling.
     */
    private boolean mSnapping;

    public LoopView(final Context context) {
        super(context);
        init(context);
    }

    public LoopView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLoopListener(final LoopScrollListener listener) {
        mLoopListener = listener;
    }

    /**
     * Replaces the labels. The wheel goes back to the init position without telling the listener.
     */
    public void setDataList(final List<String> dataList) {
        mDataList = dataList;
        mScroller.forceFinished(true);
        mOffsetY = 0;
        mCurrentIndex = mInitPosition >= 0 ? wrap(mInitPosition) : dataList.size() / 2;
        invalidate();
    }

    public void setInitPosition(final int initPosition) {
        mInitPosition = initPosition;
        if (!mDataList.isEmpty()) {
            mScroller.forceFinished(true);
            mOffsetY = 0;
            mCurrentIndex = wrap(initPosition);
            invalidate();
        }
    }

    /**
     * Index of the item nearest the middle, in the current data list.
     */
    public int getSelectedItem() {
        if (mDataList.isEmpty()) {
            return 0;
        }
        return wrap(mCurrentIndex + Math.round((float) mOffsetY / mItemHeight));
    }

    private void init(final Context context) {
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        mItemHeight = (int) (textSize * 2.2f);

        mCenterTextPaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextSize(textSize);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mOuterTextPaint.setColor(Color.WHITE);
        mOuterTextPaint.setAlpha(110);
        mOuterTextPaint.setTextSize(textSize);
        mOuterTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setAlpha(90);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));

        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                mOffsetY += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                mSnapping = false;
                mScroller.fling(0, mOffsetY, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                ViewCompat.postInvalidateOnAnimation(LoopView.this);
                return true;
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                // A tap on an outer row brings that row to the middle.
                final int rows = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                mSnapping = true;
                mScroller.startScroll(0, mOffsetY, 0, rows * mItemHeight, SNAP_DURATION);
                ViewCompat.postInvalidateOnAnimation(LoopView.this);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            // Keeps a scrolling parent from taking the vertical drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mGestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            // No fling started: snap straight away.
            snap();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffsetY = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                if (mSnapping) {
                    settle();
                } else {
                    snap();
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void snap() {
        final int target = Math.round((float) mOffsetY / mItemHeight) * mItemHeight;
        if (target == mOffsetY) {
            settle();
        } else {
            mSnapping = true;
            mScroller.startScroll(0, mOffsetY, 0, target - mOffsetY, SNAP_DURATION);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Folds the offset into mCurrentIndex and reports the selection when it changed.
     */
    private void settle() {
        mSnapping = false;
        final int previous = mCurrentIndex;
        mCurrentIndex = getSelectedItem();
        mOffsetY = 0;
        invalidate();
        if (mCurrentIndex != previous && mLoopListener != null) {
            mLoopListener.onItemSelect(mCurrentIndex);
        }
    }

    private int wrap(final int index) {
        final int size = mDataList.size();
        return ((index % size) + size) % size;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        final float halfItem = mItemHeight / 2f;

        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, mLinePaint);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, mLinePaint);

        if (mDataList.isEmpty()) {
            return;
        }

        // Whole rows scrolled, and the pixels scrolled into the next row (0 to mItemHeight - 1).
        final int rows = (int) Math.floor((double) mOffsetY / mItemHeight);
        final int remainder = mOffsetY - rows * mItemHeight;
        final int half = VISIBLE_ITEMS / 2;
        // One extra row on each side so rows slide in rather than pop in.
        for (int i = -half - 1; i <= half + 1; i++) {
            final String label = mDataList.get(wrap(mCurrentIndex + rows + i));
            final float rowCenter = centerY + i * mItemHeight - remainder;
            final Paint paint = Math.abs(rowCenter - centerY) < halfItem ? mCenterTextPaint : mOuterTextPaint;
            final float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(label, centerX, baseline, paint);
        }
    }
}
