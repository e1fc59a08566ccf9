/*
 * Groups offset conversion, accessory and color-adjust settings into one render request identified
 * by the UpdateRenderModelType key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.offset.OffsetData

/**
 * Every field is required and mutable, so one instance can be edited in place after construction.
 */
data class SetAccessoriesReqParam(
    var offsetConvertOptions: OffsetConvertOptions,
    var coolingShellEnabled: Boolean,
    var floatyStick: Boolean,
    var isColorAdjustEnabled: Boolean,
    var blendAngle: Float,
    var offsetData: OffsetData,
) : IRenderReqParam {
    override val key: RenderRequestKey = RenderRequestKey.UpdateRenderModelType
}
