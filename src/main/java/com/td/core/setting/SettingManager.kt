/*
 * Loads the app's ad-unit strategies from the server on a pool thread and answers the callback
 * there; findStrategy looks them up by unitId. A load swaps in a whole new map, and a failed one
 * keeps the old map.
 */
package com.td.core.setting

import com.td.common.tools.AsyncRunner
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.cache.entity.StrategyBean
import com.td.core.http.HttpConfigHolder
import org.json.JSONObject

object SettingManager {
    // 各广告位的策略, 键为unitId
    @Volatile
    private var strategies: Map<String, StrategyBean> = emptyMap()

    interface AsyncLoadCallback {
        fun onLoadComplete(success: Boolean, error: TDError?)
    }

    // The app's settings are {"units": [{"unitId": ...}, ...]}.
    fun load(appId: Int, callback: AsyncLoadCallback) {
        AsyncRunner.runAsync {
            try {
                val units = JSONObject(HttpConfigHolder.get(HttpConfigHolder.serverUrl("settings", appId))).getJSONArray("units")
                strategies = (0 until units.length())
                    .map { StrategyBean(units.getJSONObject(it).getString("unitId")) }.associateBy { it.unitId }
            } catch (e: Exception) {
                LogUtil.i("setting load fail: $e")
                return@runAsync callback.onLoadComplete(false, TDError.SETTING_LOAD_FAIL)
            }
            // Outside the try, so an exception from the callback itself is not turned into a
            // second, failing answer.
            callback.onLoadComplete(true, null)
        }
    }

    fun findStrategy(unitId: String): StrategyBean? = strategies[unitId]
}
