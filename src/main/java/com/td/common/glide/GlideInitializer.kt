/*
 * Creates Glide's singleton by calling Glide.get once.
 */
package com.td.common.glide

import android.content.Context
import com.bumptech.glide.Glide

object GlideInitializer {
    fun init(context: Context) {
        // 创建Glide单例
        Glide.get(context)
    }
}
