package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset

/** 时间窗过滤结果。 */
data class BriefTimeWindowResult(
    val inWindow: List<BriefAsset>,
    val openWindowDroppedCount: Int,
)
