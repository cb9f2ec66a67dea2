/*
 * Asks a remote decision engine whether the signed-in user is entitled to content and keeps the
 * answer in local storage. init fills the shared storage, app name, user agent and session id
 * once. getService builds a Retrofit client for the selected environment on first use and keeps it
 * until setEnvironment clears it. checkEntitlementAsync sends the request with bearer and
 * user-agent headers, retries a failure once, and completes a Deferred with either the live result
 * or the stored one.
 */
package com.galvimex.and.foxsports.auth0

import android.content.Context
import android.os.Build
import com.galvimex.and.foxsports.R
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object BlaizeRepository {

  /**
   * Passed to AuthUtils.getString with the base URL array when the service is built, so a change
   * only takes effect once the cached service is dropped.
   */
  private var environment: Int = 0
  private var blaizeService: BlaizeService? = null
  private var appName: String = ""
  private var userAgent: String = ""
  private var sessionId: String = ""

  private const val HEADER_AUTHORIZATION = "Authorization"
  private const val HEADER_USER_AGENT = "User-Agent"

  /**
   * Number of retries for a failed entitlement check
   */
  private const val NUM_OF_RETRY = 1

  fun setEnvironment(env: Int) {
    environment = env
    // invalidate to reinstantiate
    blaizeService = null
  }

  private fun createService(context: Context): BlaizeService {
    init(context)

    // Redirects are not followed, so a 302 reaches onResponse as a denial instead of being chased.
    val client = OkHttpClient.Builder()
        .followRedirects(false)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl(AuthUtils.getString(context, R.array.blaize_base_urls, "R.string.blaize_base_url", environment))
        .client(client)
        // adding converter
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    return retrofit.create(BlaizeService::class.java).also { blaizeService = it }
  }

  private fun getService(context: Context): BlaizeService = blaizeService ?: createService(context)

  /**
   * Ensure we have all data initiated
   */
  fun init(context: Context) {
    // Each value is filled only while it is unset, so repeated calls keep the first values and
    // cost little.
    if (storage == null) {
      storage = AuthStorage(context)
    }

    if (appName.isEmpty()) {
      appName = AuthUtils.getString(context, R.string.blaize_app_name, "R.string.blaize_app_name")
    }

    if (userAgent.isEmpty()) {
      // If the package lookup throws, the version part of the user agent becomes "0".
      val versionString: String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
      } catch (e: Exception) {
        "0"
      }

      // For Android release 13 and version 5.2 this gives Android,13,newscorp-<appName>,5.2.
      // appName must already be set, which the block above ensures.
      userAgent = buildString {
        append("Android")
        append(",")
        append(Build.VERSION.RELEASE)
        append(",")
        append("newscorp-")
        append(appName)
        append(",")
        append(versionString)
      }
    }

    if (sessionId.isEmpty()) {
      // Stays empty if storage has no UUID, and is looked up again on the next init.
      sessionId = storage?.getUUID() ?: ""
    }
  }

  private fun getHeaders(idToken: String?): Map<String, String> {
    return mapOf(
        HEADER_AUTHORIZATION to "Bearer $idToken",
        HEADER_USER_AGENT to userAgent
    )
  }

  fun checkEntitlementAsync(context: Context, idToken: String?): Deferred<Boolean> {
    val deferred = CompletableDeferred<Boolean>()
    // The first call and its clone share this counter. It starts at 1, so the first failure reads
    // 1 and re-sends, and the second reads 0 and gives up, for at most two requests.
    val retryCount = AtomicInteger(NUM_OF_RETRY)
    // Called before sessionId is read, so on first use init has already filled it.
    val service = getService(context)

    service.checkEntitlement(
        getHeaders(idToken),
        sessionId
    ).enqueue(
        object : Callback<ResponseBody> {
          /**
           * 200 grants access and 302 denies it, both are stored;
           * other codes are retried, then fall back to the stored status.
           */
          override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val granted = response.code() == 200
            // Every code other than 200 is reported to errorLogger with that code, and this
            // includes 302.
            if (response.code() != 200) {
              // failed but we have response
              errorLogger?.invoke(response.code(), null)
            }
            val result = when (response.code()) {
              200, 302 -> {
                storage?.setSubscriptionStatus(granted)
                granted
              }
              else -> {
                // While a retry runs the Deferred stays open, and the cloned call's callback
                // completes it later.
                if (retry(call)) {
                  // failed we need to retry
                  return
                }
                storage?.isSubscriber() ?: false
              }
            }

            deferred.complete(result)
          }

          override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // The error is logged even when a retry was started.
            if (retry(call).not()) {
              val result = storage?.isSubscriber() ?: false
              deferred.complete(result)
            }
            // failed no response
            errorLogger?.invoke(0, t.message)
            t.printStackTrace()
          }

          fun retry(call: Call<ResponseBody>): Boolean {
            val count = retryCount.getAndDecrement()
            return when {
              count > 0 -> {
                // The clone is handled by this same callback object, so it shares the counter and
                // the Deferred.
                call.clone().enqueue(this)
                true
              }
              else -> {
                errorLogger?.invoke(0, "Retry has failed $NUM_OF_RETRY time(s)")
                false
              }
            }
          }
        }
    )
    // Returned at once and completed later from the callbacks.
    return deferred
  }

  /**
   * Created by init. Until then, reads of the subscription status fall back to false.
   */
  private var storage: AuthStorage? = null
  /**
   * Receives an HTTP status code, or 0 with a message when there is no response.
   */
  var errorLogger: ((Int, String?) -> Unit)? = null
}
