/*
 * Base activity that gives every screen a shared floating video player, a floating match center,
 * analytics lifecycle calls and a survey prompt driven by usage counts. The player exists only
 * while drawing over other apps is allowed, so initPlayer re-checks this on each start and
 * otherwise asks once through a dialog, and the settings round trip comes back through
 * onActivityResult. Player errors reach onLoadingError, which stores the current video and opens
 * the subscription screen or the log-in dialog. onActivityResult and onLogInEnded then replay that
 * video, and the subscription replay waits for onResume. Listeners registered in onResume are
 * removed in onPause, so subclasses must keep calling super.
 */
package com.galvimex.and.foxsports.abstracts;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adobe.mobile.Config;
import com.facebook.appevents.AppEventsLogger;
import com.galvimex.and.foxsports.FoxApplication;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.SubscriptionActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.LogInDialog;
import com.galvimex.and.foxsports.internal.account.RetrievePasswordDialog;
import com.galvimex.and.foxsports.managers.ToastManager;
import com.galvimex.and.foxsports.matchcenter.MatchCenterService;
import com.galvimex.and.foxsports.model.SurveyConfig;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.utils.StrictModeUtil;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import java.lang.reflect.Method;

public abstract class FoxActivity extends ChromecastActivity implements FoxVideoPlayer.Listener, LogInDialog.Callback, RetrievePasswordDialog.Callback {

    public static final int REQUEST_CODE = 0;
    private static final int REQUEST_CODE_SYSTEM_ALERT = 1015;
    /**
     * Set only when the subscription screen reports success. onResume consumes it, replays the
     * stored video once and resets both fields.
     */
    private boolean mShouldRestartVideoAfterSubscription;
    /**
     * Filled by loading errors 0 and 2 and by onSignInRequested, just before the subscription
     * screen opens, so a completed subscription can resume the same video.
     */
    private ContentVideo mVideoWhenSubscriptionRequested;
    private ContentVideo mVideoWhenLogInRequested;
    private MatchCenterService.MatchCenterListener mMatchCenterListener;

    protected FoxVideoPlayer mFloatingPlayer;

    /**
     * True from the moment the overlay dialog is shown until OK is tapped. It stops initPlayer
     * from stacking a second dialog when onStart runs again meanwhile.
     */
    private boolean isAlertWindowShown = false;

    /**
     * Survey dialog currently on screen, so a repeated onResume doesn't stack a second one.
     */
    private AlertDialog mSurveyDialog;

    /**
     * Subclasses return false to keep the floating match center hidden while they are resumed.
     */
    protected boolean isFloatingMatchCenterEnable() {
        return true;
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictModeUtil.initStrictModeForDebug();

        // Created once per instance so the same object can be registered in onResume and
        // unregistered in onPause. When the match center is minimized, a displayed player is
        // brought back to full size.
        mMatchCenterListener = new MatchCenterService.MatchCenterListener() {
            @Override
            protected void onMatchCenterMinimized() {
                super.onMatchCenterMinimized();
                if (mFloatingPlayer != null && mFloatingPlayer.isDisplayed()) {
                    mFloatingPlayer.maximize();
                }
            }
        };
    }

    /**
     * Runs from onStart, after the overlay settings screen returns, and from getVideoPlayer. While
     * permission is missing the field is nulled, so callers must handle a null player.
     * onVideoPlayerInitialized fires on every successful pass, not only the first.
     */
    protected void initPlayer() {
        if (isSystemAlertPermissionGranted()) {
            mFloatingPlayer = FoxVideoPlayer.getInstance(this);
            onVideoPlayerInitialized(mFloatingPlayer);
        } else if (!isAlertWindowShown) {
            mFloatingPlayer = null;
            requestSystemAlertPermission();
        }
    }

