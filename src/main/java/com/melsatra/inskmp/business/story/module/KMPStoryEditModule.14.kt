package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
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
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

/**
 * 故事模式剪辑管理类
 */
class KMPStoryEditModule :
    BaseEditModule<
            StoryEditModuleConfig,
            StoryNodeEditModuleConfig,
            StoryClipEditModuleConfig,
            KMPStoryEditBean,
            KMPStoryNodeEditBean,
            KMPStoryClipEditBean>(
    ),
    IKMPMSCaptionEditor by StoryMeishe2CaptionEditor(),
    IKMPMSCaptionEditorDependency by StoryMeishe2CaptionEditorDependency(),
    IKMPMSStickerEditor by StoryMeishe2StickerEditor(),
    IKMPMSStickerEditorDependency by StoryMeishe2StickerEditorDependency(),
    IKMPMSFilterEditor by StoryMeishe2FilterEditor(),
    IKMPMSFilterEditorDependency by StoryMeishe2FilterEditorDependency(),
    IKMPMeisheVideoParamsProvider by StoryMeisheVideoParamsProvider(),
    IKMPMeisheParamsEditorDependency by StoryMeisheParamsEditorDependency(),
    IKMPMeisheParamsEditor by StoryMeisheParamsEditor(),
    ITransitionEditorV2Dependency by DefaultTransitionEditorDependency(),
    IKMPScreenRatioEditor by StoryKMPScreenRatioEditor(),
    IScreenRatioEditDependency by StoryScreenRatioEditorDependencyImpl(),
    IKMPDolbyFilterEditor by StoryDolbyFilterEditorImpl(),
    IDolbyFilterEditDependency by StoryDolbyFilterEditDependencyImpl(),
    IEditDataCopy by StoryCopyEditDataImpl(),
    IAIBgmBeatEditorDependency by AIBgmBeatEditorDependencyImpl(),
    IBgmBeatEditorDependency by BgmBeatEditorDependencyImpl(),
    IKMPSingleClipEditingModeStream by StorySingleClipEditingMode(),
    IKMPTransitionEditor by StoryKMPTransitionEditor(),
    IRedoUndoEditorV2 by StoryRedoUndoV2Editor(),
    IRedoUndoEditorV2Dependency by StoryRedoUndoV2EditorDependency(),
    IKMPBgmEditor by StoryKMPBgmEditor(),
    IProjectThumbnailStream by ProjectThumbnailStreamImpl(),
    IBgmBeatEditor by BgmBeatEditorImpl(),
    IAIBgmBeatEditor by AIBgmBeatEditorImpl(),
    KMPIProjectMultiViewConfigEditor by KMPStoryOneNodeMultiViewConfigEditorImpl(),
    IKMPCameraMovementEffectEditor by StoryCameraMovementEffectEditorImpl(),
    KMPCameraMovementEditViewModelDependency by KMPStoryOneNodeCameraMovementEditDependencyImpl(),
    KMPCameraMovementRedoUndoDependency by StoryNodeCameraMovementRedoUndoDependencyImpl(),
    IKMPCameraMovementEffectEditorDependency by MeisheCameraMovementEffectEditorDependency(),
    KMPPresetCameraMovementEditDependency by KMPDefaultPresetCameraMovementEditDependency() {

    /**
     * 获取调色LUT滤镜
     */
    fun getSuitableLutFilter(clipIndex: Int): LutFilter? {
        // Unlike most getters here, this has no fallback and returns null when the index has no
        // clip module.
        return getClipEditModule(clipIndex)?.suitableLutFilter
    }

    /**
     * 获取水下三期滤镜
     */
    fun getUnderwater3FilterData(clipIndex: Int): Underwater3FilterData {
        // A new default Underwater3FilterData is built on each call that misses a clip module, so
        // two misses do not return the same instance.
        return getClipEditModule(clipIndex)?.underwater3FilterDataValue ?: Underwater3FilterData()
    }

    /**
     * 获取水下三期业务数据
     */
    fun getUnderwater3BusinessData(clipIndex: Int): Underwater3BusinessData {
        // A missing clip module yields the shared EMPTY value rather than null.
        return getClipEditModule(clipIndex)?.underwater3BusinessDataValue
            ?: Underwater3BusinessData.EMPTY
    }

    /**
     * 获取水下三期强度
     */
    fun getUnderwater3Strength(clipIndex: Int): Float {
        // Returns 0f strength when the index has no clip module.
        return getClipEditModule(clipIndex)?.underwater3Strength ?: 0f
    }

    /**
     * 获取水下校色滤镜
     */
    fun getUnderWaterColorRestorationFilter(clipIndex: Int): UnderWaterColorRestorationFilter {
        // A missing clip module falls back to UnderWaterColorRestorationFilterOriginal.
        return getClipEditModule(clipIndex)?.underWaterColorRestorationFilterValue
            ?: UnderWaterColorRestorationFilterOriginal
    }

    /**
     * 获取字节跳动美颜参数
     */
    fun getBytedBeautyParams(clipIndex: Int): BytedBeautyParams {
        // A missing clip module yields the "none" beauty params from getNoneParams, never null.
        return getClipEditModule(clipIndex)?.beautyParamsValue ?: BytedBeautyParams.getNoneParams()
    }

    /**
     * 判断是否有任意 clip 设置了美颜
     */
    fun hasAnyBeautyData(): Boolean {
        // This scans every clip's edit metadata, so any single clip with beauty data makes it
        // true. An empty project returns false, because any on an empty list is false.
        return getEditMetaDataListValue().any { it.beautyParamsValue.hasData() }
    }

    /**
     * 获取转场
     */
    fun getTransition(clipIndex: Int): ITransitionMetaData? {
        // Transitions are looked up by clip index in the project-level list rather than through a
        // clip module, and getOrNull turns an out-of-range or negative index into null instead of
        // throwing.
        return getTransitionMetaDataListValue().getOrNull(clipIndex)
    }

    /**
     * 自由抓帧
     */
    fun findLimitForFreeCaptureByPosition(clipIndex: Int, currentFrameTime: Double): Pair<Double, Int>? {
        // Returns null when the index has no clip module. Otherwise the clip module computes the
        // result from the given frame time.
        return getClipEditModule(clipIndex)?.findLimitForFreeCaptureByPosition(currentFrameTime)
    }

    /**
     * 获取源视频的时长
     */
    fun getSourcesDuration(clipIndex: Int): Double {
        // Returns 0.0 when the index has no clip module, so a zero here does not prove the source
        // is empty.
        return getClipEditModule(clipIndex)?.sourceDuration() ?: 0.0
    }

    /**
     * 判断是否是整段倍速
     */
    fun isWholeSpeed(index: Int): Boolean {
        // A missing clip module reads as not whole-clip speed.
        return getClipEditModule(index)?.isWholeSpeed ?: false
    }

    /**
     * 检查是否存在贝塞尔倍速
     */
    fun hasCurveSpeed(index: Int): Boolean {
        // A missing clip module reads as having no curve speed.
        return getClipEditModule(index)?.hasCurveSpeed() ?: false
    }

    /**
     * 检查当前 clip 内 是否支持编辑镜像（水平或垂直任一支持即返回true）
     */
    fun supportMirror(index: Int): Boolean {
        // The clip module is fetched separately for each axis. The result is true if either mirror
        // direction is supported, and false when no clip module exists for the index.
        val supportedHorizontal = getClipEditModule(index)?.supportHorizontalMirror()?.isSupported() ?: false
        val supportedVertical = getClipEditModule(index)?.supportVerticalMirror()?.isSupported() ?: false
        return supportedHorizontal || supportedVertical

    }

    /**
     * 检查当前 clip 内 是否有 垂直翻转
     */
    fun getVerticalMirror(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.verticalMirrorFilterValue ?: false
    }

    /**
     * 检查当前 clip 内 是否有 水平翻转
     */
    fun getHorizontalMirror(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.horizontalMirrorFilterValue ?: false
    }

    /**
     * 检查当前 clip 内 是否支持 模糊
     */
    fun supportMotionBlur2(clipIndex: Int): SupportCodeV2 {
        // Falls back to UN_SUPPORT_COMMON_DEFAULT both when the clip module is missing and when
        // supportMotionBlur returns null.
        return getClipEditModule(clipIndex)?.supportMotionBlur()
            ?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    /**
     * 设置开启模糊效果
     */
    fun setMotionBlurEnabled(clipIndex: Int, enabled: Boolean) {
        // Silently does nothing when the index has no clip module, so callers get no signal that
        // the toggle was ignored.
        getClipEditModule(clipIndex)?.setMotionBlurFilter(enabled)
    }

    /**
     * 获取模糊是否开启
     */
    fun isMotionBlurEnable(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.motionBlurFilterValue ?: false
    }

    /**
     * 获取模糊的光圈大小
     */
    fun getMotionBlurSpreadValue(clipIndex: Int): Float {
        // Returns 0f when the index has no clip module.
        return getClipEditModule(clipIndex)?.motionBlurSpread ?: 0f
    }

    /**
     * 获取模糊强度
     */
    fun getMotionBlurIntensityValue(clipIndex: Int): Float {
        // Returns 0f when the index has no clip module.
        return getClipEditModule(clipIndex)?.motionBlurIntensity ?: 0f
    }

    /**
     * 是否开启了音量避让
     */
    fun isEnableDuckVolume(position: Int): Boolean {
        // A missing clip module reads as ducking off.
        return getClipEditModule(position)?.isDuckVolumeEnable() ?: false
    }

    /**
     * 是否支持设置音量避让
     */
    fun supportDuckVolumeSwitch(position: Int): Boolean {
        // A missing clip module reads as the switch not being supported.
        return getClipEditModule(position)?.supportDuckVolumeSwitch() ?: false
    }

    /**
     * 获取散热壳是否开启
     */
    fun isCoolingShellOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.coolingShellEnabledValue ?: false
    }

    /**
     * 默认配置参数
     */
    fun getPhotoRecordDefault(clipIndex: Int): PhotoRecord? {
        // Returns null when the index has no clip module.
        return getClipEditModule(clipIndex)?.photoRecordDefault
    }

    /**
     * 获取是否支持延迟摄影配置
     */
    fun supportPhotoRecord(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportPhotoRecord() ?: false
    }

    /**
     * 当前剪辑模式的配置参数
     */
    fun getPhotoRecord(clipIndex: Int): PhotoRecord? {
        // Returns null when the index has no clip module, so null does not by itself mean "no
        // record set".
        return getClipEditModule(clipIndex)?.photoRecordValue
    }

    /**
     * 是否编辑过
     */
    fun isPhotoRecordEdited(clipIndex: Int): Boolean {
        // A missing clip module reads as not edited.
        return getClipEditModule(clipIndex)?.isPhotoRecordEdited ?: false
    }

    /**
     * 是否需要显示配件
     */
    fun supportCameraAccessor(clipIndex: Int): Boolean {
        // True only when the clip module exists and its supported-accessories list is non-null and
        // non-empty.
        return getClipEditModule(clipIndex)?.supportAccessoriesList?.isNotEmpty() ?: false
    }

    /**
     * [球形保护配件]获取 A 偏移是否开启
     */
    fun isAccessoriesSphereProtectAOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesSphereProtectAOffsetOn ?: false
    }

    /**
     * [球形保护配件]获取 S 偏移是否开启
     */
    fun isAccessoriesSphereProtectSOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesSphereProtectSOffsetOn ?: false
    }

    /**
     * [球形保护配件]获取 A/S 平均偏移是否开启
     */
    fun isAccessoriesSphereProtectASAverageOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesSphereProtectASAverageOffsetOn ?: false
    }

    /**
     * [隐形潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingInvisibleWaterOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingInvisibleWaterOffsetOn ?: false
    }

    /**
     * [隐形潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingInvisibleAirOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingInvisibleAirOffsetOn ?: false
    }

    /**
     * [Pro 潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingWaterProOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingWaterProOffsetOn ?: false
    }

    /**
     * [Pro 潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingAirProOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingAirProOffsetOn ?: false
    }

    /**
     * [潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingWaterOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingWaterOffsetOn ?: false
    }

    /**
     * [潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingAirOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesDivingAirOffsetOn ?: false
    }

    /**
     * [防水壳配件]获取偏移是否开启
     */
    fun isAccessoriesWaterProofOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesWaterProofOffsetOn ?: false
    }

    /**
     * [球形保护配件]获取原始设置是否开启
     */
    fun isAccessoriesSphereProtectOriginalOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesSphereProtectOriginalOn ?: false
    }

    /*
     * [粘附保护框配件]获取开关状态
     */
    fun isAccessoriesAdhereProtectOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesAdhereProtectOffsetOn ?: false
    }

    /*
     * [夹持保护框配件]获取开关状态
     */
    fun isAccessoriesFastenProtectOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesFastenProtectOffsetOn ?: false
    }

    /*
     * [冷靴配件]获取开关状态
     */
    fun isAccessoriesColdShoeOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesColdShoeOn ?: false
    }

    /**
     * [自拍杆配件] 获取是否固定
     */
    fun isAccessoriesSelfieMounted(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesSelfieMounted ?: false
    }

    /**
     * [散热壳配件] 获取是否开启
     */
    fun isAccessoriesCoolingShellOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesCoolingShellOn ?: false
    }

    /**
     * [浮力杆配件] 获取是否开启
     */
    fun isAccessoriesFloatyStickOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesFloatyStickOn ?: false
    }

    /**
     * 获取音轨1的权重值
     */
    fun getFirstAudioTrackWeight(clipIndex: Int): Double {
        // The fallback weight is 1.0, not 0, so a missing clip reads as full weight on audio track
        // 1 rather than muted.
        return getClipEditModule(clipIndex)?.firstAudioTrackWeight ?: 1.0
    }

    /**
     * 获取两个音轨的混音是否开启
     */
    fun getAudioTrackMixEnable(clipIndex: Int): Boolean {
        // A missing clip module reads as mixing disabled.
        return getClipEditModule(clipIndex)?.audioTrackMixEnabled ?: false
    }

    /**
     * 设置音轨1的延迟
     */
    fun setAudioTrackDelay(clipIndex: Int, delay: Int) {
        // When no clip module exists for the index, the assignment is skipped with no error
        // reported. The delay is passed through without any range check here.
        getClipEditModule(clipIndex)?.firstAudioTrackDelayMs = delay
    }

    /**
     * 获取音轨1的延迟
     */
    fun getAudioTrackDelay(clipIndex: Int): Int {
        // Returns 0 ms when the index has no clip module, the same value as an explicit zero
        // delay.
        return getClipEditModule(clipIndex)?.firstAudioTrackDelayMs ?: 0
    }

}
