/*
 * Declares optional hybrid camera-movement hooks whose default bodies do nothing: getters and
 * checks return null or false, and setters and methods discard their input, so an implementer
 * overrides only what it supports.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * 一键成片混剪镜头运动编辑能力
 * 1. [supportHybridCameraMovement] 查询是否支持混剪镜头运动编辑
 * 2. [hybridCameraMovementResult] 获取、设置混剪镜头运动结果
 * 3. [hybridCameraMovementOffset] 获取、设置混剪镜头运动的offset
 * 4. [applyHybridCameraMovementResult] 应用混剪镜头运动结果
 */
interface IKMPHybridCameraMovementEditor {

    /**
     * The default setter drops the value, so reading this back after setting it still gives null
     * unless overridden.
     */
    var hybridCameraMovementResult: KMPHybridCameraMovementEditBean?
        get() = null
        set(_) {}

    var hybridCameraMovementOffset: StatePointOffset?
        get() = null
        set(_) {}

    /**
     * 用于判断是否支持混剪镜头运动编辑
     */
    fun supportHybridCameraMovement(): Boolean = false

    /**
     * 缓存混剪镜头运动编辑结果
     */
    fun cacheHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean) {
    }

    /**
     * 应用混剪镜头运动编辑结果
     */
    fun applyHybridCameraMovementResult() {}

    /**
     * 用于判断是否应用了镜头运动
     */
    val isApplyCameraMovement: Boolean
        get() = false

    /**
     * Defaults to false, like every other check in this interface.
     */
    fun hasHybridCameraMovement(): Boolean {
        return false
    }
}
