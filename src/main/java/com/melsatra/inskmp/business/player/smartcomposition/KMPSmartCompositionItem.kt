package com.melsatra.inskmp.business.player.smartcomposition

import com.melsatra.inskmp.business.player.smartcomposition.utils.SmartCompositionThumbnailLayout

/**
 * Presentation model for the smart composition list.
 */
data class KMPSmartCompositionItem(
    val id: String = "",
    val name: String = "",
    val thumbnailUrl: String,
    val aspectRatio: Float = SmartCompositionThumbnailLayout.DisplayShape.PORTRAIT.ratio,
    val isNew: Boolean = false,
    val showTitle: Boolean = false,
    val titleKind: String? = null,
    val isReady: Boolean = false,
    val isSelectable: Boolean = false,
    val audioGroupId: String? = null,
)
