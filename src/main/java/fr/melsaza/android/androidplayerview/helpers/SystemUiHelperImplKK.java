package fr.melsaza.android.androidplayerview.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(19)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {

    SystemUiHelperImplKK(Activity activity, int level, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        int flags = super.createHideFlags();
        // Only LEVEL_IMMERSIVE adds immersive mode; FLAG_IMMERSIVE_STICKY in mFlags picks sticky
        // immersive, where bars swiped in hide again by themselves, over plain immersive.
        if (mLevel == SystemUiHelper.LEVEL_IMMERSIVE) {
            flags |= ((mFlags & SystemUiHelper.FLAG_IMMERSIVE_STICKY) != 0) ?
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return flags;
    }
}
