/*
 * Carries a work and its clip extend data together, both required and non-null.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPStoryAddNodeParams(
    var work: IPairWorkV2,
    var clipExtendData: KMPStoryClipExtendData,
)
