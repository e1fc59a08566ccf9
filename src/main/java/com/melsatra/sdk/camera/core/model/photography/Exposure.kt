package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.BaseEnum

/**
 * An exposure: its program, ISO (0 = auto) and shutter speed as a fraction of a second
 * (numerator to denominator; [AUTO_SHUTTER_SPEED] = auto).
 */
data class Exposure(
    val program: ExposureProgram,
    val iso: Int,
    val shutterSpeed: Pair<Double, Double>,
) {
    fun isAutoShutterSpeed(): Boolean = shutterSpeed.first == 0.0

    /** The shutter speed in seconds, e.g. 1/100 gives 0.01; 0 for auto. */
    fun shutterSpeedDoubleValue(): Double = if (shutterSpeed.second == 0.0) 0.0 else shutterSpeed.first / shutterSpeed.second

    /** The camera's exposure programs, with the protocol's values. */
    enum class ExposureProgram(override val nativeValue: Int) : BaseEnum {
        UNKNOWN(-1),
        AUTO(0),
        ISO_PRIORITY(1),
        SHUTTER_PRIORITY(2),
        MANUAL(3),
        ADAPTIVE(4),
        FULL_AUTO(5),
        ;

        companion object {
            /** The program named [name] in the camera's protocol; [UNKNOWN] for any other name. */
            fun protoOf(name: String?): ExposureProgram =
                entries.firstOrNull { it != UNKNOWN && it.name.equals(name, ignoreCase = true) } ?: UNKNOWN
        }
    }

    companion object {
        val AUTO_SHUTTER_SPEED: Pair<Double, Double> = 0.0 to 0.0
    }
}
