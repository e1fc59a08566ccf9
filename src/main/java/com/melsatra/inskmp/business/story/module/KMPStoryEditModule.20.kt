package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.data.bgm.BgmBeatSection
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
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
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

/**
 * 产品内故事剪辑入口模块
 *
 **/
class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor by KMPMSCaptionEditor(),
    IKMPMSCaptionEditorDependency by KMPMSCaptionEditorDependency(),
    IKMPMSStickerEditor by KMPMSStickerEditor(),
    IKMPMSStickerEditorDependency by KMPMSStickerEditorDependency(),
    IKMPMSFilterEditor by KMPMSFilterEditor(),
    IKMPMSFilterEditorDependency by KMPMSFilterEditorDependency(),
    IKMPMeisheVideoParamsProvider by KMPMeisheVideoParamsProvider(),
    IKMPMeisheParamsEditorDependency by KMPMeisheParamsEditorDependency(),
    IKMPMeisheParamsEditor by KMPMeisheParamsEditor(),
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor by KMPScreenRatioEditor(),
    IScreenRatioEditDependency by ScreenRatioEditDependency(),
    IKMPDolbyFilterEditor by KMPDolbyFilterEditor(),
    IDolbyFilterEditDependency by DolbyFilterEditDependency(),
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream by KMPSingleClipEditingModeStreamImpl(),
    IKMPTransitionEditor by KMPTransitionEditorV2(),
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor by KMPBgmEditor<StoryEditBean>(),
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor by AIBgmBeatEditor(),
    KMPIProjectMultiViewConfigEditor by KMPProjectMultiViewConfigEditor(),
    IKMPCameraMovementEffectEditor by KMPCameraMovementEffectEditor(),
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency {

    companion object {
        private const val TAG = "KMPStoryEditModule"
    }

    override fun getTAG(): String {
        return TAG
    }

    override fun onProjectCreate() {
        // do nothing
    }

    override fun onProjectLoad() {
        // do nothing
    }

    // Adds a deep-track record to the clip at clipIndex at currentSrcTime. multiViewGroup and
    // subRectInfo are optional and forwarded unchanged.
    fun addProjectDeepTrackRecord(
        clipIndex: Int,
        record: IRecord,
        currentSrcTime: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        // Generated once, outside the block, so every invocation of the block receives the same
        // split record id rather than a new one per invocation.
        val newSplitRecordId = generateUUID()
        processInnerTasks { editModule ->
            editModule.addDeepTrackRecord(
                clipIndex,
                record,
                currentSrcTime,
                multiViewGroup,
                subRectInfo,
                newSplitRecordId
            )
        }
    }

    fun replaceProjectRecordBySection(
        clipIndex: Int,
        record: IRecord,
        recordTemplateType: RecordTemplateType? = null,
        recordSectionType: RecordSectionType? = null,
        trackId: Int? = null,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        processInnerTasks { editModule ->
            editModule.replaceRecordBySection(
                clipIndex,
                record,
                recordTemplateType,
                recordSectionType,
                trackId,
                multiViewGroup,
                subRectInfo
            )
        }
    }

    // Resolves a record that conflicts with others at currentFrameTime on the clip at clipIndex,
    // by trimming or deleting it. The same shared split record id is passed along.
    fun conflictProjectRecordTrimOrDelete(
        clipIndex: Int,
        record: IRecord,
        currentFrameTime: Double,
        multiViewGroup: MultiViewGroup?,
        subRectInfo: RectInfo?
    ) {
        // As in addProjectDeepTrackRecord, one id is created up front and shared by every
        // invocation of the block.
        val newSplitRecordId = generateUUID()
        processInnerTasks { editModule ->
            editModule.conflictRecordTrimOrDelete(
                clipIndex,
                record,
                currentFrameTime,
                multiViewGroup,
                subRectInfo,
                newSplitRecordId
            )
        }
    }

    fun setProjectSpeedSections(
        clipIndex: Int,
        speedSections: List<SpeedSection>,
    ) {
        // Recorded as a NODE_SPEED operation on this clip. Each section is copied, so the stored
        // list holds its own SpeedSection instances, not the caller's.
        processInnerTasks(
            currentOperation = NodeOperation(
                ProjectOperationState.NODE_SPEED,
                clipIndex
            )
        ) { editModule ->
            editModule.setSpeedSections(clipIndex, speedSections.map { it.copy() })
        }
    }

    fun setProjectLogoEnabled(
        clipIndex: Int,
        logoEnabled: Boolean
    ) {
        // Unlike the speed and transition setters, no NodeOperation is passed here.
        processInnerTasks(
        ) { editModule ->
            editModule.setLogoEnabled(clipIndex, logoEnabled)
        }
    }

    fun setProjectAudioFocusOn(
        clipIndex: Int,
        audioFocusModeSwitchOn: Boolean,
    ) {
        processInnerTasks(
        ) { editModule ->
            editModule.setAudioFocusOn(clipIndex, audioFocusModeSwitchOn)

        }
    }

    fun setProjectAutoDeepTrackOn(autoDeepTrackOn: Boolean) {
        // Takes no clipIndex and passes null as the operation; the flag covers the whole project.
        processInnerTasks(null) { editModule ->
            editModule.setAutoDeepTrackOn(autoDeepTrackOn)
        }
    }

    fun setProjectFitMode(
        clipIndex: Int,
        fitMode: Int,
        playerCanvasSize: Pair<Int, Int>
    ) {
        // Both branches below receive this one id, so the per-clip path and the apply-all path get
        // the same value.
        val newSplitRecordId = generateUUID()
        processInnerTasks { editModule ->
            // clipIndex -100 applies the change to every clip of the project
            if (clipIndex != -100) {
                editModule.setFitMode(
                    clipIndex,
                    fitMode,
                    playerCanvasSize,
                    newSplitRecordId
                )
            } else {
                editModule.applyAllFitMode(
                    fitMode,
                    playerCanvasSize,
                    newSplitRecordId
                )
            }
        }
    }

    fun setProjectCartoonFilterOn(
        clipIndex: Int,
        cartoonFilterOn: Boolean,
        group: Int,
    ) {
        processInnerTasks(
        ) { editModule ->
            if (clipIndex == -100) {
                editModule.applyAllCartoonFilterOn(cartoonFilterOn, group)
            } else {
                editModule.setCartoonFilterOn(clipIndex, cartoonFilterOn, group)
            }
        }
    }

    fun setProjectStyleFilter(
        clipIndex: Int,
        styleFilter: StyleFilter,
        group: Int,
    ) {
        processInnerTasks(
        ) {
            // The -100 sentinel picks the apply-all path here as well, with the same group for
            // every clip.
            if (clipIndex == -100) {
                it.applyAllStyleFilter(styleFilter, group)
            } else {
                it.setStyleFilter(clipIndex, styleFilter, group)
            }
        }
    }

    fun setProjectFloralBorderFilterData(clipIndex: Int, data: FloralBorderFilterData) {
        processInnerTasks(
        ) {
            if (clipIndex == -100) {
                it.applyAllFloralBorderFilterData(data)
            } else {
                it.setFloralBorderFilterData(clipIndex, data)
            }
        }
    }

    fun setProjectAdjustColorParams(
        clipIndex: Int,
        params: AdjustColorParams,
    ) {
        processInnerTasks(
        ) {
            if (clipIndex == -100) {
                it.applyAllAdjustColorParams(params)
            } else {
                it.setAdjustColorParams(clipIndex, params)
            }
        }
    }

    fun setProjectStyleFilterIntensity(
        clipIndex: Int,
        styleFilterIntensity: Float,
    ) {
        processInnerTasks(
        ) {
            if (clipIndex == -100) {
                it.applyAllStyleFilterIntensity(styleFilterIntensity)
            } else {
                it.setStyleFilterIntensity(clipIndex, styleFilterIntensity)
            }
        }
    }

    fun setProjectLutFilter(clipIndex: Int, lutFilter: LutFilter) {
        processInnerTasks(
        ) {
            // There is no -100 branch here, so clipIndex is passed to setLutFilter as is, -100
            // included.
            it.setLutFilter(clipIndex, lutFilter)
        }
    }

    fun setProjectMotionLapse(
        clipIndex: Int,
        motionLapseJsonPath: String,
    ) {
        processInnerTasks(
        ) {
            // Like setProjectLutFilter, this has no apply-all branch, and clipIndex is forwarded
            // unchanged.
            it.setMotionLapse(clipIndex, motionLapseJsonPath = motionLapseJsonPath)
        }
    }

    fun setProjectUnderwater3BusinessData(
        clipIndex: Int,
        underwater3BusinessData: Underwater3BusinessData,
    ) {
        processInnerTasks(
        ) {
            // The test is written as != -100 here, but the meaning matches the other setters: -100
            // still applies to all clips.
            if (clipIndex != -100) {
                it.setUnderwater3BusinessData(clipIndex, underwater3BusinessData)
            } else {
                it.applyAllUnderwater3BusinessData(underwater3BusinessData)
            }
        }
    }

    fun setProjectUnderwater3Strength(clipIndex: Int, strength: Float) {
        processInnerTasks(
        ) {
            if (clipIndex != -100) {
                it.setUnderwater3Strength(clipIndex, strength)
            } else {
                // The apply-all path for strength calls applyUnderwater3Strength, which has no
                // "All" in its name.
                it.applyUnderwater3Strength(strength)
            }
        }
    }

    fun setProjectUnderWaterColorRestoration(clipIndex: Int, isOn: Boolean) {
        processInnerTasks(
        ) {
            if (clipIndex != -100) {
                it.setUnderWaterColorRestoration(clipIndex, isOn)
            } else {
                it.applyAllUnderWaterColorRestoration(isOn)
            }
        }
    }

    fun setProjectBytedBeautyParams(clipIndex: Int, bytedBeautyParams: BytedBeautyParams) {
        processInnerTasks(
        ) {
            if (clipIndex == -100) {
                it.applyAllBytedBeautyParams(bytedBeautyParams)
            } else {
                it.setBytedBeautyParams(clipIndex, bytedBeautyParams)
            }
        }
    }

    fun setProjectTransition(
        clipIndex: Int,
        transition: ITransitionMetaData,
    ) {
        // Recorded as a NODE_CUTSCENE operation for this clip. applyProjectAllTransition records
        // the same state with -1000 as its index.
        processInnerTasks(
            currentOperation = NodeOperation(
                ProjectOperationState.NODE_CUTSCENE,
                clipIndex
            )
        ) {
            it.setTransition(clipIndex, transition)
        }
    }

    fun applyProjectAllTransition(transition: ITransitionMetaData) {
        // The operation's node index is -1000. It is not a clip index, and it is not the -100 that
        // the other setters use for apply-all.
        processInnerTasks(
            currentOperation = NodeOperation(
                ProjectOperationState.NODE_CUTSCENE,
                -1000
            )
        ) {
            it.applyAllTransition(transition)
        }
    }

    fun setProjectLTMFilterEnabledValue(clipIndex: Int, enable: Boolean) {
        processInnerTasks(
        ) {
            // -100 routes to applyAllLtmSwitchStatus, whose name differs from the per-clip
            // setLTMFilterEnabledValue.
            if (clipIndex == -100) {
                it.applyAllLtmSwitchStatus(enable)
            } else {
                it.setLTMFilterEnabledValue(clipIndex, enable)
            }

        }
    }

    fun setProjectLutFilterEnabledValue(clipIndex: Int, isLutOpen: Boolean) {
        processInnerTasks(
        ) {
            if (clipIndex == -100) {
                it.applyAllLutSwitchStatus(isLutOpen)
            } else {
                it.setLutFilterEnabledValue(clipIndex, isLutOpen)
            }
        }
    }

    // The caller supplies the NodeOperation, so the operation state recorded for a trim is chosen
    // outside this module.
    fun setProjectTrimStart(clipIndex: Int, trimStart: Double, currentOperation: NodeOperation) {
        processInnerTasks(
            currentOperation = currentOperation
        ) {
            it.setTrimStart(clipIndex, trimStart)
        }
    }

    // Mirrors setProjectTrimStart. The caller again supplies the NodeOperation.
    fun setProjectTrimEnd(clipIndex: Int, trimEnd: Double, currentOperation: NodeOperation) {
        processInnerTasks(
            currentOperation = currentOperation
        ) {
            it.setTrimEnd(clipIndex, trimEnd)
        }
    }

    fun addProjectBgmSection(bgmTrimSection: BgmTrimSection) {
        // Added without a NodeOperation, like the beat variant below.
        processInnerTasks(null) { editModule ->
            editModule.addBgmTrimSection(bgmTrimSection)
            // Logged after the add, so the log includes the new section.
            logBgmListInfo(editModule.bgmListValue)
        }
    }

    fun addBgmBeatSection(bgmBeatSection: BgmBeatSection) {
        processInnerTasks(null) {
            // The trim section is added before its beat list, which is attached by that section's
            // uuid.
            it.addBgmTrimSection(bgmBeatSection.bgmTrimSection)
            it.setBgmBeatList(
                bgmBeatSection.bgmTrimSection.uuid,
                bgmBeatSection.bgmBeatParams
            )
            // Logged after both steps, so the log shows the section together with its beats
            // applied.
            logBgmListInfo(it.bgmListValue)
        }
    }
}
