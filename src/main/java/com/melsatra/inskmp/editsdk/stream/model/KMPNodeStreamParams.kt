/*
 * Groups one node's stream inputs, meaning a clip's stream params plus multi-view clips and their
 * config, in one mutable data class.
 */
package com.melsatra.inskmp.editsdk.stream.model

import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip

/**
 * Every field has a default of null or an empty list, so KMPNodeStreamParams() needs no arguments.
 */
data class KMPNodeStreamParams(
    var clipStreamParams: KMPClipStreamParams? = null,
    var multiViewClipList: List<MultiViewClip> = listOf(),
    var multiViewConfig: IMultiViewConfig? = null
)
