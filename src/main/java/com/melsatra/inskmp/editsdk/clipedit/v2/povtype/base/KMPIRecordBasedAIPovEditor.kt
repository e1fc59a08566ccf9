/*
 * Applies an AI point-of-view result to a clip's records inside the dependency's
 * change-notification block, either as the single record of the whole clip or as a replacement for
 * one existing record. In both paths only the first record produced by the result is used. A
 * stored state-point offset is applied when one exists, and the record is trimmed to the clip's or
 * the target record's range.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

abstract class KMPIRecordBasedAIPovEditor<T : IKMPAIPovResult> : KMPBaseAIPovEditor<T, KMPBaseAIPovEditConfig>() {

    /**
     * Returns the primary id of the applied record, or null when there is no result or dependency,
     * or when the result yields no records.
     */
    protected fun applyResultForWholeClip(): String? {
        val resultNonNull = analyzeResult ?: return null
        val dependency = dependency as IKMPBaseAIPovDependency? ?: return null

        var primaryId: String? = null
        dependency.collectChangeNotify(getResultAppliedTriggerSource()) {
            val iRecords = resultNonNull.createIRecordListFor(dependency as IClipEditMetaData) ?: return@collectChangeNotify
            val iRecordFirst = iRecords.firstOrNull() ?: return@collectChangeNotify
            // The new record is cut to the clip's current trim range before it replaces the list.
            iRecordFirst.trim(dependency.trimRangeValue.start, dependency.trimRangeValue.end)
            // Whole-clip offsets are stored under the fixed key "wholeClip", separate from the
            // per-record ids.
            statePointOffsets["wholeClip"]?.let { statePointOffset -> iRecordFirst.setWholeRecordOffset(statePointOffset) }
            primaryId = iRecordFirst.primaryId
            // Stabilisation type is reset to 0 before the new single-record list is set.
            dependency.stabTypeValue = 0
            dependency.setIRecordList(listOf(iRecordFirst))
        }
        return primaryId
    }

    protected fun applyResultToRecord(recordId: String) {
        val dependency: IKMPBaseAIPovDependency = this.dependency as IKMPBaseAIPovDependency? ?: return
        val resultNonNull: IKMPAIPovResult = analyzeResult ?: return
        // If no record has the given id, nothing happens and no change notification is collected.
        with (dependency.recordListValue.firstOrNull { it.primaryId == recordId } ?: return) {
            // 记录target record的trim值
            val targetTrimStart = getStartTime()
            val targetTrimEnd = getEndTime()
            val statePointOffset = statePointOffsets[recordId]
            dependency.collectChangeNotify(getResultAppliedTriggerSource()) {
                val iRecordFirst = resultNonNull.createIRecordListFor(dependency as IClipEditMetaData)?.firstOrNull()
                    ?: return@collectChangeNotify
                statePointOffset?.let { so -> iRecordFirst.setWholeRecordOffset(so) }
                // The replacement takes over the target's id instead of keeping a freshly
                // generated one.
                iRecordFirst.primaryId = recordId
                iRecordFirst.trim(targetTrimStart, targetTrimEnd)
                dependency.replaceIRecord(iRecordFirst)
            }
        }
    }
}
