package com.melsatra.inskmp.editsdk.vision.interpolator

// linear: control points (0,0) and (1,1)
enum class KMPPlayStateInterpolatorEnum(
    val enumName: String,
    ) {
    /** Linear interpolation */
    LINEAR("linear"),

    /** Fast in, slow out */
    FAST_IN_SLOW_OUT("fastInSlowOut"),

    /** Slow in, fast out */
    SLOW_IN_FAST_OUT("slowInFastOut"),

    /** Fast in, fast out */
    FAST_IN_FAST_OUT("fastInFastOut"),

    /** Slow in, slow out */
    SLOW_IN_SLOW_OUT("slowInSlowOut"),

    /** Hard cut at the delay point */
    HARD_CUT("hardCut"),

    /** Slow in, slow out after a delay */
    DELAYED_TRANSITION("delayedTransition");

    /**
     * Only HARD_CUT and DELAYED_TRANSITION read delay. The other entries ignore it.
     */
    fun getEasing(delay:Float): KMPEasing {
        return when(this) {
            // x and y use the same control values, so y(t) = x(t) and the output equals the input.
            LINEAR -> KMPCubicBezierEasing(0f, 0f, 1f, 1f)
            FAST_IN_SLOW_OUT -> KMPCubicBezierEasing(0.05f, 0f, 0.3f, 1f)
            SLOW_IN_FAST_OUT -> KMPCubicBezierEasing(0.7f, 0f, 0.95f, 1f)
            FAST_IN_FAST_OUT -> KMPCubicBezierEasing(0.45f, 1f, 0.55f, 0f)
            // Symmetric points give 0.5 at 0.5: x(0.5) = 0.24375 + 0.13125 + 0.125 = 0.5, so t =
            // 0.5 and y(0.5) = 0.375 + 0.125 = 0.5.
            SLOW_IN_SLOW_OUT -> KMPCubicBezierEasing(0.65f, 0f, 0.35f, 1f)
            HARD_CUT -> KMPHardCutEasing(delay)
            DELAYED_TRANSITION -> KMPDelayedCubicBezierEasing(delay,KMPCubicBezierEasing(0.65f, 0f, 0.35f, 1f))
        }

    }

    /**
     * Builds a new easing object on every call.
     */
    fun transform(fraction: Float,delay: Float = 0f): Float {
        return getEasing(delay).transform(fraction)
    }

    companion object {
        fun fromName(name: String?): KMPPlayStateInterpolatorEnum {
            if (name.isNullOrEmpty()) {
                // Default to linear easing
                return LINEAR
            }
            // The match is case-sensitive against enumName, not the constant name. Unknown names
            // fall back to LINEAR, the same as null or empty.
            return values().find { it.enumName == name } ?: LINEAR
        }
    }
}
