/*
 * Outcome of a share attempt: success with the platform id, failure with a KMPShareError,
 * cancellation, or a silent abort.
 */
package com.melsatra.inskmp.share.domain.share

/**
 * 分享结果
 */
sealed class KMPShareResult {
    data class Success(val platformId: String) : KMPShareResult()
    data class Failed(val error: KMPShareError) : KMPShareResult()
    object Cancelled : KMPShareResult()
    /** 静默中止 */
    object AbortedSilently : KMPShareResult()
}
