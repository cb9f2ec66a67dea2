/*
 * Lists the user's saved notifications, read from PreferencesManager, in a RecyclerView.
 * Swipe-to-refresh reloads the same stored list. Tapping a video notification plays it in the
 * floating player, and tapping a story opens the article unless it is premium and the account
 * lacks access. Removals are reported through the adapter listener, which shows a toast and, once
 * nothing is left, the empty-state view.
 */
package com.galvimex.and.foxsports.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.adapters.NotificationsFeedAdapter;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationStory;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationVideo;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;

import java.util.ArrayList;

/**
 * Acts as the adapter's listener and the refresh listener, and is also set as the floating
 * player's listener.
 */
public class NotificationsActivity extends ToasterActivity implements NotificationsFeedAdapter.Listener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private View mNoContent;
    private NotificationsFeedAdapter mNotificationsAdapter;

    private Toolbar mToolbar;
    /**
     * Replaced by a fresh list from storage on each refresh, not edited in place.
     */
    private ArrayList<UserNotification> mNotifications;

    private FoxVideoPlayer mFloatingPlayer;

    /**
     * Starts with an empty extras bundle. FLAG_ACTIVITY_NO_USER_ACTION keeps the activity being
     * left from getting onUserLeaveHint.
     */
    public static void start(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, NotificationsActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The floating player is wired in onPostCreate, after onCreate has set the layout and
        // toolbar.
        mFloatingPlayer = getVideoPlayer();
        mFloatingPlayer.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);

        mRecyclerView = findViewById(R.id.notifications_recycler);
        mRefreshLayout = findViewById(R.id.notifications_refresh_layout);
        // Pulling down runs onRefresh, which reloads from storage.
        mRefreshLayout.setOnRefreshListener(this);

        mNoContent = findViewById(R.id.notifications_no_content);

        mToolbar = findViewById(R.id.activity_drawer_action_bar);
        mToolbar.setTitle(getResources().getString(R.string.fs_notifications_page_title));

        setSupportActionBar(mToolbar);
        // The home arrow is handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mNotifications = new ArrayList<>();
        initNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        setNotificationContents();
    }

    @Override
    public void toast(String msg) {
        super.toast(msg);
        // After 100 ms, if the toolbar is not shifted (translationY of 0), pads the crouton view
        // by the toolbar height so the message sits below it.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mToolbar.getTranslationY() == 0) {
                    getCroutonView().setPadding(0, mToolbar.getHeight(), 0, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onViewUserNotificationRequested(UserNotification notification) {
        if (notification instanceof UserNotificationVideo) {
            mFloatingPlayer.playVideo(((UserNotificationVideo) notification).getContentVideo());
        } else if (notification instanceof UserNotificationStory) {
            Account account = AccountManager.getAccount(this);
            ContentArticle item = ((UserNotificationStory) notification).getContentArticle();
            // A null account counts as having no premium access, so premium stories are blocked
            // with a toast.
            if (item.isPremium() && (account == null || !account.hasPremiumAccess())) {
                toast(R.string.fs_error_premium_content);
            } else {
                // Non-premium stories, or premium ones with access, open by content id with no
                // extra arguments.
                ArticleDetailsActivity.start(this, item.getContentId(), null, null);
            }
        }
    }

    @Override
    protected int getCroutonContainer() {
        // Crouton messages are placed inside the refresh layout.
        return R.id.notifications_refresh_layout;
    }

    @Override
    public void onNotificationRemoved() {
        // Checks the stored list, not the adapter, and only ever shows the empty view here; hiding
        // it again is left to setNotificationContents.
        if (PreferencesManager.getInstance(this).getUserNotifications().size() == 0) {
            mNoContent.setVisibility(View.VISIBLE);
        }
        toast(getResources().getString(R.string.fs_notifications_removed));
    }

    private void initNotifications() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity both as context and as listener.
        mNotificationsAdapter = new NotificationsFeedAdapter(this, this);
        // Fills the adapter before it is attached to the RecyclerView.
        setNotificationContents();
        mRecyclerView.setAdapter(mNotificationsAdapter);
    }

    private void setNotificationContents() {
        // Reloads the whole list from PreferencesManager and stops the refresh spinner. An empty
        // list shows the no-content view, and a non-empty one hides it.
        mNotifications = PreferencesManager.getInstance(this).getUserNotifications();
        mNotificationsAdapter.setNotificationsFeed(mNotifications);
        mRefreshLayout.setRefreshing(false);
        if (mNotifications.size() == 0) {
            mNoContent.setVisibility(View.VISIBLE);
        } else {
            mNoContent.setVisibility(View.GONE);
        }
    }

}
