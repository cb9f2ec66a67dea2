/*
 * Chooses how share targets are presented. MODE_DIALOG returns a modal bottom sheet dialog
 * fragment, and MODE_VIEW or any other value returns a bottom sheet behavior attached inside the
 * given view. Both results implement SharingView, so callers only need to call show, and both
 * report the chosen item through OnShareItemSelectedListener.
 */
package com.galvimex.and.foxsports.sharing;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;

import com.galvimex.and.foxsports.helpers.SharingHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class SharingFactory {
    @NonNull
    public static SharingView newInstance(@NonNull Activity activity,
                                          @NonNull List<SharingHelper.ShareItem> items,
                                          OnShareItemSelectedListener listener,
                                          View view,
                                          @SharingMode int mode) {
        SharingView sharingView;
        switch (mode) {
            case MODE_DIALOG:
                sharingView = ShareBottomSheetDialog.newInstance(items, listener);
                break;
            // Unknown mode values fall through to the view mode, which needs a non-null view. The
            // dialog mode ignores both activity and view.
            case MODE_VIEW:
            default:
                sharingView = ShareBottomSheetView.newInstance(activity, view, items, listener);
                break;
        }
        return sharingView;
    }

    private SharingFactory() {
    }

    public static final int MODE_DIALOG = 0;

    public static final int MODE_VIEW = 1;

    /**
     * With SOURCE retention the annotation exists only for lint, which checks that callers pass
     * one of the two constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_DIALOG, MODE_VIEW})
    public @interface SharingMode {
    }

    public interface OnShareItemSelectedListener {
        void onShareItemSelected(SharingHelper.ShareItem item);
    }
}
