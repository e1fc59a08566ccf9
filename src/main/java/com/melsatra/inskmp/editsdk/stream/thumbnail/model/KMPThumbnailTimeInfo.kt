/*
 * Pairs a clip index with its list of thumbnail timestamps.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail.model

data class KMPThumbnailTimeInfo(
    val clipIndex: Int,
    val timeStampList: List<Double>,
)
