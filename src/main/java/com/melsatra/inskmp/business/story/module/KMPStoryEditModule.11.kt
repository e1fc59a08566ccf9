package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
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
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.Pair

/**
 * Story-level edit module that routes per-clip edits to the clip edit module at a given index.
 * Every per-clip setter here does nothing when getClipEditModule returns null for that index, so
 * an out-of-range index is ignored rather than reported. The applyAll variants visit every entry
 * of getEditMetaDataListValue().
 */
class KMPStoryEditModule :
    BaseEditModule<
            StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig,
            KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    // Meishe
    IKMPMSCaptionEditor, IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor, IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor, IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency, IKMPMeisheParamsEditor,

    // 转场
    ITransitionEditorV2Dependency,

    // 画面比例
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,

    // 杜比全景声
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,

    // 数据拷贝
    IEditDataCopy,

    // AI BGM
    IAIBgmBeatEditorDependency,

    // BGM
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,
    IRedoUndoEditorV2, IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,

    // 自定义原地运镜
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,

    // 预设运镜
    KMPPresetCameraMovementEditDependency {

    companion object {
        private lateinit var TAG: String
    }

    /**
     * Cleared in setSpeedSections so a duration cached before a speed change is not reused
     * afterwards.
     */
    private var cacheDuration: Double? = null

    fun setIRecords(clipIndex: Int, records: List<IRecord>) {
        getClipEditModule(clipIndex)?.setIRecordList(records)
    }

    /**
     * With a multiViewGroup the value goes to the sub window whose rectInfo equals subRectInfo,
     * and the group is written back over [startTime, endTime]. Without one, only the main window
     * record changes.
     */
    fun setDewarpValue(clipIndex: Int, isDewarp: Boolean, multiViewGroup: MultiViewGroup? = null,
                       subRectInfo: RectInfo? = null) {
        if (multiViewGroup != null) {
            LogUtil.d(TAG, "[setDewarpValue] update sub window record! rectInfo = ${subRectInfo?.toString()}")
            // If no group exists at this start time, or no window matches below, the call returns
            // with nothing changed, not even the main window.
            val subMultiViewGroup = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // The found group takes the caller's groupId before it replaces the stored group, so
            // the replacement keeps the caller's identity.
            subMultiViewGroup.groupId = multiViewGroup.groupId
            // A null subRectInfo matches a window whose rectInfoValue is null. Windows that are
            // not KMPStoryClipEditModule are treated as not found.
            val findSubWindow = subMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
            findSubWindow.setDewarpValue(isDewarp)

            // Without a node edit module the main window record is updated instead
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                type = multiViewGroup.type,
                newMultiViewGroup = subMultiViewGroup,
                startTime = multiViewGroup.startTime,
                endTime = multiViewGroup.endTime,
            )?.let { return }
        }

        // When the node edit module is missing, the sub window edited above keeps its change, and
        // the main window gets the same value as well.
        LogUtil.d(TAG, "[setDewarpValue] update main window record! rectInfo = ${subRectInfo?.toString()}")
        getClipEditModule(clipIndex)?.setDewarpValue(isDewarp)
    }

    fun replaceRecordBySection(clipIndex: Int, record: IRecord, recordTemplateType: RecordTemplateType,
                               recordSectionType: RecordSectionType, trackId: Int? = null,
                               multiViewGroup: MultiViewGroup? = null, subRectInfo: RectInfo? = null) {

        // Same sub window routing as setDewarpValue: the group lookup by startTime, the groupId
        // copy and the rectInfo match all apply, and a failed lookup returns without touching the
        // main window.
        if (multiViewGroup != null) {
            LogUtil.d(TAG, "[replaceRecordBySection] update sub window record! rectInfo = ${subRectInfo?.toString()}")
            val subMultiViewGroup = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            subMultiViewGroup.groupId = multiViewGroup.groupId
            val findSubWindow = subMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
            findSubWindow.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)

            // Without a node edit module the main window record is updated instead
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                type = multiViewGroup.type,
                newMultiViewGroup = subMultiViewGroup,
                startTime = multiViewGroup.startTime,
                endTime = multiViewGroup.endTime,
            )?.let { return }
        }

        LogUtil.d(TAG, "[replaceRecordBySection] update main window record! rectInfo = ${subRectInfo?.toString()}")
        // trackId stays null unless the caller picks a track. It is passed through unchanged to
        // the clip module.
        getClipEditModule(clipIndex)?.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    fun setSpeedSections(clipIndex: Int, speedSections: MutableList<SpeedSection>) {
        // Reset before the index check, so the cache is dropped even when clipIndex has no clip
        // module.
        cacheDuration = null
        getClipEditModule(clipIndex)?.setSpeedSections(speedSections)
    }

    fun setLogoEnabled(clipIndex: Int, logoEnabled: Boolean) {
        getClipEditModule(clipIndex)?.setLogoEnabledValue(logoEnabled)
    }

    fun setAudioFocusOn(clipIndex: Int, audioFocusModeSwitchOn: Boolean) {
        getClipEditModule(clipIndex)?.setAudioFocusOn(audioFocusModeSwitchOn)
    }

    /**
     * playerCanvasSize.first and .second are passed in that order as the two canvas dimensions.
     */
    fun setFitMode(clipIndex: Int, fitMode: Int, playerCanvasSize: Pair<Int, Int>, canvasEditId: String? = null) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return

        clipEditModule.setCanvasEditFitMode(
            fitMode,
            playerCanvasSize.first,
            playerCanvasSize.second,
            canvasEditId,
        )
    }

    fun applyAllFitMode(fitMode: Int, playerCanvasSize: Pair<Int, Int>, canvasEditId: String? = null) {
        // Iterates the modules directly instead of going through setFitMode by index, so each
        // entry is updated with no per-index lookup.
        for (storyClipEditModule in getEditMetaDataListValue()) {
            storyClipEditModule.setCanvasEditFitMode(
                fitMode,
                playerCanvasSize.first,
                playerCanvasSize.second,
                canvasEditId,
            )
        }
    }

    /**
     * The style filter group is stored whether the filter is being turned on or off.
     */
    fun setCartoonFilterOn(clipIndex: Int, isOn: Boolean, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        clipEditModule.setCartoonFilterValue(isOn)
        clipEditModule.setStyleFilterGroup(group)
    }

    fun applyAllCartoonFilterOn(isOn: Boolean, group: Int) {
        val editMetaDataList = getEditMetaDataListValue()
        // Goes through setCartoonFilterOn by index, so each clip gets both the on/off value and
        // the group.
        editMetaDataList.forEachIndexed { index, _ ->
            setCartoonFilterOn(index, isOn, group)
        }
    }

    fun applyAllLtmSwitchStatus(isLtmOpen: Boolean) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setLTMFilterEnabledValue(index, isLtmOpen)
        }
    }

    fun applyAllLutSwitchStatus(isLutOpen: Boolean) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setLutFilterEnabledValue(index, isLutOpen)
        }
    }

    fun setTiltShiftFilterOn(clipIndex: Int, isOn: Boolean, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        // Clips without tilt-shift support keep both their tilt-shift value and their style filter
        // group unchanged.
        if (!clipEditModule.supportTiltShiftFilter()) {
            return
        }
        clipEditModule.setTiltShiftFilterValue(isOn)
        clipEditModule.setStyleFilterGroup(group)
    }

    fun applyTiltShiftFilterOn(isOn: Boolean, group: Int) {
        val editMetaDataList = getEditMetaDataListValue()
        // Unsupported clips are skipped silently by setTiltShiftFilterOn, so after this call only
        // some clips may have the filter.
        editMetaDataList.forEachIndexed { index, _ ->
            setTiltShiftFilterOn(index, isOn, group)
        }
    }

    fun setStyleFilter(clipIndex: Int, styleFilter: StyleFilter, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        clipEditModule.setStyleFilter(styleFilter)
        clipEditModule.setStyleFilterGroup(group)
    }

    fun applyAllStyleFilter(styleFilter: StyleFilter, group: Int) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setStyleFilter(index, styleFilter, group)
        }
    }

    /**
     * A null grainFilterData is passed through to the clip module as it is.
     */
    fun setGrainFilterData(clipIndex: Int, grainFilterData: GrainFilterData?) {
        getClipEditModule(clipIndex)?.setGrainFilterData(grainFilterData)
    }

    /**
     * The same grainFilterData instance, possibly null, is handed to every clip.
     */
    fun applyAllGrainFilterData(grainFilterData: GrainFilterData?) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setGrainFilterData(index, grainFilterData)
        }
    }

    fun setAdjustColorParams(clipIndex: Int, params: AdjustColorParams) {
        getClipEditModule(clipIndex)?.setAdjustColorParamsValue(params)
    }

    /**
     * The same params instance is handed to every clip, not a copy per clip.
     */
    fun applyAllAdjustColorParams(params: AdjustColorParams) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setAdjustColorParams(index, params)
        }
    }

    fun setStyleFilterIntensity(clipIndex: Int, intensity: Float) {
        getClipEditModule(clipIndex)?.setStyleFilterIntensity(intensity)
    }

    fun applyAllStyleFilterIntensity(intensity: Float) {
        val editMetaDataList = getEditMetaDataListValue()
        editMetaDataList.forEachIndexed { index, _ ->
            setStyleFilterIntensity(index, intensity)
        }
    }

    fun setLutFilter(clipIndex: Int, lutFilter: LutFilter) {
        getClipEditModule(clipIndex)?.setLutFilterValue(lutFilter)
    }

    fun setUnderwater3BusinessData(clipIndex: Int, underwater3BusinessData: Underwater3BusinessData) {
        getClipEditModule(clipIndex)?.setUnderwater3BusinessData(underwater3BusinessData)
    }

    fun applyAllUnderwater3BusinessData(underwater3BusinessData: Underwater3BusinessData) {
        // Sets the data on every module directly. Unlike setUnderwater3BusinessData there is no
        // index lookup that could skip an entry.
        getEditMetaDataListValue().forEach {
            it.setUnderwater3BusinessData(underwater3BusinessData)
        }
    }

    fun setUnderwater3Strength(clipIndex: Int, strength: Float) {
        getClipEditModule(clipIndex)?.setUnderwater3Strength(strength)
    }

    fun applyUnderwater3Strength(strength: Float) {
        getEditMetaDataListValue().forEach {
            it.setUnderwater3Strength(strength)
        }
    }
}
