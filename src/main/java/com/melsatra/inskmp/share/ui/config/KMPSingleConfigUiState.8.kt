package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * Decoding fails when title or subTitle is missing, because neither has a default.
 */
@Serializable
data class KMPSingleConfigUiState(
    val title: String,
    val subTitle: String,

    ) {
    /**
     * Every field has a default, so any of them may be absent from decoded input.
     */
    @Serializable
    data class SharePlatformsItemState(
        val title: String = "",
        val paramsText: String = "",
        val isSelected: Boolean = false,
        val platformIdList: List<String> = emptyList(),
        val selectedPlatformIndex: Int = 0
    )

    @Serializable
    data class SwitchItemState(
        val title: String = "",
        val subTitle: String = "",
        val isChecked: Boolean = false,
        val isVisible: Boolean = false,
    )
}
