package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input missing any of them, and default-valued
 * fields are skipped when encoding with default settings.
 */
@Serializable
class KMPSingleConfigUiState(
    val title: String = "",
    val subTitle: String = "",
) {

    /**
     * The outer class holds no field of this type, so it is serialized on its own.
     */
    @Serializable
    data class SelectableBarItemState(
        val items: List<String> = emptyList(),
        val title: String = "",
        val subTitle: String = "",
        val progress: Float = 0f,
        val currentValue: String = "",
        val titleDesc: String? = null,
        val showCurrentValue: Boolean = false,
        val autoAdjustSection: Boolean = false,
        val recommendProgress: Float? = null,
        val defaultValue: String = "",
        val recommendValue: String = "",
        val isHighlight: Boolean = false,
        val isGearMode: Boolean = false,
        val midValue: Int = 0,
    )
}
