package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.workkit.PairWorkManager

/**
 * AutoMemoryInfo -> List<IPairWorkV2> resolution tool.
 */
object AutoMemoryInfoWorksResolver {

    /**
     * Resolves a list of [IPairWorkV2] from [info].
     *
     * - Takes the workSerializedKey of each entry in [AutoMemoryInfo.workInfoList]
     * - Skips blank keys
     * - Creates each work through [PairWorkManager.createByKey]
     */
    fun resolve(info: AutoMemoryInfo): List<IPairWorkV2> =
        info.workSerializedKeys()
            .filter { it.isNotBlank() }
            .map { PairWorkManager.createByKey(it) }
}
