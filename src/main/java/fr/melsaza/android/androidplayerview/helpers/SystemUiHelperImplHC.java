/*
 * Hides and shows the system UI by setting flags on the activity's decor view, then follows the
 * platform's own reports of visibility changes. Each report is tested against createTestFlags. The
 * result leads to onSystemUiHidden or onSystemUiShown, which hide or show the action bar and pass
 * the state on through setIsShowing. Subclasses override the three create...Flags methods for
 * their platform version.
 */
package fr.melsaza.android.androidplayerview.helpers;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Sets the system UI visibility flags on the decor view of the activity. Subclasses choose the
 * flags for their platform version.
 */
@TargetApi(11)
class SystemUiHelperImplHC extends SystemUiHelper.SystemUiHelperImpl
        implements View.OnSystemUiVisibilityChangeListener {

    final View mDecorView;

    SystemUiHelperImplHC(Activity activity, int level, int flags,
                         SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
        mDecorView = activity.getWindow().getDecorView();
        // Setting this replaces any earlier visibility listener on the decor view.
        mDecorView.setOnSystemUiVisibilityChangeListener(this);
    }

    /**
     * Show and hide only request a change; the action bar and listener follow once the platform
     * reports it back.
     */
    @Override
    void show() {
        mDecorView.setSystemUiVisibility(createShowFlags());
    }

    @Override
    void hide() {
        mDecorView.setSystemUiVisibility(createHideFlags());
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // The test flags tell whether the system UI is currently hidden
        if ((visibility & createTestFlags()) != 0) {
            onSystemUiHidden();
        } else {
            onSystemUiShown();
        }
    }

    protected int createShowFlags() {
        return View.STATUS_BAR_VISIBLE;
    }

    protected int createHideFlags() {
        return View.STATUS_BAR_HIDDEN;
    }

    protected int createTestFlags() {
        return View.STATUS_BAR_HIDDEN;
    }

    protected void onSystemUiShown() {
        // getActionBar returns null when the activity has no action bar.
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        setIsShowing(true);
    }

    protected void onSystemUiHidden() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setIsShowing(false);
    }
}
