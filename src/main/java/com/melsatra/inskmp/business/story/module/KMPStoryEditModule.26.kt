package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatParams
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatResult
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatTask
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatLevel
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.AIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.BgmBeatEditor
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
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionStyleInfo
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParams
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPMultiViewSingleClipEditingWindowInfo
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import kotlin.Pair

/**
 * Story edit module: forwards caption, sticker, filter, transition, BGM beat,
 * camera movement, redo/undo and single clip editing operations to the editors
 * and streams that the module holds.
 */
class KMPStoryEditModule(
    private val msCaptionEditor: KMPMSCaptionEditor,
    private val msStickerEditor: KMPMSStickerEditor,
    private val msFilterEditor: KMPMSFilterEditor,
    private val projectRatioEditor: KMPScreenRatioEditor,
    private val singleClipModeStream: KMPSingleClipEditingModeStream,
    private val projectTransitionEditor: KMPTransitionEditor,
    private val redoUndoEditor: RedoUndoEditorV2,
    private val projectBgmEditor: KMPBgmEditor,
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider,
    private val basicEditMetaData: BasicEditMetaData,
    private val bgmBeatEditor: BgmBeatEditor,
    private val aiBgmBeatEditor: AIBgmBeatEditor,
    private val projectMultiViewConfigEditor: KMPProjectMultiViewConfigEditor,
    private val cameraMovementEffectEditor: KMPCameraMovementEffectEditor,
    private val dolbyFilterEditor: KMPDolbyFilterEditor
) :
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

    // Only the single clip editing stream receives the metadata here; every other editor is used
    // as it was handed to the constructor and gets no init call from this module.
    override fun init(dependency: IEditMetaData) {
        singleClipModeStream.init(dependency)
    }

    // A null taskQueueName is forwarded as is; any default queue is chosen by redoUndoEditor, not
    // here.
    override fun append(taskQueueName: String?) {
        redoUndoEditor.append(taskQueueName)
    }

    // The tag is passed through unchanged, so clearing is scoped exactly as redoUndoEditor matches
    // it.
    override fun clear(taskQueueName: String?, tag: Any) {
        redoUndoEditor.clear(taskQueueName, tag)
    }

    // The module keeps no undo state of its own; the answer always comes from redoUndoEditor.
    override fun canUndo(): Boolean {
        return redoUndoEditor.canUndo()
    }

    override fun canRedo(): Boolean {
        return redoUndoEditor.canRedo()
    }

    // The taskQueueName and tag are passed on together, so this check matches the same scope used
    // by clear.
    override fun hasUnStashedTask(taskQueueName: String?, tag: Any): Boolean {
        return redoUndoEditor.hasUnStashedTask(taskQueueName, tag)
    }

    // The error code is the editor's own result; clipModuleId and applyMode are not validated
    // here.
    override fun addCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.addCameraMovementEffect(clipModuleId, templateData, applyMode)
    }

    override fun addCaption(effect: KMPMSCaptionEffect) {
        msCaptionEditor.addCaption(effect)
    }

    override fun addFilter(effect: KMPMSFilterEffect) {
        msFilterEditor.addFilter(effect)
    }

    override fun addSticker(effect: KMPMSStickerEffect) {
        msStickerEditor.addSticker(effect)
    }

    override fun applyAIBgmBeatResult(bgmUuid: String, aiBgmBeatResult: AIBgmBeatResult, bgmBeatLevel: BgmBeatLevel) {
        aiBgmBeatEditor.applyAIBgmBeatResult(bgmUuid, aiBgmBeatResult, bgmBeatLevel)
    }

    override fun applyAllTransition(transition: ITransitionMetaData) {
        projectTransitionEditor.applyAllTransition(transition)
    }

    // isRemoveAll and bgmUuid are forwarded together without being reconciled here; how a null
    // bgmUuid combines with either flag value is left to aiBgmBeatEditor.
    override fun clearAIBgmBeatResultCache(isRemoveAll: Boolean, bgmUuid: String?) {
        aiBgmBeatEditor.clearAIBgmBeatResultCache(isRemoveAll, bgmUuid)
    }

    // Both halves of the pair come from the caption editor, so the effect may be null and callers
    // need to read the support code alongside it.
    override fun copyCaption(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2> {
        return msCaptionEditor.copyCaption(uuid, newId, startTimeInMs)
    }

    // The filter copy result is returned as one pair, with the nullable effect and its support
    // code kept together.
    override fun copyFilter(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSFilterEffect?, SupportCodeV2> {
        return msFilterEditor.copyFilter(uuid, newId, startTimeInMs)
    }

    // The sticker copy result comes back untouched, so a null effect still arrives with the
    // editor's support code.
    override fun copySticker(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSStickerEffect?, SupportCodeV2> {
        return msStickerEditor.copySticker(uuid, newId, startTimeInMs)
    }

    // The task is created by aiBgmBeatEditor and returned directly; this module does not start or
    // track it.
    override fun createAIBgmBeatTask(aiBgmBeatTaskParams: AIBgmBeatParams): AIBgmBeatTask {
        return aiBgmBeatEditor.createAIBgmBeatTask(aiBgmBeatTaskParams)
    }

    // Each call asks the provider, so whether a new params object is built every time depends on
    // meisheVideoParamsProvider.
    override fun createMeisheVideoParams(): KMPMeisheVideoParams {
        return meisheVideoParamsProvider.createMeisheVideoParams()
    }

    override fun deleteAllBgmBeat(bgmUuid: String) {
        bgmBeatEditor.deleteAllBgmBeat(bgmUuid)
    }

    override fun deleteAllBgmTrimSection() {
        projectBgmEditor.deleteAllBgmTrimSection()
    }

    // This takes the uuid of a single beat, while deleteAllBgmBeat takes the uuid of the bgm that
    // owns the beats.
    override fun deleteBgmBeat(bgmBeatUuid: String) {
        bgmBeatEditor.deleteBgmBeat(bgmBeatUuid)
    }

    // The index is not range checked in this module; any bounds handling belongs to
    // projectBgmEditor.
    override fun deleteBgmTrimSection(index: Int) {
        projectBgmEditor.deleteBgmTrimSection(index)
    }

    // Deletion goes to the same editor that adds effects, so both report through
    // CameraMovementEffectErrorCode without change.
    override fun deleteCameraMovementEffect(
        clipModuleId: String,
        cameraMovement: KMPCameraMovement
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.deleteCameraMovementEffect(clipModuleId, cameraMovement)
    }

    override fun deleteCaption(uuid: String) {
        msCaptionEditor.deleteCaption(uuid)
    }

    override fun deleteFilter(uuid: String) {
        msFilterEditor.deleteFilter(uuid)
    }

    override fun deleteSticker(uuid: String) {
        msStickerEditor.deleteSticker(uuid)
    }

    // The index is forwarded unchecked, and a null result from the editor is returned unchanged.
    override fun deleteTransition(index: Int): ITransitionMetaData? {
        return projectTransitionEditor.deleteTransition(index)
    }

    // A null windowInfo is forwarded as is, and the Boolean result is the stream's own answer with
    // no extra check of index here.
    override fun enterSingleClipEditingAt(index: Int, windowInfo: KMPMultiViewSingleClipEditingWindowInfo?): Boolean {
        return singleClipModeStream.enterSingleClipEditingAt(index, windowInfo)
    }

    // The nullable index comes back from the stream unchanged; this module adds no fallback when
    // nothing was being edited.
    override fun exitSingleClipEditing(): Int? {
        return singleClipModeStream.exitSingleClipEditing()
    }

    override fun getAIBgmBeatResult(bgmUuid: String): AIBgmBeatResult? {
        return aiBgmBeatEditor.getAIBgmBeatResult(bgmUuid)
    }

    override fun getAllBgmBeatList(): List<BgmBeatParams> {
        return bgmBeatEditor.getAllBgmBeatList()
    }

    override fun getAllTransitionList(): List<ITransitionMetaData> {
        return projectTransitionEditor.getAllTransitionList()
    }

    override fun getBgmBeatList(bgmUuid: String): List<BgmBeatParams> {
        return bgmBeatEditor.getBgmBeatList(bgmUuid)
    }

    override fun getBgmTrimSectionList(): List<BgmTrimSection> {
        return projectBgmEditor.getBgmTrimSectionList()
    }

    override fun getCameraMovementMeiSheEffects(cameraMovement: KMPCameraMovement): List<IKMPMeisheEffect> {
        return cameraMovementEffectEditor.getCameraMovementMeiSheEffects(cameraMovement)
    }

    override fun getCaptionList(): List<KMPMSCaptionEffect> {
        return msCaptionEditor.getCaptionList()
    }

    // The style info is taken from the caption editor on each call; this module caches nothing.
    override fun getCaptionStyleInfo(): KMPMSCaptionStyleInfo {
        return msCaptionEditor.getCaptionStyleInfo()
    }

    override fun getCurrentAppliedTransitionList(): List<ITransitionMetaData> {
        return projectTransitionEditor.getCurrentAppliedTransitionList()
    }

    override fun getDefaultBgmBeatList(bgmUuid: String): List<BgmBeatParams> {
        return bgmBeatEditor.getDefaultBgmBeatList(bgmUuid)
    }

    override fun getDefaultFilterList(): List<KMPMSFilterEffect> {
        return msFilterEditor.getDefaultFilterList()
    }

    override fun getDefaultStickerList(): List<KMPMSStickerEffect> {
        return msStickerEditor.getDefaultStickerList()
    }

    // Null is passed through as the stream returns it, so callers must handle the case where no
    // clip is being edited.
    override fun getEditingClipIndex(): Int? {
        return singleClipModeStream.getEditingClipIndex()
    }

    override fun getEditingWindowInfo(): KMPMultiViewSingleClipEditingWindowInfo? {
        return singleClipModeStream.getEditingWindowInfo()
    }

    override fun getFilterList(): List<KMPMSFilterEffect> {
        return msFilterEditor.getFilterList()
    }

    // A null duration from the editor is returned unchanged; this module supplies no default.
    override fun getMaxAvailableTransitionDurationInMsAt(clipIndex: Int): Double? {
        return projectTransitionEditor.getMaxAvailableTransitionDurationInMsAt(clipIndex)
    }

    // The value is read straight from the metadata object given to the constructor, not through an
    // editor, and not from the metadata later passed to init, so the two must refer to the same
    // project data for this to stay in step.
    override fun getMeisheEffectParamsV2Value(): KMPMeisheEffectParams {
        return basicEditMetaData.getMeisheEffectParamsV2Value()
    }

    override fun getMultiviewWindowConfig(): KMPMultiviewWindowConfig {
        return projectMultiViewConfigEditor.getMultiviewWindowConfig()
    }

    override fun getScreenRatio(): Ratio {
        return projectRatioEditor.getScreenRatio()
    }

    override fun getStickerList(): List<KMPMSStickerEffect> {
        return msStickerEditor.getStickerList()
    }

    // Enabled and supported are separate questions, each answered by dolbyFilterEditor; an enabled
    // flag says nothing about support here.
    override fun isDolbyFilterEnabled(): Boolean {
        return dolbyFilterEditor.isDolbyFilterEnabled()
    }

    override fun isDolbyFilterSupport(): Boolean {
        return dolbyFilterEditor.isDolbyFilterSupport()
    }

    override fun isInSingleClipEditingMode(): Boolean {
        return singleClipModeStream.isInSingleClipEditingMode()
    }

    // This check returns WorkSupportTypeEnum, while the caption, filter and sticker checks return
    // SupportCodeV2, so callers cannot treat the results alike.
    override fun isSupportAddBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double): WorkSupportTypeEnum {
        return bgmBeatEditor.isSupportAddBgmBeat(bgmUuid, bgmSrcTimeInMs)
    }

    override fun isSupportAddCaption(startTimeInMs: Double): SupportCodeV2 {
        return msCaptionEditor.isSupportAddCaption(startTimeInMs)
    }

    override fun isSupportAddFilter(startTimeInMs: Double): SupportCodeV2 {
        return msFilterEditor.isSupportAddFilter(startTimeInMs)
    }

    override fun isSupportAddSticker(startTimeInMs: Double): SupportCodeV2 {
        return msStickerEditor.isSupportAddSticker(startTimeInMs)
    }

    override fun isSupportSplitCaption(uuid: String, startTimeInMs: Double): SupportCodeV2 {
        return msCaptionEditor.isSupportSplitCaption(uuid, startTimeInMs)
    }

}
