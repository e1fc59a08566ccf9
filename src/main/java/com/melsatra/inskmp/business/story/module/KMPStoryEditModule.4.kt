package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.findNearestRatio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.KMPFrameworksSystemUtils
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.isSuperVideo
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule(
    initConfig: StoryEditModuleConfig,
) : BaseEditModule<
    StoryEditModuleConfig,
    StoryNodeEditModuleConfig,
    StoryClipEditModuleConfig,
    KMPStoryEditBean,
    KMPStoryNodeEditBean,
    KMPStoryClipEditBean
    >(initConfig),
    IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency {

    companion object {
        private val TAG = KMPStoryEditModule::class.java.simpleName
    }

    private var cacheDuration: Double? = null
    private val projectRatioEditor: KMPScreenRatioEditor
    private val defaultSupportRatios: ArrayList<Ratio>
    private val superVideoSupportRatios: ArrayList<Ratio>

    fun verifyAndCorrectRecordData(fromPlayer: Boolean) {
        getEditMetaDataListValue().forEach {
            // Photos are trimmed to durationValue and videos to durationInMs, while the check
            // below always compares against durationInMs.
            val duration = if (it.work.isPhoto) {
                it.durationValue
            } else {
                it.durationInMs
            }
            it.recordSections.forEach { (recordSection, irecord) ->
                if (recordSection.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                    // Trims are reset only for normal-angle sections of these five template types,
                    // and only when called with fromPlayer = true.
                    if (
                        recordSection.recordTemplateType in arrayOf(
                            RecordTemplateType.VIRTUAL_GIMBAL,
                            RecordTemplateType.APEI,
                            RecordTemplateType.FORWARD,
                            RecordTemplateType.PROTAGONIST,
                            RecordTemplateType.SINGLE_TRANSFORM,
                        ) && fromPlayer
                    ) {
                        // Records already spanning the full clip are left alone, so nothing is
                        // re-trimmed or logged for them.
                        if (irecord.trimStartTime > 0 || irecord.trimEndTime < it.durationInMs) {
                            LogUtil.i(
                                TAG,
                                "[verifyAndCorrectRecordData] recordTemplateType = ${recordSection.recordTemplateType} old trim = [${irecord.trimStartTime} -- ${irecord.trimEndTime} ]  video need reset trim = [0.0 -- ${it.durationInMs}]"
                            )
                            irecord.trim(0.0, duration)
                        }
                    }
                }
            }
        }
    }

    override fun createNodeEditModuleConfig(
        nodeEditBean: KMPStoryNodeEditBean,
        moduleConfig: StoryEditModuleConfig,
    ): StoryNodeEditModuleConfig {
        // indexOfFirst gives -1 when the node's uuid is not in the list, and getOrNull(-1) is
        // null, so an unmatched node falls back to useExtendData = false.
        val index =
            moduleConfig.editBean.nodeBeanList.indexOfFirst { it.uuid == nodeEditBean.uuid }
        return StoryNodeEditModuleConfig(
            nodeEditBean,
            moduleConfig.invalidWork,
            moduleConfig.useExtendDataList.getOrNull(index) ?: false,
            moduleConfig.readAIPovCacheOnInit,
        )
    }

    override fun getTotalMediaDurationInMs(): Double {
        return mediaDuration()
    }

    override fun getProjectId(): String {
        return getUUID()
    }

    fun getUUID(): String {
        return originEditModuleConfig.editBean.uuid
    }

    fun getUpdateTime(): Long {
        return originEditModuleConfig.editBean.updateTime
    }

    fun getCreateAt(): Long {
        return originEditModuleConfig.editBean.createdAt
    }

    fun getCreateBy(): Int {
        return originEditModuleConfig.editBean.createdBy
    }

    fun markSuccessfulExportCompletedInProjectConfig() {
        originEditModuleConfig.editBean.run {
            // The flag only ever goes from false to true here. It is never reset.
            if (hasCompletedSuccessfulExport.not()) {
                hasCompletedSuccessfulExport = true
            }
        }
    }

    /**
     * 获取时长
     */
    fun mediaDuration(): Double {
        // The first computed total is returned until clearCacheDuration runs, so callers must
        // clear it after clips or their durations change. An empty clip list caches 0.0.
        cacheDuration?.let { cacheDuration -> return cacheDuration }
        return getEditMetaDataListValue().fold(0.0) { acc, editModule ->
            acc + editModule.mediaDuration(allDuration = true)
        }.also { cacheDuration = it }
    }

    /**
     * 清除duration缓存
     */
    fun clearCacheDuration() {
        cacheDuration = null
    }

    override fun setScreenRatio(screenRatio: Ratio) {
        // The old ratio must be read before the editor applies the new one, because each node's
        // multiview update needs both values.
        val oldRatio = getRatioValue()
        projectRatioEditor.setScreenRatio(screenRatio)
        //同步multiview config
        getNodeEditMetaDataListValue().forEach {
            it.updateMultiView(screenRatio, oldRatio)
        }
        getEditMetaDataListValue().forEach { clipModule ->
            val constraint = clipModule.constraintValue
            constraint?.name?.let { name ->
                if (clipModule.supportAdjustPitch()) {
                    // Records are cloned and each clone gets its source's primary id, so the
                    // replacement list keeps the same record identities.
                    val irecordList = clipModule.recordCallbackListValue.map { record ->
                        record.clone().apply {
                            setPrimaryId((record as IRecord).getPrimaryId())
                        }
                    }
                    // Only pivot-point records get the constraint name. Clips with no constraint,
                    // no constraint name, or no pitch support keep their records unchanged.
                    irecordList.forEach { record ->
                        if (record.getType() == IRecord.Type.PIVOTPOINT) {
                            record.constraintName = name
                        }
                    }
                    // The whole list is assigned at once instead of being edited in place.
                    clipModule.iRecordList = irecordList
                }
            }

        }
    }

    override fun getSupportScreenRatioList(): List<Ratio> {
        return getRatioListByClips(getEditMetaDataListValue())
    }

    override fun getScreenRatioDefault(): Ratio {
        val ratioValue = getRatioValue()
        // A ratio already set on the project wins over any ratio derived from the clips.
        if (ratioValue != Ratio.INVALID) {
            return ratioValue
        }
        return getEditMetaDataListValue().let {
            val avalibleNearestRatio = it.firstOrNull()?.getNearestRatio(true)
            // With no clips, or no nearest ratio for the first clip, this returns the INVALID
            // ratio read above.
            if (avalibleNearestRatio == null) {
                // 没有合适Ratio
                ratioValue
            } else {
                if (avalibleNearestRatio in getSupportScreenRatioList()) {
                    avalibleNearestRatio
                } else {
                    // When the first clip's ratio is not in the supported list, the closest
                    // supported ratio is used, and 16:9 if none is found.
                    Ratio.getRatioNearest(
                        avalibleNearestRatio.toArray(),
                        getSupportScreenRatioList().map { it.toArray() },
                    )?.let { Ratio.from(it) } ?: Ratio(16, 9)
                }
            }
        }
    }

    // The checks run in a fixed order. Any VR360 clip, or any clip whose camera rules out 4:3,
    // gives only the default ratios. Otherwise any super video or fish-eye clip adds 4:3 and 3:4
    // at once. Failing that, both are added only when some clip's own nearest ratio is 4:3 or 3:4.
    private fun getRatioListByClips(clips: List<KMPStoryClipEditModule>): List<Ratio> {
        clips.forEach {
            if ((it.work as IWorkV2).getFileType() == FileType.VR360) {
                // This returns the shared defaultSupportRatios list itself, not a copy.
                return defaultSupportRatios
            }
        }
        clips.forEach {
            if (it.work.isNotSupport4x3ProjectRatio()) {
                return defaultSupportRatios
            }
        }
        val resultRatios = mutableListOf<Ratio>()
        // The defaults are copied first, so the additions below never change defaultSupportRatios.
        resultRatios.addAll(defaultSupportRatios)
        clips.forEach {
            if ((it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE) {
                resultRatios.add(Ratio(4, 3))
                resultRatios.add(Ratio(3, 4))
                return resultRatios
            }
        }
        clips.forEach {
            val correctRatio = findNearestRatio(it.getNearestRatio())
            if (correctRatio == Ratio(4, 3) || correctRatio == Ratio(3, 4)) {
                // The contains checks stop duplicates when several clips match.
                if (!resultRatios.contains(Ratio(4, 3))) {
                    resultRatios.add(Ratio(4, 3))
                }
                if (!resultRatios.contains(Ratio(3, 4))) {
                    resultRatios.add(Ratio(3, 4))
                }
            }
        }
        return resultRatios
    }

    private fun IPairWorkV2.isNotSupport4x3ProjectRatio(): Boolean {
        val cameraType = (this as IWorkV2).cameraTypeObj()
        // Only X1 and X2 parse types are checked against camera lists. Any other parse type allows
        // 4:3.
        return when (fileRenderParseType) {
            FileRenderParseType.X1 -> {
                cameraType in arrayOf(CameraType.GO, CameraType.GO2, CameraType.GO3, CameraType.AKIKO, CameraType.ONERS, CameraType.ONEX, CameraType.ONEX2, CameraType.X3)
            }

            FileRenderParseType.X2 -> {
                cameraType in arrayOf(CameraType.ONEX, CameraType.ONEX2, CameraType.X3, CameraType.X4, CameraType.B2, CameraType.X5, CameraType.C9)
            }

            else -> {
                false
            }
        }
    }

    fun findUseTargetRatio(targetClips: List<KMPStoryClipEditModule>): Ratio {
        val curClips = getEditMetaDataListValue()
        val containVR360Clip = targetClips.any { (it.work as IWorkV2).getFileType() == FileType.VR360 }
        val containVR360CurClip = curClips.any { (it.work as IWorkV2).getFileType() == FileType.VR360 }
        val containSuperVideo = targetClips.any { (it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE }
        val containSuperVideoCurClip = curClips.any { (it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE }
        // Branch order matters: the current clips decide before the incoming ones. A current VR360
        // clip keeps the ratio unchanged. A current super video keeps it unless a VR360 clip is
        // being added, in which case it snaps to the defaults. If no current clip matches, an
        // incoming super video snaps to the super-video list ahead of an incoming VR360 clip.
        val targetRatio = when {
            containVR360CurClip -> {
                getRatioValue()
            }

            containSuperVideoCurClip -> {
                if (containVR360Clip) {
                    findNearestTargetRatio(getRatioValue(), defaultSupportRatios)
                } else {
                    getRatioValue()
                }
            }

            containSuperVideo -> {
                findNearestTargetRatio(getRatioValue(), superVideoSupportRatios)
            }

            containVR360Clip -> {
                findNearestTargetRatio(getRatioValue(), defaultSupportRatios)
            }

            else -> {
                getRatioValue()
            }
        }
        LogUtil.d(KMPStoryEditModule.TAG, "[findUseTargetRatio] targetRatio = $targetRatio")
        return targetRatio
    }

    private fun findNearestTargetRatio(ratio: Ratio, supportRatioList: List<Ratio>): Ratio {
        return KMPFrameworksSystemUtils.getRatioNearest(ratio.toArray(), supportRatioList.map { it.toArray() }.toMutableList()).let {
            // A result with fewer than two entries is treated as not found.
            if (it != null && it.size >= 2) {
                Ratio.from(it)
            } else {
                // The fallback follows orientation: 4:3 gives 16:9, 3:4 gives 9:16, and a square
                // ratio gives 16:9.
                if (ratio.w >= ratio.h) {
                    Ratio(16, 9)
                } else {
                    Ratio(9, 16)
                }
            }
        }
    }

    fun isSupportAddNode(nodeIndex: Int): SupportCodeV2 {
        // Every node index is accepted, including out-of-range ones.
        return SupportCodeV2.SUPPORT
    }

}
