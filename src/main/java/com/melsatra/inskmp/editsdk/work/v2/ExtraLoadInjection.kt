/*
 * Extra per-asset data from the V2 extra-data load: proxy URL and sizes, a parse asset with its
 * options, and main and photo-play proxy URLs. All fields are optional, so a builder can fill them
 * in piecemeal.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

/**
 * V2 额外数据回调方法 {@link ILoadExtraDataV2#loadExtraUrlsInfo},
 * 在完成额外数据注入之后需要SDK调用原生 来向低版本一样在Work启动的时候注入这种额外数据
 * @param proxyUrl 此素材的 文件url
 */
data class ExtraLoadInjection(
    val proxyUrl: String? = null,
    val proxyFileSize: IntArray? = null,
    val assetForParse: Asset? = null,
    val assetParseOptions: Int? = null,
    val mainUrl: String? = null,
    val photoPlayProxyUrl: String? = null,
) {
    // proxyFileSize 按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtraLoadInjection) return false
        return proxyUrl == other.proxyUrl
                && proxyFileSize.contentEqualsNullable(other.proxyFileSize)
                && assetForParse == other.assetForParse
                && assetParseOptions == other.assetParseOptions
                && mainUrl == other.mainUrl
                && photoPlayProxyUrl == other.photoPlayProxyUrl
    }

    override fun hashCode(): Int {
        var result = proxyUrl?.hashCode() ?: 0
        // contentHashCode keeps hashCode consistent with the content-based equals, so equal arrays
        // in separate instances hash alike; a null array counts as 0.
        result = result * 31 + (proxyFileSize?.contentHashCode() ?: 0)
        result = result * 31 + (assetForParse?.hashCode() ?: 0)
        // assetParseOptions is an Int, so its value is used directly as its hash.
        result = result * 31 + (assetParseOptions ?: 0)
        result = result * 31 + (mainUrl?.hashCode() ?: 0)
        result = result * 31 + (photoPlayProxyUrl?.hashCode() ?: 0)
        return result
    }
}
