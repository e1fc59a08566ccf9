package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * Private constructor properties are still serialized.
 */
@Serializable
class KMPSingleConfigUiState(
    private val title: String,
    private val subTitle: String,
) {

    /**
     * Every field has a default, so decoding accepts input with missing keys.
     */
    @Serializable
    data class InspireExportButtonState(
        val title: String = "",
        val platformId: String = "",
        val platformIconResId: Long = 0L,
        val platformIconKey: String = "",
        val rewardType: Int? = null,
        val rewardBadgeText: String = "",
        val isInspire: Boolean = false,
    )

    /**
     * Unlike the data class above, this class compares by reference, so two instances with equal
     * field values are not equal.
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
        val isHighlight: Boolean = false,
        val isGearMode: Boolean = false,
        val midValue: Int = 0,
    )
}
