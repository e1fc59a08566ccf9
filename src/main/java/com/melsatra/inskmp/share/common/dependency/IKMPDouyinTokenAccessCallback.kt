/*
 * Receives the outcome of a Douyin access token request: either possibly null token data, or an
 * error code with an isPlainError flag.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.share.data.douyin.KMPDouyinAccesstokenResultData

interface IKMPDouyinTokenAccessCallback {
    fun onResult(result: KMPDouyinAccesstokenResultData?)
    fun onError(errorCode: Int, isPlainError: Boolean)
}
