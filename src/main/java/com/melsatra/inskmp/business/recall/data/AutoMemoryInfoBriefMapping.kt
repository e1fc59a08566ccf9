package com.melsatra.inskmp.business.recall.data

/**
 * Maps a list of [AutoMemoryInfo] into existing brief group states, grouped by [MemoryGroupKey].
 */
fun List<AutoMemoryInfo>.toExistingBriefGroupStates(): Map<MemoryGroupKey, ExistingBriefGroupState> =
    associate { info ->
        MemoryGroupKey(info.cameraSN, info.groupByDateStart, info.groupByDateEnd) to
            ExistingBriefGroupState(
                isDelete = info.isDelete,
                progress = info.progress,
                assetEarliestCreationMs = info.workEarliestCreateTimeMs,
                assetLatestCreationMs = info.workLatestCreateTimeMs,
                assetNames = info.workInfoList.map { it.name }.toSet(),
            )
    }
