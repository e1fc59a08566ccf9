/*
 * Declares a work's dimension and rotation queries; DefaultRotateProvider implements it from
 * parser data, metadata and camera posture, and needRotateDimension tells callers whether the
 * reported width and height should be exchanged.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

/**
 * 宽高与旋转角度的提供者
 */
interface RotateProvider {

    /**
     * 原始宽度
     */
    fun getWidthOrigin(): Int

    /**
     * 原始高度
     */
    fun getHeightOrigin(): Int

    /**
     * 根据相机姿态获取的旋转角度，非 Insta 媒体返回 0
     */
    fun getMetaDataRotateFromCameraPosture(): Int

    /**
     * 是否需要交换原始宽高
     */
    fun needRotateDimension(): Boolean

    fun getCameraPostureDegreeForDimension(): Int

    /**
     * 获取原始旋转角度
     */
    fun getRotateDegreeOriginal(): Int
}
