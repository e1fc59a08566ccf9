/*
 * Builds one quick-edit preview clip from many editors and streams, each passed in through the
 * constructor with a default instance. Their interfaces are exposed on this module by Kotlin
 * delegation, so callers work with a single object. The module also implements the dependency
 * interfaces those editors need and passes itself into their init calls, so they read clip state
 * back through it. verifyData takes the id, invalid duration and highlight section from the
 * config's PreviewClipEditBean, initClipEditor gives each editor its part of that bean,
 * initClipEditorStream starts the five streams, and getEditBean gathers the editors' current state
 * into a new PreviewClipEditBean.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditOperationEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditRecordStreamDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditRecordStreamEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditSectionSyncDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditSectionSyncEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.ISelectClipEditDependency
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditEditorConfig
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditOperationEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditRecordStreamEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditRecordStreamEditorConfig
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditSectionSyncEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.QuickEditTrimSectionEditorConfig
import com.melsatra.inskmp.business.quickedit.stream.IKMPQuickEditProgressClipStream
import com.melsatra.inskmp.business.quickedit.stream.IKMPQuickEditProgressClipStreamDependency
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickEditProgressClipStream
import com.melsatra.inskmp.business.quickedit.stream.QuickEditClipPreviewStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.HighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.IHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.highlight.IHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.SnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.IKMPQuickRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.IKMPQuickRecordEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.KMPQuickRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord.KMPQuickRecordEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPWhiteListSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import kotlin.math.abs
import kotlin.math.min

/**
 * Default arguments are evaluated when an instance is built, so constructing with defaults reads
 * INSKMPEditSDKMgr.dependency for the record callback creator passed to several editors and
 * delegated as IRecordCallbackCreator. timeWatermarkEditor backs both IKMPWatermarkEditor and
 * IKMPWatermarkProvider. performanceSupportEditor and switchStreamEditor override base properties
 * and are also handed to the BaseClipEditModule constructor.
 */
