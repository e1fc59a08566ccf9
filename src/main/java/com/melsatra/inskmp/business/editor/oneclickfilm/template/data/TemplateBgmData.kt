/*
 * Serializable record whose fields all default to null, so any key missing from the input decodes
 * as null.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateBgmData(
    val musicID: Long? = null,
    val ratio: Int? = null,
    val startTimeInMS: Int? = null,
    val duration: Int? = null,
    val author: String? = null
)
