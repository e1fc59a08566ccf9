/*
 * Keeps a native surface id fixed for the object's life and tracks the surface's current width and
 * height.
 */
package com.melsatra.inskmp.coremediasdk.display

/**
 * 显示模块：把渲染后的帧呈现到原生表面（surfaceId），按表面尺寸输出。
 */
class Display(val surfaceId: Long, width: Int, height: Int) {

    /**
     * Readable anywhere, but only updateSurfaceSize can change this and surfaceHeight.
     */
    var surfaceWidth = width
        private set
    var surfaceHeight = height
        private set

    fun updateSurfaceSize(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
    }

    fun destroy() {
    }
}
