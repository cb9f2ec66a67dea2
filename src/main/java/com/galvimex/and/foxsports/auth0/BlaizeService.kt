/*
 * Retrofit definition of the entitlement GET request, taking caller-supplied headers, a session
 * query value and a path that defaults to /article-check.
 */
package com.galvimex.and.foxsports.auth0

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

interface BlaizeService {

  @GET("blaize/decision-engine")
  fun checkEntitlement(
      @HeaderMap headers: Map<String, String>,
      @Query("session") session: String,
      @Query("path") path: String = "/article-check"
  ): Call<ResponseBody>
}