class KMPQuickEditPreviewClipModule internal constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val clipThumbnailStream: KMPQuickClipThumbnailStream = KMPQuickClipThumbnailStream.generalConfig(),
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val previewStream: QuickEditClipPreviewStream = QuickEditClipPreviewStream(),
    private val progressNumStream: KMPQuickEditProgressClipStream = KMPQuickEditProgressClipStream(),
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val highlightEditor: HighlightEditor = HighlightEditor(),
    private val highlightEditorV2: KMPHighlightEditor = KMPHighlightEditor(),
    private val quickRecordEditor: KMPQuickRecordEditor = KMPQuickRecordEditor(),
    private val dePurpleFilterEditor: KMPDePurpleFilterEditor = KMPDePurpleFilterEditor(),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val gestureEditor: KMPGestureEditor = KMPGestureEditor(),
    private val keyFrameEditor: KeyFrameEditor = KeyFrameEditor(),
    private val logoEditor: KMPLogoEditor = KMPLogoEditor(),
    private val markEditor: MarkPointEditor = MarkPointEditor(),
    private val markPointDetectEditor: MarkPointDetectEditor = MarkPointDetectEditor(),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val paniniEditor: PaniniEditor = PaniniEditor(),
    override val performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
    private val quickEditFeatureEditor: KMPQuickEditFeatureEditor = KMPQuickEditFeatureEditor(),
    private val quickEditOperationEditor: KMPQuickEditOperationEditor = KMPQuickEditOperationEditor(),
    private val quickEditRecordStreamEditor: KMPQuickEditRecordStreamEditor = KMPQuickEditRecordStreamEditor(),
    private val quickEditSectionSyncEditor: KMPQuickEditSectionSyncEditor = KMPQuickEditSectionSyncEditor(),
    private val recordCallbackCreateEditor: IRecordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val snapEditor: SnapEditor = SnapEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    override val switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(),
    private val timeWatermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor = KMPQuickEditTrimSectionEditor(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val viewDecorationEditor: ViewDecorationEditor = ViewDecorationEditor(),
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
) : BaseClipEditModule<KMPPreviewClipEditModuleConfig, PreviewClipEditBean>(
    basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor,
), IClipAIStream by aiStream,
    IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IClipThumbnailStream by clipThumbnailStream,
    IKMPQuickEditProgressClipStream by progressNumStream,
    IKMPQuickEditFeatureEditor by quickEditFeatureEditor,
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IAeFilterEditor by aeFilterEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPDePurpleFilterEditor by dePurpleFilterEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IMarkPointEditor by markEditor,
    IKMPMarkPointDetectEditor by markPointDetectEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IPaniniEditor by paniniEditor,
    IKMPQuickEditOperationEditor by quickEditOperationEditor,
    IKMPQuickEditSectionSyncEditor by quickEditSectionSyncEditor,
    IKMPQuickEditRecordStreamEditor by quickEditRecordStreamEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPQuickEditTrimSectionEditor by trimSectionEditor,
    IRecordEditor by recordEditor,
    IRecordCallbackCreator by recordCallbackCreateEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    ISnapEditor by snapEditor,
    IKMPWatermarkEditor by timeWatermarkEditor,
    IKMPWatermarkProvider by timeWatermarkEditor,
    IKMPTrimEditorV2 by trimEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IViewDecorationEditor by viewDecorationEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPLogoEditor by logoEditor,
    IKMPGestureEditor by gestureEditor,
    IKeyFrameEditor by keyFrameEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPQuickRecordEditor by quickRecordEditor,
    IHighlightEditor by highlightEditor,
    IKMPHighlightEditor by highlightEditorV2,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPHighlightEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPQuickEditFeatureEditorDependency,
    IKMPBaseAIPovDependency,
    IKMPUrlTypeEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPPovEditorDependency,
    IKMPQuickEditEditorDependency,
    IKMPQuickEditRecordStreamDependency,
    IKMPQuickEditProgressClipStreamDependency,
    IKMPOffsetEditDependency,
    IKMPWaterMarkEditDependency,
    IKmpLogoEditorDependency,
    IKeyFrameEditorDependency,
    IKMPDeepTrackEditorDependency,
    IKMPQuickRecordEditorDependency,
    IKMPMarkPointDetectEditDependency,
    IHighlightEditDependency,
    IKMPFovClipDependencyV2,
    ISelectClipEditDependency,
    IKMPQuickEditSectionSyncDependency {

    // A null value means the clip is not a highlight clip, which isHighlight reports. verifyData
    // sets it from the bean, updateHighlightSection replaces it, and getEditBean writes it back
    // out.
    private var highlightSectionEditBean: KMPHighlightSection? = null
    // Read-only view of the highlight section, so outside code can change it only through
    // updateHighlightSection.
    val highLightSectionEditBean
        get() = highlightSectionEditBean

    // The value 0.0 counts as unset: verifyData replaces it with mediaDuration(). It is written
    // into every edit bean.
    private var invalidDuration = 0.0
    // Set only in verifyData. getEditBean requires it, so calling getEditBean before verifyData
    // has run throws IllegalArgumentException.
    var quickEditBeanId: String? = null
        private set

    fun getInvalidDuration(): Double {
        return invalidDuration
    }

    // Keeps the module field and the preview stream's copy in step. Assigning invalidDuration
    // directly would leave the preview stream with a stale value, so every write in this class
    // goes through here.
    fun setInvalidDuration(value: Double) {
        invalidDuration = value
        previewStream.invalidDuration = value
    }

    /**
     * 初始化和校验
     */
    override fun verifyData(clipEditModuleConfig: KMPPreviewClipEditModuleConfig) {
        // Inside run the bean is the innermost receiver, so the unqualified id, invalidDuration
        // and highlightSection are the bean's properties. The this@ qualifier sends the writes to
        // the module.
        clipEditModuleConfig.clipEditBean.run {
            this@KMPQuickEditPreviewClipModule.quickEditBeanId = id
            // Passes the bean's stored duration through the setter so the preview stream receives
            // it too, before the zero check below.
            this@KMPQuickEditPreviewClipModule.setInvalidDuration(invalidDuration)
            highlightSectionEditBean = highlightSection
        }
        // Photo works get a fixed frame rate of 30.0 in the shared metadata that the editors
        // receive.
        if (work.isPhoto()) {
            basicClipEditMetadata.fpsValue = 30.0
        }
        // The default work is optional. The preview stream is given one only when the config
        // carries it, and otherwise keeps its own state.
        clipEditModuleConfig.defaultWork?.let {
            previewStream.setInvalidWork(it)
        }

        // Runs after the bean value has been applied, so a nonzero stored duration is kept. For
        // example, a bean holding 0.0 with mediaDuration() of 12.5 leaves 12.5 in both the module
        // and the preview stream.
        if (invalidDuration == 0.0) {
            setInvalidDuration(mediaDuration())
        }
    }

    // Each editor gets this module as its dependency, and where it has a config, that config is
    // built from the matching field of the clip edit bean. getEditBean reads many of these fields
    // back from the same editors, for example offsetType, urlType, marks, trim sections and the
    // stab type bean.
    override fun initClipEditor(clipEditModuleConfig: KMPPreviewClipEditModuleConfig) {
        val clipEditBean = clipEditModuleConfig.clipEditBean
        val work = clipEditModuleConfig.work
        quickEditFeatureEditor.init(this)
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(true))
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        // The forward, protagonist and virtual gimbal POV editors all get
        // KMPBaseAIPovEditConfig(false). The APEI editor also gets the bean's track id, which
        // getEditBean reads back through getAPEITrackId().
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(false))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        apeiEditor.init(this, KMPAPEIPovEditConfig(false, clipEditBean.apeiTrackId))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        // The bean's stored mark list seeds the mark editor. getEditBean later writes out
        // markEditor.getMarkPointList(), or an empty list when that is null.
        markEditor.init(this, clipEditBean.marks)
        // The saved load flag is restored here and written back from
        // markPointDetectEditor.markPointLoadState.
        markPointDetectEditor.init(this, MarkPointDetectConfig(clipEditBean.hasLoadAnchorData))
        trimEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        // The trim sections restored here are returned by getTrimSectionEditBeanList(), which
        // getEditBean and getFirstLeftStartTime both read.
        trimSectionEditor.init(this, QuickEditTrimSectionEditorConfig(clipEditBean.trimSectionEditBeans))
        // Unlike most editors, this one and dePurpleFilterEditor receive the shared metadata
        // object rather than the module.
        paniniEditor.init(basicClipEditMetadata, true)
        // This editor and quickEditOperationEditor each read the highlight section only at init
        // time. Replacing it later through updateHighlightSection does not re-run these calls.
        quickEditRecordStreamEditor.init(
            this, KMPQuickEditRecordStreamEditorConfig(
                clipEditBean.highlightSection
            )
        )
        highlightEditor.init(this)
        // The first flag is true when the bean has a highlight section. The second is true for
        // panoramic clips or when record sections exist. For example, a non-panoramic clip with a
        // highlight and no record sections gets (true, false).
        quickEditOperationEditor.init(this, KMPQuickEditEditorConfig(clipEditBean.highlightSection != null, isPano || (clipEditBean.recordSectionEditBeans.isNotEmpty())))
        quickEditSectionSyncEditor.init(this)
        // ---- BaseEditor -----
        rotateEditor.init(this)
        recordEditor.init(this, 100L)
        // The bean's record sections are restored here. getEditBean rebuilds them from the first
        // element of each pair returned by getRecordSections().
        recordSectionEditor.init(this, RecordSectionEditorConfig(clipEditBean.recordSectionEditBeans))
        // By default this creator comes from the same SDK dependency property that the
        // record-related editors above received in their constructors. Here it is initialised with
        // this module.
        recordCallbackCreateEditor.init(this)
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        speedSectionEditor.init(this)
        snapEditor.init(this)
        singleTransformEditor.init(this)
        dePurpleFilterEditor.init(basicClipEditMetadata)
        // The cast changes only the static type, so it decides which init overload is chosen. The
        // module implements many interfaces that could otherwise match.
        viewDecorationEditor.init(this as IClipEditMetaData)
        keyFrameEditor.init(this)
        gestureEditor.init(this)
        // Logo info is looked up through the SDK dependency for this clip's work, not taken from
        // the bean.
        logoEditor.init(this, LogoEditorConfig(INSKMPEditSDKMgr.dependency.getLogoInfo(work)))
        aeFilterEditor.init(this, clipEditBean.aeFilterEditBean)
        performanceSupportEditor.init(this)
        switchStreamEditor.init(this)
        // Receives two lists of record section types: six types in the first and only NONE in the
        // second.
        deepTrackEditor.init(this, KMPDeepTrackEditorConfig(
            listOf(RecordSectionType.SMART_TRACK, RecordSectionType.KEY_FRAME, RecordSectionType.VIEW_FINDER, RecordSectionType.CAMERA_MOVEMENT, RecordSectionType.HIGHLIGHT, RecordSectionType.SELECT_CLIP),
            listOf(RecordSectionType.NONE)))
        quickRecordEditor.init(this, KMPQuickRecordEditorConfig(listOf(RecordSectionType.NONE)))
        // A bean without watermark params falls back to a default TimeWatermarkParams. getEditBean
        // writes back only the on or off state from isTimeWatermarkOn().
        timeWatermarkEditor.init(this, WatermarkEditorConfig(clipEditBean.timeWatermarkParam ?: TimeWatermarkParams()))
        lensSelfieAccessoriesEditor.init(this)
        highlightEditorV2.init(this)
    }

    // The copy gets fresh default editors and streams. Its state comes only from the copied
    // metadata plus the config returned by getOriginClipEditModuleConfig, replayed through
    // initAndVerifyClipEditModule.
    fun copyClipModule(): KMPQuickEditPreviewClipModule {
        return KMPQuickEditPreviewClipModule(basicClipEditMetadata.copy()).apply {
            // Inside apply, this@KMPQuickEditPreviewClipModule still refers to the module being
            // copied. The unqualified initAndVerifyClipEditModule call on the next line runs on
            // the new instance.
            val clipEditModuleConfig = this@KMPQuickEditPreviewClipModule.getOriginClipEditModuleConfig()
            initAndVerifyClipEditModule(clipEditModuleConfig)
        }
    }

    // quickEditFeatureEditor, keyFrameEditor, deepTrackEditor and quickRecordEditor are
    // initialised in initClipEditor but are not included in this set.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> {
        return setOf(
            aeFilterEditor,
            apeiEditor,
            aiForwardEditor,
            aiProtagonistEditor,
            constraintEditor,
            dePurpleFilterEditor,
            fovInterpConfigEditor,
            highlightEditor,
            gestureEditor,
            logoEditor,
            quickEditSectionSyncEditor,
            markEditor,
            markPointDetectEditor,
            offsetEditor,
            paniniEditor,
            timeWatermarkEditor,
            performanceSupportEditor,
            quickEditOperationEditor,
            quickEditRecordStreamEditor,
            recordEditor,
            recordSectionEditor,
            singleTransformEditor,
            snapEditor,
            speedSectionEditor,
            stabTypeOptionsEditor,
            switchStreamEditor,
            timeWatermarkEditor,
            trimEditor,
            trimSectionEditor,
            urlTypeEditor,
            underwater3FilterEditor,
            virtualGimbalEditor,
            viewDecorationEditor,
            lensSelfieAccessoriesEditor,
            highlightEditorV2
        )
    }

    /**
     * 初始化各个filter的数据流
     */
    override fun initClipEditorStream(clipEditModuleConfig: KMPPreviewClipEditModuleConfig) {
        // Each stream receives this module as its source. The preview stream also receives the
        // invalid duration separately, through setInvalidDuration.
        previewStream.init(this)
        exportStream.init(this)
        aiStream.init(this)
        progressNumStream.init(this)
        clipThumbnailStream.init(this)
    }

    /**
     * 数据重置
     */
    override fun resetToDefaultData() {
        // The base reset runs first, then the listed editors reset. Marks, record sections, trim
        // sections and the highlight section are not touched by this method.
        super.resetToDefaultData()
        lensSelfieAccessoriesEditor.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        paniniEditor.resetToDefaultData()
        dePurpleFilterEditor.resetToDefault()
        underwater3FilterEditor.resetToDefaultData()
        // The trim range is kept when its end is positive. An end of 8.0 survives the reset, while
        // an end of 0 or below restores the trim editor's defaults.
        if (trimRangeValue.end <= 0) {
            trimEditor.resetToDefaultData()
        }
        aeFilterEditor.resetToDefaultData()
        speedSectionEditor.resetToDefaultData()
    }

    override fun getEditBean(): PreviewClipEditBean {
        // Fails with the message "quickEditBeanId not initialized" if verifyData has not run.
        val beanId = requireNotNull(quickEditBeanId) { "quickEditBeanId not initialized" }
        // A null serialized key becomes an empty string. Record sections come from the first
        // element of each pair returned by getRecordSections(). The watermark is stored only as
        // its current on or off flag.
        return PreviewClipEditBean(
            beanId,
            work.serializedKey ?: "",
            quickEditClipBean,
            highlightSectionEditBean,
            recordSectionEditBeans = getRecordSections().map { it.first }.toMutableList(),
            trimSectionEditBeans = getTrimSectionEditBeanList().toMutableList(),
            stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
            offsetType = offsetEditor.offsetType,
            urlType = urlTypeEditor.urlType,
            apeiTrackId = getAPEITrackId(),
            marks = markEditor.getMarkPointList()?.toMutableList() ?: mutableListOf(),
            hasLoadAnchorData = markPointDetectEditor.markPointLoadState,
            underwater3EditBean = underwater3FilterEditor.editBean,
            invalidDuration = invalidDuration,
            aeFilterEditBean = aeFilterEditor.getEditBean(),
            timeWatermarkParam = TimeWatermarkParams(isTimeWatermarkOn()),
        )
    }

    // When the content is rotated by 90 or 270 degrees, the ratio is flipped before it is stored.
    // Nothing is written when the result equals the current ratio.
    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) {
        if (ratio == null) {
            return
        }
        // 画面旋转90/270度时交换宽高
        val targetRatio = if (afterRotate && basicClipEditMetadata.contentRealRotate % 180 != 0) {
            // Example: a 16:9 ratio with afterRotate true and a rotation of 90 becomes Ratio(9,
            // 16). A rotation of -90 also swaps, because -90 % 180 is -90, while 180 keeps 16:9.
            Ratio(ratio.h, ratio.w)
        } else {
            ratio
        }
        if (constraintRatioValue != targetRatio) {
            basicClipEditMetadata.constraintRatioValue = targetRatio
            // The ratio has just been stored in the metadata, and getConstraintRatio() is read
            // back from it here. The editor's default ratio is used only when that returns null,
            // and the array then yields the new constraint value.
            val ratioArray = getConstraintRatio()?.toArray() ?: constraintEditor.getConstraintRatioDefault().toArray()
            basicClipEditMetadata.constraintValue = getConstraintDefault(ratioArray)
        }
    }

    // True once a highlight section has been set from the bean or through updateHighlightSection.
    fun isHighlight(): Boolean {
        return highlightSectionEditBean != null
    }

    // 优先取最早片段的起点，其次取最早裁剪段的起点
    fun getFirstLeftStartTime(): Double {
        // Example: clip sections starting at 5.0 and 2.0 give 2.0, whatever the trims hold. With
        // no clip sections and trims starting at 3.0 and 1.5, the result is 1.5. If both lists are
        // empty, the result is 0.0.
        clipSections.sortedBy { it.timeStartMs }.firstOrNull()?.let {
            return it.timeStartMs
        }
        getTrimSectionEditBeanList().sortedBy { it.trimStart }.firstOrNull()?.let {
            return it.trimStart
        }
        return 0.0
    }

    // 在吸附范围内的非NONE记录中，取起点或终点离time最近的记录
    fun findIRecordMagnetTime(time: Double): IRecord? {
        // Example: at time 10.0, a record spanning 8.0 to 9.5 is 0.5 away and one spanning 10.8 to
        // 12.0 is 0.8 away, so the first is returned. On a tie minByOrNull keeps the earlier pair.
        // If no record passes the filter, the result is null.
        return getRecordSections()
            .filter { isMagnetRecordSrcTimeRange(it.second, time) && it.first.recordSectionType != RecordSectionType.NONE }
            .minByOrNull { min(abs(it.second.startTime - time), abs(it.second.endTime - time)) }
            ?.second
    }

    // Changes only the module field read by isHighlight and getEditBean. Editors that were given
    // the highlight section in initClipEditor keep the value they received then.
    fun updateHighlightSection(highlightSection: KMPHighlightSection) {
        highlightSectionEditBean = highlightSection
    }

    companion object {
        private const val TAG = "KMPQuickEditPreviewClipModule"
    }
}
