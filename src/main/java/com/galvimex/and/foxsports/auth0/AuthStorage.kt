/*
 * Extends Auth0's SharedPreferencesStorage, so the credentials managers and this app's own keys
 * share one preferences store. setCredentials copies selected credential fields into app keys and
 * stamps the authentication time, and clearCredentials removes them again. The UUID and
 * legacy-manager flag are kept outside that cycle. The profile is stored as Gson JSON of Profile,
 * and the UUID is generated lazily and then persisted.
 */
package com.galvimex.and.foxsports.auth0

import android.content.Context
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.google.gson.Gson
import com.galvimex.and.foxsports.auth0.model.Profile
import java.util.UUID

class AuthStorage(
    context: Context
) : SharedPreferencesStorage(context) {

    private val KEY_ID_TOKEN = "key_auth_api_id_token"
    private val KEY_REFRESH_TOKEN = "key_auth_api_refresh_token"
    private val KEY_TOKEN_EXPIRES_AT = "key_auth_api_token_expires_at"
    private val KEY_AUTHENTICATED_AT = "key_auth_api_authenticated_at"
    private val KEY_USER_PROFILE = "key_auth_api_user_profile"
    private val KEY_IS_SUBSCRIBER = "key_auth_api_is_subscriber"
    private val KEY_UUID = "key_auth_api_uuid"
    private val KEY_USE_LEGACY_CREDENTIALS_MANAGER = "key_use_legacy_credentials_manager"

    fun setCredentials(credentials: Credentials) {
        setIdToken(credentials.idToken)
        setRefreshToken(credentials.refreshToken)
        // The expiry Date is stored as epoch milliseconds; a null date stores null.
        setTokenExpiresAt(credentials.expiresAt?.time)
        setAuthenticatedNow()
    }

    /**
     * The UUID and legacy-manager flag are not removed, so both survive a logout.
     */
    fun clearCredentials() {
        removeIdToken()
        removeRefreshToken()
        removeTokenExpiresAt()
        removeAuthenticatedAt()
        removeUserProfile()
        removeSubscriptionStatus()
    }

    fun setIdToken(token: String?) {
        store(KEY_ID_TOKEN, token)
    }

    fun getIdToken(): String? {
        return retrieveString(KEY_ID_TOKEN)
    }

    fun removeIdToken() {
        remove(KEY_ID_TOKEN)
    }

    fun setRefreshToken(token: String?) {
        store(KEY_REFRESH_TOKEN, token)
    }

    fun getRefreshToken(): String? {
        return retrieveString(KEY_REFRESH_TOKEN)
    }

    fun removeRefreshToken() {
        remove(KEY_REFRESH_TOKEN)
    }

    fun setTokenExpiresAt(expiresAt: Long?) {
        store(KEY_TOKEN_EXPIRES_AT, expiresAt)
    }

    fun getTokenExpiresAt(): Long? {
        return retrieveLong(KEY_TOKEN_EXPIRES_AT)
    }

    fun isTokenExpired(): Boolean {
        // A missing expiry counts as 0, so it is reported expired; for example, a stored 1000 with
        // the clock at 2000 is expired.
        return (getTokenExpiresAt() ?: 0) < System.currentTimeMillis()
    }

    fun removeTokenExpiresAt() {
        remove(KEY_TOKEN_EXPIRES_AT)
    }

    fun setAuthenticatedNow() {
        store(KEY_AUTHENTICATED_AT, System.currentTimeMillis())
    }

    fun getAuthenticatedAt(): Long {
        // 0 means no authentication time was recorded.
        return retrieveLong(KEY_AUTHENTICATED_AT) ?: 0
    }

    fun removeAuthenticatedAt() {
        remove(KEY_AUTHENTICATED_AT)
    }

    fun setUserProfile(profile: UserProfile?) {
        // A null profile removes the key instead of storing anything.
        profile?.let {
            store(KEY_USER_PROFILE, Gson().toJson(Profile(profile)))
        } ?: run {
            removeUserProfile()
        }
    }

    fun getUserProfile(): Profile? {
        // When the key is missing, Gson gets a null string and returns null.
        return Gson().fromJson(retrieveString(KEY_USER_PROFILE), Profile::class.java)
    }

    fun removeUserProfile() {
        remove(KEY_USER_PROFILE)
    }

    fun setSubscriptionStatus(subscriber: Boolean) {
        store(KEY_IS_SUBSCRIBER, subscriber)
    }

    fun removeSubscriptionStatus() {
        remove(KEY_IS_SUBSCRIBER)
    }

    fun isSubscriber(): Boolean? {
        // Null when never set, which is distinct from false.
        return retrieveBoolean(KEY_IS_SUBSCRIBER)
    }

    fun setUUID(uuid: String) {
        store(KEY_UUID, uuid)
    }

    fun getUUID(): String {
        val uuid = retrieveString(KEY_UUID)
        // An empty or missing value produces a new random UUID that is saved, so later calls
        // return that same value.
        return uuid?.takeIf { it.isNotEmpty() } ?: run {
            UUID.randomUUID().toString().apply {
                setUUID(this)
            }
        }
    }

    fun setUseLegacyCredentialsManager(use: Boolean) {
        store(KEY_USE_LEGACY_CREDENTIALS_MANAGER, use)
    }

    fun isCredentialsManagerLegacy(): Boolean {
        // Defaults to the secure manager when the flag was never stored.
        return retrieveBoolean(KEY_USE_LEGACY_CREDENTIALS_MANAGER) ?: false
    }
}