    private boolean isSystemAlertPermissionGranted() {
        // On the one brand tested here, Settings.canDrawOverlays is not used; the app-op check
        // below decides instead.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            return isMiuiFloatWindowOpAllowed();
        } else {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        }
    }

    /**
     * Reads the overlay app-op through the hidden checkOp method. Any exception, including a
     * missing method, counts as not allowed, which leads to the permission dialog.
     */
    private boolean canDrawOverlaysUsingReflection() {
        try {
            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24, AppOpsManager.MODE_ALLOWED = 0
            int mode = (int) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), getApplicationContext().getPackageName());
            return (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isMiuiFloatWindowOpAllowed() {
        // From KitKat on it uses the reflective app-op check; below that it tests bit 27 of the
        // application info flags.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? canDrawOverlaysUsingReflection() : (getApplicationInfo().flags & 1 << 27) != 0;
    }

    private void requestSystemAlertPermission() {
        // Set before show() so that a re-entrant initPlayer sees the dialog as already up.
        isAlertWindowShown = true;
        new AlertDialog.Builder(this, R.style.AlertDialogNoTitle)
                .setCancelable(false)
                .setMessage(R.string.alert_enable_overlay_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAlertWindowShown = false;
                        // Below M there is no overlay settings screen to open, so OK only closes
                        // the dialog. initPlayer is not called again until the next onStart.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        // Opens the system overlay-permission screen for the fixed package name.
                        // Its result arrives with REQUEST_CODE_SYSTEM_ALERT, and onActivityResult
                        // then runs initPlayer again.
                        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.galvimex.and.foxsports"));
                        startActivityForResult(intent, REQUEST_CODE_SYSTEM_ALERT);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing the permission closes this screen, since it cannot run without
                        // the player.
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000: subscription screen request, 1: subscription completed
        if (requestCode == 1000 && resultCode == 1 && mVideoWhenSubscriptionRequested != null) {
            // The replay is deferred to onResume, which runs after this result is delivered.
            mShouldRestartVideoAfterSubscription = true;
        } else if(requestCode == REQUEST_CODE_SYSTEM_ALERT) {
            initPlayer();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home hides the match center and tells the player the app was left (true). The
        // back path in MainActivity passes false.
        MatchCenterService.hideFloatingMatchCenter(this);

        if (mFloatingPlayer != null) {
            mFloatingPlayer.onUserLeaveApp(true);
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        initPlayer();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        MatchCenterService.registerListener(this, mMatchCenterListener);

        Adjust.onResume();
        if (isFloatingMatchCenterEnable()) {
            // The match center is shown when there is no player, or when nothing is being cast and
            // the player is not on screen.
            if (mFloatingPlayer == null || (!isChromecastConnected() && !mFloatingPlayer.isDisplayed())) {
                MatchCenterService.showFloatingMatchCenter(this);
            }
        } else {
            MatchCenterService.hideFloatingMatchCenter(this);
        }

        if (mShouldRestartVideoAfterSubscription) {
            if (mFloatingPlayer != null) {
                mFloatingPlayer.playVideo(mVideoWhenSubscriptionRequested);
            }
            mVideoWhenSubscriptionRequested = null;
            mShouldRestartVideoAfterSubscription = false;
        }

        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);

        final SurveyConfig config = SharedPreferencesHelper.getMonkeySurveyConfig(this);
        // The survey needs three things: it is enabled, the stored use count has reached the
        // threshold, and the app start time is at least the configured number of seconds in the
        // past. For example, a setting of 60 requires 60000 ms to have passed.
        if (config!=null && config.isEnabled() && SharedPreferencesHelper.getNumberOfUses(this) >= config.getNumberOfUsesBeforeSurvey() &&
                Math.abs(System.currentTimeMillis()-((FoxApplication)getApplication()).dateStart)>= config.getSessionTimeBeforeSurvey() * 1000) {
            // Every button clears the stored show flag, so the prompt stays away until that
            // preference becomes true again.
            if (SharedPreferencesHelper.isSurveyNeedToShow(this) && (mSurveyDialog == null || !mSurveyDialog.isShowing())) {
                mSurveyDialog = new AlertDialog.Builder(this)
                        .setTitle(config.getTitle())
                        .setMessage(config.getMessage())
                        .setCancelable(false)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                SharedPreferencesHelper.setIsSurveyNeedToShow(FoxActivity.this, false);
                            }
                        })
                        .setNegativeButton(R.string.survey_not_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesHelper.setIsSurveyNeedToShow(FoxActivity.this, false);
                            }
                        })
                        .setPositiveButton(R.string.survey_give_feedback, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                takeSurvey(config.getHash());
                                SharedPreferencesHelper.setIsSurveyNeedToShow(FoxActivity.this, false);
                            }
                        })
                        .show();
            }
        }

    }

    private void takeSurvey(String hash) {
        final SurveyMonkey client = new SurveyMonkey();
        // Uses request code 0. The result is neither 1000 nor REQUEST_CODE_SYSTEM_ALERT, so
        // onActivityResult hands it to super.
        client.startSMFeedbackActivityForResult(this, 0, hash);
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        MatchCenterService.unregisterListener(this, mMatchCenterListener);

        Adjust.onPause();
        // Clears queued toasts so they do not appear over the next screen.
        ToastManager.clear();
        Config.pauseCollectingLifecycleData();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFloatingPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. The activity handles it only when there is no
        // player or the player did not consume it.
        if (mFloatingPlayer == null || !mFloatingPlayer.onBackPressed()) {
            super.onBackPressed();
            // Leaving the main screen by back exits the app's top level, so the match center is
            // hidden and the player is told with false.
            if (this instanceof MainActivity) {
                MatchCenterService.hideFloatingMatchCenter(this);

                if (mFloatingPlayer != null) {
                    mFloatingPlayer.onUserLeaveApp(false);
                }
            }
        }
    }

    @Override
    public boolean onLoadingError(int error, String stringError) {
        if (mFloatingPlayer == null) {
            return false;
        }

        switch(error) {
            case 0:
                Toast.makeText(this, R.string.fs_error_entitlements_content, Toast.LENGTH_SHORT).show();
                mVideoWhenSubscriptionRequested = mFloatingPlayer.getCurrentVideo();
                SubscriptionActivity.start(this);
                return true;
            case 2:
                Toast.makeText(this, R.string.fs_error_entitlements_content_epl, Toast.LENGTH_SHORT).show();
                mVideoWhenSubscriptionRequested = mFloatingPlayer.getCurrentVideo();
                SubscriptionActivity.start(this);
                return true;
            case 3:
                LogInDialog.show(this, R.string.fs_premium_access, R.string.fs_login_page_subtitle, true);
                mVideoWhenLogInRequested = mFloatingPlayer.getCurrentVideo();
                return true;
        }

        return false;
    }

    @Override
    public void onSignInRequested() {
        // Without a player there is no video to resume, so no subscription flow starts.
        if (mFloatingPlayer == null) {
            return;
        }

        mVideoWhenSubscriptionRequested = mFloatingPlayer.getCurrentVideo();
        SubscriptionActivity.start(this);
    }

    @Override
    public void onLogInEnded(Account account) {
        // Only a log-in started by loading error 3 replays a video, and the stored video is
        // cleared either way.
        if (mVideoWhenLogInRequested != null) {
            if (mFloatingPlayer != null) {
                // The player dropped its listener when this screen paused for the log-in: its
                // errors (no subscription) come back here.
                mFloatingPlayer.setListener(this);
                mFloatingPlayer.playVideo(mVideoWhenLogInRequested);
            }
            mVideoWhenLogInRequested = null;
        }
    }

    @Override
    public void onLogInDialogDismissed() {

    }

    @Override
    public void onRetrievePasswordRequested(final LogInDialog dialog) {
        // The log-in dialog is dismissed at once. About 300 ms later the player is hidden and the
        // password dialog opens, and onResetPasswordDialogDismissed shows the player again.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFloatingPlayer != null) {
                    mFloatingPlayer.hide();
                }
                RetrievePasswordDialog.show(FoxActivity.this);
            }
        }, 300L);
        dialog.dismiss();
    }

    @Override
    public void onResetPasswordRequestSubmitted(RetrievePasswordDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onResetPasswordDialogDismissed() {
        if (mFloatingPlayer != null) {
            mFloatingPlayer.show();
        }
    }

    /**
     * Triggers the permission check first, so the result is null whenever overlays are still not
     * allowed.
     */
    protected FoxVideoPlayer getVideoPlayer() {
        initPlayer();
        return mFloatingPlayer;
    }

    /**
     * Hook called with a non-null player on every successful initPlayer, which can happen on each
     * onStart.
     */
    protected void onVideoPlayerInitialized(@NonNull FoxVideoPlayer player) {

    }
}
