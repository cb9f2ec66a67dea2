package com.galvimex.and.foxsports;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.facebook.FacebookSdk;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.internal.AppBoyMessageManager;
import com.galvimex.and.foxsports.io.rx.RetrofitRxOffliner;

import io.branch.referral.Branch;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Starts what every screen relies on, and holds the state of the SoundCloud player shared by the
 * player service and the feeds.
 */
public class FoxApplication extends Application {

    private static final String DEFAULT_FONT = "fonts/Gotham-Book.otf";

    /**
     * When the application started, in milliseconds.
     */
    public long dateStart;

    private String mSoundCloudTrackUrl;
    private boolean mSoundCloudPlaying;

    @Override
    public void onCreate() {
        super.onCreate();
        dateStart = System.currentTimeMillis();
        // Every request through RetrofitRx needs the offline cache.
        RetrofitRxOffliner.initInstance(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(DEFAULT_FONT)
                .setFontAttrId(R.attr.fontPath)
                .build());
        AnalyticsHelper.init(this);
        AdjustHelper.initialize(this);
        Branch.setAPIUrl(getString(R.string.branch_api_url));
        // MainActivity starts the Branch session itself, so the links that open the splash are
        // left to the splash's own routing.
        Branch.expectDelayedSessionInitialization(true);
        Branch.enableBypassCurrentActivityIntentState();
        // Nor does its session wait for an activity's intent: MainActivity hands it the link.
        Branch.bypassWaitingForIntent(true);
        Branch.getAutoInstance(this);
        FacebookSdk.setFacebookDomain(getString(R.string.facebook_domain));
        FacebookSdk.sdkInitialize(this);
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new AppBoyMessageManager(this));
    }

    public String getSoundCloudTrackUrl() {
        return mSoundCloudTrackUrl;
    }

    public void setSoundCloudTrackUrl(String soundCloudTrackUrl) {
        mSoundCloudTrackUrl = soundCloudTrackUrl;
    }

    public boolean isSoundCloudPlaying() {
        return mSoundCloudPlaying;
    }

    public void setSoundCloudPlaying(boolean soundCloudPlaying) {
        mSoundCloudPlaying = soundCloudPlaying;
    }
}
