package com.melsatra.inskmp.business.common.autoopen

import kotlinx.serialization.Serializable

/**
 * State to reproduce when auto-opening a project in edit.
 */
@Serializable
data class AutoOpenContext(
    /** Index of the clip to select; `null` selects nothing. */
    val clipIndex: Int? = null,
    /** Time to seek to after loading (ms). */
    val seekToTimeMs: Double = 0.0,
)
