package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardClipApplyResult
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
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
import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.editsdk.utils.toEntryList
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

/**
 * The per-clip setters take a clip index and forward to that clip's edit module. The applyAll
 * methods repeat one setting over every clip in the metadata list.
 */
class KMPStoryEditModule : BaseEditModule<
        StoryEditModuleConfig,
        StoryNodeEditModuleConfig,
        StoryClipEditModuleConfig,
        KMPStoryEditBean,
        KMPStoryNodeEditBean,
        KMPStoryClipEditBean
        >(),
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

        /**
         * This is lateinit. Reading triggerSource before it is assigned throws
         * UninitializedPropertyAccessException, so setUseSubStreamPlay needs it set first.
         */
        private lateinit var EDIT_PROJECT_SUB_STREAM_SWITCH: EditFieldType<Boolean>

    }

    fun setUnderWaterColorRestoration(clipIndex: Int, isOn: Boolean) {
        // getClipEditModule returns null when no clip module matches the index. The call is then a
        // no-op, as in the other per-clip setters here.
        getClipEditModule(clipIndex)?.setUnderWaterColorRestoration(isOn)
    }

    fun applyAllUnderWaterColorRestoration(isOn: Boolean) {
        // This acts on every entry of the metadata list directly and does not go through
        // getClipEditModule. An empty list changes nothing.
        getEditMetaDataListValue().onEach { it.setUnderWaterColorRestoration(isOn) }
    }

    fun setBytedBeautyParams(clipIndex: Int, bytedBeautyParams: BytedBeautyParams) {
        getClipEditModule(clipIndex)?.setBytedBeautyParams(bytedBeautyParams)
    }

    fun applyAllBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        // This goes through setBytedBeautyParams by index, so an index with no clip module is
        // skipped silently. The same params instance is passed to every clip, and nothing here
        // copies it.
        getEditMetaDataListValue().onEachIndexed { index, _ ->
            setBytedBeautyParams(index, bytedBeautyParams)
        }
    }

    // This is a session-only flag and starts false, which means original playback, whatever the
    // persisted config says. isLocalSubStreamConfig reads the persisted value instead.
    private var isUseSubStream: Boolean = false

    /**
     * 用来区分故事使用原片还是低质量副码流预览
     */
    val isUseSubStreamPlay: Boolean get() = isUseSubStream

    /**
     * 是否全部视频都静音
     */
    val isAllVideoSoundOff: Boolean
        get() = getEditMetaDataListValue().none { it.getSourceVolumeValue() > 0f }

    /**
     * 通知player切换原片和副码流
     * @param isUseSubStream true：使用副码流预览  false:使用原片预览
     * @param isNeedUpdateLocalState 是否需要更新本地字段
     */
    fun setUseSubStreamPlay(isUseSubStream: Boolean, isNeedUpdateLocalState: Boolean = false) {
        // Saving the persisted config happens before the session flag changes. With the default
        // false, only the current session switches and the stored config is left as it was.
        if (isNeedUpdateLocalState) {
            saveUseLocalSubStreamState(isUseSubStream)
        }
        // The field is assigned inside collectChangeNotify under the sub-stream switch trigger
        // source, so the change is reported under that source. Assigning it outside the block
        // would skip that.
        collectChangeNotify(EDIT_PROJECT_SUB_STREAM_SWITCH.triggerSource) {
            this.isUseSubStream = isUseSubStream
        }
    }

    /**
     * 缓存story使用副码流编辑的本地配置
     */
    private fun saveUseLocalSubStreamState(isUseSubStream: Boolean) {
        // The value goes through the SDK dependency, so it outlives the session flag set in
        // setUseSubStreamPlay.
        INSKMPEditSDKMgr.dependency.saveStoryUseLrvStream(isUseSubStream)
    }

    /**
     * 返回非会话期的副码流配置,true:使用副码流预览; false: 使用原片预览
     */
    fun isLocalSubStreamConfig(): Boolean {
        return INSKMPEditSDKMgr.dependency.readStoryUseLrvStream()
    }

    // 设置全量速度标记
    fun setWholeSpeed(index: Int, isWholeSpeed: Boolean) {
        getClipEditModule(index)?.setWholeSpeed(isWholeSpeed)
    }

    fun supportUseNewCrop(clipIndex: Int): Boolean {
        // An index outside the clip list gives false. A null result from the clip also gives
        // false.
        return getStoryClipModuleList().getOrNull(clipIndex)?.supportUseNewCrop() ?: return false
    }

    // 保存自由比例裁剪设置
    fun freeAspectCropSaveToBean(index: Int) {
        getClipEditModule(index)?.freeAspectCropSaveToBean()
    }

    // 应用水平镜像效果
    fun applyHorizontalMirror(index: Int) {
        getClipEditModule(index)?.applyHorizontalMirror()
    }

    // 应用垂直镜像效果
    fun applyVerticalMirror(index: Int) {
        getClipEditModule(index)?.applyVerticalMirror()
    }

    // 应用自由比例裁剪 旋转90°
    fun applyFreeAspectCrop90DegreeRotate(index: Int) {
        // The 90 degree rotation is applied first and then saved to the bean. Swapping the two
        // calls would save the state from before the rotation.
        getClipEditModule(index)?.apply {
            applyFreeAspectCrop90DegreeRotate(false)
            freeAspectCropSaveToBean()
        }
    }

    // 设置自由比例裁剪 旋转角度
    fun setFreeAspectCropRotate(
        index: Int,
        degree: Float,
        needReInitFreeAspectCropEditor: Boolean = false
    ) {
        // Unlike the 90 degree rotate, this does not call freeAspectCropSaveToBean. The crop
        // editor is re-initialised only when the caller asks for it.
        getClipEditModule(index)?.apply {
            setFreeAspectCropRotateEdited(degree)
            if (needReInitFreeAspectCropEditor) {
                clipInitFreeAspectCropEditor()
            }
        }
    }

    // 复原自由比例裁剪旋转
    fun resetAspectCrop90DegreeRotate(index: Int) {
        // The reset is followed by a save, so the bean holds the unrotated crop.
        getClipEditModule(index)?.apply {
            resetAspectCrop90DegreeRotate()
            freeAspectCropSaveToBean()
        }
    }

    /**
     * 设置水平镜像编辑效果
     */
    fun setClipHorizontalMirror(index: Int, isHorizontalMirror: Boolean) {
        getClipEditModule(index)?.setHorizontalMirrorFilterValue(isHorizontalMirror)
    }

    /**
     * 设置垂直镜像编辑效果
     */
    fun setClipVerticalMirror(index: Int, isVerticalMirror: Boolean) {
        getClipEditModule(index)?.setVerticalMirrorFilterValue(isVerticalMirror)
    }

    /**
     * 设置运动模糊效果-spread的值
     */
    fun setMotionBlurSpreadValue(index: Int, spreadValue: Float) {
        getClipEditModule(index)?.setMotionBlurSpread(spreadValue)
    }

    /**
     * 设置运动模糊效果-intensity的值
     */
    fun setMotionBlurIntensityValue(index: Int, intensityValue: Float) {
        getClipEditModule(index)?.setMotionBlurIntensity(intensityValue)
    }

    /**
     * 获取dashboard计算后的Map<index,motionBlurIntensity>
     */
    fun getDashboardDynamicMotionBlurIntensityMap(clipIndex: Int): Map<Int, Float> {
        // A missing clip module gives an empty map, so callers cannot tell an unknown index apart
        // from a clip with no dynamic intensity data.
        val editDynamicMap =
            getClipEditModule(clipIndex)?.getDynamicMotionBlurIntensityMap() ?: emptyMap()
        return editDynamicMap
    }

    /**
     * 获取dashboard计算后的[List<index,motionBlurIntensity>]
     */
    fun getDashboardDynamicMotionBlurIntensityEntryList(clipIndex: Int): List<MapEntry<Int, Float>> {
        // The entries follow the iteration order of the map returned above.
        return getDashboardDynamicMotionBlurIntensityMap(clipIndex).toEntryList()
    }

    /**
     * 设置dashboard Applied后的归属剪辑数据
     */
    fun setProjectDashBoardClipApplyResult(
        clipIndex: Int,
        applyResult: DashBoardClipApplyResult
    ) {
        // deepCopy() is called inside the lambda, so it runs once for each inner edit module and
        // each one gets its own copy of the dashboard data rather than one shared object.
        processInnerTasks { editModule ->
            editModule.setDashBoardData(
                clipIndex,
                applyResult.getCurDashBoardEditData().deepCopy()
            )
        }
    }

    /**
     * 设置所有clip的运动模糊效果
     */
    fun setAllClipMotionBlurValue(
        enabled: Boolean,
        spreadValue: Float,
        intensityValue: Float
    ) {
        // Spread and intensity are written only when enabling. Disabling keeps each clip's
        // previous spread and intensity values.
        getEditMetaDataListValue().onEachIndexed { index, _ ->
            setMotionBlurEnabled(index, enabled)
            if (enabled) {
                setMotionBlurSpreadValue(index, spreadValue)
                setMotionBlurIntensityValue(index, intensityValue)
            }
        }
    }

    /**
     * 设置是否打开闪避属性
     */
    fun setEnableDuckVolume(clipIndex: Int, isEnable: Boolean) {
        getClipEditModule(clipIndex)?.setDuckVolumeEnable(isEnable)
    }

    fun setPhotoRecord(clipIndex: Int, record: PhotoRecord?) {
        // A null record returns early and leaves any record already on the clip unchanged.
        record ?: return
        getClipEditModule(clipIndex)?.setPhotoRecord(record)
    }

    /**
     * 设置所有视频音量、闪避初始状态
     */
    fun applyAllVolume(volume: Float, isEnable: Boolean) {
        // This is written to every clip, including ones already at zero. For example, volume 0f
        // leaves no clip above 0f, so isAllVideoSoundOff becomes true. With an empty list nothing
        // is written and isAllVideoSoundOff is also true, because none() is true on an empty list.
        getEditMetaDataListValue().forEach {
            it.setSourceVolumeValue(volume)
            it.setDuckVolumeEnable(isEnable)
        }
    }

    /**
     * 打开或者关闭保护镜A矫正
     */
    fun setAccessoriesSphereProtectAOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.PROTECT_A,
            isOn
        )
    }

    /**
     * 打开或者关闭保护镜S矫正
     */
    fun setAccessoriesSphereProtectSOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.PROTECT_S,
            isOn
        )
    }

    /**
     * 打开或者关闭保护镜A、S平均矫正
     */
    fun setAccessoriesSphereProtectASAverageOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.PROTECT_AS_AVERAGE,
            isOn
        )
    }

    /**
     * 打开或者关闭隐形潜水壳水下矫正
     */
    fun setAccessoriesDivingInvisibleWaterOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_INVISIBLE_WATER,
            isOn
        )
    }

    /**
     * 打开或者关闭隐形潜水壳地面矫正
     */
    fun setAccessoriesDivingInvisibleAirOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_INVISIBLE_AIR,
            isOn
        )
    }

    /**
     * 打开或者关闭潜水壳Pro水下矫正
     */
    fun setAccessoriesDivingWaterProOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_WATER_PRO,
            isOn
        )
    }

    /**
     * 打开或者关闭潜水壳Pro地面矫正
     */
    fun setAccessoriesDivingAirProOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_AIR_PRO,
            isOn
        )
    }

    /**
     * 打开或者关闭潜水壳水下矫正
     */
    fun setAccessoriesDivingWaterOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_WATER_SHELL,
            isOn
        )
    }

    /**
     * 打开或者关闭潜水壳地面矫正
     */
    fun setAccessoriesDivingAirOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.DIVING_AIR_SHELL,
            isOn
        )
    }

    /**
     * 打开或者关闭防水壳矫正
     */
    fun setAccessoriesWaterProofOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.WATER_PROOF,
            isOn
        )
    }

    /**
     * 打开或者关闭原相机(无配件)
     */
    fun setAccessoriesSphereProtectOriginalOn(clipIndex: Int, isOn: Boolean) {
        // ACCESSORIES_OFF goes through the same offset setter as the real accessory types.
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.ACCESSORIES_OFF,
            isOn
        )
    }

    /**
     * 粘性镜头保护壳
     */
    fun setAccessoriesAdhereProtectOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.PROTECTOR_ADHERE,
            isOn
        )
    }

    /**
     * 螺扣镜头保护壳
     */
    fun setAccessoriesFastenProtectOffsetOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.PROTECTOR_FASTEN,
            isOn
        )
    }

    /**
     * 冷靴
     */
    fun setAccessoriesColdShoeOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.COLD_SHOE,
            isOn
        )
    }

    /**
     * 设置自拍装载
     */
    fun setAccessoriesSelfieMounted(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.LENS_SELFIE,
            isOn
        )
    }

    /**
     * 设置散热壳
     */
    fun setAccessoriesCoolingShellOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAccessoriesOffsetOn(
            CameraAccessoriesType.COOLING_SHELL,
            isOn
        )
    }

    /**
     * 设置是否浮空棍
     */
    fun setAccessoriesFloatyStickOn(clipIndex: Int, isOn: Boolean) {
        // The floaty stick has its own setter and is not routed through setAccessoriesOffsetOn
        // like the other accessories.
        getClipEditModule(clipIndex)?.setFloatyStickEnableValue(isOn)
    }

    /**
     * 设置单clip 第一音轨得权重信息
     */
    fun setFirstAudioTrackWeight(clipIndex: Int, firstAudioTrackWeight: Double) {
        getClipEditModule(clipIndex)?.setFirstAudioTrackWeight(firstAudioTrackWeight)
    }

}
