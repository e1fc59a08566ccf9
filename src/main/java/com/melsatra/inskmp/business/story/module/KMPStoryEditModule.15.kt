package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbWork
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Story-level editor that forwards per-clip calls to the clip module at clipIndex. Getters fall
 * back to false, 0f or UN_SUPPORT_COMMON_DEFAULT, and setters do nothing, when no clip module is
 * returned for the index.
 */
@Suppress("UNCHECKED_CAST")
class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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
        private const val TAG = "KMPStoryEditModule"
    }

    /**
     * Every clip reports NONE, whatever the index.
     */
    override fun getPovType(clipIndex: Int): PovType {
        return PovType.NONE
    }

    // 自由拍录制
    override fun hasFreeCaptureRecord(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.hasFreeCaptureRecord() == true
    }

    // 带Transform数据
    override fun getCustomPhotoRecord(clipIndex: Int): PhotoRecord? {
        return getClipEditModule(clipIndex)?.getCustomPhotoRecord()
    }

    override fun getCachePhotoRecord(clipIndex: Int): PhotoRecord? {
        return getClipEditModule(clipIndex)?.getCachePhotoRecord()
    }

    override fun updateCachePhotoRecord(
        clipIndex: Int,
        transform: Transform?,
        positionValues: DoubleArray?
    ) {
        getClipEditModule(clipIndex)?.updateCachePhotoRecord(transform, positionValues)
    }

    override fun saveCachePhotoRecord(clipIndex: Int) {
        getClipEditModule(clipIndex)?.saveCachePhotoRecord()
    }

    override fun getCustomPhotoRecordZoomConstraint(clipIndex: Int): Constraint? {
        return getClipEditModule(clipIndex)?.getCustomPhotoRecordZoomConstraint()
    }

    override fun setCustomPhotoRecord(clipIndex: Int, constraintName: String, positionValues: DoubleArray?) {
        getClipEditModule(clipIndex)?.setCustomPhotoRecord(constraintName, positionValues)
    }

    override fun resetCustomPhotoRecord(clipIndex: Int) {
        getClipEditModule(clipIndex)?.resetCustomPhotoRecord()
    }

    override fun supportEditPhotoFov(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportEditPhotoFov() == true
    }

    // 存在只有相机素材（无本地、USB素材）的片段
    override fun hasNoPriorWorkThanCamera(): Boolean {
        // True when at least one clip has camera work and none of local, USB or USB-camera work.
        // An empty clip list gives false.
        return getEditMetaDataListValue().any {
            val work = it.getWork()
            getCameraWork(work) != null
                && getLocalWork(work) == null
                && getUsbWork(work) == null
                && getUsbCameraWork(work) == null
        }
    }

    // 存在有USB素材但无本地素材的片段
    override fun hasNoPriorWorkThanUsb(): Boolean {
        // Camera work plays no part here: any clip with USB or USB-camera work and no local work
        // makes this true. An empty list gives false.
        return getEditMetaDataListValue().any {
            val work = it.getWork()
            (getUsbWork(work) != null || getUsbCameraWork(work) != null)
                && getLocalWork(work) == null
        }
    }

    override fun setColorPlusEnabled(clipIndex: Int, enabled: Boolean) {
        getClipEditModule(clipIndex)?.setColorPlusEnabledValue(enabled)
    }

    override fun applyAllColorPlusEnabled(enabled: Boolean) {
        // Applies to every clip in the list, whether or not the clip supports Color Plus. An empty
        // list changes nothing.
        getEditMetaDataListValue().forEach { module ->
            module.setColorPlusEnabledValue(enabled)
        }
    }

    override fun isColorPlusEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.getColorPlusEnabledValue() == true
    }

    override fun setColorPlusIntensity(clipIndex: Int, intensity: Float) {
        getClipEditModule(clipIndex)?.setColorPlusIntensityValue(intensity)
    }

    override fun applyAllColorPlusIntensity(intensity: Float) {
        getEditMetaDataListValue().forEach { module ->
            module.setColorPlusIntensityValue(intensity)
        }
    }

    override fun getColorPlusIntensity(clipIndex: Int): Float {
        // 0f here cannot be told apart from a clip whose intensity is really zero.
        return getClipEditModule(clipIndex)?.getColorPlusIntensityValue() ?: 0f
    }


    override fun setUnderWaterColorRestorationFilterStrength(clipIndex: Int, strength: Float) {
        getClipEditModule(clipIndex)?.setUnderWaterColorRestorationFilterStrength(strength)
    }

    override fun applyAllUnderWaterColorRestorationFilterStrength(strength: Float) {
        // Same value for every clip; no per-clip support check is made here.
        getEditMetaDataListValue().forEach { module ->
            module.setUnderWaterColorRestorationFilterStrength(strength)
        }
    }

    override fun setUnderWaterColorRestorationFilterBalance(clipIndex: Int, balance: Float) {
        getClipEditModule(clipIndex)?.setUnderWaterColorRestorationFilterBalance(balance)
    }

    override fun applyAllUnderWaterColorRestorationFilterBalance(balance: Float) {
        getEditMetaDataListValue().forEach { module ->
            module.setUnderWaterColorRestorationFilterBalance(balance)
        }
    }

    override fun setLicensePlateBlurEnabled(clipIndex: Int, enabled: Boolean) {
        getClipEditModule(clipIndex)?.setNumberPlateBlurringOnValue(enabled)
    }

    override fun applyAllLicensePlateBlurEnabled(enabled: Boolean) {
        // The license-plate setting is stored through the number-plate blurring value on each clip
        // module.
        getEditMetaDataListValue().forEach { module ->
            module.setNumberPlateBlurringOnValue(enabled)
        }
    }

    override fun isLicensePlateBlurEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.getNumberPlateBlurringOnValue() == true
    }

    override fun supportLicenseBlur(clipIndex: Int): SupportCodeV2 {
        // A missing clip module gives UN_SUPPORT_COMMON_DEFAULT, not a clip-specific reason.
        return getClipEditModule(clipIndex)?.supportNumberPlateBlurring()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    override fun supportFreeze(clipIndex: Int): Boolean {
        // Only the supported state counts; any other support result reads as false.
        return getClipEditModule(clipIndex)?.supportFreeze()?.isSupported() == true
    }

    override fun supportColorPlus(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportColorPlus()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    override fun supportColorRestoreUnderWater(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportColorRestoreUnderWater()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    override fun supportUnderwater3(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportUnderwater3() == true
    }

    fun hasOptimizedFileExits(clipIndex: Int, urlType: UrlType): Boolean {
        return getClipEditModule(clipIndex)?.isOptimizedFileExists(urlType) == true
    }

    /**
     * Without a multi-view group the record goes to the main window of the clip. With a group, it
     * returns early and adds nothing anywhere if no group covers the start time or no window
     * matches subRectInfo.
     */
    fun addRecordBySectionType(clipIndex: Int, recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType, record: IRecord, splitTime: Double = -1.0, trackId: Int = 0, multiViewGroup: MultiViewGroup? = null, subRectInfo: RectInfo? = null/*注意和MultiViewGroup中的区分*/, newSplitRecordId: String?) {
        if (multiViewGroup != null) {
            LogUtil.d(TAG, "[addRecordBySectionType] add sub window record! rectInfo = ${subRectInfo?.toString()}")
            // The group is looked up by the incoming group's start time, so a stale or shifted
            // group object still resolves to the stored group that covers that moment.
            val mvBean = findCurrentMultiViewGroup(clipIndex, multiViewGroup.getStartTime()) ?: return
            // The stored group takes the incoming group's id before it is written back, so the
            // replacement below keeps the caller's id.
            mvBean.setGroupId(multiViewGroup.getGroupId())
            // Windows are matched by RectInfo equality with subRectInfo, not by the group's own
            // rect. A null subRectInfo only matches a window whose rect info is also null. A
            // window that is not a KMPStoryClipEditModule ends the call.
            val clipEditModule = mvBean?.getWindows()?.find { it.getRectInfoValue() == subRectInfo } as? KMPStoryClipEditModule ?: return
            clipEditModule.addRecordSection(RecordSectionEditBean(
                recordId = record.getPrimaryId(),
                recordTemplateType = recordTemplateType,
                recordSectionType = recordSectionType,
                trackId = trackId,
                ), record, newSplitRecordId = newSplitRecordId)
            // 没有节点模块时按主窗处理
            getNodeEditModule(clipIndex)?.let {
                // The group is replaced over the incoming group's start and end times. The return
                // stops the main-window add below, so the record lands only in the sub window.
                it.replaceMultiViewGroup(multiViewGroup.getType(), mvBean, multiViewGroup.getStartTime(), multiViewGroup.getEndTime())
                return
            }
        }
        // This is reached when there is no multi-view group, or after a sub-window add when no
        // node module exists. In the second case the record is added to the main window as well.
        LogUtil.d(TAG, "[addRecordBySectionType] add main window record! rectInfo = ${subRectInfo?.toString()}")
        // getOrNull makes an out-of-range clipIndex a silent no-op.
        getEditMetaDataListValue().getOrNull(clipIndex)?.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, newSplitRecordId = newSplitRecordId)
    }

    /**
     * The interval is half-open: a time equal to a group's end belongs to the next group, not this
     * one. The first matching group wins. The result is null when the clip has no node module.
     */
    private fun findCurrentMultiViewGroup(clipIndex: Int, startSrcTime: Double): MultiViewGroup? {
        return getNodeEditModule(clipIndex)?.getMultiViewGroups()?.firstOrNull { startSrcTime >= it.getStartTime() && startSrcTime < it.getEndTime() }
    }
}
