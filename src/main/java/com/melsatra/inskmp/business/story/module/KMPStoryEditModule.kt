/*
 * Edits a whole story project: an ordered list of node modules, each holding a main clip module
 * and possibly multi-view windows, plus project-wide captions, stickers, filters, transitions,
 * background music, beats, screen ratio, camera movement effects and redo/undo. Most of that work
 * is forwarded to editor objects passed to the constructor, largely through Kotlin interface
 * delegation. On load, verifyData repairs stored speed, music, cutscene, rotation, blur, record
 * and underwater3 data, and getEditBean turns the live state back into a KMPStoryEditBean. The
 * public setProject* methods wrap the plain per-clip setters in processInnerTasks, so each change
 * runs as a redo/undo task on the module the provider supplies. cacheDuration holds the summed
 * clip duration and is cleared whenever trims, speeds or the node list change, and the top-level
 * helpers at the end copy, remap and remove the effects bound to camera movements when nodes are
 * split, copied, replaced or deleted.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.stream.preview.KMPStoryProjectPreviewStream
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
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
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.interpolator.KMPProjectPlayStateInterpolatorEditor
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
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoConfig
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBizData
import com.melsatra.inskmp.editsdk.utils.KMPFrameworksSystemUtils
import com.melsatra.inskmp.editsdk.utils.findNearestRatio
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditorV2
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.analysisReportName
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.isNone
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.utils.radiansToDegrees
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.findNearestRatio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getType
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.isSuperVideo
import com.melsatra.inskmp.business.story.editor.redoundo.operation.AddNodeOperation
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.removeBoundMeiSheEffectIds
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import kotlin.Pair
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardClipApplyResult
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.editsdk.utils.toEntryList
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbWork
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.story.data.multiview.KMPMultiViewRecordData
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.business.story.data.bgm.BgmBeatSection
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeVolumeOperation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeDuckVolumeOperation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import com.melsatra.inskmp.editsdk.work.v2.getPriorityWork
import com.melsatra.inskmp.editsdk.work.v2.isPriorityRemote
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import kotlin.jvm.internal.Ref
import com.google.gson.Gson
import okio.FileSystem
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatParams
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatResult
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatTask
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatLevel
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionStyleInfo
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParams
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPMultiViewSingleClipEditingWindowInfo
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoResult
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailTimeInfo
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.KMPMsConfigEffectStruct

/**
 * Every collaborator has a default instance, so create() and copy() can build a fully wired module
 * with no arguments. The same objects serve as delegation targets and as the editors initialized
 * in initProjectEditor, and the class implements the dependency interfaces those editors receive
 * when they are given this. Where delegated interfaces share a member, the class overrides it
 * explicitly near the end of the body and forwards to one named editor.
 */
