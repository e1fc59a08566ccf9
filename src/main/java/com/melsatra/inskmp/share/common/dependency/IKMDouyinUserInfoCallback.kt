/*
 * Receives the outcome of a Douyin user info request: either a possibly null response or a bare
 * error signal.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.share.data.douyin.KMPDouyinUserInfoResponse

interface IKMDouyinUserInfoCallback {
    fun onResult(result: KMPDouyinUserInfoResponse?)
    fun onError()
}
