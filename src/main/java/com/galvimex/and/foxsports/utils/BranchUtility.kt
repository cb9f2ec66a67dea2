/*
 * Stateless helpers that read link URLs: each path-based method first turns escaped "\/" into "/",
 * parses with android.net.Uri, and then checks or returns path segments, while the video lookup
 * scans the raw string.
 */
package com.galvimex.and.foxsports.utils

import android.net.Uri
import java.util.regex.Matcher
import java.util.regex.Pattern

object BranchUtility {
    const val KEY_MATCH_CENTRE = "match-centre"
    const val KEY_NEWS_STORY = "news-story"
    const val KEY_VIDEO = "video"
    const val KEY_LINK = "link"
    @JvmStatic
    fun isKeyInUrl(url: String, key: String): Boolean {
        // Unescape "\/" so that escaped URLs parse into proper path segments
        val uri: Uri = Uri.parse(url.replace("\\/", "/"))
        // True when any single path segment equals key exactly; for example, "/a/video/9" with
        // KEY_VIDEO gives true, but "/a/videos" gives false.
        return !uri.pathSegments.none {
            it == key
        }
    }


    @JvmStatic
    fun getVideoIdFromURL(inputString: String): String {
        // Takes the first run of digits directly after a "!", so "clip!123x" gives "123"; "-1"
        // means no match.
        val p: Pattern = Pattern.compile("(?<=!)\\d+")
        val m: Matcher = p.matcher(inputString)
        if (m.find()) {
            return m.group()
        }
        return "-1"
    }

    @JvmStatic
    fun getStoryId(inputString: String): String {
        val uri: Uri = Uri.parse(inputString.replace("\\/", "/"))
        // Lookbehind alternatives are "news-story/" and "link/"; returns the rest of the path after
        // the first match, or "" if neither occurs.
        val p: Pattern = Pattern.compile("(?<=" + KEY_NEWS_STORY + "/|" + KEY_LINK + "/)(.*?)$")
        // Matches against the decoded path only, so any query or fragment is ignored.
        val m: Matcher = p.matcher(uri.path)
        if (m.find()) {
            return m.group()
        }
        return ""
    }

    @JvmStatic
    fun getLastUrlSegment(inputString: String): String? {
        val uri: Uri = Uri.parse(inputString.replace("\\/", "/"))
        // Returns null when the path has no segments.
        return if (!uri.pathSegments.isEmpty()) uri.pathSegments.last() else null
    }

    @JvmStatic
    fun getSportsName(inputString: String): String {
        val uri: Uri = Uri.parse(inputString.replace("\\/", "/"))
        // Uses the first segment as the sport name, so "/nrl/news" gives "nrl", and returns ""
        // when there is no path.
        return if (uri.pathSegments != null && !uri.pathSegments
                .isEmpty()
        ) uri.pathSegments.first() else ""
    }
}
