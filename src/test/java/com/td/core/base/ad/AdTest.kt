/*
 * Checks the ad base classes through BannerAd and a holder-backed ad: strategy lookup, bid price
 * decryption, trackers that fire once, and clicks opening the URL or its fallback. setUp inits
 * with appId 1001 so strategies are loaded before any ad is made.
 */
package com.td.core.base.ad

import com.td.core.*
import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdConfig
import com.td.example.BannerAd
import com.td.example.registerBrowser
import com.td.stubs.StubAdServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdTest {
    private val server = StubAdServer()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Gets its bean and config through an anonymous AdHolder, for comparing its bid price with
     * BannerAd's.
     */
    private class HolderBackedAd(bean: AdBean) :
        AdHolderBackedAd<AdBean, AdConfig, BaseAdEventListener>(object : AdHolder<AdBean, AdConfig>(bean, AdConfig()) {}) {
        override fun createListener() = object : BaseAdEventListener {}
    }

    @Before
    fun setUp() {
        System.setProperty("td.server", server.url)
        assertNull(init(TDConfig(1001)).await())
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun strategyAndBidPrice() {
        val bean = AdBean("banner_1", server.encryptPrice(2.5))
        val ad = BannerAd(bean)
        assertEquals("banner_1", ad.unitStrategy()?.unitId)
        assertNull(BannerAd(AdBean("unknown", "")).unitStrategy())
        assertEquals(2.5, ad.getBidPrice(), 0.0)
        assertEquals(2.5, HolderBackedAd(bean).getBidPrice(), 0.0)
        // Text that does not decrypt is expected to give 0.0, not throw.
        assertEquals(0.0, BannerAd(AdBean("banner_1", "not a cipher")).getBidPrice(), 0.0)
    }

    @Test
    fun trackersFireOnceAndClickOpensUrlOrFallback() {
        registerBrowser(context)
        val trackers = listOf("/click", "/impression")
        val ad = BannerAd(AdBean("banner_1", "", "http://a.com/ad", "http://a.com", listOf(server.url + trackers[0]), listOf(server.url + trackers[1])))
        repeat(2) {
            ad.show()
            ad.click(context)
            assertEquals("http://a.com/ad", shadowOf(context).nextStartedActivity.dataString)
        }
        BannerAd(AdBean("banner_1", "", "market://ad", "http://a.com")).click(context)
        assertEquals("http://a.com", shadowOf(context).nextStartedActivity.dataString)
        waitFor { server.requests.containsAll(trackers) }
        Thread.sleep(300)
        // The '?' filter drops event requests, leaving tracker hits; exactly one each after two
        // shows and clicks means they fire once.
        assertEquals(trackers, server.requests.filter { '?' !in it }.sorted())
    }
}
