/*
 * Each memory group key gets one outcome. Create and Update carry a group snapshot; SkipDeleted
 * and Noop carry only the key.
 */
package com.melsatra.inskmp.business.recall.data

sealed interface BriefMemoryAction {
    data class Create(
        val key: MemoryGroupKey,
        val group: BriefMemoryGroupSnapshot
    ) : BriefMemoryAction

    data class Update(
        val key: MemoryGroupKey,
        val group: BriefMemoryGroupSnapshot
    ) : BriefMemoryAction

    data class SkipDeleted(val key: MemoryGroupKey) : BriefMemoryAction

    data class Noop(val key: MemoryGroupKey) : BriefMemoryAction
}
