/*
 * Declares conversions in both directions between raw UInt input-event codes and the pan and pinch
 * gesture enums. Each conversion returns a nullable result.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

/**
 * 枚举类型转换
 */
internal object CKEnumTypeConverter {


    fun convertCoreMediaInputEventToPanGestureActionEvent(type: UInt): PanGestureActionEvent? = null

    fun convertPanGestureActionEventToCoreMediaInputEvent(event: PanGestureActionEvent): UInt? = null

    fun convertCoreMediaInputEventToPinchGestureActionEvent(type: UInt): PinchGestureActionEvent? = null

    fun convertPinchGestureActionEventToCoreMediaInputEvent(event: PinchGestureActionEvent): UInt? = null
}
