/*
 * Holds mutable start and end video durations and a read-only list of sections, all zero or empty
 * by default.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

data class ProjectInfo(
    var startVideoDuration: Double = 0.0,
    var endVideoDuration: Double = 0.0,
    val sectionList: List<Double> = emptyList()
)
