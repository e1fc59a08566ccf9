/*
 * Holds one camera movement per integer aspect key, along with an optional offset and the original
 * start and duration fractions. Lookups pick a movement by ratio, and neutralizing returns a new
 * bean instead of changing this one.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * 一键成片混剪镜头运动编辑结果
 * 编辑结果按比例各自缓存一份
 */
data class KMPHybridCameraMovementEditBean(
    private val cameraMovementMap: Map<Int, KMPCameraMovement> = emptyMap(),
    var offset: StatePointOffset? = null,
    val originStartTimeFraction: Double = 0.0,
    val originDurationFraction: Double = 0.0,
) {

    /**
     * Only the map counts here, so a bean holding just an offset or fractions is still empty.
     */
    fun isEmpty(): Boolean = cameraMovementMap.isEmpty()

    /**
     * If the ratio's aspect key has no entry, this uses the fallback key's entry, and it returns
     * null when neither is present.
     */
    fun getByRatio(ratio: Ratio): KMPCameraMovement? =
        ViewAspectMapping.fromRatio(ratio).let { aspect ->
            cameraMovementMap[aspect] ?: cameraMovementMap[ViewAspectMapping.fallback]
        }

    /**
     * 清空各比例镜头运动的关键帧、分段及轨道数据并去掉offset，保留动画起始时间
     */
    fun neutralizedForManualSection(): KMPHybridCameraMovementEditBean {
        // Both fraction fields carry over unchanged, and the map keeps the same keys.
        return copy(
            cameraMovementMap = cameraMovementMap.mapValues { (_, cameraMovement) ->
                neutralizedForManualSection(cameraMovement)
            },
            offset = null,
        )
    }

    private fun neutralizedForManualSection(cameraMovement: KMPCameraMovement): KMPCameraMovement {
        // Only the keyframe and transition lists are emptied, and startSrcTime is passed back
        // unchanged.
        return cameraMovement.copy(
            animation = cameraMovement.animation.copy(
                startSrcTime = cameraMovement.animation.startSrcTime,
                keyframeList = emptyList(),
                transitionList = emptyList(),
            )
        )
    }
}
