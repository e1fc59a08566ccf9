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

/**
 * Every delegated interface forwards to the constructor-supplied editor, and editors receive this
 * module as their dependency in initProjectEditor, so they reach one another through it. One
 * editor may back several interfaces, as cameraMovementEffectEditor does for five. If two
 * delegates ever supply the same member, Kotlin requires an explicit override here.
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
    IKMPMSCaptionEditorDependency by msCaptionEditor,
    IKMPMSStickerEditor by msStickerEditor,
    IKMPMSStickerEditorDependency by msStickerEditor,
    IKMPMSFilterEditor by msFilterEditor,
    IKMPMSFilterEditorDependency by msFilterEditor,
    IKMPMeisheVideoParamsProvider by meisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency by meisheVideoParamsProvider,
    IKMPMeisheParamsEditor by meisheVideoParamsProvider,
    ITransitionEditorV2Dependency by projectTransitionEditor,
    IKMPScreenRatioEditor by projectRatioEditor,
    IScreenRatioEditDependency by projectRatioEditor,
    IKMPDolbyFilterEditor by dolbyFilterEditor,
    IDolbyFilterEditDependency by dolbyFilterEditor,
    IEditDataCopy by basicEditMetaData,
    IAIBgmBeatEditorDependency by aiBgmBeatEditor,
    IBgmBeatEditorDependency by bgmBeatEditor,
    IKMPSingleClipEditingModeStream by singleClipModeStream,
    IKMPTransitionEditor by projectTransitionEditor,
    IRedoUndoEditorV2 by redoUndoEditor,
    IRedoUndoEditorV2Dependency by redoUndoEditor,
    IKMPBgmEditor by projectBgmEditor,
    IProjectThumbnailStream by thumbnailStream,
    IBgmBeatEditor by bgmBeatEditor,
    IAIBgmBeatEditor by aiBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor by projectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor by cameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency by cameraMovementEffectEditor,
    KMPCameraMovementRedoUndoDependency by cameraMovementEffectEditor,
    IKMPCameraMovementEffectEditorDependency by cameraMovementEffectEditor,
    KMPPresetCameraMovementEditDependency by cameraMovementEffectEditor {

    private var cacheDuration: Double? = null
    var entranceMode = -1

    private var redoUndoObserver: ((isCanRedo: Boolean) -> Unit)? = null


    private val defaultSupportRatios : ArrayList<Ratio> = arrayListOf(
        Ratio(9, 16),
        Ratio(1, 1),
        Ratio(16, 9),
        Ratio(235, 100)
    )

    // This holds the four defaultSupportRatios entries in the same order, plus 4:3 and 3:4.
    private val superVideoSupportRatios : ArrayList<Ratio> = arrayListOf(
        Ratio(9, 16),
        Ratio(1, 1),
        Ratio(16, 9),
        Ratio(235, 100),
        Ratio(4, 3),
        Ratio(3, 4)
    )

    // This is a separate list from defaultSupportRatios, in a different order. It holds 235:100
    // and 47:20, which are the same 2.35 ratio written two ways. Whether they count as one entry
    // depends on how Ratio compares.
    private val defaultSupportRatio: ArrayList<Ratio> = arrayListOf(
        Ratio(16, 9),
        Ratio(9, 16),
        Ratio(235, 100),
        Ratio(47, 20),
        Ratio(1, 1),
    )

    private var isAutoDeepTrack: Boolean = false
    private var isUseSubStream: Boolean = false
    private var isRedoUndoAvailable: Boolean = true
    private val lock = Object()

    // The two flags are copied from the edit bean before super.init runs, so they are already set
    // for anything that super.init triggers in this class.
    override fun init(moduleConfig: StoryEditModuleConfig) {
        val editBean = moduleConfig.editBean
        isAutoDeepTrack = editBean.isAutoDeepTrack
        isUseSubStream = editBean.isUseSubStream
        super.init(moduleConfig)
    }

    // Most editors get this module as their dependency rather than a sibling editor, so any editor
    // may call into another through the delegated interfaces. projectBgmEditor and exclusionEditor
    // are the exception and receive basicEditMetaData directly.
    override fun initProjectEditor(moduleConfig: StoryEditModuleConfig) {
        LogUtil.i(TAG, "init project editors")
        val config = moduleConfig.editBean
        msCaptionEditor.init(this, KMPMSCaptionEditorConfig(config.captionStyleInfo))
        msStickerEditor.init(this)
        msFilterEditor.init(this)
        // The ratio editor is built with the TABLE strategy.
        projectRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        dolbyFilterEditor.init(this)
        projectTransitionEditor.init(this, TransitionEditorV2Config(config.storyTransitionList))
        projectBgmEditor.init(basicEditMetaData)
        redoUndoEditor.init(this, RedoUndoConfig())
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        meisheVideoParamsProvider.init(this)
        // Beat params from every bgmBizDataMap entry are merged into one list, in the map's
        // iteration order. For example, entries holding 2 and 3 params give a 5-element list. An
        // empty map gives an empty list.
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
        // The camera movement editor gets this module as its dependency, which is the same object
        // that exposes its five interfaces.
        cameraMovementEffectEditor.init(this,
            KMPCameraMovementEffectEditorConfig(true))
    }

    // CLIP_INDEX_ALL and INDEX_INVALID are distinct negative values, so "all clips" never reads as
    // "no clip" and neither collides with a real index of 0 or more.
    companion object {
        const val CLIP_INDEX_ALL = -100
        const val INDEX_INVALID = -1
        private val TAG = "KMPStoryEditModule"
        val EDIT_AUTO_DEEP_TRACK = EditFieldType.createInstance<Boolean>("StoryEditModule.AutoDeepTrack")
        val EDIT_PROJECT_CUSTOM_OPERATION = EditFieldType.createInstance<Boolean>("name_project_operation")
        val EDIT_PROJECT_SUB_STREAM_SWITCH = EditFieldType.createInstance<Boolean>("name_project_sub_stream_switch")
        private val TIME_WATERMARK_CONFIG_PATH = "playertimewatermark/watermarkconfig.json"
    }
}
