package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.analysisReportName
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.isNone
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
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.utils.radiansToDegrees
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setStartTime
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Story edit module. It implements the story editors directly, and its verify functions rewrite
 * loaded clip, BGM and cutscene data into ranges and params the editors accept.
 */
class KMPStoryEditModule : BaseEditModule<
        StoryEditModuleConfig,
        StoryNodeEditModuleConfig,
        StoryClipEditModuleConfig,
        KMPStoryEditBean,
        KMPStoryNodeEditBean,
        KMPStoryClipEditBean>(),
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

    private fun verifyBgm() {
        val bgmList = bgmListValue.toMutableList()
        if (bgmList.isEmpty()) {
            return
        }
        val oldBgmListSize = bgmList.size
        LogUtil.i(TAG, "[verifyBgm] old bgm list size = $oldBgmListSize name list = [${bgmList.joinToString { it.struct.name }}] trim info = [${bgmList.joinToString { it.trimInfo?.run { "${trimStart} -- ${trimEnd}" } ?: "None" }}]")

        // Drop clips with an empty trim range or overlapping a clip that is already kept
        val finalBgmList = mutableListOf<BgmTrimSection>()
        val iterator = bgmList.iterator()
        while (iterator.hasNext()) {
            val bgmClip = iterator.next()
            // Clips are checked only against ones already kept, so of two overlapping clips the
            // earlier one in the list survives.
            val intersect = finalBgmList.firstOrNull { kept ->
                val current = bgmClip.trimInfo
                current != null && kept.trimInfo?.isIntersect(current) == true
            }
            // A clip without trim info reads as 0 to 0 and is dropped, as is any empty or inverted
            // range such as 5 to 5. This check wins over the overlap check.
            if ((bgmClip.trimInfo?.trimEnd ?: 0f) <= (bgmClip.trimInfo?.trimStart ?: 0f)) {
                iterator.remove()
                LogUtil.i(TAG, "bgmClip invalid, current=${bgmClip.trimInfo}")
            } else if (intersect != null) {
                iterator.remove()
                LogUtil.i(TAG, "bgmClip intersect, intersect = ${intersect.trimInfo}, current=${bgmClip.trimInfo}")
            } else {
                finalBgmList.add(bgmClip)
            }
        }

        LogUtil.i(TAG, "[verifyBgm] after remove invalid data! bgm list size = ${finalBgmList.size} name list = [${finalBgmList.joinToString { it.struct.name }}] trim info = [${finalBgmList.joinToString { it.trimInfo?.run { "${trimStart} -- ${trimEnd}" } ?: "None" }}]")
        // The filtered list replaces the stored one. An empty stored list returns early and is
        // left untouched.
        bgmListValue = finalBgmList
    }

    private fun verifyCutscene() {
        val cutSceneList = cutSceneListValue
        if (cutSceneList.isEmpty()) {
            return
        }
        val clipMetaDataList = editMetaDataListValue
        val names = cutSceneList.joinToString { it.analysisReportName() }
        LogUtil.i(TAG, "[verifyCutscene] cutscene names = [$names]")
        cutSceneList.forEachIndexed { index, cutScene ->
            if (cutScene.isNone()) {
                return@forEachIndexed
            }
            val oldStartClip = clipMetaDataList.getOrNull(index)
            val oldEndClip = clipMetaDataList.getOrNull(index + 1)
            val oldDuration = cutScene.duration
            // The duration is changed on the element itself, and the list is not reassigned.
            cutScene.run {
                // A cutscene with no clip after it keeps its duration unchanged.
                if (oldStartClip != null && oldEndClip != null) {
                    // Cutscene i sits between clip i and clip i+1, so it may last no longer than
                    // the shorter of the two. For clips of 3000 and 1200 the duration is cut to
                    // 1200. toInt truncates any fraction.
                    val newDuration = minOf(
                        oldEndClip.mediaDuration(),
                        oldStartClip.mediaDuration()
                    ).toInt()
                    if (duration > newDuration) {
                        LogUtil.i(TAG, "[verifyCutscene] need reset duration!! index = $index old duration = $oldDuration  new duration = $newDuration")
                        duration = newDuration
                    }
                }
            }
        }
    }

    private fun verifySpeed() {
        editMetaDataListValue.forEachIndexed { index, storyClip ->
            val speedList = storyClip.speedSectionListValue.sortedBy { it.getStartTime() }.toMutableList()
            if (speedList.isEmpty()) {
                return@forEachIndexed
            }
            LogUtil.i(TAG, "[verifySpeed] index = $index speed list = [${speedList.joinToString { "${it.speed}--[${it.getStartTime()}--${it.getEndTime()}]" }}]")
            speedList.forEachIndexed { speedIndex, speedSection ->
                val nextSpeedSection = speedList.getOrNull(speedIndex + 1) ?: return@forEachIndexed
                // The list is sorted by start, so only the second test matters: the next section
                // starts inside this one. For example, [0, 2000] followed by [1500, 3000] becomes
                // [2000, 3000]. The fix carries forward, because the moved section is checked
                // against the one after it.
                if (speedSection.getStartTime() <= nextSpeedSection.getStartTime()
                    && nextSpeedSection.getStartTime() <= speedSection.getEndTime()) {
                    LogUtil.i(TAG, "[verifySpeed] index = $index need reset next speed start time!! old start time = ${nextSpeedSection.getStartTime()} new start time = ${speedSection.getEndTime()}")
                    nextSpeedSection.setStartTime(speedSection.getEndTime())
                }
            }
            // Only start times are moved, so a section lying wholly inside the one before it ends
            // up with start past end. For example, [500, 1000] after [0, 2000] becomes [2000,
            // 1000] and is dropped here, along with zero-length sections.
            speedList.removeAll { it.getEndTime() <= it.getStartTime() }
            storyClip.speedSectionListValue = speedList
            LogUtil.i(TAG, "[verifySpeed] after verify data! index = $index speed list = [${speedList.joinToString { "${it.speed}--[${it.getStartTime()}--${it.getEndTime()}]" }}]")
        }
    }

    private fun verifyRotate() {
        editMetaDataListValue.forEach { clipModule ->
            val supportUseNewCrop = clipModule.supportUseNewCrop()
            // This branch applies to clips that cannot use the new crop. Their free-aspect crop is
            // turned into rotate-editor params and the crop is reset.
            if (!supportUseNewCrop && clipModule.hasFreeAspectCropData()) {
                // The crop rotation is in radians, and the rotate editor takes degrees with the
                // opposite sign.
                val rotateOffset = -clipModule.cropRotateValue.radiansToDegrees()
                // The mirror flags are read before the crop reset and written back after the
                // rotate setters. The clip therefore keeps its entry values whatever those calls
                // do.
                val verticalMirror = clipModule.verticalMirrorFilterValue
                val horizontalMirror = clipModule.horizontalMirrorFilterValue
                val rotateStandard = when {
                    verticalMirror && horizontalMirror -> formatRotate(clipModule.cropRotateStandardValue)
                    // When exactly one mirror flag is set, the standard angle is shifted by 180
                    // before formatting. With both flags set or neither, it is used as is.
                    verticalMirror || horizontalMirror -> formatRotate(clipModule.cropRotateStandardValue - 180)
                    else -> formatRotate(clipModule.cropRotateStandardValue)
                }
                (clipModule as? IFreeAspectCropEditor)?.apply {
                    resetFreeAspectCropParams()
                    freeAspectCropSaveToBean()
                }
                clipModule.cropRatioValue = null
                (clipModule as? IKMPRotateEditorV2)?.apply {
                    setRotateOffset(rotateOffset)
                    setRotateStandard(rotateStandard)
                }
                clipModule.verticalMirrorFilterValue = verticalMirror
                clipModule.horizontalMirrorFilterValue = horizontalMirror
            } else if (clipModule.supportUseNewCrop()
                && (clipModule.rollCorrectValue != 0.0 || clipModule.rotateDegreeStandardValue != 0)) {
                (clipModule as? IKMPConstraintEditorV2)?.getConstraintRatioDefault() ?: Ratio(16, 9)
                // This branch applies to clips on the new crop that still carry old roll or
                // standard rotation. Those values are moved into the 2D crop fields.
                val convertParams = FreeAspectCropUtils.convertOldRotateParamsToTransform2DCropParams(clipModule)
                clipModule.cropTranslateValue = convertParams.cropTranslateValue
                val cropRatio = convertParams.cropRatioValue
                // A ratio is kept only when neither side is negative. The rect width is copied
                // only together with a ratio.
                if (cropRatio != null && cropRatio.w >= 0 && cropRatio.h >= 0) {
                    clipModule.cropRatioValue = Ratio(cropRatio.w, cropRatio.h)
                    clipModule.cropRectWidthValue = convertParams.cropRectWidthValue
                } else {
                    clipModule.cropRatioValue = null
                }
                clipModule.cropScaleValue = convertParams.cropScaleValue
                clipModule.cropRotateValue = convertParams.cropRotateValue
                clipModule.cropRotateStandardValue = convertParams.cropRotateStandardValue
                (clipModule as? IKMPRotateEditorV2)?.apply {
                    // After the conversion the old rotate params are zeroed, since the rotation
                    // now lives in the crop fields above.
                    setRotateOffset(0.0)
                    setRotateStandard(0)
                }

                val (w, h) = clipModule.work.getFinalResolutionSize()
                (clipModule as? IFreeAspectCropEditor)?.run {
                    // The crop editor is re-initialised from the work's final resolution, and the
                    // result is saved to the bean.
                    initFreeAspectCropEditor(0f, w, h, w, h)
                    freeAspectCropSaveToBean()
                }
            }
        }
    }

    private fun verifyBackgroundBlur() {
        editMetaDataListValue.forEach { clipModule ->
            clipModule.backgroundBlurValue = true
        }
    }

    companion object {
        /**
         * simpleName is nullable in Kotlin, so an empty tag is the fallback.
         */
        private val TAG: String = KMPStoryEditModule::class.simpleName ?: ""
    }
}
