package com.melsatra.inskmp.coremediasdk.renderSession

/**
 * Every method has an empty default body, so an implementer overrides only the callbacks it needs.
 */
internal interface IRenderSessionDelegate {
    /**
     * 源更新时回调
     * - Parameters:
     *   - renderResult: 更新标志的来源对象
     *   - renderRequest: 请求更新标志的来源对象
     */
    fun onSourceUpdate(renderResult: RenderResult?, renderRequest: RenderRequest?) {}

    /**
     * 渲染一帧完毕之后的回调
     * - Parameters:
     *   - mediaSample: 对应帧的样本对象
     *   - clipRenderInfo: 渲染的素材信息
     */
    fun onFrameUpdate(mediaSample: Any?, clipRenderInfo: Any?){}

    /**
     * 完整渲染一帧，并返回渲染结果中的对象
     * - Parameter renderResult: 返回渲染结果中的对象
     */
    fun onRenderComplete(renderResult: RenderResult?) {

    }
}
