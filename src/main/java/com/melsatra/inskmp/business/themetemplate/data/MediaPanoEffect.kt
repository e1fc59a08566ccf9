/*
 * Serializable effect settings: file name, package, type, start time and duration in milliseconds,
 * each optional with a default.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaPanoEffect(
    val fxFileName: String? = null,
    val type: PanoType? = null,
    val packageId: String? = null,
    @SerialName("durationMS")
    val durationMs: Long? = 0,
    /**
     * 开始时间，单位ms
     */
    val startTimeInMS: Long? = 0
)
