/*
 * Shows a one-button message dialog and tells the host activity when it closes, passing a request
 * code and whether the Back key led to it. onAttach requires the activity to implement Callback,
 * and onDetach swaps in a no-op callback. onCreate checks that newInstance put all three
 * arguments. onCreateDialog builds an AlertDialog around a custom layout whose OK button dismisses
 * it. onKey flags Back presses, and onDismiss reports the request code and that flag, then clears
 * the flag. show(AppCompatActivity) adds the fragment through a state-loss-tolerant commit.
 */
package com.galvimex.and.foxsports.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

public class SimpleDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private static final String TAG = SimpleDialogFragment.class.getSimpleName();
    private static final String KEY_TITLE = "simple_dialog_title";
    private static final String KEY_MESSAGE = "simple_dialog_message";
    private static final String KEY_REQUEST_CODE = "simple_dialog_request_code";
    /**
     * Never null: it holds the no-op callback whenever no activity is attached.
     */
    private Callback mCallback = sDummyCallback;
    private String mTitle;
    private String mMessage;
    private int mRequestCode;
    /**
     * Written by onKey, read by onDismiss, and reset both there and in onAttach, so each showing
     * starts from false.
     */
    private boolean mDismissFromBack;
    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onDismiss(final int requestCode, final boolean fromBack) {
            // ignored
        }
    };

    public interface Callback {
        void onDismiss(final int requestCode, final boolean fromBack);
    }

    public static SimpleDialogFragment newInstance(final String title, final String message, final int requestCode) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callback)) {
            // Fails at attach time, so a host that cannot receive the result is caught before the
            // dialog appears.
            throw new IllegalStateException("Activity must implements fragment callback");
        }
        mCallback = (Callback) activity;
        mDismissFromBack = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // newInstance always puts all three keys, even for a null title or message, so this only
        // fails for fragments built some other way.
        if (args == null || !args.containsKey(KEY_TITLE) || !args.containsKey(KEY_MESSAGE) || !args.containsKey(KEY_REQUEST_CODE)) {
            throw new IllegalStateException("Fragment not well instantiated. Use new instance pattern.");
        }
        mTitle = args.getString(KEY_TITLE);
        mMessage = args.getString(KEY_MESSAGE);
        mRequestCode = args.getInt(KEY_REQUEST_CODE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View content = inflater.inflate(R.layout.dialog_fragment_simple, null);
        TextView title = (TextView) content.findViewById(R.id.dialog_fragment_simple_title);
        title.setText(mTitle);
        TextView message = (TextView) content.findViewById(R.id.dialog_fragment_simple_text);
        message.setText(mMessage);
        content.findViewById(R.id.dialog_fragment_simple_ok).setOnClickListener(this);
        builder.setView(content);
        final Dialog builderDialog = builder.setCancelable(false).create();
        builderDialog.setOnKeyListener(this);
        return builderDialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The callback runs before the base dismissal, and the flag is cleared afterwards so a
        // Back press cannot leak into a later dismissal.
        mCallback.onDismiss(mRequestCode, mDismissFromBack);
        super.onDismiss(dialog);
        mDismissFromBack = false;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.dialog_fragment_simple_ok:
                // The click is ignored unless the activity is alive and the fragment is attached.
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded()) {
                    dismiss();
                }
                break;
            default:
                // Only the OK button uses this listener, so any other view reaching here throws.
                throw new IllegalStateException("Click on view : " + v + "not handled");
        }
    }

    public void show(final AppCompatActivity appCompatActivity) {
        // A null or finishing activity makes this return silently, and any exception from the
        // commit is swallowed.
        if (appCompatActivity == null) {
            return;
        }
        if (appCompatActivity.isFinishing()) {
            return;
        }
        try {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the fragment possibly being lost on restore.
            appCompatActivity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any Back key event sets the flag; returning false leaves the key to the dialog's
            // normal handling.
            mDismissFromBack = true;
        }
        return false;
    }
}
