package com.melsatra.inskmp.business.recall.cover.apei

/**
 * 视角评分 + 该视角的帧列表（ratioViews）
 */
data class ApeiSectionViewKmp(
    val viewScore: Double,
    val ratioViews: List<ApeiViewKmp>,
)
