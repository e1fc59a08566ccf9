package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.data.bgm.BgmBeatSection
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeVolumeOperation
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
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

class KMPStoryEditModule : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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

    /**
     * BgmBeatSection 相关 API
     */
    fun setBgmBeatSectionList(list: List<BgmBeatSection>) {
        // The list is logged before the task runs.
        logBgmListInfo(list.map { it.bgmTrimSection })
        // Both lists are assigned in the same task, so the sections and the flattened beat list
        // are updated together.
        processInnerTasks(null) {
            it.bgmListValue = list.map { section -> section.bgmTrimSection }
            // Flattening drops the per-section grouping. getBgmBeatSectionClipList regroups the
            // beats by each section's uuid.
            it.allBgmBeatList = list.map { section -> section.bgmBeatParams }.flatten()
        }
    }

    /**
     * Sections come back in bgmListValue order. Each section's beats are looked up by its uuid,
     * not by position.
     */
    fun getBgmBeatSectionClipList(): List<BgmBeatSection> {
        return bgmListValue.map {
            BgmBeatSection(bgmTrimSection = it, bgmBeatParams = getBgmBeatList(it.uuid))
        }
    }


    /**
     * Only the trim sections are replaced. The beat list set by setBgmBeatSectionList is left as
     * it was.
     */
    fun setProjectBgmClipList(list: List<BgmTrimSection>) {
        logBgmListInfo(list)
        processInnerTasks(null) {
            it.bgmListValue = list
        }
    }

    // region 美摄字幕API
    fun addProjectMeisheEffect(type: KMPMeisheEffectType, meisheEffect: IKMPMeisheEffect, operation: IOperation) {
        processInnerTasks(operation) {
            when (type) {
                KMPMeisheEffectType.SINGLE_CAPTION,
                KMPMeisheEffectType.COMBINATION_CAPTION -> {
                    (meisheEffect as? KMPMSCaptionEffect)?.also { effect ->
                        it.addCaption(effect)
                    }
                }

                KMPMeisheEffectType.STICKER, KMPMeisheEffectType.CUSTOM_STICKER -> {
                    (meisheEffect as? KMPMSStickerEffect)?.also { effect ->
                        it.addSticker(effect)
                    }
                }

                KMPMeisheEffectType.FILTER -> {
                    (meisheEffect as? KMPMSFilterEffect)?.also { effect ->
                        it.addFilter(effect)
                    }
                }

                else -> {

                }
            }
        }
    }

    fun deleteProjectMeisheEffect(uuid: String, type: KMPMeisheEffectType, operation: IOperation) {
        processInnerTasks(operation) {
            when (type) {
                KMPMeisheEffectType.SINGLE_CAPTION, KMPMeisheEffectType.COMBINATION_CAPTION -> it.deleteCaption(
                    uuid
                )

                KMPMeisheEffectType.STICKER, KMPMeisheEffectType.CUSTOM_STICKER -> it.deleteSticker(
                    uuid
                )

                KMPMeisheEffectType.FILTER -> it.deleteFilter(uuid)
                else -> {}
            }
        }
    }

    /**
     * Both halves must have the same effect class. A mixed pair matches no branch and changes
     * nothing. No operation is passed here, unlike the add and delete methods.
     */
    fun splitProjectMeisheEffect(firstEffect: IKMPMeisheEffect, secondEffect: IKMPMeisheEffect) {
        processInnerTasks {
            val firstCaption = firstEffect as? KMPMSCaptionEffect
            val secondCaption = secondEffect as? KMPMSCaptionEffect
            val firstSticker = firstEffect as? KMPMSStickerEffect
            val secondSticker = secondEffect as? KMPMSStickerEffect
            val firstFilter = firstEffect as? KMPMSFilterEffect
            val secondFilter = secondEffect as? KMPMSFilterEffect

            when {
                firstCaption != null && secondCaption != null -> {
                    // The first half keeps its uuid and overwrites the existing entry. The second
                    // half is added as a new entry, so it needs its own uuid.
                    it.replaceCaption(firstCaption.uuid, firstCaption)
                    it.addCaption(secondCaption)
                }

                firstSticker != null && secondSticker != null -> {
                    it.replaceSticker(firstSticker.uuid, firstSticker)
                    it.addSticker(secondSticker)
                }

                firstFilter != null && secondFilter != null -> {
                    it.replaceFilter(firstFilter.uuid, firstFilter)
                    it.addFilter(secondFilter)
                }
            }
        }
    }

    fun trimProjectMeiSheEffect(uuid: String, type: KMPMeisheEffectType, trimInfo: Section, operation: IOperation) {
        processInnerTasks(operation) {
            when (type) {
                KMPMeisheEffectType.SINGLE_CAPTION, KMPMeisheEffectType.COMBINATION_CAPTION -> it.setCaptionTrimInfo(
                    uuid,
                    trimInfo
                )

                KMPMeisheEffectType.STICKER, KMPMeisheEffectType.CUSTOM_STICKER -> it.setStickerTrimInfo(
                    uuid,
                    trimInfo
                )

                KMPMeisheEffectType.FILTER -> it.setFilterTrimInfo(uuid, trimInfo)
                else -> {}
            }
        }
    }

    fun replaceProjectMeiSheEffect(uuid: String, newEffect: IKMPMeisheEffect, operation: IOperation) {
        processInnerTasks(operation) {
            // This dispatches on the effect's runtime class, not on a type flag. The entry with
            // the given uuid is replaced, and that uuid may differ from newEffect.uuid.
            when (newEffect) {
                is KMPMSCaptionEffect -> it.replaceCaption(uuid, newEffect)
                is KMPMSStickerEffect -> it.replaceSticker(uuid, newEffect)
                is KMPMSFilterEffect -> it.replaceFilter(uuid, newEffect)
            }
        }
    }

    /**
     * startTimeInMs is in milliseconds. The copy gets newId, and the source is looked up by uuid.
     */
    fun copyProjectMSCaptionEffect(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2> {
        // A null result from the task becomes (null, UN_SUPPORT_COMMON_DEFAULT), so callers always
        // get a code even when no copy was made.
        return processTaskWithResult(operation = null) {
            it.copyCaption(uuid, newId, startTimeInMs)
        } ?: Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
    }

    fun copyProjectMSStickerEffect(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSStickerEffect?, SupportCodeV2> {
        return processTaskWithResult(operation = null) {
            it.copySticker(uuid, newId, startTimeInMs)
        } ?: Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
    }

    fun copyProjectMSFilterEffect(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSFilterEffect?, SupportCodeV2> {
        return processTaskWithResult(operation = null) {
            it.copyFilter(uuid, newId, startTimeInMs)
        } ?: Pair(null, SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT)
    }

    /**
     * Returns the first caption with this uuid, or null if there is none. The sticker and filter
     * lookups below behave the same way.
     */
    fun getMSCaptionByUuid(uuid: String): KMPMSCaptionEffect? {
        return getCaptionList().firstOrNull { it.uuid == uuid }
    }

    fun getMSStickerByUuid(uuid: String): KMPMSStickerEffect? {
        return getStickerList().firstOrNull { it.uuid == uuid }
    }

    fun getMSFilterByUuid(uuid: String): KMPMSFilterEffect? {
        return getFilterList().firstOrNull { it.uuid == uuid }
    }

    /**
     * index selects which text within the caption is set, for captions that hold more than one
     * text.
     */
    fun updateProjectMSCaptionText(uuid: String, index: Int, text: String, operation: IOperation) {
        processInnerTasks(operation) {
            it.setCaptionText(uuid, index, text)
        }
    }

    fun setProjectMSCaptionTranslation(uuid: String, translation: Pair<Float, Float>) {
        processInnerTasks(null) {
            it.setCaptionTranslation(uuid, translation)
        }
    }

    fun setProjectMSStickerTransition(uuid: String, transition: Pair<Float, Float>) {
        processInnerTasks(null) {
            it.setStickerTransition(uuid, transition)
        }
    }

    /**
     * Scale and rotation are set in one task, so they are applied together.
     */
    fun setProjectMSCaptionScaleAndRotate(uuid: String, scaleFactor: Float, rotateDegree: Float) {
        processInnerTasks(null) {
            it.setCaptionScaleFactor(uuid, scaleFactor)
            it.setCaptionRotateDegree(uuid, rotateDegree)
        }
    }

    fun setProjectMSStickerScaleAndRotate(uuid: String, scaleFactor: Float, rotateDegree: Float) {
        processInnerTasks(null) {
            it.setStickerScaleFactor(uuid, scaleFactor)
            it.setStickerRotateDegree(uuid, rotateDegree)
        }
    }

    /**
     * All three animations are copied from the given effect onto the sticker with the same uuid,
     * so each call overwrites all three.
     */
    fun setProjectStickerAnimation(stickerEffect: KMPMSStickerEffect) {
        processInnerTasks(null) {
            it.setStickerInAnimation(stickerEffect.uuid, stickerEffect.inAnimation)
            it.setStickerOutAnimation(stickerEffect.uuid, stickerEffect.outAnimation)
            it.setStickerPeriodAnimation(stickerEffect.uuid, stickerEffect.periodAnimation)
        }
    }

    /**
     * This replaces the whole caption list instead of merging into it. The sticker and filter
     * setters below do the same.
     */
    fun setProjectCaptionList(effectList: List<KMPMSCaptionEffect>) {
        processInnerTasks(null) {
            it.setCaptionList(effectList)
        }
    }

    fun setProjectStickerList(effectList: List<KMPMSStickerEffect>) {
        processInnerTasks(null) {
            it.setStickerList(effectList)
        }
    }

    fun setProjectFilterList(effectList: List<KMPMSFilterEffect>) {
        processInnerTasks(null) {
            it.setFilterList(effectList)
        }
    }

    // A clip index of -100 applies the volume to every clip
    fun setProjectVolume(clipIndex: Int, volume: Float) {
        // The all-clips case records NodeVolumeOperation(-1000), not the caller's -100, so the
        // recorded index differs from the incoming one. Change both branches together if either
        // value changes.
        processInnerTasks(operation = if (clipIndex == -100) NodeVolumeOperation(-1000) else NodeVolumeOperation(clipIndex)) {
            // This test must match the one that picks the operation above; otherwise the recorded
            // operation and the applied change would disagree.
            if (clipIndex == -100) {
                it.setVolumeForAll(volume)
            } else {
                it.setVolume(clipIndex, volume)
            }
        }
    }

    // endregion
}