class KMPStoryEditModule(
    private val msCaptionEditor: KMPMSCaptionEditor = KMPMSCaptionEditor(),
    private val msStickerEditor: KMPMSStickerEditor = KMPMSStickerEditor(),
    private val msFilterEditor: KMPMSFilterEditor = KMPMSFilterEditor(),
    private val projectRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val singleClipModeStream: KMPSingleClipEditingModeStream = KMPSingleClipEditingModeStream(
        KMPStoryProjectPreviewStream()
    ),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    val projectTransitionEditor: KMPTransitionEditor = KMPTransitionEditor(),
    val redoUndoEditor: RedoUndoEditorV2 = RedoUndoEditorV2(),
    val projectBgmEditor: KMPBgmEditor = KMPBgmEditor(),
    val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val meisheVideoParamsProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    private val bgmBeatEditor: BgmBeatEditor = BgmBeatEditor(),
    private val aiBgmBeatEditor: AIBgmBeatEditor = AIBgmBeatEditor(),
    private val projectMultiViewConfigEditor: KMPProjectMultiViewConfigEditor = KMPProjectMultiViewConfigEditor(),
    private val playStateInterpolatorEditor: KMPProjectPlayStateInterpolatorEditor = KMPProjectPlayStateInterpolatorEditor(),
    private val cameraMovementEffectEditor: KMPCameraMovementEffectEditor = KMPCameraMovementEffectEditor(),
    private val dolbyFilterEditor: KMPDolbyFilterEditor = KMPDolbyFilterEditor(),
) : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(basicEditMetaData),
    IKMPMSCaptionEditor by msCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor by msStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor by msFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider by meisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor by basicEditMetaData,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor by projectRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor by dolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream by singleClipModeStream,
    IKMPTransitionEditor by projectTransitionEditor,
    IRedoUndoEditorV2 by redoUndoEditor,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor by projectBgmEditor,
    IProjectThumbnailStream by thumbnailStream,
    IBgmBeatEditor by bgmBeatEditor,
    IAIBgmBeatEditor by aiBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor by projectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor by cameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    IKMPSupportCodeProvider,
    KMPPresetCameraMovementEditDependency {

    // Sum of every clip's accurate media duration, filled lazily by mediaDuration; null means it
    // must be recomputed. Every method that changes trims, speeds or the node list, or that takes
    // over another module's data, sets it back to null.
    private var cacheDuration: Double? = null
    var entranceMode = -1

    // Single listener slot filled by observeRedoUndo. triggerRedoUndoObserver always passes it
    // isRedoUndoAvailable, never the result of canUndo or canRedo, whatever the parameter name
    // suggests.
    private var redoUndoObserver: ((isCanRedo: Boolean) -> Unit)? = null


    // Project ratios every story allows. getRatioListByClips returns this very instance when any
    // clip is VR360 or cannot use 4:3, and otherwise copies it into a new list as the base.
    private val defaultSupportRatios : ArrayList<Ratio> = arrayListOf(
        Ratio(9, 16),
        Ratio(1, 1),
        Ratio(16, 9),
        Ratio(235, 100)
    )

    // The default four plus 4:3 and 3:4. findUseTargetRatio snaps to this list when super-video or
    // fish-eye clips join a project that had none.
    private val superVideoSupportRatios : ArrayList<Ratio> = arrayListOf(
        Ratio(9, 16),
        Ratio(1, 1),
        Ratio(16, 9),
        Ratio(235, 100),
        Ratio(4, 3),
        Ratio(3, 4)
    )

    // Separate list read only by replaceClip. A VR360 replacement keeps the current screen ratio
    // only if that ratio is in here; this list also holds 47:20. Any other ratio falls back to
    // 16:9 or 9:16 by orientation.
    private val defaultSupportRatio: ArrayList<Ratio> = arrayListOf(
        Ratio(16, 9),
        Ratio(9, 16),
        Ratio(235, 100),
        Ratio(47, 20),
        Ratio(1, 1),
    )

    // Copied from the edit bean in init and written back by getEditBean. Change it through
    // isAutoDeepTrackOn so the EDIT_AUTO_DEEP_TRACK change is reported.
    private var isAutoDeepTrack: Boolean = false
    // Copied from the edit bean in init and written back by getEditBean. Change it through
    // setUseSubStreamPlay so the EDIT_PROJECT_SUB_STREAM_SWITCH change is reported.
    private var isUseSubStream: Boolean = false
    // Value handed to the redo/undo observer. Only setRedoUndoAvailable changes it, independently
    // of whether the queue holds any steps.
    private var isRedoUndoAvailable: Boolean = true
    // Monitor shared by appendProject, stashProject, canRedoProject, canUndoProject, redoProject
    // and undoProject, so none of them overlaps another on this module.
    private val lock = Object()

    // Reads both project flags from the bean before delegating, so they already hold the loaded
    // values when the base init runs.
    override fun init(moduleConfig: StoryEditModuleConfig) {
        val editBean = moduleConfig.editBean
        isAutoDeepTrack = editBean.isAutoDeepTrack
        isUseSubStream = editBean.isUseSubStream
        super.init(moduleConfig)
    }

    // Wires each editor to its dependency. Most receive this module; projectBgmEditor and
    // exclusionEditor get basicEditMetaData directly.
    override fun initProjectEditor(moduleConfig: StoryEditModuleConfig) {
        LogUtil.i(TAG, "init project editors")
        val config = moduleConfig.editBean
        msCaptionEditor.init(this, KMPMSCaptionEditorConfig(config.captionStyleInfo))
        msStickerEditor.init(this)
        msFilterEditor.init(this)
        projectRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        dolbyFilterEditor.init(this)
        // The stored transitions seed the transition editor; getEditBean reads them back through
        // getAllTransitionList.
        projectTransitionEditor.init(this, TransitionEditorV2Config(config.storyTransitionList))
        projectBgmEditor.init(basicEditMetaData)
        redoUndoEditor.init(this, RedoUndoConfig())
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        meisheVideoParamsProvider.init(this)
        // Beats are stored grouped per music track in bgmBizDataMap. The editor gets them
        // flattened into one list, and getEditBean regroups them by bgmUuid.
        bgmBeatEditor.init(
            this,
            config.bgmBizDataMap.values.flatMap { it.bgmBeatParamsList }
        )
        aiBgmBeatEditor.init(this)
        projectMultiViewConfigEditor.init(
            this,
            config.multiviewConfig
        )
        playStateInterpolatorEditor.init(this)
        cameraMovementEffectEditor.init(this,
            KMPCameraMovementEffectEditorConfig(true))
    }

    companion object {
        /**
         * Pseudo clip index. The setProject* methods that check for it apply their change to every
         * clip instead of one.
         */
        const val CLIP_INDEX_ALL = -100
        const val INDEX_INVALID = -1
        private val TAG = "KMPStoryEditModule"
        /**
         * Used as the trigger source when isAutoDeepTrack changes inside collectChangeNotify.
         */
        val EDIT_AUTO_DEEP_TRACK = EditFieldType.createInstance<Boolean>("StoryEditModule.AutoDeepTrack")
        val EDIT_PROJECT_CUSTOM_OPERATION = EditFieldType.createInstance<Boolean>("name_project_operation")
        /**
         * Used as the trigger source when isUseSubStream changes inside collectChangeNotify.
         */
        val EDIT_PROJECT_SUB_STREAM_SWITCH = EditFieldType.createInstance<Boolean>("name_project_sub_stream_switch")
        private val TIME_WATERMARK_CONFIG_PATH = "playertimewatermark/watermarkconfig.json"
        @JvmStatic
        fun create(): KMPStoryEditModule {
            return KMPStoryEditModule()
        }
    }

    // Eleven editors are listed here. bgmBeatEditor, aiBgmBeatEditor, projectMultiViewConfigEditor
    // and cameraMovementEffectEditor are initialized in initProjectEditor but are not part of this
    // set.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        return setOf(
            msCaptionEditor,
            msStickerEditor,
            msFilterEditor,
            meisheVideoParamsProvider,
            projectTransitionEditor,
            projectRatioEditor,
            projectBgmEditor,
            redoUndoEditor,
            exclusionEditor,
            playStateInterpolatorEditor,
            dolbyFilterEditor
        )
    }

    override fun initProjectEditorStream(moduleConfig: StoryEditModuleConfig) {
        // Both streams read the project through this module, so each is initialized with it.
        singleClipModeStream.init(this)
        thumbnailStream.init(this)
    }

    // Builds a new bean on every call. Identity, timestamps, name and the export flag come from
    // the bean the module was opened with. Node data, transitions, beats, both flags, multi-view
    // config and caption style come from the live editors.
    override fun getEditBean(): KMPStoryEditBean {
        val basicEditMetaBean = basicEditMetaData.editBean
        return originEditModuleConfig.editBean.run {
            // Each node module serialises its own clips.
            val editMetaDataList = getNodeEditMetaDataListValue().map { it.getEditData(false) }
            val transitionList = getAllTransitionList().orEmpty()
            val multiviewWindowConfig = this@KMPStoryEditModule.multiviewWindowConfig.copy()
            val bizMap = mutableMapOf<String, BgmBizData>()
            // Example of the grouping below: beats a and b on track X and c on track Y give {X:
            // [a, b], Y: [c]}. A music track with no beats gets no entry.
            val beatList = getAllBgmBeatList()
            // 按 bgmUuid 分组节拍数据
            beatList.groupBy { it.bgmUuid }.forEach { (uuid, list) ->
                bizMap[uuid] = BgmBizData(list)
            }
            KMPStoryEditBean(
                createdBy = createdBy,
                createdAt = createdAt,
                updateTime = updateTime,
                name = name,
                projectEditData = basicEditMetaBean,
                nodeBeanList = editMetaDataList,
                storyTransitionList = transitionList,
                bgmBizDataMap = bizMap,
                isUseSubStream = this@KMPStoryEditModule.isUseSubStream,
                isAutoDeepTrack = this@KMPStoryEditModule.isAutoDeepTrack,
                multiviewConfig = multiviewWindowConfig,
                captionStyleInfo = this@KMPStoryEditModule.getCaptionStyleInfo(),
                hasCompletedSuccessfulExport = hasCompletedSuccessfulExport
            )
        }
    }

    override fun verifyData(moduleConfig: StoryEditModuleConfig) {
        // Only with needResetDefaultData do every clip, the music list, the transitions and the
        // dolbyFilterEditor data go back to defaults, after which correctData re-picks the screen
        // ratio.
        if (moduleConfig.needResetDefaultData) {
            editMetaDataListValue.forEachIndexed { index, editMetaData ->
                editMetaData.resetToDefaultData()
            }
            projectBgmEditor.resetToDefaultData()
            projectTransitionEditor.resetToDefaultData()
            dolbyFilterEditor.resetToDefaultData()
            correctData()
        }
        // The verify passes below run on every load, in this order, and each fixes one kind of
        // stored value in place.
        verifySpeed()//修正速度参数
        verifyBgm()//修正bgm
        verifyCutscene()//修正过场
        verifyRotate()//修正旋转数据
        verifyBackgroundBlur()//修正背景模糊参数
        verifyAndCorrectRecordData(moduleConfig.verifyAndCorrectRecordData)//修正录制数据
        verifyUnderwater3Data()
    }

    /**
     * underwater3 兜底：
     * businessData 的 uuid 为空时以 underwater3Filter.uuid 补齐，并清除不合法的 styleName。
     */
    private fun verifyUnderwater3Data() {
        // Runs for every clip, including clips that have no business data yet.
        for (editMetaData in editMetaDataListValue) {
            // Runs before the business data is read, so the checks below see the value this call
            // leaves behind.
            editMetaData.reconcileBusinessDataFromFilterIfNeeded()
            val businessData = editMetaData.getUnderwater3BusinessDataValue()
            // Clips without business data are left alone.
            if (businessData == Underwater3BusinessData.EMPTY) {
                continue
            }

            val filterUuid = editMetaData.underwater3FilterDataValue.uuid
            val businessUuid = businessData.uuid
            // Example: an empty business uuid with filter uuid "f1" is rebound to "f1". A
            // non-empty business uuid is never replaced.
            val shouldRebindUuid = businessUuid.isEmpty() && filterUuid.isNotEmpty()
            // An empty style name is accepted as it is. A non-empty one must pass isValidStyleName
            // or it is cleared; for example "abc" becomes "".
            val needFixStyleName = businessData.styleName.isNotEmpty() && !isValidStyleName(businessData.styleName)

            // Nothing is written when neither repair applies, so valid data is left untouched.
            if (!shouldRebindUuid && !needFixStyleName) {
                continue
            }

            // uuid is assigned on the result of copy() rather than passed to it. It keeps the old
            // value unless a rebind is due.
            editMetaData.setUnderwater3BusinessDataValue(businessData.copy(
                styleName = if (needFixStyleName) "" else businessData.styleName
            ).also {
                it.uuid = if (shouldRebindUuid) filterUuid else businessData.uuid
            })
        }
    }

    // Accepts one or more upper-case letters followed by one final digit. "AB3" and "A1" pass. "3"
    // fails for lack of a prefix, "Ab3" for its lower-case letter, "AB" for lack of a digit, and
    // "A12" because its prefix "A1" contains a digit.
    private fun isValidStyleName(name: String): Boolean {
        if (name.isEmpty()) return false
        if (!name.last().isDigit()) return false

        // 前缀部分必须全是大写字母
        val prefix = name.dropLast(1)
        return prefix.isNotEmpty() && prefix.all { it.isUpperCase() && it.isLetter() }
    }

    // Passes the player size and the current project ratio to each clip. correctData calls it with
    // 0 × 0.
    fun verifyFitMode(playerWidth: Int, playerHeight: Int) {
        val ratio = ratioValue
        editMetaDataListValue.forEachIndexed { index, editMetaData ->
            editMetaData.verifyFitMode(playerWidth, playerHeight, ratio)
        }
    }

    // Makes the project ratio one of supportScreenRatioList and pushes it into every clip's
    // interpolation config, then re-verifies fit mode. When createdBy is one of the three listed
    // values, the starting value is the ratio nearest the first clip's shape; otherwise it is the
    // stored ratio. Returns without any change when there is no first clip.
    fun correctData() {
        val clipEditMetaData = getClipEditModule(0) ?: return
        val inputList = supportScreenRatioList
        //需要矫正数据目前在19/34/0上
        val isNeedFixScreenRatio = intArrayOf(19, 34, 0).contains(getCreateBy())
        var correctRatio =
            if (isNeedFixScreenRatio) clipEditMetaData.findNearestRatio(inputList.map { intArrayOf(it.w, it.h) }) ?: ratioValue
            else ratioValue
        // Fast path: a valid starting ratio that is already listed is applied as it is.
        if (correctRatio != Ratio.INVALID && inputList.contains(correctRatio)) {
            screenRatio = correctRatio
            editMetaDataListValue.forEach {
                // Each clip keeps its own dewarp value; only the ratio part of its interpolation
                // config changes.
                it.setInterpConfig(correctRatio.toArray(), it.dewarpValue)
            }
            verifyFitMode(0, 0)
            return
        }
        // An invalid ratio is replaced by screenRatioDefault before the list check below.
        correctRatio = if (correctRatio == Ratio.INVALID) {
            screenRatioDefault
        } else correctRatio
        // A ratio outside the list becomes 9:16 when the first clip is VR360. Otherwise it becomes
        // the nearest listed ratio, or 16:9 or 9:16 by orientation when no nearest ratio can be
        // found.
        if (!inputList.contains(correctRatio)) {
            //VR360默认9:16，其余取支持列表中的最近值
            val isVRFile = getClipEditModule(0)?.work?.fileType == FileType.VR360
            correctRatio = if (isVRFile) {
                Ratio(9,16)
            } else {
                correctRatio.let {
                    val target = it.toArray()
                    val ratioNearest = KMPFrameworksSystemUtils.getRatioNearest(target, inputList.map { it.toArray() })
                    // Ratio.from can also return null. correctRatio takes the nearest listed ratio
                    // only when both the lookup and the conversion succeed.
                    if (ratioNearest != null && Ratio.from(ratioNearest)?.also {
                            correctRatio = it
                        } != null) {
                        correctRatio
                    } else {
                        //都找不到就按方向给个默认修正值
                        if (correctRatio.w > correctRatio.h) Ratio(16,9) else Ratio(9,16)
                    }
                }
            }
        }
        // Both paths end the same way: the ratio goes through the screenRatio setter, which also
        // updates multi-view windows and pivot records, then the interpolation configs are
        // refreshed and fit mode re-verified.
        screenRatio = correctRatio
        editMetaDataListValue.forEach {
            it.setInterpConfig(correctRatio.toArray(), it.dewarpValue)
        }
        verifyFitMode(0, 0)
        return
    }

    // Keeps background music sections in list order. It drops any section whose trim end is not
    // after its trim start, and any whose trim range intersects a section already kept. Example:
    // [0, 10], [5, 15], [20, 20], [12, 18] keeps [0, 10] and [12, 18]. A missing trim info reads
    // as 0 to 0 and is dropped.
    private fun verifyBgm() {
        // Works on a copy; the result is assigned back only at the end.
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
            // Only sections already accepted are compared, so the earlier of two overlapping
            // sections always wins.
            val intersect = finalBgmList.firstOrNull { kept ->
                val current = bgmClip.trimInfo
                current != null && kept.trimInfo?.isIntersect(current) == true
            }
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
        // Replaces the whole list in one assignment.
        bgmListValue = finalBgmList
    }

    // Cutscene i sits between clip i and clip i + 1, and its duration is capped at the shorter of
    // the two clips' media durations, truncated to Int. Example: clips of 3000 ms and 1500 ms with
    // a 2000 ms cutscene give 1500. Cutscenes of type none, and an entry with no following clip,
    // are skipped.
    private fun verifyCutscene() {
        val cutSceneList = cutSceneListValue
        if (cutSceneList.isEmpty()) {
            return
        }
        val clipMetaDataList = editMetaDataListValue
        val names = cutSceneList.joinToString { it.analysisReportName() }
        LogUtil.i(TAG, "[verifyCutscene] cutscene names = [$names]")
        cutSceneList.forEachIndexed { index, cutScene ->
            if (cutScene.isNone) {
                return@forEachIndexed
            }
            val oldStartClip = clipMetaDataList.getOrNull(index)
            val oldEndClip = clipMetaDataList.getOrNull(index + 1)
            val oldDuration = cutScene.duration
            // duration is changed on the cutscene object inside the list; the list itself is not
            // reassigned.
            cutScene.run {
                if (oldStartClip != null && oldEndClip != null) {
                    val newDuration = minOf(
                        oldEndClip.mediaDuration(),
                        oldStartClip.mediaDuration()
                    ).toInt()
                    // Only shortens; a cutscene already shorter than both clips keeps its
                    // duration.
                    if (duration > newDuration) {
                        LogUtil.i(TAG, "[verifyCutscene] need reset duration!! index = $index old duration = $oldDuration  new duration = $newDuration")
                        duration = newDuration
                    }
                }
            }
        }
    }

    // For each clip, sorts the speed sections by start and pulls a section's start forward to the
    // previous section's end where they overlap, then drops sections left with end ≤ start.
    // Example: [0, 1000] and [800, 2000] become [0, 1000] and [1000, 2000]. Sorting does not copy
    // the section objects, so setStartTime changes the clip's own sections before the sorted list
    // is written back.
    private fun verifySpeed() {
        editMetaDataListValue.forEachIndexed { index, storyClip ->
            val speedList = storyClip.speedSectionListValue.sortedBy { it.getStartTime() }.toMutableList()
            if (speedList.isEmpty()) {
                return@forEachIndexed
            }
            LogUtil.i(TAG, "[verifySpeed] index = $index speed list = [${speedList.joinToString { "${it.speed}--[${it.getStartTime()}--${it.getEndTime()}]" }}]")
            speedList.forEachIndexed { speedIndex, speedSection ->
                val nextSpeedSection = speedList.getOrNull(speedIndex + 1) ?: return@forEachIndexed
                // The current section may itself have been moved by the previous step. A section
                // wholly inside its predecessor, such as [200, 500] after [0, 1000], ends with
                // start 1000 after end 500 and is removed below.
                if (speedSection.getStartTime() <= nextSpeedSection.getStartTime()
                    && nextSpeedSection.getStartTime() <= speedSection.getEndTime()) {
                    LogUtil.i(TAG, "[verifySpeed] index = $index need reset next speed start time!! old start time = ${nextSpeedSection.getStartTime()} new start time = ${speedSection.getEndTime()}")
                    nextSpeedSection.setStartTime(speedSection.getEndTime())
                }
            }
            speedList.removeAll { it.getEndTime() <= it.getStartTime() }
            // The clip keeps the sorted, trimmed list.
            storyClip.speedSectionListValue = speedList
            LogUtil.i(TAG, "[verifySpeed] after verify data! index = $index speed list = [${speedList.joinToString { "${it.speed}--[${it.getStartTime()}--${it.getEndTime()}]" }}]")
        }
    }

    // Converts rotation data between the old and the new crop model. A clip without new-crop
    // support that still has free-aspect crop data gets its crop rotation moved into rotate offset
    // and standard, and its free crop reset. A clip with new-crop support and a non-zero roll
    // correction or rotate standard gets those values converted into crop parameters, and its old
    // rotate fields zeroed.
    private fun verifyRotate() {
        editMetaDataListValue.forEach { clipModule ->
            val supportUseNewCrop = clipModule.supportUseNewCrop()
            if (!supportUseNewCrop && clipModule.hasFreeAspectCropData()) {
                // Crop rotation is in radians and is negated: 0.5 rad gives about -28.65°, which
                // is stored below as -28 after toInt truncation.
                val rotateOffset = -clipModule.cropRotateValue.toDouble().radiansToDegrees()
                val verticalMirror = clipModule.verticalMirrorFilterValue
                val horizontalMirror = clipModule.horizontalMirrorFilterValue
                // With exactly one mirror the standard turns by 180°: a standard of 90 with only a
                // vertical mirror becomes formatRotate(-90) = 270. With both mirrors or neither it
                // is only normalised into [0, 360).
                val rotateStandard = when {
                    verticalMirror && horizontalMirror -> formatRotate(clipModule.cropRotateStandardValue)
                    verticalMirror || horizontalMirror -> formatRotate(clipModule.cropRotateStandardValue - 180)
                    else -> formatRotate(clipModule.cropRotateStandardValue)
                }
                (clipModule as? IFreeAspectCropEditor)?.apply {
                    // The mirror flags were read above and are assigned back after this reset and
                    // the crop ratio clear.
                    resetFreeAspectCropParams()
                    freeAspectCropSaveToBean()
                }
                clipModule.cropRatioValue = null
                (clipModule as? IKMPRotateEditorV2)?.apply {
                    this.rotateOffset = rotateOffset.toInt().toDouble()
                    this.rotateStandard = rotateStandard
                }
                clipModule.verticalMirrorFilterValue = verticalMirror
                clipModule.horizontalMirrorFilterValue = horizontalMirror
            } else if (clipModule.supportUseNewCrop()
                && (clipModule.rollCorrectValue != 0.0 || clipModule.rotateDegreeStandardValue != 0)) {
                (clipModule as? IKMPConstraintEditorV2)?.getConstraintRatioDefault() ?: Ratio(16, 9)
                // The converted values replace the clip's crop translate, ratio, width, scale,
                // rotation and rotate standard one by one.
                val convertParams = FreeAspectCropUtils.convertOldRotateParamsToTransform2DCropParams(clipModule)
                clipModule.cropTranslateValue = convertParams.cropTranslateValue
                val cropRatio = convertParams.cropRatioValue
                // A negative width or height from the conversion means no crop ratio; the crop
                // width is copied only together with a valid ratio.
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
                    rotateOffset = 0.0
                    rotateStandard = 0
                }

                // The free crop editor restarts with 0 and the final resolution's width and height
                // passed twice, then saves to the bean.
                val (w, h) = clipModule.work.getFinalResolutionSize()
                (clipModule as? IFreeAspectCropEditor)?.run {
                    initFreeAspectCropEditor(0f, w, h, w, h)
                    freeAspectCropSaveToBean()
                }
            }
        }
    }

    // Turns background blur on for every clip on each load, whatever was stored.
    private fun verifyBackgroundBlur() {
        editMetaDataListValue.forEach { clipModule ->
            clipModule.backgroundBlurValue = true
        }
    }

    // Acts only when fromPlayer is true, and only on normal-angle records made from one of the
    // five listed templates. A record whose trim does not start at 0 or ends before the clip's
    // durationInMs is re-trimmed to start at 0. The end used is durationValue for photos and
    // durationInMs for other media.
    fun verifyAndCorrectRecordData(fromPlayer: Boolean) {
        editMetaDataListValue.forEach {
            val duration = if (it.work.isPhoto()) {
                it.durationValue
            } else {
                it.durationInMs
            }
            it.getRecordSections().forEach { (recordSection, irecord) ->
                if (recordSection.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                    if (
                        recordSection.recordTemplateType in arrayOf(
                            RecordTemplateType.VIRTUAL_GIMBAL,
                            RecordTemplateType.APEI,
                            RecordTemplateType.FORWARD,
                            RecordTemplateType.PROTAGONIST,
                            RecordTemplateType.SINGLE_TRANSFORM,
                        ) && fromPlayer
                    ) {
                        if (irecord.trimStartTime > 0 || irecord.trimEndTime < it.durationInMs) {
                            LogUtil.i(
                                TAG,
                                "[verifyAndCorrectRecordData] recordTemplateType = ${recordSection.recordTemplateType} old trim = [${irecord.trimStartTime} -- ${irecord.trimEndTime} ]  video need reset trim = [0.0 -- ${it.durationInMs}]"
                            )
                            irecord.trim(0.0, duration)
                        }
                    }
                }
            }
        }
    }

    // Finds the node's position in the original bean list by uuid, to pick its useExtendDataList
    // entry. A node missing from that list (index -1), or an index past the end of
    // useExtendDataList, gets false.
    override fun createNodeEditModuleConfig(
        nodeEditBean: KMPStoryNodeEditBean,
        moduleConfig: StoryEditModuleConfig,
    ): StoryNodeEditModuleConfig {
        val index =
            moduleConfig.editBean.nodeBeanList.indexOfFirst { it.uuid == nodeEditBean.uuid }
        return StoryNodeEditModuleConfig(
            nodeEditBean,
            moduleConfig.invalidWork,
            moduleConfig.useExtendDataList.getOrNull(index) ?: false,
            moduleConfig.readAIPovCacheOnInit,
        )
    }

    // Derived from mediaDuration, so it shares the cached sum.
    override val totalMediaDurationInMs: Double
        get() {
        return mediaDuration()
    }

    override val projectId: String
        get() {
        return getUUID()
    }

    fun getUUID(): String {
        // Read from the bean the module was opened with, not from getEditBean.
        return originEditModuleConfig.editBean.uuid
    }

    fun getUpdateTime(): Long {
        return originEditModuleConfig.editBean.updateTime
    }

    fun getCreateAt(): Long {
        return originEditModuleConfig.editBean.createdAt
    }

    fun getCreateBy(): Int {
        return originEditModuleConfig.editBean.createdBy
    }

    // Sets the flag on the original config bean; getEditBean copies it from there into every bean
    // it builds afterwards.
    fun markSuccessfulExportCompletedInProjectConfig() {
        originEditModuleConfig.editBean.run {
            if (hasCompletedSuccessfulExport.not()) {
                hasCompletedSuccessfulExport = true
            }
        }
    }

    /**
     * 获取时长
     */
    fun mediaDuration(): Double {
        // Returns the cached sum when present. Otherwise it adds every clip's accurate media
        // duration and caches the total. Example: clips of 3000.5 ms and 2000 ms cache 5000.5
        // until something sets cacheDuration back to null.
        cacheDuration?.let { cacheDuration -> return cacheDuration }
        return editMetaDataListValue.fold(0.0) { acc, editModule ->
            acc + editModule.mediaDuration(needAccurateDuration = true)
        }.also { cacheDuration = it }
    }

    /**
     * 清除duration缓存
     */
    fun clearCacheDuration() {
        cacheDuration = null
    }

    // Setting the ratio also re-lays every node's multi-view windows from the old ratio to the new
    // one. For each clip that has a constraint and supports pitch adjustment, it replaces the
    // clip's records with clones whose pivot-point entries carry that clip's current constraint
    // name.
    override var screenRatio: Ratio
        get() = projectRatioEditor.screenRatio
        set(screenRatio) {
        // Read before the editor changes, so updateMultiView receives the previous ratio.
        val oldRatio = ratioValue
        projectRatioEditor.screenRatio = screenRatio
        //同步multiview config
        getNodeEditMetaDataListValue().forEach {
            it.updateMultiView(screenRatio, oldRatio)
        }
        editMetaDataListValue.forEach { clipModule ->
            val constraint = clipModule.constraintValue
            constraint?.name?.let { name ->
                if (clipModule.supportAdjustPitch()) {
                    // Each clone gets the original's primary id, so the new list still refers to
                    // the same records by id.
                    val irecordList = clipModule.recordCallbackListValue.map { record ->
                        record.clone().apply {
                            setPrimaryId((record as IRecord).getPrimaryId())
                        }
                    }
                    irecordList.forEach { record ->
                        if (record.getType() == IRecord.Type.PIVOTPOINT) {
                            record.setConstraintName(name)
                        }
                    }
                    clipModule.setIRecordList(irecordList)
                }
            }

        }
    }

    // Recomputed from the current clips on every read.
    override val supportScreenRatioList: List<Ratio>
        get() {
        return getRatioListByClips(editMetaDataListValue)
    }

    // Order: the stored ratio if valid; else the first clip's nearest ratio if it is listed; else
    // the listed ratio nearest to it; 16:9 if that lookup fails. The invalid stored ratio itself
    // is returned when there is no first clip or the first clip has no nearest ratio.
    override val screenRatioDefault: Ratio
        get() {
        val ratioValue = ratioValue
        if (ratioValue != Ratio.INVALID) {
            return ratioValue
        }
        return editMetaDataListValue.let {
            val avalibleNearestRatio = it.firstOrNull()?.getNearestRatio(true)
            if (avalibleNearestRatio == null) {
                // 没有合适Ratio
                ratioValue
            } else {
                if (avalibleNearestRatio in supportScreenRatioList) {
                    avalibleNearestRatio
                } else {
                    Ratio.getRatioNearest(
                        avalibleNearestRatio.toArray(),
                        supportScreenRatioList.map { it.toArray() },
                    )?.let { Ratio.from(it) } ?: Ratio(16, 9)
                }
            }
        }
    }

    // First match wins. Any VR360 clip, or any clip that cannot use 4:3, gives the default four.
    // Any super-video or fish-eye clip gives the default four plus 4:3 and 3:4. Otherwise 4:3 and
    // 3:4 are added only if some clip's own shape is nearest to one of them. An empty clip list
    // gives the default four in a new list.
    private fun getRatioListByClips(clips: List<KMPStoryClipEditModule>): List<Ratio> {
        clips.forEach {
            if ((it.work as IWorkV2).getFileType() == FileType.VR360) {
                // Returns the shared defaultSupportRatios instance itself.
                return defaultSupportRatios
            }
        }
        clips.forEach {
            if (it.work.isNotSupport4x3ProjectRatio()) {
                return defaultSupportRatios
            }
        }
        val resultRatios = mutableListOf<Ratio>()
        resultRatios.addAll(defaultSupportRatios)
        clips.forEach {
            if ((it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE) {
                resultRatios.add(Ratio(4, 3))
                resultRatios.add(Ratio(3, 4))
                return resultRatios
            }
        }
        clips.forEach {
            // A clip whose nearest ratio is 4:3 or 3:4 adds both, each once at most.
            val correctRatio = it.getNearestRatio().findNearestRatio()
            if (correctRatio == Ratio(4, 3) || correctRatio == Ratio(3, 4)) {
                if (!resultRatios.contains(Ratio(4, 3))) {
                    resultRatios.add(Ratio(4, 3))
                }
                if (!resultRatios.contains(Ratio(3, 4))) {
                    resultRatios.add(Ratio(3, 4))
                }
            }
        }
        return resultRatios
    }

    // A camera type listed for its parse type blocks 4:3 for the whole project through
    // getRatioListByClips.
    private fun IPairWorkV2.isNotSupport4x3ProjectRatio(): Boolean {
        val cameraType = (this as IWorkV2).cameraTypeObj()
        // Only single and dual fish-eye parse types are checked against camera lists. Any other parse type allows
        // 4:3.
        return when (getFileRenderParseType()) {
            FileRenderParseType.FISH_EYE -> {
                cameraType in arrayOf(CameraType.GO, CameraType.GO2, CameraType.GO3, CameraType.AKIKO, CameraType.ONERS, CameraType.ONEX, CameraType.ONEX2, CameraType.X3)
            }

            FileRenderParseType.DOUBLE_FISH_EYE_PANO -> {
                cameraType in arrayOf(CameraType.ONEX, CameraType.ONEX2, CameraType.X3, CameraType.X4, CameraType.B2, CameraType.X5, CameraType.C9)
            }

            else -> {
                false
            }
        }
    }

    // Picks the project ratio to use when targetClips join. First match wins. Current clips
    // include VR360: keep the ratio. Current clips include super video or fish eye: keep it,
    // unless a new clip is VR360, then snap to the default four. New clips include super video or
    // fish eye: snap to the six super-video ratios. New clips include VR360: snap to the default
    // four. Otherwise keep.
    fun findUseTargetRatio(targetClips: List<KMPStoryClipEditModule>): Ratio {
        val curClips = editMetaDataListValue
        val containVR360Clip = targetClips.any { (it.work as IWorkV2).getFileType() == FileType.VR360 }
        val containVR360CurClip = curClips.any { (it.work as IWorkV2).getFileType() == FileType.VR360 }
        val containSuperVideo = targetClips.any { (it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE }
        val containSuperVideoCurClip = curClips.any { (it.work as IWorkV2).isSuperVideo() || (it.work as IWorkV2).getFileType() == FileType.FISH_EYE }
        val targetRatio = when {
            containVR360CurClip -> {
                ratioValue
            }

            containSuperVideoCurClip -> {
                if (containVR360Clip) {
                    findNearestTargetRatio(ratioValue, defaultSupportRatios)
                } else {
                    ratioValue
                }
            }

            containSuperVideo -> {
                findNearestTargetRatio(ratioValue, superVideoSupportRatios)
            }

            containVR360Clip -> {
                findNearestTargetRatio(ratioValue, defaultSupportRatios)
            }

            else -> {
                ratioValue
            }
        }
        LogUtil.d(KMPStoryEditModule.TAG, "[findUseTargetRatio] targetRatio = $targetRatio")
        return targetRatio
    }

    // Uses the nearest entry of supportRatioList when the lookup returns at least two numbers.
    // Otherwise it falls back by orientation, with a square counted as landscape: 1:1 gives 16:9
    // and 3:4 gives 9:16.
    private fun findNearestTargetRatio(ratio: Ratio, supportRatioList: List<Ratio>): Ratio {
        return KMPFrameworksSystemUtils.getRatioNearest(ratio.toArray(), supportRatioList.map { it.toArray() }.toMutableList()).let {
            if (it != null && it.size >= 2) {
                Ratio.from(it)
            } else {
                if (ratio.w >= ratio.h) {
                    Ratio(16, 9)
                } else {
                    Ratio(9, 16)
                }
            }
        }
    }

    fun isSupportAddNode(nodeIndex: Int): SupportCodeV2 {
        // Always allows the add; nodeIndex is not checked.
        return SupportCodeV2.SUPPORT
    }

    // Adds copies of nodes at nodeIndex as one AddNodeOperation redo/undo step.
    fun addProjectNodes(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>) {
        // Event ids are drawn before the task, so the task uses the same ids however often it
        // runs.
        val nodeIds = mutableListOf<Int>().apply {
            repeat(nodes.size) {
                add(EventIdUtil.getEventId())
            }
        }
        val operation = AddNodeOperation(nodeIndex, nodes.size)
        processInnerTasks(operation) {
            // 提前创建 module
            val tempModules = nodes.map {
                // needNewId = false keeps the ids of the given clip modules on the copies.
                it.copyClipModule(needNewId = false)
            }
            // The provider's module is checked, not this one. New clips start muted only when
            // every existing clip there is muted; otherwise they start at full volume.
            val allVideoSoundOff = it.isAllVideoSoundOff
            tempModules.forEach { tempModule ->
                if (allVideoSoundOff) {
                    tempModule.sourceVolumeValue = 0f
                } else {
                    tempModule.sourceVolumeValue = 1f
                }
            }

            // 处理画幅比
            val ratio = it.findUseTargetRatio(tempModules)
            tempModules.forEach { module ->
                val defaultRatio = module.getConstraintRatioDefault(ratio.toArray())
                // Each clip's constraint ratio is set to its default for the chosen project ratio;
                // the !! throws if a clip has no default for it.
                module.setConstraintRatio(defaultRatio!!)
            }

            it.addNodesInner(nodeIndex, tempModules, nodeIds)

            // Adding clips resets the dolbyFilterEditor data to its defaults.
            it.resetToDefaultDolbyEditData()
        }
    }

    // The same steps as addProjectNodes, but run on this module directly, with no redo/undo task
    // and no copying. The given modules are changed in place, and idList needs one entry per node.
    fun addNodes(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>, idList: List<Int>) {
        val allVideoSoundOff = isAllVideoSoundOff
        nodes.forEach { tempModule ->
            if (allVideoSoundOff) {
                tempModule.sourceVolumeValue = 0f
            } else {
                tempModule.sourceVolumeValue = 1f
            }
        }

        // 处理画幅比
        val ratio = findUseTargetRatio(nodes)
        nodes.forEach { module ->
            val defaultRatio = module.getConstraintRatioDefault(ratio.toArray())
            module.setConstraintRatio(defaultRatio!!)
        }

        addNodesInner(nodeIndex, nodes, idList)
        resetToDefaultDolbyEditData()
    }

    // For each clip this builds a new node and inserts it at nodeIndex + index; for example, two
    // clips at nodeIndex 1 land at 1 and 2. idList must have at least as many entries as there are
    // nodes. After the loop the project ratio is re-fitted.
    private fun addNodesInner(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>, idList: List<Int>) {
        nodes.forEachIndexed { index, block ->
            val tempBasicClipEditBean = block.basicClipEditMetadata.copy().basicClipEditBean
            tempBasicClipEditBean.id = block.id
            // The copied clip bean becomes the single track of a new node bean, and the node
            // metadata is initialised on the source clip's work.
            val tempBasicNodeEditBean = createBasicNodeEditBeanByMainClip(tempBasicClipEditBean)
            val basicNodeEditMetaData = BasicNodeEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            ).apply {
                init(nodeEditBean = tempBasicNodeEditBean, work = block.work)
            }
            val tempEditModule = createNodeEditModule(
                baseNodeEditMetadata = basicNodeEditMetaData,
                storyNodeEditBean = KMPStoryNodeEditBean(nodeClipEditBeanList = arrayListOf(block.editData)),
                oldNodeEditModule = null
            )
            // AI POV and APEI results are copied by hand from the source clip onto the new node's
            // first clip.
            tempEditModule.clipEditMetaDataListValue.getOrNull(0)?.apply {
                block.getAIProtagonistResult()?.let {
                    this.setAIProtagonistResult(it)
                }
                block.getAIForwardResult()?.let {
                    this.setAIForwardResult(it)
                }
                block.APEIResult?.let {
                    this.APEIResult = it
                }
                block.getVirtualGimbalResult()?.let {
                    this.setVirtualGimbalResult(it)
                }
            }
            addNode(nodeIndex + index, tempEditModule, idList[index])
        }

        // 处理画幅比
        updateProjectRatioIfNeeded()
    }

    // Clears the duration cache, stamps every clip of the node with redoUndoNodeId as its nodeId,
    // and inserts the node at nodeIndex.
    private fun addNode(
        nodeIndex: Int,
        storyNodeEditModule: KMPStoryNodeEditModule,
        redoUndoNodeId: Int,
    ) {
        cacheDuration = null
        val nodeEditModuleList = getNodeEditMetaDataListValue().toMutableList()
        storyNodeEditModule.clipEditMetaDataListValue.forEach {
            // 将复制的新 node id clip 的 id 也修改为和 node 相同
            it.nodeId = redoUndoNodeId
        }
        // An index past the end appends instead: index 5 in a list of 3 puts the node at position
        // 3.
        if (nodeIndex <= nodeEditModuleList.size) {
            nodeEditModuleList.add(nodeIndex, storyNodeEditModule)
        } else {
            nodeEditModuleList.add(storyNodeEditModule)
        }
        // Assigns a new list rather than changing the old one in place.
        nodeEditMetaDataListValue = nodeEditModuleList
    }

    fun isSupportCopyNode(nodeIndex: Int): SupportCodeV2 {
        return SupportCodeV2.SUPPORT
    }

    // Inserts a copy of the node right after it, using the given clip, group and effect id maps.
    // It duplicates the effects bound to the node's camera movements under the mapped ids and
    // gives the copy redoUndoNodeId. An index with no story node does nothing.
    fun copyNode(
        nodeIndex: Int,
        redoUndoNodeId: Int,
        nodeClipId: String,
        clipIdMap: Map<String, String>,
        groupIdMap: Map<String, String>,
        cameraMovementMsEffectIdMap: Map<String, String> = emptyMap(),
    ) {
        val nodeEditModule = basicEditMetaData.nodeEditMetaDataListValue.getOrNull(nodeIndex) as? KMPStoryNodeEditModule ?: return
        cacheDuration = null
        val nodeModuleList = basicEditMetaData.nodeEditMetaDataListValue.toMutableList()
        val newNodeEditModule = nodeEditModule.copyModule(
            newNode = true,
            nodeId = nodeClipId,
            clipIdMap = clipIdMap,
            groupIdMap = groupIdMap,
        )
        applyCopiedNodeCameraMovementMeiShe(
            sourceNode = nodeEditModule,
            copiedNode = newNodeEditModule,
            cameraMovementMsEffectIdMap = cameraMovementMsEffectIdMap,
        )
        newNodeEditModule.setRedoUndoNodeId(redoUndoNodeId)
        // The copy always goes at nodeIndex + 1, right behind its source.
        nodeModuleList.add(nodeIndex + 1, newNodeEditModule)
        basicEditMetaData.nodeEditMetaDataListValue = nodeModuleList
    }

    // Counts clips, not nodes. Deleting is allowed for any non-negative index while more than one
    // clip remains; deleteNode checks the upper bound.
    fun isSupportDeleteNode(nodeIndex: Int): SupportCodeV2 {
        // 有一个可删除的
        if (nodeIndex >= 0 && basicEditMetaData.editMetaDataListValue.size > 1) {
            return SupportCodeV2.SUPPORT
        }
        return SupportCodeV2.UN_SUPPORT_NODE_DELETE_ONLY_ONE
    }

    // Removes the node, strips the effects bound to its camera movements from the project effect
    // params, re-fits the ratio to the remaining clips and resets the dolbyFilterEditor data.
    // Returns the removed node's edit data. Returns null when deleting is not allowed, and an
    // empty bean, not null, when the index is past the end.
    fun deleteNode(nodeIndex: Int): KMPStoryNodeEditBean? {
        if (isSupportDeleteNode(nodeIndex) != SupportCodeV2.SUPPORT) {
            return null
        }
        cacheDuration = null
        val nodes = getNodeEditMetaDataListValue().toMutableList()
        if (nodeIndex >= 0 && nodeIndex < nodes.size) {
            val deleteNodeModule = nodes.removeAt(nodeIndex)
            val deletedCameraMovementBoundMeiSheIds = deleteNodeModule.collectCameraMovementBoundEffectIds()
            // The effect params are rewritten only when the removed node had bound effects.
            if (deletedCameraMovementBoundMeiSheIds.isNotEmpty()) {
                meisheEffectParamsV2Value = removeDeletedNodeCameraMovementBoundMeiSheParams(
                    currentParams = meisheEffectParamsV2Value,
                    deletedNodeBoundEffectIds = deletedCameraMovementBoundMeiSheIds,
                )
            }
            nodeEditMetaDataListValue = nodes
            // 处理画幅比
            updateProjectRatioIfNeeded()
            resetToDefaultDolbyEditData()
            return deleteNodeModule.getEditData()
        }
        return KMPStoryNodeEditBean()
    }

    // After the node list changes, snaps the project ratio into the list the main clips support.
    // Example: removing the last super-video clip while at 4:3 drops 4:3 from the list, so a ratio
    // from the default four is chosen. Nothing is written when the ratio is already supported.
    private fun updateProjectRatioIfNeeded() {
        val afterDeleteModules = getNodeEditMetaDataListValue().toMutableList()
        val mainClipModules = afterDeleteModules.mapNotNull {
            it.getMainClipModule()
        }
        val supportRatios = getRatioListByClips(mainClipModules)
        var nowRatio = ratioValue
        if (!supportRatios.contains(nowRatio)) {
            nowRatio = findNearestTargetRatio(nowRatio, supportRatios)
        }
        if (nowRatio != ratioValue) {
            // Constraints are read before the ratio changes and re-applied by name afterwards, but
            // only where that name still appears in the clip's constraint list.
            val oldConstraints = mainClipModules.map { it.constraintValue }
            // Going through the setter also updates multi-view windows and pivot records for the
            // new ratio.
            screenRatio = nowRatio
            oldConstraints.forEachIndexed { index, oldConstraint ->
                val tempModule = mainClipModules.getOrNull(index)
                tempModule?.let {
                    val constraint = it.getConstraintList().firstOrNull {
                        it.name == oldConstraint?.name
                    }
                    if (constraint != null) {
                        it.setConstraint(constraint.name)
                    }
                }
            }
        }
    }

    fun isSupportReplaceNode(nodeIndex: Int): SupportCodeV2 {
        // Always allows the replacement; nodeIndex is not checked.
        return SupportCodeV2.SUPPORT
    }

    // Builds the replacement clip with the old clip's settings, works out the target ratio for it,
    // and replaces the node as one redo/undo step with a fresh event id. Returns the new clip, or
    // null when nodeIndex has no clip.
    fun replaceNode(nodeIndex: Int, replaceClipModule: KMPStoryClipEditModule): KMPStoryClipEditModule? {
        val currentClipModule = editMetaDataListValue.getOrNull(nodeIndex) ?: return null
        val newClipModule = replaceClip(currentClipModule, replaceClipModule, ratioValue)
        val targetRatio = findUseTargetRatio(arrayListOf(newClipModule))
        replaceProjectNode(nodeIndex = nodeIndex, newNodeId = EventIdUtil.getEventId(), targetClipModule = newClipModule, targetScreenRatio = targetRatio)
        return newClipModule
    }

	// Creates a clip module on the new media that takes the old clip's id and as many of its
	// settings as the new media supports. Those settings are the constraint ratio and constraint,
	// trim length, speed, volume, number-plate blur, beauty, whole-speed flag, motion blur,
	// dashboard, LTM, color, underwater3, style filters, tilt shift, duck volume, time watermark
	// and AI POV results.
	private fun replaceClip(
		currentClipModule: KMPStoryClipEditModule,
		replaceClipModule: KMPStoryClipEditModule,
		screenRatio: Ratio
	): KMPStoryClipEditModule {
		val newClipEditBean = replaceClipModule.basicClipEditMetadata.basicClipEditBean
		// The new clip takes over the current clip's id.
		newClipEditBean.id = currentClipModule.basicClipEditMetadata.id
		val newBasicClipEditMetaData = BasicClipEditMetaData(
			recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
		)

		newBasicClipEditMetaData.init(newClipEditBean, replaceClipModule.work)

		//新素材的所有参数需和老素材保持一致
		val newClipEditModule = KMPStoryClipEditModule(newBasicClipEditMetaData)
		newClipEditModule.init(StoryClipEditModuleConfig(replaceClipModule.editData, replaceClipModule.work))

		// Length of the old clip, used below as the target trim length of the new one.
		val currentDuration = currentClipModule.mediaDuration()
		//兼容VR360的替换素材需修改比例
		val targetRatio = if (replaceClipModule.work.fileType == FileType.VR360) {//VR360的替换还原 VR初始默认比例需要修改
			if (!defaultSupportRatio.contains(screenRatio)) {//默认支持比例集合不包含，则按宽竖使用默认的 16:9 或 9:16
				when {
					screenRatio.w >= screenRatio.h -> {//宽比例
						Ratio(16, 9)
					}
					else -> {//竖比例
						Ratio(9, 16)
					}
				}
			} else {
				screenRatio
			}
		} else {
			screenRatio
		}
		// The constraint restored after the ratio reset is the one on replaceClipModule, not on
		// the current clip.
		val lastConstraintValue = replaceClipModule.constraintValue
		//恢复默认比例
		newClipEditModule.setConstraintRatio(newClipEditModule.getConstraintRatioDefault(targetRatio.toArray())!!)
		//新比例下可用的约束名
		val newConstraintList = newClipEditModule.getConstraintList(targetRatio.toArray())
			.map { it.name }

		//恢复约束 约束可能会因为新的约束集合没有该素材的原约束而无法设置，所以需要通过contains先判断
		lastConstraintValue?.let {
			if (newConstraintList.contains(it.name)) {
				newClipEditModule.setConstraint(it.name)
			}
		}
		LogUtil.d(TAG, "[replaceClip] current Constraint name = ${newClipEditModule.constraintValue?.name}  ratio = ${newClipEditModule.constraintRatioValue}")

		if (replaceClipModule.work.isPhoto()) {
			//获取图片裁剪范围，默认使用上一个素材裁剪时长，图片速度的特殊思路
			newClipEditModule.setTrimRange(Section(0.0, currentDuration))
			newClipEditModule.setSpeedSections(emptyList())
		} else {
			//获取视频裁剪范围和倍速
			val speedList = replaceSpeedList(currentClipModule, newClipEditModule)
			newClipEditModule.setSpeedSections(speedList)
			if (speedList.isEmpty()) {//新素材的speed section为空，则需要根据新素材的时长和trim range 修改裁剪区间
				// Keeps the old length, starting at the new clip's trim start, then shifts back
				// when it runs past the media end. Example: old length 5000 ms, new trim start
				// 8000, media 10000 ms: end 13000 becomes 10000 and start becomes 5000.
				if (newClipEditModule.mediaDuration() != currentDuration) {
					var end = newClipEditModule.getTrimRange().start + currentDuration
					var start = newClipEditModule.getTrimRange().start

					val mediaDuration = replaceClipModule.work.getDurationInMs().toDouble()
					if (end > mediaDuration) {
						end = mediaDuration
						start = (end - currentDuration).coerceAtLeast(0.0)
					}
					newClipEditModule.setTrimRange(Section(start, end))
					LogUtil.d(TAG, "[replaceClip] new clip speed is null,need reset trim range = [$start,$end]")
				}
			}
		}
		newClipEditModule.apply {
			//原声音量
			sourceVolumeValue =
				currentClipModule.sourceVolumeValue
			//车牌模糊开关同步
			numberPlateBlurringOnValue = currentClipModule.numberPlateBlurringOnValue
			//车牌模糊框指数跳帧数同步
			numberPlateBlurringGapFramesValue = currentClipModule.numberPlateBlurringGapFramesValue

			//美颜美型
			setBytedBeautyParams(currentClipModule.beautyParamsValue)
			//整体抽帧
			isWholeSpeed = currentClipModule.isWholeSpeed
			// Motion blur is copied only to replacements that are not photos.
			if (!replaceClipModule.work.isPhoto()) {
				//动效模糊
				motionBlurFilter = currentClipModule.motionBlurFilterValue
				motionBlurIntensity = currentClipModule.motionBlurIntensity
				motionBlurSpread = currentClipModule.motionBlurSpread
			}
			//判断新文件是否支持行车记录仪，如果支持则需要赋值仪表数据
			if (replaceClipModule.work.hasGpsList() && !replaceClipModule.work.hasCfMotoList() && newClipEditModule.supportDashBoard().isSupported()) {
				newClipEditModule.setDashboardEditData(currentClipModule.getDashBoardEditData())
			}
			//LTM滤镜同步
			if (newClipEditModule.supportLtm2().isSupported()) {
				// LTM, color adjust and the settings below are copied only where the new clip
				// reports support; otherwise the new clip keeps what it loaded with.
				lTMFilterEnabledValue = currentClipModule.lTMFilterEnabledValue
			}
			if (newClipEditModule.supportAdjustColor().isSupported()) {
				adjustColorParamsValue = currentClipModule.adjustColorParamsValue
			}

			//下面是一些置灰逻辑
			//水下三 逻辑置灰
			if (getUnderwater3BusinessDataValue() == Underwater3BusinessData.EMPTY
				|| !currentClipModule.colorPlusEnabledValue//水下三的开关需要和老素材一致
			) {
				// Color plus and underwater3 settings are copied only when the new clip has no
				// underwater3 business data, or when the old clip's color plus is off.
				if (newClipEditModule.supportColorPlus().isSupported()) {
					colorPlusEnabledValue = currentClipModule.colorPlusEnabledValue
					colorPlusIntensityValue = currentClipModule.colorPlusIntensityValue
				}
				if (newClipEditModule.supportUnderwater3()) {
					setUnderwater3BusinessData(currentClipModule.getUnderwater3BusinessDataValue())
					setUnderwater3Strength(currentClipModule.getUnderwater3Strength())
				}
			}

			//风格滤镜 逻辑置灰
			if (newClipEditModule.supportStyleFilter().isSupported()) {
				setStyleFilter(currentClipModule.styleFilterValue, currentClipModule.styleFilterGroup)
				setStyleFilterIntensity(currentClipModule.styleFilterIntensityValue)
				cartoonFilterValue = currentClipModule.cartoonFilterValue

				// Floral border and grain are copied with the style filter. When the new clip
				// supports the style filter but not one of these, that one is cleared rather than
				// left as loaded.
				if (newClipEditModule.supportFloralBorderFilter()) {
					floralBorderFilterValue = currentClipModule.floralBorderFilterValue
				} else {//不支持花边滤镜
					floralBorderFilterValue = FloralBorderFilterData.EMPTY
				}

				if (newClipEditModule.supportGrainFilter()) {
					grainFilterDataValue = currentClipModule.grainFilterDataValue
				} else {//不支持颗粒滤镜
					grainFilterDataValue = null
				}
			}

			//移轴滤镜值同步
			if (newClipEditModule.supportTiltShiftFilter()) {
				tiltShiftFilterValue = currentClipModule.tiltShiftFilterValue
			}

			if(newClipEditModule.supportDuckVolumeSwitch()) {
				setDuckVolumeEnable(currentClipModule.isDuckVolumeEnable())
				duckVolumeInfoValue = currentClipModule.duckVolumeInfoValue
			}
			if (newClipEditModule.supportTimeWatermark().isSupported()) {
				//同步时间水印选项
				setTimeWatermarkIsOn(currentClipModule.isTimeWatermarkOn())
			}

			//AIPOV面板编辑信息同步
			currentClipModule.getAIProtagonistResult()?.let {
				// AI POV results are copied from the old clip onto the new one, each only when
				// present.
				newClipEditModule.setAIProtagonistResult(it)
			}
			currentClipModule.getAIForwardResult()?.let {
				newClipEditModule.setAIForwardResult(it)
			}
			currentClipModule.APEIResult?.let {
				newClipEditModule.APEIResult = it
			}
			currentClipModule.getVirtualGimbalResult()?.let {
				newClipEditModule.setVirtualGimbalResult(it)
			}
		}
		return newClipEditModule
	}

	// First gives each node the redo/undo id that idMap holds for its node clip id; nodes missing
	// from the map keep theirs. Then it moves the node at touchIndex to targetIndex. Example: [A,
	// B, C, D] with touch 0 and target 2 gives [B, C, A, D].
	fun changeNodeOrder(touchIndex: Int, targetIndex: Int, idMap: Map<String, Int>) {
		getNodeEditMetaDataListValue().forEach { nodeEditModule ->
			idMap[nodeEditModule.getNodeClipId()]?.let { id ->
				nodeEditModule.setRedoUndoNodeId(id)
			}
		}
		val newEditBeanList = basicEditMetaData.nodeEditMetaDataListValue.toMutableList()
		val item = newEditBeanList.removeAt(touchIndex)
		newEditBeanList.add(targetIndex, item)
		basicEditMetaData.nodeEditMetaDataListValue = newEditBeanList
	}

	// Puts a node built from a copy of targetClipModule at nodeIndex and removes the project
	// effects bound to the old node's camera movements. It then fits the ratio: targetScreenRatio
	// if the new clip set supports it, otherwise the nearest supported one. That ratio is applied
	// to the main clip's constraint ratio and to the project, after which the target clip's
	// constraint name is restored.
	private fun replaceNode(
		nodeIndex: Int,
		newNodeId: Int,
		targetClipModule: KMPStoryClipEditModule,
		targetScreenRatio: Ratio,
		oldCameraMovementBoundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
	) {
		cacheDuration = null

		// false is the needNewId argument, so the node's clip keeps the target's id.
		val newNodeClipModule = targetClipModule.copyClipModule(false)
		val nodeEditMetaDataList = getNodeEditMetaDataListValue().toMutableList()
		val newNodeEditModule = createNodeEditModule(newNodeClipModule, null).also {
			it.setRedoUndoNodeId(newNodeId)
		}
		nodeEditMetaDataList[nodeIndex] = newNodeEditModule

		//回收相机运动绑定专业特效
		if (oldCameraMovementBoundEffectIds.isNotEmpty()) {
			// Works on a deep copy and assigns it back, so the stored params change in a single
			// assignment.
			val params = meisheEffectParamsV2Value.deepCopy()
			params.removeBoundMeiSheEffectIds(
				oldCameraMovementBoundEffectIds.map { it.msEffectId }
			)
			meisheEffectParamsV2Value = params
		}

		// The new list is assigned after effect cleanup and before the ratio update, so the ratio
		// setter reaches the new node.
		nodeEditMetaDataListValue = nodeEditMetaDataList

		//同步AIPOV编辑信息，并按轨道支持的比例刷新约束
		newNodeEditModule.getMainClipModule()?.let { mainClipModule ->
			mainClipModule.updateAIPovEditorsWith(targetClipModule)
			// Supported ratios are computed over the new list, so the replacement clip is taken
			// into account.
			val clips = nodeEditMetaDataList.mapNotNull { it.getMainClipModule() }
			val supportedRatios = getRatioListByClips(clips)
			//依据targetScreenRatio和当前轨道比例情况 更新 constraint
			var newScreenRatio = targetScreenRatio
			if (supportedRatios.contains(newScreenRatio).not()) {
				newScreenRatio = findNearestTargetRatio(newScreenRatio, supportedRatios)
				LogUtil.d(TAG, "[replaceNode] targetScreenRatio not in ratioList, reset to ratio = $newScreenRatio")
			}
			mainClipModule.setConstraintRatio(newScreenRatio)
			screenRatio = newScreenRatio
			targetClipModule.constraintValue?.name?.let { mainClipModule.setConstraint(it) }
		}
	}

    // Maps the old clip's speed sections onto the new clip. There are none if either clip lacks
    // speed support. Camera-movement sections are dropped and times shifted by the difference in
    // trim starts. Times and speeds are rescaled by the speed factors when either clip is high
    // frame rate. A whole-speed old clip collapses to one section. Finally, times are clamped to
    // the new media and empty sections dropped.
    private fun replaceSpeedList(
        old: KMPStoryClipEditModule,
        module: KMPStoryClipEditModule
    ): List<SpeedSection> {
        val old_support = old.supportSpeedSection().isSupported()
        val new_support = module.supportSpeedSection().isSupported()
        if (!old_support || !new_support) {//全支持，变速才会调整新的变速
            LogUtil.i(TAG, "[replaceSpeedList] new clip not support speed! clear speed!")
            return arrayListOf()
        }
        var oldSpeedClone = old.speedSectionListValue.map {
            // Works on copies, so the old clip's sections keep their values.
            it.copy()
        }.toMutableList()
        oldSpeedClone.removeAll { it.isCameraMovement }
        LogUtil.d(TAG, "old speed list = [${oldSpeedClone.joinToString {
            ""
        }}]")
        // Example: old trim start 200 and new trim start 500 move every section 300 ms later.
        val durationDelta = module.getTrimStart() - old.getTrimStart()
        if (durationDelta != .0) {
            oldSpeedClone.forEach {
                it.apply {
                    startTime += durationDelta
                    endTime += durationDelta
                }
            }
        }
        // Both high frame rate: raw values are divided by the old speed factor and scaled by the
        // new one. Example: old factor 4, new factor 8, section [100, 300] at speed 4 gives raw
        // speed 1 and raw length 50, so the result is [200, 600] at speed 8.
        if (old.work.fpsInHighFrameList() && module.work.fpsInHighFrameList()) {//都在高帧率区间
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue
                val rawDurationOld = (it.endTime-it.startTime)/old.speedFactorValue
                it.startTime *= module.speedFactorValue/old.speedFactorValue
                it.endTime = it.startTime + rawDurationOld*module.speedFactorValue
                it.speed = rawSpeedOld*module.speedFactorValue
            }
        }else if (!old.work.fpsInHighFrameList() && module.work.fpsInHighFrameList()) {//1x低帧率->高帧率
            // Low to high frame rate: speed is divided by the old factor, and times are multiplied
            // by the new factor. Example: old factor 1, new factor 4, [100, 300] at speed 2 gives
            // [400, 1200] at speed 8.
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue//不考虑之前低帧率变速-只考虑原始1x变速
                val rawDurationOld = (it.endTime-it.startTime)*module.speedFactorValue
                it.startTime *= module.speedFactorValue
                it.endTime = it.startTime + rawDurationOld
                it.speed = rawSpeedOld * module.speedFactorValue
            }
        }else if (old.work.fpsInHighFrameList() && !module.work.fpsInHighFrameList()) {//高帧率->1x低帧率
            // High to low frame rate: everything is divided by the old factor. Example: old factor
            // 4, [400, 1200] at speed 8 gives [100, 300] at speed 2.
            oldSpeedClone.forEach {
                val rawSpeedOld = it.speed/old.speedFactorValue//不考虑之前低帧率变速-只考虑原始1x变速
                val rawDurationOld = (it.endTime-it.startTime)/old.speedFactorValue
                it.startTime /= old.speedFactorValue
                it.endTime = it.startTime + rawDurationOld
                it.speed = rawSpeedOld
            }
        }
        // Whole speed keeps only the first section's speed, spread from 0 to the new clip's
        // durationInMs; no sections gives an empty list.
        if (old.isWholeSpeed) {//替换的clip在上一个clip有超级变速，只取超级变速的变速值
            oldSpeedClone = oldSpeedClone.getOrNull(0)?.let {
                arrayListOf(SpeedSection.createNormalSpeedSection(0.0, module.durationInMs.toDouble(), it.speed))
            } ?: arrayListOf()
            LogUtil.i(TAG, "[replaceSpeedList] old clip is whole speed! speed = ${oldSpeedClone.getOrNull(0)?.speed}")
        }
        // Example with a 10000 ms media: [-200, 300] becomes [0, 300]; [9500, 12000] becomes
        // [9500, 10000]; [11000, 12000] becomes [11000, 10000] and is dropped.
        oldSpeedClone = oldSpeedClone.mapNotNull {//替换的clip时间越界的被过滤, 场记的时候，原始的origindata trimstartloc可能从某个时间点开始，但是切割到原始视频时间0点，变速坐标也要从0开始
            it.apply {
                if (startTime < 0) {
                    startTime = 0.0
                }
                if (endTime < 0) {
                    endTime = 0.0
                }
                if (endTime > module.work.durationInMs) {
                    endTime = module.work.durationInMs.toDouble()
                }
            }.takeIf { it.startTime < it.endTime }//最后修剪完，duration已经为0
        }.toMutableList()
        return oldSpeedClone
    }

    //帧率是否在高帧率列表
    private fun IPairWorkV2.fpsInHighFrameList(): Boolean {
        return isFps(100.0) || isFps(120.0) || isFps(180.0) || isFps(200.0)
    }

    // Only video clips can be split. An out-of-range index returns the same photo code as a photo
    // clip.
    fun isSupportSplitNode(nodeIndex: Int): SupportCodeV2 {
        val editModuleList = basicEditMetaData.editMetaDataListValue
        if (nodeIndex < 0 || nodeIndex >= editModuleList.size) {
            return SupportCodeV2.UN_SUPPORT_NODE_SPLIT_PHOTO_NOT_SUPPORT
        }
        else if ((editModuleList[nodeIndex] as IClipEditMetaData).work.isVideo.not()) {
            return SupportCodeV2.UN_SUPPORT_NODE_SPLIT_PHOTO_NOT_SUPPORT
        }
        return SupportCodeV2.SUPPORT
    }

    // Splits the node at source time srcTime, which must fall inside the node's trim range. The
    // original keeps its trim start up to srcTime, and a copy from srcTime to the old trim end
    // goes in at clipIndex + 1 with the given ids. Example: trim [1000, 9000] split at 4000 gives
    // [1000, 4000] and [4000, 9000].
    fun splitNode(clipIndex:Int, srcTime:Double, redoUndoNodeId:Int,
                  nodeClipId:String,
                  clipIdMap: Map<String, String>,
                  groupIdMap: Map<String, String>,
                  cameraMovementMsEffectIdMap: Map<String, String> = emptyMap(),
    ) {
        cacheDuration = null
        val fromClipModule = getNodeEditModule(clipIndex)?:return
        val copyedClipModule = fromClipModule.copyModule(
            newNode = true,
            nodeId = nodeClipId,
            clipIdMap = clipIdMap,
            groupIdMap = groupIdMap
        )
        applyCopiedNodeCameraMovementMeiShe(
            sourceNode = fromClipModule,
            copiedNode = copyedClipModule,
            cameraMovementMsEffectIdMap = cameraMovementMsEffectIdMap,
        )
        // The old trim end must be read before setTrimEnd below changes it.
        val srcStart = getTrimEnd(clipIndex)
        val srcEnd = srcTime
        fromClipModule.getMainClipModule()?.setTrimEnd(srcEnd) //原始的模块截到分割点
        copyedClipModule.setMainClipTrimRange(Section(srcEnd, srcStart))
        addNode(clipIndex + 1, copyedClipModule, redoUndoNodeId)
        //转场都移到下一段
        val tr = getTransition(clipIndex)
        // Transition i sits after node i, so moving it from clipIndex to clipIndex + 1 puts it
        // after the copy, leaving the cut between the two halves with no transition.
        if (tr != null) {
            deleteTransition(clipIndex)
            setTransition(clipIndex + 1, tr)
        }
    }

    // Does nothing when the id map is empty. Otherwise it adds a duplicate of every effect bound
    // to the source node's camera movements under its mapped id. It then rewrites the camera
    // movements of every clip in the copied node to point at those ids; ids missing from the map
    // are kept.
    private fun applyCopiedNodeCameraMovementMeiShe(
        sourceNode: INodeEditMetaData,
        copiedNode: KMPStoryNodeEditModule,
        cameraMovementMsEffectIdMap: Map<String, String>,
    ) {
        if (cameraMovementMsEffectIdMap.isEmpty()) {
            return
        }
        // .first is the new params. The remapped struct list is not used here, because the clip
        // lists are rewritten directly below.
        val copiedParams = duplicateCameraMovementBoundMeiSheParams(
            currentParams = meisheEffectParamsV2Value.deepCopy(),
            boundEffectIds = sourceNode.collectCameraMovementBoundEffectIds(),
            idMap = cameraMovementMsEffectIdMap,
        ).first
        meisheEffectParamsV2Value = copiedParams

        copiedNode.clipEditMetaDataListValue.forEach { clipModule ->
            (clipModule as? IKMPCameraMovementEditorV3)?.apply {
                cameraMovementList = cameraMovementList.map { cameraMovement ->
                    cameraMovement.copy(resource = cameraMovement.resource.copy(
                        msEffectIds = cameraMovement.resource.msEffectIds.map {
                            it.copy(
                                msEffectId = cameraMovementMsEffectIdMap[it.msEffectId] ?: it.msEffectId
                            )
                        }
                    ))
                }
            }
        }
    }

    override fun createNodeEditModule(data: BasicNodeEditMetaData): BaseNodeEditModule<StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryNodeEditBean, KMPStoryClipEditBean> {
        // Wraps existing node metadata in a story node module; no init is called here.
        return KMPStoryNodeEditModule(basicNodeEditMetaData = data)
    }

    // Builds an independent module for redo/undo. A new module is initialised from this one's
    // current edit bean and works. Then state the bean does not carry is copied node by node:
    // redo/undo node ids, AI POV, APEI and camera-facing data, invalid work, multi-view group ids
    // and clip nodeIds, and finally the record lists.
    override fun copy(): IEditDataCopy {
        val copiedKMPStoryEditModule = KMPStoryEditModule()

        val clipWorkList = editMetaDataListValue.map { it.work }

        // The copy starts from this module's current edit bean (a new bean on each getEditBean call),
        // so redo/undo replays steps over the current data, not over the data the module was opened with.
        copiedKMPStoryEditModule.init(
            StoryEditModuleConfig(
                editBean = this.getEditBean(),
                workList = clipWorkList,
                invalidWork = this.originEditModuleConfig.invalidWork,
            )
        )

        // Walks clips and nodes by the same index, pairing clip i with node i.
        editMetaDataListValue.forEachIndexed { nodeIndex, nodeModule ->
            // node
            val destNodeModule = copiedKMPStoryEditModule.getNodeEditModule(nodeIndex)
            destNodeModule?.let { destNodeEditModule ->

                getNodeEditModule(nodeIndex)?.let { srcNodeModule ->
                    destNodeEditModule.setRedoUndoNodeId(srcNodeModule.getRedoUndoNodeId())
                }

                // Every clip of the destination node gets the source clip's AI POV, APEI and
                // camera-facing data; invalid work is copied only when the source has one.
                destNodeEditModule.clipEditMetaDataListValue.forEach { destClipModule ->
                    destClipModule.updateAIPovEditorsWith(nodeModule)
                    destClipModule.APEIResult = nodeModule.APEIResult
                    destClipModule.cameraFacingData = nodeModule.cameraFacingData
                    nodeModule.invalidWork?.let {
                        destClipModule.invalidWork = it
                    }
                }

                getNodeEditModule(nodeIndex)?.let { srcNodeModule ->
                    val srcMultiViewGroups = srcNodeModule.multiViewGroups
                    val destMultiViewGroups = destNodeEditModule.multiViewGroups
                    // Group ids are matched by position; destination groups beyond the source
                    // count keep their own ids.
                    destMultiViewGroups.forEachIndexed { groupIndex, destMultiViewGroup ->

                        // Same type, different instance, same id
                        srcMultiViewGroups.getOrNull(groupIndex)?.let {
                            destMultiViewGroup.groupId = it.groupId
                        }
                    }

                    // Same type / same order as original
                    destNodeEditModule.setMultiViewGroups(
                        destMultiViewGroups.map { group ->
                            group.type.value
                        }, destMultiViewGroups
                    )
                }
            }

            // node pair
            copiedKMPStoryEditModule.editMetaDataListValue[nodeIndex].nodeId = nodeModule.nodeId
        }

        // Record lists are copied by node and clip position; positions missing on the copy are
        // skipped.
        getNodeEditMetaDataListValue().forEachIndexed { groupIndex, nodeEditModule ->
            nodeEditModule.clipEditMetaDataListValue.forEachIndexed { index, clipModule ->

                var recordList: List<RecordCallback> = clipModule.recordCallbackListValue
                var bottomRecordList: List<RecordCallback> = clipModule.bottomRecordCallbackListValue

                val destNodeEditModule =
                    copiedKMPStoryEditModule.getNodeEditModule(groupIndex) ?: return@forEachIndexed
                val clipList =
                    destNodeEditModule.clipEditMetaDataListValue ?: return@forEachIndexed
                val destClip = clipList.getOrNull(index) ?: return@forEachIndexed

                // Each record is replaced by its clone through copyRecordList.
                recordList = recordList.copyRecordList()
                bottomRecordList = bottomRecordList.copyRecordList()

                destClip.recordCallbackListValue = recordList
                destClip.bottomRecordCallbackListValue = bottomRecordList
            }
        }
        return copiedKMPStoryEditModule
    }

    // 复制每个record，保留primaryId和优先级；复制结果不是RecordCallback的丢弃
    private fun List<RecordCallback>.copyRecordList(): List<RecordCallback> {
        return this.mapNotNull { record ->
            val copiedRecord: IRecord = record.clone()
            copiedRecord.primaryId = record.primaryId
            (copiedRecord as? RecordCallback)?.also {
                it.setPriority(record.getPriority())
            }
        }
    }

    // Typed view of the base clip list. An entry that is not a story clip is logged and throws in
    // debug builds; otherwise it is dropped and the remaining entries are returned, so positions
    // can shift.
    override val editMetaDataListValue: List<KMPStoryClipEditModule>
        get() {
        val itemEditMetaDataList = basicEditMetaData.editMetaDataListValue
        val result = itemEditMetaDataList.mapNotNull { it as? KMPStoryClipEditModule }

        // 断言
        if (result.size != itemEditMetaDataList.size) {
            val messageClassNameList = itemEditMetaDataList.filter { it !is KMPStoryClipEditModule }.map { it.className() }
            LogUtil.e(TAG, "KMPStoryEditModule.getEditMetaDataListValue cast failed: $messageClassNameList")
            if (INSKMPEditSDKMgr.isEnableDebug) {
                throw RuntimeException("Cast failed: actual=$messageClassNameList")
            }
        }

        return result
    }

    // Same typed view and debug check as editMetaDataListValue, for the node list.
    @JvmName("getStoryNodeEditMetaDataListValue")
    fun getNodeEditMetaDataListValue(): List<KMPStoryNodeEditModule> {
        val itemNodeEditMetaDataList = basicEditMetaData.nodeEditMetaDataListValue
        val result = itemNodeEditMetaDataList.mapNotNull { it as? KMPStoryNodeEditModule }

        // 断言
        if (result.size != itemNodeEditMetaDataList.size) {
            val messageClassNameList = itemNodeEditMetaDataList.filter { it !is KMPStoryNodeEditModule }.map { it.className() }
            LogUtil.e(TAG, "KMPStoryEditModule.getNodeEditMetaDataListValue cast failed: $messageClassNameList")
            if (INSKMPEditSDKMgr.isEnableDebug) {
                throw RuntimeException("Cast failed: actual=$messageClassNameList")
            }
        }

        return result
    }

    // Prefers the qualified class name; anonymous and local classes have none, so the KClass
    // string is used for them.
    private fun Any.className(): String {
        return this::class.qualifiedName ?: this::class.toString()
    }

    // Counts the raw base list, including any entries that are not story clips.
    fun getStoryClipEditModuleSize(): Int = basicEditMetaData.editMetaDataListValue.size

    // Takes over another story module's data without replacing this object. Effect lists and the
    // multi-view config are assigned only when they differ. Other kinds of module only clear the
    // duration cache.
    override fun override(projectEditController: IEditMetaData) {
        if (projectEditController is KMPStoryEditModule) {
            if (!objectEquals(getCaptionList(), projectEditController.getCaptionList())) {
                setCaptionList(projectEditController.getCaptionList())
            }

            if (!objectEquals(getStickerList(), projectEditController.getStickerList())) {
                setStickerList(projectEditController.getStickerList())
            }

            if (!objectEquals(getFilterList(), projectEditController.getFilterList())) {
                setFilterList(projectEditController.getFilterList())
            }

            if (multiviewWindowConfig != projectEditController.multiviewWindowConfig) {
                multiviewWindowConfig = projectEditController.multiviewWindowConfig
            }

            // With the same node count and the same redo/undo node ids in order, each node is
            // overridden in place; otherwise the node list is replaced.
            if (getNodeEditMetaDataListValue().size == projectEditController.getNodeEditMetaDataListValue().size) {
                // 所有redoUndo的nodeId
                var redoUndoNodeIdChanged = false
                // Stops comparing after the first mismatch; any difference in order or id counts
                // as changed.
                getNodeEditMetaDataListValue().forEachIndexed { index, nodeEditModule ->
                    if (!redoUndoNodeIdChanged) {
                        redoUndoNodeIdChanged =
                            nodeEditModule.getRedoUndoNodeId() != projectEditController.getNodeEditMetaDataListValue()[index].getRedoUndoNodeId()
                    }
                }
                // 所有redoUndo的nodeId都相同
                if (!redoUndoNodeIdChanged) {
                    // 逐个节点覆盖数据
                    getNodeEditMetaDataListValue().forEachIndexed { nodeIndex, localEditModule ->
                        localEditModule.override(projectEditController.getNodeEditMetaDataListValue()[nodeIndex])
                    }
                } else {
                    cacheDuration = null
                    nodeEditMetaDataListValue = projectEditController.getNodeEditMetaDataListValue()
                }
            } else {
                cacheDuration = null
                // Old clips are keyed by nodeId; when two share a nodeId, the last one wins.
                val oldRecord =
                    editMetaDataListValue.associateBy { it.nodeId }
                projectEditController.editMetaDataListValue.forEachIndexed { clipIndex, newRecord ->
                    val oldClip = oldRecord[newRecord.nodeId]
                    val clipHighlightData = oldClip?.copyHighlightEditData()
                    // Only non-empty highlight lists are carried over; otherwise the incoming clip
                    // keeps its own highlight data.
                    if (clipHighlightData != null && clipHighlightData.first.isNotEmpty()) {
                        // 保留同一nodeId原clip的高光数据
                        newRecord.highlightSectionList = clipHighlightData.first
                        newRecord.highlightTrackDrafts = clipHighlightData.second
                    }
                }
                nodeEditMetaDataListValue = projectEditController.getNodeEditMetaDataListValue()
            }
            // override base method
            basicEditMetaData.override(projectEditController)
            if (!objectEquals(getAllTransitionList(), projectEditController.getAllTransitionList())) {
                setTransitionMetaDataList(projectEditController.getAllTransitionList())
            }
            if (!objectEquals(getAllBgmBeatList(), projectEditController.getAllBgmBeatList())) {
                setAllBgmBeatList(projectEditController.getAllBgmBeatList())
            }
        }
        cacheDuration = null
    }

    fun getStoryClipModuleList(): List<KMPStoryClipEditModule> = editMetaDataListValue

    // Writes happen inside collectChangeNotify with the EDIT_AUTO_DEEP_TRACK source; reads return
    // the field directly.
    var isAutoDeepTrackOn: Boolean
        get() = isAutoDeepTrack
        set(autoDeepTrackOn) {
            collectChangeNotify(EDIT_AUTO_DEEP_TRACK.triggerSource) {
                isAutoDeepTrack = autoDeepTrackOn
            }
        }

    val storyNodeModuleList: List<KMPStoryNodeEditModule>
        get() = getNodeEditMetaDataListValue()

    fun getStoryNodeEditModule(clipIndex: Int): KMPStoryNodeEditModule? {
        return getNodeEditModule(clipIndex)
    }

    fun createEditModule(
        baseClipEditMetadata: BasicClipEditMetaData,
        config: StoryClipEditModuleConfig
    ): KMPStoryClipEditModule {
        // Builds a story clip module on the given metadata and runs its init and verify with the
        // config.
        return KMPStoryClipEditModule(baseClipEditMetadata).apply {
            initAndVerifyClipEditModule(config)
        }
    }

    // A node bean whose only track is the given clip bean.
    fun createBasicNodeEditBeanByMainClip(basicClipEditBean: BasicClipEditBean) =
        BasicNodeEditBean(tracks = arrayListOf(basicClipEditBean))

    // Builds a node around one clip module: a node bean from its bean, metadata on its work, an
    // initialised node module, and the clip's AI POV and APEI results copied onto the node's first
    // clip. When oldNodeEditModule is given, its multi-view group ids are kept.
    private fun createNodeEditModule(
        storyClipEditModule: KMPStoryClipEditModule,
        oldNodeEditModule: KMPStoryNodeEditModule?
    ): KMPStoryNodeEditModule {
        val basicNodeEditBean = createBasicNodeEditBeanByMainClip(storyClipEditModule.basicClipEditBean)
        val basicNodeEditMetaData = BasicNodeEditMetaData(recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator).apply {
            init(basicNodeEditBean, storyClipEditModule.work)
        }
        return createNodeEditModule(
            baseNodeEditMetadata = basicNodeEditMetaData,
            storyNodeEditBean = KMPStoryNodeEditBean(nodeClipEditBeanList = arrayListOf(storyClipEditModule.editData)),
            oldNodeEditModule = oldNodeEditModule
        ).apply {
            clipEditMetaDataListValue.getOrNull(0)?.apply {
                storyClipEditModule.getAIProtagonistResult()?.let { setAIProtagonistResult(it) }
                storyClipEditModule.getAIForwardResult()?.let { setAIForwardResult(it) }
                storyClipEditModule.APEIResult?.let { APEIResult = it }
                storyClipEditModule.getVirtualGimbalResult()?.let { setVirtualGimbalResult(it) }
            }
        }
    }

    fun createNodeEditModule(
        baseNodeEditMetadata: BasicNodeEditMetaData,
        storyNodeEditBean: KMPStoryNodeEditBean,
        oldNodeEditModule: KMPStoryNodeEditModule?
    ): KMPStoryNodeEditModule {
        // The node config is made against the originally loaded project config. When
        // oldNodeEditModule is given, its multi-view group ids go onto the new groups by position,
        // and extra groups on either side are left alone.
        return KMPStoryNodeEditModule(baseNodeEditMetadata).apply {
            initAndVerifyNodeEditModule(createNodeEditModuleConfig(storyNodeEditBean, originEditModuleConfig))
            // 保持 multiViewGroupId 不变
            if (oldNodeEditModule != null) {
                oldNodeEditModule.multiViewGroups.forEachIndexed { index, protoMultiViewGroup ->
                    this.multiViewGroups.getOrNull(index)?.groupId = protoMultiViewGroup.groupId
                }
            }
        }
    }

    // region 快捷获取 ClipEditModule
    fun getClipEditModule(clipIndex: Int): KMPStoryClipEditModule? {
        // Null for an out-of-range index or a non-story entry. The per-clip getters below turn
        // that into a default value, and the setters into no-ops.
        return basicEditMetaData.editMetaDataListValue.getOrNull(clipIndex) as? KMPStoryClipEditModule
    }

    fun getNodeEditModule(clipIndex: Int): KMPStoryNodeEditModule? {
        return getNodeEditMetaDataListValue().getOrNull(clipIndex)
    }

    fun supportTiltShiftFilter(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportTiltShiftFilter() ?: false
    }

    // An out-of-range listIndex, or a missing clip, falls back to FlowStateStandard. A missing
    // clip reports only FlowStateOff and FlowStateStandard as supported.
    fun getStabTypeOptionsFromSupportList(clipIndex: Int, listIndex: Int): StabTypeOptions {
        return getSupportStabTypeOptionsList(clipIndex).getOrNull(listIndex) ?: StabTypeOptions.FlowStateStandard
    }

    private fun getSupportStabTypeOptionsList(clipIndex: Int): Array<StabTypeOptions> {
        return getClipEditModule(clipIndex)?.supportStabTypeOptionsList ?: arrayOf(
            StabTypeOptions.FlowStateOff,
            StabTypeOptions.FlowStateStandard,
        )
    }

    fun supportStabTypeDirectionalLock(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportStabTypeDirectionalLock() ?: false
    }

    fun supportVolume(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportVolume()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportFit(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportFit() ?: false
    }

    // Supported when the clip supports fit, plane roll, sphere roll, horizontal mirror or vertical
    // mirror. A clip with none of them gives the file code, and a missing clip gives the common
    // default code.
    fun supportCanvasEdit(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.run {
            if (supportFit() ||
                supportPlaneRollCorrect().isSupported() ||
                supportSphereRollCorrect().isSupported() ||
                supportHorizontalMirror().isSupported() ||
                supportVerticalMirror().isSupported()
            ) {
                SupportCodeV2.SUPPORT
            } else {
                SupportCodeV2.UN_SUPPORT_COMMON_FILE
            }
        } ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun isPovForProject(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isPovForProject ?: false
    }

    fun isWorkValid(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isWorkValid ?: false
    }

    fun supportFreeCapture(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportFreeCapture() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportAdjustPitch(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportAdjustPitch() ?: false
    }

    fun supportViewFinder(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportViewFinderByCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportSmartTrack(clipIndex: Int): SupportCodeV2 {
        // Unlike most checks here, a missing clip reports SUPPORT.
        return getClipEditModule(clipIndex)?.supportDeepTrackWithCode() ?: SupportCodeV2.SUPPORT
    }

    fun supportCameraMovement(clipIndex: Int): SupportCodeV2 {
        // Also reports SUPPORT for a missing clip.
        return getClipEditModule(clipIndex)?.supportCameraMovementWithCode() ?: SupportCodeV2.SUPPORT
    }

    fun supportStyleFilter(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportStyleFilter()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportBeautyFilter(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportBeautyFilter()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportAdjustColor(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportAdjustColor()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    // The node's own check decides first; a node that passes is then refused when its clip uses an
    // AR dashboard template.
    fun supportMultiView(clipIndex: Int): SupportCodeV2 {
        val basic = getNodeEditModule(clipIndex)?.supportMultiView()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        if (basic != SupportCodeV2.SUPPORT) {
            return basic
        }
        if (getClipEditModule(clipIndex)?.isArDashBoardTemplate() == true) {
            return SupportCodeV2.UN_SUPPORT_MULTIVIEW_AR_DASHBOARD
        }
        return SupportCodeV2.SUPPORT
    }

    fun supportChangeConstraint(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportChangeConstraint() ?: false
    }

    /**
     * @return 是否支持轨迹
     */
    fun supportPivotPoint(clipIndex: Int): Boolean {
        // Backed by the clip's key frame support.
        return getClipEditModule(clipIndex)?.supportKeyFrame() ?: false
    }

    /**
     * @return 是否支持视角转换
     */
    fun supportChangePerspective(clipIndex: Int, constraint: Constraint? = null): Boolean {
        return getClipEditModule(clipIndex)?.supportChangePerspective(constraint)?.isSupported() ?: false
    }

    // endregion

    fun supportLtm2(clipIndex: Int): SupportCodeV2 = (getClipEditModule(clipIndex)?.supportLtm2())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun setLTMFilterEnabledValue(clipIndex: Int, enable: Boolean) {
        if (supportLtm2(clipIndex) != SupportCodeV2.SUPPORT) {
            return
        }
        getClipEditModule(clipIndex)?.lTMFilterEnabledValue = enable
    }

    fun getLTMFilterEnabledValue(clipIndex: Int): Boolean = getClipEditModule(clipIndex)?.lTMFilterEnabledValue ?: false

    fun supportLut(clipIndex: Int): SupportCodeV2 =
        (getClipEditModule(clipIndex)?.supportLutFilter())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun setLutFilterEnabledValue(clipIndex: Int, isLutOpen: Boolean) {
        getClipEditModule(clipIndex)?.setLutFilterEnabledValue(isLutOpen)
    }

    fun supportMotionLapse(clipIndex: Int): SupportCodeV2 =
    (getClipEditModule(clipIndex)?.supportMotionLapse())?.toCode()
        ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    fun getMotionLapseJsonPathValue(clipIndex: Int): String? = getClipEditModule(clipIndex)?.motionLapseJsonPathValue

    fun setMotionLapse(clipIndex: Int, motionLapseJsonPath: String) {
        getClipEditModule(clipIndex)?.motionLapseJsonPathValue = motionLapseJsonPath
    }

    fun getConstraintList(clipIndex: Int, screenRatio: IntArray): List<Constraint> {
        return (getClipEditModule(clipIndex) as IKMPConstraintEditorV2?)?.getConstraintList(screenRatio) ?: arrayListOf()
    }

    fun getConstraintForNewRecord(clipIndex: Int, currentTime: Double, ra: Ratio? = null): Constraint? {
        return getClipEditModule(clipIndex)?.getConstraintForNewRecord(currentTime, ra)
    }

    fun supportSpeedSection(clipIndex: Int): SupportCodeV2 =
    (getClipEditModule(clipIndex)?.supportSpeedSection())?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    // Maps clip support results to project codes: supported, unsupported for performance, or
    // unsupported for the file.
    private fun WorkSupportTypeEnum.toCode(): SupportCodeV2 =
        when (this) {
            WorkSupportTypeEnum.SUPPORTED -> SupportCodeV2.SUPPORT
            WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE -> SupportCodeV2.UN_SUPPORT_COMMON_PERFORMANCE_PROBLEM
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK -> SupportCodeV2.UN_SUPPORT_COMMON_FILE
        }

    fun getTrimStart(clipIndex: Int): Double = getClipEditModule(clipIndex)?.getTrimStart() ?: 0.0

    // Clears the duration cache even when the index has no clip.
    fun setTrimStart(clipIndex: Int, trimStart: Double) {
        getClipEditModule(clipIndex)?.setTrimStart(trimStart)
        cacheDuration = null
    }

    // Read from the node's main clip, whereas getTrimStart reads the clip list; splitNode reads
    // this value.
    fun getTrimEnd(clipIndex: Int): Double = getNodeEditModule(clipIndex)?.getMainClipModule()?.getTrimEnd() ?: 0.0

    fun setTrimEnd(clipIndex: Int, trimEnd: Double) {
        getNodeEditModule(clipIndex)?.getMainClipModule()?.setTrimEnd(trimEnd)
        cacheDuration = null
    }

    fun getVolume(clipIndex: Int): Float = getClipEditModule(clipIndex)?.sourceVolumeValue ?: 0f

    fun setVolume(clipIndex: Int, volume: Float) {
        getClipEditModule(clipIndex)?.sourceVolumeValue = volume
    }

    // Walks the raw base list, so entries that are not story clips are set too.
    fun setVolumeForAll(volume: Float) {
        for (clipEditModule in basicEditMetaData.editMetaDataListValue){
            clipEditModule.sourceVolumeValue = volume
        }
    }

    // The node must implement IKMPNodeMultiViewBusinessEditorV2, or the cast throws.
    fun addMultiViewClip(clipIndex: Int, multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio) {
        getNodeEditModule(clipIndex)?.let {
            (it as IKMPNodeMultiViewBusinessEditorV2).addMultiView(multiViewType, startSrcTime, endSrcTime, screenRatio)
        }
    }

    // A missing clip gives yaw and pitch of 0.
    fun getDefaultYawPitch(clipIndex: Int): FloatArray = getClipEditModule(clipIndex)?.defaultYawPitchValue ?: floatArrayOf(0f, 0f)

    // Applied to every clip.
    fun setPivotPointGap(gap: Long) {
        for (it in editMetaDataListValue) {
            it.setPivotPointGap(gap)
        }
    }

    fun isMagnetRecordSrcTimeRange(
        clipIndex: Int,
        record: IRecord,
        srcTime: Double
    ): Boolean = getClipEditModule(clipIndex)?.isMagnetRecordSrcTimeRange(record, srcTime) ?: false

    fun haveRecordAtPosition(clipIndex: Int, currentFrameTime: Double) = getClipEditModule(clipIndex)?.haveRecordAtPosition(currentFrameTime) ?: false

    // True for an empty project.
    public fun isProjectValid(): Boolean {
        return editMetaDataListValue.all { it.isWorkValid }
    }

    fun setAIRawOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.isAIRawOn = isOn
    }

    fun setSuperNightOn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.isSuperNightOn = isOn
    }

    fun setHDROn(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setHDROn(isOn)
    }

    // Returns the new record, or null for a missing clip.
    fun addKeyFrame(clipIndex: Int, transform: Transform, currentSrcTimeMs: Double, ratio: IntArray?, centerPositionValues: DoubleArray? = null, recordId: String?=null, newSplitRecordId: String?=null): IRecord? = getClipEditModule(clipIndex)?.addKeyFrame(transform, currentSrcTimeMs, ratio, centerPositionValues, recordId, newSplitRecordId)

    fun setImageFusion(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.imageFusionEnable = isOn
    }

    // Sets the constraint. If the clip supports pitch adjustment, it then replaces the clip's
    // records with clones that keep their primary ids, with pivot-point records renamed to the new
    // constraint. A clip module that isn't an IKMPConstraintEditorV2 makes the cast throw.
    fun setConstraint(clipIndex: Int, constraint: String) {
        val module = getClipEditModule(clipIndex)
        if (module != null) {
            (module as IKMPConstraintEditorV2).setConstraint(constraint)
        }

        // Pivot-point records are cloned and re-pointed at the new constraint
        if (supportAdjustPitch(clipIndex)) {
            val temp = getRecordCallbacks(clipIndex)
                .map { callback -> callback.clone().also { it.setPrimaryId(callback.getPrimaryId()) } }
                .map {
                    if (it.getType() == IRecord.Type.PIVOTPOINT) {
                        it.setConstraintName(constraint)
                    }
                    it
                }
            val clipEditModule = getClipEditModule(clipIndex)
            clipEditModule?.setIRecordList(temp)
        }
    }

    // Skips clips whose constraint list lacks the name. The others get the constraint and, with
    // pitch support, renamed pivot-point records as in setConstraint.
    fun setAllConstraint(constraint: String) {
        for (clipEditModule in editMetaDataListValue) {
            clipEditModule as IKMPConstraintEditorV2
            val isValidFind = (clipEditModule as IKMPConstraintEditorV2).getConstraintList().map { it.name }.contains(constraint)
            if (!isValidFind) {
                continue
            }

            clipEditModule.setConstraint(constraint)

            if (clipEditModule.supportAdjustPitch()) {
                val temp = clipEditModule.recordListValue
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
     * A null ratio leaves the constraint ratio as it is; a module that isn't an IKMPConstraintEditorV2 throws
     * ClassCastException.
     */
    fun setConstraintRatio(clipIndex: Int, ratio: Ratio?) {
        (getClipEditModule(clipIndex) as IKMPConstraintEditorV2?)?.setConstraintRatio(ratio ?: return)
    }

    fun setIRecords(clipIndex: Int, records: List<IRecord>) {
        getClipEditModule(clipIndex)?.setIRecordList(records)
    }

    // With a multi-view group, the window matching subRectInfo, in the group active at the group's
    // start time, gets the value, and the group is written back to its node. A missing group or
    // window ends the call with no change.
    fun setDewarpValue(clipIndex: Int, isDewarp: Boolean, multiViewGroup: MultiViewGroup? = null,
                       subRectInfo: RectInfo? = null) {
        if (multiViewGroup != null) {
            LogUtil.d(TAG, "[setDewarpValue] update sub window record! rectInfo = ${subRectInfo?.toString()}")
            // groupId comes from the caller's group, so the group written back keeps it.
            val subMultiViewGroup = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            subMultiViewGroup.groupId = multiViewGroup.groupId
            val findSubWindow = subMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
            findSubWindow.dewarpValue = isDewarp

            // Without a node edit module the main window record is updated instead
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                multiViewType = multiViewGroup.type,
                multiViewGroup = subMultiViewGroup,
                startSrcTime = multiViewGroup.startTime,
                endSrcTime = multiViewGroup.endTime,
            )?.let { return }
        }

        LogUtil.d(TAG, "[setDewarpValue] update main window record! rectInfo = ${subRectInfo?.toString()}")
        getClipEditModule(clipIndex)?.dewarpValue = isDewarp
    }

    // Same window lookup and write-back as setDewarpValue, replacing the record on the matching
    // window or, without a node module, on the main clip.
    fun replaceRecordBySection(clipIndex: Int, record: IRecord, recordTemplateType: RecordTemplateType?,
                               recordSectionType: RecordSectionType?, trackId: Int? = null,
                               multiViewGroup: MultiViewGroup? = null, subRectInfo: RectInfo? = null) {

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
                multiViewType = multiViewGroup.type,
                multiViewGroup = subMultiViewGroup,
                startSrcTime = multiViewGroup.startTime,
                endSrcTime = multiViewGroup.endTime,
            )?.let { return }
        }

        LogUtil.d(TAG, "[replaceRecordBySection] update main window record! rectInfo = ${subRectInfo?.toString()}")
        getClipEditModule(clipIndex)?.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    fun setSpeedSections(clipIndex: Int, speedSections: MutableList<SpeedSection>) {
        // Clears the duration cache even when the index has no clip.
        cacheDuration = null
        getClipEditModule(clipIndex)?.setSpeedSections(speedSections)
    }

    fun setLogoEnabled(clipIndex: Int, logoEnabled: Boolean) {
        getClipEditModule(clipIndex)?.logoEnabledValue = logoEnabled
    }

    fun setAudioFocusOn(clipIndex: Int, audioFocusModeSwitchOn: Boolean) {
        getClipEditModule(clipIndex)?.setAudioFocusOn(audioFocusModeSwitchOn)
    }

    fun setFitMode(clipIndex: Int, fitMode: Int, playerCanvasSize: Pair<Int, Int>, canvasEditId: String? = null) {
        // Fit mode changes go to the clip's canvas edit, together with the player canvas width and
        // height.
        val clipEditModule = getClipEditModule(clipIndex) ?: return

        clipEditModule.setCanvasEditFitMode(
            fitMode,
            playerCanvasSize.first,
            playerCanvasSize.second,
            canvasEditId,
        )
    }

    // Applies the same fit mode and canvas edit id to every clip.
    fun applyAllFitMode(fitMode: Int, playerCanvasSize: Pair<Int, Int>, canvasEditId: String? = null) {
        for (storyClipEditModule in editMetaDataListValue) {
            storyClipEditModule.setCanvasEditFitMode(
                fitMode,
                playerCanvasSize.first,
                playerCanvasSize.second,
                canvasEditId,
            )
        }
    }

    // Sets the cartoon flag and the style group together.
    fun setCartoonFilterOn(clipIndex: Int, isOn: Boolean, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        clipEditModule.cartoonFilterValue = isOn
        clipEditModule.styleFilterGroup = group
    }

    fun applyAllCartoonFilterOn(isOn: Boolean, group: Int) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setCartoonFilterOn(index, isOn, group)
        }
    }

    // Each clip is checked against its own LTM support inside setLTMFilterEnabledValue.
    fun applyAllLtmSwitchStatus(isLtmOpen: Boolean) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setLTMFilterEnabledValue(index, isLtmOpen)
        }
    }

    fun applyAllLutSwitchStatus(isLutOpen: Boolean) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setLutFilterEnabledValue(index, isLutOpen)
        }
    }

    // Clips without tilt-shift support keep both their flag and their style group.
    fun setTiltShiftFilterOn(clipIndex: Int, isOn: Boolean, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        if (!clipEditModule.supportTiltShiftFilter()) {
            return
        }
        clipEditModule.tiltShiftFilterValue = isOn
        clipEditModule.styleFilterGroup = group
    }

    fun applyTiltShiftFilterOn(isOn: Boolean, group: Int) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setTiltShiftFilterOn(index, isOn, group)
        }
    }

    // Sets the filter and the style group together.
    fun setStyleFilter(clipIndex: Int, styleFilter: StyleFilter, group: Int) {
        val clipEditModule = getClipEditModule(clipIndex) ?: return
        clipEditModule.setStyleFilter(styleFilter)
        clipEditModule.styleFilterGroup = group
    }

    fun applyAllStyleFilter(styleFilter: StyleFilter, group: Int) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setStyleFilter(index, styleFilter, group)
        }
    }

    /**
     * A null grainFilterData leaves the clip's grain filter as it is.
     */
    fun setGrainFilterData(clipIndex: Int, grainFilterData: GrainFilterData?) {
        getClipEditModule(clipIndex)?.setGrainFilterData(grainFilterData ?: return)
    }

    fun applyAllGrainFilterData(grainFilterData: GrainFilterData?) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setGrainFilterData(index, grainFilterData)
        }
    }

    fun setAdjustColorParams(clipIndex: Int, params: AdjustColorParams) {
        getClipEditModule(clipIndex)?.adjustColorParamsValue = params
    }

    fun applyAllAdjustColorParams(params: AdjustColorParams) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setAdjustColorParams(index, params)
        }
    }

    fun setStyleFilterIntensity(clipIndex: Int, intensity: Float) {
        getClipEditModule(clipIndex)?.setStyleFilterIntensity(intensity)
    }

    fun applyAllStyleFilterIntensity(intensity: Float) {
        val editMetaDataList = editMetaDataListValue
        editMetaDataList.forEachIndexed { index, _ ->
            setStyleFilterIntensity(index, intensity)
        }
    }

    fun setLutFilter(clipIndex: Int, lutFilter: LutFilter) {
        getClipEditModule(clipIndex)?.lutFilterValue = lutFilter
    }

    fun setUnderwater3BusinessData(clipIndex: Int, underwater3BusinessData: Underwater3BusinessData) {
        getClipEditModule(clipIndex)?.setUnderwater3BusinessData(underwater3BusinessData)
    }

    fun applyAllUnderwater3BusinessData(underwater3BusinessData: Underwater3BusinessData) {
        editMetaDataListValue.forEach {
            it.setUnderwater3BusinessData(underwater3BusinessData)
        }
    }

    fun setUnderwater3Strength(clipIndex: Int, strength: Float) {
        getClipEditModule(clipIndex)?.setUnderwater3Strength(strength)
    }

    fun applyUnderwater3Strength(strength: Float) {
        editMetaDataListValue.forEach {
            it.setUnderwater3Strength(strength)
        }
    }

    fun setUnderWaterColorRestoration(clipIndex: Int, isOn: Boolean) {
        getClipEditModule(clipIndex)?.setUnderWaterColorRestoration(isOn)
    }

    fun applyAllUnderWaterColorRestoration(isOn: Boolean) {
        editMetaDataListValue.onEach { it.setUnderWaterColorRestoration(isOn) }
    }

    fun setBytedBeautyParams(clipIndex: Int, bytedBeautyParams: BytedBeautyParams) {
        getClipEditModule(clipIndex)?.setBytedBeautyParams(bytedBeautyParams)
    }

    fun applyAllBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        editMetaDataListValue.onEachIndexed { index, _ ->
            setBytedBeautyParams(index, bytedBeautyParams)
        }
    }

    /**
     * 用来区分故事使用原片还是低质量副码流预览
     */
    val isUseSubStreamPlay: Boolean get() = isUseSubStream

    /**
     * 是否全部视频都静音
     */
    val isAllVideoSoundOff: Boolean
        get() = editMetaDataListValue.none { it.sourceVolumeValue > 0f }

    /**
     * 通知player切换原片和副码流
     * @param isUseSubStream true：使用副码流预览  false:使用原片预览
     * @param isNeedUpdateLocalState 是否需要更新本地字段
     */
    fun setUseSubStreamPlay(isUseSubStream: Boolean, isNeedUpdateLocalState: Boolean = false) {
        if (isNeedUpdateLocalState) {
            saveUseLocalSubStreamState(isUseSubStream)
        }
        // The in-memory flag changes inside collectChangeNotify so the
        // EDIT_PROJECT_SUB_STREAM_SWITCH change is reported. The stored preference is written only
        // when isNeedUpdateLocalState is true.
        collectChangeNotify(EDIT_PROJECT_SUB_STREAM_SWITCH.triggerSource) {
            this.isUseSubStream = isUseSubStream
        }
    }

    /**
     * 缓存story使用副码流编辑的本地配置
     */
    private fun saveUseLocalSubStreamState(isUseSubStream: Boolean) {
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
        getClipEditModule(index)?.isWholeSpeed = isWholeSpeed
    }

    fun supportUseNewCrop(clipIndex: Int): Boolean {
        // A missing clip reaches the trailing return false.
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
        getClipEditModule(index)?.apply {
            setFreeAspectCropRotate(degree)
            if (needReInitFreeAspectCropEditor) {
                clipInitFreeAspectCropEditor()
            }
        }
    }

    // 复原自由比例裁剪旋转
    fun resetAspectCrop90DegreeRotate(index: Int) {
        getClipEditModule(index)?.apply {
            resetAspectCrop90DegreeRotate()
            freeAspectCropSaveToBean()
        }
    }

    /**
     * 设置水平镜像编辑效果
     */
    fun setClipHorizontalMirror(index: Int, isHorizontalMirror: Boolean) {
        getClipEditModule(index)?.horizontalMirrorFilterValue = isHorizontalMirror
    }

    /**
     * 设置垂直镜像编辑效果
     */
    fun setClipVerticalMirror(index: Int, isVerticalMirror: Boolean) {
        getClipEditModule(index)?.verticalMirrorFilterValue = isVerticalMirror
    }

    /**
     * 设置运动模糊效果-spread的值
     */
    fun setMotionBlurSpreadValue(index: Int, spreadValue: Float) {
        getClipEditModule(index)?.motionBlurSpread = spreadValue
    }

    /**
     * 设置运动模糊效果-intensity的值
     */
    fun setMotionBlurIntensityValue(index: Int, intensityValue: Float) {
        getClipEditModule(index)?.motionBlurIntensity = intensityValue
    }

    /**
     * 获取dashboard计算后的Map<index,motionBlurIntensity>
     */
    fun getDashboardDynamicMotionBlurIntensityMap(clipIndex: Int): Map<Int, Float> {
        val editDynamicMap =
            getClipEditModule(clipIndex)?.dynamicMotionBlurIntensityMap ?: emptyMap()
        return editDynamicMap
    }

    /**
     * 获取dashboard计算后的[List<index,motionBlurIntensity>]
     */
    fun getDashboardDynamicMotionBlurIntensityEntryList(clipIndex: Int): List<MapEntry<Int, Float>> {
        return getDashboardDynamicMotionBlurIntensityMap(clipIndex).toEntryList()
    }

    /**
     * 设置dashboard Applied后的归属剪辑数据
     */
    fun setProjectDashBoardClipApplyResult(
        clipIndex: Int,
        applyResult: DashBoardClipApplyResult
    ) {
        // Runs as a redo/undo task and stores deepCopy() of the result's dashboard data.
        processInnerTasks { editModule ->
            editModule.setDashBoardData(
                clipIndex,
                applyResult.curDashBoardEditData.deepCopy()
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
        // Spread and intensity are written only when enabling; disabling keeps the previous
        // values.
        editMetaDataListValue.onEachIndexed { index, _ ->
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

    // A null record is ignored.
    fun setPhotoRecord(clipIndex: Int, record: PhotoRecord?) {
        record ?: return
        getClipEditModule(clipIndex)?.setPhotoRecord(record)
    }

    /**
     * 设置所有视频音量、闪避初始状态
     */
    fun applyAllVolume(volume: Float, isEnable: Boolean) {
        editMetaDataListValue.forEach {
            it.sourceVolumeValue = volume
            it.setDuckVolumeEnable(isEnable)
        }
    }

    /**
     * 打开或者关闭保护镜A矫正
     */
    fun setAccessoriesSphereProtectAOffsetOn(clipIndex: Int, isOn: Boolean) {
        // Each accessory setter below passes one CameraAccessoriesType to the clip's
        // setAccessoriesOffsetOn; only the floaty stick writes its own flag instead.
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
        getClipEditModule(clipIndex)?.floatyStickEnableValue = isOn
    }

    /**
     * 设置单clip 第一音轨得权重信息
     */
    fun setFirstAudioTrackWeight(clipIndex: Int, firstAudioTrackWeight: Double) {
        getClipEditModule(clipIndex)?.firstAudioTrackWeight = firstAudioTrackWeight
    }

    /*
     * 修改 所有Clip 的 firstAudioTrackWeight；
     */
    fun applyAllFirstAudioTrackWeight(firstAudioTrackWeight: Double): Unit = editMetaDataListValue.forEach{
        it.firstAudioTrackWeight = firstAudioTrackWeight
    }

    fun setAudioTrackMixEnable(clipIndex: Int, audioTrackMixEnable: Boolean) {
        getClipEditModule(clipIndex)?.let {
            it.setAudioTrackMixEnable(audioTrackMixEnable)
        }
    }

    // Per clip, the test is lrvEnableDefault, or main-stream play not enabled while the clip has
    // lrv. Example: a clip with lrv, main-stream play enabled and no default counts as false.
    fun isEnableLrv(): Boolean {
        return editMetaDataListValue.any {
            //任意一个clip：默认启用lrv，或 (非原片播放 且 含有lrv)，返回true；
            (it.lrvEnableDefault || !(it.supportMainStreamPlayEnable() || !it.hasLrv()))
        }
    }

    // Example: three clips, none with main-stream play enabled and two with lrv, give true,
    // because one clip lacks lrv.
    fun supportMainStreamPlay(): Boolean {
        //   (有任意素材是原片播放 || 有Clip不含lrv)
        //step 1 如果有任意一个clip是原片播放，直接返回true；
        return editMetaDataListValue.any {
            it.supportMainStreamPlayEnable()
        } ||
                //有Clip不含lrv
                editMetaDataListValue.filter { it.hasLrv() }.size != editMetaDataListValue.size
    }

    // Switching needs both a main-stream path and an lrv path.
    fun supportMainSubSwitch(): Boolean {
        return supportMainStreamPlay() && isEnableLrv()
    }

    /*
     * Story算法流程播放
     * */
    fun getOffsetForPlay(clipIndex: Int): OffsetData {
        // A missing clip gives an empty OffsetData.
        return getClipEditModule(clipIndex)?.offsetDataValue ?: OffsetData()
    }

    fun getOffsetVersion(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.offsetVersionValue ?: 1
    }

    fun getBlendAngle(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.blendAngleValue ?: -1f
    }

    fun isColorAdjustEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.colorAdjustEnabledValue == true
    }

    fun isStabTypeFlowStateEnabled(clipIndex: Int) =
        getClipEditModule(clipIndex)?.isStabTypeFlowStateEnabled() == true

    fun getRotateDegree(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.rotateDegreeValue ?: 0
    }

    fun isRotateEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isRotateEnabled == true
    }

    fun getRotateDegreeContent(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.rotateDegreeContentValue ?: 0
    }

    fun getContentRealRotate(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.contentRealRotate ?: 0
    }

    fun isRotateContentEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isRotateContentEnabled == true
    }

    fun getStabType(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.stabTypeValue ?: -1
    }

    fun isNightMode(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.stabilizerUpdateParamsValue?.isNightMode == true
    }

    fun getAutoFovRange(clipIndex: Int): Double {
        return getClipEditModule(clipIndex)?.stabilizerUpdateParamsValue?.autoFovRange ?: -1.0
    }

    fun getRelativeHorizonThreshold(clipIndex: Int): Double {
        return getClipEditModule(clipIndex)?.stabilizerUpdateParamsValue?.relativeHorizonThreshold ?: -1.0
    }

    fun isAIRawOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAIRawOn == true
    }

    fun isSuperNightOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isSuperNightOn == true
    }

    fun isHDROn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isHDROn() == true
    }

    fun isImageFusion(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.imageFusionEnable == true
    }

    fun setStitchType(clipIndex: Int, stitchType: Int) {
        getClipEditModule(clipIndex)?.let {
            it.setStitchType(stitchType)
        }
    }

    fun getFps(clipIndex: Int): Double {
        return getClipEditModule(clipIndex)?.fps ?: 0.0
    }

    fun getMediaDuration(clipIndex: Int): Double {
        // Accurate duration of one clip, with the flag true; getSourcesDuration calls
        // mediaDuration() with its default argument instead.
        return getClipEditModule(clipIndex)?.mediaDuration(true) ?: 0.0
    }

    fun getConstraint(clipIndex: Int): Constraint? {
        return getClipEditModule(clipIndex)?.constraintValue
    }

    // Falls back to a fixed built-in constraint when the clip or its default is missing, so
    // callers always get a value.
    fun getConstraintDefault(clipIndex: Int, ratio: IntArray): Constraint {
        return getClipEditModule(clipIndex)
            ?.let {
                val constraintDefault = it.getConstraintDefault(ratio)
                if (constraintDefault != null) {
                    constraintDefault
                } else {
                    Constraint(1, 1, 37.6f, 121f, 47f, 790f, 790f, 790f)
                }
            }
            ?:Constraint(1, 1, 37.6f, 121f, 47f, 790f, 790f, 790f)
    }

    fun getConstraintName(clipIndex: Int): String? {
        return getClipEditModule(clipIndex)?.constraintValue?.name
    }

    fun getConstraintRatio(clipIndex: Int): Ratio? {
        return getClipEditModule(clipIndex)?.constraintRatioValue
    }

    fun getPhotoExplodeRenderType(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.photoExplodeType?.value ?: -100
    }

    fun getCameraFacing(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.cameraFacingValue ?: -1
    }

    fun isPowerPanoMode(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.powerPanoModeValue == true
    }

    fun getPowerPanoVisibleRect(clipIndex: Int): PlaneVisibleRect {
        return getClipEditModule(clipIndex)?.powerPanoVisibleRectValue
            ?: PlaneVisibleRect()
    }

    fun getRecords(clipIndex: Int): List<Record> {
        return getClipEditModule(clipIndex)?.recordListValue ?: mutableListOf()
    }

    fun getRecordCallbacks(clipIndex: Int): List<RecordCallback> {
        return getClipEditModule(clipIndex)?.recordCallbackListValue ?: mutableListOf()
    }

    fun getBottomRecordCallbacks(clipIndex: Int): List<RecordCallback> {
        return getClipEditModule(clipIndex)?.bottomRecordCallbackListValue ?: mutableListOf()
    }

    fun getIRecords(clipIndex: Int): List<IRecord> {
        return getClipEditModule(clipIndex)?.getIRecordList() ?: mutableListOf()
    }

    fun findIRecordMagnetTime(clipIndex: Int, time: Double): IRecord? {
        return getClipEditModule(clipIndex)?.findIRecordMagnetTime(time)
    }

    fun getSpeedSection(clipIndex: Int): List<SpeedSection> {
        return getClipEditModule(clipIndex)?.speedSectionListValue ?: mutableListOf()
    }

    fun isLogoEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.logoEnabledValue == true
    }

    fun getColdShoeMode(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.coldShoeModeValue ?: 0
    }

    fun getFitMode(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.fitModeValue ?: 1
    }

    /*
    * 卡通、移轴 滤镜
    * */
    fun isCartoonFilterOn(clipIndex:Int):Boolean{
        return getClipEditModule(clipIndex)?.cartoonFilterValue == true
    }

    fun isTiltShiftFilterOn(clipIndex:Int):Boolean{
        return getClipEditModule(clipIndex)?.tiltShiftFilterValue == true
    }

    fun getStyleFilter(clipIndex: Int): StyleFilter {
        return getClipEditModule(clipIndex)?.styleFilterValue ?: StyleFilterOriginal.getInstance()
    }

    fun getGrainFilterData(clipIndex: Int): GrainFilterData? {
        return getClipEditModule(clipIndex)?.grainFilterDataValue
    }

    fun getAdjustColorParams(clipIndex: Int): AdjustColorParams {
        return getClipEditModule(clipIndex)?.adjustColorParamsValue ?: AdjustColorParams.getNoneParams()
    }

    fun getStyleFilterIntensity(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.styleFilterIntensityValue ?: 0f
    }

    fun getLutFilter(clipIndex: Int): LutFilter {
        return getClipEditModule(clipIndex)?.lutFilterValue ?: LutFilterOriginal.getInstance()
    }

    /**
     * 获取调色LUT滤镜
     */
    fun getSuitableLutFilter(clipIndex: Int): LutFilter? {
        return getClipEditModule(clipIndex)?.suitableLutFilter
    }

    /**
     * 获取水下三期滤镜
     */
    fun getUnderwater3FilterData(clipIndex: Int): Underwater3FilterData {
        return getClipEditModule(clipIndex)?.underwater3FilterDataValue ?: Underwater3FilterData()
    }

    /**
     * 获取水下三期业务数据
     */
    fun getUnderwater3BusinessData(clipIndex: Int): Underwater3BusinessData {
        return getClipEditModule(clipIndex)?.getUnderwater3BusinessDataValue()
            ?: Underwater3BusinessData.EMPTY
    }

    /**
     * 获取水下三期强度
     */
    fun getUnderwater3Strength(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.getUnderwater3Strength() ?: 0f
    }

    /**
     * 获取水下校色滤镜
     */
    fun getUnderWaterColorRestorationFilter(clipIndex: Int): UnderWaterColorRestorationFilter {
        return getClipEditModule(clipIndex)?.underWaterColorRestorationFilterValue
            ?: UnderWaterColorRestorationFilterOriginal
    }

    /**
     * 获取字节跳动美颜参数
     */
    fun getBytedBeautyParams(clipIndex: Int): BytedBeautyParams {
        return getClipEditModule(clipIndex)?.beautyParamsValue ?: BytedBeautyParams.noneParams
    }

    /**
     * 判断是否有任意 clip 设置了美颜
     */
    fun hasAnyBeautyData(): Boolean {
        return editMetaDataListValue.any { it.beautyParamsValue.hasData() }
    }

    /**
     * 获取转场
     */
    fun getTransition(clipIndex: Int): ITransitionMetaData? {
        // Index i is the transition after clip i; null past the end of the list.
        return transitionMetaDataListValue.getOrNull(clipIndex)
    }

    /**
     * 自由抓帧
     */
    fun findLimitForFreeCaptureByPosition(clipIndex: Int, currentFrameTime: Double): Pair<Double, Int>? {
        return getClipEditModule(clipIndex)?.findLimitForFreeCaptureByPosition(currentFrameTime)
    }

    /**
     * 获取源视频的时长
     */
    fun getSourcesDuration(clipIndex: Int): Double {
        return getClipEditModule(clipIndex)?.mediaDuration() ?: 0.0
    }

    /**
     * 判断是否是整段倍速
     */
    fun isWholeSpeed(index: Int): Boolean {
        return getClipEditModule(index)?.isWholeSpeed ?: false
    }

    /**
     * 检查是否存在贝塞尔倍速
     */
    fun hasCurveSpeed(index: Int): Boolean {
        return getClipEditModule(index)?.hasCurveSpeedGroup() ?: false
    }

    /**
     * 检查当前 clip 内 是否支持编辑镜像（水平或垂直任一支持即返回true）
     */
    fun supportMirror(index: Int): Boolean {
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
        return getClipEditModule(clipIndex)?.supportMotionBlur()
            ?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    /**
     * 设置开启模糊效果
     */
    fun setMotionBlurEnabled(clipIndex: Int, enabled: Boolean) {
        getClipEditModule(clipIndex)?.motionBlurFilter = enabled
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
        return getClipEditModule(clipIndex)?.motionBlurSpread ?: 0f
    }

    /**
     * 获取模糊强度
     */
    fun getMotionBlurIntensityValue(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.motionBlurIntensity ?: 0f
    }

    /**
     * 是否开启了音量避让
     */
    fun isEnableDuckVolume(position: Int): Boolean {
        return getClipEditModule(position)?.isDuckVolumeEnable() ?: false
    }

    /**
     * 是否支持设置音量避让
     */
    fun supportDuckVolumeSwitch(position: Int): Boolean {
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
        return getClipEditModule(clipIndex)?.photoRecordValue
    }

    /**
     * 是否编辑过
     */
    fun isPhotoRecordEdited(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isPhotoRecordEdited ?: false
    }

    /**
     * 是否需要显示配件
     */
    fun supportCameraAccessor(clipIndex: Int): Boolean {
        // True when the clip lists at least one supported accessory.
        return getClipEditModule(clipIndex)?.getSupportAccessoriesList()?.isNotEmpty() ?: false
    }

    /**
     * [球形保护配件]获取 A 偏移是否开启
     */
    fun isAccessoriesSphereProtectAOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_A) ?: false
    }

    /**
     * [球形保护配件]获取 S 偏移是否开启
     */
    fun isAccessoriesSphereProtectSOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_S) ?: false
    }

    /**
     * [球形保护配件]获取 A/S 平均偏移是否开启
     */
    fun isAccessoriesSphereProtectASAverageOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_AS_AVERAGE) ?: false
    }

    /**
     * [隐形潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingInvisibleWaterOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_WATER) ?: false
    }

    /**
     * [隐形潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingInvisibleAirOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_AIR) ?: false
    }

    /**
     * [Pro 潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingWaterProOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_WATER_PRO) ?: false
    }

    /**
     * [Pro 潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingAirProOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_AIR_PRO) ?: false
    }

    /**
     * [潜水壳配件]获取水下偏移是否开启
     */
    fun isAccessoriesDivingWaterOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_WATER_SHELL) ?: false
    }

    /**
     * [潜水壳配件]获取水上偏移是否开启
     */
    fun isAccessoriesDivingAirOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_AIR_SHELL) ?: false
    }

    /**
     * [防水壳配件]获取偏移是否开启
     */
    fun isAccessoriesWaterProofOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.WATER_PROOF) ?: false
    }

    /**
     * [球形保护配件]获取原始设置是否开启
     */
    fun isAccessoriesSphereProtectOriginalOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.ACCESSORIES_OFF) ?: false
    }

    /*
     * [粘附保护框配件]获取开关状态
     */
    fun isAccessoriesAdhereProtectOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECTOR_ADHERE) ?: false
    }

    /*
     * [夹持保护框配件]获取开关状态
     */
    fun isAccessoriesFastenProtectOffsetOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECTOR_FASTEN) ?: false
    }

    /*
     * [冷靴配件]获取开关状态
     */
    fun isAccessoriesColdShoeOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.COLD_SHOE) ?: false
    }

    /**
     * [自拍杆配件] 获取是否固定
     */
    fun isAccessoriesSelfieMounted(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.LENS_SELFIE) ?: false
    }

    /**
     * [散热壳配件] 获取是否开启
     */
    fun isAccessoriesCoolingShellOn(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isAccessoriesOffsetOn(CameraAccessoriesType.COOLING_SHELL) ?: false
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
        return getClipEditModule(clipIndex)?.firstAudioTrackWeight ?: 1.0
    }

    /**
     * 获取两个音轨的混音是否开启
     */
    fun getAudioTrackMixEnable(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.audioTrackMixEnabled ?: false
    }

    /**
     * 设置音轨1的延迟
     */
    fun setAudioTrackDelay(clipIndex: Int, delay: Int) {
        getClipEditModule(clipIndex)?.firstAudioTrackDelayMs = delay
    }

    /**
     * 获取音轨1的延迟
     */
    fun getAudioTrackDelay(clipIndex: Int): Int {
        return getClipEditModule(clipIndex)?.firstAudioTrackDelayMs ?: 0
    }

    fun getPovType(clipIndex: Int): PovType {
        // Always NONE, whatever the index.
        return PovType.NONE
    }

    // 自由拍录制
    fun hasFreeCaptureRecord(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.hasFreeCaptureRecord() == true
    }

    // 带Transform数据
    fun getCustomPhotoRecord(clipIndex: Int): PhotoRecord? {
        return getClipEditModule(clipIndex)?.getCustomPhotoRecord()
    }

    fun getCachePhotoRecord(clipIndex: Int): PhotoRecord? {
        return getClipEditModule(clipIndex)?.getCachePhotoRecord()
    }

    fun updateCachePhotoRecord(
        clipIndex: Int,
        transform: Transform?,
        positionValues: DoubleArray?
    ) {
        getClipEditModule(clipIndex)?.updateCachePhotoRecord(transform, positionValues)
    }

    fun saveCachePhotoRecord(clipIndex: Int) {
        getClipEditModule(clipIndex)?.saveCachePhotoRecord()
    }

    fun getCustomPhotoRecordZoomConstraint(clipIndex: Int): Constraint? {
        return getClipEditModule(clipIndex)?.getCustomPhotoRecordZoomConstraint()
    }

    fun setCustomPhotoRecord(clipIndex: Int, constraintName: String, positionValues: DoubleArray?) {
        getClipEditModule(clipIndex)?.setCustomPhotoRecord(constraintName, positionValues)
    }

    fun resetCustomPhotoRecord(clipIndex: Int) {
        getClipEditModule(clipIndex)?.resetCustomPhotoRecord()
    }

    fun supportEditPhotoFov(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportEditPhotoFov() == true
    }

    // 存在只有相机素材（无本地、USB素材）的片段
    fun hasNoPriorWorkThanCamera(): Boolean {
        return editMetaDataListValue.any {
            val work = it.work
            work.getCameraWork() != null
                && work.getLocalWork() == null
                && work.getUsbWork() == null
                && work.getUsbCameraWork() == null
        }
    }

    // 存在有USB素材但无本地素材的片段
    fun hasNoPriorWorkThanUsb(): Boolean {
        return editMetaDataListValue.any {
            val work = it.work
            (work.getUsbWork() != null || work.getUsbCameraWork() != null)
                && work.getLocalWork() == null
        }
    }

    fun setColorPlusEnabled(clipIndex: Int, enabled: Boolean) {
        getClipEditModule(clipIndex)?.colorPlusEnabledValue = enabled
    }

    fun applyAllColorPlusEnabled(enabled: Boolean) {
        editMetaDataListValue.forEach { module ->
            module.colorPlusEnabledValue = enabled
        }
    }

    fun isColorPlusEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.colorPlusEnabledValue == true
    }

    fun setColorPlusIntensity(clipIndex: Int, intensity: Float) {
        getClipEditModule(clipIndex)?.colorPlusIntensityValue = intensity
    }

    fun applyAllColorPlusIntensity(intensity: Float) {
        editMetaDataListValue.forEach { module ->
            module.colorPlusIntensityValue = intensity
        }
    }

    fun getColorPlusIntensity(clipIndex: Int): Float {
        return getClipEditModule(clipIndex)?.colorPlusIntensityValue ?: 0f
    }

    fun setUnderWaterColorRestorationFilterStrength(clipIndex: Int, strength: Float) {
        getClipEditModule(clipIndex)?.setUnderWaterColorRestorationFilterStrength(strength)
    }

    fun applyAllUnderWaterColorRestorationFilterStrength(strength: Float) {
        editMetaDataListValue.forEach { module ->
            module.setUnderWaterColorRestorationFilterStrength(strength)
        }
    }

    fun setUnderWaterColorRestorationFilterBalance(clipIndex: Int, balance: Float) {
        getClipEditModule(clipIndex)?.setUnderWaterColorRestorationFilterBalance(balance)
    }

    fun applyAllUnderWaterColorRestorationFilterBalance(balance: Float) {
        editMetaDataListValue.forEach { module ->
            module.setUnderWaterColorRestorationFilterBalance(balance)
        }
    }

    fun setLicensePlateBlurEnabled(clipIndex: Int, enabled: Boolean) {
        getClipEditModule(clipIndex)?.numberPlateBlurringOnValue = enabled
    }

    fun applyAllLicensePlateBlurEnabled(enabled: Boolean) {
        editMetaDataListValue.forEach { module ->
            module.numberPlateBlurringOnValue = enabled
        }
    }

    fun isLicensePlateBlurEnabled(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.numberPlateBlurringOnValue == true
    }

    fun supportLicenseBlur(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportNumberPlateBlurring()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportFreeze(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportFreeze()?.isSupported() == true
    }

    fun supportColorPlus(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportColorPlus()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportColorRestoreUnderWater(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportColorRestoreUnderWater()?.toCode()
            ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportUnderwater3(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportUnderwater3() == true
    }

    fun hasOptimizedFileExits(clipIndex: Int, urlType: UrlType): Boolean {
        return getClipEditModule(clipIndex)?.isOptimizedFileExists(urlType) == true
    }

    // Sub-window path: adds a record section, built from the record's primary id and the given
    // types, to the window matching subRectInfo in the group active at the group's start. The
    // group is then written back to its node, and a missing group or window ends the call. Without
    // a group, or without a node, the record goes to the clip itself. splitTime and trackId are
    // used only on that path.
    fun addRecordBySectionType(clipIndex: Int, recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType, record: IRecord, splitTime: Double = -1.0, trackId: Int = 0, multiViewGroup: MultiViewGroup? = null, subRectInfo: RectInfo? = null/*注意和MultiViewGroup中的区分*/, newSplitRecordId: String?) {
        if (multiViewGroup != null) {
            LogUtil.d(TAG, "[addRecordBySectionType] add sub window record! rectInfo = ${subRectInfo?.toString()}")
            val mvBean = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            mvBean.groupId = multiViewGroup.groupId
            val clipEditModule = mvBean?.windows?.find { it.rectInfoValue == subRectInfo } as? KMPStoryClipEditModule ?: return
            clipEditModule.addRecordSection(RecordSectionEditBean(
                recordId = record.getPrimaryId(),
                recordTemplateType = recordTemplateType,
                recordSectionType = recordSectionType,
                apeiTrackId = trackId,
                ), record, newSplitRecordId = newSplitRecordId)
            // 没有节点模块时按主窗处理
            getNodeEditModule(clipIndex)?.let {
                it.replaceMultiViewGroup(multiViewGroup.type, mvBean, multiViewGroup.startTime, multiViewGroup.endTime)
                return
            }
        }
        LogUtil.d(TAG, "[addRecordBySectionType] add main window record! rectInfo = ${subRectInfo?.toString()}")
        editMetaDataListValue.getOrNull(clipIndex)?.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, newSplitRecordId = newSplitRecordId)
    }

    // The group whose half-open range [startTime, endTime) holds startSrcTime. Example: groups [0,
    // 2000) and [2000, 5000) at 2000 give the second. Null when there is no node or no group
    // covers the time.
    private fun findCurrentMultiViewGroup(clipIndex: Int, startSrcTime: Double): MultiViewGroup? {
        return getNodeEditModule(clipIndex)?.multiViewGroups?.firstOrNull { startSrcTime >= it.startTime && startSrcTime < it.endTime }
    }

    /**
     * 为当前片段的当前录像添加智能跟踪录像部分
     * @param clipIndex
     * @param record
     * @param currentSrcTime
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     * @param newSplitRecordId
     */
    fun addDeepTrackRecord(
        clipIndex: Int,
        record: IRecord,
        currentSrcTime: Double,
        multiViewGroup: MultiViewGroup?,
        subRectInfo: RectInfo?,
        newSplitRecordId: String?,
    ) {
        // Section bean with the record's id, no template and type SMART_TRACK, shared by both
        // paths.
        val recordSectionEditBean = RecordSectionEditBean(
            record.primaryId,
            RecordTemplateType.NONE,
            RecordSectionType.SMART_TRACK,
        )
        /// 改变触发 clip editor 记录部分的内容改变
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[addDeepTrackRecord] add sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        addRecordSection(recordSectionEditBean, record, currentSrcTime, newSplitRecordId)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[addDeepTrackRecord] add main window record! rectInfo = ${subRectInfo?.toString()}")
        val editMetaDataList = editMetaDataListValue
        val clipEditBean = editMetaDataList.getOrNull(clipIndex) ?: return
        // Main path: the sections whose range holds the new record's trim end (start < end ≤
        // section end). Example: trim end 5000 matches [3000, 6000] but not [0, 3000] or [5000,
        // 8000].
        val recordSectionList =
            clipEditBean.getRecordSections().filter { record.trimEndTime > it.second.trimStartTime && record.trimEndTime <= it.second.trimEndTime }
        // Camera movements tied to those sections by record id lose their sticker, caption and
        // filter effects before the record is added.
        val cameraMovementList =
            clipEditBean.cameraMovementList.filter { cameraMovement -> recordSectionList.any { it.second.primaryId == cameraMovement.recordId } }
        val meisheEffectParams = meisheEffectParamsV2Value.deepCopy()
        for (cameraMovement in cameraMovementList) {
            // 删除与这些运镜关联的美摄贴纸、字幕和滤镜特效
            val msEffectIds = cameraMovement.resource.msEffectIds.map {
                it.msEffectId
            }
            meisheEffectParams.msStickerEffectList.removeAll {
                it.uuid in msEffectIds
            }
            meisheEffectParams.msCaptionEffectList.removeAll {
                it.uuid in msEffectIds
            }
            meisheEffectParams.msFilterEffectList.removeAll {
                it.uuid in msEffectIds
            }
        }
        // The deep copy is edited and assigned back as one value.
        meisheEffectParamsV2Value = meisheEffectParams
        clipEditBean.addRecordSection(recordSectionEditBean, record, currentSrcTime, newSplitRecordId)
    }

    /**
     * 设置 AI 前进视角的结果，作用于该节点下的所有片段
     * @param clipIndex
     * @param result
     */
    fun setAIForwardResult(clipIndex: Int, result: KMPAIForwardPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setAIForwardResult(result)
            }
        }
    }

    /**
     * 设置镜头朝向数据，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param data
     */
    fun setCameraFaceDataCache(clipIndex: Int, data: CameraFacingData) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.cameraFacingData = data
            }
        }
    }

    /**
     * 设置虚拟云台视角的结果，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param result
     */
    fun setVirtualGimbalResult(clipIndex: Int, result: KMPVirtualGimbalPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setVirtualGimbalResult(result)
            }
        }
    }

    /**
     * 设置 AI 主角视角的结果，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param result
     */
    fun setAIProtagonistResult(clipIndex: Int, result: KMPAIProtagonistPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setAIProtagonistResult(result)
            }
        }
    }

    /**
     * 设置 APEI 视角的结果，作用于该节点下的所有片段
     */
    fun setAPEIResult(clipIndex: Int, result: KMPAPEIPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.APEIResult = result
            }
        }
    }

    /**
     * 删除 录像部分
     * @param clipIndex 要删除哪个Clip中的
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     */
    fun deleteRecordSection(
        clipIndex: Int,
        recordId: String,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[deleteRecordSection] sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        deleteRecordSection(recordId)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[deleteRecordSection] main window record! rectInfo = ${subRectInfo?.toString()}")
        editMetaDataListValue.getOrNull(clipIndex)?.apply {
            deleteRecordSection(recordId)
        } ?: return
    }

    /**
     * 录像裁剪
     * @param clipIndex
     * @param recordId
     * @param trimStart
     * @param trimEnd
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     */
    fun trimRecordSection(
        clipIndex: Int,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[trimRecordSection] sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        trimRecordSection(recordId, trimStart, trimEnd)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[trimRecordSection] main window record! rectInfo = ${subRectInfo?.toString()}")
        editMetaDataListValue.getOrNull(clipIndex)?.apply {
            trimRecordSection(recordId, trimStart, trimEnd)
        } ?: return
    }

    /**
     * 获取自定义数据面板支持情况
     * @param clipIndex
     * @return
     */
    fun supportDashBoard(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportDashBoard()?.let {
            it.toCode()
        } ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    /**
     * 修改自定义数据面板数据
     * @param clipIndex
     * @param dashBoardEditData
     */
    fun setDashBoardData(clipIndex: Int, dashBoardEditData: DashBoardEditData) {
        getClipEditModule(clipIndex)?.setDashboardEditData(dashBoardEditData)
    }

    // Reads as (sphere ?: false) || (plane ?: false), so either kind of roll correction counts.
    fun supportRollCorrect(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportSphereRollCorrect()?.isSupported()
            ?: false || getClipEditModule(clipIndex)?.supportPlaneRollCorrect()?.isSupported()
            ?: false
    }

    /**
     * 设置水平矫正系数值
     */
    fun setRollCorrectValue(clipIndex: Int, rollCorrect: Double) {
        getClipEditModule(clipIndex)?.rollCorrectValue = rollCorrect
    }

    /**
     * 设置旋转度数的标准值
     */
    fun setRotateDegreeStandardValue(clipIndex: Int, standardDegree: Int) {
        getClipEditModule(clipIndex)?.rotateDegreeStandardValue = standardDegree
    }

    /**
     * 设置初始度数值
     */
    fun setRotateStandard(index: Int, degree: Int) {
        getClipEditModule(index)?.rotateStandard = degree
    }

    /**
     * 获取初始度数值
     */
    fun getRotateStandard(index: Int): Int {
        return getClipEditModule(index)?.rotateStandard ?: 0
    }

    /**
     * 设置编辑后的旋转偏移度数值
     */
    fun setRotateOffset(index: Int, degree: Double) {
        getClipEditModule(index)?.rotateOffset = degree
    }

    /**
     * 获取编辑后的旋转偏移度数值
     */
    fun getRotateOffset(index: Int): Double {
        return getClipEditModule(index)?.rotateOffset ?: 0.0
    }

    fun getDashBoardSetting(clipIndex: Int): DashBoardSetting? {
        return getClipEditModule(clipIndex)?.getDashBoardSetting()
    }

    fun getDashBoardType(clipIndex: Int): DashBoardType? {
        return getClipEditModule(clipIndex)?.getDashBoardType()
    }

    fun getIsDashBoardOn(clipIndex: Int): Boolean? {
        return getClipEditModule(clipIndex)?.isDashBoardOn()
    }

    /**
     * record冲突时的裁剪或删除，更新子窗口或主窗口的record
     */
    fun conflictRecordTrimOrDelete(
        clipIndex: Int,
        record: IRecord,
        currentFrameTime: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        newSplitRecordId: String?
    ) {
        // Sub-window path as in addRecordBySectionType: the matching window in the active group
        // gets the edit and the group is written back. A missing group or window ends the call,
        // and a missing node falls through to the main clip.
        if (multiViewGroup != null) {
            //多机位子窗口的record修改
            LogUtil.d(TAG, "[conflictRecordTrimOrDelete] update sub window record! " +
                    "rectInfo = ${subRectInfo?.toString()}")
            val newMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            newMultiViewGroup.groupId = multiViewGroup.groupId
            val windowModule =
                newMultiViewGroup.windows.find { it.rectInfoValue == subRectInfo } as? KMPStoryClipEditModule
                    ?: return
            windowModule.conflictRecordSectionEdit(
                record, currentFrameTime, newSplitRecordId
            )
            val nodeEditModule = getNodeEditModule(clipIndex)
            if (nodeEditModule != null) {
                nodeEditModule.replaceMultiViewGroup(
                    multiViewGroup.type, newMultiViewGroup, multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                return
            }
        }
        // 没有多机位组或没有节点模块时更新主窗口
        LogUtil.d(TAG, "[conflictRecordTrimOrDelete] update main window record! " +
                "rectInfo = ${subRectInfo?.toString()}")
        getClipEditModule(clipIndex)?.conflictRecordSectionEdit(
            record, currentFrameTime, newSplitRecordId
        )
    }

    /**
     * 替换多机位组的视频信息
     */
    fun replaceProjectMultiViewGroup(
        clipIndex: Int, multiViewGroup: MultiViewGroup, multiViewRecords: List<KMPMultiViewRecordData>
    ) {
        processInnerTasks {
            it.replaceMultiViewGroup(clipIndex, multiViewGroup, multiViewRecords)
        }
    }

    // Gives the active group the caller's groupId, even when no records follow. When at least one
    // entry carries a record, each story window whose id matches an entry's clipId is updated, and
    // the group is written back to the node. Entries with no matching window are ignored.
    fun replaceMultiViewGroup(
        clipIndex: Int, multiViewGroup: MultiViewGroup, multiViewRecords: List<KMPMultiViewRecordData>
    ) {
        val newMultiViewGroup =
            findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
        newMultiViewGroup.groupId = multiViewGroup.groupId
        if (multiViewRecords.isEmpty()) return
        // 任意一个record有内容时更新
        if (multiViewRecords.any { it.record?.second != null }) {
            val windowModules = newMultiViewGroup.windows.mapNotNull {
                it as? KMPStoryClipEditModule
            }
            windowModules.forEach { windowModule ->
                val updateRecords = multiViewRecords.find { it.clipId == windowModule.id }
                if (updateRecords != null) {
                    updateClipModuleRecord(updateRecords, windowModule)
                }
            }
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                newMultiViewGroup.type, newMultiViewGroup, newMultiViewGroup.startTime,
                newMultiViewGroup.endTime
            )
        }
    }

    // Most section types replace the matching section with the record. NORMAL_ANGLE uses the
    // entry's template, or SINGLE_TRANSFORM when it is NONE, and adds the record when record.first
    // is true, replacing otherwise. Entries without a record change nothing.
    fun updateClipModuleRecord(
        updateRecord: KMPMultiViewRecordData,
        storyClipEditModule: KMPStoryClipEditModule,
    ) {
        when (updateRecord.recordSectionEditBean.recordSectionType) {
            RecordSectionType.SMART_TRACK -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.CAMERA_MOVEMENT -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.KEY_FRAME -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.NORMAL_ANGLE -> {
                val normalAngleRecordTemplateType = updateRecord.recordSectionEditBean.recordTemplateType
                    .takeIf {
                        it != RecordTemplateType.NONE
                    } ?: RecordTemplateType.SINGLE_TRANSFORM
                val boolean = updateRecord.record?.first ?: false
                updateRecord.record?.second?.let {
                    if (boolean) {
                        storyClipEditModule.addRecordBySectionType(RecordSectionType.NORMAL_ANGLE, normalAngleRecordTemplateType, it)
                    } else {
                        storyClipEditModule.replaceRecordBySection(it,
                            normalAngleRecordTemplateType, RecordSectionType.NORMAL_ANGLE
                        )
                    }
                }
            }
            RecordSectionType.HIGHLIGHT -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            else -> {}
        }
    }

    // Applies the multi-view groups to the clip at clipIndex: copies the window modules,
    // updates the main window's record sections and syncs the groups to the node module.
    fun setBusinessMultiViewGroups(
        clipIndex: Int,
        multiViewGroups: List<MultiViewGroup>,
        originRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        needChangeMainWindowAngle: Boolean = false
    ) {
        val multiViewGroupsTypes = multiViewGroups.map { it.type.value }

        // Windows are copied, with each record replaced by a clone carrying the original's primary
        // id and priority; windows that are not story clips are dropped.
        val multiViewGroupsCopy =
            multiViewGroups.map { multiViewGroup ->
                val windows = multiViewGroup.windows.map {
                    val editModule = (it as? KMPStoryClipEditModule)?.let {
                        // copy clip
                        val newClipEditModule = it.copyClipModule(false)
                        val originRecordSections = it.getRecordSections()
                        val copyRecordSections = originRecordSections.map { (sectionBean, iRecord) ->
                            val newIRecord = iRecord.clone()
                            setPrimaryId(newIRecord, getPrimaryId(iRecord))
                            setPriority(newIRecord, getPriority(iRecord))
                            sectionBean to newIRecord
                        }
                        newClipEditModule.setRecordSectionBeans(copyRecordSections.map { it.first })
                        newClipEditModule.setIRecordList(copyRecordSections.map { it.second })
                        newClipEditModule
                    }
                    editModule
                }.filterNotNull()
                multiViewGroup.copy(
                    windows = windows,
                    groupId = multiViewGroup.groupId,
                )
            }
        // Both the main clip and its node must exist; otherwise nothing changes.
        val mainClipModule = getClipEditModule(clipIndex)
        if (mainClipModule == null) {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] mainClipModule is null clipIndex:${clipIndex}")
            return
        }
        // 无论什么模式下都要更新 Node
        if (getNodeEditModule(clipIndex) == null) {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] nodeModule is null clipIndex:${clipIndex}")
            return
        }
        var hasChangeMainWindow = false
        multiViewGroupsCopy.forEach { multiViewGroup ->
            val multiTimeRange = (multiViewGroup.startTime..multiViewGroup.endTime)
            // A group lies in a record section when a non-normal-angle section starts or ends
            // inside it, or covers it. Example: group [2000, 4000] with a section [3000, 5000] or
            // [1000, 6000] counts; [4500, 6000] does not.
            val inRecordSection = originRecordSections.any {
                (it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE) &&
                    (multiTimeRange.contains(getTrimEndTime(it.second)) || multiTimeRange.contains(
                        getTrimStartTime(it.second)
                    ) || (multiViewGroup.startTime>=getTrimStartTime(it.second) && multiViewGroup.endTime<=getTrimEndTime(it.second)))
            }

            // Perspective mode: the group lies in no such section and its neighbours are key-frame
            // sections. The left neighbour is the last section, in list order, ending at or before
            // the group start; the right one is the first starting at or after its end. With one
            // neighbour that one decides; with none the answer is false.
            val isPerspectiveMode = !inRecordSection && originRecordSections.findLast {
                getTrimEndTime(it.second) <= multiViewGroup.startTime
            }.let { leftRs ->
                originRecordSections.find {
                    getTrimStartTime(it.second) >= multiViewGroup.endTime
                }.let { rightRs ->
                    if (leftRs != null && rightRs != null) {
                        leftRs.first.recordSectionType == RecordSectionType.KEY_FRAME && rightRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else if (leftRs != null) {
                        leftRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else if (rightRs != null) {
                        rightRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else {
                        false
                    }
                }
            }
            // The main window is the copied window whose rect equals the group's main rect for the
            // current project ratio.
            val mainRect = multiViewGroup.getMainRectInfo(ratioValue.toArray())

            // 【关键帧操作】
            if (isPerspectiveMode) {
                // In perspective mode, and in the final branch for groups inside a record section,
                // the main window's records are cleared.
                getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                    setIRecordList(emptyList())
                    setRecordSectionBeans(emptyList())
                }
            } else if (!inRecordSection) {
                // Fixed and car layouts leave the main window untouched outside record sections.
                // Other layouts clear it and may give the main clip an AI forward record.
                when (multiViewGroup.type) {
                    MultiViewType.MULTI_VIEW_TYPE_FIXED,
                    MultiViewType.MULTI_VIEW_TYPE_CAR -> {
                        // do nothing
                    }

                    else -> {
                        getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                            setIRecordList(emptyList())
                            setRecordSectionBeans(emptyList())
                        }

                        // A normal-angle section covering the whole group is reused: its id, trim
                        // and whole-record offset go onto a clone of the first AI forward record.
                        // With no sections at all, the clone covers 0 to the clip's durationInMs
                        // instead.
                        val inRs =
                            originRecordSections.find {
                                //查询当前timeline是否有固定角度上的keyframe, 是不是多视图范围内
                                it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                                    (multiViewGroup.startTime >= it.second.trimStartTime && multiViewGroup.endTime <= it.second.trimEndTime)
                            }

                        // 1.在固定角度上， inRs != null ：直接替换ai鱼眼、更新关键帧；
                        // 2.不在固定角度上, inRs == null ：原序列为空时直接添加ai鱼眼。
                        val aiForwardNewIRecord = mainClipModule.getAIForwardResult()?.createIRecordListFor(mainClipModule).orEmpty().firstOrNull()
                        var targetIRecordList: Pair<RecordSectionEditBean, IRecord>? =
                            if (inRs != null) {
                                val defaultRecordSection =
                                    inRs.first.copy(recordTemplateType = RecordTemplateType.FORWARD)

                                aiForwardNewIRecord?.clone()?.let {
                                    setPrimaryId(it, inRs.second.primaryId)
                                    it.trim(getTrimStartTime(inRs.second), getTrimEndTime(inRs.second))
                                    setWholeRecordOffset(it, inRs.second.getWholeRecordOffset())
                                    defaultRecordSection to it
                                }
                            } else if (originRecordSections.isEmpty() && aiForwardNewIRecord != null) {
                                val newIRecord = aiForwardNewIRecord.clone()
                                newIRecord.trim(0.0, mainClipModule.durationInMs)

                                RecordSectionEditBean(
                                    recordId = getPrimaryId(newIRecord),
                                    recordTemplateType = RecordTemplateType.FORWARD,
                                    recordSectionType = RecordSectionType.NORMAL_ANGLE,
                                ) to newIRecord
                            } else {
                                null
                            }

                        // 添加到原来的序列中
                        if (targetIRecordList != null) {
                            // A pair with the same primary id is replaced; a new id is appended.
                            // Either way the main window counts as changed.
                            val index = originRecordSections.withIndex().firstOrNull {
                                getPrimaryId(it.value.second) == getPrimaryId(targetIRecordList.second)
                            }?.index ?: -1
                            if (index != -1) {
                                if (index >= 0 && index < originRecordSections.size && getPrimaryId(
                                        originRecordSections[index].second
                                    ) == getPrimaryId(
                                        targetIRecordList.second
                                    )
                                ) {
                                    originRecordSections[index] = targetIRecordList
                                    hasChangeMainWindow = true
                                }
                            } else {
                                originRecordSections.add(targetIRecordList)
                                hasChangeMainWindow = true
                            }
                        }
                    }
                }
            } else {
                getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                    setIRecordList(emptyList())
                    setRecordSectionBeans(emptyList())
                }
            }
        }

        // The sections are written to the main clip only when something changed and the caller
        // asked for it; setProjectBusinessMultiViewGroups asks by default.
        if (hasChangeMainWindow && needChangeMainWindowAngle) {
            mainClipModule.setRecordSectionBeans(originRecordSections.map { it.first })
            mainClipModule.setIRecordList(originRecordSections.map { it.second })
        }

        // 同步多视图组信息
        val nodeModule = getNodeEditModule(clipIndex)
        if (nodeModule != null) {
            // The node's groups are always replaced by the copies, in the caller's order and with
            // the caller's types.
            nodeModule.setMultiViewGroups(
                multiViewGroupsTypes,
                ArrayList(
                    multiViewGroupsCopy
                ),
            )
        } else {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] getNodeEditModule is null. clipIndex:${clipIndex} ")
        }
    }

    private fun getMainWindowModule(
        windows: List<IClipEditMetaData>,
        mainRect: RectInfo
    ): KMPStoryClipEditModule? {
        return windows.filterIsInstance<KMPStoryClipEditModule>().find { it.rectInfoValue == mainRect }
    }

    /**
     * Runs [callback] on the story edit module held by the redo/undo provider, if there is one.
     */
    private fun processInnerTasks(
        operation: IOperation? = null,
        callback: (KMPStoryEditModule) -> Unit
    ) {
        // operation becomes the redo/undo tag; a null operation still runs the change through
        // processTasks. Callers make ids, uuids and indexes outside the block, so every run of the
        // block sees the same values.
        processTasks(tag = operation) {
            val storyEditModule = editMetaData as? KMPStoryEditModule
            if (storyEditModule != null) {
                callback(storyEditModule)
            }
        }
    }

    // Returns whatever the provider yields, cast unchecked to T. Callers add ?: fallbacks because
    // the result is null when the provider holds no story module.
    private fun <T> processTaskWithResult(
        operation: IOperation?,
        callback: (KMPStoryEditModule) -> T
    ): T {
        // ModuleResultProvider yields null when the provider holds no story edit module.
        val result = processTasks(tag = operation, providerWithResult = ModuleResultProvider(callback))
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    // The project wrappers from here on run the plain setter above on the provider's module inside
    // processInnerTasks; where an operation is passed, it tags the step.
    fun applyProjectVerticalMirror(index: Int) {
        processInnerTasks { it.applyVerticalMirror(index) }
    }

    fun applyProjectHorizontalMirror(index: Int) {
        processInnerTasks { it.applyHorizontalMirror(index) }
    }

    // Setting screenRatio inside the task also updates multi-view windows and pivot records, as
    // the setter does.
    fun setProjectScreenRatio(screenRatio: Ratio) {
        processInnerTasks { it.screenRatio = screenRatio }
    }

    fun freeProjectAspectCropSaveToBean(index: Int) {
        processInnerTasks { it.freeAspectCropSaveToBean(index) }
    }

    fun applyProjectFreeAspectCrop90DegreeRotate(clipIndex: Int) {
        processInnerTasks { it.applyFreeAspectCrop90DegreeRotate(clipIndex) }
    }

    fun setProjectFreeAspectCropRotate(
        clipIndex: Int,
        degree: Float,
        needReInitFreeAspectCropEditor: Boolean = false
    ) {
        processInnerTasks {
            it.setFreeAspectCropRotate(
                clipIndex,
                degree,
                needReInitFreeAspectCropEditor
            )
        }
    }

    fun resetProjectAspectCrop90DegreeRotate(clipIndex: Int) {
        processInnerTasks { it.resetAspectCrop90DegreeRotate(clipIndex) }
    }

    fun getFreeAspectCropRotateStandard(clipIndex: Int): Float {
        return getStoryClipEditModule(clipIndex)?.getFreeAspectCropRotateStandard() ?: 0f
    }

    // Reads this module's config directly; writes go through a redo/undo task onto the provider's
    // module.
    var multiViewConfig: KMPMultiviewWindowConfig
        get() = multiviewWindowConfig
        set(value) {
            processInnerTasks { it.multiviewWindowConfig = value }
        }

    // Multi-view window edits go to the node at clipIndex, with startSrcTime passed on to it.
    fun setWindowFeatheringRadius(clipIndex: Int, startSrcTime: Double, factor: Float) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.setMultiviewFeatheringRadius(startSrcTime, factor)
        }
    }

    fun setFixedWindowCornerRadius(
        clipIndex: Int,
        startSrcTime: Double,
        cornerRadius: KMPWindowCornerRadius
    ) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.setMultiviewCornerRadius(startSrcTime, cornerRadius)
        }
    }

    fun updateFixedWindowPosition(clipIndex: Int, startSrcTime: Double, x: Float, y: Float) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.updateFixedWindowPosition(startSrcTime, x, y)
        }
    }

    fun updateFixedWindowScale(clipIndex: Int, startSrcTime: Double, factor: Float) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.updateFixedWindowScale(startSrcTime, factor)
        }
    }

    /**
     * Replaces the node at [nodeIndex] as one redo/undo operation, passing along the
     * effects bound to the camera movements of the current node.
     *
     * @param nodeIndex Index of the node to replace
     * @param newNodeId Id of the new node
     * @param targetClipModule Clip edit module of the new node
     * @param targetScreenRatio Screen ratio to use for the new node
     */
    fun replaceProjectNode(
        nodeIndex: Int,
        newNodeId: Int,
        targetClipModule: KMPStoryClipEditModule,
        targetScreenRatio: Ratio
    ) {
        val operation = NodeOperation(ProjectOperationState.NODE_REPLACE, nodeIndex)
        // Bound effect ids are collected from this module's node before the task and handed to it,
        // so the task can remove those effects.
        val allCameraMovementBoundEffect: List<KMPCameraMovement.KMPMsConfigEffectStruct> =
            getNodeEditModule(nodeIndex)?.collectCameraMovementBoundEffectIds() ?: emptyList()
        processInnerTasks(operation) {
            it.replaceNode(
                nodeIndex,
                newNodeId,
                targetClipModule,
                targetScreenRatio,
                allCameraMovementBoundEffect
            )
        }
    }

    fun setProjectAIRawOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setAIRawOn(clipIndex, isOn) }
    }

    fun setProjectSuperNightOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setSuperNightOn(clipIndex, isOn) }
    }

    fun setProjectHDROn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks { it.setHDROn(clipIndex, isOn) }
    }

    fun setProjectImageFusion(clipIndex: Int, imageFusion: Boolean) {
        processInnerTasks { it.setImageFusion(clipIndex, imageFusion) }
    }

    fun setProjectStitchType(clipIndex: Int, stitchType: Int) {
        processInnerTasks { it.setStitchType(clipIndex, stitchType) }
    }

    fun setProjectConstraint(clipIndex: Int, constraint: String) {
        processInnerTasks { it.setConstraint(clipIndex, constraint) }
    }

    fun setProjectAllConstraint(constraint: String) {
        processInnerTasks { it.setAllConstraint(constraint) }
    }

    fun setProjectConstraintRatio(clipIndex: Int, ratio: Ratio?) {
        processInnerTasks { it.setConstraintRatio(clipIndex, ratio) }
    }

    fun setProjectIRecords(clipIndex: Int, records: List<IRecord>) {
        processInnerTasks { it.setIRecords(clipIndex, records) }
    }

    fun setProjectRecordSections(
        clipIndex: Int,
        sectionList: List<Pair<RecordSectionEditBean, IRecord>>
    ) {
        processInnerTasks {
            it.getStoryClipEditModule(clipIndex)?.setRecordSections(sectionList)
        }
    }

    fun addProjectRecordBySectionType(
        clipIndex: Int,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double = -1.0,
        trackId: Int = 0,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        // One uuid per call, made outside the task and passed as newSplitRecordId.
        val uuid = generateUUID()
        processInnerTasks {
            it.addRecordBySectionType(
                clipIndex,
                recordSectionType,
                recordTemplateType,
                record,
                splitTime,
                trackId,
                multiViewGroup,
                subRectInfo,
                uuid
            )
        }
    }

    fun getTAG(): String {
        return TAG
    }

    fun onProjectCreate() {
        // do nothing
    }

    fun onProjectLoad() {
        // do nothing
    }

    fun addProjectDeepTrackRecord(
        clipIndex: Int,
        record: IRecord,
        currentSrcTime: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        // Made once per call, outside the task.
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

    fun conflictProjectRecordTrimOrDelete(
        clipIndex: Int,
        record: IRecord,
        currentFrameTime: Double,
        multiViewGroup: MultiViewGroup?,
        subRectInfo: RectInfo?
    ) {
        // Made once per call, outside the task.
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
        // Sections are copied before the task, so the clip does not hold the caller's list or
        // section objects.
        processInnerTasks(
            operation = NodeOperation(
                ProjectOperationState.NODE_SPEED,
                clipIndex
            )
        ) { editModule ->
            editModule.setSpeedSections(clipIndex, speedSections.map { it.copy() }.toMutableList())
        }
    }

    fun setProjectLogoEnabled(
        clipIndex: Int,
        logoEnabled: Boolean
    ) {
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
        processInnerTasks(null) { editModule ->
            editModule.isAutoDeepTrackOn = autoDeepTrackOn
        }
    }

    fun setProjectFitMode(
        clipIndex: Int,
        fitMode: Int,
        playerCanvasSize: Pair<Int, Int>
    ) {
        // The generated uuid is passed on as canvasEditId.
        val newSplitRecordId = generateUUID()
        processInnerTasks { editModule ->
            // CLIP_INDEX_ALL applies the change to every clip of the project
            if (clipIndex != CLIP_INDEX_ALL) {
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
            if (clipIndex == CLIP_INDEX_ALL) {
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
            if (clipIndex == CLIP_INDEX_ALL) {
                it.applyAllStyleFilter(styleFilter, group)
            } else {
                it.setStyleFilter(clipIndex, styleFilter, group)
            }
        }
    }

    fun setProjectFloralBorderFilterData(clipIndex: Int, data: FloralBorderFilterData) {
        processInnerTasks(
        ) {
            if (clipIndex == CLIP_INDEX_ALL) {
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
            if (clipIndex == CLIP_INDEX_ALL) {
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
            if (clipIndex == CLIP_INDEX_ALL) {
                it.applyAllStyleFilterIntensity(styleFilterIntensity)
            } else {
                it.setStyleFilterIntensity(clipIndex, styleFilterIntensity)
            }
        }
    }

    // Has no CLIP_INDEX_ALL branch, so -100 matches no clip and changes nothing.
    fun setProjectLutFilter(clipIndex: Int, lutFilter: LutFilter) {
        processInnerTasks(
        ) {
            it.setLutFilter(clipIndex, lutFilter)
        }
    }

    fun setProjectMotionLapse(
        clipIndex: Int,
        motionLapseJsonPath: String,
    ) {
        processInnerTasks(
        ) {
            it.setMotionLapse(clipIndex, motionLapseJsonPath = motionLapseJsonPath)
        }
    }

    fun setProjectUnderwater3BusinessData(
        clipIndex: Int,
        underwater3BusinessData: Underwater3BusinessData,
    ) {
        processInnerTasks(
        ) {
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setUnderwater3BusinessData(clipIndex, underwater3BusinessData)
            } else {
                it.applyAllUnderwater3BusinessData(underwater3BusinessData)
            }
        }
    }

    fun setProjectUnderwater3Strength(clipIndex: Int, strength: Float) {
        processInnerTasks(
        ) {
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setUnderwater3Strength(clipIndex, strength)
            } else {
                it.applyUnderwater3Strength(strength)
            }
        }
    }

    fun setProjectUnderWaterColorRestoration(clipIndex: Int, isOn: Boolean) {
        processInnerTasks(
        ) {
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setUnderWaterColorRestoration(clipIndex, isOn)
            } else {
                it.applyAllUnderWaterColorRestoration(isOn)
            }
        }
    }

    fun setProjectBytedBeautyParams(clipIndex: Int, bytedBeautyParams: BytedBeautyParams) {
        processInnerTasks(
        ) {
            if (clipIndex == CLIP_INDEX_ALL) {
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
        processInnerTasks(
            operation = NodeOperation(
                ProjectOperationState.NODE_CUTSCENE,
                clipIndex
            )
        ) {
            it.setTransition(clipIndex, transition)
        }
    }

    fun applyProjectAllTransition(transition: ITransitionMetaData) {
        processInnerTasks(
            operation = NodeOperation(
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
            if (clipIndex == CLIP_INDEX_ALL) {
                it.applyAllLtmSwitchStatus(enable)
            } else {
                it.setLTMFilterEnabledValue(clipIndex, enable)
            }

        }
    }

    fun setProjectLutFilterEnabledValue(clipIndex: Int, isLutOpen: Boolean) {
        processInnerTasks(
        ) {
            if (clipIndex == CLIP_INDEX_ALL) {
                it.applyAllLutSwitchStatus(isLutOpen)
            } else {
                it.setLutFilterEnabledValue(clipIndex, isLutOpen)
            }
        }
    }

    // Trim changes use the caller's operation as the redo/undo tag.
    fun setProjectTrimStart(clipIndex: Int, trimStart: Double, currentOperation: NodeOperation) {
        processInnerTasks(
            operation = currentOperation
        ) {
            it.setTrimStart(clipIndex, trimStart)
        }
    }

    fun setProjectTrimEnd(clipIndex: Int, trimEnd: Double, currentOperation: NodeOperation) {
        processInnerTasks(
            operation = currentOperation
        ) {
            it.setTrimEnd(clipIndex, trimEnd)
        }
    }

    fun addProjectBgmSection(bgmTrimSection: BgmTrimSection) {
        processInnerTasks(null) { editModule ->
            editModule.addBgmTrimSection(bgmTrimSection)
            logBgmListInfo(editModule.bgmListValue)
        }
    }

    // Adds the music section and then its beats under that section's uuid, in one task.
    fun addBgmBeatSection(bgmBeatSection: BgmBeatSection) {
        processInnerTasks(null) {
            it.addBgmTrimSection(bgmBeatSection.bgmTrimSection)
            it.setBgmBeatList(
                bgmBeatSection.bgmTrimSection.uuid,
                bgmBeatSection.bgmBeatParams
            )
            logBgmListInfo(it.bgmListValue)
        }
    }

    /**
     * BgmBeatSection 相关 API
     */
    fun setBgmBeatSectionList(list: List<BgmBeatSection>) {
        // Replaces all music and all beats: the sections become bgmListValue, and every section's
        // beats are flattened into one list.
        logBgmListInfo(list.map { it.bgmTrimSection })
        processInnerTasks(null) {
            it.bgmListValue = list.map { section -> section.bgmTrimSection }
            it.setAllBgmBeatList(list.map { section -> section.bgmBeatParams }.flatten())
        }
    }

    // Pairs each current music section with the beats stored under its uuid.
    fun getBgmBeatSectionClipList(): List<BgmBeatSection> {
        return bgmListValue.map {
            BgmBeatSection(bgmTrimSection = it, bgmBeatParams = getBgmBeatList(it.uuid))
        }
    }

    fun setProjectBgmClipList(list: List<BgmTrimSection>) {
        logBgmListInfo(list)
        processInnerTasks(null) {
            it.bgmListValue = list
        }
    }

    // region 美摄字幕API
    fun addProjectMeisheEffect(type: KMPMeisheEffectType, meisheEffect: IKMPMeisheEffect, operation: IOperation) {
        // The effect must be of the class its type names; a mismatch, or a type not listed, adds
        // nothing.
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

    fun splitProjectMeisheEffect(firstEffect: IKMPMeisheEffect, secondEffect: IKMPMeisheEffect) {
        // The first piece replaces the effect with its uuid and the second piece is added. Pieces
        // of different or unknown kinds change nothing.
        processInnerTasks {
            val firstCaption = firstEffect as? KMPMSCaptionEffect
            val secondCaption = secondEffect as? KMPMSCaptionEffect
            val firstSticker = firstEffect as? KMPMSStickerEffect
            val secondSticker = secondEffect as? KMPMSStickerEffect
            val firstFilter = firstEffect as? KMPMSFilterEffect
            val secondFilter = secondEffect as? KMPMSFilterEffect

            when {
                firstCaption != null && secondCaption != null -> {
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
            // Dispatches on the new effect's class; any other class changes nothing.
            when (newEffect) {
                is KMPMSCaptionEffect -> it.replaceCaption(uuid, newEffect)
                is KMPMSStickerEffect -> it.replaceSticker(uuid, newEffect)
                is KMPMSFilterEffect -> it.replaceFilter(uuid, newEffect)
            }
        }
    }

    fun copyProjectMSCaptionEffect(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2> {
        // Falls back to (null, common default code) when the task yields no result.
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

    fun getMSCaptionByUuid(uuid: String): KMPMSCaptionEffect? {
        return getCaptionList().firstOrNull { it.uuid == uuid }
    }

    fun getMSStickerByUuid(uuid: String): KMPMSStickerEffect? {
        return getStickerList().firstOrNull { it.uuid == uuid }
    }

    fun getMSFilterByUuid(uuid: String): KMPMSFilterEffect? {
        return getFilterList().firstOrNull { it.uuid == uuid }
    }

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

    // Scale and rotation are set inside the same task.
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

    // Copies all three animations from the given effect onto the stored sticker with the same
    // uuid.
    fun setProjectStickerAnimation(stickerEffect: KMPMSStickerEffect) {
        processInnerTasks(null) {
            it.setStickerInAnimation(stickerEffect.uuid, stickerEffect.inAnimation)
            it.setStickerOutAnimation(stickerEffect.uuid, stickerEffect.outAnimation)
            it.setStickerPeriodAnimation(stickerEffect.uuid, stickerEffect.periodAnimation)
        }
    }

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
        processInnerTasks(operation = if (clipIndex == CLIP_INDEX_ALL) NodeVolumeOperation(-1000) else NodeVolumeOperation(clipIndex)) {
            if (clipIndex == CLIP_INDEX_ALL) {
                it.setVolumeForAll(volume)
            } else {
                it.setVolume(clipIndex, volume)
            }
        }
    }

    // endregion

    // ********************************************* Node ********************************************//


    fun changeProjectItemOrder(fromIndex: Int, toIndex: Int, operation: NodeOperation) {
        // Ignores same-index moves and indexes outside the node list, then builds a fresh
        // redo/undo id per node clip id and reorders in one task.
        if (fromIndex == toIndex) {
            return
        }
        val nodeEditMetaDataListValue = getNodeEditMetaDataListValue()
        if (nodeEditMetaDataListValue.isEmpty() ||
            fromIndex !in nodeEditMetaDataListValue.indices ||
            toIndex !in nodeEditMetaDataListValue.indices) return

        val eventIdList = mutableListOf<Int>().apply {
            repeat(nodeEditMetaDataListValue.size) { add(EventIdUtil.getEventId()) }
        }
        val idMap = generateNodeUndoRedoIdMap()

        processInnerTasks(operation) {
            it.changeNodeOrder(fromIndex, toIndex, idMap)
        }
    }

    // ********************************************* Multi View ********************************************//


    // 设置多画面真实 recordSection 到编辑器
    fun setProjectBusinessMultiViewGroups(
        clipIndex: Int,
        multiViewGroups: List<MultiViewGroup>,
        originRecordSections: List<Pair<RecordSectionEditBean, IRecord>>,
        needChangeMainWindowAngle: Boolean = true,
    ) {
        // toMutableList gives the task its own list, which setBusinessMultiViewGroups changes in
        // place.
        processInnerTasks { it.setBusinessMultiViewGroups(clipIndex, multiViewGroups, originRecordSections.toMutableList(), needChangeMainWindowAngle) }
    }

    // 设置多画面编辑模块的画面数据
    fun setProjectNodeMultiViewGroups(clipIndex: Int, multiViewGroups: List<MultiViewGroup>) {
        processInnerTasks {
            it.getNodeEditModule(clipIndex)?.setMultiViewGroups(multiViewGroups.map { it.type.value }, multiViewGroups)
        }
    }

    fun applyProjectAllMultiViewClipList(
        multiGroupSet: List<List<MultiViewGroup>>,
        originRecordSections: List<List<Pair<RecordSectionEditBean, IRecord>>>,
    ) {
        // Applies per-index groups and record sections to as many nodes as both the input and the
        // clip count allow; for example, five group lists on a three-clip project touch indexes 0
        // to 2. Windows are copied, and windows that are not story clips are dropped.
        processInnerTasks {
            repeat(multiGroupSet.size.coerceAtMost(it.getStoryClipEditModuleSize())) { index ->
                multiGroupSet.getOrNull(index)?.run {
                    val multiViewGroups = map { group ->
                        group.copy(
                            windows = group.windows.mapNotNull {
                                (it as? KMPStoryClipEditModule)?.copyClipModule(false)
                            },
                            groupId = group.groupId
                        )
                    }
                    it.getNodeEditModule(index)?.setMultiViewGroups(
                        multiViewGroups.map { it.type.value }, multiViewGroups
                    )
                    originRecordSections.getOrNull(index)?.let { recordPairs ->
                        it.getClipEditModule(index)?.setRecordSectionBeans(recordPairs.map { pair -> pair.first })
                        it.getClipEditModule(index)?.setIRecordList(recordPairs.map { pair -> pair.second })
                    }
                }
            }
        }
    }

    // ********************************************* Text ********************************************//


    fun updateProjectTextFont(uuid: String, font: KMPMSCaptionFont, index: Int) {
        processInnerTasks {
            it.setCaptionFont(uuid, index, font)
        }
    }

    fun updateProjectTextColor(uuid: String, color: IntArray, index: Int) {
        processInnerTasks {
            it.setCaptionTextColor(uuid, index, color)
        }
    }

    fun updateProjectTextAlpha(uuid: String, alpha: Int, index: Int) {
        processInnerTasks {
            it.setCaptionTextAlpha(uuid, index, alpha)
        }
    }

    // ********************************************* Sticker ********************************************//


    fun setProjectStickerHorizonalFlip(uuid: String, isOn: Boolean) {
        processInnerTasks {
            it.setStickerHorizonalFlip(uuid, isOn)
        }
    }

    fun setProjectStickerVerticalFlip(uuid: String, isOn: Boolean) {
        processInnerTasks {
            it.setStickerVerticalFlip(uuid, isOn)
        }
    }

    // ********************************************* Clip ********************************************//


    fun setProjectWholeSpeed(index: Int, isWholeSpeed: Boolean) {
        processInnerTasks { it.setWholeSpeed(index, isWholeSpeed) }
    }

    fun setProjectClipHorizontalMirror(index: Int, isHorizontalMirror: Boolean) {
        processInnerTasks { it.setClipHorizontalMirror(index, isHorizontalMirror) }
    }

    fun setProjectClipVerticalMirror(index: Int, isVerticalMirror: Boolean) {
        processInnerTasks { it.setClipVerticalMirror(index, isVerticalMirror) }
    }

    // ********************************************* Motion Blur ********************************************//


    fun setProjectMotionBlurEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks { it.setMotionBlurEnabled(clipIndex, enabled) }
    }

    fun setProjectMotionBlurSpreadValue(index: Int, spreadValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur clip index = $index set spread value = $spreadValue",
        )
        processInnerTasks { it.setMotionBlurSpreadValue(index, spreadValue) }
    }

    fun setProjectMotionBlurIntensityValue(index: Int, intensityValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur clip index = $index set intensity value = $intensityValue",
        )
        processInnerTasks { it.setMotionBlurIntensityValue(index, intensityValue) }
    }

    fun setProjectAllClipMotionBlurValue(enabled: Boolean, spreadValue: Float, intensityValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur apply all, spread value = $spreadValue , intensity value = $intensityValue",
        )
        processInnerTasks { it.setAllClipMotionBlurValue(enabled, spreadValue, intensityValue) }
    }

    // ********************************************* Bgm ********************************************//


    // 替换背景音乐
    fun replaceProjectBgm(replaceBgmTrimSection: BgmTrimSection, replaceIndex: Int, oldBgmTrimSection: BgmTrimSection?) {
        // The beats of the replaced section are deleted first, but only when the old section is
        // given.
        processInnerTasks {
            oldBgmTrimSection?.let { oldBgm ->
                it.deleteAllBgmBeat(oldBgm.uuid)
            }
            it.replaceBgmWithStruct(replaceBgmTrimSection, replaceIndex)
        }
    }

    // ********************************************* Duck Volume ********************************************//


    fun setProjectEnableDuckVolume(clipIndex: Int, isEnable: Boolean) {
        // needSyncAudioVolume is true only when the clip supports the switch and its state would
        // change; it travels inside the operation.
        val needSyncAudioVolume = getStoryClipEditModule(clipIndex)?.run {
            supportDuckVolumeSwitch() && isDuckVolumeEnable() != isEnable
        } == true
        processInnerTasks(operation = NodeDuckVolumeOperation(clipIndex, needSyncAudioVolume)) {
            it.setEnableDuckVolume(clipIndex, isEnable)
        }
    }

    fun applyProjectAllVolume(volume: Float, isEnable: Boolean) {
        // The flag is set when any clip that supports the switch would change state; the duck
        // operation is nested inside the volume operation.
        val canDealDuckVolume = editMetaDataListValue.any { it.supportDuckVolumeSwitch() }
        val needSyncAudioVolume = canDealDuckVolume &&
                editMetaDataListValue.any { it.supportDuckVolumeSwitch() && it.isDuckVolumeEnable() != isEnable }
        processInnerTasks(
            operation = NodeVolumeOperation(
                -1000,
                NodeDuckVolumeOperation(-1000, needSyncAudioVolume)
            )
        ) {
            it.applyAllVolume(volume, isEnable)
        }
    }

    // ********************************************* photo config ********************************************//


    fun setProjectPhotoRecord(clipIndex: Int, record: PhotoRecord?) {
        processInnerTasks { it.setPhotoRecord(clipIndex, record) }
    }

    fun setProjectAccessoriesFloatyStickOn(clipIndex: Int, isOn: Boolean) {
        processInnerTasks {
            it.setAccessoriesFloatyStickOn(clipIndex, isOn)
        }
    }

    fun setProjectFirstAudioTrackWeight(clipIndex: Int, firstAudioTrackWeight: Double) {
        processInnerTasks {
            it.setFirstAudioTrackWeight(clipIndex, firstAudioTrackWeight)
        }
    }

    fun applyProjectAllFirstAudioTrackWeight(firstAudioTrackWeight: Double) {
        processInnerTasks {
            it.applyAllFirstAudioTrackWeight(firstAudioTrackWeight)
        }
    }

    fun setProjectAudioTrackDelay(clipIndex: Int, delay: Int) {
        processInnerTasks {
            it.setAudioTrackDelay(clipIndex, delay)
        }
    }

    fun setProjectAudioTrackMixEnable(clipIndex: Int, audioTrackMixEnable: Boolean) {
        processInnerTasks {
            it.setAudioTrackMixEnable(clipIndex, audioTrackMixEnable)
        }
    }

    fun setProjectColorPlusEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setColorPlusEnabled(clipIndex, enabled)
            } else {
                it.applyAllColorPlusEnabled(enabled)
            }
        }
    }

    fun setProjectColorPlusIntensity(clipIndex: Int, intensity: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setColorPlusIntensity(clipIndex, intensity)
            } else {
                it.applyAllColorPlusIntensity(intensity)
            }
        }
    }

    fun setProjectUnderWaterColorRestorationFilterStrength(clipIndex: Int, strength: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setUnderWaterColorRestorationFilterStrength(clipIndex, strength)
            } else {
                it.applyAllUnderWaterColorRestorationFilterStrength(strength)
            }
        }
    }

    fun setProjectUnderWaterColorRestorationFilterBalance(clipIndex: Int, balance: Float) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setUnderWaterColorRestorationFilterBalance(clipIndex, balance)
            } else {
                it.applyAllUnderWaterColorRestorationFilterBalance(balance)
            }
        }
    }

    fun setProjectLicensePlateBlurEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex != CLIP_INDEX_ALL) {
                it.setLicensePlateBlurEnabled(clipIndex, enabled)
            } else {
                it.applyAllLicensePlateBlurEnabled(enabled)
            }
        }
    }

    fun setProjectAIForwardResult(clipIndex: Int, result: KMPAIForwardPovResult) {
        processInnerTasks {
            it.setAIForwardResult(clipIndex, result)
        }
    }

    fun setProjectVirtualGimbalResult(clipIndex: Int, result: KMPVirtualGimbalPovResult) {
        processInnerTasks {
            it.setVirtualGimbalResult(clipIndex, result)
        }
    }

    fun setProjectAIProtagonistResult(clipIndex: Int, result: KMPAIProtagonistPovResult) {
        processInnerTasks {
            it.setAIProtagonistResult(clipIndex, result)
        }
    }

    fun setProjectAPEIResult(clipIndex: Int, result: KMPAPEIPovResult) {
        processInnerTasks {
            it.setAPEIResult(clipIndex, result)
        }
    }

    fun deleteProjectRecordSection(
        clipIndex: Int,
        recordId: String,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        processInnerTasks {
            it.deleteRecordSection(clipIndex, recordId, multiViewGroup, subRectInfo)
        }
    }

    fun trimProjectRecordSection(
        clipIndex: Int,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null
    ) {
        processInnerTasks {
            it.trimRecordSection(clipIndex, recordId, trimStart, trimEnd, multiViewGroup, subRectInfo)
        }
    }

    fun setProjectRotateStandard(clipIndex: Int, degree: Int) {
        processInnerTasks {
            it.setRotateStandard(clipIndex, degree)
        }
    }

    fun setProjectRotateOffset(clipIndex: Int, degree: Double) {
        processInnerTasks {
            it.setRotateOffset(clipIndex, degree)
        }
    }

    fun setProjectDewarpValue(clipIndex: Int, isDewarp: Boolean, multiViewGroup: MultiViewGroup?, subRectInfo: RectInfo?) {
        processInnerTasks {
            it.setDewarpValue(clipIndex, isDewarp, multiViewGroup, subRectInfo)
        }
    }

    fun setProjectCameraFaceDataCache(clipIndex: Int, data: CameraFacingData) {
        processInnerTasks {
            it.setCameraFaceDataCache(clipIndex, data)
        }
    }

    fun setProjectTiltShiftFilterOn(clipIndex: Int, tiltShiftFilterOn: Boolean, group: Int) {
        processInnerTasks {
            // clip index -100 applies the value to all clips
            if (clipIndex == CLIP_INDEX_ALL) {
                it.applyTiltShiftFilterOn(tiltShiftFilterOn, group)
            } else {
                it.setTiltShiftFilterOn(clipIndex, tiltShiftFilterOn, group)
            }
        }
    }

    fun splitProjectNode(clipIndex: Int, srcTime: Double, operation: NodeOperation) {
        // Every new id is made before the task: clip and group id maps, one stable new id per
        // bound effect, an event id for redo/undo and a uuid for the new node. Returns at once
        // when there is no node at clipIndex.
        LogUtil.i("TYPE_NODE", "split node, clip index = $clipIndex ,split node src time = $srcTime")
        // 根据 clip index 取出当前操作的 Node Edit Module
        val nodeEditModule = getNodeEditModule(clipIndex) ?: return
        val clipIdMap = nodeEditModule.generateClipIdMap()
        val groupIdMap = nodeEditModule.generateGroupIdMap()
        val boundEffectIds = nodeEditModule.collectCameraMovementBoundEffectIds()
        val cameraMovementIdMap = buildStableCameraMovementMeiSheIdMap(boundEffectIds) { generateUUID() }
        val newEventId = EventIdUtil.getEventId()
        val newNodeId = generateUUID()
        // 执行接口，传递新的 id
        processInnerTasks(operation) {
            it.splitNode(clipIndex, srcTime, newEventId, newNodeId, clipIdMap, groupIdMap, cameraMovementIdMap)
        }
    }

    // Same id preparation as splitProjectNode, for a copy placed right after the node.
    fun copyProjectNode(clipIndex: Int, operation: NodeOperation) {
        LogUtil.i("TYPE_NODE", "copy node, clip index = $clipIndex")
        // 根据 clip index 取出当前操作的 Node Edit Module
        val nodeEditModule = getNodeEditModule(clipIndex) ?: return
        val clipIdMap = nodeEditModule.generateClipIdMap()
        val groupIdMap = nodeEditModule.generateGroupIdMap()
        val boundEffectIds = nodeEditModule.collectCameraMovementBoundEffectIds()
        val cameraMovementIdMap = buildStableCameraMovementMeiSheIdMap(boundEffectIds) { generateUUID() }
        val newEventId = EventIdUtil.getEventId()
        val newNodeId = generateUUID()
        // 执行接口，传递新的 id
        processInnerTasks(operation) {
            it.copyNode(clipIndex, newEventId, newNodeId, clipIdMap, groupIdMap, cameraMovementIdMap)
        }
    }

    fun addProjectKeyFrame(
        index: Int,
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        centerPositionValues: DoubleArray? = null,
        multiViewGroup: MultiViewGroup? = null,
        recordId: String? = generateUUID(),
        subRectInfo: RectInfo? = null
    ): IRecord? {
        // The block is a lambda, so the record is passed out through this captured ref. If
        // processInnerTasks never runs the block, null is returned. If it runs the block more than
        // once, the last key frame added wins.
        val newRecord = Ref.ObjectRef<Any?>()
        // Made once and passed on as newSplitRecordId.
        val newEventId = generateUUID()
        processInnerTasks {
            // Unlike the other forwarders, the editor from processInnerTasks is passed as the last
            // argument to addProjectKeyFrameTask rather than called directly.
            addProjectKeyFrameTask(
                multiViewGroup,
                index,
                newRecord,
                transform,
                currentSrcTimeMs,
                ratio,
                centerPositionValues,
                recordId,
                newEventId,
                subRectInfo,
                it
            )
        }
        // Null when the task did not run, no key frame was added, or the result is not an IRecord.
        return newRecord.element as? IRecord
    }

    // Key frame task of addProjectKeyFrame: inside a multi-view group the key frame goes to the
    // window matching subRectInfo, otherwise to the clip; the new record is written to [record].
    private fun addProjectKeyFrameTask(
        multiViewGroup: MultiViewGroup?,
        clipIndex: Int,
        record: Ref.ObjectRef<Any?>,
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        recordId: String?,
        newSplitRecordId: String?,
        subRectInfo: RectInfo?,
        module: KMPStoryEditModule,
    ) {
        // With a group but no active group or matching window, nothing is added and the ref stays
        // null; this path has no fall-back to the main clip.
        if (multiViewGroup != null) {
            val currentGroup = module.findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime)
            if (currentGroup != null) {
                currentGroup.groupId = multiViewGroup.groupId
                val clipModule = currentGroup.windows.firstOrNull { window ->
                    window.rectInfoValue == subRectInfo
                } as? KMPStoryClipEditModule
                if (clipModule != null) {
                    record.element = clipModule.addKeyFrame(
                        transform,
                        currentSrcTimeMs,
                        ratio,
                        centerPositionValues,
                        recordId,
                        newSplitRecordId
                    )
                    module.getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                        multiViewGroup.type,
                        currentGroup,
                        multiViewGroup.startTime,
                        multiViewGroup.endTime
                    )
                }
            }
        } else {
            record.element = module.addKeyFrame(
                clipIndex,
                transform,
                currentSrcTimeMs,
                ratio,
                centerPositionValues,
                recordId,
                newSplitRecordId
            )
        }
    }

    fun deleteProjectNode(clipIndex: Int): Boolean {
        // -1 is refused at once. Otherwise the result is true whenever deleteNode returned a bean,
        // including the empty bean for a too-large index, and false when no result came back.
        if (clipIndex == -1) {
            return false
        }
        return processTaskWithResult(NodeOperation(ProjectOperationState.NODE_DELETE, clipIndex)) {
            it.deleteNode(clipIndex) != null
        } ?: false
    }

    fun getStoryClipEditModule(clipIndex: Int): KMPStoryClipEditModule? {
        return editMetaDataListValue.getOrNull(clipIndex)
    }

    private fun logBgmListInfo(bgmList: List<BgmTrimSection>) {
        LogUtil.i(
            "TYPE_MUSIC",
            "bgm list info = ${
                bgmList.joinToString { bean ->
                    "name = ${bean.struct.name} mediaTime = [${bean.trimInfo?.videoPosition}--${bean.trimInfo?.endPosition()}] ,trimInfo = [${bean.trimInfo?.trimStart}--${bean.trimInfo?.trimEnd}]"
                }
            }"
        )
    }

    private fun triggerRedoUndoObserver() {
        redoUndoObserver?.invoke(isRedoUndoAvailable)
    }

    // Both appendProject and stashProject notify the observer after the queue changes, inside the
    // lock.
    override fun appendProject(taskQueueName: String?) {
        synchronized(lock) {
            append(taskQueueName)
            triggerRedoUndoObserver()
        }
    }

    override fun stashProject(taskQueueName: String?, tag: Any?) {
        synchronized(lock) {
            stash(taskQueueName, tag)
            triggerRedoUndoObserver()
        }
    }

    // Read under the lock, so it does not overlap a redo, undo, stash or append in progress on
    // this module.
    fun canRedoProject(): Boolean {
        return synchronized(lock) {
            canRedo()
        }
    }

    // Under the lock: when a redo exists, runs it and, if it returned runnable tags, calls
    // redoCompleteCallback and then callback with the same stash tag and tags. The observer is
    // notified after every redo attempt. Without a redo it only logs.
    fun redoProject(
        callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        redoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
    ) {
        synchronized(lock) {
            if (canRedo()) {
                // complete forwards to redoCompleteCallback or does nothing, so it can be called
                // without a null check.
                val complete = redoCompleteCallback?.let { originCallback ->
                    { stashTag: Any?, runnableTags: List<Any?> ->
                        originCallback.invoke(stashTag, runnableTags)
                    }
                } ?: { _, _ -> }

                redo()?.let { result ->
                    result.runnableTags?.let { runnableTags ->
                        complete(result.stashTag, runnableTags)
                        callback?.invoke(result.stashTag, runnableTags)
                    }
                }
                triggerRedoUndoObserver()
            } else {
                LogUtil.w(TAG, "no more to redo")
            }
        }
    }

    fun canUndoProject(): Boolean {
        return synchronized(lock) {
            canUndo()
        }
    }

    // Mirror of redoProject for undo, with undoCompleteCallback called before callback.
    fun undoProject(
        callback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
        undoCompleteCallback: ((stashTag: Any?, runnableTags: List<Any?>) -> Unit)? = null,
    ) {
        synchronized(lock) {
            if (canUndo()) {
                val complete = undoCompleteCallback?.let { originCallback ->
                    { stashTag: Any?, runnableTags: List<Any?> ->
                        originCallback.invoke(stashTag, runnableTags)
                    }
                } ?: { _, _ -> }

                undo()?.let { result ->
                    result.runnableTags?.let { runnableTags ->
                        complete(result.stashTag, runnableTags)
                        callback?.invoke(result.stashTag, runnableTags)
                    }
                }
                triggerRedoUndoObserver()
            } else {
                LogUtil.w(TAG, "no more to undo")
            }
        }
    }

    fun setRedoUndoAvailable(available: Boolean) {
        isRedoUndoAvailable = available
        triggerRedoUndoObserver()
    }

    // Registering notifies the new callback at once with the current availability.
    fun observeRedoUndo(callback: ((available: Boolean) -> Unit)?) {
        redoUndoObserver = callback
        triggerRedoUndoObserver()
    }

    fun unregisterRedoUndo() {
        redoUndoObserver = null
    }

    fun setPlayStateInterpolatorByTimeStamp(
        clipIndex: Int,
        srcTime: Double,
        interpolatorEnum: KMPPlayStateInterpolatorEnum,
        multiViewBusinessClip: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        processInnerTasks {
            it.updateSingleClipWithMultiview(
                clipIndex,
                multiViewBusinessClip,
                subRectInfo
            ) { clipModule ->
                clipModule.setPlayStateInterpolatorByTimeStamp(srcTime, interpolatorEnum)
            }
        }
    }

    fun setAllPlayStateInterpolator(
        interpolatorEnum: KMPPlayStateInterpolatorEnum,
        clipIndex: Int,
        multiViewBusinessClip: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        processInnerTasks { module ->
            module.updateAllClipWithMultiview(
                clipIndex,
                multiViewBusinessClip,
                subRectInfo
            ) { clipList ->
                clipList.forEach {
                    it.setAllPlayStateInterpolator(interpolatorEnum)
                }
            }
        }
    }

    // True for an empty project.
    fun isAllUnPanoramaClip(): Boolean {
        return editMetaDataListValue.all { module ->
            (module.work as IWorkV2).getFileType() == FileType.UNPANORAMA
        }
    }

    fun hasRemoteClip(): Boolean {
        return editMetaDataListValue.any { module ->
            module.work.isPriorityRemote()
        }
    }

    // 是否可以音轨独立
    fun supportAudioTrackMix(clipIndex: Int): SupportCodeV2 {
        // Only SUPPORTED maps to SUPPORT; both unsupported reasons become the common default code,
        // unlike toCode.
        return if (getClipEditModule(clipIndex)?.supportAudioTrackMix() == WorkSupportTypeEnum.SUPPORTED) {
            SupportCodeV2.SUPPORT
        } else {
            SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        }
    }

    fun getWork(clipIndex: Int): IPairWorkV2? {
        return editMetaDataListValue.getOrNull(clipIndex)?.work
    }

    fun isBusinessUseSubSteam(): Boolean {
        // Reads as (switch possible and sub stream chosen) or no main-stream path. Example: all
        // clips have lrv and none has main-stream play enabled, so supportMainStreamPlay is false
        // and the result is true whatever the flag says.
        return supportMainSubSwitch() && isUseSubStreamPlay || !supportMainStreamPlay()
    }

    fun hasUsbWork(): Boolean {
        // Counts only the work with priority; other work locations of the same clip are not
        // checked.
        return editMetaDataListValue.any { bean ->
            val workValue = bean.work.getPriorityWork()?.workLocation
            workValue != null && (
                    WorkLocation.fromValue(workValue) == WorkLocation.Usb
                            || WorkLocation.fromValue(workValue) == WorkLocation.UsbCamera)
        }
    }

    fun getRotateDegreeStandard(clipIndex: Int): Int {
        return editMetaDataListValue.getOrNull(clipIndex)?.rotateDegreeStandardValue ?: 0
    }

    fun getDewarpValue(clipIndex: Int): Boolean {
        return editMetaDataListValue.getOrNull(clipIndex)?.dewarpValue ?: false
    }

    // Windows are converted with the current project ratio; empty when there is no node.
    fun getPreviewMultiViewClips(clipIndex: Int): List<MultiViewClip> {
        return getNodeEditModule(clipIndex)?.convertToMultiViewClips(ratioValue) ?: emptyList()
    }

    fun getLatestUnderwater3StyleList(): List<Underwater3BusinessData> {
        // Newest first by underwater3UpdateTime, each style carrying its clip's strength and uuid.
        // Empty entries are removed, equal ones merged by distinct(), and at most 20 returned.
        return editMetaDataListValue.filterIsInstance<IUnderwater3FilterEditor>().sortedBy {
            -it.underwater3UpdateTime
        }.map {
            val businessData = it.getUnderwater3BusinessDataValue()
            businessData.copy(
                strength = it.getUnderwater3Strength()
            ).apply {
                // uuid is set after copy(), so the result keeps the source's uuid.
                uuid = businessData.uuid
            }
        }.filter {
            it != Underwater3BusinessData.EMPTY
        }.distinct().take(20)
    }

    fun getFloralBorderFilterData(clipIndex: Int): FloralBorderFilterData {
        return getClipEditModule(clipIndex)?.floralBorderFilterValue ?: FloralBorderFilterData.EMPTY
    }

    fun setFloralBorderFilterData(clipIndex: Int, filter: FloralBorderFilterData) {
        getClipEditModule(clipIndex)?.setFloralBorderFilterData(filter)
    }

    fun applyAllFloralBorderFilterData(filter: FloralBorderFilterData) {
        editMetaDataListValue.forEach {
            it.setFloralBorderFilterData(filter)
        }
    }

    // One fresh event id per distinct node clip id; nodes sharing an id share the value.
    fun generateNodeUndoRedoIdMap(): Map<String, Int> {
        return mutableMapOf<String, Int>().apply {
            getNodeEditMetaDataListValue().forEach {
                if (this[it.getNodeClipId()] == null) {
                    this[it.getNodeClipId()] = EventIdUtil.getEventId()
                }
            }
        }
    }

    // Orders by start ascending and, for equal starts, the later end first: [0, 5], [0, 9], [2, 3]
    // becomes [0, 9], [0, 5], [2, 3].
    private fun List<IRecord>.sortRecordList(): List<IRecord> {
        return sortedWith(compareBy<IRecord> { it.startTime }.thenByDescending { it.endTime })
    }

    /**
     * 更新单个Clip
     * @param multiViewGroup 可以为空 为空时直接更新clipIndex对应的Clip
     */
    fun updateSingleClipWithMultiview(
        clipIndex: Int,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        block: KMPStoryEditModule.(KMPStoryClipEditModule) -> Unit
    ) {
        // With a group: runs block on the window matching subRectInfo in the group active at the
        // group's start, then writes the group back; a missing group or window stops without
        // touching the main clip. Without a group: runs block on the clip at clipIndex, if there
        // is one.
        multiViewGroup?.let { nonNullMultiViewGroup ->
            // 找到当前多视图ClipGroup
            val currentMultiViewGroup = findCurrentMultiViewGroup(clipIndex, nonNullMultiViewGroup.startTime) ?: return
            currentMultiViewGroup.groupId = nonNullMultiViewGroup.groupId
            val clipEditModule = currentMultiViewGroup.windows.find {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
            block(clipEditModule)
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                multiViewGroup.type,
                currentMultiViewGroup,
                multiViewGroup.startTime,
                multiViewGroup.endTime
            )
        } ?: run {
            getClipEditModule(clipIndex)?.let {
                block(it)
            }
        }
    }

    fun updateAllClipWithMultiview(
        clipIndex: Int,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        block: KMPStoryEditModule.(List<KMPStoryClipEditModule>) -> Unit
    ) {
        // Without a group, block gets every clip. With one, it gets only the matching window as a
        // one-item list, and the group is written back.
        if (multiViewGroup == null) {
            block(editMetaDataListValue)
        } else {
            // 找到当前多视图ClipGroup
            val currentMultiViewGroup = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            currentMultiViewGroup.groupId = multiViewGroup.groupId
            currentMultiViewGroup.windows.find { it.rectInfoValue == subRectInfo }?.let {
                val clipEditModule = it as? KMPStoryClipEditModule ?: return
                block(listOf(clipEditModule))
                getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                    multiViewGroup.type,
                    currentMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
            } ?: return
        }
    }

    fun setProjectCanvasKeyFrameTransition(clipIndex: Int, canvasEditId: String, transitionX: Double, transitionY: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameTransition(canvasEditId, transitionX, transitionY)
        }
    }

    fun setProjectCanvasKeyFrameScale(clipIndex: Int, canvasEditId: String, scaleX: Double, scaleY: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameScale(canvasEditId, scaleX, scaleY)
        }
    }

    fun setProjectCanvasKeyFrameRotate(clipIndex: Int, canvasEditId: String, rotate: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameRotate(canvasEditId, rotate)
        }
    }

    fun addProjectCanvasKeyFrame(clipIndex: Int, canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.addCanvasKeyFrame(canvasEditKeyFrameParameter)
        }
    }

    fun deleteProjectCanvasKeyFrame(clipIndex: Int, canvasEditId: String) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.deleteCanvasKeyFrame(canvasEditId)
        }
    }

    fun getCanvasEditParams(clipIndex: Int): List<CanvasEditKeyFrameParameter> {
        return getClipEditModule(clipIndex)?.canvasEditKeyFrameParamsValue ?: emptyList()
    }

    fun restoreClipModuleFromBackup(backup: IClipEditMetaData): Boolean {
        // Finds the node whose main clip has the backup's id and overrides that clip with the
        // backup. Returns false for a backup that is not a story clip, or when no node matches.
        val matchBackup = backup as? KMPStoryClipEditModule ?: return false
        val node = getNodeEditMetaDataListValue().firstOrNull { node ->
            node.getMainClipModule()?.id == matchBackup.id
        } ?: run {
            LogUtil.w(TAG, "restoreClipModuleFromBackup clip not found backupId=${matchBackup.id}")
            return false
        }
        val editModule = node.getMainClipModule() ?: return false
        cacheDuration = null
        editModule.override(matchBackup)
        return true
    }

    // 将角度规整到 [0, 360) 区间
    private fun formatRotate(rotateOrigin: Int): Int {
        // Examples: 450 gives 90, -90 gives 270, 720 gives 0.
        var rotate = rotateOrigin
        while (rotate >= 360) {
            rotate -= 360
        }
        while (rotate < 0) {
            rotate += 360
        }
        return rotate
    }

    // The explicit overrides from here on forward each call to the editor named in its body.
    override fun addBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double, bgmBeatUuid: String?): String? {
        return bgmBeatEditor.addBgmBeat(bgmUuid, bgmSrcTimeInMs, bgmBeatUuid)
    }

    override fun addBgmTrimSection(section: BgmTrimSection) {
        projectBgmEditor.addBgmTrimSection(section)
    }

    override fun init(dependency: IEditMetaData) {
        // Only the single-clip stream is re-initialised with the given dependency.
        singleClipModeStream.init(dependency)
    }

    override fun append(taskQueueName: String?) {
        redoUndoEditor.append(taskQueueName)
    }

    override fun clear(taskQueueName: String?, tag: Any?) {
        redoUndoEditor.clear(taskQueueName, tag)
    }

    override fun canUndo(): Boolean {
        return redoUndoEditor.canUndo()
    }

    override fun canRedo(): Boolean {
        return redoUndoEditor.canRedo()
    }

    override fun hasUnStashedTask(taskQueueName: String?, tag: Any?): Boolean {
        return redoUndoEditor.hasUnStashedTask(taskQueueName, tag)
    }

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

    override fun clearAIBgmBeatResultCache(isRemoveAll: Boolean, bgmUuid: String?) {
        aiBgmBeatEditor.clearAIBgmBeatResultCache(isRemoveAll, bgmUuid)
    }

    override fun copyCaption(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect?, SupportCodeV2> {
        return msCaptionEditor.copyCaption(uuid, newId, startTimeInMs)
    }

    override fun copyFilter(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSFilterEffect?, SupportCodeV2> {
        return msFilterEditor.copyFilter(uuid, newId, startTimeInMs)
    }

    override fun copySticker(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSStickerEffect?, SupportCodeV2> {
        return msStickerEditor.copySticker(uuid, newId, startTimeInMs)
    }

    override fun createAIBgmBeatTask(aiBgmBeatTaskParams: AIBgmBeatParams): AIBgmBeatTask? {
        return aiBgmBeatEditor.createAIBgmBeatTask(aiBgmBeatTaskParams)
    }

    override fun createMeisheVideoParams(): KMPMeisheVideoParams {
        return meisheVideoParamsProvider.createMeisheVideoParams()
    }

    override fun deleteAllBgmBeat(bgmUuid: String) {
        bgmBeatEditor.deleteAllBgmBeat(bgmUuid)
    }

    override fun deleteAllBgmTrimSection() {
        projectBgmEditor.deleteAllBgmTrimSection()
    }

    override fun deleteBgmBeat(bgmBeatUuid: String) {
        bgmBeatEditor.deleteBgmBeat(bgmBeatUuid)
    }

    override fun deleteBgmTrimSection(index: Int) {
        projectBgmEditor.deleteBgmTrimSection(index)
    }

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

    override fun deleteTransition(index: Int): ITransitionMetaData? {
        return projectTransitionEditor.deleteTransition(index)
    }

    override fun enterSingleClipEditingAt(index: Int, windowInfo: KMPMultiViewSingleClipEditingWindowInfo?): Boolean {
        return singleClipModeStream.enterSingleClipEditingAt(index, windowInfo)
    }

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

    override fun getEditingClipIndex(): Int? {
        return singleClipModeStream.getEditingClipIndex()
    }

    override fun getFilterList(): List<KMPMSFilterEffect> {
        return msFilterEditor.getFilterList()
    }

    override fun getMaxAvailableTransitionDurationInMsAt(clipIndex: Int): Double? {
        return projectTransitionEditor.getMaxAvailableTransitionDurationInMsAt(clipIndex)
    }

    // Stored in basicEditMetaData, so this module, the camera movement helpers and
    // basicEditMetaData all read and write the same params.
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

    override fun getStickerList(): List<KMPMSStickerEffect> {
        return msStickerEditor.getStickerList()
    }

    override fun isDolbyFilterEnabled(): Boolean {
        return dolbyFilterEditor.isDolbyFilterEnabled()
    }

    override fun isDolbyFilterSupport(): Boolean {
        return dolbyFilterEditor.isDolbyFilterSupport()
    }

    override fun isInSingleClipEditingMode(): Boolean {
        return singleClipModeStream.isInSingleClipEditingMode()
    }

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

    // What the resource getters below read with: the files, JSON, the bundled resource folders and
    // the module's own support codes.
    private val fileSystem: FileSystem = FileSystem.SYSTEM
    private val gson = Gson()
    // Made once at construction. screenRatioConfigLoader and
    // presetCameraMovementResourceInfoRepository call provideResProvider again and get their own
    // instances.
    private val context: KMPResProvider = provideResProvider()
    // The module is its own support code provider.
    private val supportCodeProvider: IKMPSupportCodeProvider get() = this

    // 封装画幅逻辑
    val screenRatioConfigLoader: IKMPScreenRatioConfigLoader by lazy {
        // Built on first read, from the shared file system, Gson instance and a new resource
        // provider.
        KMPScreenRatioConfigLoader(
            fileSystem = fileSystem,
            gson = gson,
            resourceProvider = provideResProvider()
        )
    }

    // Created eagerly at construction from context, and shared by the caption and sticker material
    // providers.
    private val jsonFilesLoader = JsonRepositoryFileObserver.fromContext(context)

    // 字幕管理
    val msCaptionResourceFileDataGetter: IMSCaptionResourceFileDataGetter by lazy {
        MSCaptionResourceFileDataGetter(
            materialProvider = MaterialFileProviderHelper.getMaterialProvider(
                context = context,
                loaderTag = KmpCaptionProvider.name,
                fileObserver = jsonFilesLoader
            )
        )
    }

    // 贴纸管理
    val msStickerResourceFileDataGetter: IMSStickerResourceFileDataGetter by lazy {
        MSStickerResourceFileDataGetter(
            materialProvider = MaterialFileProviderHelper.getMaterialProvider(
                context = context,
                loaderTag = KmpStickerProvider.name,
                fileObserver = jsonFilesLoader
            )
        )
    }

    // 滤镜管理
    val msFilterJsonParser: IMSFilterJsonParser by lazy {
        // The filter parser asks this module for support codes.
        MSFilterJsonParser(supportCodeProvider, context)
    }

    val msFilterResourceFileDataGetter: IMSFilterResourceFileDataGetter by lazy {
        MSFilterResourceFileDataGetter(gson, fileSystem, msFilterJsonParser)
    }

    //线条音乐
    val bgmBeatDependency by lazy { ProjectBgmBeatDependency() }

    // 镜头运镜
    val motionLibConfig by lazy {
        KMPCameraMotionLibConfig(
            cameraMotionTemplateJsonParser = CameraMotionTemplateJsonParser(supportProvider = supportCodeProvider),
            configFileName = AtomConstant.CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_CONFIG_PATH
        )
    }

    val cameraMovementTemplateRepository: IKMPCameraMovementTemplateRepository by lazy {
        KMPAtomCameraMovementTemplateRepository(
            motionTemplateProvider = KMPCameraMotionTemplateProvider.loadFromFile(
                fileSystem = fileSystem,
                filePath = AtomPathUtil.getFocusConstructionMotionResourcePath().second,
                config = motionLibConfig,
                configVersion = AtomConstant.CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_VERSION_NAME
            )
        )
    }

    // 热更新
    val presetCameraMovementResourceInfoRepository: IKMPPresetCameraMovementResourceInfoRepository by lazy {
        KMPPresetCameraMovementResourceInfoRepositoryImpl(
            gson = gson,
            fileSystem = fileSystem,
            presetCameraMovementResourceInfoFilePath = provideResProvider()
                .presetCameraMovementResourceInfoFilePath
        )
    }

    var isEditDataLoaded: Boolean
        get() = basicEditMetaData.isEditDataLoaded
        set(newValue) {
            basicEditMetaData.isEditDataLoaded = newValue
        }

    // endregion


    // region 剪辑功能支持
    override suspend fun getCoreEffectSdkSupportCode(): SupportCodeV2 {
        // Always SUPPORT in this module.
        return true.toSupportCodeV2()
    }

    override suspend fun getCoreFormatSdkSupportCode(): SupportCodeV2 {
        return true.toSupportCodeV2()
    }

    override fun getAppCanExportSdkSupportCodeV2(): SupportCodeV2 = true.toSupportCodeV2()

    private fun Boolean.toSupportCodeV2(): SupportCodeV2 =
        if (this) SupportCodeV2.SUPPORT else SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT

    // endregion


    fun provideResProvider(): KMPResProvider {
        // Returns a new provider on each call.
        return KMPAtomResProvider()
    }

    override fun isSupportSplitFilter(
        uuid: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msFilterEditor.isSupportSplitFilter(uuid, startTimeInMs)

    override fun isSupportCopyFilter(
        filterId: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msFilterEditor.isSupportCopyFilter(filterId, startTimeInMs)

    override fun isSupportSplitSticker(
        uuid: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msStickerEditor.isSupportSplitSticker(uuid, startTimeInMs)

    override fun isSupportCopySticker(
        stickerId: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msStickerEditor.isSupportCopySticker(stickerId, startTimeInMs)

    override fun isSupportCopyCaption(
        captionId: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msCaptionEditor.isSupportCopyCaption(captionId, startTimeInMs)

    override fun mapToPreviewIndex(sourceIndex: Int): Int? =
        singleClipModeStream.mapToPreviewIndex(sourceIndex)

    override fun mapToSourceIndex(previewIndex: Int): Int? =
        singleClipModeStream.mapToSourceIndex(previewIndex)

    // Both processTasks overloads forward unchanged to redoUndoEditor; processInnerTasks and
    // processTaskWithResult are built on them.
    override fun processTasks(
        specifiedQueueName: String?,
        tag: Any?,
        providerWithResult: IRedoUndoEditorV2.IProviderWithResult
    ): Any? = redoUndoEditor.processTasks(
        specifiedQueueName = specifiedQueueName,
        tag = tag,
        providerWithResult = providerWithResult
    )

    override fun processTasks(
        specifiedQueueName: String?,
        tag: Any?,
        callback: IProvider.() -> Unit
    ) = redoUndoEditor.processTasks(
        specifiedQueueName = specifiedQueueName,
        tag = tag,
        callback = callback
    )

    override fun redo(): RedoUndoResult? = redoUndoEditor.redo()

    override fun refreshAllMainClipCameraMovementMeiSheEffects(): CameraMovementEffectErrorCode =
        cameraMovementEffectEditor.refreshAllMainClipCameraMovementMeiSheEffects()

    override fun registerOperationListener(
        operationChange: IRedoUndoEditorV2.IOperationChangeListener<ProjectOperation?>
    ) {
        redoUndoEditor.registerOperationListener(operationChange)
    }

    override fun replaceBgmTrimSection(
        bgmTrimSection: BgmTrimSection,
        replaceIndex: Int
    ) = projectBgmEditor.replaceBgmTrimSection(bgmTrimSection, replaceIndex)

    override fun replaceBgmWithStruct(
        replaceBgmTrimSection: BgmTrimSection,
        replaceIndex: Int
    ) = projectBgmEditor.replaceBgmWithStruct(replaceBgmTrimSection, replaceIndex)

    override fun replaceCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode =
        cameraMovementEffectEditor.replaceCameraMovementEffect(clipModuleId, templateData, applyMode)

    override fun replaceCaption(
        uuid: String,
        newEffect: KMPMSCaptionEffect
    ) = msCaptionEditor.replaceCaption(uuid, newEffect)

    override fun replaceFilter(
        uuid: String,
        newEffect: KMPMSFilterEffect
    ) = msFilterEditor.replaceFilter(uuid, newEffect)

    override fun replaceSticker(
        uuid: String,
        newEffect: KMPMSStickerEffect
    ) = msStickerEditor.replaceSticker(uuid, newEffect)

    override fun resetToDefaultDolbyEditData() = dolbyFilterEditor.resetToDefaultDolbyEditData()

    override fun setAllBgmBeatList(
        list: List<BgmBeatParams>
    ) = bgmBeatEditor.setAllBgmBeatList(list)

    override fun setAutoBeatList(
        bgmUuid: String,
        bgmBeatParamsList: List<BgmBeatParams>
    ) = bgmBeatEditor.setAutoBeatList(bgmUuid, bgmBeatParamsList)

    override fun setBgmBeatList(
        bgmUuid: String,
        bgmBeatParamsList: List<BgmBeatParams>
    ) = bgmBeatEditor.setBgmBeatList(bgmUuid, bgmBeatParamsList)

    override fun setCaptionFont(
        uuid: String,
        index: Int,
        font: KMPMSCaptionFont
    ) = msCaptionEditor.setCaptionFont(uuid, index, font)

    override fun setCaptionList(list: List<KMPMSCaptionEffect>) =
        msCaptionEditor.setCaptionList(list)

    override fun setCaptionOpacity(
        uuid: String,
        opacity: Float
    ) = msCaptionEditor.setCaptionOpacity(uuid, opacity)

    override fun setCaptionRotateDegree(
        uuid: String,
        rotateDegree: Float
    ) = msCaptionEditor.setCaptionRotateDegree(uuid, rotateDegree)

    override fun setCaptionScaleFactor(
        uuid: String,
        scaleFactor: Float
    ) = msCaptionEditor.setCaptionScaleFactor(uuid, scaleFactor)

    override fun setCaptionStyleInfo(styleInfo: KMPMSCaptionStyleInfo) =
        msCaptionEditor.setCaptionStyleInfo(styleInfo)

    override fun setCaptionText(
        uuid: String,
        index: Int,
        text: String
    ) = msCaptionEditor.setCaptionText(uuid, index, text)

    override fun setCaptionTextAlpha(
        uuid: String,
        index: Int,
        alpha: Int
    ) = msCaptionEditor.setCaptionTextAlpha(uuid, index, alpha)

    override fun setCaptionTextColor(
        uuid: String,
        index: Int,
        colorARGB: IntArray
    ) = msCaptionEditor.setCaptionTextColor(uuid, index, colorARGB)

    override fun setCaptionTranslation(
        uuid: String,
        translation: Pair<Float, Float>
    ) = msCaptionEditor.setCaptionTranslation(uuid, translation)

    override fun setCaptionTrimInfo(
        uuid: String,
        trimInfo: Section
    ) = msCaptionEditor.setCaptionTrimInfo(uuid, trimInfo)

    override fun setCaptionZValue(
        uuid: String,
        zValue: Int
    ) = msCaptionEditor.setCaptionZValue(uuid, zValue)

    override fun setDolbyFilterEnabled(isEnabled: Boolean) =
        dolbyFilterEditor.setDolbyFilterEnabled(isEnabled)

    override fun setFilterList(list: List<KMPMSFilterEffect>) =
        msFilterEditor.setFilterList(list)

    override fun setFilterTrimInfo(
        uuid: String,
        trimInfo: Section
    ) = msFilterEditor.setFilterTrimInfo(uuid, trimInfo)


    // The story module does not apply point-of-view changes.
    fun setPovType(
        clipIndex: Int,
        povType: PovType
    ) {
    }

    override fun setStickerAnimationDuration(
        uuid: String,
        type: KMPMSEffectAnimationType,
        durationInMs: Double
    ) = msStickerEditor.setStickerAnimationDuration(uuid, type, durationInMs)

    override fun setStickerHorizonalFlip(
        uuid: String,
        isOn: Boolean
    ) = msStickerEditor.setStickerHorizonalFlip(uuid, isOn)

    override fun setStickerInAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) = msStickerEditor.setStickerInAnimation(uuid, animation)

    override fun setStickerList(list: List<KMPMSStickerEffect>) =
        msStickerEditor.setStickerList(list)

    override fun setStickerOutAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) = msStickerEditor.setStickerOutAnimation(uuid, animation)

    override fun setStickerPeriodAnimation(
        uuid: String,
        animation: KMPMSEffectAnimation?
    ) = msStickerEditor.setStickerPeriodAnimation(uuid, animation)

    override fun setStickerRotateDegree(
        uuid: String,
        rotateDegree: Float
    ) = msStickerEditor.setStickerRotateDegree(uuid, rotateDegree)

    override fun setStickerScaleFactor(
        uuid: String,
        scaleFactor: Float
    ) = msStickerEditor.setStickerScaleFactor(uuid, scaleFactor)

    override fun setStickerTransition(
        uuid: String,
        transition: Pair<Float, Float>
    ) = msStickerEditor.setStickerTransition(uuid, transition)

    override fun setStickerTrimInfo(
        uuid: String,
        trimInfo: Section
    ) = msStickerEditor.setStickerTrimInfo(uuid, trimInfo)

    override fun setStickerVerticalFlip(
        uuid: String,
        isOn: Boolean
    ) = msStickerEditor.setStickerVerticalFlip(uuid, isOn)

    override fun setStickerZValue(
        uuid: String,
        zValue: Int
    ) = msStickerEditor.setStickerZValue(uuid, zValue)

    override fun setTransitionMetaDataList(transitionMetaDataList: List<ITransitionMetaData>) {
        projectTransitionEditor.setTransitionMetaDataList(transitionMetaDataList)
    }

    override fun setTransition(index: Int, transitionData: ITransitionMetaData) {
        projectTransitionEditor.setTransition(index, transitionData)
    }

    override fun splitSticker(uuid: String, startTimeInMs: Double): Pair<KMPMSStickerEffect, KMPMSStickerEffect>? {
        return msStickerEditor.splitSticker(uuid, startTimeInMs)
    }

    override fun supportVR360Transition(clipIndex: Int): Boolean {
        return projectTransitionEditor.supportVR360Transition(clipIndex)
    }

    override fun stash(taskQueueName: String?, tag: Any?) = redoUndoEditor.stash(taskQueueName, tag)

    override fun undo() = redoUndoEditor.undo()

    override fun unregisterOperationListener() = redoUndoEditor.unregisterOperationListener()

    override fun supportAddBgm(mediaTime: Double, mediaDuration: Double): SupportCodeV2 {
        return projectBgmEditor.supportAddBgm(mediaTime, mediaDuration)
    }

    override fun splitFilter(uuid: String, startTimeInMs: Double): Pair<KMPMSFilterEffect, KMPMSFilterEffect>? {
        return msFilterEditor.splitFilter(uuid, startTimeInMs)
    }

    override fun splitCaption(uuid: String, startTimeInMs: Double): Pair<KMPMSCaptionEffect, KMPMSCaptionEffect>? {
        return msCaptionEditor.splitCaption(uuid, startTimeInMs)
    }

    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        return singleClipModeStream.toNodePreviewStreamParamsAt(index)
    }

    override fun toProjectAnimationThumbnailStreamParamsWithInfo(
        thumbnailItemInfoList: List<KMPThumbnailItemInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectAnimationThumbnailStreamParamsWithInfo(thumbnailItemInfoList,frameGapInMs)
    }

    override fun toProjectAnimationThumbnailStreamParamsWithTime(
        thumbnailTimeInfoList: List<KMPThumbnailTimeInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectAnimationThumbnailStreamParamsWithTime(thumbnailTimeInfoList,frameGapInMs)
    }

    override fun toProjectExportStream(): KMPProjectStreamParams {
        return singleClipModeStream.toProjectExportStream()
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return singleClipModeStream.toProjectPreviewStream()
    }

    override fun toProjectThumbnailStreamParams(timeStamp: Double, clipIndex: Int): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectThumbnailStreamParams(timeStamp,clipIndex)
    }

    override fun toProjectThumbnailStreamParams(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        clipIndex: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toProjectThumbnailStreamParams(thumbnailImageParamsInput,clipIndex)
    }

    // Action categories; the log tags TYPE_NODE and TYPE_MUSIC used above are written as plain
    // strings.
    enum class ProjectActionType{
        TYPE_NODE,
        TYPE_MEISHE,//meishe
        TYPE_MUSIC,//music
        TYPE_DEFAULT,;

    }

    //镜头运动效果编辑
    override fun trimCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData, applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode{
        return cameraMovementEffectEditor.trimCameraMovementEffect(clipModuleId, templateData, applyMode)
    }

    override fun updateKeyFrameCameraMovementEffect(clipModuleId: String, templateData: KMPCameraMovementTemplateApplyData, applyMode: KMPCameraMovementApplyMode): CameraMovementEffectErrorCode{
        return cameraMovementEffectEditor.updateKeyFrameCameraMovementEffect(clipModuleId, templateData, applyMode)
    }
}


/**
 * Effect ids bound to the camera movements of the node's first clip; empty when that clip is not a
 * camera movement editor.
 */
internal fun INodeEditMetaData.collectCameraMovementBoundEffectIds(): List<KMPMsConfigEffectStruct> {
    val cameraMovements = (clipEditMetaDataListValue.firstOrNull() as? IKMPCameraMovementEditorV3)?.cameraMovementList
        ?: emptyList()
    return collectMainClipCameraMovementBoundEffectIds(listOf(cameraMovements))
}

/**
 * Only the first inner list counts: [[m1, m2], [m3]] yields m1's ids, then m2's. An empty outer
 * list gives an empty result.
 */
internal fun collectMainClipCameraMovementBoundEffectIds(
    clipCameraMovementLists: List<List<KMPCameraMovement>>,
): List<KMPMsConfigEffectStruct> {
    return clipCameraMovementLists
        .firstOrNull()
        .orEmpty()
        .flatMap { cameraMovement -> cameraMovement.resource.msEffectIds }
}

/**
 * Keeps the existing entries and gives each new id one generated value, which duplicates reuse.
 * Example: existing {a→x} with ids [a, b, b] gives {a→x, b→gen(b)}, with gen called once.
 */
internal fun buildStableCameraMovementMeiSheIdMap(
    boundEffectIds: List<KMPMsConfigEffectStruct>,
    existingIdMap: Map<String, String> = emptyMap(),
    idGenerator: (String) -> String,
): Map<String, String> {
    val idMap = existingIdMap.toMutableMap()
    boundEffectIds.forEach { effectStruct ->
        if (idMap[effectStruct.msEffectId] == null) {
            idMap[effectStruct.msEffectId] = idGenerator(effectStruct.msEffectId)
        }
    }
    return idMap
}

// Copies every bound effect whose id is remapped and returns the structs pointing at the new ids.
internal fun duplicateCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    boundEffectIds: List<KMPMsConfigEffectStruct>,
    idMap: Map<String, String>,
): Pair<KMPMeisheEffectParams, List<KMPMsConfigEffectStruct>> {
    // Works on a deep copy. Example: idMap {e1→n1} and bound [e1, e2], both present, adds a copy
    // of e1 named n1 and returns [n1, e2]; e2 is not duplicated.
    val duplicatedParams = currentParams.deepCopy()
    val duplicatedEffectIds = mutableListOf<KMPMsConfigEffectStruct>()
    boundEffectIds.forEach { effectStruct ->
        val targetId = idMap[effectStruct.msEffectId] ?: effectStruct.msEffectId
        val effect = duplicatedParams.findMeiSheEffect(effectStruct.msEffectId)
        // An id missing from the params still gets a remapped struct, but no effect is added.
        if (effect != null && targetId != effectStruct.msEffectId) {
            duplicatedParams.addMeiSheEffect(effect.copy(false).apply { uuid = targetId })
        }
        duplicatedEffectIds += effectStruct.copy(msEffectId = targetId)
    }
    return duplicatedParams to duplicatedEffectIds
}

/**
 * Leaves currentParams as it is and returns a copy without the listed effects.
 */
internal fun removeDeletedNodeCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    deletedNodeBoundEffectIds: List<KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    return currentParams.deepCopy().also {
        it.removeBoundMeiSheEffectIds(deletedNodeBoundEffectIds.map { effectStruct ->
            effectStruct.msEffectId
        })
    }
}

/**
 * Searches captions, then stickers, then filters; the first match wins.
 */
private fun KMPMeisheEffectParams.findMeiSheEffect(msEffectId: String): IKMPMeisheEffect? {
    return msCaptionEffectList.firstOrNull { it.uuid == msEffectId }
        ?: msStickerEffectList.firstOrNull { it.uuid == msEffectId }
        ?: msFilterEffectList.firstOrNull { it.uuid == msEffectId }
}

/**
 * Effects of any other kind are ignored.
 */
private fun KMPMeisheEffectParams.addMeiSheEffect(effect: IKMPMeisheEffect) {
    when (effect) {
        is KMPMSCaptionEffect -> msCaptionEffectList.add(effect)
        is KMPMSStickerEffect -> msStickerEffectList.add(effect)
        is KMPMSFilterEffect -> msFilterEffectList.add(effect)
    }
}
