package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 空间数据（主要描述的是画面中心点移动和缩放）
 */
@Serializable
data class SpacePosition(
    /**
     * 整体缩放
     */
    @SerialName("scale") val scale: Float = 1f,

    /**
     * 垂直位移
     */
    @SerialName("translationOffsetY") val translationOffsetY: Float = 0f,

    /**
     * 水平位移
     */
    @SerialName("translationOffsetX") val translationOffsetX: Float = 0f,

    /**
     * z 轴值
     */
    @SerialName("ZValue") val ZValue: Float = 0f,

    /**
     * 水平缩放
     */
    @SerialName("scaleX") val scaleX: Float = 1f,

    /**
     * 垂直缩放
     */
    @SerialName("scaleY") val scaleY: Float = 1f,

    /**
     * 绕 z 轴旋转
     */
    @SerialName("rotationZ") val rotationZ: Float = 0f,

    /**
     * 绕整个画面中心旋转的角度
     */
    @SerialName("rotateCaptionAroundCenter") val rotateCaptionAroundCenter: Float? = null,

    /**
     * 锚点纵坐标
     */
    @SerialName("anchorPointY") val anchorPointY: Float? = null,

    /**
     * 字幕旋转角度
     */
    @SerialName("rotateCaption") val rotateCaption: Float = 0f,

    /**
     * 锚点横坐标
     */
    @SerialName("anchorPointX") val anchorPointX: Float? = null,

    /**
     * 是否上下翻转
     */
    @SerialName("verticalFlip") val verticalFlip: Boolean? = null,

    /**
     * 是否左右翻转
     */
    @SerialName("horizontalFlip") val horizontalFlip: Boolean? = null,
)
