/*
 * Keeps the application context for com.td.common tools; reading it before init throws.
 */
package com.td.common.tools

import android.content.Context

object ToolsInitializer {
    // com.td.common工具类的全局上下文
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
