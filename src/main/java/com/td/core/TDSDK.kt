/*
 * Runs SDK initialization off the calling thread and reports the outcome to each caller's
 * callback. init hands the work to AsyncRunner. startInit sets logging, keeps the first config
 * with a usable appId, stores the context and checks the appId. It then either answers or queues
 * the callback through registerCallback, or, under progressLock, moves state to PROGRESS, sets up
 * the modules and starts the settings load. When loading ends, SettingLoadListener sets state,
 * notifies the starting callback and drains the queued ones with the same result. state is
 * volatile and is read outside the locks, while the callbacks list is only touched under
 * callbackLock.
 */
package com.td.core

import android.app.Application
import android.content.Context
import com.td.common.glide.GlideInitializer
import com.td.common.tools.AsyncRunner
import com.td.common.tools.ToolsInitializer
import com.td.common.utils.LogUtil
import com.td.core.constants.InitState
import com.td.core.context.ApplicationContextHolder
import com.td.core.http.HttpConfigHolder
import com.td.core.setting.SettingManager
import com.td.core.track.TrackManager
import com.td.crash.TDCrash
import com.td.crash.config.CoreConfigurationBuilder

/**
 * SDK静态调用入口
 */
object TDSDK {
    // 初始化状态
    @Volatile
    internal var state: InitState = InitState.PENDING

    // 持久化配置，以及唯一性
    private var config: TDConfig? = null

    /**
     * Serializes the decision to start loading, so only one caller at a time can move state from
     * PENDING to PROGRESS.
     */
    private val progressLock = Any()
    /**
     * Guards the callbacks list against concurrent queueing and draining.
     */
    private val callbackLock = Any()

    // 等待注册的回调列表
    private val callbacks = ArrayList<InitCallback>()


    /**
     * 初始化SDK
     *
     * 该方法设计为静态调用，支持多次默认调用
     */
    // ********************************************************************************
    // ********************************** 静态初始化 ***********************************
    // ********************************************************************************
    @JvmStatic
    fun init(context: Context, config: TDConfig, callback: InitCallback) {
        // Returns at once, and even the appId check runs inside the async task, so every result,
        // including APP_ID_IS_EMPTY, arrives through the callback.
        AsyncRunner.runAsync { startInit(config, context, callback) }
    }

    /**
     * Returns true when the callback is handled without a new load: queued while PROGRESS, or
     * answered at once on SUCCESS. PENDING returns false so the caller starts initialization,
     * which also lets a call after a failed load retry.
     */
    private fun registerCallback(callback: InitCallback): Boolean {
        when (state) {
            InitState.PROGRESS -> {
                synchronized(callbackLock) {
                    // Rechecked, so none is queued after the drain.
                    if (state != InitState.PROGRESS) return registerCallback(callback)
                    callbacks.add(callback)
                }
            }

            // Answered directly on the async thread, with no queueing, because loading has already
            // finished.
            InitState.SUCCESS -> notifySuccess(callback)

            else -> return false
        }

        return true
    }

    /**
     * Every module reads the context stored by startInit, so setContext must run before this. A
     * Throwable from the crash module, such as a missing class, is only logged, so the settings
     * load still starts.
     */
    private fun initModules() {
        GlideInitializer.init(ApplicationContextHolder.getContext())
        ToolsInitializer.init(ApplicationContextHolder.getContext())
        HttpConfigHolder.setListener(HttpInitListener())
        try {
            TDCrash.init(
                ApplicationContextHolder.getContext().applicationContext as Application,
                CoreConfigurationBuilder().addReportSender(CrashReportSender).enable().build()
            )
        } catch (exception: Throwable) {
            LogUtil.d("crash module init fail, class or module missed")
        }
    }

    private fun loadSettings(appId: Int, callback: InitCallback) {
        SettingManager.load(appId, SettingLoadListener(callback))
    }

    internal fun notifySuccess(callback: InitCallback) {
        TrackManager.trackEvent("INITIALIZATION_SUCCESS")
        LogUtil.i("sdk init success")
        callback.onSDKInitSuccess()
    }

    private fun notifyInitFail(callback: InitCallback, error: TDError) {
        TrackManager.trackEvent("INITIALIZATION_FAIL")
        LogUtil.i("sdk init fail, error is $error")
        callback.onSDKInitFail(error)
    }

