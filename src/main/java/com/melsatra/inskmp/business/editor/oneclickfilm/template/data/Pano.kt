/*
 * Serializable record of a Pano's start time and duration in milliseconds, its type, packageId and
 * fxFileName, each null when absent.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class Pano(
    val startTimeInMS: Long? = null,
    val durationMS: Long? = null,
    val type: String? = null,
    val packageId: String? = null,
    val fxFileName: String? = null,
)
