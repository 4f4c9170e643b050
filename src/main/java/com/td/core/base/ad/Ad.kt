/*
 * Declares what every ad offers, typed by its event listener.
 */
package com.td.core.base.ad

interface Ad<EventListener : BaseAdEventListener> {
    fun setEventListener(eventListener: EventListener)

    fun getBidPrice(): Double
}
