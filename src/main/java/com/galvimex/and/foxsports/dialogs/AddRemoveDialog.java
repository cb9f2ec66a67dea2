/*
 * Shows a confirmation dialog anchored to the bottom of the screen, carrying one Parcelable item
 * and a title in its argument bundle. newInstance packs both values into the arguments, and
 * onViewCreated reads them back, sets the title and wires the two buttons. A positive click looks
 * for an OnPositiveResultListener, first on the host activity and then on the parent fragment,
 * hands it the stored item and then dismisses. The negative button only dismisses. onCreateDialog
 * shapes the window to full width and wrapped height, with no dimming and a transparent
 * background.
 */
package com.galvimex.and.foxsports.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;

/**
 * T is the type of the item passed back to the listener; the host's cast in getListener is
 * unchecked, so the host must implement the listener for the same T.
 */
public class AddRemoveDialog<T extends Parcelable> extends DialogFragment {

    private static final String TAG = AddRemoveDialog.class.getSimpleName();
    private static final String PARAM_TITLE = "param_title";
    private static final String PARAM_SCREEN = "param_screen";
    /**
     * Restored from the arguments in onViewCreated rather than kept only in memory, so it comes
     * back when the fragment is re-created.
     */
    private T item;

    public interface OnPositiveResultListener<T extends Parcelable> {
        void onPositiveClicked(@Nullable T item);
    }

    public static <T extends Parcelable> AddRemoveDialog<T> newInstance(@NonNull T item,
                                                                        String title) {
        AddRemoveDialog<T> dialog = new AddRemoveDialog<>();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_SCREEN, item);
        args.putString(PARAM_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AddRemoveDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_remove_sports, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item = getArguments().getParcelable(PARAM_SCREEN);
        // A missing item closes the dialog before any button is wired, so the listener can never
        // receive an item from a badly built dialog.
        if (item == null) {
            Log.e(TAG, "Use newInstance to instantiate dialog");
            dismiss();
            return;
        }
        final String title = getArguments().getString(PARAM_TITLE);
        ((TextView)view.findViewById(android.R.id.text1)).setText(title);
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, not at creation, so it follows the
                // current host; with no listener the click just dismisses.
                if (getListener() != null) {
                    getListener().onPositiveClicked(item);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity goes through the window attributes so the dialog sits at the bottom edge instead
        // of the centre.
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Dialog_Animation;
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    /**
     * The activity is checked before the parent fragment, so an activity that implements the
     * interface wins; if neither does, an error is logged and null is returned.
     */
    private OnPositiveResultListener<T> getListener() {
        if (getActivity() instanceof OnPositiveResultListener){
            return (OnPositiveResultListener<T>) getActivity();
        } else if (getParentFragment() instanceof OnPositiveResultListener){
            return (OnPositiveResultListener<T>) getParentFragment();
        } else {
            Log.e(TAG, "Container activity or parent fragment must implement " +
                            "OnPositiveResultListener to retrieve positive callback");
        }
        return null;
    }

}
