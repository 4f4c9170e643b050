/*
 * Reads appId from TDSDK's current config, or -1 while none is set.
 */
package com.td.core

// Gives the SDK's requests the appId of its config.
class HttpInitListener {
    fun getAppId(): Int = TDSDK.getTDConfig()?.appId ?: -1
}
