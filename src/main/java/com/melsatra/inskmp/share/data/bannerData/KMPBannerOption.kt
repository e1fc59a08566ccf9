/*
 * Holds one banner option's text, icons, checked flag and id for serialization.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

/**
 * Because checked and id have defaults, they may be missing from decoded input.
 */
@Serializable
data class KMPBannerOption(
    val text: String?,
    val icon: String?,
    val iconGrey: String?,
    var checked: Boolean = false,
    var id: Int = -1,
)
