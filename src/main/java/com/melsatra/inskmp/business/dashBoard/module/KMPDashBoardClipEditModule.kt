/*
 * Builds the clip edit module for dashboard clips by combining many sub-editors, streams and AR
 * dashboard providers through Kotlin interface delegation, so callers reach each feature straight
 * on the module. The module also implements the dependency interfaces those parts need, and passes
 * itself as the dependency in every init call. initClipEditor seeds the editors from the fields of
 * the clip's edit bean. getEditData reads those same fields back into a new bean, which also feeds
 * the MD5-based identicalKey. The view decoration getter adds a dashboard decoration whose web
 * view and speed callbacks write back into the dashboard config and the dynamic ND editor.
 */
package com.melsatra.inskmp.business.dashBoard.module

import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessClipEditBean
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardSpeedDataCallback
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardUrlGetter
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardWebViewCallback
import com.melsatra.inskmp.business.dashBoard.module.config.DashBoardClipEditModuleConfig
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardClipThumbnailStream
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.DashBoardEditorConfig
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardConfig
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.MD5Util

/**
 * Each constructor parameter defaults to a new instance, so a caller can pass in its own editor or
 * stream in place of the default one. Every interface listed with "by" forwards its calls to the
 * named field. The dependency interfaces listed without "by" are met by this class itself, which
 * is why "this" can be passed to each init. Several defaults are built with
 * INSKMPEditSDKMgr.dependency.recordCallbackCreator, which is read once when the module is
 * constructed.
 */
