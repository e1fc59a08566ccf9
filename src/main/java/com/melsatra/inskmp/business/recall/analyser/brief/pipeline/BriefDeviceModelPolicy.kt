/*
 * Decides whether a device model name is supported by mapping it to a CameraType and checking that
 * type against a set. The default set holds X5 and C9.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.editsdk.work.model.CameraType

/**
 * 按 [CameraType] 判断设备型号是否支持的策略。
 */
fun interface BriefDeviceModelPolicy {

    fun isSupported(deviceModelName: String): Boolean

    companion object {
        private val DEFAULT_SUPPORTED = setOf(CameraType.X5, CameraType.C9)

        val default: BriefDeviceModelPolicy = ofCameraTypes(DEFAULT_SUPPORTED)

        internal fun defaultSupportedLabel(): String = DEFAULT_SUPPORTED.joinToString { it.name }

        fun ofCameraTypes(types: Set<out CameraType>): BriefDeviceModelPolicy =
            BriefDeviceModelPolicy { deviceModelName ->
                val name = deviceModelName.trim()
                // Blank or whitespace-only names return false before any lookup, so getForType
                // never receives them.
                if (name.isEmpty()) {
                    false
                } else {
                    CameraType.getForType(name) in types
                }
            }
    }
}
