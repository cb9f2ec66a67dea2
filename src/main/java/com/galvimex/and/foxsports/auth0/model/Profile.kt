/*
 * Copies selected fields of an Auth0 user profile into a Gson-serializable model, adding a think
 * id taken from the profile's extra info.
 */
package com.galvimex.and.foxsports.auth0.model

import android.webkit.URLUtil
import com.auth0.android.result.UserProfile
import com.google.gson.annotations.SerializedName

data class Profile(
    @Transient val userProfile: UserProfile
) {
  @SerializedName("id")
  var id: String? = userProfile.id
  @SerializedName("thinkId")
  var thinkId: String? = retrieveThinkId(userProfile)
  @SerializedName("name")
  var name: String? = userProfile.name
  @SerializedName("nickname")
  var nickname: String? = userProfile.nickname
  @SerializedName("pictureURL")
  var pictureURL: String? = userProfile.pictureURL
  @SerializedName("email")
  var email: String? = userProfile.email
  @SerializedName("givenName")
  var givenName: String? = userProfile.givenName
  @SerializedName("familyName")
  var familyName: String? = userProfile.familyName

  private fun retrieveThinkId(userProfile: UserProfile): String? {
    var result: String? = null
    userProfile.extraInfo.forEach { entry ->
      val key = entry.key
      val value = entry.value

      // Only keys that are valid URLs, contain "profile" and hold a map value are searched. When
      // nothing matches, the result stays null.
      if (URLUtil.isValidUrl(key)) {
        if (key.contains("profile") && value is Map<*, *>) {
          // the last matching profile entry with a think_id wins
          value["think_id"]?.let { result = it.toString() }
        }
      }
    }
    return result
  }
}
