/*
 * Puts one process-wide uncaught-exception handler before the existing one, sending each crash to
 * the config's senders first.
 */
package com.td.crash

import android.app.Application
import com.td.common.utils.LogUtil
import com.td.core.CRMetaData
import com.td.crash.config.CoreConfiguration

object TDCrash {
    // Uncaught exceptions go to an enabled config's senders, then on; a second init swaps the config.
    fun init(application: Application, config: CoreConfiguration) {
        if (!config.enabled) return
        // An installed Handler only takes the new config, so handlers never stack and previous
        // stays the first one found.
        when (val current = Thread.getDefaultUncaughtExceptionHandler()) {
            is Handler -> current.config = config
            else -> Thread.setDefaultUncaughtExceptionHandler(Handler(config, current))
        }
    }

    private class Handler(@Volatile var config: CoreConfiguration, val previous: Thread.UncaughtExceptionHandler?) :
        Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            val report = CRMetaData(thread, throwable)
            config.reportSenders.forEach { sender ->
                runCatching { sender.send(report) }.onFailure { LogUtil.i("crash report fail: $it") }
            }
            previous?.uncaughtException(thread, throwable)
        }
    }
}
