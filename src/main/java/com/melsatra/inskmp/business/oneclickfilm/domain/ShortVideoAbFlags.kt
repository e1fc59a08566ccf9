/*
 * Three independent switches for short-video optimizations, carried inside each experiment
 * configuration.
 */
package com.melsatra.inskmp.business.oneclickfilm.domain

data class ShortVideoAbFlags(
    val enableApeiSelOpt: Boolean,
    val enableArrangeOpt: Boolean,
    val enableSegmentOpt: Boolean
) {
    companion object {
        /**
         * All three false; used by the CONTROL configuration.
         */
        val ALL_DISABLED = ShortVideoAbFlags(
            enableApeiSelOpt = false,
            enableArrangeOpt = false,
            enableSegmentOpt = false
        )
    }
}
