/*
 * Accumulates an ExtraLoadResult through chained setters. Index-based setters merge into one
 * ExtraLoadInjection per index, and build then packages those with the error code and raw URLs.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

/**
 * V2 流程额外数据回调方法 {@link ILoadExtraDataV2#loadExtraUrlsInfo} 返回结果建造者
 */
class ExtraLoadResultBuilder {

    private var errorCode = 0

    private var rawUrlsResult: Array<String>? = null
    private val injections = mutableMapOf<Int, ExtraLoadInjection>()

    fun setErrorCode(code: Int): ExtraLoadResultBuilder {
        errorCode = code
        return this
    }

    fun setProxyUrls(index: Int, proxyUrls: String, proxyFileSize: IntArray): ExtraLoadResultBuilder {
        // copy keeps fields set by earlier calls for this index. For example, setMainUrl(0, a)
        // then setProxyUrls(0, b, s) gives one injection holding both, and a repeat call
        // overwrites only its own fields.
        injections[index] = injections[index]?.copy(proxyUrl = proxyUrls, proxyFileSize = proxyFileSize)
            ?: ExtraLoadInjection(proxyUrl = proxyUrls, proxyFileSize = proxyFileSize)
        return this
    }

    fun setAssetForParse(index: Int, asset: Asset, assetParseOptions: Int): ExtraLoadResultBuilder {
        injections[index] = injections[index]?.copy(assetForParse = asset, assetParseOptions = assetParseOptions)
            ?: ExtraLoadInjection(assetForParse = asset, assetParseOptions = assetParseOptions)
        return this
    }

    fun setPhotoPlayProxyUrl(index: Int, url: String): ExtraLoadResultBuilder {
        injections[index] = injections[index]?.copy(photoPlayProxyUrl = url) ?: ExtraLoadInjection(photoPlayProxyUrl = url)
        return this
    }

    fun setMainUrl(index: Int, url: String): ExtraLoadResultBuilder {
        injections[index] = injections[index]?.copy(mainUrl = url) ?: ExtraLoadInjection(mainUrl = url)
        return this
    }

    /**
     * Raw URLs are stored as given rather than per index, and each call replaces them.
     */
    fun setRawUrls(rawUrls: Array<String>): ExtraLoadResultBuilder {
        rawUrlsResult = rawUrls
        return this
    }

    /**
     * toMap copies the injections, so later setter calls do not change a result already built.
     */
    fun build(): ExtraLoadResult {
        return ExtraLoadResult(
            errorCode = errorCode,
            injections = injections.toMap(),
            rawUrls = rawUrlsResult
        )
    }
}
