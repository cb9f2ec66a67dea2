package com.galvimex.and.foxsports.activities

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.auth0.android.result.Credentials
import com.galvimex.and.foxsports.R
import com.galvimex.and.foxsports.auth0.AuthAPI
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hosts one Auth0 login or sign-up flow and finishes itself once it ends, with RESULT_OK only when
 * credentials come back.
 */
open class AuthActivity : AppCompatActivity() {

    protected lateinit var authMode: AuthAPI.AuthMode
    /**
     * Set before the flow starts, so that a later onResume in the same instance does not start a
     * second flow.
     */
    private var hasAuthStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        // prevent dismissal thanks to touch outside
        setFinishOnTouchOutside(false)

        // prevent title to be displayed in toolbar
        title = null

        // identify authentication mode from intent extras
        intent?.let {
            // A missing extra or a false value both select LOGIN.
            authMode = if (it.getBooleanExtra(AUTH_MODE_SIGN_UP, false)) {
                AuthAPI.AuthMode.SIGN_UP
            } else {
                AuthAPI.AuthMode.LOGIN
            }
        } ?: run {
            authMode = AuthAPI.AuthMode.LOGIN
        }
    }

    override fun onResume() {
        super.onResume()

        // cancel if an authentication is already in progress, otherwise start one once
        if (AuthAPI.getInstance(applicationContext).isAuthenticationInProgress()) {
            AuthAPI.getInstance().setAuthenticationFinished()
            onAuthCanceled()
        } else if (!hasAuthStarted) {
            authenticate()
        }
    }

    private fun authenticate() {
        hasAuthStarted = true

        // GlobalScope is not tied to this activity's lifecycle, and onAuthFinished runs on the
        // coroutine's thread rather than the main thread.
        GlobalScope.launch {
            val credentials = AuthAPI.getInstance(applicationContext).authenticate(this@AuthActivity, authMode)
            onAuthFinished(credentials)
        }
    }

    /**
     * Null credentials leave the result unset, so the caller receives the default RESULT_CANCELED.
     */
    protected open fun onAuthFinished(credentials: Credentials?) {
        // send an OK result to the caller if credentials are not null
        credentials?.let {
            setResult(Activity.RESULT_OK)
        }

        // finish the current activity
        finish()
    }

    protected open fun onAuthCanceled() {
        // finish the current activity
        finish()
    }

    companion object {
        const val AUTH_MODE_SIGN_UP = "key_auth_mode_sign_up"
    }
}
