/*
 * Logs under the tag TDSDK: i always, d only once the level is set to DEBUG; it starts at PROD.
 */
package com.td.common.utils

import android.util.Log

object LogUtil {
    enum class LogLevel { DEBUG, PROD }

    private var logLevel = LogLevel.PROD

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun d(message: String) {
        if (logLevel == LogLevel.DEBUG) Log.d("TDSDK", message)
    }

    fun i(message: String) {
        Log.i("TDSDK", message)
    }
}
