package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * No defaults here, so decoding fails if title or subTitle is absent.
 */
@Serializable
class KMPSingleConfigUiState(
    val title: String,
    val subTitle: String,
) {
    @Serializable
    data class SettingItemState(
        val title: String = "",
        val subTitle: String = "",
        val tips: String = "",
        val paramsTips: String = "",
    )

    /**
     * Every property has a default, so decoding accepts input missing any field; absent titleDesc
     * and recommendProgress stay null.
     */
    @Serializable
    class SelectableBarItemState(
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
        val isHighlight: Boolean = true,
        val isGearMode: Boolean = false,
        val midValue: Int = 0,
    )
}
