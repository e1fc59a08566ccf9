package com.melsatra.inskmp.editsdk.vision.interpolator

/**
 * Interpolators kept with records and play states; getInterpolation maps time progress (0..1) to
 * animation progress.
 */
enum class Insta360InterpolatorEnum(
    val enumName: String,
    val getInterpolation: (Float) -> Float,
) {
    LINEAR(KMPPlayStateInterpolatorEnum.LINEAR.enumName, { KMPPlayStateInterpolatorEnum.LINEAR.transform(it) });

    companion object {
        /**
         * Unknown, null or empty names give LINEAR.
         */
        fun fromName(name: String?): Insta360InterpolatorEnum = entries.find { it.enumName == name } ?: LINEAR
    }
}
