/*
 * Dialog fragment offering log in, optional sign in and forgot-password actions, reporting
 * outcomes to its host Activity through Callback. show passes title, subtitle and the sign-in flag
 * as arguments, which onAttach requires and reads before onCreateDialog builds the views. Log in
 * opens AuthActivity; when the dialog resumes and AuthAPI reports an authenticated session, it
 * shows progress and starts an AppConfigService sync, and the listener built in onAttach turns the
 * profile into an Account, passes it to onLogInEnded and dismisses. After detach the callback
 * reverts to a no-op instance, so later calls do nothing.
 */
package com.galvimex.and.foxsports.internal.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.AuthActivity;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.auth0.model.Profile;
import com.galvimex.and.foxsports.helpers.AdjustHelper;
import com.galvimex.and.foxsports.internal.AppConfigService;
import com.galvimex.and.foxsports.io.rx.RetrofitRx;
import com.galvimex.and.foxsports.utils.BackgroundUtils;

import rx.Subscription;

/**
 * Shows up and handle a dialog to leverage log in process form fox sports account.
 * <br>When instantiating this dialog, re-use the static factory method provided 
 * ({@link #show(AppCompatActivity)}).
 * <br>Note that host Activity must implement {@link Callback} interface. 
 * The callback instance reference is reset on {@link #onDetach()} method.
 */
