package com.td.core

// SDK配置: appId为-1表示未设置
data class TDConfig(val appId: Int = -1, val debug: Boolean = false)
