/*
 * Wraps Auth0 credential storage around one shared AuthStorage, choosing either the
 * SecureCredentialsManager or the plain CredentialsManager at construction. After init exactly one
 * of the two is non-null, and manager calls try the secure one first, then the legacy one. If a
 * secure save fails with a crypto or keystore error, the class switches to the legacy manager and
 * persists that choice, so later instances start on legacy too. Alongside the managers, it mirrors
 * tokens, expiry, authentication time, profile and subscription status into AuthStorage's own
 * keys. Renewal reads the mirrored refresh token and calls the API client directly.
 */
package com.galvimex.and.foxsports.auth0

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.CryptoException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.callback.AuthenticationCallback
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.galvimex.and.foxsports.auth0.model.Profile
import java.security.ProviderException
import java.security.SignatureException

/**
 * The class-wide suppression relies on the SDK check in init, which is the only place
 * SecureCredentialsManager is created.
 */
@SuppressLint("NewApi")
class AuthCredentialsManager(
    val context: Context,
    val auth0: Auth0
) {

    /**
     * Shared by renewAuth and both managers built in init; fallbackToLegacyManager builds its own
     * client instead.
     */
    private val apiClient = AuthenticationAPIClient(auth0)
    private val storage = AuthStorage(context)
    /**
     * Either this field or legacyManager is set, never both; fallbackToLegacyManager moves it from
     * secure to legacy.
     */
    private var secureManager: SecureCredentialsManager? = null
    private var legacyManager: CredentialsManager? = null

    /**
     * The persisted legacy flag wins even on API 21+, so a device that once fell back stays on the
     * legacy manager.
     */
    init {
        // secure credentials manager is not compatible with legacy devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && !storage.isCredentialsManagerLegacy()) {

            secureManager = SecureCredentialsManager(context, apiClient, storage)
        } else {

            legacyManager = CredentialsManager(apiClient, storage)
        }
    }

    fun getCredentials(callback: BaseCallback<Credentials, CredentialsManagerException>) {
        secureManager?.let {
            it.getCredentials(callback)
        } ?: run {
            // If no manager existed, the callback would get a failure with a null exception.
            legacyManager?.getCredentials(callback) ?: callback.onFailure(null)
        }
    }

    fun saveCredentials(credentials: Credentials) {
        secureManager?.let {
            try {
                it.saveCredentials(credentials)
            } catch (any: Exception) {
                // A CredentialsManagerException counts only when caused by a CryptoException;
                // other exceptions count if they are IllegalStateException, SignatureException or
                // ProviderException.
                val shouldFallback = if (any is CredentialsManagerException) {
                    any.cause is CryptoException
                } else {
                    any is IllegalStateException
                            || any is SignatureException
                            || any is ProviderException
                }

                if (shouldFallback) {
                    // Switches first, so the retry on the next line goes to the newly created
                    // legacy manager.
                    fallbackToLegacyManager()
                    legacyManager?.saveCredentials(credentials)
                }
            }
        } ?: run {
            legacyManager?.saveCredentials(credentials)
        }

        // Runs whichever manager path was taken, so the id token, refresh token, expiry and
        // authentication time are always refreshed here.
        storage.setCredentials(credentials)
    }

    private fun fallbackToLegacyManager() {
        // Clearing secureManager first makes every later call in this instance take the legacy
        // branch.
        secureManager = null
        legacyManager = CredentialsManager(AuthenticationAPIClient(auth0), storage)
        // Persisting the flag makes init pick the legacy manager on every future construction.
        storage.setUseLegacyCredentialsManager(true)
    }

    fun renewAuth(callback: AuthenticationCallback<Credentials>) {
        // Reads the token from AuthStorage's own key, written by setCredentials, not from either
        // manager.
        val refreshToken = storage.getRefreshToken()
        if (refreshToken.isNullOrEmpty()) {
            // A null or empty token fails synchronously without any network request.
            callback.onFailure(AuthenticationException("No Credentials were previously set. Refresh token is null."))
        } else {
            apiClient.renewAuth(refreshToken).start(callback)
        }
    }

    fun hasValidCredentials(): Boolean {
        return secureManager?.hasValidCredentials() ?: run {
            // Returns false if neither manager exists.
            legacyManager?.hasValidCredentials() ?: false
        }
    }

    fun clearCredentials() {
        secureManager?.clearCredentials() ?: run {
            legacyManager?.clearCredentials()
        }

        // Also removes the profile and subscription status, which neither manager stores.
        storage.clearCredentials()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun requireAuthentication(activity: Activity, requestCode: Int, title: String?, description: String?): Boolean {
        // Only the secure manager supports device authentication; the legacy path returns false
        // and shows no prompt.
        return secureManager?.let {
            it.requireAuthentication(activity, requestCode, title, description)
        } ?: run {
            false
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun checkAuthenticationResult(requestCode: Int, resultCode: Int): Boolean {
        return secureManager?.let {
            it.checkAuthenticationResult(requestCode, resultCode)
        } ?: run {
            false
        }
    }

    /**
     * Updates only the AuthStorage mirror, not the managers; a null value is ignored.
     */
    fun saveCredentialsAfterReAuth(credentials: Credentials?) {
        credentials?.let {
            storage.setCredentials(it)
        }
    }

    fun saveIdToken(token: String?) {
        storage.setIdToken(token)
    }

    fun getIdToken(): String? {
        return storage.getIdToken()
    }

    fun saveRefreshToken(token: String?) {
        storage.setRefreshToken(token)
    }

    fun getRefreshToken(): String? {
        return storage.getRefreshToken()
    }

    fun saveTokenExpiresAt(expiresAt: Long?) {
        storage.setTokenExpiresAt(expiresAt)
    }

    fun getTokenExpiresAt(): Long? {
        return storage.getTokenExpiresAt()
    }

    fun isTokenExpired(): Boolean {
        return storage.isTokenExpired()
    }

    fun saveAuthenticatedNow() {
        storage.setAuthenticatedNow()
    }

    fun getAuthenticatedAt(): Long {
        return storage.getAuthenticatedAt()
    }

    fun saveUserProfile(profile: UserProfile?) {
        storage.setUserProfile(profile)
    }

    fun getUserProfile(): Profile? {
        return storage.getUserProfile()
    }

    fun setSubscriptionStatus(subscriber: Boolean) {
        storage.setSubscriptionStatus(subscriber)
    }

    fun isSubscriber(): Boolean? {
        return storage.isSubscriber()
    }
}
