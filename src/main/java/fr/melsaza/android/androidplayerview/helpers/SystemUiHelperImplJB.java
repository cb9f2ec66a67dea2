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
        // Builds on the ICS flags. Level 1 yields LOW_PROFILE | FULLSCREEN; level 2 adds
        // HIDE_NAVIGATION and LAYOUT_HIDE_NAVIGATION.
        int flags = super.createHideFlags();

        // From level 1 on the status bar is hidden too, from level 2 on the layout extends
        // behind the navigation bar.
        if (mLevel >= 1) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (mLevel >= 2) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return flags;
    }

    @Override
    protected void onSystemUiShown() {
        // At the lowest level the action bar is brought back manually.
        if (mLevel == 0) {
            // getActionBar() returns null when the activity has no action bar.
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        setIsShowing(false);
    }

    @Override
    protected void onSystemUiHidden() {
        // At the lowest level the action bar is hidden manually.
        if (mLevel == 0) {
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        setIsShowing(true);
    }
}
