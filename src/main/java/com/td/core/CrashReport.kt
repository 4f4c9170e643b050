/*
 * Declares the interface crash report senders implement, one CRMetaData per crash.
 */
package com.td.core

object CrashReport {
    fun interface CrashReportSender {
        fun send(report: CRMetaData)
    }
}

// 一次未捕获异常
data class CRMetaData(val thread: Thread, val throwable: Throwable)
