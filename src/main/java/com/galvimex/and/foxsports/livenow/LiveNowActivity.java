/*
 * Hosts the live-now screen: a toolbar over a fragment container that starts with the home
 * fragment, plus the inherited video player. Callbacks from the home and cluster fragments come
 * here: the main live and single-video clusters go straight to the player, while larger clusters
 * open a cluster fragment on the back stack and tint the toolbar. Back and immersive requests move
 * the toolbar and its shadow, and keep the crouton message view placed below the toolbar through
 * its padding and translation.
 */
package com.galvimex.and.foxsports.livenow;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.abstracts.ToasterActivity;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowManager;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.ui.CroutonView;

import java.util.List;

public class LiveNowActivity extends ToasterActivity implements LiveNowHomeFragment.Callback, LiveNowClusterFragment.Callback {

    private Toolbar mToolbar;
    private View mToolbarShadow;

    private int mDefaultToolbarColor;

    /**
     * Builds a two-entry back stack, MainActivity under this activity, so leaving the live-now
     * screen lands on the main screen; the Uri becomes the intent data.
     */
    public static void startInNewTask(final Context context, final Uri data) {
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntent(new Intent(context, MainActivity.class));

        final Intent videoIntent = new Intent(context, LiveNowActivity.class);
        videoIntent.setData(data);
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        stackBuilder.addNextIntent(videoIntent);

        stackBuilder.startActivities();
    }

    public static void start(final Context context) {
        Intent intent = new Intent(context, LiveNowActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not user-initiated, so the activity
        // being left does not get onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_now);

        mToolbarShadow = findViewById(R.id.activity_live_now_toolbar_shadow);

        mToolbar = (Toolbar) findViewById(R.id.activity_live_now_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setPlayerDetails();

        // Cached so onBackPressed can restore the colour after a cluster fragment has tinted the
        // toolbar.
        mDefaultToolbarColor = ContextCompat.getColor(this, R.color.toolbar_background_color);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_live_now_fragment_container, LiveNowHomeFragment.newInstance())
                .commit();
    }

    /**
     * Registers this activity as the player listener and sets the player id; the play paths call
     * it again before each playback.
     */
    private void setPlayerDetails() {
        if (getVideoPlayer() != null) {
            getVideoPlayer().setListener(this);
            getVideoPlayer().setOmniturePlayerId("103");
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; only when it does not handle it does the normal
        // back run, and then the title and toolbar colour go back to their home values.
        if (getVideoPlayer() == null || !getVideoPlayer().onBackPressed()) {
            super.onBackPressed();
            setTitle(R.string.fs_watch_now_header_section_exclusive_content);
            mToolbar.setBackgroundColor(mDefaultToolbarColor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button finishes the activity rather than popping a cluster fragment off the back
        // stack.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setTitle(int titleId) {
        // Overridden so titles set from resources go to the toolbar.
        mToolbar.setTitle(getResources().getString(titleId));
    }

    @Override
    protected int getCroutonContainer() {
        return R.id.activity_live_now_fragment_container;
    }

    @Override
    public void toast(final String message) {
        super.toast(message);

        // After 100 ms, while the toolbar is shown (no translation), the crouton view is padded
        // down by the toolbar height so the message appears below it.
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
    public void onPlayMainLiveRequested() {
        if (getVideoPlayer() != null) {
            setPlayerDetails();

            getVideoPlayer().playVideo(WatchNowManager.getWatchNow(this));
        }
    }

    @Override
    public void onDisplayClusteredLivesRequested(final ContentLiveCluster model) {
        if (getVideoPlayer() != null) {
            setPlayerDetails();

            final List<ContentVideo> lives = model.getLives();

            // A single live video plays at once; any other count, including zero, opens the
            // cluster fragment, which needs a non-null sport for the toolbar colour and title.
            if (lives.size() == 1) {
                getVideoPlayer().playVideo(lives.get(0));
            } else {
                mToolbar.setBackgroundColor(model.getSport().getColor());
                mToolbar.setTitle(model.getSport().getName());

                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                                android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.activity_live_now_fragment_container,
                                LiveNowClusterFragment.newInstance(model))
                        .addToBackStack(LiveNowClusterFragment.class.getSimpleName())
                        .commit();
            }
        }
    }

    @Override
    public void onImmersiveRequested(boolean full) {
        if (full) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    @Override
    public void onPlayLiveRequested(ContentVideo model) {
        // Goes to the floating player without calling setPlayerDetails, unlike the other play
        // requests.
        mFloatingPlayer.playVideo(model);
    }

    /**
     * A crouton view with no top padding is moved down by the toolbar height to sit under it; a
     * padded one already clears the toolbar, so it returns to 0.
     */
    private void showToolbar() {
        mToolbar.animate().translationY(0);
        mToolbarShadow.animate().translationY(0);

        CroutonView croutonView = getCroutonView();
        if (croutonView != null) {
            if (croutonView.getPaddingTop() == 0) {
                croutonView.animate().translationY(mToolbar.getHeight());
            } else {
                croutonView.animate().translationY(0);
            }
        }
    }

    /**
     * Mirror of showToolbar: the unpadded crouton view goes back to 0, and the padded one moves up
     * by the toolbar height with it.
     */
    private void hideToolbar() {
        mToolbar.animate().translationY(-mToolbar.getHeight());
        mToolbarShadow.animate().translationY(-mToolbar.getHeight());

        CroutonView croutonView = getCroutonView();
        if (croutonView != null) {
            if (croutonView.getPaddingTop() == 0) {
                croutonView.animate().translationY(0);
            } else {
                croutonView.animate().translationY(-mToolbar.getHeight());
            }
        }
    }

}
