/*
 * Receives the outcome of a single topic detail lookup: either possibly null data, or an error
 * code with an isPlainError flag.
 */
package com.melsatra.inskmp.share.common.dependency

import com.melsatra.inskmp.share.data.topic.KMPTopicDetailResultData

interface IKMPTryGetTopicInfoCallback {
    fun onResult(result: KMPTopicDetailResultData?)
    fun onError(errorCode: Int, isPlainError: Boolean)
}
