package com.melsatra.inskmp.coremediasdk.playerEngine

import com.melsatra.inskmp.coremediasdk.renderSession.RenderImageLayoutValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderModelType
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo

/**
 * 渲染模式配置类
 */
class RenderModelConfig(
    var modelType: RenderModelType.Type,
    var contentMode: RenderModelType.ContentMode ,
    var imageLayoutValue: RenderImageLayoutValue,
    var assetInfo: AssetInfo
) {

}
