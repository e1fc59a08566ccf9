package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperation
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimation
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSEffectAnimationType
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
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
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoResult
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

/**
 * Facade for story projects. Each editor interface is implemented by forwarding to one dedicated
 * editor created below, and the module also serves as the dependency for several of them. Almost
 * every editor is built on the shared basicEditMetaData, so state set through one editor is
 * visible to the others. The module is its own redo/undo dependency. It is handed to
 * redoUndoEditor during construction, before the properties declared after that editor are
 * assigned.
 */
class KMPStoryEditModule(
    // 与BgmPlayer相关
    override val playerContext: Player<PlayerContext, PlayerEvent>,

    // 与剪辑UI相关的模型数据
    projectModel: StoryProjectModel,
    override val applicationScope: KMPIApplicationScope,
    private val supportCodeProvider: IKMPSupportCodeProvider,
    private val coreJsonParser: IKMPCoreJsonParser,
    override val timeUtils: IKMPEditorTimeUtils,
    override val workProjectUtils: IKMPWorkSdkProjectUtils,
    override val fileSystem: IKMPFileSystem,
    override val projectUtils: IKMPEditSDKProjectUtils,

    private val gson: IKMPGson,

    private val context: IKMPContext,
    private val systemInfo: IKMPSystemInfo,
    private val dispatcherProvider: IKMPDispatcherProvider,

    override val cameraMovementClipTimeUtil: IKMPCameraMovementClipTimeUtil,
    override val editSDKEventListener: IKMPEditSDKEventListener,
    override val captionCopyHelper: IKMPCaptionCopyHelper,

    private val excludeFiltersDueToTimelineEffectUtils: IKMPExcludeFiltersDueToTimelineEffectUtils,
    private val filterInfoBuilder: IKMPFilterInfoBuilder,
    private val filterTrimSectionHelper: IKMPFilterTrimSectionHelper,
    override val editModuleTaskRunner: KMPEditModuleTaskRunner,

    override val dataBuilder: IStoryProjectEditModuleConfigDataBuilder,
    override val initialDataProvider: IStoryProjectEditModuleInitialDataProvider,
    override val initialConfigProvider: IStoryProjectModuleInitialConfigProvider,

    override val modifyProjectConfigUseCase: ModifyStoryProjectConfigUseCase,
    override val clearBgmUseCase: ClearStoryBgmUseCase,

    override val multiViewSectionHelper: IMultiViewSectionHelper,
    override val logger: IKMPLogger,
) : BaseEditModule<
        StoryEditModuleConfig,
        StoryNodeEditModuleConfig,
        StoryClipEditModuleConfig,
        KMPStoryEditBean,
        KMPStoryNodeEditBean,
        KMPStoryClipEditBean
        >(
    dispatcherProvider = dispatcherProvider,
    filterInfoBuilder = filterInfoBuilder,
    projectModel = projectModel,
    projectUtils = projectUtils,
    timeUtils = timeUtils,
    workProjectUtils = workProjectUtils,
    fileSystem = fileSystem,
    supportCodeProvider = supportCodeProvider,
    filterTrimSectionHelper = filterTrimSectionHelper
), IKMPMSCaptionEditor,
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
    IRedoUndoEditorV2Dependency,
    IRedoUndoEditorV2,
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

    // region 逻辑块
    // 剪辑模块核心数据管理
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(
        applicationScope = applicationScope,
        projectModel = projectModel,
        workProjectUtils = workProjectUtils,
        projectUtils = projectUtils,
        timeUtils = timeUtils,
        fileSystem = fileSystem,
        coroutineDispatcher = dispatcherProvider.io(),
        editSDKEventListener = editSDKEventListener
    )

    // 封装画幅逻辑
    override val screenRatioConfigLoader: IKMPScreenRatioConfigLoader by lazy {
        // Created on first access only. It calls provideResProvider(), which returns a new
        // KMPAtomResProvider on every call, so this loader never shares a provider instance with
        // the preset camera movement repository.
        KMPScreenRatioConfigLoader(
            fileSystem = fileSystem,
            gson = gson,
            resourceProvider = provideResProvider()
        )
    }
    // Must stay above msCaptionEditor and msStickerEditor. Those editors are built during
    // construction and force the lazy caption and sticker getters, which read this field. Kotlin
    // runs property initializers in declaration order, so if this line moved below them the field
    // would still be null when read. The caption and sticker material providers share this one
    // observer.
    private val jsonFilesLoader = JsonRepositoryFileObserver.fromContext(context)

    // 字幕管理
    override val msCaptionResourceFileDataGetter: IMSCaptionResourceFileDataGetter by lazy {
        MSCaptionResourceFileDataGetter(
            materialProvider = MaterialFileProviderHelper.getMaterialProvider(
                context = context,
                loaderTag = KmpCaptionProvider.name,
                fileObserver = jsonFilesLoader
            )
        )
    }
    // Built eagerly, so constructing the module already forces msCaptionResourceFileDataGetter and
    // its material provider. The lazy wrapper above does not defer that work. basicEditMetaData
    // fills six roles here, so caption edits, redo/undo bookkeeping and integrity checks all act
    // on the same metadata instance.
    private val msCaptionEditor: KMPMSCaptionEditor = KMPMSCaptionEditor(
        gson = gson,
        dependency = basicEditMetaData,
        resourceFileDataGetter = msCaptionResourceFileDataGetter,
        timeUtils = timeUtils,
        supportCodeProvider = supportCodeProvider,
        redoUndoDependency = basicEditMetaData,
        editModuleRedoUndoDependency = basicEditMetaData,
        integrityChecker = basicEditMetaData,
        applicationScope = applicationScope,
        loadEditDataUtils = basicEditMetaData,
    )

    // 贴纸管理
    override val msStickerResourceFileDataGetter: IMSStickerResourceFileDataGetter by lazy {
        MSStickerResourceFileDataGetter(
            materialProvider = MaterialFileProviderHelper.getMaterialProvider(
                context = context,
                loaderTag = KmpStickerProvider.name,
                fileObserver = jsonFilesLoader
            )
        )
    }
    // Same pattern as the caption editor. Eager construction forces
    // msStickerResourceFileDataGetter, and every dependency role is filled by the shared
    // basicEditMetaData.
    private val msStickerEditor: KMPMSStickerEditor = KMPMSStickerEditor(
        gson = gson,
        supportCodeProvider = supportCodeProvider,
        dependency = basicEditMetaData,
        resourceFileDataGetter = msStickerResourceFileDataGetter,
        redoUndoDependency = basicEditMetaData,
        editModuleRedoUndoDependency = basicEditMetaData,
        timeUtils = timeUtils,
        integrityChecker = basicEditMetaData,
        applicationScope = applicationScope,
        loadEditDataUtils = basicEditMetaData,
    )

    // 滤镜管理
    override val msFilterJsonParser: IMSFilterJsonParser by lazy {
        // Lazy, but it is still created during construction, because
        // msFilterResourceFileDataGetter needs it when msFilterEditor is built.
        MSFilterJsonParser(supportCodeProvider, context)
    }
    override val msFilterResourceFileDataGetter: IMSFilterResourceFileDataGetter by lazy {
        MSFilterResourceFileDataGetter(gson, fileSystem, msFilterJsonParser)
    }

    // Eager, so building this editor creates msFilterResourceFileDataGetter and, in turn,
    // msFilterJsonParser during construction. The KMPReverseEffectUtils instance is built inline
    // and held only by this editor.
    private val msFilterEditor = KMPMSFilterEditor(
        dependency = basicEditMetaData,
        resourceFileDataGetter = msFilterResourceFileDataGetter,
        supportCodeProvider = supportCodeProvider,
        redoUndoDependency = basicEditMetaData,
        editModuleRedoUndoDependency = basicEditMetaData,
        reverseEffectUtils = KMPReverseEffectUtils(
            supportCodeProvider = supportCodeProvider,
            timeUtils = timeUtils
        ),
        loadReferenceEffectUtils = basicEditMetaData,
        timeUtils = timeUtils,
        integrityChecker = basicEditMetaData,
        dispatcherProvider = dispatcherProvider,
        excludeFiltersDueToTimelineEffectUtils = excludeFiltersDueToTimelineEffectUtils,
        applicationScope = applicationScope,
        loadEditDataUtils = basicEditMetaData,
    )

    // 故事模块的剪辑单段模式数据流
    private val singleClipModeStream: KMPSingleClipEditingModeStream = KMPSingleClipEditingModeStream(
        dependency = basicEditMetaData,
        coroutineScope = applicationScope
    )

    // redo undo管理
    private val redoUndoEditor: RedoUndoEditorV2 = RedoUndoEditorV2(
        applicationScope = applicationScope,
        dependency = this
    )

    // 背景音乐编辑
    private val projectBgmEditor = KMPBgmEditor(
        dependency = basicEditMetaData,
        coreJsonParser = coreJsonParser
    )

    // Dolby
    private val dolbyFilterEditor = KMPDolbyFilterEditor(
        dependency = basicEditMetaData
    )

    //线条音乐
    override val bgmBeatDependency by lazy { ProjectBgmBeatDependency() }
    // basicEditMetaData serves as both the edit dependency and the resource path source.
    private val bgmBeatEditor = BgmBeatEditor(
        dependency = basicEditMetaData,
        resourcePathUtil = basicEditMetaData
    )

    // 多视角配置
    private val projectMultiViewConfigEditor = KMPProjectMultiViewConfigEditor(
        dependency = basicEditMetaData
    )

    // 镜头运镜
    override val motionLibConfig by lazy {
        KMPCameraMotionLibConfig(
            cameraMotionTemplateJsonParser = CameraMotionTemplateJsonParser(supportProvider = supportCodeProvider),
            configFileName = AtomConstant.CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_CONFIG_PATH
        )
    }

    // First access loads the camera motion templates from the file system and also forces
    // motionLibConfig. Only the second element of the pair returned by
    // getFocusConstructionMotionResourcePath is used as the file path.
    override val cameraMovementTemplateRepository: IKMPCameraMovementTemplateRepository by lazy {
        KMPAtomCameraMovementTemplateRepository(
            motionTemplateProvider = KMPCameraMotionTemplateProvider.loadFromFile(
                fileSystem = fileSystem,
                filePath = AtomPathUtil.getFocusConstructionMotionResourcePath().second,
                config = motionLibConfig,
                configVersion = AtomConstant.CAMERA_MOTION_COMBINATION_TEMPLATE_LIB_VERSION_NAME
            )
        )
    }
    // Unlike the lazy repositories around it, this is built eagerly and exposed through the
    // interface. It records redo/undo state through basicEditMetaData.
    override val cameraMovementEffectEditor = KMPCameraMovementEffectEditor(
        dependency = basicEditMetaData,
        redoUndoDependency = basicEditMetaData,
        applicationScope = applicationScope
    )

    // 热更新
    override val presetCameraMovementResourceInfoRepository: IKMPPresetCameraMovementResourceInfoRepository by lazy {
        // Lazy. The resource info file path is read from a fresh provideResProvider() at first
        // access, not when the module is constructed.
        KMPPresetCameraMovementResourceInfoRepositoryImpl(
            gson = gson,
            fileSystem = fileSystem,
            presetCameraMovementResourceInfoFilePath = provideResProvider()
                .getPresetCameraMovementResourceInfoFilePath()
        )
    }

    // No backing field. The flag lives in basicEditMetaData, so the module and every editor built
    // on that metadata read and write the same value.
    override var isEditDataLoaded: Boolean
        get() = basicEditMetaData.isEditDataLoaded
        set(newValue) {
            basicEditMetaData.isEditDataLoaded = newValue
        }

    // endregion

    // region 剪辑功能支持
    override suspend fun getCoreEffectSdkSupportCode(): SupportCodeV2 {
        // The story module reports support unconditionally, and nothing about the project is
        // checked.
        return true.toSupportCodeV2()
    }

    override suspend fun getCoreFormatSdkSupportCode(): SupportCodeV2 {
        return true.toSupportCodeV2()
    }

    // Gives the same unconditional result as the two SDK checks above, but without suspending.
    override fun getAppCanExportSdkSupportCodeV2(): SupportCodeV2 = true.toSupportCodeV2()
    // endregion

    override fun provideResProvider(): KMPResProvider {
        // Returns a new instance on every call, and nothing here caches it. Each caller gets its
        // own provider.
        return KMPAtomResProvider()
    }

    // Each isSupport* check forwards to the editor that owns that effect type. startTimeInMs is a
    // time in milliseconds as a Double and is passed through untouched.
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

    override fun isSupportSplitCaption(
        captionId: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msCaptionEditor.isSupportSplitCaption(captionId, startTimeInMs)

    override fun isSupportCopyCaption(
        captionId: String,
        startTimeInMs: Double
    ): SupportCodeV2 = msCaptionEditor.isSupportCopyCaption(captionId, startTimeInMs)

    // Returns null when singleClipModeStream finds no counterpart for the index, and that null is
    // passed through unchanged. mapToSourceIndex below does the reverse mapping with the same null
    // behaviour.
    override fun mapToPreviewIndex(sourceIndex: Int): Int? =
        singleClipModeStream.mapToPreviewIndex(sourceIndex)

    override fun mapToSourceIndex(previewIndex: Int): Int? =
        singleClipModeStream.mapToSourceIndex(previewIndex)

    // Both processTasks overloads go to the same redoUndoEditor, so a queue name and tag mean the
    // same thing in either one. This overload returns the provider's result. The overload below
    // runs a callback with IProvider as its receiver.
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

    override fun redo(): RedoUndoResult = redoUndoEditor.redo()

    override fun refreshAllMainClipCameraMovementMeiSheEffects(): CameraMovementEffectErrorCode =
        cameraMovementEffectEditor.refreshAllMainClipCameraMovementMeiSheEffects()

    // Listeners receive ProjectOperation changes from redoUndoEditor, the same editor that backs
    // redo and processTasks.
    override fun registerOperationListener(
        operationChange: IRedoUndoEditorV2.IOperationChangeListener<ProjectOperation>
    ) {
        redoUndoEditor.registerOperationListener(operationChange)
    }

    // Both BGM replacements go to projectBgmEditor with the same replaceIndex meaning. They differ
    // only in the editor method they call.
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

    // Delegates entirely to dolbyFilterEditor, which shares basicEditMetaData with the other
    // editors.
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

    // Written straight into basicEditMetaData rather than through one of the effect editors.
    override fun setMeisheEffectParamsV2Value(meisheEffectParams: KMPMeisheEffectParams) =
        basicEditMetaData.setMeisheEffectParamsV2Value(meisheEffectParams)

    override fun setMultiviewWindowConfig(
        config: KMPMultiviewWindowConfig
    ) = projectMultiViewConfigEditor.setMultiviewWindowConfig(config)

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
}
