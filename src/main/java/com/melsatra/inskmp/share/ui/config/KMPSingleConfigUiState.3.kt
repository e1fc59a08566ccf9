package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization decoding accepts input that omits it.
 */
@Serializable
data class KMPSingleConfigUiState(
    val title: String = "",
    val subTitle: String = "",
) {

    /**
     * The tips icon stays hidden unless input sets it.
     */
    @Serializable
    data class ButtonSettingItemState(
        val title: String = "",
        val subTitle: String = "",
        val tipsTitle: String = "",
        val tipsIconVisible: Boolean = false
    )

    @Serializable
    data class CustomParamsItemState(
        val paramsText: String = "",
        val title: String = "",
        val isSelected: Boolean = false
    )
}
