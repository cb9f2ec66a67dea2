package fr.melsaza.android.androidplayerview.helpers;

import android.app.Activity;
import android.os.Build;

/**
 * Hides and shows the system UI (status bar, navigation bar) of an activity, as far as the
 * platform version allows.
 */
public class SystemUiHelper {

    /**
     * The system UI is only dimmed (low profile).
     */
    public static final int LEVEL_LOW_PROFILE = 0;
    /**
     * The status bar is hidden too.
     */
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    /**
     * The navigation bar is hidden too, and comes back on any touch.
     */
    public static final int LEVEL_LEAN_BACK = 2;
    /**
     * Immersive mode: the bars come back only when swiped in.
     */
    public static final int LEVEL_IMMERSIVE = 3;

    /**
     * With LEVEL_IMMERSIVE, the bars swiped in hide again by themselves.
     */
    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    /**
     * Notified when the system UI is shown or hidden.
     */
    public interface OnVisibilityChangeListener {

        void onVisibilityChange(boolean visible);
    }

    private final SystemUiHelperImpl mImpl;

    /**
     * @param level one of the LEVEL_* constants
     * @param flags a combination of the FLAG_* constants
     */
    public SystemUiHelper(Activity activity, int level, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImpl = new SystemUiHelperImplKK(activity, level, flags, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImpl = new SystemUiHelperImplJB(activity, level, flags, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mImpl = new SystemUiHelperImplICS(activity, level, flags, null);
        } else {
            mImpl = new SystemUiHelperImplHC(activity, level, flags, null);
        }
    }

    public void show() {
        mImpl.show();
    }

    public void hide() {
        mImpl.hide();
    }

    /**
     * Base of the implementations, one per platform version.
     */
    abstract static class SystemUiHelperImpl {

        final Activity mActivity;
        final int mLevel;
        final int mFlags;
        final OnVisibilityChangeListener mOnVisibilityChangeListener;

        SystemUiHelperImpl(Activity activity, int level, int flags,
                           OnVisibilityChangeListener onVisibilityChangeListener) {
            mActivity = activity;
            mLevel = level;
            mFlags = flags;
            mOnVisibilityChangeListener = onVisibilityChangeListener;
        }

        abstract void show();

        abstract void hide();

        void setIsShowing(boolean isShowing) {
            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange(isShowing);
            }
        }
    }
}
