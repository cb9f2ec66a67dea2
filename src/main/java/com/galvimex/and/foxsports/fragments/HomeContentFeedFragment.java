package com.galvimex.and.foxsports.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galvimex.and.foxsports.abstracts.Backable;
import com.galvimex.and.foxsports.helpers.IntentActionHelper;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

/**
 * The home feed, first user section. On top of the content feed it reloads when the home refresh
 * action is broadcast (sections changed, preferences saved), scrolls back to the top when the
 * toolbar logo is tapped, and uses Back to return to the top before the activity handles it.
 */
public class HomeContentFeedFragment extends ContentFeedFragment implements Backable {

    public static HomeContentFeedFragment newInstance(EditorialScreen section) {
        final Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_FEED_SECTION, section);
        final HomeContentFeedFragment fragment = new HomeContentFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered from onViewCreated to onDestroyView, so a refresh sent while another screen is
     * in front (onActivityResult runs before onResume) still reaches the feed.
     */
    private final BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (IntentActionHelper.ACTION_REFRESH_HOME.equals(intent.getAction())) {
                displayProgress(true);
                onRefresh();
            } else if (IntentActionHelper.ACTION_TOOLBAR_LOGO_CLICK.equals(intent.getAction())) {
                scrollToTop(true);
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentActionHelper.registerLocalReceiverForAction(getActivity(), mHomeReceiver,
                IntentActionHelper.ACTION_REFRESH_HOME, IntentActionHelper.ACTION_TOOLBAR_LOGO_CLICK);
    }

    @Override
    public void onDestroyView() {
        IntentActionHelper.unregisterLocalReceiver(getActivity(), mHomeReceiver);
        super.onDestroyView();
    }

    /**
     * A feed scrolled down goes back to its top and consumes the press; at the top the activity
     * handles it.
     */
    @Override
    public boolean onBackPressed() {
        final View container = getContentFeedContainer();
        if (container instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) container).canChildScrollUp()) {
            scrollToTop(true);
            return true;
        }
        return false;
    }
}
