// The app's part, under Robolectric (the host); README.md says how to run it.
package com.td.example

import android.content.*
import com.td.core.*
import com.td.core.base.ad.*
import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdConfig
import com.td.stubs.StubAdServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger

// Completes with null on success, else with the TDError.
class InitAnswer(context: Context, config: TDConfig) : CompletableFuture<TDError?>(), TDSDK.InitCallback {
    /**
     * Counts every callback, because complete keeps only the first answer and would hide a second.
     */
    val answers = AtomicInteger()

    init {
        // Each InitAnswer makes one init call; await gets its answer, whichever thread calls back.
        TDSDK.init(context, config, this)
    }

    override fun onSDKInitSuccess() = answer(null)

    override fun onSDKInitFail(error: TDError) = answer(error)

    private fun answer(error: TDError?) {
        answers.incrementAndGet()
        complete(error)
    }

    fun await() = get(10, TimeUnit.SECONDS)
}

// An ad format, as another module writes one.
class BannerAd(bean: AdBean) : AbstractAd<AdBean, AdConfig, BaseAdEventListener>(bean, AdConfig()) {
    override fun onBeanBound(bean: AdBean) {}

    override fun createListener() = object : BaseAdEventListener {}

    /**
     * Exposes the inherited strategy, expected to match the bean's unitId, or null for an unknown
     * unit.
     */
    fun unitStrategy() = strategy

    /**
     * show and click make the inherited trackImpression and handleClick callable from outside the
     * class.
     */
    fun show() = trackImpression()

    fun click(context: Context) = handleClick(context)
}

// The host's part: a browser for http links.
fun registerBrowser(context: Context) {
    val browser = ComponentName(context, "Browser")
    val filter = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") }
    shadowOf(context.packageManager).run { addActivityIfNotPresent(browser); addIntentFilterForActivity(browser, filter) }
}

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = StubAdServer().use { server ->
        ShadowLog.stream = System.out
        // Must be set before init, since the settings load builds its URL from td.server.
        System.setProperty("td.server", server.url)
        val context = RuntimeEnvironment.getApplication()
        val appId = System.getProperty("td.appId", "1001").toInt()
        val error = InitAnswer(context, TDConfig(appId, true)).await()
        println("init of appId $appId: ${error ?: "success"}")
        if (error != null) return@use

        registerBrowser(context)
        // The price is encrypted with the public half of RsaDecryptor's key; both trackers point
        // at the stub so their hits are recorded.
        val ad = BannerAd(AdBean("banner_1", server.encryptPrice(1.25), "http://a.com/ad", "http://a.com",
            listOf("${server.url}/click"), listOf("${server.url}/impression")))
        println("strategy: ${ad.unitStrategy()}, bid price: ${ad.getBidPrice()}")
        ad.show()
        ad.click(context)
        // nextStartedActivity hands over the intent the click started; its dataString is the URL
        // opened.
        println("opened: ${shadowOf(context).nextStartedActivity.dataString}")
        // Trackers run on AsyncRunner threads and nothing waits for them, so the sleep gives them
        // time to arrive.
        Thread.sleep(500)
        server.requests.forEach { println("the server got $it") }
    }
}
