/*
 * Base for match-center header views that can be told to minimize or maximize from anywhere
 * through local broadcasts. The static minimize and maximize send an intent carrying one of two
 * private actions through the LocalBroadcastManager of the application context. Each view
 * registers its listener for both actions when attached to a window and unregisters it on detach,
 * so only attached headers react. The listener forwards each action to the abstract hooks that
 * subclasses implement.
 */
package com.galvimex.and.foxsports.matchcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galvimex.and.foxsports.model.stats.StatsMatch;

public abstract class MatchCenterScoreHeaderView<T extends StatsMatch> extends MatchCenterView<T> {

    private static final String ACTION_MINIMIZE = "score_header_view_minimize";
    private static final String ACTION_MAXIMIZE = "score_header_view_maximize";

    static void minimize(Context context) {
        final Intent intent = new Intent(ACTION_MINIMIZE);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    static void maximize(Context context) {
        final Intent intent = new Intent(ACTION_MAXIMIZE);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * InternalListener is a static class with no link to a view, so this anonymous subclass is
     * what routes each broadcast to the outer view's abstract hooks.
     */
    private InternalListener mInternalListener = new InternalListener() {
        @Override
        protected void onMinimizeRequested() {
            super.onMinimizeRequested();
            MatchCenterScoreHeaderView.this.onMinimizeRequested();
        }

        @Override
        protected void onMaximizedRequested() {
            super.onMaximizedRequested();
            MatchCenterScoreHeaderView.this.onMaximizeRequested();
        }
    };

    public MatchCenterScoreHeaderView(Context context, T match) {
        super(context, match);
    }

    protected abstract void onMinimizeRequested();

    protected abstract void onMaximizeRequested();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MINIMIZE);
        filter.addAction(ACTION_MAXIMIZE);
        // The application context is used both here and in onDetachedFromWindow, so registration
        // and removal happen on the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                .registerReceiver(mInternalListener, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                .unregisterReceiver(mInternalListener);
    }

    private static class InternalListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the two actions, so in practice the default branch is reached
            // only if the filter and this switch drift apart.
            switch (intent.getAction()) {
                case ACTION_MINIMIZE:
                    onMinimizeRequested();
                    break;
                case ACTION_MAXIMIZE:
                    onMaximizedRequested();
                    break;
                default:
                    throw new IllegalStateException("Un handled action : " + intent.getAction());
            }
        }

        /**
         * Kept as empty defaults so the listener stays usable without overrides. The view's
         * anonymous subclass overrides both.
         */
        protected void onMinimizeRequested() {
            // By default do nothing when minimize
        }

        protected void onMaximizedRequested() {
            // By default do nothing when maximize
        }
    }

}
