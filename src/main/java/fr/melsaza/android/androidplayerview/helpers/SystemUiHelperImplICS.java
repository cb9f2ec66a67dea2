package fr.melsaza.android.androidplayerview.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(14)
class SystemUiHelperImplICS extends SystemUiHelperImplHC {

    SystemUiHelperImplICS(Activity activity, int level, int flags,
                          SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createTestFlags() {
        // From LEVEL_LEAN_BACK on the navigation bar is tested, below only the low profile mode
        if (mLevel >= SystemUiHelper.LEVEL_LEAN_BACK) {
            return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
    }

    @Override
    protected int createHideFlags() {
        // LEVEL_LEAN_BACK yields LOW_PROFILE | HIDE_NAVIGATION; levels 0 and 1 only dim the bars.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (mLevel >= SystemUiHelper.LEVEL_LEAN_BACK) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected int createShowFlags() {
        // Zero clears every flag set by the hide flags, bringing all bars back.
        return 0;
    }
}
