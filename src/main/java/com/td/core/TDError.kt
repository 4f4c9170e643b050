package com.td.core

enum class TDError {
    APP_ID_IS_EMPTY,
    // 配置加载失败: 服务器未设置或不可达, HTTP错误, 或内容无法解析
    SETTING_LOAD_FAIL
}
