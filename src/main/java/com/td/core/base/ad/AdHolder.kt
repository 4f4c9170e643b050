/*
 * Holds an ad's bean and config, and looks up the strategy for the bean's unitId once, at
 * construction.
 */
package com.td.core.base.ad

import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdConfig
import com.td.core.cache.entity.StrategyBean
import com.td.core.setting.SettingManager

abstract class AdHolder<Bean : AdBean, Config : AdConfig>(
    var bean: Bean, val config: Config,
) {

    protected val strategy: StrategyBean? = SettingManager.findStrategy(bean.unitId)
}
