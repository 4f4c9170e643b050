package com.td.core.base.bean

// 广告数据: bidPrice为服务器RSA加密的出价
open class AdBean(
    val unitId: String,
    val bidPrice: String,
    val clickUrl: String? = null,
    val fallbackUrl: String? = null,
    val clickTrackers: List<String>? = null,
    val impressionTrackers: List<String>? = null,
)
