/*
 * Serializable wrapper that pairs a list of KMPExportConfigGroup presets with a Long version.
 */
package com.melsatra.inskmp.share.data

import kotlinx.serialization.Serializable

@Serializable
data class KMPExportConfigGroupData(
    var exportConfigGroups: List<KMPExportConfigGroup>,
    var version: Long
)
