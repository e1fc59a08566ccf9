/*
 * Declares what a PowerPano editor exposes: a support flag, a settable visible-area rectangle with
 * its default, and a read-write yaw offset.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.powerpano

import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect

interface IPowerPanoEditor {

    /**是否是PowerPano拍摄内容
     */
    val isSupportPowerPano: Boolean

    /**PowerPano可视区域偏移
     */
    val powerPanoVisibleRect: PlaneVisibleRect?

    /**设置PowerPano可视区域偏移
     */
    fun setPowerPanoVisibleRect(rect: PlaneVisibleRect)

    /**PowerPano可视区域偏移的默认值
     */
    val defaultPowerPanoVisibleRect: PlaneVisibleRect

    /**PowerPano视角偏移
     */
    var powerPanoYaw: Float

}
