/*
 * Shows a non-cancelable progress dialog while the user is logged out, and does all of the work as
 * soon as the fragment attaches. onAttach registers an AppConfigService listener, logs out through
 * AuthAPI, clears the general push subscription and then starts a configuration sync with default
 * values. When that sync reports its end, the listener tells the activity's Callback and dismisses
 * the dialog. onDetach swaps in a no-op callback and unregisters the listener.
 */
package com.galvimex.and.foxsports.internal.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.internal.AppConfigService;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;

/**
 * Dialog responsible to show the progress of the log out operation.
 */
public class LogOutDialog extends DialogFragment {

    private static final String TAG = "LogOutDialog";

    /**
     * Created only in onAttach and unregistered in onDetach, so its lifetime matches the
     * attachment to the activity.
     */
    private AppConfigService.Listener mAppConfigListener;

    public static void show(@NonNull AppCompatActivity activity) {
        new LogOutDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onLogOutEnded() {
        }
    };
    /**
     * Points at the no-op callback whenever no activity is attached, so a late sync event calls
     * nothing instead of a detached activity.
     */
    private Callback mCallback = sDummyCallback;

    public interface Callback {
        void onLogOutEnded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;

            // The listener is registered before logout and sync start, so a sync that ends quickly
            // cannot finish before anyone is listening.
            mAppConfigListener = new AppConfigService.Listener() {
                @Override
                protected void onSynchronizationEnded() {
                    super.onSynchronizationEnded();
                    mCallback.onLogOutEnded();
                    // The sync can end after the activity has saved its state, where a plain
                    // dismiss() would throw, so the state-loss variant is used.
                    LogOutDialog.this.dismissAllowingStateLoss();
                }
            };
            AppConfigService.registerListener(activity, mAppConfigListener);

            AuthAPI.getInstance(getContext()).logout(getContext());
            SubscriptionManager.clearGeneralSubscription(getActivity());

            AppConfigService.synchronizeWithDefault(getActivity());
        } else {
            // Attaching to an activity that lacks Callback fails at once, before any logout work
            // starts.
            throw new IllegalStateException("Holding Activity must implements dialog Callback.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so only the end of the sync
        // dismisses it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        FrameLayout parent = new FrameLayout(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_log_out, parent, false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Dialog_Animation;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = sDummyCallback;
        AppConfigService.unregisterListener(getActivity(), mAppConfigListener);
    }
}
