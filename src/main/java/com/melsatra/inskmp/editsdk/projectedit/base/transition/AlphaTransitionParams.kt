package com.melsatra.inskmp.editsdk.projectedit.base.transition

/**
 * 渐变转场参数
 */
data class AlphaTransitionParams(
    var turningPoint: Double,
    var duration: Double,
    var transitionFile: String
)
