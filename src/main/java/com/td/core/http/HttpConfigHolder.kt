/*
 * Builds request URLs from the td.server property and an appId, and fetches them as UTF-8 text on
 * the caller's thread.
 */
package com.td.core.http

import com.td.core.HttpInitListener
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

// Keeps the listener that gives requests the appId, and makes them: plain GETs.
object HttpConfigHolder {
    /**
     * Volatile so pool threads making requests see a listener set on another thread.
     */
    @Volatile
    private var listener: HttpInitListener? = null

    fun setListener(listener: HttpInitListener) {
        this.listener = listener
    }

    // The base URL is the setting td.server; a request before setListener uses a new listener.
    fun serverUrl(path: String, appId: Int = (listener ?: HttpInitListener()).getAppId()): String {
        val server = System.getProperty("td.server") ?: throw IOException("td.server is not set")
        // For example, path settings and appId 1001 give the server URL followed by
        // /settings?appId=1001.
        return "$server/$path?appId=$appId"
    }

    fun get(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Any status but 200 throws IOException, as does a failed connection.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}: $url")
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
