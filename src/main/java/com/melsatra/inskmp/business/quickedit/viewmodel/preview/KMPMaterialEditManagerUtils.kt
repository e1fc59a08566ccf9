/*
 * Moves saved quick-edit state onto preview modules, and builds a new preview module for one
 * highlight clip. inheritOtherConfig is the entry point for the first task. It works only on the
 * first clip module and stops unless that module supports record offsets. It then always calls
 * inheritBottomRecord, and calls inheritClipRecord only when the project has jump cut.
 * toQuickEditPreviewModule builds a module config from the highlight clip, reusing the current
 * module's ratio and effect params or falling back to 16:9 and defaults, then writes the highlight
 * section and trim onto the module's first clip metadata.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.module.preview.KMPPreviewEditModuleConfig
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.HighlightClip
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getSerializedKey

/**
 * Holds no state of its own, so its methods change only the modules passed into them.
 */
object KMPMaterialEditManagerUtils {

    /**
     * Returns without changes when the module list is empty or the first entry's
     * isSupportRecordOffset is false or null.
     */
    fun inheritOtherConfig(
        previewEditModule: KMPQuickEditPreviewModule,
        quickEditProjectConfig: QuickEditProjectConfig?
    ) {
        if (
            previewEditModule.getEditMetaDataListValue().firstOrNull()?.isSupportRecordOffset != true
        ) { return }

        previewEditModule.getEditMetaDataListValue().firstOrNull()?.let { clipEditModule ->
            inheritBottomRecord(clipEditModule, quickEditProjectConfig)
            // This return is a non-local return from inheritOtherConfig out of the inline let.
            // Bottom callbacks and dewarp are therefore still inherited without jump cut, but
            // per-clip records need hasJumpCut to be true.
            if (
                quickEditProjectConfig?.quickProjectEditBeanParam?.hasJumpCut != true
            ) { return }
            inheritClipRecord(clipEditModule, quickEditProjectConfig)
        }
    }

    /**
     * 继承bottom的中心点和天空回正状态
     */
    private fun inheritBottomRecord(
        clipEditModule: KMPQuickEditPreviewClipModule,
        quickEditProjectConfig: QuickEditProjectConfig?
    ) {
        // A null config, param or bottomPovType ends the method. Past this point the smart cast
        // lets the config be used without safe calls.
        val bottomPovType = quickEditProjectConfig?.quickProjectEditBeanParam?.bottomPovType
            ?: return
        // Only the first saved clip bean is used as the bottom source.
        val basicClipEditBean =
            quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean.basicClipEditBeanList.firstOrNull()
                ?: return
        // Rebuilds clip metadata from the saved bean against this module's work, so that its
        // record lists can be read.
        val basicClipEditMetaData = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
        ).apply {
            init(basicClipEditBean, clipEditModule.work)
        }
        // Bottom callbacks are copied whether or not the project has jump cut.
        clipEditModule.bottomRecordCallbackListValue = basicClipEditMetaData.bottomRecordCallbackListValue

        // Without jump cut, the whole clip gets one transform keyed at the midpoint of its trim.
        // For example, trim 1000 to 5000 keys at 3000.
        if (!quickEditProjectConfig.quickProjectEditBeanParam.hasJumpCut) {
            // Saved records come before callback records. If both lists are empty, a default
            // StatePointOffset is used.
            val bottomRecord: IRecord? =
                basicClipEditMetaData.recordListValue.firstOrNull() ?: basicClipEditMetaData.recordCallbackListValue.firstOrNull()
            val templateType = RecordTemplateType.mapToTemplateType(bottomPovType)
            clipEditModule.updateRecordTransformByTimeStamp(
                (clipEditModule.getTrimStart() + clipEditModule.getTrimEnd()) / 2,
                QuickEditRecordOffset(
                    type = QuickStatePointType.StatePointOffset,
                    statePointOffset = bottomRecord?.getWholeRecordOffset() ?: StatePointOffset()
                ),
                with(RecordTemplateType) { templateType.mapToQuickEditRecordType(quickEditProjectConfig.apeiTrackId) },
            )
        }

