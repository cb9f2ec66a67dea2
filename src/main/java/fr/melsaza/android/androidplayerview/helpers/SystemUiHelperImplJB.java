package fr.melsaza.android.androidplayerview.helpers;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

@TargetApi(16)
class SystemUiHelperImplJB extends SystemUiHelperImplICS {

    SystemUiHelperImplJB(Activity activity, int level, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        // Builds on the ICS flags. LEVEL_HIDE_STATUS_BAR yields LOW_PROFILE | FULLSCREEN;
        // LEVEL_LEAN_BACK adds HIDE_NAVIGATION and LAYOUT_HIDE_NAVIGATION.
        int flags = super.createHideFlags();

        // From LEVEL_HIDE_STATUS_BAR on the status bar is hidden too, from LEVEL_LEAN_BACK on the
        // layout extends behind the navigation bar.
        if (mLevel >= SystemUiHelper.LEVEL_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (mLevel >= SystemUiHelper.LEVEL_LEAN_BACK) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return flags;
    }

    @Override
    protected void onSystemUiShown() {
        // At the lowest level the action bar is brought back manually.
        if (mLevel == SystemUiHelper.LEVEL_LOW_PROFILE) {
            // getActionBar() returns null when the activity has no action bar.
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        setIsShowing(true);
    }

    @Override
    protected void onSystemUiHidden() {
        // At the lowest level the action bar is hidden manually.
        if (mLevel == SystemUiHelper.LEVEL_LOW_PROFILE) {
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        setIsShowing(false);
    }
}
