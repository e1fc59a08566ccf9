package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Resolves the [IPairWorkV2] list of this memory from its [AutoMemoryInfo.workInfoList]
 * via [AutoMemoryInfoWorksResolver.resolve].
 */
fun AutoMemoryInfo.works(): List<IPairWorkV2> =
    AutoMemoryInfoWorksResolver.resolve(this)
