/*
 * Turns taps and long presses on RecyclerView rows into callbacks carrying the touched child view
 * and its adapter position. Each intercepted touch event stores the child under the pointer and
 * its position in shared fields. The GestureDetector callbacks later read those fields, so they
 * report the row under the most recent event. Events over empty space are never passed to the
 * detector.
 */
package com.galvimex.and.foxsports.ui.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;
    @Nullable
    private View mChildView;
    private int mChildViewPosition;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        final boolean isHandled;

        // Stored before any filtering so the gesture callbacks see the view for this event, or
        // null over empty space.
        mChildView = view.findChildViewUnder(event.getX(), event.getY());
        mChildViewPosition = view.getChildAdapterPosition(mChildView);

        if (isItemTypeIgnored(view, mChildView)) {
            isHandled = false;
        } else {
            if (mChildView == null) {
                isHandled = false;
            } else {
                // The detector's result decides whether RecyclerView intercepts this event.
                isHandled = mGestureDetector.onTouchEvent(event);
            }
        }

        return isHandled;
    }

    private boolean isItemTypeIgnored(RecyclerView recyclerView, @Nullable View childView) {
        return childView == null;
    }

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent event) {
        /* Intentionally empty */
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
         /* Intentionally empty */
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mChildView != null) {
                mListener.onItemClick(mChildView, mChildViewPosition, e);
            }
            // Returning true makes the detector report the tap's up event as handled, so
            // onInterceptTouchEvent returns true for that event.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mChildView != null) {
                mListener.onItemLongPress(mChildView, mChildViewPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MotionEvent e);

        void onItemLongPress(View view, int position);
    }
}
