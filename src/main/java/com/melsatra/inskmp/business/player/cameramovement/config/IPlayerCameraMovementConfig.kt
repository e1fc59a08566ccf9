/*
 * Declares the uuid-keyed lookups an image camera-movement source provides: the effect list,
 * background music path and duration, live cover time and thumbnail path.
 */
package com.melsatra.inskmp.business.player.cameramovement.config

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

import java.io.IOException

/**
 * 图片动态效果配置协议。
 */
interface IPlayerCameraMovementConfig : IEditorConfig {

    @Throws(IOException::class)
    fun getCameraMovementList(): List<KMPCameraMovementEffectApiData>

    @Throws(IOException::class)
    fun getBgmPath(uuid: String): String?

    fun getBgmDuration(uuid: String): Int

    /**
     * The built-in implementation returns its stored millisecond value converted to Double.
     */
    fun getLiveCoverTime(uuid: String): Double

    @Throws(IOException::class)
    fun getThumbnailWebpPath(uuid: String): String?
}
