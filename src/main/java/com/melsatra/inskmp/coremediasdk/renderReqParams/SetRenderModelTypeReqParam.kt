/*
 * Bundles the model type, content mode, image layout, asset info and an optional second layout for
 * one render request. As a plain class rather than a data class, it compares by reference and has
 * no copy, and every property can be reassigned after creation.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderImageLayoutValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderModelType
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo

/**
 *
 *  @param modelType   ： 表示模型类型
 *  @param contentMode ： 表示图层显示模式
 *  @param imageLayoutValue : 图层布局信息
 *  @param assetInfo The asset info
 *  @param optionalImageLayoutValue 另一个类型的画面分割信息
 *
 */
class SetRenderModelTypeReqParam(
    var modelType: RenderModelType.Type,
    var contentMode: RenderModelType.ContentMode,
    var imageLayoutValue: RenderImageLayoutValue,
    var assetInfo: AssetInfo,
    var optionalImageLayoutValue: RenderImageLayoutValue? = null,
) : IRenderReqParam {

    /**
     * Keyed SetRenderModelType, which differs from the UpdateRenderModelType key used by the image
     * fusion request.
     */
    override val key = RenderRequestKey.SetRenderModelType
}