class KMPDashBoardClipEditModule(
    basicClipEditMetaData: BasicClipEditMetaData,
    private val viewDecorationEditor: ViewDecorationEditor = ViewDecorationEditor(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val dashBoardEditor: KMPDashBoardEditor = KMPDashBoardEditor(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val clipPreviewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val clipThumbnailStream: DashBoardClipThumbnailStream = DashBoardClipThumbnailStream(),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val dashBoardStream: DashBoardStream = DashBoardStream(),
    private val arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider = KMPArDashBoardOffsetProvider(),
    private val arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider = KMPArDashBoardFrameAnimationProvider(),
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(),
    private val dynamicNDEditor: KMPDynamicNDEditor = KMPDynamicNDEditor(),
    private val motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    private val cameraMovementEditor: KMPCameraMovementEditorV3 = KMPCameraMovementEditorV3(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
) : BaseClipEditModule<DashBoardClipEditModuleConfig, DashBoardBusinessClipEditBean>(
    basicClipEditMetaData,
), IViewDecorationEditor by viewDecorationEditor, IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPConstraintEditorV2 by constraintEditor, IKMPDashBoardEditor by dashBoardEditor,
    IKMPTrimEditorV2 by trimEditor, IClipPreviewStream by clipPreviewStream,
    IClipThumbnailStream by clipThumbnailStream, IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPConstraintEditDependencyV2, IKMPTrimEditDependencyV2,
    IKMPUrlTypeEditor by urlTypeEditor, IKMPOffsetTypeEditor by offsetEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor, IKMPSpeedSectionEditDependencyV2,
    IKMPUrlTypeEditDependency, IKMPOffsetEditDependency,
    IKMPFovInterpEditDependency, IKMPStabTypeOptionsDependency,
    IKMPDashBoardEditDependency, IDashBoardStream by dashBoardStream,
    IKMPDashBoardStreamDependency, IKMPCanvasEditKeyFrameEditor by canvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameDependency, IKMPMotionBlurEditorV2 by motionBlurEditor,
    IKMPDynamicNDDependency, IKMPDynamicNDEditor by dynamicNDEditor,
    IKMPMotionBlurDependency, IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPCanvasKeyFrameEditMetaData by basicClipEditMetaData, IClipAIStream by aiStream,
    IRecordEditor by recordEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor by aiForwardEditor, IArDashBoardOffsetProvider by arDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider by arDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency,
    IKMPRecordSectionEditorV2 by recordSectionEditor, IKMPCameraMovementEditorV3 by cameraMovementEditor,
    IKMPAPEIPovEditor by apeiEditor, IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor, IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2,
    IKMPCameraMovementDependencyV3, KMPPresetCameraMovementClipDependency {

    // Makes no checks, so any config is accepted as it is and reaches initClipEditor unchanged.
    override fun verifyData(clipEditModuleConfig: DashBoardClipEditModuleConfig) {
    }

    // Runs the base reset first, then resets the stab, constraint, dashboard, trim, FOV, speed and
    // AR offset state one after another. The offset, URL type, record and camera movement editors
    // are not reset here. The final step replaces the dynamic motion blur intensity map with an
    // empty one.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        dashBoardEditor.resetToDefaultData()
        trimEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        speedSectionEditor.resetToDefaultData()
        arDashBoardOffsetProvider.reset()
        dynamicMotionBlurIntensityMap = emptyMap()
    }

    // Every sub-editor receives the module as its dependency, so editors read shared clip data
    // through the interfaces this class implements. The stab type, dashboard data, offset type,
    // URL type, record sections and camera movement list all come from
    // clipEditModuleConfig.clipEditBean. These are the same fields that getEditData writes back,
    // so a bean produced by getEditData can restore this state.
    override fun initClipEditor(clipEditModuleConfig: DashBoardClipEditModuleConfig) {
        viewDecorationEditor.init(this)
        stabTypeOptionsEditor.init(this, clipEditModuleConfig.clipEditBean.stabTypeEditBean)
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(false))
        dashBoardEditor.init(this, DashBoardEditorConfig(clipEditModuleConfig.clipEditBean.dashBoardEditData))
        // The AR offset provider must be initialized before isArDashBoardTemplate is queried
        // below. Moving this call after that query would ask an uninitialized provider.
        arDashBoardOffsetProvider.init(this)
        arDashBoardFrameAnimationProvider.init(this)
        trimEditor.init(this)
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditModuleConfig.clipEditBean.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditModuleConfig.clipEditBean.urlType))
        speedSectionEditor.init(this)
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        canvasEditKeyFrameEditor.init(this)
        dynamicNDEditor.init(this)
        motionBlurEditor.init(this)
        recordEditor.init(this, 100L)
        // The template flag is only passed to the AI forward editor. The protagonist and gimbal
        // editors below always receive false.
        val arDashBoardTemplate = arDashBoardOffsetProvider.isArDashBoardTemplate()
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(arDashBoardTemplate))
        apeiEditor.init(
            dependency = this,
            editorConfig = KMPAPEIPovEditConfig()
        )
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        singleTransformEditor.init(this)
        // Inside apply, a bare "this" refers to the record section bean list. The labelled
        // this@KMPDashBoardClipEditModule is needed to pass the module as the dependency.
        clipEditModuleConfig.clipEditBean.recordSectionEditBeans.apply {
            recordSectionEditor.init(this@KMPDashBoardClipEditModule, this)
        }
        // Camera movement conflict checks cover five record section types: smart track, key frame,
        // view finder, camera movement and highlight. A record section of any other type is left
        // out of the set handed to the editor.
        cameraMovementEditor.init(
            dependency = this,
            editorConfig = KMPCameraMovementDependencyV3Config(
                cameraMovementList = clipEditModuleConfig.clipEditBean.kmpCameraMovementList,
                supportCheckConflictRecordSectionTypes = setOf(
                    RecordSectionType.SMART_TRACK,
                    RecordSectionType.KEY_FRAME,
                    RecordSectionType.VIEW_FINDER,
                    RecordSectionType.CAMERA_MOVEMENT,
                    RecordSectionType.HIGHLIGHT
                )
            )
        )
    }

    // Returns the nineteen editors listed here as one set. The streams, the two AR dashboard
    // providers, the crop editor and the canvas key frame editor are initialized in this class but
    // do not appear in this set.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> = setOf(
        viewDecorationEditor,
        stabTypeOptionsEditor,
        fovInterpConfigEditor,
        constraintEditor,
        dashBoardEditor,
        trimEditor,
        offsetEditor,
        urlTypeEditor,
        speedSectionEditor,
        recordEditor,
        dynamicNDEditor,
        motionBlurEditor,
        aiForwardEditor,
        recordSectionEditor,
        cameraMovementEditor,
        apeiEditor,
        aiProtagonistEditor,
        virtualGimbalEditor,
        singleTransformEditor
    )

    // Stream setup is kept apart from editor setup. Each of the four streams gets the module as
    // its dependency.
    override fun initClipEditorStream(clipEditModuleConfig: DashBoardClipEditModuleConfig) {
        clipPreviewStream.init(this)
        clipThumbnailStream.init(this)
        dashBoardStream.init(this)
        aiStream.init(this)
    }

    // Builds a new bean on every call through getEditData, so two calls return separate objects
    // with the current editor state.
    override fun getEditBean(): DashBoardBusinessClipEditBean {
        return getEditData()
    }

    // Each read copies the base metadata's list into a new mutable list and adds one freshly built
    // dashboard decoration. That decoration uses the current dashboard type and setting. The
    // setter stores only into the base metadata, so the added dashboard entry is never stored. It
    // is rebuilt on every read instead.
    override var viewDecorationListValue: List<IKMPViewDecoration>
        get() = basicClipEditMetadata.viewDecorationListValue.toMutableList().apply {
            add(
                INSKMPEditSDKMgr.dependency.getDashBoardViewDecoration(
                    dashBoardConfig = DashBoardConfig(
                        dashBoardType = getDashBoardType(),
                        dashBoardSetting = getDashBoardSetting(),
                        dashBoardWebViewCallback = object : IDashBoardWebViewCallback {

                            // A settings change from the web view is stored as the new dashboard
                            // config string, through the delegated dashboard editor.
                            override fun onUpdateSetting(newConfig: String) {
                                setDashBoardConfig(config = newConfig)
                            }

                            override fun onCloseDashboard() {
                                // Closing the dashboard goes through the same setter as an update,
                                // storing an empty config.
                                setDashBoardConfig(config = "")
                            }

                        },
                        urlGetter = object : IDashBoardUrlGetter {

                            // Mask URL building is handed to the dashboard stream for the given
                            // widget list.
                            override fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String {
                                return dashBoardStream.getMaskUrl(widgetEnumList)
                            }

                        },
                        arOffsetProvider = this@KMPDashBoardClipEditModule,
                        frameAnimationProvider = this@KMPDashBoardClipEditModule,
                        dashBoardSpeedCallback = object : IDashBoardSpeedDataCallback {

                            // Each speed data map replaces the previous one on the dynamic ND
                            // editor; it is not merged with the earlier map. The map passed in is
                            // assigned without being copied.
                            override fun onDashBoardSpeedDataReady(speedDataList: Map<Int, Float>) {
                                dynamicNDEditor.dynamicMotionBlurSpeedMap = speedDataList
                            }

                        },
                    )
                )
            )
        }
        set(value) {
            basicClipEditMetadata.viewDecorationListValue = value
        }

    // Reads the dashboard data, stab bean, URL type, offset type, camera movement list and record
    // section beans into one bean. These are the fields that initClipEditor reads back from
    // clipEditBean.
    fun getEditData() = DashBoardBusinessClipEditBean(
        dashBoardEditData = getDashBoardEditData(),
        stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
        urlType = urlType,
        offsetType = offsetType,
        kmpCameraMovementList = cameraMovementEditor.cameraMovementList,
        recordSectionEditBeans = recordSectionEditor.getEditData()
    )

    // Joins the base metadata key with the string form of the current edit bean, then hashes the
    // result with MD5. The key changes whenever that string changes. It therefore depends on how
    // the bean renders as a string.
    override val identicalKey: String get() {
        val baseIdenticalKey = basicClipEditMetadata.identicalKey
        val newIdenticalKey = buildString {
            baseIdenticalKey.apply {
                append(this)
                append(getEditData())
            }
        }
        return MD5Util.getMD5String(newIdenticalKey)
    }

    // Forwards to the dashboard stream unchanged.
    fun getHiddenTemplateListStr(): String =
        dashBoardStream.getHiddenTemplateListStr()

    // Always reports that the clip does not use whole speed, whatever the speed section editor
    // holds.
    override fun isClipWholeSpeed(): Boolean = false
}
