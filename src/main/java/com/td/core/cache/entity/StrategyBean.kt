package com.td.core.cache.entity

// 广告位策略, 来自应用配置
data class StrategyBean(val unitId: String)
