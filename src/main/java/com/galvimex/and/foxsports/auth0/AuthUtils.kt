/*
 * Reads required string resources, either a single string or one entry of a string array chosen by
 * environment index. Each method throws MissingResourceException naming the resource when the
 * value is empty.
 */
package com.galvimex.and.foxsports.auth0

import android.content.Context
import android.support.annotation.ArrayRes
import android.support.annotation.StringRes
import java.util.MissingResourceException

object AuthUtils {

    fun getString(context: Context, @StringRes resId: Int, resName: String): String {
        val value = context.getString(resId)
        if (value.isEmpty()) throwMissingResourceException(resName)
        return value
    }

    fun getString(context: Context, @ArrayRes resId: Int, resName: String, environment: Int): String {
        // An environment index outside the array throws from the array access before the emptiness
        // check.
        val value = context.resources.getStringArray(resId)[environment]
        if (value.isEmpty()) throwMissingResourceException(resName)
        return value
    }

    @Throws(MissingResourceException::class)
    fun throwMissingResourceException(resource: String) {
        throw MissingResourceException("app module should define '$resource' in its string resource file.", javaClass.name, resource)
    }
}
