package com.melsatra.inskmp.network

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.config.INetworkDataProvider
import com.melsatra.inskmp.network.config.NetworkHeaderBuilder
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.parser.CloudEnvelopeParser
import com.melsatra.inskmp.network.parser.OpenApiEnvelopeParser
import com.melsatra.inskmp.network.parser.ResponseEnvelopeParser
import com.tencent.kmm.network.export.IVBPBLog
import com.tencent.kmm.network.export.VBTransportInitConfig
import com.tencent.kmm.network.service.VBTransportInitHelper

/**
 * 网络层统一入口，封装网络传输引擎的初始化与执行器管理。
 * 使用前需先调用 [initialize]。
 */
object NetworkLayer {

    /**
     * Null until initialize completes.
     */
    private var currentExecutor: NetworkRequestExecutor? = null

    /**
     * 默认响应信封解析器映射。
     */
    private val defaultEnvelopeParsers: Map<ServiceType, ResponseEnvelopeParser> = mapOf(
        ServiceType.CLOUD_BASE to CloudEnvelopeParser,
        ServiceType.CLOUD_BENEFIT to CloudEnvelopeParser,
        ServiceType.CLOUD_STORAGE to CloudEnvelopeParser,
        ServiceType.OPEN_API to OpenApiEnvelopeParser,
    )

    /**
     * Calling this again re-runs engine init and swaps in a new executor. References already
     * obtained from executor keep the old one.
     */
    fun initialize(
        dataProvider: INetworkDataProvider,
        platform: String,
    ) {
        val builder = NetworkHeaderBuilder(dataProvider)

        // 初始化 KMM VBTransport 引擎
        VBTransportInitHelper.init(VBTransportInitConfig().apply {
            // The engine's own tag is dropped. Every message is logged under TAG with a level
            // prefix, and a throwable contributes only its message, not its stack trace.
            logImpl = object : IVBPBLog {
                override fun d(tag: String, content: String) {
                    LogUtil.d(TAG, "init d - $content")
                }

                override fun i(tag: String, content: String) {
                    LogUtil.i(TAG, "init i - $content")
                }

                override fun e(tag: String, content: String, throwable: Throwable?) {
                    LogUtil.e(TAG, "init e - $content; throwable: ${throwable?.message}")
                }
            }
        })

        // Assigned only after the transport engine init returns, so if that init throws,
        // executor keeps failing or keeps returning the previous executor.
        currentExecutor = NetworkRequestExecutor(
            headerBuilder = builder,
            platform = platform,
            defaultEnvelopeParsers = defaultEnvelopeParsers,
        )
    }

    val executor: NetworkRequestExecutor get() {
        return currentExecutor
            ?: throw IllegalStateException("NetworkLayer not initialized. Call NetworkLayer.initialize() first.")
    }

    private const val TAG = "NetworkLayer"
}
