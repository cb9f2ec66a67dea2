/*
 * Adds a no-network dialog on top of the base activity. While resumed it listens for connectivity
 * changes: it shows the dialog on disconnect, or when resume finds no access, and dismisses it on
 * reconnect. mNoNetworkDialog limits it to one dialog at a time. That field is cleared only in
 * onDismiss with this screen's request code, so a subclass overriding onDismiss without calling
 * super would block the dialog from ever showing again.
 */
package com.galvimex.and.foxsports.abstracts;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.CallSuper;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.dialogs.SimpleDialogFragment;
import com.galvimex.and.foxsports.helpers.NetworkHelper;

public abstract class NetworkRequiredActivity extends FoxActivity implements SimpleDialogFragment.Callback {
    private static final int DIALOG_REQUEST_CODE_NO_NETWORK = 1;

    /**
     * The dialog shown; displayNoNetworkDialog shows a dialog only while this is null, and
     * onDismiss clears it.
     */
    private SimpleDialogFragment mNoNetworkDialog;
    /**
     * Built in onCreate and registered only between onResume and onPause, so no dialog opens while
     * the screen is in the background.
     */
    private NetworkHelper.NetworkListener mNetworkListener;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkListener = new NetworkHelper.NetworkListener() {
            @Override
            protected void onConnected() {
                super.onConnected();
                // dismiss() does not clear the field here; the dialog's onDismiss callback does
                // that.
                if(mNoNetworkDialog!=null) {
                    mNoNetworkDialog.dismiss();
                }
            }

            @Override
            protected void onDisconnected() {
                super.onDisconnected();
                displayNoNetworkDialog();
            }
        };
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        NetworkHelper.register(this, mNetworkListener);
        // The listener may report nothing while the network is already down, so resume checks once
        // directly. The null guard prevents a duplicate dialog.
        if (!NetworkHelper.hasNetworkAccess(this)) {
            displayNoNetworkDialog();
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        NetworkHelper.unregister(this, mNetworkListener);
    }

    // Workaround for Android bug 19917
    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both save overloads add the same fixed entry before delegating, so it is present
        // whichever one the system calls.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private void displayNoNetworkDialog() {
        if(mNoNetworkDialog == null) {
            mNoNetworkDialog = SimpleDialogFragment.newInstance(getString(R.string.fs_error_no_network_title), getString(R.string.fs_error_no_network_content), DIALOG_REQUEST_CODE_NO_NETWORK);
            mNoNetworkDialog.show(this);
        }

    }

    @CallSuper
    @Override
    public void onDismiss(int requestCode, boolean fromBack) {
        if (requestCode == DIALOG_REQUEST_CODE_NO_NETWORK) {
            mNoNetworkDialog = null;
        }
    }
}
