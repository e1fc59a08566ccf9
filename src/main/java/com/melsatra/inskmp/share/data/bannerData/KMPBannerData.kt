/*
 * Plain holder for untyped banner data and its export source, not marked Serializable.
 */
package com.melsatra.inskmp.share.data.bannerData

data class KMPBannerData(
    val bannerData: Any?,
    val exportSource: String,
    val sourcePosition: Int = -1,
    val mediaDuration: Double = 0.0,
    val region: String = "",
    val lastCameraType: String = ""
)
