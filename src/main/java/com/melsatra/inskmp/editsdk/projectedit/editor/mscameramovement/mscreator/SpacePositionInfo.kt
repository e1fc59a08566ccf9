package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 时空位置信息：位移偏移、锚点偏移、缩放、旋转、Z 深度及镜像。
 */
@Serializable
data class SpacePositionInfo(
    /** 水平位移偏移。 */
    val translationOffsetX: Float = 0f,

    /** 垂直位移偏移。 */
    val translationOffsetY: Float = 0f,

    /** 水平锚点偏移。 */
    val anchorPointX: Float = 0f,

    /** 垂直锚点偏移。 */
    val anchorPointY: Float = 0f,

    /** 水平缩放倍数，默认 1.0。 */
    val scaleX: Float = 1f,

    /** 垂直缩放倍数，默认 1.0。 */
    val scaleY: Float = 1f,

    /** 整体缩放，可为 null。 */
    val scale: Float? = null,

    /** Z 轴旋转角度。 */
    val rotationZ: Float = 0f,

    /**
     * Z 轴深度。
     *
     * JSON 字段名固定为 "ZValue"。
     */
    @SerialName("ZValue")
    val zValue: Float = 0f,

    /** 水平镜像标志，可为 null。 */
    val horizontalFlip: Boolean? = null,

    /** 垂直镜像标志，可为 null。 */
    val verticalFlip: Boolean? = null
)
