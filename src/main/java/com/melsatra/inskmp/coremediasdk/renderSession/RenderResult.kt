package com.melsatra.inskmp.coremediasdk.renderSession

class RenderResult {

    /**
     * 判断渲染结果中是否存在指定的key
     * - Parameter key: 渲染结果中的key
     */
    fun hasKey(key: RenderResultKey): Boolean {
        return false
    }

    /**
     * 根据key来获取渲染结果中存储的值
     * - Parameter key: 渲染结果中的key
     */
    fun getValueWithKey(key: RenderResultKey): IRenderResValue? {
        return null
    }
}
