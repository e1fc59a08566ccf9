/*
 * Turns APEIV2 analysis results into record callbacks and puts them into the edit's record list
 * through a weakly held IRecordUtilsEditDependency. init must run first: it stores the dependency,
 * the cached result and the optional global offset, and passes the dependency to the callback
 * creator. Both setAPEIV2Result overloads build their callback through
 * createAPEIV2RecordCallbackByAPEIV2Result, apply the stored global offset, and return the
 * callback's primary id. Each setter runs inside collectChangeNotify with its own trigger source.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apeiv2

import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordUtilsEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setCanTrim
import com.melsatra.inskmp.editsdk.vision.ext.setDeletable
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.supportApei

class APEIV2Editor(
    private val recordCallbackCreateEditor: IRecordCallbackCreator
) : IAPEIV2Editor {
    /**
     * There is one trigger source per kind of change, passed to collectChangeNotify by the
     * matching setter.
     */
    companion object {
        const val TAG = "APEIV2Editor"
        val TRIGGER_SOURCE_SET_APEI_V2_RESULT = EditTriggerSource.createInstance("setAPEIV2Result")
        val TRIGGER_SOURCE_SET_APEI_V2_RESULT_CACHE = EditTriggerSource.createInstance("setAPEIV2ResultCache")
        val TRIGGER_SOURCE_SET_APEI_V2_STATE_POINT_OFFSET = EditTriggerSource.createInstance("setAPEIV2StatePointOffset")
    }

    /**
     * Every method reads this through get() and skips its work when that yields null. It is
     * lateinit, so touching it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mRecordUtilsEditDependencyRef: EditWeakRef<IRecordUtilsEditDependency>

    // APEIV2分析结果
    private lateinit var mAiResult: IAPEIV2Result

    // 全局偏移量
    private var mStatePointOffset: StatePointOffset? = null

    /**
     * Must be called before any other method, because both lateinit fields are set only here. A
     * second call rebinds the dependency, replaces the cached result, and resets the offset to
     * null when none is passed.
     */
    fun init(
        recordUtilsEditDependency: IRecordUtilsEditDependency,
        aiResult: IAPEIV2Result,
        statePointOffset: StatePointOffset? = null
    ) {
        mRecordUtilsEditDependencyRef = EditWeakRef(recordUtilsEditDependency)
        mAiResult = aiResult
        mStatePointOffset = statePointOffset
        recordCallbackCreateEditor.init(recordUtilsEditDependency)
    }

    /**
     * Replaces the whole record list with the single new callback, dropping any records already
     * there. Returns null when the dependency is gone, because resultId is then never assigned.
     */
    override fun setAPEIV2Result(
        result: IAPEIV2Result
    ): String? {
        var resultId: String? = null
        mRecordUtilsEditDependencyRef.get()?.apply {
            collectChangeNotify(TRIGGER_SOURCE_SET_APEI_V2_RESULT) {
                // 1. 创建 RecordCallback
                val callback = createAPEIV2RecordCallbackByAPEIV2Result(result)
                // 2. 尝试应用全局偏移量
                if (getAPEIV2StatePointOffset() != null) {
                    // Reads the offset stored by init or setAPEIV2StatePointOffset. A null offset
                    // leaves the callback unshifted.
                    callback.setWholeRecordOffset(getAPEIV2StatePointOffset()!!)
                }
                // 3. 添加record callback
                setIRecordList(listOf(callback))
                // 4. 保存结果id
                resultId = callback.getPrimaryId()
            }
        }
        return resultId
    }

    /**
     * Unlike the single-argument overload, this appends to the existing list: with records [A, B]
     * the list becomes [A, B, new]. The trim range is applied before the global offset.
     */
    override fun setAPEIV2Result(
        trimStart: Double,
        trimEnd: Double,
        result: IAPEIV2Result,
        priority: Int,
        targetRecordId: String?,
        offset: StatePointOffset?
    ): String? {
        var resultId: String? = null
        mRecordUtilsEditDependencyRef.get()?.apply {
            collectChangeNotify(TRIGGER_SOURCE_SET_APEI_V2_RESULT) {
                // 1. 创建 RecordCallback
                val callback = createAPEIV2RecordCallbackByAPEIV2Result(result)
                // 2. 裁剪
                callback.trim(trimStart, trimEnd)
                // 3. 应用全局偏移量
                if (getAPEIV2StatePointOffset() != null) {
                    callback.setWholeRecordOffset(getAPEIV2StatePointOffset()!!)
                }
                // 4. 指定目标record id
                if (targetRecordId != null) {
                    // Overrides the random UUID given at creation, so the returned id equals
                    // targetRecordId when one is passed.
                    callback.setPrimaryId(targetRecordId)
                }
                // Replaces the SPECIAL priority set at creation with the caller's value, which is
                // 0 by the interface default.
                callback.setPriority(priority)
                // 5. 添加record callback
                setIRecordList(mutableListOf<IRecord>().apply {
                    addAll(getIRecordList())
                    add(callback)
                })
                // 6. 保存结果id
                resultId = callback.getPrimaryId()
            }
        }
        return resultId
    }

    override fun setAPEIV2ResultCache(
        result: IAPEIV2Result,
    ) {
        // When the weak reference yields null, this is skipped entirely and the old cache stays.
        mRecordUtilsEditDependencyRef.get()?.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_V2_RESULT_CACHE) {
            this.mAiResult = result
        }
    }

    override fun getAPEIV2ResultCache(): IAPEIV2Result {
        return mAiResult
    }

    override fun setAPEIV2StatePointOffset(statePointOffset: StatePointOffset?) {
        // Only stores the value; the setAPEIV2Result calls read it when they build a callback.
        mRecordUtilsEditDependencyRef.get()?.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_V2_STATE_POINT_OFFSET) {
            this.mStatePointOffset = statePointOffset
        }
    }

    override fun getAPEIV2StatePointOffset(): StatePointOffset? {
        return mStatePointOffset
    }

    override fun supportAPEIV2(): Boolean {
        // Returns false when the dependency is gone. Otherwise it asks the dependency's work, cast
        // to IWorkV2, through supportApei.
        return mRecordUtilsEditDependencyRef.get()?.let { (it.work as IWorkV2).supportApei() } ?: false
    }

    // 以apeIV2分析结果为基础，创建RecordCallback
    override fun createAPEIV2RecordCallbackByAPEIV2Result(
        aiResult: IAPEIV2Result,
    ): RecordCallback {
        val aiInfo = aiResult.getAPEIV2ExtraInfo()
        val aiStatePointProvider = aiResult.getAPEIV2StatePointProvider()
        val recordUtilsEditDependency = mRecordUtilsEditDependencyRef.get()
        // A missing dependency or constraint value falls back to 0 for fov, distance and duration,
        // so the callback then spans 0.0 to 0.0.
        val fov = recordUtilsEditDependency?.constraintValue?.defaultFov ?: 0f
        val distance = recordUtilsEditDependency?.constraintValue?.defaultDistance ?: 0f
        val currDuration = recordUtilsEditDependency?.durationValue ?: 0.0
        // With a state-point provider, the callback is built directly for the player over 0.0 to
        // the current duration and then configured. Without one, a SavedState is built and
        // converted by the callback creator.
        if (aiStatePointProvider != null) {
            val callback = StatePointRecordCallback.createRecordCallbackForPlayer(
                aiStatePointProvider,
                20,
                0.0,
                currDuration,
                fov,
                distance,
                aiInfo.toString()
            )
            callback.setId(EventIdUtils.eventId)
            callback.setDeletable(true)
            callback.setCanTrim(true)
            callback.setPriority(Priority.SPECIAL.value)
            // Each callback gets a fresh UUID here; this is the id setAPEIV2Result returns unless
            // targetRecordId overrides it.
            callback.setPrimaryId(generateUUID())
            callback.setRatios(recordUtilsEditDependency?.constraintRatioValue?.toArray())
            callback.setDewarp(recordUtilsEditDependency?.dewarpValue ?: false)
            return callback
        } else {
            // Trim start and end come from the dependency's current trim range, 0.0 each when it
            // is absent.
            val savedState = SavedState(
                IRecord.CombinationType.NO_MULTIPLE,
                generateUUID(),
                null,
                Priority.SPECIAL.value,
                20,
                recordUtilsEditDependency?.trimRangeValue?.start ?: 0.0,
                recordUtilsEditDependency?.trimRangeValue?.end ?: 0.0,
                0.0,
                currDuration,
                fov,
                distance,
                true,
                true,
                aiInfo.toString(),
                null,
                recordUtilsEditDependency?.constraintRatioValue?.toArray(),
                recordUtilsEditDependency?.dewarpValue ?: false
            )
            // Only one SavedState is passed, so the first created callback is the one for this
            // result.
            return recordCallbackCreateEditor.createRecordCallbackList(listOf(savedState)).first()
        }
    }

}
