/*
 * Writes virtual gimbal tracking records into the record state of an IRecordUtilsEditDependency.
 * init must run first, since it sets the lateinit dependency reference and the cached result that
 * the other methods read; any earlier access throws UninitializedPropertyAccessException. The
 * three setVirtualGimbalResult overloads each edit inside collectChangeNotify under the same
 * trigger source: one replaces the record list, one appends a trimmed clone, and one places a
 * clone at a timestamp.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordUtilsEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

class VirtualGimbalEditor : IVirtualGimbalEditor {

    companion object {
        /**
         * All three result overloads tag their collectChangeNotify blocks with this source; only
         * the cache setter uses the second one.
         */
        val TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT = EditTriggerSource.createInstance("setVirtualGimbalResult")
        val TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT_CACHE =
            EditTriggerSource.createInstance("setVirtualGimbalResultCache")
    }

    /**
     * When get() yields null, methods return false or null, or do nothing, without touching the
     * record state.
     */
    private lateinit var mRecordUtilsEditDependencyRef: EditWeakRef<IRecordUtilsEditDependency>
    private var mStatePointOffset: StatePointOffset? = null
    private lateinit var mResult: VirtualGimbalResult

    fun init(
        recordUtilsEditDependency: IRecordUtilsEditDependency,
        result: VirtualGimbalResult,
        statePointOffset: StatePointOffset? = null
    ) {
        mRecordUtilsEditDependencyRef = EditWeakRef(recordUtilsEditDependency)
        mResult = result
        mStatePointOffset = statePointOffset
    }

    /**
     * True only when the dependency is available, its work is a virtual gimbal video, and
     * BasePovTypeFilter accepts that work for PovType.VIRTUAL_GIMBAL.
     */
    override fun supportVirtualGimbal(): Boolean {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return false
        val work = recordUtilsEditDependency.work
        return work.isVirtualGimbalVideo() && BasePovTypeFilter.filter(work, PovType.VIRTUAL_GIMBAL)
    }

    override fun getVirtualGimbalStatePointOffset(): StatePointOffset? = mStatePointOffset

    override fun clearVirtualGimbalCacheRecordList() {
        // Empties the cached result's source records and its merged record, rather than replacing
        // the cache object.
        mResult.release()
    }

    override fun setVirtualGimbalStatePointOffset(statePointOffset: StatePointOffset?) {
        mStatePointOffset = statePointOffset
    }

    /**
     * Replaces the whole record list with the result's records, uncloned and stamped with the
     * stored offset. It also resets stabTypeValue to 0 and empties the callback list. A
     * VirtualGimbalResult yields at most one merged record, so an empty result empties the list
     * and returns null.
     */
    override fun setVirtualGimbalResult(result: VirtualGimbalResult): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var recordId: String? = null
        recordUtilsEditDependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT
        ) {
            val list: List<Record> = result.getIRecordList()
            for (item in list) {
                item.setWholeRecordOffset(mStatePointOffset)
            }
            recordUtilsEditDependency.stabTypeValue = 0
            recordUtilsEditDependency.recordListValue = list
            recordUtilsEditDependency.recordCallbackListValue = emptyList()
            list.firstOrNull()?.let {
                recordId = it.getPrimaryId()
            }
        }
        return recordId
    }

    override fun setVirtualGimbalResult(
        trimStart: Double,
        trimEnd: Double,
        result: VirtualGimbalResult,
        priority: Int,
        targetRecordId: String?,
        offset: StatePointOffset?
    ): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var recordId: String? = null
        recordUtilsEditDependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT
        ) {
            // Only the first record is cloned, so the result's own record is not trimmed or
            // relabelled. An empty result leaves the list unchanged and returns null.
            val record = result.getIRecordList().firstOrNull()?.clone()
            record?.trim(trimStart, trimEnd)
            // Uses the passed offset, not mStatePointOffset, and a null offset leaves the clone's
            // offset untouched. The timestamp overload instead applies mStatePointOffset even when
            // it is null.
            offset?.let { o ->
                record?.setWholeRecordOffset(o)
            }
            targetRecordId?.let { id ->
                record?.setPrimaryId(id)
            }
            record?.setPriority(priority)

            // Appends to a copy of the current list instead of replacing it, and stabTypeValue is
            // left as it is here.
            val newList = recordUtilsEditDependency.recordListValue.toMutableList()
            record?.let {
                newList.add(it)
            }
            recordUtilsEditDependency.recordListValue = newList
            record?.let {
                recordId = it.getPrimaryId()
            }
        }
        return recordId
    }

    override fun setVirtualGimbalResult(
        timeStamp: Double,
        result: VirtualGimbalResult,
        targetRecordId: String?
    ): String? {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return null
        var recordId: String? = null
        recordUtilsEditDependency.collectChangeNotify(
            TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT
        ) {
            val record = result.getIRecordList().firstOrNull()?.clone()
            record?.setWholeRecordOffset(mStatePointOffset)
            targetRecordId?.let { id ->
                record?.setPrimaryId(id)
            }

            recordUtilsEditDependency.stabTypeValue = 0
            record?.let {
                /**
                 * addOrReplaceRecordByTimeStamp decides where the clone goes at timeStamp; with no
                 * record nothing is added and null is returned.
                 */
                recordUtilsEditDependency.addOrReplaceRecordByTimeStamp(timeStamp, it)
            }

            record?.let {
                recordId = it.getPrimaryId()
            }
        }
        return recordId
    }

    override fun setVirtualGimbalResultCache(result: VirtualGimbalResult) {
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get() ?: return
        recordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT_CACHE) {
            // Swaps the cache object inside a change-notified block; the previous cache is not
            // released here.
            mResult = result
        }
    }

    override fun getVirtualGimbalResultCache(): VirtualGimbalResult {
        return mResult
    }
}
