/*
 * Installs TDCrash over a known handler and calls the default handler by hand, checking senders
 * run before it. finally restores the original, as the handler is process-wide.
 */
package com.td.crash

import com.td.core.CRMetaData
import com.td.crash.config.CoreConfigurationBuilder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TDCrashTest {
    @Test
    fun uncaughtExceptionGoesToSendersThenToPreviousHandler() {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val application = RuntimeEnvironment.getApplication()
        val seen = ArrayList<Any>()
        val builder = CoreConfigurationBuilder().addReportSender { throw IllegalStateException() }.addReportSender { seen.add(it) }
        try {
            val previous = Thread.UncaughtExceptionHandler { _, throwable -> seen.add(throwable) }
            Thread.setDefaultUncaughtExceptionHandler(previous)
            TDCrash.init(application, builder.build())
            // A config that was never enabled leaves the handler untouched.
            assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())
            // A sender that throws does not stop the next; a second init does not wrap again.
            repeat(2) { TDCrash.init(application, builder.enable().build()) }
            val error = RuntimeException()
            // Called directly so no thread has to die.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
            // One report then one throwable: the throwing sender was passed over and the handler
            // wraps only once; CRMetaData, a data class, compares by value.
            assertEquals(listOf(CRMetaData(Thread.currentThread(), error), error), seen)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }
}
