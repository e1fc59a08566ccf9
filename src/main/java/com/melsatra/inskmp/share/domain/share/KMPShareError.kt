/*
 * Lists the reasons a share can fail, carried by KMPShareResult.Failed; only PlatformError holds a
 * code and an optional message.
 */
package com.melsatra.inskmp.share.domain.share

/**
 * 分享失败原因
 */
sealed class KMPShareError {
    data class PlatformError(val code: Int, val message: String? = null) : KMPShareError()
    object PlatformNotInstalled : KMPShareError()
    object PlatformNotFound : KMPShareError()
    object UnsupportedShareWay : KMPShareError()  // 不支持的分享方式
}
