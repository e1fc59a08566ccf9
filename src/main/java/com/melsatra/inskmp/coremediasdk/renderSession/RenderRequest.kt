package com.melsatra.inskmp.coremediasdk.renderSession

/**
 * - Parameter type: 渲染请求类型
 */
class RenderRequest(val type: RenderRequestType = RenderRequestType.Normal) {
    /**
     * Holds at most one value per key. The map is public and mutable, so callers can also change
     * it without going through the setters.
     */
    val paramMap = mutableMapOf<RenderRequestKey, Any>()

    /**
     * 给渲染请求设置参数
     * - Parameters:
     *   - key: 渲染请求中设置的key
     *   - value: 渲染请求中设置的参数
     */
    fun setRenderReqParam(key: RenderRequestKey, value: Any) {
        // Overwrites any earlier value for this key.
        paramMap[key] = value
    }

    /**
     * 给渲染请求设置参数
     * - Parameter param: 需要保存的参数(需要实现 IRenderReqParam)
     */
    fun setRenderReqParam(param: IRenderReqParam) {
        // Stores the param object itself under its own key, sharing the slot that the key/value
        // overload writes.
        paramMap[param.key] = param
    }

    /**
     * True until the first parameter is set, or after the map is emptied directly.
     */
    val isEmpty: Boolean
        get() = paramMap.isEmpty()

}
