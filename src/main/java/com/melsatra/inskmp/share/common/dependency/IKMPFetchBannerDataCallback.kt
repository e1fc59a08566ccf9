/*
 * Receives the result of a banner fetch: either banner data that may be null on success, or an
 * error code and an optional message.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.share.data.bannerData.ApiBannerData

interface IKMPFetchBannerDataCallback {
    fun onSuccess(bannerData: ApiBannerData?)
    fun onFailed(errorCode: Int, errorMsg: String?)
}
