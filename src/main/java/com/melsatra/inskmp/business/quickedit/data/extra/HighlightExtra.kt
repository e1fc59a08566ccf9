/*
 * Serializable data holding a highlight's id, category and scene as plain strings.
 */
package com.melsatra.inskmp.business.quickedit.data.extra

import kotlinx.serialization.Serializable

@Serializable
data class HighlightExtra(
    val highlightId: String,
    val highlightCategory: String,
    val highlightScene: String,
)
