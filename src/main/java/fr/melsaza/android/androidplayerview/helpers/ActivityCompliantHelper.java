package fr.melsaza.android.androidplayerview.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

/**
 * controller managing the rotation of an associated activity
 */
public class ActivityCompliantHelper{

    private static final String TAG= ActivityCompliantHelper.class.getSimpleName();

    public interface ActivityCompliantPlayer {

         void onActivityResume();

        void onActivityPaused();

        void onActivityDestroyed();

        boolean toggleFullscreen();

        void goToFullscreen();

        void exitFullscreen();

        boolean isInFullscreen();
    }


    /**
     * threshold in degree for the detection of portrait/landscape orientation
     */
    private static final int THRESHOLD = 10;
    protected Activity mActivity;
    protected SystemUiHelper mSystemUiHelper;

    private InternalLifecycleListener mInternalLifeCycleListener;
    private OrientationEventListener mOrientationEventListener;
    /**
     * flag to know if the fullscreen receiver is currently unregistered
     */
    private boolean mIsFullscreenReceiverUnregister=true;
    /**
     * flag to detect if the device is in portrait (and the threshold is valid)
     */
    private boolean mIsPortrait = false;
    private boolean mIsLandscape = false;
    /**
     * when true, rotating the device does not switch the player in or out of fullscreen
     */
    private boolean mDisableRotation = false;
    /**
     * Registered on every resume and unregistered on every pause, so the fullscreen button only
     * acts while the associated activity is resumed.
     */
    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FULLSCREEN_CLICKED_ACTION"))
                toggleFullscreen();
        }
    };
    private ActivityCompliantPlayer mPlayer;

    /**
     * Registers application-wide lifecycle callbacks; the application keeps a reference to this
     * helper until releaseInternalComponent() runs, which happens when the associated activity is
     * destroyed.
     */
    public ActivityCompliantHelper(Activity activity,  ActivityCompliantPlayer player) {
        mActivity = activity;
        initActivityLifeCycleCallback();
        mDisableRotation = false;
        registerOrientationListener();
        initSystemUiHelper();
        mPlayer = player;
    }


    /**
     * Disable the rotation of the current activity
     * If TRUE, the video view must be considered as sized match parent (in that case, its parent must be full screen)
     */
    public ActivityCompliantHelper setDisableRotation(boolean disableRotation) {
        mDisableRotation = disableRotation;
        if (mOrientationEventListener != null) {
            if (mDisableRotation) {
                mOrientationEventListener.disable();
            } else {
                // Clears the detected starting pose so detection restarts from the next reading
                // instead of comparing against a stale one.
                mIsPortrait = false;
                mIsLandscape = false;
                mOrientationEventListener.enable();
            }
        }
        return this;
    }

    /**
     * To call in the onBackPressed() method of the associated activity
     * @return true if back button must be consumed
     */
    public boolean onBackPressed() {
        // Back leaves fullscreen instead of the activity; outside fullscreen the activity handles
        // it.
        if (mPlayer!=null && mPlayer.isInFullscreen()) {
            toggleFullscreen();
            return true;
        }
        return false;
    }

    /**
     * To call in the onConfigurationChanged() method of the activity
     */
    public void onConfigurationChanged(Configuration newConfig) {
        changeConfiguration(newConfig.orientation);
    }

    /**
     * @return true if when the user request a fullscreen resize, nothing happens
     * (and the resize must be managed by the parent of VideoView)
     */
    public boolean isRotationDisabled() {
        return mDisableRotation;
    }


    public void releaseInternalComponent() {
        if (mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // hence the flag check.
            if (!mIsFullscreenReceiverUnregister)
                mActivity.getApplication().unregisterReceiver(fullscreenReceiver);
        }
        // Clearing the references lets the activity and player be garbage collected.
        fullscreenReceiver = null;
        mInternalLifeCycleListener = null;
        mOrientationEventListener=null;
        mSystemUiHelper = null;
        mActivity = null;
        mPlayer = null;
    }


    /***************************************** LIFECYCLE MANAGEMENT *********************************************/

    /**
     * lifecycle management to keep memory clean
     */
    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroy(activity);
        }
    }

    protected void onDestroy(Activity activity) {
        // The callbacks are application-wide and fire for every activity, so only events of the
        // associated activity are handled.
        if (activity == mActivity) {
            mPlayer.onActivityDestroyed();
            releaseInternalComponent();
        }
    }

    protected void onResume(Activity activity) {
        if (mOrientationEventListener==null)
        registerOrientationListener();
        if (activity == mActivity) {
            // Enabled only once an explicit orientation was requested, since the listener's job is
            // to hand orientation back to the sensor.
            if (!mDisableRotation && mOrientationEventListener != null
                    && mOrientationEventListener.canDetectOrientation()
                    && mActivity.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                mOrientationEventListener.enable();
            mActivity.getApplication().registerReceiver(fullscreenReceiver, new IntentFilter("FULLSCREEN_CLICKED_ACTION"));
            // Records the registration so pause and release unregister it exactly once.
            mIsFullscreenReceiverUnregister=false;
            mPlayer.onActivityResume();
        }
    }

    protected void onPause(Activity activity) {
        if (activity == mActivity) {
            if (!mDisableRotation && mOrientationEventListener != null)
                mOrientationEventListener.disable();
            mPlayer.onActivityPaused();
            if (!mIsFullscreenReceiverUnregister) {
                mActivity.getApplication().unregisterReceiver(fullscreenReceiver);
                mIsFullscreenReceiverUnregister=true;
            }
        }
    }


    /***************************************** GET COMPONENTS *********************************************/


    /**
     * creates the helper handling the system UI visibility
     */
    protected void initSystemUiHelper() {
        mSystemUiHelper = new SystemUiHelper(mActivity, SystemUiHelper.LEVEL_IMMERSIVE, SystemUiHelper.FLAG_IMMERSIVE_STICKY);
    }


    /**
     * registers the lifecycle callbacks so that the player follows the lifecycle of the activity
     */
    private void initActivityLifeCycleCallback() {
        mInternalLifeCycleListener = new InternalLifecycleListener();
        mActivity.getApplication().
                registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
    }






    /**
     * creates the listener that restores the sensor orientation once the device is rotated
     */
    private void registerOrientationListener() {
        // The first reading within THRESHOLD of an axis fixes the starting pose; reaching the
        // other pose requests SCREEN_ORIENTATION_SENSOR and stops listening. Example: 5 degrees
        // sets portrait, a later 265 degrees is landscape, so the sensor orientation is requested.
        mOrientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // initial state, we check if portrait or landscape is reached
                if (!mIsPortrait && !mIsLandscape) {
                    mIsPortrait = isPortrait(orientation);
                    if (!mIsPortrait)
                        mIsLandscape = isLandscape(orientation);
                } else if (mIsPortrait && isLandscape(orientation)
                        || mIsLandscape && isPortrait(orientation)) {
                    if (mActivity==null)//defensive in case the listener is not disabled on quit activity
                    disable();
                    else{
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mIsPortrait = false;
                    mIsLandscape = false;
                    disable();
                    }
                }
            }

        };

    }

    /**
     * method called when the user press on the fullscreen button
     */
    private void toggleFullscreen() {
        if (!mDisableRotation) {
            // The returned value tells whether the player is now in fullscreen, and the system
            // bars follow it.
            if (mPlayer.toggleFullscreen()) {
                mSystemUiHelper.hide();
            } else {
                mSystemUiHelper.show();
            }
            // Rotating the device afterwards resets the requested orientation to SENSOR.
            mOrientationEventListener.enable();
        } else {
            // changeConfiguration() does nothing while rotation is disabled, so the fullscreen
            // state is applied here directly.
            if (mPlayer.toggleFullscreen()) {
                mPlayer.goToFullscreen();
                mSystemUiHelper.hide();
            } else {
                mPlayer.exitFullscreen();
                mSystemUiHelper.show();
            }
        }
    }

    private void displayActionBar(boolean display) {
        if (mActivity != null) {
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                if (display)
                    actionBar.show();
                else
                    actionBar.hide();
            }
        }
    }

    /***************************************** UTIL METHODS *********************************************/

    private void changeConfiguration(int orientation) {
        if (!mDisableRotation) {
            // Other values such as ORIENTATION_UNDEFINED leave the current state unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayActionBar(false);
                // Null checks cover configuration changes arriving after
                // releaseInternalComponent().
                if (mPlayer != null)
                    mPlayer.goToFullscreen();
                if (mSystemUiHelper != null)
                    mSystemUiHelper.hide();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                displayActionBar(true);
                if (mPlayer != null)
                    mPlayer.exitFullscreen();
                if (mSystemUiHelper != null)
                    mSystemUiHelper.show();
            }
        }
    }

    private static boolean isLandscape(int orientation) {
        // With THRESHOLD 10 this accepts 80 to 100 or 260 to 280 degrees.
        return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
    }

    private static boolean isPortrait(int orientation) {
        // With THRESHOLD 10 this accepts 350 to 360, 0 to 10 or 170 to 190 degrees.
        // ORIENTATION_UNKNOWN (-1), reported when the device lies flat, matches neither this nor
        // isLandscape().
        return (orientation >= 360 - THRESHOLD && orientation <= 360)
                || (orientation >= 0 && orientation <= THRESHOLD)
                || (orientation >= 180 - THRESHOLD && orientation <= 180 + THRESHOLD);
    }

}
