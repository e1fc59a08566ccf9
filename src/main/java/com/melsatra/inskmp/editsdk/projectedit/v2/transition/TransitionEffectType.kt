package com.melsatra.inskmp.editsdk.projectedit.v2.transition

/**
 * Each transition data class fixes its type to the matching value.
 */
enum class TransitionEffectType {
    None,
    MeiSheTransition,
    NewPanoTransition,
    LottieTransition
}
