/*
 * Receives the outcome of a recommended topic request: either possibly null detail data, or an
 * error code with an isPlainError flag.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.share.data.topic.KMPRecommendTopicDetailResultData

interface IKMPTryGetRecommendTopicInfoCallback {
    fun onResult(result: KMPRecommendTopicDetailResultData?)
    fun onError(errorCode: Int, isPlainError: Boolean)
}