        // Dewarp is only overwritten when the metadata has an fov interp config; otherwise the
        // module keeps its current value.
        basicClipEditMetaData.fovInterpConfigValue?.let { fovInterpConfig ->
            clipEditModule.dewarpValue = fovInterpConfig.isDewarp
        }
    }

    /**
     * 继承clip的中心点和天空回正状态
     */
    private fun inheritClipRecord(
        clipEditModule: KMPQuickEditPreviewClipModule,
        quickEditProjectConfig: QuickEditProjectConfig?
    ) {
        // A null pov list skips every clip. Pov types are matched to saved clip beans by list
        // position.
        val clipPovTypeList = quickEditProjectConfig?.quickProjectEditBeanParam?.clipPovTypeList ?: return
        quickEditProjectConfig.quickProjectEditBeanParam.basicEditBean.basicClipEditBeanList.forEachIndexed { index, basicClipEditBean ->
            val recordList = basicClipEditBean.recordList
            val savedStateList = basicClipEditBean.savedStateList
            // Saved records go first and records rebuilt from savedStateList follow. Only the
            // first record of this list is used below.
            val result = mutableListOf<IRecord>()
            if (recordList.isNotEmpty()) {
                result.addAll(recordList)
            }
            if (savedStateList.isNotEmpty()) {
                // listOfNotNull passes an empty converts list when the pool has no convert for
                // this work.
                result.addAll(
                    clipEditModule.createRecordCallbackList(
                        savedStateList = savedStateList,
                        converts = listOfNotNull(StatePointConvertsPool.getStatePointConvert(clipEditModule.work))
                    )
                )
            }
            // If the pov list is shorter than the bean list, the extra clips fall back to
            // SINGLE_TRANSFORM.
            val templateType = clipPovTypeList.getOrNull(index)?.let {
                RecordTemplateType.mapToTemplateType(it)
            } ?: RecordTemplateType.SINGLE_TRANSFORM
            // A bean that gives no records adds no select section and no transform. Otherwise the
            // section spans the record's trim, and the transform is keyed at that trim's midpoint.
            result.firstOrNull()?.let { record ->
                clipEditModule.addSelectClipSection(
                    section = QuickEditClipSection(
                        type = ClipSectionType.CLIP_SELECT,
                        timeStartMs = record.getTrimStartTime(),
                        timeEndMs = record.getTrimEndTime()
                    )
                )
                clipEditModule.updateRecordTransformByTimeStamp(
                    (record.getTrimStartTime() + record.getTrimEndTime()) / 2,
                    QuickEditRecordOffset(
                        type = QuickStatePointType.StatePointOffset,
                        statePointOffset = record.getWholeRecordOffset()
                    ),
                    with(RecordTemplateType) { templateType.mapToQuickEditRecordType(quickEditProjectConfig.apeiTrackId) }
                )
            }
        }
    }

    /**
     * Builds a new preview module whose only work is the clip module's work. unreachableWork is
     * passed as the default work.
     */
    fun toQuickEditPreviewModule(
        highLightClip: HighlightClip,
        currentPreviewEditModule: KMPQuickEditPreviewModule?,
        clipEditModule: KMPQuickEditPreviewClipModule,
        unreachableWork: IPairWorkV2,
        materialId: String
    ): KMPQuickEditPreviewModule {
        // The trim is read once here. It is written into the track bean and again onto the new
        // module's first clip metadata after init.
        val initTrim = clipEditModule.trimRangeValue
        val preview = KMPQuickEditPreviewModule().apply {
            init(
                KMPPreviewEditModuleConfig(
                    previewEditBean = PreviewEditBean(
                        id = generateUUID(),
                        workId = clipEditModule.work.getSerializedKey() ?: "",
                        materialId = materialId,
                        basicEditBean = BasicEditBean(
                            basicNodeEditBeanList = listOf(
                                BasicNodeEditBean(
                                    tracks = arrayListOf(
                                        highLightClip.basicClipEditMetaData.basicClipEditBean
                                            .apply {
                                                // apply sets trim on the object returned by
                                                // basicClipEditBean before that object is placed in
                                                // the track list.
                                                trim = initTrim
                                            }
                                    )
                                )
                            ),
                            ratio = currentPreviewEditModule?.ratioValue ?: Ratio(16, 9),
                            meisheEffectParams = currentPreviewEditModule?.meisheEffectParamsValue ?: MeisheEffectParams(),
                        ),
                        previewClipEditBeans = listOf(
                            PreviewClipEditBean(
                                id = generateUUID(),
                                workId = clipEditModule.work.getSerializedKey() ?: "",
                                highlightSection = highLightClip.highlightSection
                            )
                        )
                    ),
                    workList = arrayListOf(clipEditModule.work),
                    defaultWork = unreachableWork
                )
            )
        }

        // If init produced no clip metadata, this step is skipped. The highlight list then holds
        // only this clip's section.
        preview.getEditMetaDataListValue().firstOrNull()?.let {
            it.highlightSectionList = arrayListOf(highLightClip.highlightSection)
            it.trimRangeValue = initTrim
        }
        // The ratio is set on the module again after init, with the same 16:9 fallback as in the
        // bean.
        preview.ratioValue = currentPreviewEditModule?.ratioValue ?: Ratio(16, 9)
        return preview
    }
}
