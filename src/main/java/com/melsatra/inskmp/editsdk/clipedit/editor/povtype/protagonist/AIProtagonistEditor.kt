/*
 * Applies AI protagonist results to the record list of a record-utilities dependency, which is
 * held only through a weak reference. Every public method therefore resolves it first and does
 * nothing, or returns null or false, once it is gone. init must run before any other call, because
 * the dependency reference and the cached result are lateinit. Each setAIProtagonistResult
 * overload attaches the dependency to the result as clip metadata, edits records inside
 * collectChangeNotify under a shared trigger source, and returns the primary id of the record it
 * used.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordUtilsEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

@Deprecated("This is deprecated, use KMPAIProtagonistPovEditor instead")
class AIProtagonistEditor : IAIProtagonistEditor {

    /**
     * Weak wrapper around the dependency; get() returning null is the check every method makes
     * before editing.
     */
    private lateinit var mRecordUtilsEditDependencyRef: EditWeakRef<IRecordUtilsEditDependency>
    private lateinit var mAiResult: AIProtagonistResult

    /**
     * Offset applied to records by the single-argument and timestamp overloads; the trim overload
     * takes its own offset parameter instead.
     */
    private var mStatePointOffset: StatePointOffset? = null

    fun init(
        recordUtilsEditDependency: IRecordUtilsEditDependency,
        result: AIProtagonistResult,
        statePointOffset: StatePointOffset? = null
    ) {
        mRecordUtilsEditDependencyRef = EditWeakRef(recordUtilsEditDependency)
        // The dependency must also implement IClipEditMetaData, or this cast throws
        // ClassCastException.
        result.setIClipEditMetaData(recordUtilsEditDependency as IClipEditMetaData)
        mAiResult = result
        mStatePointOffset = statePointOffset
    }

    override fun supportAIProtagonist(): Boolean {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return false
        return BasePovTypeFilter.filter(
            recordUtilsEditDependency.work,
            PovType.PROTAGONIST
        )
    }

    override fun setAIProtagonistStatePointOffset(statePointOffset: StatePointOffset?) {
        mStatePointOffset = statePointOffset
    }

    override fun getAIProtagonistStatePointOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    override fun setAIProtagonistResult(result: AIProtagonistResult): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        // Replaces the whole record list: every record gets the stored offset, stabTypeValue is
        // reset to 0, the callback list is emptied, and the result's record list becomes the new
        // value.
        recordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT) {
            result.setIClipEditMetaData(recordUtilsEditDependency as IClipEditMetaData)
            val iRecordList = result.getIRecordList()
            val sta = mStatePointOffset
            if (sta != null) {
                for (record in iRecordList) {
                    record.setWholeRecordOffset(sta)
                }
            }
            recordUtilsEditDependency.stabTypeValue = 0
            recordUtilsEditDependency.recordListValue = iRecordList
            recordUtilsEditDependency.recordCallbackListValue = emptyList()
            // An empty result list gives a null primary id.
            primaryId = iRecordList.firstOrNull()?.getPrimaryId()
        }
        return primaryId
    }

    override fun setAIProtagonistResult(
        trimStart: Double,
        trimEnd: Double,
        result: AIProtagonistResult,
        priority: Int,
        targetRecordId: String?,
        offset: StatePointOffset?
    ): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        recordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT) {
            result.setIClipEditMetaData(recordUtilsEditDependency as IClipEditMetaData)
            // Only the first record is used, and it is cloned before being edited; an empty result
            // leaves record null, so the list is reassigned unchanged and null is returned.
            val record = result.getIRecordList().firstOrNull()?.clone()
            if (offset != null) {
                record?.setWholeRecordOffset(offset)
            }
            if (targetRecordId != null) {
                record?.setPrimaryId(targetRecordId)
            }
            // Trim and priority are applied after the id override, and the record is appended
            // rather than replacing an existing one; stabTypeValue is not touched here.
            record?.trim(trimStart, trimEnd)
            record?.setPriority(priority)
            val recordList = recordUtilsEditDependency.recordListValue.toMutableList()
            record?.let { recordList.add(it) }
            recordUtilsEditDependency.recordListValue = recordList
            primaryId = record?.getPrimaryId()
        }
        return primaryId
    }

    override fun setAIProtagonistResult(
        timeStamp: Double,
        result: AIProtagonistResult,
        targetRecordId: String?
    ): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        recordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT) {
            result.setIClipEditMetaData(recordUtilsEditDependency as IClipEditMetaData)
            // Unlike the trim overload, the first record is edited in place without clone() and
            // takes the stored offset, not a parameter.
            val record = result.getIRecordList().firstOrNull()
            val offset = mStatePointOffset
            if (offset != null) {
                record?.setWholeRecordOffset(offset)
            }
            if (targetRecordId != null) {
                record?.setPrimaryId(targetRecordId)
            }
            recordUtilsEditDependency.stabTypeValue = 0
            if (record != null) {
                // Which existing record this timestamp replaces is decided by the dependency.
                recordUtilsEditDependency.addOrReplaceRecordByTimeStamp(timeStamp, record)
            }
            primaryId = record?.getPrimaryId()
        }
        return primaryId
    }

    override fun setAIProtagonistResultCache(result: AIProtagonistResult) {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return
        // The swap runs inside collectChangeNotify so it is reported under the cache trigger
        // source; nothing changes if the dependency is gone.
        recordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT_CACHE) {
            this.mAiResult = result
        }
    }

    override fun getAIProtagonistResultCache(): AIProtagonistResult {
        // Throws UninitializedPropertyAccessException if init has not run.
        return mAiResult
    }

    override fun clearProtagonistCacheRecordList() {
        mAiResult.release()
    }

    companion object {
        /**
         * Shared by all three result overloads, so their changes carry one source.
         */
        val TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT =
            EditTriggerSource.createInstance("setAIProtagonistResult")
        val TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT_CACHE =
            EditTriggerSource.createInstance("setAIProtagonistResultCache")
    }
}
