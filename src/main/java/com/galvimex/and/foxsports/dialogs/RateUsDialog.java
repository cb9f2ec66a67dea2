/*
 * Asks the user to rate the app on Google Play, gated by counters stored through
 * SharedPreferencesHelper. showIfPossible stops for good once the user has reviewed or has
 * declined NOT_NOW_COUNT times. Otherwise it raises the stored launch count and shows the dialog
 * on every SHOW_DIALOG_ON-th call. The positive button records the review and opens the store
 * page, and the negative button adds one to the decline count. A dismissal without either button
 * also counts as a decline.
 */
package com.galvimex.and.foxsports.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;

public class RateUsDialog extends DialogFragment {

    private static final java.lang.String TAG = RateUsDialog.class.getSimpleName();
    /**
     * After three declines, showIfPossible never shows the dialog again.
     */
    private static final int NOT_NOW_COUNT = 3;
    /**
     * For example, a stored count of 19 becomes 20, and 20 % 20 == 0 shows the dialog; it shows
     * again at 40, 60 and so on.
     */
    private static final int SHOW_DIALOG_ON = 20;

    /**
     * Set by either button before it dismisses, so onDismiss does not add a second decline on top
     * of the one that button already recorded.
     */
    private boolean isAfterBtnPress;

    public static void showIfPossible(@NonNull FragmentActivity activity) {
        if (SharedPreferencesHelper.isUserReviewedApp(activity)
                || (SharedPreferencesHelper.getRateUsNotNowCount(activity) >= NOT_NOW_COUNT)) {
            return;
        } else {
            int appLaunchCount =  SharedPreferencesHelper.getRateUsAppLaunchesCount(activity);

            // The incremented count is saved before the check, so the counter moves on every
            // eligible call, shown or not.
            SharedPreferencesHelper.setRateUsAppLaunchesCount(activity, ++appLaunchCount);
            if (appLaunchCount % SHOW_DIALOG_ON == 0) {
                RateUsDialog dialog = new RateUsDialog();
                dialog.show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAfterBtnPress = true;
                SharedPreferencesHelper.increaseRateUsNotNowCount(getContext());
                dismiss();
            }
        });
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAfterBtnPress = true;
                SharedPreferencesHelper.setUserReviewedApp(getContext());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // %1$s is replaced by the app's own package name, which forms the store details
                // address for this app.
                intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s",
                        getContext().getApplicationContext().getPackageName())));
                startActivity(intent);
                dismiss();
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Context context = getContext();
        // Only dismissals without a button press, such as Back or a touch outside, count as a
        // decline here; a null context means the fragment is no longer attached, so nothing is
        // written.
        if (!isAfterBtnPress && context != null) {
            SharedPreferencesHelper.increaseRateUsNotNowCount(context);
        }
    }

}
