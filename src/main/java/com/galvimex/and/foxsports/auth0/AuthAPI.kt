/*
 * Wraps the Auth0 Android SDK in one process-wide instance that handles browser login, token
 * renewal, stored-credential lookup and logout for the app. init lazily builds the Auth0 client,
 * an AuthCredentialsManager, and the site and audience values from resources chosen by the
 * environment index. Several entry points call init before doing anything else. Login goes through
 * authenticateAsync, whose CompletableDeferred is completed by the web-auth callback.
 * performPostAuthenticate then fetches the user profile and runs the entitlement check at the same
 * time. Each suspend method has a callback twin that runs it in GlobalScope and passes back either
 * the credentials or the caught Auth0Exception, and setEnvironment drops the cached client and
 * values so the next init rebuilds them.
 */
package com.galvimex.and.foxsports.auth0

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.customtabs.CustomTabsIntent
import android.widget.Toast

import com.auth0.android.Auth0
import com.auth0.android.Auth0Exception
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.callback.AuthenticationCallback
import com.auth0.android.callback.BaseCallback
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.galvimex.and.foxsports.R
import com.galvimex.and.foxsports.auth0.model.Profile

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AuthAPI {

    /**
     * The mode string is sent as the "open" parameter of the web login request.
     */
    enum class AuthMode(val mode: String) {
        LOGIN("login"),
        SIGN_UP("signUp")
    }

    /**
     * Stays null until init runs, and setEnvironment sets it back to null so the next init builds
     * a client for the new environment.
     */
    private var auth0: Auth0? = null
    /**
     * Passed to AuthUtils.getString to choose among the client id, domain and audience resources.
     */
    private var environment = 0
    private var site: String = ""
    private var audience: String = ""
    /**
     * Set by authenticateAsync through setAuthenticationStarted, and reset only by
     * setAuthenticationFinished, which nothing in this class calls.
     */
    private var isAuthInProgress: Boolean = false

    /**
     * Built by init once auth0 exists, so the getters below return their fallback values while it
     * is still null.
     */
    internal var credentialsManager: AuthCredentialsManager? = null

    companion object {
        @Volatile
        private var instance: AuthAPI? = null

        @JvmStatic
        fun getInstance(): AuthAPI {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AuthAPI().also { instance = it }
            }
        }

        @JvmStatic
        fun getInstance(context: Context): AuthAPI {
            // init only fills fields that are still empty or null, so calling this again is cheap.
            return getInstance().apply { init(context) }
        }
    }

    /**
     * Each piece is built only when missing, and the credentials manager gets the application
     * context so the singleton never holds an Activity.
     */
    fun init(context: Context) {
        if (auth0 == null) {
            val clientId = AuthUtils.getString(
                    context, R.array.auth0_client_ids, "R.string.com_auth0_client_id", environment)
            val domain = AuthUtils.getString(
                    context, R.array.auth0_domains, "R.string.com_auth0_domain", environment)
            auth0 = Auth0(clientId, domain).apply {
                // OIDC conformant mode
                isOIDCConformant = true
            }
        }
        if (credentialsManager == null && auth0 != null) {
            credentialsManager = AuthCredentialsManager(context.applicationContext, auth0!!)
        }
        if (site.isEmpty()) {
            site = AuthUtils.getString(context, R.string.auth_api_param_site, "R.string.auth_api_param_site")
        }
        if (audience.isEmpty()) {
            audience = AuthUtils.getString(context, R.array.auth0_audiences, "R.string.com_auth0_audience", environment)
        }
    }

    /**
     * The callback runs inside the GlobalScope coroutine, on a background dispatcher rather than
     * the main thread.
     */
    fun authenticate(
            activity: Activity,
            authMode: AuthMode = AuthMode.LOGIN,
            callBack: (Credentials?) -> Unit) {
        init(activity)
        GlobalScope.launch {
            val credentials = authenticate(activity, authMode)
            callBack(credentials)
        }
    }

    suspend fun authenticate(
            activity: Activity,
            authMode: AuthMode = AuthMode.LOGIN): Credentials? {
        // Post-authentication runs even when the result is null; in that case it does nothing and
        // the null is returned.
        return authenticateAsync(activity, authMode).await().apply {
            performPostAuthenticate(activity, this)
        }
    }

    fun authenticateAsync(
            activity: Activity,
            authMode: AuthMode = AuthMode.LOGIN): Deferred<Credentials?> {
        init(activity)
        setAuthenticationStarted()
        // Bridges the SDK callbacks to coroutines. Each callback completes this deferred, and any
        // later completion of an already-completed deferred is ignored.
        return CompletableDeferred<Credentials?>().apply {
            WebAuthProvider.init(auth0!!)
                    .withScheme(activity.getString(R.string.auth_api_custom_scheme))
                    .withScope("openid offline_access profile email read:current_user")
                    .withAudience(audience)
                    .withParameters(mapOf(
                            "open" to authMode.mode,
                            "site" to site,
                            "prevent_sign_up" to false
                    ))
                    .start(activity, object : AuthCallback {
                        // The deferred stays open until the error dialog is cancelled, so awaiting
                        // callers wait on the user.
                        override fun onFailure(dialog: Dialog) {
                            activity.runOnUiThread {
                                dialog.apply {
                                    setOnCancelListener { complete(null) }
                                    show()
                                }
                            }
                        }

                        // Completes first so awaiting callers resume right away. A null exception
                        // also completes with null, but no toast is shown.
                        override fun onFailure(exception: AuthenticationException?) {
                            complete(null)
                            exception?.run {
                                activity.runOnUiThread {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                                }
                                printStackTrace()
                            }
                        }

                        override fun onSuccess(credentials: Credentials) {
                            // The credentials are saved before completion, so that once await
                            // returns the manager already holds the new tokens for
                            // performPostAuthenticate.
                            credentialsManager?.saveCredentials(credentials)
                            complete(credentials)
                        }
                    })
        }
    }

    /**
     * Starts both tasks before awaiting either so they run in parallel. A missing access token
     * skips the profile fetch, a missing id token skips the entitlement check, and neither result
     * is returned.
     */
    suspend fun performPostAuthenticate(context: Context, credentials: Credentials?) {
        val userProfileAsync = credentials?.run {
            accessToken?.let {
                // Runs as async because getUserInfo makes a blocking network call.
                GlobalScope.async { getUserInfo(context, it) }
            }
        }
        val checkIsSubscribedAsync = credentials?.run {
            idToken?.run {
                BlaizeRepository.checkEntitlementAsync(context.applicationContext, this)
            }
        }
        userProfileAsync?.await()
        checkIsSubscribedAsync?.await()
    }

    /**
     * Calls execute(), which makes a synchronous request, so it must run off the main thread. On
     * Auth0Exception it returns null and leaves the saved profile untouched.
     */
    internal fun getUserInfo(context: Context, accessToken: String): UserProfile? {
        init(context)
        var profile: UserProfile? = null
        try {
            val response = AuthenticationAPIClient(auth0!!)
                    .userInfo(accessToken)
                    .execute()
            if (response != null) {
                profile = response
                credentialsManager?.saveUserProfile(profile)
            }
        } catch (e: Auth0Exception) {
            e.printStackTrace()
        }
        return profile
    }

    fun reAuthenticateWithPreAuth(activity: Activity,
                                  requestCode: Int,
                                  callBack: (Credentials?, Auth0Exception?) -> Unit) {
        reAuthenticateWithPreAuth(activity, requestCode, null, null, callBack)
    }

    fun reAuthenticateWithPreAuth(activity: Activity,
                                  requestCode: Int,
                                  title: String?,
                                  description: String?,
                                  callBack: (Credentials?, Auth0Exception?) -> Unit) {
        // Only Auth0Exception is caught and handed to the callback; other exceptions are not
        // passed to it.
        GlobalScope.launch {
            try {
                val credentials = reAuthenticateWithPreAuth(activity, requestCode, title, description)
                callBack(credentials, null)
            } catch (e: Auth0Exception) {
                callBack(null, e)
            }
        }
    }

    @Throws(Auth0Exception::class)
    suspend fun reAuthenticateWithPreAuth(activity: Activity,
                                          requestCode: Int,
                                          title: String?,
                                          description: String?): Credentials? {
        init(activity)
        // requireAuthentication is only attempted from API 21 up. On older devices the code goes
        // straight to reading the stored credentials.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            credentialsManager?.requireAuthentication(activity, requestCode, title, description)
        }
        return reAuthenticateIfExpired(activity)
    }

    @Throws(Auth0Exception::class)
    suspend fun reAuthenticateIfExpired(context: Context): Credentials? {
        // Relies on init having created credentialsManager, because only its callback completes
        // this deferred.
        val credentials = getCredentialsAsync().await()
        credentialsManager?.saveCredentialsAfterReAuth(credentials)
        performPostAuthenticate(context, credentials)
        return credentials
    }

    @Throws(Auth0Exception::class)
    suspend fun reAuthenticate(context: Context): Credentials? {
        // Unlike reAuthenticateIfExpired, this always asks for a renewal instead of first reading
        // the stored credentials.
        return reAuthenticateAsync().await().apply {
            performPostAuthenticate(context, this)
        }
    }

    fun reAuthenticateIfExpired(context: Context,
                                callBack: (Credentials?,
                                           Auth0Exception?) -> Unit) {
        GlobalScope.launch {
            try {
                val credentials = reAuthenticateIfExpired(context)
                callBack(credentials, null)
            } catch (e: Auth0Exception) {
                callBack(null, e)
            }
        }
    }

    fun reAuthenticate(context: Context,
                       callBack: (Credentials?,
                                  Auth0Exception?) -> Unit) {
        GlobalScope.launch {
            try {
                val credentials = reAuthenticate(context)
                callBack(credentials, null)
            } catch (e: Auth0Exception) {
                callBack(null, e)
            }
        }
    }

    /**
     * Reads the stored credentials without renewing and without post-authentication work.
     */
    fun getCredentials(callBack: (Credentials?, Auth0Exception?) -> Unit) {
        GlobalScope.launch {
            try {
                val credentials = getCredentialsAsync().await()
                callBack(credentials, null)
            } catch (e: Auth0Exception) {
                callBack(null, e)
            }
        }
    }

    @Throws(Auth0Exception::class)
    fun getCredentialsAsync(): Deferred<Credentials?> {
        return CompletableDeferred<Credentials?>().apply {
            credentialsManager?.getCredentials(object : BaseCallback<Credentials, CredentialsManagerException> {
                override fun onFailure(error: CredentialsManagerException?) {
                    // A null error is replaced by a generic Auth0Exception, so await always throws
                    // something catchable as Auth0Exception.
                    completeExceptionally(error
                            ?: Auth0Exception("Error has occurred while getting credentials"))
                }

                override fun onSuccess(credentials: Credentials?) {
                    complete(credentials)
                }
            })
        }
    }

    @Throws(Auth0Exception::class)
    fun reAuthenticateAsync(): Deferred<Credentials> {
        return CompletableDeferred<Credentials>().apply {
            credentialsManager?.renewAuth(object : AuthenticationCallback<Credentials> {
                override fun onSuccess(fresh: Credentials?) {
                    if (fresh != null) {
                        // The copy takes its refresh token from credentialsManager instead of from
                        // the renewal response, then saves it so later renewals keep that token.
                        val credentials = Credentials(fresh.idToken, fresh.accessToken, fresh.type,
                                credentialsManager?.getRefreshToken(), fresh.expiresAt, fresh.scope)
                        credentialsManager?.saveCredentials(credentials)
                        complete(credentials)
                    } else {
                        // A null renewal result is treated like a failure with no error, which
                        // ends as the generic Auth0Exception below.
                        onFailure(null)
                    }
                }

                override fun onFailure(error: AuthenticationException?) {
                    completeExceptionally(error
                            ?: Auth0Exception("Error has occurred while trying to renew credentials"))
                }
            })
        }
    }

    /**
     * Clears only the stored credentials; the browser session is left as it is.
     */
    fun logout() {
        clearCredentials()
    }

    /**
     * A null context skips the server-side session logout but still clears the stored credentials.
     */
    fun logout(context: Context?) {
        context?.let {
            clearSession(it)
        }
        clearCredentials()
    }

    fun clearCredentials() {
        credentialsManager?.clearCredentials()
    }

    fun clearSession(context: Context) {
        var logoutUrl: String = Uri.Builder()
                .scheme("https")
                .authority(
                        AuthUtils.getString(context, R.array.auth0_domains, "R.string.com_auth0_domain", environment))
                .appendPath("v2")
                .appendPath("logout")
                .appendQueryParameter(
                        "client_id",
                        AuthUtils.getString(context, R.array.auth0_client_ids, "R.string.com_auth0_client_id", environment)
                )
                .toString()
        CustomTabsIntent.Builder()
                .build()
                .launchUrl(context, Uri.parse(logoutUrl))
    }

    /**
     * Fallbacks used while credentialsManager is null: not valid, expiry 0, token treated as
     * expired, not authenticated, not a subscriber.
     */
    fun hasValidCredentials(): Boolean = credentialsManager?.hasValidCredentials() ?: false

    fun checkAuthenticationResult(requestCode: Int, resultCode: Int): Boolean =
            credentialsManager?.checkAuthenticationResult(requestCode, resultCode) ?: false

    fun getIdToken(): String? = credentialsManager?.getIdToken()

    fun getTokenExpiresAt(): Long = credentialsManager?.getTokenExpiresAt() ?: 0L

    fun isTokenExpired(): Boolean = credentialsManager?.isTokenExpired() ?: true

    /**
     * Only checks that an id token is present and non-empty; expiry is checked separately by
     * isTokenExpired.
     */
    fun isAuthenticated(): Boolean = getIdToken()?.isNotEmpty() ?: false

    fun getAuthenticatedAt(): Long = credentialsManager?.getAuthenticatedAt() ?: 0L

    fun setAuthenticatedNow() {
        credentialsManager?.saveAuthenticatedNow()
    }

    fun getUserProfile(): Profile? {
        return credentialsManager?.getUserProfile()
    }

    fun isSubscriber(): Boolean {
        return credentialsManager?.isSubscriber() ?: false
    }

    fun setAuthenticationStarted() {
        isAuthInProgress = true
    }

    fun setAuthenticationFinished() {
        isAuthInProgress = false
    }

    fun isAuthenticationInProgress(): Boolean = isAuthInProgress

    /**
     * Clearing these fields makes the next init rebuild everything for the new environment. It
     * does not call clearCredentials and does not reset isAuthInProgress.
     */
    fun setEnvironment(env: Int) {
        environment = env
        // to clear Auth0 object and audience value
        auth0 = null
        credentialsManager = null
        audience = ""
        site = ""
        BlaizeRepository.setEnvironment(env)
    }
}
