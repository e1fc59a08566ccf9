/*
 * Keeps the clip's point-of-view type in a notifying field and, on each change, switches the
 * dependency to the matching whole-clip result or to the free or tiny planet single-transform
 * path. The stabilization type is saved when entering virtual gimbal, protagonist, forward or
 * APEI, and restored when leaving for any other type. Offsets from gestures or callers are routed
 * by the stored type to a per-type setter, read back, and stored on the target record. After a
 * type change, a record-list change or verifyData, the section edit beans are rebuilt so each
 * record maps to a template and source type. init must run before any property that reads
 * mPovType.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.PovTypeUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.work.v2.fileType

internal class KMPPovTypeEditorV2 : BaseClipEditor<IKMPPovTypeEditDependency, PovTypeEditorConfig>(), IKMPPovTypeEditorV2 {

    companion object {
        const val TAG = "KMPPovTypeEditorV2"

        /**
         * Field key that identifies mPovType to the dependency's change notification.
         */
        val EDIT_FIELD_POV_TYPE = EditFieldType.createInstance<PovType>("PovType")
        /**
         * Tags every change made by setPovType, including the saved and restored stab type, so
         * they are reported under one source.
         */
        val TRIGGER_SOURCE_SET_POV_TYPE = EditTriggerSource.createInstance("setPovType")
    }

    /**
     * Lateinit, so povTypeValue, rawPovTypeValue and setPovType throw if read before init.
     */
    private lateinit var mPovType: EditNotifyField<PovType>

    /**
     * Cache filled on the first read of supportPovTypeConfigList with a non-null dependency.
     * Nothing in this class clears it.
     */
    private var mSupportPovTypeList: List<PovType>? = null

    override fun init(dependency: IKMPPovTypeEditDependency, editorConfig: PovTypeEditorConfig) {
        super.init(dependency, editorConfig)
        // Seeded from the config's pov type, so a fresh editor starts with the configured type
        // rather than povTypeDefault.
        mPovType = EditNotifyField.createInstance(EDIT_FIELD_POV_TYPE, dependency, editorConfig.povType)
    }

    /**
     * IEditObserver
     */
    private val editObserver = object : IEditObserver {
        // Only the first trigger source is checked. Batches whose first source is something else
        // are ignored, even if the record callback list changed later in the array.
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            when (triggerSource.firstOrNull()) {
                BasicClipEditMetaData.EDIT_FIELD_RECORD_CALLBACK_LIST.triggerSource -> verifyRecordSectionBean()
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        // Resolves to VIRTUAL_GIMBAL when supported, otherwise FREE_CAPTURE, and goes through the
        // full setPovType path.
        setPovType(povTypeDefault)
    }

    override val povTypeValue: PovType get() {
        // TINY_PLANET is reported as FREE_CAPTURE here. Use rawPovTypeValue where the two must be
        // told apart, as the offset methods do.
        return if (mPovType.value == PovType.TINY_PLANET) {
            PovType.FREE_CAPTURE
        } else mPovType.value
    }

    override val rawPovTypeValue: PovType get() {
        return mPovType.value
    }

    override fun setPovType(povType: PovType) {
        dependency?.run {
            collectChangeNotify(TRIGGER_SOURCE_SET_POV_TYPE) {
                // Stored before the branch so verifyRecordSectionBean at the end builds beans from
                // the new type.
                mPovType.value = povType
                LogUtil.i(TAG, "[setPovType] stab type old value: ${stabTypeValue}")
                when (povType) {
                    PovType.VIRTUAL_GIMBAL -> {
                        // The current stab type is saved before the tracked result is applied, so
                        // a later switch to FREE_CAPTURE, TINY_PLANET or another type can restore
                        // it.
                        saveStabTypeValue(stabTypeValue)
                        applyVirtualGimbalResultForWholeClip()
                    }
                    PovType.PROTAGONIST -> {
                        saveStabTypeValue(stabTypeValue)
                        applyAIProtagonistResultForWholeClip()
                    }
                    PovType.FORWARD -> {
                        saveStabTypeValue(stabTypeValue)
                        applyAIForwardResultForWholeClip()
                    }
                    PovType.APEI -> {
                        saveStabTypeValue(stabTypeValue)
                        applyAPEIResultForWholeClip()
                    }
                    PovType.FREE_CAPTURE, PovType.TINY_PLANET -> {
                        // Restores the saved stab type only when the restore call reports result
                        // 0. Otherwise the current stab type is kept.
                        restoreStabTypeValue()
                        if (povType == PovType.TINY_PLANET) {
                            // The default tiny planet record is prepared before the free records
                            // are reapplied.
                            prepareTinyPlanetDefaultRecord()
                        }
                        // The existing free records are written back so they apply under the new
                        // type. An empty list is skipped.
                        if (getIFreeRecords().isNotEmpty()) {
                            setFreeIRecords(getIFreeRecords())
                        }
                    }
                    else -> {
                        restoreStabTypeValue()
                    }
                }

                verifyRecordSectionBean()
            }
        }

    }

    private fun saveStabTypeValue(stabType: Int) {
        dependency?.run {
            saveRestoreValue(
                BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
                stabTypeValue,
                stabType,
                TRIGGER_SOURCE_SET_POV_TYPE
            )
        }
    }

    private fun restoreStabTypeValue() {
        dependency?.run {
            restoreRestoreValue<Int>(
                BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE,
                TRIGGER_SOURCE_SET_POV_TYPE
            ).takeIf { it.result == 0 }?.value?.let {
                stabTypeValue = it
            }
        }
    }

    override val povTypeDefault: PovType get() {
        // Scans the whole list, so VIRTUAL_GIMBAL wins wherever it appears. An empty list, for
        // example with no dependency, yields FREE_CAPTURE.
        supportPovTypeConfigList.forEach {
            if (it == PovType.VIRTUAL_GIMBAL) {
                LogUtil.i(TAG, "getPovTypeDefault = ${PovType.VIRTUAL_GIMBAL}")
                return PovType.VIRTUAL_GIMBAL
            }
        }
        return PovType.FREE_CAPTURE
    }

    override val supportPovTypeConfigList: List<PovType> get() {
        // With no dependency, an empty list is returned without caching, so a later call with a
        // dependency still computes and caches the real list.
        val dependency = dependency ?: return ArrayList()
        return mSupportPovTypeList ?: let {
            PovTypeUtils.getBaseSupportPovTypeListByKMP(
                dependency
            ).apply { mSupportPovTypeList = this }
        }
    }

    override fun supportChangeTransformOnGesture(): Boolean {
        return dependency?.work?.run {
            // True only for a VR360 file that is not bullet time. A missing dependency or work
            // gives false.
            fileType == FileType.VR360 && !isBulletTime()
        } ?: false
    }

    /**
     * Computes the offset from the current and view-angle transforms, relative to the type's
     * previous offset. Free and tiny planet types hand the transforms straight to the dependency's
     * single-transform offset.
     */
    override fun setPovStatePointOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ) {
        dependency?.run {
            when (val povType = rawPovTypeValue) {
                PovType.FREE_CAPTURE, PovType.TINY_PLANET -> {
                    setSingleTransformOffset(
                        currentTransform,
                        viewAngleTransform,
                        recordPrimaryId
                    )
                }
                PovType.VIRTUAL_GIMBAL, PovType.PROTAGONIST, PovType.FORWARD, PovType.APEI -> {
                    val recordList = getIRecordList()
                    val targetRecord =
                        if (recordPrimaryId != null) recordList.firstOrNull { it.getPrimaryId() == recordPrimaryId } else recordList.firstOrNull()
                    applyStatePointOffset(
                        this,
                        povType,
                        currentTransform,
                        viewAngleTransform,
                        targetRecord
                    )
                    //作为总的offset保存起来
                    val wholeRecordOffset = getStatePointOffset(this, povType)
                    // Read back after applying, so the record holds exactly what the dependency
                    // now returns for this type.
                    targetRecord?.setWholeRecordOffset(wholeRecordOffset)
                    //通知
                    setIRecordList(getIRecordList())
                }
                else -> {
                    LogUtil.i(TAG, "[setPovStatePointOffset] , not support povType =$povType")
                }
            }
        }
    }

    /**
     * Takes a ready offset and applies it directly, with no calculation from transforms. Target
     * selection and storing on the record match the other overload.
     */
    override fun setPovStatePointOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?
    ) {

        dependency?.run {
            when (val povType = rawPovTypeValue) {
                PovType.FREE_CAPTURE, PovType.TINY_PLANET -> {
                    setSingleTransformOffset(statePointOffset, recordPrimaryId)

                }
                PovType.VIRTUAL_GIMBAL, PovType.PROTAGONIST, PovType.FORWARD, PovType.APEI -> {
                    val recordList = getIRecordList()
                    val targetRecord =
                        if (recordPrimaryId != null) recordList.firstOrNull { it.getPrimaryId() == recordPrimaryId } else recordList.firstOrNull()
                    applyStatePointOffsetInner(povType, statePointOffset)
                    //作为总的offset保存起来
                    val wholeRecordOffset = getStatePointOffset(this, povType)
                    targetRecord?.setWholeRecordOffset(wholeRecordOffset)
                    //通知
                    setIRecordList(getIRecordList())
                }
                else -> {
                    LogUtil.i(TAG, "[setPovStatePointOffset] , not support povType =$povType")
                }
            }

        }
    }

    override fun getPovStatePointOffset(): StatePointOffset {
        return dependency?.run {
            // Falls back to an empty StatePointOffset when there is no dependency or the type has
            // no offset.
            getStatePointOffset(this, rawPovTypeValue)
        } ?: StatePointOffset()
    }

    /**
     * Null clears the tracked type's whole-clip offset. applyOffsetToTaskResult decides whether
     * the result is applied again. Free and tiny planet use their own reset calls.
     */
    override fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean) {
        when (val povType = rawPovTypeValue) {
            PovType.VIRTUAL_GIMBAL -> {
                setVirtualGimbalStatePointOffset(null, applyOffsetToTaskResult)
            }
            PovType.PROTAGONIST -> {
                setAIProtagonistStatePointOffset(null, applyOffsetToTaskResult)
            }
            PovType.FORWARD -> {
                setAIForwardStatePointOffset(null, applyOffsetToTaskResult)
            }
            PovType.APEI -> {
                setAPEIStatePointOffset(null, applyOffsetToTaskResult)
            }
            PovType.FREE_CAPTURE -> dependency?.run {
                resetSingleTransformOffset()
            }
            PovType.TINY_PLANET -> dependency?.run {
                resetTinyPlanetTransformOffset()
            }
            else -> {
                LogUtil.i(TAG, "[resetPovStatePointOffset] , not support povType =$povType")
            }
        }
    }

    private fun applyStatePointOffset(
        dependency: IKMPPovTypeEditDependency,
        povType: PovType,
        transform: Transform,
        viewAngle: Transform,
        targetRecord: IRecord?
    ) {
        // The previous offset for this type is passed in so the calculation can build on it rather
        // than start over.
        applyStatePointOffsetInner(
            povType,
            calculateStatePointOffset(
                transform,
                viewAngle,
                targetRecord,
                getStatePointOffset(dependency, povType)
            )
        )
    }

    /**
     * Uses the default apply = true, so every offset set here immediately re-applies that type's
     * whole-clip result. Free and tiny planet types only log.
     */
    private fun applyStatePointOffsetInner(povType: PovType, statePointOffset: StatePointOffset?) {
        when (povType) {
            PovType.VIRTUAL_GIMBAL -> {
                setVirtualGimbalStatePointOffset(statePointOffset)
            }
            PovType.PROTAGONIST -> {
                setAIProtagonistStatePointOffset(statePointOffset)
            }
            PovType.FORWARD -> {
                setAIForwardStatePointOffset(statePointOffset)
            }
            PovType.APEI -> {
                setAPEIStatePointOffset(statePointOffset)
            }
            else -> {
                LogUtil.i(TAG, "[applyStatePointOffset] , not support povType =$povType")
            }
        }
    }

    private fun calculateStatePointOffset(
        currentTransform: Transform,
        viewAngle: Transform,
        targetRecord: IRecord?,
        lastStatePointOffset: StatePointOffset?
    ): StatePointOffset {
        // work comes from the base editor. Either work or dependency missing returns an empty
        // offset instead of calculating.
        val work = work ?: return StatePointOffset()
        val dependency = dependency ?: return StatePointOffset()

        return StatePointOffsetUtils.getStatePointOffset(
            work,
            targetRecord,
            currentTransform,
            viewAngle,
            dependency.fovInterpConfigValue?.isDewarp == true,
            dependency.constraintRatioValue?.toArray(),
            true,
            lastStatePointOffset
        )
    }

    private fun getStatePointOffset(
        dependency: IKMPPovTypeEditDependency,
        povType: PovType
    ): StatePointOffset? {
        return when (povType) {
            PovType.VIRTUAL_GIMBAL -> dependency.getVirtualGimbalStatePointOffsetForWholeClip()
            PovType.PROTAGONIST -> dependency.getAIProtagonistStatePointOffsetForWholeClip()
            PovType.FORWARD -> dependency.getAIForwardStatePointOffsetForWholeClip()
            // APEI is read through a property, while the other types use getter calls.
            PovType.APEI -> dependency.APEIStatePointOffsetForWholeClip
            PovType.FREE_CAPTURE, PovType.TINY_PLANET -> dependency.getSingleTransformOffset()
            else -> null
        }
    }

    /**
     * The four setters share one pattern: store the offset on the dependency, then apply the
     * whole-clip result unless apply is false.
     */
    private fun setAIForwardStatePointOffset(
        statePointOffset: StatePointOffset?,
        apply: Boolean = true
    ) {
        dependency?.setAIForwardStatePointOffsetForWholeClip(statePointOffset)
        if (apply) {
            dependency?.applyAIForwardResultForWholeClip()
        }
    }

    private fun setAIProtagonistStatePointOffset(
        statePointOffset: StatePointOffset?,
        apply: Boolean = true
    ) {
        dependency?.setAIProtagonistStatePointOffsetForWholeClip(statePointOffset)
        if (apply) {
            dependency?.applyAIProtagonistResultForWholeClip()
        }
    }

    private fun setAPEIStatePointOffset(statePointOffset: StatePointOffset?, apply: Boolean = true) {
        dependency?.APEIStatePointOffsetForWholeClip = statePointOffset
        if (apply) {
            dependency?.applyAPEIResultForWholeClip()
        }
    }

    private fun setVirtualGimbalStatePointOffset(
        statePointOffset: StatePointOffset?,
        apply: Boolean = true
    ) {
        dependency?.setVirtualGimbalStatePointOffsetForWholeClip(statePointOffset)
        if (apply) {
            dependency?.applyVirtualGimbalResultForWholeClip()
        }
    }

    /**
     * Rebuilds the section edit beans to mirror the current records. The map returned by the
     * dependency is cast to a mutable map and edited in place. Example: beans for a and c with
     * records a and b leave c removed, a replaced and b added.
     */
    private fun verifyRecordSectionBean() {
        dependency?.run {
            val records = getIRecordList()
            val recordIds = mutableListOf<String>().apply {
                records.forEach { iRecord ->
                    add(iRecord.primaryId)
                }
            }
            val sectionEditBeanMap = getRecordSectionEditBeanMap() as MutableMap<String, RecordSectionEditBean>
            // Drops beans whose record no longer exists before the per-record rewrite.
            sectionEditBeanMap.keys.retainAll(recordIds)
            records.forEach { iRecord->
                val savedState = (iRecord as? RecordCallback)?.getSavedState()
                // fallback type for records without a saved state
                val sourceType = savedState?.type
                    ?: 19
                // Every current record's bean is replaced with a fresh one, so any earlier bean
                // content is overwritten.
                sectionEditBeanMap[iRecord.primaryId] = RecordSectionEditBean(
                    iRecord.primaryId,
                    RecordTemplateType.mapToTemplateType(povTypeValue),
                    RecordSectionType.mapRecordCallBackConstantType(sourceType),
                    apeiTrackId = getAPEITrackId()
                )
            }
        }
    }

    override fun verifyData() {
        // Base verification runs first, then the beans are rebuilt against the verified records.
        super.verifyData()
        verifyRecordSectionBean()
    }
}
