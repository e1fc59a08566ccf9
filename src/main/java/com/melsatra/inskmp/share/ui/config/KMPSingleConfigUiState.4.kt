package com.melsatra.inskmp.share.ui.config

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Serializable
class KMPSingleConfigUiState { 

    /**
     * The note's runtime CharSequence class must have a registered polymorphic serializer, or
     * serialization fails.
     */
    @Serializable
    data class DescriptionItemState(
        @Polymorphic val note: CharSequence, 
        val gravity: Int,
    )

    @Serializable
    data class ExportRewardTipState(
        val visible: Boolean = false,
        val rewardAmount: Int? = null,
        val rewardType: Int? = null,
    )

}
