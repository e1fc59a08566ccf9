/*
 * Maps every KMPPlayStateInterpolatorEnum constant to a fixed report string; JvmName sets the Java
 * facade class to StoryTrackingKeyKt.
 */
@file:JvmName("StoryTrackingKeyKt")

package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum

/**
 * The exhaustive when has no else, so adding an enum constant breaks compilation here until it
 * gets a string.
 */
fun KMPPlayStateInterpolatorEnum.toReportValue(): String {
    return when(this) {
        KMPPlayStateInterpolatorEnum.LINEAR-> "linear"
        KMPPlayStateInterpolatorEnum.FAST_IN_FAST_OUT-> "quick_in_quick_out"
        KMPPlayStateInterpolatorEnum.FAST_IN_SLOW_OUT-> "quick_in_slow_out"
        KMPPlayStateInterpolatorEnum.SLOW_IN_FAST_OUT-> "slow_in_quick_out"
        KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT-> "slow_in_slow_out"
        KMPPlayStateInterpolatorEnum.HARD_CUT-> "hard_handover"
        KMPPlayStateInterpolatorEnum.DELAYED_TRANSITION-> "delay"
    }
}
