/*
 * Holds the serializable state of one camera movement: an animation of keyframes joined by
 * transitions, speed segments, a state point and the template resource behind it. Every type is an
 * immutable data class encoded with kotlinx.serialization, and no logic runs here besides the
 * companion's placeholders.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 运镜数据
 */
@Serializable
data class KMPCameraMovement(
    val recordId: String,
    val animation: Animation,
    val animationFileInfo: String,
    val statePoint: StatePoint,
    val speedInfoList: List<SpeedInfo>,
    val resource: Resource,
) {
    @Serializable
    data class Animation(
        val ratio: Ratio,
        val startSrcTime: Double,
        val endSrcTime: Double,
        val keyframeList: List<Keyframe>,
        val transitionList: List<Transition>
    )

    @Serializable
    data class Keyframe(
        val id: String,
        val targetId: String,
        val timeFraction: Float,
        val yaw: Float,
        val pitch: Float,
        val roll: Float,
        val fov: Float,
        val distance: Float,
    )

    /**
     * Links two keyframes by id rather than by reference, so both ids must match Keyframe.id
     * values in the same keyframeList; bezierCubic gets no size check here.
     */
    @Serializable
    data class Transition(
        val fromKeyframeId: String,
        val toKeyframeId: String,
        val bezierCubic: List<Float>
    )

    @Serializable
    data class SpeedInfo(
        val id: Int,
        val startTimeFraction: Float,
        val endTimeFraction: Float,
        val factor: Float,
    )

    /**
     * MS模版资源
     * 若这里修改了参数，注意脚方奥版本兼容性问题！（存草稿、sdk内升级）
     */
    @Serializable
    data class Resource(
        val id: String,
        val groupId: String,
        val groupNameKey: String,
        val groupReportId: String,
        val originJsonPath: String,
        val msEffectIds: List<KMPMsConfigEffectStruct> = emptyList(),
        @Transient        // 此属性仅作为在SDK中操作的缓存，不会序列化
        val msJsonData: MeiSheJsonData? = null,
        val createMethod: String = "",
        val filterTag: Int = 0,
    )

    @Serializable
    data class KMPMsConfigEffectStruct(
        val msConfigId: String,
        val msEffectId: String,
    )

    companion object {
        /**
         * Has an INVALID ratio, a zero-length time range and no keyframes or transitions.
         */
        val PlaceholderAnimation = Animation(Ratio.INVALID, 0.0, 0.0, emptyList(), emptyList())
        /**
         * Only the five required strings are given, all empty, so every other field keeps its
         * default.
         */
        internal val PlaceholderResource = Resource("", "", "", "", "")
    }
}
