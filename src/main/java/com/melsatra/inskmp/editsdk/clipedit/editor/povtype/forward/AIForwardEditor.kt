/*
 * Applies forward pov results to a record-editing dependency that is held only weakly. init must
 * run first, because the other methods read lateinit fields. The three setAIForwardResult
 * overloads differ in how they write records: one replaces the whole list, one appends a trimmed
 * clone, and one adds or replaces by timestamp. Each overload does its work inside
 * collectChangeNotify and returns the primary id of the record written. The cache methods keep a
 * separate result in mAiResult and never write it to the record list.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward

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

class AIForwardEditor : IAIForwardEditor {

    companion object {
        /**
         * The replace-all and trim-and-append overloads use this source, while the timestamp
         * overload and setAIForwardResultCache use the cache source below.
         */
        val TRIGGER_SOURCE_SET_AI_FORWARD_RESULT =
            EditTriggerSource.createInstance("setAIForwardResult")
        val TRIGGER_SOURCE_SET_AI_FORWARD_RESULT_CACHE =
            EditTriggerSource.createInstance("setAIForwardResultCache")
    }

    /**
     * Once get() yields null, every method that needs the dependency returns early with null,
     * false or nothing.
     */
    private lateinit var mRecordUtilsEditDependencyRef: EditWeakRef<IRecordUtilsEditDependency>
    private lateinit var mAiResult: AIForwardResult
    /**
     * Only the replace-all and timestamp overloads use this offset; the trim overload takes its
     * own offset argument instead.
     */
    private var mStatePointOffset: StatePointOffset? = null

    fun init(
        recordUtilsEditDependency: IRecordUtilsEditDependency,
        result: AIForwardResult,
        statePointOffset: StatePointOffset? = null
    ) {
        mRecordUtilsEditDependencyRef = EditWeakRef(recordUtilsEditDependency)
        // The cast throws ClassCastException if the dependency does not also implement
        // IClipEditMetaData, and each overload repeats it.
        result.setIClipEditMetaData(recordUtilsEditDependency as IClipEditMetaData)
        mAiResult = result
        mStatePointOffset = statePointOffset
    }

    override fun supportAIForward(): Boolean {
        val dependency = mRecordUtilsEditDependencyRef.get() ?: return false
        return BasePovTypeFilter.filter(dependency.work, PovType.FORWARD)
    }

    override fun setAIForwardStatePointOffset(statePointOffset: StatePointOffset?) {
        mStatePointOffset = statePointOffset
    }

    override fun getAIForwardStatePointOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    override fun setAIForwardResult(result: AIForwardResult): String? {
        val dependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        // primaryId is set inside the runnable, so the value returned is non-null only if the
        // runnable has run by the time collectChangeNotify returns.
        dependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_AI_FORWARD_RESULT,
            runnable = {
                result.setIClipEditMetaData(dependency as IClipEditMetaData)
                val recordList = result.getIRecordList()
                mStatePointOffset?.let { statePointOffset ->
                    recordList.forEach {
                        // Every record gets the same offset; when mStatePointOffset is null, the
                        // records are left as the result built them.
                        it.setWholeRecordOffset(statePointOffset)
                    }
                }
                dependency.stabTypeValue = 0
                dependency.recordListValue = recordList
                dependency.recordCallbackListValue = emptyList()
                primaryId = recordList.firstOrNull()?.getPrimaryId()
            })
        // Returns the first record's primary id, or null for an empty result, which still empties
        // the list and resets stabTypeValue.
        return primaryId
    }

    override fun setAIForwardResult(
        trimStart: Double,
        trimEnd: Double,
        result: AIForwardResult,
        priority: Int,
        targetRecordId: String?,
        offset: StatePointOffset?
    ): String? {
        val dependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        // Only the first record is used, via clone(); offset, id and priority are set on it before
        // trim. The existing list is copied and the record appended, so earlier records stay, and
        // stabTypeValue and the callbacks are left untouched.
        dependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_AI_FORWARD_RESULT,
            runnable = {
                result.setIClipEditMetaData(dependency as IClipEditMetaData)
                val iRecord = result.getIRecordList().firstOrNull()?.clone()
                offset?.let {
                    iRecord?.setWholeRecordOffset(it)
                }
                targetRecordId?.let {
                    iRecord?.setPrimaryId(it)
                }
                iRecord?.setPriority(priority)
                iRecord?.trim(
                    trimStart,
                    trimEnd
                )
                val recordList = dependency.recordListValue.toMutableList()
                iRecord?.let {
                    // With no record in the result, the list is reassigned unchanged and null is
                    // returned.
                    recordList.add(it)
                }
                dependency.recordListValue = recordList
                primaryId = iRecord?.getPrimaryId()
            })
        return primaryId
    }

    override fun setAIForwardResult(
        timeStamp: Double,
        result: AIForwardResult,
        targetRecordId: String?
    ): String? {
        val dependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var primaryId: String? = null
        // Uses the first record without cloning; addOrReplaceRecordByTimeStamp decides between
        // adding and replacing.
        dependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_AI_FORWARD_RESULT_CACHE,
            runnable = {
                result.setIClipEditMetaData(dependency as IClipEditMetaData)
                val iRecord = result.getIRecordList().firstOrNull()
                mStatePointOffset?.let { offset ->
                    iRecord?.setWholeRecordOffset(offset)
                }
                targetRecordId?.let {
                    iRecord?.setPrimaryId(it)
                }
                dependency.stabTypeValue = 0
                iRecord?.let {
                    dependency.addOrReplaceRecordByTimeStamp(timeStamp, it)
                }
                primaryId = iRecord?.getPrimaryId()
            })
        return primaryId
    }

    override fun setAIForwardResultCache(result: AIForwardResult) {
        val dependency = mRecordUtilsEditDependencyRef.get() ?: return
        // Only swaps mAiResult inside the notify block; the dependency's record list is not
        // changed.
        dependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_AI_FORWARD_RESULT_CACHE,
            runnable = {
                mAiResult = result
            })
    }

    override fun getAIForwardResultCache(): AIForwardResult {
        // Throws UninitializedPropertyAccessException if init was never called.
        return mAiResult
    }

    override fun clearForwardCacheRecordList() {
        // mAiResult still refers to the released result afterwards.
        mAiResult.release()
    }
}
