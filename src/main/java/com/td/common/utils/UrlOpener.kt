/*
 * Starts the app that handles ACTION_VIEW for a URL; openFallback only logs when none does.
 */
package com.td.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlOpener {
    // False for an empty URL or one that no app opens.
    fun openUrl(context: Context, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Checking first avoids ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) == null) return false
        context.startActivity(intent)
        return true
    }

    fun openFallback(context: Context, url: String?) {
        if (!openUrl(context, url)) LogUtil.i("no app opens fallback url $url")
    }
}
