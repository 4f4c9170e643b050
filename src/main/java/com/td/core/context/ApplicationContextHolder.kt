/*
 * Keeps only the application context, never an Activity; reading it before setContext throws.
 */
package com.td.core.context

import android.content.Context

object ApplicationContextHolder {
    private lateinit var context: Context

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context = context
}
