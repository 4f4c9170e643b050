/*
 * Collects report senders and an enabled flag, off by default, into a CoreConfiguration for
 * TDCrash.init.
 */
package com.td.crash.config

import com.td.core.CrashReport.CrashReportSender

class CoreConfiguration(val enabled: Boolean, val reportSenders: List<CrashReportSender>)

class CoreConfigurationBuilder {
    private val reportSenders = ArrayList<CrashReportSender>()
    private var enabled = false

    fun addReportSender(sender: CrashReportSender) = apply { reportSenders.add(sender) }

    fun enable() = apply { enabled = true }

    /**
     * toList copies, so later additions don't change a built config.
     */
    fun build() = CoreConfiguration(enabled, reportSenders.toList())
}
