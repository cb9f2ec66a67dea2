/*
 * Shows an onboarding prompt built with AlertDialog.Builder from two string resource ids, with
 * positive and negative buttons and a "never show" checkbox in a custom view. A button click only
 * records which button was pressed. The result reaches the host when the dialog is dismissed:
 * onDismiss calls fireListener, which passes that button id and the checkbox state to the activity
 * if it implements OnOnboardingButtonClickListener. Cancel and dismiss listeners attached on the
 * builder report BUTTON_NEGATIVE.
 */
package com.galvimex.and.foxsports.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.galvimex.and.foxsports.R;

public class OnboardingAlertDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnOnboardingButtonClickListener {
        void onOnboardingButtonClick(int buttonId, boolean neverShow);
    }

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";

    public static OnboardingAlertDialog newInstance(@StringRes final int title, @StringRes final int message) {
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TITLE, title);
        bundle.putInt(EXTRA_MESSAGE, message);
        final OnboardingAlertDialog dialog = new OnboardingAlertDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Starts as negative, so a dismissal without any button click, such as Back or a touch
     * outside, is reported as a negative answer.
     */
    private int buttonClicked = DialogInterface.BUTTON_NEGATIVE;

    /**
     * Assigned only in onCreateDialog; fireListener reads it, so it depends on the dialog having
     * been built first.
     */
    private CheckBox check;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final int title = getArguments().getInt(EXTRA_TITLE);
        final int message = getArguments().getInt(EXTRA_MESSAGE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Dialog_OnboadingAlert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.lets_do_it), this)
                .setNegativeButton(getString(R.string.not_now), this);
        // Inflates through the builder's context so the custom view takes the
        // Dialog_OnboadingAlert theme.
        final View contentView = LayoutInflater.from(builder.getContext()).inflate(R.layout.onboarding_alert_dialog, null, false);
        check = contentView.findViewById(R.id.check);
        builder.setView(contentView);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                fireListener(DialogInterface.BUTTON_NEGATIVE);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                fireListener(DialogInterface.BUTTON_NEGATIVE);
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Reports the last recorded button before the base class finishes the dismissal.
        fireListener(buttonClicked);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The AlertDialog closes itself after a button click, so this only needs to store the id,
        // which onDismiss then reports.
        buttonClicked = which;
    }

    private void fireListener(final int buttonId) {
        // With no implementing activity, nothing is reported.
        if (getActivity() instanceof OnOnboardingButtonClickListener) {
            final OnOnboardingButtonClickListener listener = (OnOnboardingButtonClickListener) getActivity();
            listener.onOnboardingButtonClick(buttonId, check.isChecked());
        }
    }
}
