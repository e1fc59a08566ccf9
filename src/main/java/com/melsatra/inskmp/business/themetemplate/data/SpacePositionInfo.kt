/*
 * Holds a serializable spatial transform: translation, anchor point, per-axis and uniform scale,
 * rotations, depth and optional flips.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to 0, or to null for the flips; zValue
 * maps to the key "ZValue".
 */
@Serializable
data class SpacePositionInfo(
    val translationOffsetX: Float = 0f,
    val translationOffsetY: Float = 0f,
    val anchorPointX: Float = 0f,
    val anchorPointY: Float = 0f,
    val scaleX: Float = 0f,
    val scaleY: Float = 0f,
    val scale : Float ?= 0f,
    val rotationZ: Float = 0f,
    val rotateCaption: Float = 0f,
    val rotateCaptionAroundCenter: Float = 0f,
    @SerialName("ZValue")
    val zValue: Float = 0f,
    val horizontalFlip : Boolean ?= null,
    val verticalFlip :Boolean ? = null
)
