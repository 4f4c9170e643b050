/*
 * Lists the errors TDSDK init reports to onSDKInitFail.
 */
package com.td.core

enum class TDError {
    APP_ID_IS_EMPTY,
    // No server, an HTTP error or a body that does not parse
    SETTING_LOAD_FAIL
}
