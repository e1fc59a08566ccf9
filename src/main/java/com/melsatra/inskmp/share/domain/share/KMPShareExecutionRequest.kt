/*
 * Bundles what KMPShareHelper.share needs: the platform, whose id picks the manager, plus the
 * share way, inputs, task model and a confirmation flag.
 */
package com.melsatra.inskmp.share.domain.share

import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay

data class KMPShareExecutionRequest(
    val platform: KMPSharePlatform,
    val shareWay: KMPShareWay,
    val inputParams: KMPShareInputParams,
    val shareTaskModel: KMPShareTaskModel,
    /** 是否已由宿主确认 */
    val hostConfirmed: Boolean = false
)
