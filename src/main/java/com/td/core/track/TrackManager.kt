/*
 * Sends tracking GETs on pool threads without waiting: named events, or tracker URLs as given.
 */
package com.td.core.track

import com.td.common.tools.AsyncRunner
import com.td.common.utils.LogUtil
import com.td.core.http.HttpConfigHolder

object TrackManager {
    fun trackEvent(name: String) = request { HttpConfigHolder.serverUrl("event") + "&name=$name" }

    fun trackUrls(urls: List<String>) = urls.forEach { url -> request { url } }

    // A failed request is logged and skipped.
    private fun request(url: () -> String) = AsyncRunner.runAsync {
        try {
            HttpConfigHolder.get(url())
        } catch (e: Exception) {
            LogUtil.i("track fail: $e")
        }
    }
}
