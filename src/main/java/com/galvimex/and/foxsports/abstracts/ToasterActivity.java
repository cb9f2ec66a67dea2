/*
 * Shows messages as a single crouton inside the container view a subclass supplies. It also routes
 * unhandled player errors, log-in success and password-reset confirmation there. Each new message
 * cancels the one before it, so only the latest is on screen.
 */
package com.galvimex.and.foxsports.abstracts;

import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.Account;
import com.galvimex.and.foxsports.internal.account.RetrievePasswordDialog;
import com.galvimex.and.foxsports.ui.CroutonView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public abstract class ToasterActivity extends NetworkRequiredActivity {

    private Crouton mCrouton;
    private CroutonView mCroutonView;

    /**
     * View id of the layout that holds each crouton.
     */
    protected abstract int getCroutonContainer();

    /**
     * View of the most recent message, or null before the first toast.
     */
    protected CroutonView getCroutonView() {
        return mCroutonView;
    }

    public ToasterActivity() {
        super();
    }

    @CallSuper
    @Override
    public boolean onLoadingError(int error, String stringError) {
        // Errors the base class did not handle are shown as their raw text. Returning true in
        // every case means no caller sees an error as unhandled.
        if (!super.onLoadingError(error, stringError)) {
            toast(stringError);
        }

        return true;
    }

    @CallSuper
    @Override
    public void onLogInEnded(Account account) {
        super.onLogInEnded(account);
        toast(String.format(getString(R.string.fs_login_success), account.getFirstName()));
    }

    @CallSuper
    @Override
    public void onResetPasswordRequestSubmitted(RetrievePasswordDialog dialog) {
        super.onResetPasswordRequestSubmitted(dialog);
        // The base call has already dismissed the dialog; the delay matches the 300 ms used when
        // opening it, so the message appears after it has closed.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast(R.string.fs_forgot_pwd_page_success);
            }
        }, 300L);
    }

    public void toast(String message) {
        if (mCrouton != null) {
            mCrouton.cancel();
            mCrouton = null;
        }

        mCroutonView = new CroutonView(this, message);
        mCrouton = Crouton.make(this, mCroutonView, getCroutonContainer());
        mCrouton.show();
    }

    public void toast(@StringRes int resId) {
        toast(getString(resId));
    }

}
