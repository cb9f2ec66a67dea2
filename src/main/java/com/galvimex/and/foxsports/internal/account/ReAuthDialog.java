/*
 * Shows a non-cancelable progress dialog and, each time it resumes, decides whether the stored
 * Auth0 session needs renewing through AuthAPI. Every path ends by calling the activity's
 * Callback.onReAuthEnded: immediately when no renewal is needed, and otherwise from the
 * reAuthenticate result. Failed renewals are counted through AccountPersistor, and after twelve of
 * them the user is logged out. The dialog never dismisses itself, so closing it is left to
 * whatever handles onReAuthEnded.
 */
package com.galvimex.and.foxsports.internal.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.auth0.android.Auth0Exception;
import com.auth0.android.result.Credentials;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.auth0.AuthAPI;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Dialog responsible to show the progress of the re-authentication operation.
 */
public class ReAuthDialog extends DialogFragment {

    private static final String TAG = "ReAuthDialog";
    /**
     * Holds the no-op callback while detached, so a reAuthenticate result that arrives after
     * onDetach is dropped instead of reaching a gone activity.
     */
    private Callback mCallback = sDummyCallback;

    public static void show(AppCompatActivity activity) {
        new ReAuthDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onReAuthEnded() {
        }
    };

    public interface Callback {
        void onReAuthEnded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        FrameLayout parent = new FrameLayout(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_re_auth, parent, false);
        builder.setCancelable(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Dialog_Animation;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and not just the first, so returning to the activity repeats the
        // check, and can start another request if the earlier one is still pending.
        reAuth();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        } else {
            // An activity without Callback is rejected at attach time, because every reAuth path
            // relies on mCallback.
            throw new IllegalStateException("Activity must implements fragment callback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    private void reAuth() {
        final Context context = getActivity();
        AuthAPI auth = AuthAPI.getInstance(context);
        // Re-authenticate only when the token expired or the last authentication is older than 4 hours
        if (!auth.isAuthenticated() || (!auth.isTokenExpired() && auth.getAuthenticatedAt() + (4 * 60 * 60 * 1000) >= System.currentTimeMillis())) {
            // The window is 4*60*60*1000 = 14,400,000 ms. With a valid token authenticated at T, a
            // check at T+3h finds T+14,400,000 at or after now and returns here. At T+5h it falls
            // through to reAuthenticate. A user who is not authenticated also returns here, with
            // nothing to renew.
            mCallback.onReAuthEnded();
            return;
        }
        auth.reAuthenticate(context, new Function2<Credentials, Auth0Exception, Unit>() {
            @Override
            public Unit invoke(Credentials credentials, Auth0Exception error) {
                // A failure, where no credentials came back and an error is set, is handled
                // first; otherwise the failure count is reset and the callback notified below.
                if (credentials == null && error != null) {
                    // Stamping the time even on failure restarts the four-hour window, so while
                    // the token is still valid the next attempt waits another four hours instead
                    // of retrying on every resume.
                    AuthAPI.getInstance(context).setAuthenticatedNow();
                    int reAuthFailCount = AccountPersistor.increaseReAuthFailCount(context);
                    // The count is cleared only by a success with credentials or here, so this
                    // triggers on the twelfth failure in a row. Logging out and clearing the count
                    // lets the next sign-in start from zero.
                    if (reAuthFailCount >= 12) {
                        AuthAPI.getInstance(context).logout();
                        AccountPersistor.clearReAuthFailCount(context);
                        Toast.makeText(context, "Twelve Authentication Failures.", Toast.LENGTH_SHORT).show();
                    }
                    error.printStackTrace();
                    mCallback.onReAuthEnded();
                    return Unit.INSTANCE;
                }
                // When both credentials and error are null, the callback still fires but the
                // failure count is left untouched.
                if (credentials != null) {
                    AccountPersistor.clearReAuthFailCount(context);
                }
                mCallback.onReAuthEnded();
                return Unit.INSTANCE;
            }
        });
    }
}
