/*
 * Ad base that reads its data through an AdHolder instead of holding a bean itself. It keeps the
 * event listener and works out the bid price.
 */
package com.td.core.base.ad

import com.td.common.utils.RsaDecryptor
import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdConfig

abstract class AdHolderBackedAd<Bean: AdBean, Config: AdConfig, EventListener: BaseAdEventListener>(private val adHolder: AdHolder<Bean, Config>) : Ad<EventListener> {

    protected var listener: EventListener? = null

    override fun setEventListener(eventListener: EventListener) {
        this.listener = eventListener
    }

    /**
     * Reads the holder's current bean on each call, so a replaced bean is seen. A failure gives
     * 0.0.
     */
    override fun getBidPrice(): Double {
        return try {
            RsaDecryptor().decrypt(adHolder.bean.bidPrice).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    abstract fun createListener(): EventListener
}
