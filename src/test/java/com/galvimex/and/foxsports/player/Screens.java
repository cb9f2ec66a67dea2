package com.galvimex.and.foxsports.player;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fr.melsaza.android.androidplayerview.ui.FloatingPlayerView;
import fr.melsaza.android.androidplayerview.ui.VideoView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user does and sees on the video and audio screens: rows found by their text through
 * lists that scroll, the floating player laid over a screen, a finger dragged over a view.
 */
public final class Screens {

    private Screens() {
    }

    /** Row of the drawer menu that opens the video centre. */
    private static final int VIDEOS_ROW = 1;

    /** From home: the drawer opened, its Videos row tapped, the drawer closed; the video centre. */
    public static Activity openVideoCentre(AppRunner runner) throws InterruptedException {
        final DrawerLayout drawer = (DrawerLayout) runner.current().findViewById(R.id.activity_double_drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        final RecyclerView menu = (RecyclerView) runner.current().findViewById(R.id.main_list);
        assertTrue(runner.runUntil(r -> menu.findViewHolderForAdapterPosition(VIDEOS_ROW) != null, AppRunner.TIMEOUT));
        menu.findViewHolderForAdapterPosition(VIDEOS_ROW).itemView.performClick();
        // The drawer's closing slide ends (Robolectric draws no frames to run it).
        drawer.closeDrawer(Gravity.START, false);
        assertTrue(runner.runUntilScreen(SingleSectionActivity.class, AppRunner.TIMEOUT));
        return runner.current();
    }

    /** Scrolls the screen's lists until a row shows the text, then taps that row. */
    public static void tap(AppRunner runner, Activity activity, final String text) throws InterruptedException {
        final View content = activity.findViewById(android.R.id.content);
        final View[] found = new View[1];
        assertTrue("No " + text, runner.runUntil(r -> (found[0] = find(content, text)) != null, AppRunner.TIMEOUT));
        View view = found[0];
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown text view with the text under the view, scrolling every list on the way; or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                RecyclerView.ViewHolder holder = show(list, position);
                View row = holder == null ? null : find(holder.itemView, text);
                if (row != null) {
                    return row;
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Every shown text under the view, top to bottom, each list scrolled through its rows. */
    public static List<String> scrolledTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                RecyclerView.ViewHolder holder = show(list, position);
                if (holder != null) {
                    collectTexts(holder.itemView, texts);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Scrolls the list to the row and lets a frame lay it out. */
    private static RecyclerView.ViewHolder show(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The floating player laid over the activity's content last. */
    public static FloatingPlayerView floatingPlayer(Activity activity) {
        List<FloatingPlayerView> players = new ArrayList<>();
        collectPlayers(activity.getWindow().getDecorView(), players);
        return players.isEmpty() ? null : players.get(players.size() - 1);
    }

    private static void collectPlayers(View view, List<FloatingPlayerView> players) {
        if (view instanceof FloatingPlayerView) {
            players.add((FloatingPlayerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPlayers(((ViewGroup) view).getChildAt(i), players);
            }
        }
    }

    /** The video surface of the activity's floating player, on the platform's media player. */
    public static VideoView screen(Activity activity) {
        return (VideoView) floatingPlayer(activity).findViewById(R.id.player_view_video_view);
    }

    /** A finger put down on the view at (x, y), moved by (dx, dy) in ten steps, then lifted. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE,
                    x + i * dx / 10, y + i * dy / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 550, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * As a test class's @ClassRule: spinners select as a device's do, on layout, and only an item
     * the adapter has. Robolectric's own spinner shadow reports a selection at once, even of an
     * empty list.
     */
    public static final TestRule REAL_SPINNERS = new ExternalResource() {
        @Override
        protected void before() {
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
        }

        @Override
        protected void after() {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    };
}