    /**
     * A null error means success. Each queued callback gets the same result and is removed through
     * the iterator, so the list is empty afterwards and no callback is notified twice.
     */
    private fun clearWaitingCallbacks(error: TDError? = null) {
        synchronized(callbackLock) {
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next()
                if(error != null) {
                    notifyInitFail(callback, error)
                } else {
                    notifySuccess(callback)
                }

                iterator.remove()
            }
        }
    }

    /**
     * Example: with appId -1 it sets logging, tracks INITIALIZATION, fails with APP_ID_IS_EMPTY
     * and returns, leaving state unchanged.
     */
    private fun startInit(tdConfig: TDConfig, context: Context, callback: InitCallback) {
        val logLevel = if(tdConfig.debug) LogUtil.LogLevel.DEBUG else LogUtil.LogLevel.PROD
        LogUtil.setLogLevel(logLevel)
        LogUtil.i("start init SDK, \n${tdConfig} \nSDK version is 2010");
        LogUtil.d("开始初始化TDSDK");
        // The first config with an appId is kept; later calls still use their own tdConfig for the
        // appId but do not replace the stored one.
        if (config == null && tdConfig.appId != -1) {
            config = tdConfig
        }

        // 设置全局上下文
        ApplicationContextHolder.setContext(context)

        TrackManager.trackEvent("INITIALIZATION")
        // 校验appId
        if (tdConfig.appId == -1) {
            notifyInitFail(callback, TDError.APP_ID_IS_EMPTY)
            return
        }

        // This fast path skips progressLock when init is already running or finished.
        if (registerCallback(callback)) {
            return
        }

        synchronized(progressLock) {
            // Checked again under the lock: if two threads both saw PENDING, the second gets here
            // after the first set PROGRESS, so it queues instead of loading again.
            if (!registerCallback(callback)) {
                // Set before initModules and loadSettings so that callers arriving during the load
                // are queued rather than starting another one.
                state = InitState.PROGRESS

                // 初始化模块
                initModules()

                // 初始化配置
                // Only this callback goes to the listener; queued callbacks are drained when
                // loading completes.
                loadSettings(tdConfig.appId, callback)
            }
        }
    }

    /**
     * True only after a successful settings load; PENDING, including after a failure, and PROGRESS
     * both give false.
     */
    fun isInitialized(): Boolean {
        return state == InitState.SUCCESS
    }

    /**
     * 获取SDK配置
     */
    fun getTDConfig(): TDConfig? {
        // Stays null until a call with an appId other than -1 has run startInit.
        return config
    }

    /**
     * SDK全局初始化回调
     */
    // ********************************************************************************
    // ********************************* 静态初始化回调 *********************************
    // ********************************************************************************
    interface InitCallback {
        /**
         * SDK初始化成功
         */
        fun onSDKInitSuccess()

        /**
         * SDK初始化失败
         */
        fun onSDKInitFail(error: TDError)
    }

    // ********************************************************************************
    // ********************************* 内部异步初始化回调 ******************************
    // ********************************************************************************
    /**
     * 配置加载结果监听
     */
    private class SettingLoadListener(private val callback: InitCallback) :
        SettingManager.AsyncLoadCallback {
        /**
         * On success, state becomes SUCCESS before any callback runs, so callbacks see
         * isInitialized() as true. On failure, state returns to PENDING so a later init can start
         * again, and a missing error is reported as SETTING_LOAD_FAIL.
         */
        override fun onLoadComplete(success: Boolean, error: TDError?) {
            if (success) {
                TDSDK.state = InitState.SUCCESS
                TDSDK.notifySuccess(callback)
                TDSDK.clearWaitingCallbacks()
            } else {
                TDSDK.state = InitState.PENDING
                val failure = error ?: TDError.SETTING_LOAD_FAIL
                TDSDK.notifyInitFail(callback, failure)
                TDSDK.clearWaitingCallbacks(failure)
            }
        }
    }

    // ********************************************************************************
    // ********************************* 内部异步初始化回调实现 ***************************
    // ********************************************************************************
    private object CrashReportSender: CrashReport.CrashReportSender {
        override fun send(report: CRMetaData) {}

    }

}
