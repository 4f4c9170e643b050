/*
 * Checks TDSDK init against a new stub server per test: success, failures that allow a retry, and
 * a caller queued during init. setUp resets state and config first.
 */
package com.td.core

import com.td.core.constants.InitState
import com.td.core.setting.SettingManager
import com.td.example.InitAnswer
import com.td.stubs.StubAdServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

fun init(config: TDConfig) = InitAnswer(RuntimeEnvironment.getApplication(), config)

/**
 * Polls every 20 ms for up to 5 seconds, failing the test once time runs out.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        assertTrue(System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class TDSDKTest {
    private val server = StubAdServer()

    @Before
    fun setUp() {
        System.setProperty("td.server", server.url)
        TDSDK.state = InitState.PENDING
        // The private field config is cleared by reflection, so getTDConfig starts at null.
        TDSDK::class.java.getDeclaredField("config").apply { isAccessible = true }.set(TDSDK, null)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun initSucceedsAndReportsItsEvents() {
        val config = TDConfig(1001, true)
        assertNull(init(config).await())
        assertTrue(TDSDK.isInitialized())
        assertEquals(config, TDSDK.getTDConfig())
        assertEquals("banner_1", SettingManager.findStrategy("banner_1")?.unitId)
        assertNull(init(TDConfig(1001)).await())
        waitFor { server.requests.containsAll(listOf("INITIALIZATION", "INITIALIZATION_SUCCESS").map { "/event?appId=1001&name=$it" }) }
    }

    @Test
    fun failedInitChangesNothingAndIsTriedAgain() {
        // The default appId -1 is expected to fail as empty and leave no config.
        assertEquals(TDError.APP_ID_IS_EMPTY, init(TDConfig()).await())
        assertNull(TDSDK.getTDConfig())
        // The stub answers 404 for an appId it lacks, so the load fails and state should return to
        // PENDING.
        assertEquals(TDError.SETTING_LOAD_FAIL, init(TDConfig(999)).await())
        assertEquals(InitState.PENDING, TDSDK.state)
        waitFor { "/event?appId=999&name=INITIALIZATION_FAIL" in server.requests }
        assertNull(init(TDConfig(1001)).await())
    }

    @Test
    fun callerDuringInitIsAnsweredOnce() {
        TDSDK.state = InitState.PROGRESS
        val queued = init(TDConfig(1001))
        Thread.sleep(300)
        // The first load answers it, the second does not again.
        repeat(2) {
            TDSDK.state = InitState.PENDING
            assertNull(init(TDConfig(1001)).await())
        }
        Thread.sleep(300)
        // Only the counter shows a second answer, since the future keeps the first.
        assertEquals(1, queued.answers.get())
    }
}
