package com.melsatra.inskmp.share.data.topic

/**
 * A topic the host looked up by id; its name becomes the share's topic tag.
 */
data class KMPTopicDetailResultData(
    val id: Int,
    val name: String
)
