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
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

class KMPStoryEditModule : IKMPTransitionEditor, IKMPScreenRatioEditor,
    IKMPBgmEditor, IKMPMSCaptionEditor, IKMPMSStickerEditor,
    IKMPMSFilterEditor, IKMPMeisheParamsEditor,
    IKMPCameraMovementEffectEditor, IRedoUndoEditorV2, BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPDolbyFilterEditor, IEditDataCopy, IKMPSingleClipEditingModeStream, KMPIProjectMultiViewConfigEditor,
    IKMPMSCaptionEditorDependency, IKMPMSStickerEditorDependency, IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider, IKMPMeisheParamsEditorDependency, ITransitionEditorV2Dependency,
    IScreenRatioEditDependency, IDolbyFilterEditDependency, IAIBgmBeatEditorDependency, IBgmBeatEditorDependency,
    IRedoUndoEditorV2Dependency, IProjectThumbnailStream, IBgmBeatEditor, IAIBgmBeatEditor,
    KMPCameraMovementEditViewModelDependency, KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency, KMPPresetCameraMovementEditDependency {
    /**
     * Cleared whenever trim start or end changes, so a duration cached before trimming is not
     * reused; null means nothing is cached.
     */
    private var cacheDuration: Double? = null

    /**
     * A missing clip module reports UN_SUPPORT_COMMON_DEFAULT; the other support checks below
     * follow the same rule.
     */
    fun supportLtm2(clipIndex: Int): SupportCodeV2 = (getClipEditModule(clipIndex)?.supportLtm2())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun setLTMFilterEnabledValue(clipIndex: Int, enable: Boolean) {
        // Any code other than SUPPORT, including the default returned for an index with no clip
        // module, makes this call do nothing.
        if (supportLtm2(clipIndex) != SupportCodeV2.SUPPORT) {
            return
        }
        getClipEditModule(clipIndex)?.setLTMFilterEnabledValue(enable)
    }

    fun getLTMFilterEnabledValue(clipIndex: Int): Boolean = getClipEditModule(clipIndex)?.getLTMFilterEnabledValue() ?: false

    fun supportLut(clipIndex: Int): SupportCodeV2 =
        (getClipEditModule(clipIndex)?.supportLutFilter())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun setLutFilterEnabledValue(clipIndex: Int, isLutOpen: Boolean) {
        getClipEditModule(clipIndex)?.setLutFilterEnabledValue(isLutOpen)
    }

    fun supportMotionLapse(clipIndex: Int): SupportCodeV2 =
    (getClipEditModule(clipIndex)?.supportMotionLapse())?.toCode()
        ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun getMotionLapseJsonPathValue(clipIndex: Int): String? = getClipEditModule(clipIndex)?.getMotionLapseJsonPathValue()

    fun setMotionLapse(clipIndex: Int, motionLapseJsonPath: String) {
        getClipEditModule(clipIndex)?.setMotionLapseJsonPathValue(motionLapseJsonPath)
    }

    fun getConstraintList(clipIndex: Int, screenRatio: IntArray): List<Constraint> {
        // A module that exists but isn't an IKMPConstraintEditorV2 throws ClassCastException; only
        // a missing module yields the empty list.
        return (getClipEditModule(clipIndex) as IKMPConstraintEditorV2?)?.getConstraintList(screenRatio) ?: arrayListOf()
    }

    fun getConstraintForNewRecord(clipIndex: Int, currentTime: Double, ra: Ratio? = null): Constraint? {
        return getClipEditModule(clipIndex)?.getConstraintForNewRecord(currentTime, ra)
    }

    fun supportSpeedSection(clipIndex: Int): SupportCodeV2 =
    (getClipEditModule(clipIndex)?.supportSpeedSection())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    /**
     * The when is exhaustive, so a new WorkSupportTypeEnum value won't compile until it is mapped
     * here.
     */
    private fun WorkSupportTypeEnum.toCode(): SupportCodeV2 =
        when (this) {
            WorkSupportTypeEnum.SUPPORTED -> SupportCodeV2.SUPPORT
            WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE -> SupportCodeV2.UN_SUPPORT_COMMON_PERFORMANCE_PROBLEM
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK -> SupportCodeV2.UN_SUPPORT_COMMON_FILE
        }

    fun getTrimStart(clipIndex: Int): Double = getClipEditModule(clipIndex)?.getTrimStart() ?: 0.0

    fun setTrimStart(clipIndex: Int, trimStart: Double) {
        getClipEditModule(clipIndex)?.setTrimStart(trimStart)
        // The cache is dropped even when clipIndex has no clip module and nothing was trimmed.
        cacheDuration = null
    }

    /**
     * Trim end is read and written on the node's main clip module, not through getClipEditModule
     * as trim start is.
     */
    fun getTrimEnd(clipIndex: Int): Double = getNodeEditModule(clipIndex)?.getMainClipModule()?.getTrimEnd() ?: 0.0

    fun setTrimEnd(clipIndex: Int, trimEnd: Double) {
        getNodeEditModule(clipIndex)?.getMainClipModule()?.setTrimEnd(trimEnd)
        cacheDuration = null
    }

    fun getVolume(clipIndex: Int): Float = getClipEditModule(clipIndex)?.getSourceVolumeValue() ?: 0f

    fun setVolume(clipIndex: Int, volume: Float) {
        getClipEditModule(clipIndex)?.setSourceVolumeValue(volume)
    }

    fun setVolumeForAll(volume: Float) {
        for (clipEditModule in getBasicEditMetaData().getEditMetaDataListValue()){
            clipEditModule.setSourceVolumeValue(volume)
        }
    }

    fun addMultiViewClip(clipIndex: Int, multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio) {
        // The cast is unchecked, so a node module without multi-view support throws instead of
        // being skipped.
        getNodeEditModule(clipIndex)?.let {
            (it as IKMPNodeMultiViewBusinessEditorV2).addMultiView(multiViewType, startSrcTime, endSrcTime, screenRatio)
        }
    }

    /**
     * Falls back to yaw 0 and pitch 0 for a clip index with no clip module.
     */
    fun getDefaultYawPitch(clipIndex: Int): FloatArray = getClipEditModule(clipIndex)?.getDefaultYawPitchValue() ?: floatArrayOf(0f, 0f)

    fun setPivotPointGap(gap: Long) {
        for (it in getEditMetaDataListValue()) {
            it.setPivotPointGap(gap)
        }
    }

    fun isMagnetRecordSrcTimeRange(
        clipIndex: Int,
        record: IRecord,
        srcTime: Double
    ): Boolean = getClipEditModule(clipIndex)?.isMagnetRecordSrcTimeRange(record, srcTime) ?: false

    fun haveRecordAtPosition(clipIndex: Int, currentFrameTime: Double) = getClipEditModule(clipIndex)?.haveRecordAtPosition(currentFrameTime) ?: false

    public fun isProjectValid(): Boolean {
        // A project with no clips counts as valid, since all() is true for an empty list.
        return getEditMetaDataListValue().all { it.isWorkValid() }
    }

    fun setAIRawOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setAIRawOn(isOn)
    }

    fun setSuperNightOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setSuperNightOn(isOn)
    }

    fun setHDROn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setHDROn(isOn)
    }

    /**
     * Returns null when there is no clip module at clipIndex; otherwise the clip module decides
     * which record comes back.
     */
    fun addKeyFrame(clipIndex: Int, transform: Transform, currentSrcTimeMs: Double, ratio: IntArray?, centerPositionValues: DoubleArray? = null, recordId: String?=null, newSplitRecordId: String?=null): IRecord? = getClipEditModule(clipIndex)?.addKeyFrame(transform, currentSrcTimeMs, ratio, centerPositionValues, recordId, newSplitRecordId)

    fun setImageFusion(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setImageFusionEnable(isOn)
    }

    fun setConstraint(clipIndex: Int, constraint: String) {
        val module = getClipEditModule(clipIndex)
        if (module != null) {
            (module as IKMPConstraintEditorV2).setConstraint(constraint)
        }

        // Pivot-point records are cloned and re-pointed at the new constraint
        if (supportAdjustPitch(clipIndex)) {
            // Each record is replaced by its clone with the original primary id set on it, so the
            // rewritten list keeps the same ids as the list it replaces.
            val temp = getRecordCallbacks(clipIndex)
                .map { callback -> callback.clone().also { it.setPrimaryId(callback.getPrimaryId()) } }
                .map {
                    // Only pivot-point records carry the constraint name; every other record type
                    // passes through unchanged apart from being cloned.
                    if (it.getType() == IRecord.Type.PIVOTPOINT) {
                        it.setConstraintName(constraint)
                    }
                    it
                }
            val clipEditModule = getClipEditModule(clipIndex)
            // The whole record list is swapped in one call, after the constraint itself was set
            // above; with no clip module at clipIndex both steps do nothing.
            clipEditModule?.setIRecordList(temp)
        }
    }

    fun setAllConstraint(constraint: String) {
        for (clipEditModule in getEditMetaDataListValue()) {
            // This bare cast throws ClassCastException for a module that doesn't implement
            // IKMPConstraintEditorV2, and clips earlier in the loop stay changed.
            clipEditModule as IKMPConstraintEditorV2
            // Clips whose constraint list lacks this name are skipped, not failed, so one call can
            // cover clips that support different constraints; a clip with an empty list is always
            // skipped.
            val isValidFind = (clipEditModule as IKMPConstraintEditorV2).getConstraintList().map { it.name }.contains(constraint)
            if (!isValidFind) {
                continue
            }

            clipEditModule.setConstraint(constraint)

            // Same pivot-point rewrite as setConstraint, but the records come straight from the
            // module's record list instead of the record callbacks.
            if (clipEditModule.supportAdjustPitch()) {
                val temp = clipEditModule.getRecordListValue()
                    .map { record -> record.clone().also { it.setPrimaryId(record.getPrimaryId()) } }
                    .map {
                        if (it.getType() == IRecord.Type.PIVOTPOINT) {
                            it.setConstraintName(constraint)
                        }
                        it
                    }
                clipEditModule.setIRecordList(temp)
            }
        }
    }

    /**
     * A null ratio is forwarded as it is; a module that isn't an IKMPConstraintEditorV2 throws
     * ClassCastException.
     */
    fun setConstraintRatio(clipIndex: Int, ratio: Ratio?) {
        (getClipEditModule(clipIndex) as IKMPConstraintEditorV2?)?.setConstraintRatio(ratio)
    }

}
