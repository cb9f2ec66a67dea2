/*
 * Asks the user for an email address and submits a provisional-password request through
 * ApiManager's retrieving-password service, using RxJava. Clicking submit first checks that the
 * field is not empty and wiggles it if it is. It then swaps the submit button for a progress view
 * and sends the request on the io scheduler. On completion the activity's Callback receives the
 * dialog, while on error an inline message appears and the button comes back for a retry. The
 * Callback is also told on every dismissal.
 */
package com.galvimex.and.foxsports.internal.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;

import fr.galvimex.ui.ExtraHintEditText;

import retrofit.client.Response;

import rx.Subscriber;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dialog responsible to ask provisional password to access to the account.
 */
public class RetrievePasswordDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "RetrievePasswordDialog";

    /**
     * All view fields are bound in onCreateDialog, so they are null until the dialog has been
     * created.
     */
    private TextView mErrorFeedBack;

    private ExtraHintEditText mEmailField;

    private View mLoader;

    /**
     * Loaded once in onCreate and reused by every failed validation.
     */
    private Animation mWiggleAnimation;

    private View mSubmitButton;

    public static void show(@NonNull AppCompatActivity activity) {
        new RetrievePasswordDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onResetPasswordRequestSubmitted(RetrievePasswordDialog dialog) {
        }

        @Override
        public void onResetPasswordDialogDismissed() {
        }
    };
    /**
     * Swapped for the no-op callback on detach, so the dismissal and request results that come
     * later call nothing.
     */
    private Callback mCallback = sDummyCallback;

    public interface Callback {
        void onResetPasswordRequestSubmitted(RetrievePasswordDialog dialog);
        void onResetPasswordDialogDismissed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        } else {
            throw new IllegalStateException("Holding Activity must implements dialog Callback.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWiggleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wiggle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        FrameLayout parent = new FrameLayout(getActivity());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_retrieve_password,
                parent,
                false);

        mEmailField = (ExtraHintEditText) view.findViewById(R.id.dialog_retrieve_password_email_edit);
        mEmailField.setExtraHintView(view.findViewById(R.id.dialog_retrieve_password_email_extra_hint));

        mSubmitButton = view.findViewById(R.id.dialog_retrieve_password_submit);
        mSubmitButton.setOnClickListener(this);

        mErrorFeedBack = (TextView) view.findViewById(R.id.dialog_retrieve_password_feedback);
        // INVISIBLE rather than GONE keeps the feedback and progress views' space reserved, so the
        // dialog does not resize when they appear.
        mErrorFeedBack.setVisibility(View.INVISIBLE);

        mLoader = view.findViewById(R.id.dialog_retrieve_password_progress);
        mLoader.setVisibility(View.INVISIBLE);

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Dialog_Animation;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for any dismissal, whether or not a request succeeded.
        mCallback.onResetPasswordDialogDismissed();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = sDummyCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the submit button registers this fragment as its listener, so any other id just
            // logs an error.
            case R.id.dialog_retrieve_password_submit:
                processRetrievePasswordRequest();
                break;
            default:
                Log.e(TAG, "on click event not handled.");
                break;
        }
    }

    private void processRetrievePasswordRequest() {
        if (!checkFields()) {
            return;
        }

        // Hiding the submit button while the request is in flight stops a second submission of the
        // same email.
        mLoader.setVisibility(View.VISIBLE);
        mSubmitButton.setVisibility(View.INVISIBLE);
        // bindFragment delivers results only while the fragment is attached. subscribeOn(io) keeps
        // the network call off the main thread, and observeOn(main) lets the callbacks below touch
        // views.
        AppObservable.bindFragment(
                this,
                ApiManager.getRetrievingPasswordService(getActivity())
                        .requestNewPassword(mEmailField.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        // The loader is left showing and the dialog stays open, and the activity
                        // receives this instance so it can close it.
                        mCallback.onResetPasswordRequestSubmitted(RetrievePasswordDialog.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the submit button and hides the loader, so the user can correct
                        // the email and submit again.
                        mErrorFeedBack.setText(getString(R.string.fs_forgot_pwd_page_error));
                        mErrorFeedBack.setVisibility(View.VISIBLE);
                        mSubmitButton.setVisibility(View.VISIBLE);
                        mLoader.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(Response response) {
                    }
                });
    }

    /**
     * Only emptiness is checked on the raw text. "" fails and triggers the wiggle, while " " or a
     * malformed address passes and is left for the server to reject.
     */
    private boolean checkFields() {
        boolean pass = true;
        if (TextUtils.isEmpty(mEmailField.getText().toString())) {
            pass = false;
            mEmailField.startAnimation(mWiggleAnimation);
        }
        return pass;
    }
}