public class LogInDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "LogInDialog";
    private static final String TITLE_RES_ID = "title_res_id";
    private static final String SUBTITLE_RES_ID = "subtitle_res_id";
    private static final String ALLOW_SIGN_IN = "allow_sign_in";

    /**
     * Starts as the no-op callback, so callbacks fired before onAttach or after onDetach go
     * nowhere.
     */
    private Callback mCallback = sDummyCallback;
    private TextView mLogIn;
    private TextView title;
    private TextView subTitle;
    private TextView mSignIn;
    private int mErrorFeedbackColor;
    private int mInfoFeedbackColor;
    private Animation mWiggle;
    private Subscription mLogInSubscription;
    private AppConfigService.Listener mAppConfigListener;
    /**
     * True only between registering mAppConfigListener in onResume and unregistering it in
     * onPause, so unregistering happens once per registration.
     */
    private boolean mAppListenerRegistered;
    private ProgressBar mProgress;
    private boolean mAllowSignIn;
    private int mTitleResId;
    private int mSubTitleResId;

    /**
     * <strong>Note :</strong> host Activity has to implements {@link Callback} interface. Uses the
     * default log in title and subtitle and allows sign in.
     *
     * @param activity the AppCompatActivity context, must <strong>not</strong> be <code>null</code>.
     */
    public static void show(@NonNull AppCompatActivity activity) {
        show(activity, R.string.fs_login_page_title, R.string.fs_login_page_subtitle, true);
    }

    /**
     * <strong>Note :</strong> host Activity has to implements {@link Callback} interface.
     *
     * @param activity      the AppCompatActivity context, must <strong>not</strong> be <code>null</code>.
     * @param allowSignIn   whether to display the sign in button
     * @param title         the dialog title
     * @param subtitle      the dialog subtitle
     */
    public static void show(@NonNull AppCompatActivity activity, @StringRes int title, @StringRes int subtitle, boolean allowSignIn) {
        LogInDialog dialog = new LogInDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE_RES_ID, title);
        arguments.putInt(SUBTITLE_RES_ID, subtitle);
        arguments.putBoolean(ALLOW_SIGN_IN, allowSignIn);
        dialog.setArguments(arguments);
        try {
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state; any exception from the transaction is swallowed, so show never throws and the
            // dialog may simply not appear.
            activity.getSupportFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked first, so a host without Callback fails at attach time rather than at the first
        // callback.
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Holding Activity must implements dialog Callback.");
        }

        Bundle args = getArguments();
        // All three arguments must be present; a dialog created with its constructor instead of
        // show fails here.
        if(args != null && args.containsKey(TITLE_RES_ID) && args.containsKey(SUBTITLE_RES_ID) && args.containsKey(ALLOW_SIGN_IN)) {
            mTitleResId = args.getInt(TITLE_RES_ID);
            mSubTitleResId = args.getInt(SUBTITLE_RES_ID);
            mAllowSignIn = args.getBoolean(ALLOW_SIGN_IN);
        } else {
            throw new IllegalStateException("Dialog argument missing, use show pattern");
        }

        mAppListenerRegistered = false;
        mCallback = ((Callback) activity);
        // A new listener per attach; it reads mCallback when sync ends, so whichever callback is
        // current at that moment receives the account.
        mAppConfigListener = new AppConfigService.Listener() {
            @Override
            protected void onSynchronizationEnded() {
                super.onSynchronizationEnded();

                Account account = new Account();
                // Copies the same profile fields AccountManager.getAccount does, with both premium
                // flags taken from isSubscriber.
                Profile userProfile = AuthAPI.getInstance().getUserProfile();
                account.setFirstName(userProfile.getName());
                account.setLastName(userProfile.getFamilyName());
                account.setUsername(userProfile.getNickname());
                account.setEmail(userProfile.getEmail());
                account.setHasPremiumAccess(AuthAPI.getInstance().isSubscriber());
                account.setHasEplPremiumAccess(AuthAPI.getInstance().isSubscriber());
                mCallback.onLogInEnded(account);

                // Dismissing leads to onDismiss, so the host sees onLogInEnded followed by
                // onLogInDialogDismissed.
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWiggle = AnimationUtils.loadAnimation(getActivity(), R.anim.wiggle);
        mErrorFeedbackColor = getResources().getColor(R.color.log_in_color_text_error);
        mInfoFeedbackColor = getResources().getColor(R.color.log_in_color_text_info);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        FrameLayout view = new FrameLayout(getActivity());
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_log_in, view, false);

        mLogIn = (TextView) inflate.findViewById(R.id.dialog_log_in_log_in);
        mLogIn.setOnClickListener(this);

        mSignIn = (TextView) inflate.findViewById(R.id.dialog_log_in_sign_in);
        // When sign in is disallowed the button is hidden and gets no click listener.
        if(mAllowSignIn) {
            mSignIn.setOnClickListener(this);
            mSignIn.setBackground(BackgroundUtils.buildBackgroundDrawable(
                    getResources().getColor(R.color.log_in_button_background_sign_in),
                    getResources().getColor(R.color.log_in_button_background_sign_in_pressed)));
        } else {
            mSignIn.setVisibility(View.GONE);
        }

        inflate.findViewById(R.id.dialog_log_in_forgot_password).setOnClickListener(this);

        mProgress = ((ProgressBar) inflate.findViewById(R.id.dialog_log_in_progress));
        // INVISIBLE rather than GONE keeps the space the progress bar occupies, so the layout does
        // not shift when it appears.
        mProgress.setVisibility(View.INVISIBLE);

        title = (TextView) inflate.findViewById(R.id.log_in_welcome);
        title.setText(mTitleResId);

        subTitle = (TextView) inflate.findViewById(R.id.log_in_welcome_subtitle);
        subTitle.setText(mSubTitleResId);

        adb.setView(inflate);
        Dialog dialog = adb.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Dialog_Animation;
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AuthActivity; once authenticated it
        // fades the log in button, switches to the thank-you and wait texts, hides sign in and
        // starts the sync whose end completes the flow.
        if(AuthAPI.getInstance().isAuthenticated()) {
            mProgress.setVisibility(View.VISIBLE);
            mLogIn.animate().alpha(0f);
            mAppListenerRegistered = true;
            // The listener is registered before initConfig is called, so it is in place when the
            // sync starts.
            AppConfigService.registerListener(getActivity(), mAppConfigListener);
            AppConfigService.initConfig(getActivity());
            AdjustHelper.trackEvent("qg3u8k");
            title.setText(R.string.login_thanks);
            subTitle.setText(R.string.login_wait);
            mSignIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is not registered while paused; if still authenticated, the next onResume
        // registers it again and calls initConfig once more.
        if (mAppListenerRegistered) {
            mAppListenerRegistered = false;
            AppConfigService.unregisterListener(getActivity(), mAppConfigListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including those that follow onLogInEnded and signIn.
        mCallback.onLogInDialogDismissed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RetrofitRx.releaseSubscription(mLogInSubscription);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three buttons given this listener in onCreateDialog are
        // expected.
        switch (v.getId()) {
            case R.id.dialog_log_in_log_in:
                logIn(v);
                break;
            case R.id.dialog_log_in_sign_in:
                signIn(v);
                break;
            case R.id.dialog_log_in_forgot_password:
                mCallback.onRetrievePasswordRequested(this);
                break;
            default:
                // Reached only if this listener is attached to a view other than the buttons above.
                throw new IllegalStateException("Click not handled on view : " + v);
        }
    }

    private void logIn(View v) {
        // When a session already exists, pressing log in logs out instead; otherwise AuthActivity
        // opens, and its outcome is picked up in onResume.
        if(AuthAPI.getInstance(v.getContext()).isAuthenticated()) {
            AuthAPI.getInstance(v.getContext()).logout(v.getContext());
        } else {
            startActivity(new Intent(v.getContext(), AuthActivity.class));
        }
    }

    private void signIn(View v) {
        // The callback runs before dismiss, so the host sees onSignInRequested before
        // onLogInDialogDismissed.
        mCallback.onSignInRequested();
        dismiss();
    }

    private void displayError(String error) {
        mProgress.setVisibility(View.INVISIBLE);
        mLogIn.animate().alpha(1f);
    }

    /**
     * No-op Callback shared by every instance as the value of mCallback whenever no host is
     * attached.
     */
    private static Callback sDummyCallback = new Callback() {
        @Override
        public void onLogInDialogDismissed() {
            // Nothing to do
        }

        @Override
        public void onLogInEnded(Account account) {

        }

        @Override
        public void onSignInRequested() {
        }

        @Override
        public void onRetrievePasswordRequested(LogInDialog dialog) {
        }
    };

    /**
     * Must be implemented by the host Activity; onRetrievePasswordRequested receives this dialog
     * so the host can act on it.
     */
    public interface Callback {
        void onLogInDialogDismissed();

        void onLogInEnded(Account account);

        void onSignInRequested();

        void onRetrievePasswordRequested(LogInDialog dialog);
    }

}
