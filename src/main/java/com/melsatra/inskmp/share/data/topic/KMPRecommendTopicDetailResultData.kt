/*
 * Holds one recommended topic's id, name, tip icon and tip title.
 */
package com.melsatra.inskmp.share.data.topic

data class KMPRecommendTopicDetailResultData(
        var id: Int,
        var name: String,
        var tip_icon: String,
        var tip_title: String
)
