/*
 * Runs each block on one shared cached pool without waiting.
 */
package com.td.common.tools

import java.util.concurrent.Executors

object AsyncRunner {
    private val executor = Executors.newCachedThreadPool()

    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }
}
