package com.melsatra.inskmp.business.recall.cover.apei

/**
 * Apei 智能分段结果（与 ApeiVideoSectionResult protobuf 对应）
 */
data class ApeiVideoSectionResultKmp(
    val videoFps: Double,
    val sections: List<ApeiSectionKmp>,
)
