package com.melsatra.inskmp.editsdk.stream.singleclipediting

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

/**
 * Information about the multiwindow view when single clip editing is active
 */
data class KMPMultiViewSingleClipEditingWindowInfo(
    val groupId: String,
    val windowIndex: Int,
    val ratio: Ratio
)
