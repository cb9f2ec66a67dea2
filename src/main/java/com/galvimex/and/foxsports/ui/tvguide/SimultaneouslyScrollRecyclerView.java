/*
 * Keeps horizontally scrolling RecyclerView rows of the TV guide moving together. When the user
 * touches a list, its scroll deltas from onScrolled go out as Bundles through a RecyclerObservable
 * to its observers, and each observer's update either scrolls by the same amount or stops.
 * Per-instance flags mark the list the user started, and static flags shared by all instances keep
 * relayed scrolls from being sent on again. A separate path, changeScrollTo, broadcasts deltas
 * through LocalBroadcastManager to every attached instance.
 */
package com.galvimex.and.foxsports.ui.tvguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.galvimex.and.foxsports.ui.utils.NonFlingRecyclerView;

import java.util.Observable;
import java.util.Observer;

public class SimultaneouslyScrollRecyclerView extends NonFlingRecyclerView implements Observer {

    private final static String TAG = SimultaneouslyScrollRecyclerView.class.getSimpleName();

    private static final String ACTION_SCROLL_CHANGED = "action_scroll_changed";
    private static final String PARAM_MODE = "param_mode";
    private static final String PARAM_DX = "param_dx";
    private static final String PARAM_DY = "param_dy";
    private static final String MODE_SCROLL = "mode_scroll";
    private static final String MODE_STOP = "mode_stop";

    /**
     * Active while attached. It halts any scroll in progress and scrolls this list by the
     * broadcast deltas. It clears isInnerScroll first, so the resulting onScrolled is not relayed
     * to observers.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_SCROLL_CHANGED)) {
                int dx = intent.getIntExtra(PARAM_DX, 0);
                int dy = intent.getIntExtra(PARAM_DY, 0);
                isInnerScroll = false;
                stopScroll();
                scrollBy(dx, dy);
            }
        }
    };

    /**
     * Marks the list as touched on every event it sees. If the list is still settling after a
     * fling, the event is intercepted and observers are told to stop. Because onTouchEvent is
     * empty, that tap halts the synced lists and does not reach a child.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (SimultaneouslyScrollRecyclerView.this.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                isInnerScroll = true;
                sendStop();
                return true;
            }
            isInnerScroll = true;
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        } // Ignore .

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * Static, so shared by every instance in the process. It is true while one list's scroll is
     * being relayed, so lists moved by that relay send nothing themselves.
     */
    private static boolean isAnybodyScrolling = false;
    /**
     * Set by the touch listener. onScrolled relays deltas only while this or isInnerFling is set.
     */
    private boolean isInnerScroll = false;
    private static boolean isAnybodyFlinging = false;
    private boolean isInnerFling = false;

    private RecyclerObservable observable;

    public SimultaneouslyScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    public SimultaneouslyScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimultaneouslyScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        observable = new RecyclerObservable();
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Relays only scrolls this list started, and only while no other relay is running, unless
        // a fling is active. isInnerScroll is cleared after each relay, so each further step needs
        // a new touch event to set it again.
        if ((isInnerScroll || isInnerFling) && (!isAnybodyScrolling || isAnybodyFlinging)) {
            isAnybodyScrolling = true;
            sendScroll(dx, dy);
            isInnerScroll = false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reaching idle tells observers to stop. A fling that started here also clears the shared
        // fling flag.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (isInnerFling) {
                isAnybodyFlinging = false;
                sendStop();
            }
            isInnerFling = false;
            sendStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The touch listener and the receiver are tied to window attachment, so detached rows
        // neither start syncs nor get broadcasts. onDetachedFromWindow undoes both.
        addOnItemTouchListener(onItemTouchListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCROLL_CHANGED);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnItemTouchListener(onItemTouchListener);
        try {
            // A failure to unregister is logged instead of thrown, so the detach goes on.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.e(TAG, "Can't unsubscribe receiver");
        }
    }

    private void sendStop() {
        Bundle data = new Bundle();
        data.putString(PARAM_MODE, MODE_STOP);
        observable.notifyObservers(data);
    }

    private void sendScroll(int dx, int dy) {
        isAnybodyScrolling = true;
        Bundle data = new Bundle();
        data.putString(PARAM_MODE, MODE_SCROLL);
        data.putInt(PARAM_DX, dx);
        data.putInt(PARAM_DY, dy);
        observable.notifyObservers(data);
        // Reset as soon as observers have run. java.util.Observable calls them synchronously on
        // this thread.
        isAnybodyScrolling = false;
    }

    /**
     * Sends deltas through a local broadcast to every attached instance in this process. Each one
     * stops and then scrolls by dx, dy.
     */
    public static void changeScrollTo(@NonNull Context context, int dx, int dy) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SCROLL_CHANGED);
        intent.putExtra(PARAM_DX, dx);
        intent.putExtra(PARAM_DY, dy);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    public void update(Observable observable, Object data) {
        // Non-Bundle data is ignored, and missing deltas default to 0. A stop halts any scroll. A
        // scroll applies only while this list is idle, so a list the user is dragging or flinging
        // is not moved by another.
        if (data instanceof Bundle) {
            Bundle bundle = ((Bundle) data);
            int dx = bundle.getInt(PARAM_DX, 0);
            int dy = bundle.getInt(PARAM_DY, 0);
            String mode = bundle.getString(PARAM_MODE);
            if (TextUtils.equals(MODE_STOP, mode)) {
                stopScroll();
            } else if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE && TextUtils.equals(MODE_SCROLL, mode)) {
                scrollBy(dx, dy);
            }
        }
    }
}
