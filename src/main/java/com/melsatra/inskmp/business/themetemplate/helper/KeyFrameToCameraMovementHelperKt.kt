/*
 * Radian-to-degree conversion used for the camera angles and fields of view.
 */
@file:JvmName("KeyFrameToCameraMovementHelperKt")

package com.melsatra.inskmp.business.themetemplate.helper

import kotlin.math.PI

/**
 * 将Float类型的弧度值转换为角度值
 */
fun Float.toAngleValue(): Double {
    return this * (180.0 / PI)
}
