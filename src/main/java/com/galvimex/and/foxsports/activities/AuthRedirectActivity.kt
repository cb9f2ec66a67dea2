/*
 * Tells AuthAPI that authentication has finished, then lets the library's RedirectActivity handle
 * the incoming redirect as usual.
 */
package com.galvimex.and.foxsports.activities

import android.os.Bundle
import com.auth0.android.provider.RedirectActivity
import com.galvimex.and.foxsports.auth0.AuthAPI

class AuthRedirectActivity : RedirectActivity() {

    override fun onCreate(savedInstanceBundle: Bundle?) {
        // notify that authentication process is finished
        AuthAPI.getInstance(applicationContext).setAuthenticationFinished()

        super.onCreate(savedInstanceBundle)
    }
}
