package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.offset.OffsetData

/**
 * Every per-clip accessor below uses getClipEditModule(clipIndex). When that returns null, getters
 * return a fixed fallback value and setters do nothing, so no call here throws for a missing clip.
 */
class KMPStoryEditModule:BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>()
    ,IKMPMSCaptionEditor,IKMPMSCaptionEditorDependency
    ,IKMPMSStickerEditor
    ,IKMPMSStickerEditorDependency
    ,IKMPMSFilterEditor
    ,IKMPMSFilterEditorDependency
    ,IKMPMeisheVideoParamsProvider
    ,IKMPMeisheParamsEditorDependency
    ,IKMPMeisheParamsEditor
    ,ITransitionEditorV2Dependency
    ,IKMPScreenRatioEditor
    ,IScreenRatioEditDependency
    ,IKMPDolbyFilterEditor
    ,IDolbyFilterEditDependency
    ,IEditDataCopy
    ,IAIBgmBeatEditorDependency
    ,IBgmBeatEditorDependency
    ,IKMPSingleClipEditingModeStream
    ,IKMPTransitionEditor
    ,IRedoUndoEditorV2
    ,IRedoUndoEditorV2Dependency
    ,IKMPBgmEditor
    ,IProjectThumbnailStream
    ,IBgmBeatEditor
    ,IAIBgmBeatEditor
    ,KMPIProjectMultiViewConfigEditor
    , IKMPCameraMovementEffectEditor
    , KMPCameraMovementEditViewModelDependency
    , KMPCameraMovementRedoUndoDependency
    , IKMPCameraMovementEffectEditorDependency
    , KMPPresetCameraMovementEditDependency
    {

    /*
     * 修改 所有Clip 的 firstAudioTrackWeight；
     */
    fun applyAllFirstAudioTrackWeight(firstAudioTrackWeight: Double): Unit = getEditMetaDataListValue().forEach{
        // Runs over every clip and does nothing on an empty list. The same weight is written to
        // each clip, with no per-clip check.
        it.setFirstAudioTrackWeight(firstAudioTrackWeight)
    }

    // Ignored when the index has no clip module.
    fun setAudioTrackMixEnable(clipIndex: Int, audioTrackMixEnable: Boolean) {
        getClipEditModule(clipIndex)?.let {
            it.setAudioTrackMixEnable(audioTrackMixEnable)
        }
    }

    // True if any clip enables LRV by default, or plays from LRV instead of the main stream. The
    // second test reduces to "!supportMainStreamPlayEnable() && hasLrv()". For example, a clip
    // with LRV but no main-stream play returns true. An empty clip list returns false.
    fun isEnableLrv(): Boolean {
        return getEditMetaDataListValue().any {
            //任意一个clip：默认启用lrv，或 (非原片播放 且 含有lrv)，返回true；
            (it.getLrvEnableDefault() || !(it.supportMainStreamPlayEnable() || !it.hasLrv()))
        }
    }

    // True if any clip plays the main stream, or at least one clip lacks LRV. For example, with 3
    // clips of which 2 have LRV, 2 != 3 gives true. An empty list gives false on both branches.
    // The list is read up to three times, so it should not change during the call.
    fun supportMainStreamPlay(): Boolean {
        //   (有任意素材是原片播放 || 有Clip不含lrv)
        //step 1 如果有任意一个clip是原片播放，直接返回true；
        return getEditMetaDataListValue().any {
            it.supportMainStreamPlayEnable()
        } ||
                //有Clip不含lrv
                getEditMetaDataListValue().filter { it.hasLrv() }.size != getEditMetaDataListValue().size
    }

    // Switching needs both a main-stream path and an LRV path. Because it is built on the two
    // checks above, an empty clip list always returns false.
    fun supportMainSubSwitch(): Boolean {
        return supportMainStreamPlay() && isEnableLrv()
    }

    /*
     * Story算法流程播放
     * */
    fun getOffsetForPlay(clipIndex: Int): OffsetData {
        // A missing clip yields a new default OffsetData on each call, not a shared instance.
        return getClipEditModule(clipIndex)?.getOffsetDataValue() ?: OffsetData()
    }
    fun getOffsetVersion(clipIndex: Int): Int {
        // A missing clip reports offset version 1, not 0.
        return getClipEditModule(clipIndex)?.getOffsetVersionValue() ?: 1
    }

    fun getBlendAngle(clipIndex: Int): Float {
        // -1f is returned for a missing clip.
        return getClipEditModule(clipIndex)?.getBlendAngleValue() ?: -1f
    }

    fun isColorAdjustEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.getColorAdjustEnabledValue() == true
    }

    // A null module compares unequal to true, so this returns false.
    fun isStabTypeFlowStateEnabled(clipIndex: Int) =
        if (getClipEditModule(clipIndex)?.isStabTypeFlowStateEnabled() == true) true else false

    fun getRotateDegree(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.getRotateDegreeValue() ?: 0
    }

    fun isRotateEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isRotateEnabled() == true
    }

    fun getRotateDegreeContent(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.getRotateDegreeContentValue() ?: 0
    }

    fun getContentRealRotate(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.getContentRealRotate() ?: 0
    }

    fun isRotateContentEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isRotateContentEnabled() == true
    }

    fun getStabType(clipIndex: Int): Int {
        // -1 is returned for a missing clip.
        return getClipEditModule(clipIndex)?.getStabTypeValue() ?: -1
    }

    fun isNightMode(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isNightMode() == true
    }

    fun getAutoFovRange(clipIndex: Int): Double {
        // -1.0 is returned for a missing clip. The same holds for getRelativeHorizonThreshold.
        return getClipEditModule(clipIndex)?.getAutoFovRange() ?: -1.0
    }

    fun getRelativeHorizonThreshold(clipIndex: Int): Double {
        return getClipEditModule(clipIndex)?.getRelativeHorizonThreshold() ?: -1.0
    }

    fun isAIRawOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAIRawOn() == true
    }

    fun isSuperNightOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isSuperNightOn() == true
    }

    fun isHDROn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isHDROn() == true
    }

    fun isImageFusion(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.getImageFusionEnable() == true
    }

    // Ignored when the index has no clip module.
    fun setStitchType(clipIndex: Int, stitchType: Int) {
        getClipEditModule(clipIndex)?.let {
            it.setStitchType(stitchType)
        }
    }

    fun getFps(clipIndex: Int): Double {
        // 0.0 for a missing clip. Dividing a Double by it gives Infinity or NaN rather than an
        // exception, so callers that divide need to check for it.
        return getClipEditModule(clipIndex)?.getFps() ?: 0.0
    }

    fun getMediaDuration(clipIndex: Int): Double {
        // 0.0 for a missing clip.
        return getClipEditModule(clipIndex)?.mediaDuration(true) ?: 0.0
    }

    fun getConstraint(clipIndex: Int): Constraint? {
        return getClipEditModule(clipIndex)?.getConstraintValue()
    }

    // The same literal Constraint is the fallback in two cases: no clip module, or the module has
    // no default for this ratio. Keep both copies identical, or the two cases will diverge.
    fun getConstraintDefault(clipIndex: Int, ratio: IntArray): Constraint {
        return getClipEditModule(clipIndex)
            ?.let {
                val constraintDefault = it.getConstraintDefault(ratio)
                if (constraintDefault != null) {
                    constraintDefault
                } else {
                    // Same values as the outer fallback below.
                    Constraint(1, 1, 37.6f, 121f, 47f, 790f, 790f, 790f)
                }
            }
            ?:Constraint(1, 1, 37.6f, 121f, 47f, 790f, 790f, 790f)
    }

    fun getConstraintName(clipIndex: Int): String? {
        return getClipEditModule(clipIndex)?.getConstraintValue()?.getName()
    }

    fun getConstraintRatio(clipIndex: Int): Ratio? {
        return getClipEditModule(clipIndex)?.getConstraintRatio()
    }

    fun getPhotoExplodeRenderType(clipIndex: Int): Int {
        // -100 is returned for a missing clip or a null explode type.
        return getClipEditModule(clipIndex)?.getPhotoExplodeType()?.getValue() ?: -100
    }

    fun getCameraFacing(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.getCameraFacingValue() ?: -1
    }

    fun isPowerPanoMode(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isPowerPanoMode() == true
    }

    fun getPowerPanoVisibleRect(clipIndex: Int): PlaneVisibleRect {
        return getClipEditModule(clipIndex)?.getPowerPanoVisibleRect()
            ?: PlaneVisibleRect()
    }

    // A missing clip yields a new empty list on each call. The record, callback, IRecord and
    // speed-section getters all behave this way.
    fun getRecords(clipIndex: Int): List<Record> {
        return getClipEditModule(clipIndex)?.getRecordListValue() ?: mutableListOf()
    }

    fun getRecordCallbacks(clipIndex: Int): List<RecordCallback> {
        return getClipEditModule(clipIndex)?.getRecordCallbackListValue() ?: mutableListOf()
    }

    fun getBottomRecordCallbacks(clipIndex: Int): List<RecordCallback> {
        return getClipEditModule(clipIndex)?.getBottomRecordCallbackListValue() ?: mutableListOf()
    }


    fun getIRecords(clipIndex: Int): List<IRecord> {
        return getClipEditModule(clipIndex)?.getIRecordList() ?: mutableListOf()
    }

    fun findIRecordMagnetTime(clipIndex: Int, time: Double): IRecord? {
        // Null both for a missing clip and when the module finds no record.
        return getClipEditModule(clipIndex)?.findIRecordMagnetTime(time)
    }

    fun getSpeedSection(clipIndex: Int): List<SpeedSection> {
        return getClipEditModule(clipIndex)?.getSpeedSectionListValue() ?: mutableListOf()
    }

    fun isLogoEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.getLogoEnabledValue() == true
    }

    fun getColdShoeMode(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.getColdShoeModeValue() ?: 0
    }

    fun getFitMode(clipIndex: Int): Int {
        // Fit mode falls back to 1, not 0.
        return getClipEditModule(clipIndex)?.getFitModeValue() ?: 1
    }

    /*
    * 卡通、移轴 滤镜
    * */
    fun isCartoonFilterOn(clipIndex:Int):Boolean{
        return getClipEditModule(clipIndex)?.getCartoonFilterValue() == true
    }

    fun isTiltShiftFilterOn(clipIndex:Int):Boolean{
        return getClipEditModule(clipIndex)?.getTiltShiftFilterValue() == true
    }

    fun getStyleFilter(clipIndex: Int): StyleFilter {
        // A missing clip falls back to StyleFilterOriginal.getInstance(), never null.
        return getClipEditModule(clipIndex)?.getStyleFilterValue() ?: StyleFilterOriginal.getInstance()
    }

    fun getGrainFilterData(clipIndex: Int): GrainFilterData? {
        return getClipEditModule(clipIndex)?.getGrainFilterDataValue()
    }

    fun getAdjustColorParams(clipIndex: Int): AdjustColorParams {
        // A missing clip falls back to AdjustColorParams.getNoneParams().
        return getClipEditModule(clipIndex)?.getAdjustColorParamsValue() ?: AdjustColorParams.getNoneParams()
    }

    fun getStyleFilterIntensity(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.getStyleFilterIntensityValue() ?: 0f
    }

    fun getLutFilter(clipIndex: Int): LutFilter {
        // A missing clip falls back to LutFilterOriginal.getInstance(), never null.
        return getClipEditModule(clipIndex)?.getLutFilterValue() ?: LutFilterOriginal.getInstance()
    }

}
