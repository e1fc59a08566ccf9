package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

/**
 * enable 是否启动手势操作
 * supportSurroundPitch 是否支持pitch
 * supportSurroundYaw 是否支持yaw
 * minSlidingY pitch最小限制范围
 * maxSlidingY pitch最大限制范围
 * minSlidingX yaw最小限制范围
 * maxSlidingX yaw最大限制范围
 * controlMode 控制模式配置
 */
data class SetPanGestureInfoReqParam(
    val enable: Boolean,
    val supportSurroundPitch: Boolean,
    val supportSurroundYaw: Boolean,
    val minSlidingY: Double,
    val maxSlidingY: Double,
    val minSlidingX: Double,
    val maxSlidingX: Double,
    val controlMode: Int,
) : IRenderReqParam {
    /**
     * Y limits bound pitch and X limits bound yaw; all eight constructor fields count toward
     * data-class equality.
     */
    override val key: RenderRequestKey = RenderRequestKey.SetPanGestureInfo
}
