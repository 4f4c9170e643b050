/*
 * Base class for ads that hold their own bean and config. The constructor binds the bean, lets the
 * subclass react through onBeanBound, and then looks up the strategy by unitId. Trackers fire at
 * most once per instance, but every click still opens a URL.
 */
package com.td.core.base.ad

import android.content.Context
import com.td.common.utils.RsaDecryptor
import com.td.common.utils.UrlOpener
import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdConfig
import com.td.core.cache.entity.StrategyBean
import com.td.core.setting.SettingManager
import com.td.core.track.TrackManager

abstract class AbstractAd<Bean: AdBean, Config: AdConfig, EventListener: BaseAdEventListener>(bean: Bean, config: Config) : Ad<EventListener> {

    var bean: Bean = bean
    val config: Config = config
    protected var listener: EventListener? = null
    protected val strategy: StrategyBean?

    init {
        // This runs from the base constructor, so a subclass's onBeanBound runs before that
        // subclass's own property initializers.
        bindBean(bean)
        // Uses the bean just bound; the result can be null.
        strategy = SettingManager.findStrategy(this.bean.unitId)
    }

    private fun bindBean(bean: Bean) {
        this.bean = bean
        onBeanBound(bean)
    }

    protected abstract fun onBeanBound(bean: Bean)

    override fun setEventListener(eventListener: EventListener) {
        this.listener = eventListener
    }

    override fun getBidPrice(): Double {
        return try {
            // A decryption or number-parsing failure gives 0.0.
            RsaDecryptor().decrypt(bean.bidPrice).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    abstract fun createListener(): EventListener

    private var clickTracked = false
    private var impressionTracked = false

    protected fun handleClick(context: Context) {
        if (!clickTracked) {
            clickTracked = true
            bean.clickTrackers?.let { TrackManager.trackUrls(it) }
        }

        // The fallback URL is opened only when openUrl returns false.
        if (!UrlOpener.openUrl(context, bean.clickUrl)) {
            UrlOpener.openFallback(context, bean.fallbackUrl)
        }
    }

    protected fun trackImpression() {
        if (!impressionTracked) {
            impressionTracked = true
            bean.impressionTrackers?.let { TrackManager.trackUrls(it) }
        }
    }
}
