/*
 * Resets clip or project edit settings that conflict with each other, driven by a map from a field
 * to the fields it excludes. After init stores the project metadata and registers two observers,
 * each reported change goes to onTriggerSourceChanged. That method finds the changed fields that
 * are map keys, asks isOn whether each is active for the reported clip index, and if so calls
 * setExclusion for every conflicting field. setExclusion writes the field's off or original value
 * inside collectChangeNotify tagged with this editor's own trigger source, and incoming batches
 * carrying that tag are ignored. isOn and setExclusion each accept a fixed set of field types and
 * throw IllegalArgumentException for any other.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.exclusion

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.foundation.log.LogUtil

class ExclusionEditor : BaseProjectEditor<IEditMetaData, ExclusionEditorConfig>() {

    companion object {
        /**
         * Tag attached to every write made by setExclusion; onTriggerSourceChanged compares
         * incoming sources against it by equality.
         */
        private val TRIGGER_SOURCE_EXCLUSION = EditTriggerSource.createInstance("exclusion_set")
    }

    private val tag = "ExclusionEditor"

    /**
     * Project metadata read by isOn and written by setExclusion; because it is lateinit, calling
     * isOn or receiving a callback before init assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basicEditMetadata: BasicEditMetaData

    /**
     * 初始化
     */
    fun init(
        basicEditMetadata: BasicEditMetaData,
        exclusionMap: Map<EditFieldType<*>, List<EditFieldType<*>>>
    ) {
        // Assigned before the observers are registered below, so any callback they deliver can
        // already read it.
        this.basicEditMetadata = basicEditMetadata
        // Passes the map to the base init inside an ExclusionEditorConfig; onTriggerSourceChanged
        // later reads exclusionMap from editorConfig.
        init(basicEditMetadata, ExclusionEditorConfig(exclusionMap))

        // Both observers feed the same handler: the node observer delivers ProjectTriggerSource
        // values with their own indexes, while the edit observer's sources are wrapped with index
        // -1.
        basicEditMetadata.observeNode(projectEditObserver)
        basicEditMetadata.registerEditObserver(editObserver)
    }

    /**
     * 根据TriggerSource进行解锁
     */
    private fun onTriggerSourceChanged(triggerSource: Array<ProjectTriggerSource>) {
        // If any source in the batch carries this editor's tag, the whole batch is skipped, other
        // sources in it included, so resets made in setExclusion do not start another round of
        // resets.
        if (triggerSource.any { it.triggerSource == TRIGGER_SOURCE_EXCLUSION }) {
            // 说明由自己改变
            return
        }

        // Each map key is checked on its own; when several keys are on, their conflict lists are
        // all applied in map iteration order, and a field listed under two keys is simply reset
        // twice.
        for ((fieldType, conflictFieldList) in editorConfig.exclusionMap) {
            // Only the first source matching the key's trigger source is used, so if one batch
            // reports the same field for two clips, only the first clip's index is checked.
            val targetTriggerSource = triggerSource.firstOrNull {
                it.triggerSource == fieldType.triggerSource
            }

            // Keys not touched by this batch, or touched but off afterwards, leave their conflicts
            // alone; only a key that is on after the change triggers resets.
            if (targetTriggerSource == null || !isOn(
                    fieldType,
                    targetTriggerSource.index
                )
            ) {
                continue
            }

            LogUtil.d(tag, "triggerSource: ${fieldType.triggerSource.name}")
            // 当前triggerSource状态为开启
            conflictFieldList.forEach {
                // A project change reported through the edit observer arrives with index -1.
                // Example: with a map DOLBY_ENABLED -> [LUT_FILTER], isOn reads dolbyEnabledValue,
                // and if true LUT is reset on clips 0 through size-1. A clip-level key reported
                // with -1 hits getOrNull(-1) in isOn, and most of those branches answer false.
                if (targetTriggerSource.index == -1) {//对所有剪辑产生影响
                    //遍历所有关联的剪辑，进行设置
                    (0..<basicEditMetadata.editMetaDataListValue.size).forEach { index ->
                        setExclusion(it, index)
                    }
                } else {
                    // The reported clip index is passed through unchanged; setExclusion returns
                    // silently if no clip exists at it.
                    setExclusion(it, targetTriggerSource.index)
                }

            }
        }
    }

    /**
     * Each clip branch looks up the clip, returns without change when the index is out of range,
     * and writes the field's off or original value inside collectChangeNotify with the exclusion
     * tag.
     */
    private fun setExclusion(editNotifyField: EditFieldType<*>, clipIndex: Int) {
        LogUtil.i(tag, "setExclusion: ${editNotifyField.name}")
        when (editNotifyField) {
            BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                // The tag passed here is what lets onTriggerSourceChanged recognize and skip this
                // write.
                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.cartoonFilterValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.tiltShiftFilterValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.motionBlurFilterValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.dynamicMotionBlurEnableValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.colorPlusEnabledValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.underWaterColorRestorationFilterValue =
                        UnderWaterColorRestorationFilterOriginal
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    // The reset value is a newly constructed BytedBeautyParams; isOn also compares
                    // against a new instance, so both rely on equality rather than identity.
                    basicClipEditMetaData.beautyParamsValue = BytedBeautyParams()
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.lTMFilterEnabledValue = false
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    // The same value isOn compares against when deciding whether the style filter
                    // is on.
                    basicClipEditMetaData.styleFilterValue = StyleFilterOriginal.getInstance()
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_GRAIN_FILTER_DATA -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    // Grain data is cleared to null instead of being set to an original value.
                    basicClipEditMetaData.grainFilterDataValue = null
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicClipEditMetaData.lutFilterValue = LutFilterOriginal.getInstance()
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    // Zero is the value isOn reads as off for cold shoe mode.
                    basicClipEditMetaData.coldShoeModeValue = 0
                }
            }

            BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return

                // Read before the change block so the strength that is kept comes from the value
                // in place before the reset.
                val underwater3FilterData =
                    basicClipEditMetaData.underwater3FilterDataValue ?: return

                basicClipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    // Only the strength is kept; every other property goes back to its constructor
                    // default. A clip with no current value is left as it is.
                    basicClipEditMetaData.underwater3FilterDataValue = Underwater3FilterData(
                        strength = underwater3FilterData.strength
                    )
                }
            }

            // Works on the project metadata and ignores clipIndex, so when reached from the -1
            // loop it writes the same value once per clip.
            BasicEditMetaData.EDIT_FIELD_DOLBY_ENABLED -> {
                basicEditMetadata.collectChangeNotify(TRIGGER_SOURCE_EXCLUSION) {
                    basicEditMetadata.dolbyEnabledValue = false
                }
            }

            else -> throw IllegalArgumentException("Unsupported edit field type: ${editNotifyField.name}")
        }
    }

    /**
     * Reports whether a field is active for a clip and serves as the trigger test in
     * onTriggerSourceChanged. Boolean fields return their flag directly; object-valued fields
     * count as on when they differ from their original value. Most clip branches answer false for
     * an index with no clip.
     */
    fun isOn(editFieldType: EditFieldType<*>, clipIndex: Int): Boolean {
        when (editFieldType) {
            BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.cartoonFilterValue
            }

            BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.tiltShiftFilterValue
            }

            BasicClipEditMetaData.EDIT_FIELD_MOTION_BLUR -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.motionBlurFilterValue
            }

            BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.dynamicMotionBlurEnableValue
            }

            BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.colorPlusEnabledValue
            }

            BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex)

                return basicClipEditMetaData?.underWaterColorRestorationFilterValue != UnderWaterColorRestorationFilterOriginal
            }

            BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex)

                return basicClipEditMetaData?.styleFilterValue != StyleFilterOriginal.getInstance()
            }

            BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return basicClipEditMetaData.lTMFilterEnabledValue
            }

            BasicClipEditMetaData.EDIT_FIELD_BEAUTY_PARAMS -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex)

                // Compared with a newly built default, so beauty counts as on whenever the current
                // value is not equal to a default-constructed instance.
                return basicClipEditMetaData?.beautyParamsValue != BytedBeautyParams()
            }

            BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex)

                return basicClipEditMetaData?.lutFilterValue != LutFilterOriginal.getInstance()
            }

            BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return true

                return basicClipEditMetaData.coldShoeModeValue != 0
            }

            BasicClipEditMetaData.EDIT_FIELD_WATER_MARK_TYPE -> {
                // Only these two watermark type values count as on; any other value counts as off.
                val targetTypeList = arrayOf<Int>(2, 4)

                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                return targetTypeList.contains(basicClipEditMetaData.watermarkTypeValue)
            }

            BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA -> {
                val basicClipEditMetaData =
                    basicEditMetadata.editMetaDataListValue.getOrNull(clipIndex) ?: return false

                // A missing filter value or missing path falls back to 0 and reads as off; a path
                // of length 1 or more reads as on, whatever the strength.
                return (basicClipEditMetaData.underwater3FilterDataValue?.styleBinPath?.length
                    ?: 0) > 0
            }

            // Project-level flag, so clipIndex plays no part and the same answer comes back for
            // every index.
            BasicEditMetaData.EDIT_FIELD_DOLBY_ENABLED -> {
                return basicEditMetadata.dolbyEnabledValue
            }

            else -> throw IllegalArgumentException("Unsupported edit field type: ${editFieldType.name}")
        }
    }

    /**
     * Only onChanged adds behaviour; the link start and end callbacks just defer to the interface
     * defaults.
     */
    private val projectEditObserver = object : IProjectEditObserver {
        override fun onTriggerSourceLinkEnd(
            source: ProjectTriggerSource,
            sources: Array<ProjectTriggerSource>
        ) {
            super.onTriggerSourceLinkEnd(source, sources)
        }

        override fun onTriggerSourceLinkStart(source: ProjectTriggerSource) {
            super.onTriggerSourceLinkStart(source)
        }

        override fun onChanged(triggerSource: Array<ProjectTriggerSource>) {
            onTriggerSourceChanged(triggerSource)
        }
    }

    /**
     * Shares onTriggerSourceChanged with the node observer; the before and after callbacks only
     * defer to the interface defaults.
     */
    private val editObserver = object : IEditObserver {
        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        // Edit sources carry no clip index, so each one is wrapped with -1, which
        // onTriggerSourceChanged treats as applying to every clip.
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            onTriggerSourceChanged(triggerSource.map {
                ProjectTriggerSource(
                    -1,
                    it
                )
            }.toTypedArray())
        }
    }
}
