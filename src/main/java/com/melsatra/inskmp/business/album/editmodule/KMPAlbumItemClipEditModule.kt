/*
 * Builds the editing module for a single album clip. It owns one editor per feature (point of
 * view, records, record sections, trim, constraints, stabilization, offsets, URL types, mark
 * points, stitching, live photo covers, denoise, underwater filter, watermark, speed) and four
 * output streams, and it passes itself to each of them as their dependency. initClipEditor reads a
 * KMPAlbumClipEditBean from the module config, initializes every editor from it, and then copies
 * the module's own flags. getEditBean later gathers the same values back into a new bean. The
 * editor-interface methods below each forward to one editor or stream field, so the module is the
 * single surface callers edit through.
 */
package com.melsatra.inskmp.business.album.editmodule

import com.melsatra.inskmp.business.album.bean.KMPAlbumClipEditBean
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.nodeType.NodeType
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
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
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

/**
 * The internal constructor gives every editor and stream a default fresh instance. Passing an
 * instance replaces that default, and the module then initializes and forwards to the passed
 * instance instead. The single transform, record, record section and stab type editors are built
 * with the recordCallbackCreator from INSKMPEditSDKMgr.dependency, so that dependency must be
 * available when a module is built without those arguments. The performance support and switch
 * stream editors are handed straight to BaseClipEditModule. The class implements both the editor
 * interfaces and the dependency interfaces, so every init call below can pass `this` as the
 * dependency.
 */
class KMPAlbumItemClipEditModule internal constructor(
    override val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(),
    private val povTypeEditor: KMPPovTypeEditorV2 = KMPPovTypeEditorV2(),
    private val singleTransformEditor: KMPSingleTransformEditorV2 =
        KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor(),
    private val recordSectionEditor: KMPRecordSectionEditorV2 =
        KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 =
        KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    private val urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    private val markEditor: MarkPointEditor = MarkPointEditor(),
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
    private val livePhotoCoverEditor: LivePhotoCoverEditor = LivePhotoCoverEditor(),
    /**
     * 降噪 编辑器
     */
    private val denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2(),
    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    private val clipThumbnailStream: SimpleClipThumbnailStream = SimpleClipThumbnailStream(),
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    override val performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
    override val switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor()
) : BaseClipEditModule<AlbumClipEditModuleConfig, KMPAlbumClipEditBean>(basicClipEditMetadata = basicClipEditMetadata, performanceSupportEditor = performanceSupportEditor, switchStreamEditor = switchStreamEditor),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditorV2,
    IKMPSingleTransformEditorV2,
    IRecordEditor,
    IKMPFreePovRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPTrimEditorV2,
    IKMPConstraintEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPOffsetTypeEditor,
    IKMPUrlTypeEditor,
    IMarkPointEditor,
    IStitchTypeEditor,
    ILivePhotoCoverEditor,
    IKMPDenoiseEditorV2,
    IUnderwater3FilterEditor,
    IKMPSpeedSectionEditorV2,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPBaseAIPovDependency,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPUrlTypeEditDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditDependencyV2 {

    // LOG_TAG labels the start and end log lines of initClipEditor. Its value is the string shown
    // here, not the class name.
    companion object {
        const val LOG_TAG = "KMPAlbumClipEditModule"
    }

    // Readable from outside but only assigned inside the class. initClipEditor copies it from the
    // bean and getEditBean writes it back. resetToDefaultData leaves it unchanged.
    var nodeType = NodeType.NORMAL
        private set

    // @set:JvmName gives the generated setter the JVM name assignHasTrim, which keeps it apart
    // from the setHasTrim method declared below. The flag is restored in initClipEditor, saved in
    // getEditBean, and cleared only by resetTrimToDefaultData. The trim range setters further down
    // do not touch it, so callers that change the range must update it themselves.
    @set:JvmName("assignHasTrim")
    internal var hasTrim = false
    // Restored from the bean in initClipEditor and written back in getEditBean. No other code in
    // this class reads or changes it.
    private var isPovManualSelected = false
    // Like the four detection flags after it, this starts as true until initClipEditor overwrites
    // it from the bean. Within this class it is only restored and saved, and resetToDefaultData
    // does not reset it.
    private var needStabTypeDetect = true
    private var needOffsetTypeDetect = true
    private var needCoolingShellDetect = true
    private var needTimeWrapDetect = true
    private var needBulletTimeTailorDetect = true




    // Initializes each feature editor in turn. Editors with per-clip state get a config built from
    // the bean, and the rest get fixed defaults or no config at all. The module-level fields are
    // copied only after all editors are initialized. The values taken from the bean here are the
    // ones getEditBean writes back, so a bean saved from one module and passed into another
    // restores the same settings.
    override fun initClipEditor(clipEditModuleConfig: AlbumClipEditModuleConfig) {
        // Every per-clip value below comes from this one bean. Editors that are not given a field
        // from it start from their own defaults.
        val editBean = clipEditModuleConfig.clipEditBean

        LogUtil.i(LOG_TAG, "initClipEditor: start")

        // The fov interp editor gets a default-constructed config, so its initial state does not
        // depend on the bean.
        fovInterpConfigEditor.init(
            dependency = this,
            editorConfig = FovInterpEditorConfig()
        )

        // The constraint editor gets a fixed config, not one read from the bean. No constraint
        // value is saved in getEditBean either, so the constraint choice does not survive a save
        // and restore through the bean.
        constraintEditor.init(
            dependency = this,
            editorConfig = ConstraintEditorConfig(false)
        )

        // The offset type comes from the bean. It is read back through offsetEditor.offsetType in
        // getEditBean, so the saved value is whatever the editor holds at that time.
        offsetEditor.init(
            dependency = this,
            editorConfig = OffsetTypeEditorConfig(
                offsetType = editBean.offsetType
            )
        )

        // The free pov record editor receives the saved record bean and the same
        // recordCallbackCreator used by the constructor defaults. getEditBean stores this editor's
        // getEditBean() result as recordEditBean, which closes the round trip.
        freePovRecordEditor.init(
            this,
            KMPFreePovRecordEditorConfig(
                recordEditBean = editBean.recordEditBean,
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            )
        )

        // The stab type edit bean is passed straight through, and getEditBean saves
        // stabTypeOptionsEditor.getEditBean() back under the same name.
        stabTypeOptionsEditor.init(this, editBean.stabTypeEditBean)

        // The URL type from the bean becomes the editor's initial value. The urlType property
        // below reads and writes that same editor field.
        urlTypeEditor.init(this, UrlTypeEditorConfig(editBean.urlType))

        // The bean's pov type seeds the editor. getEditBean saves povTypeValue, not
        // rawPovTypeValue.
        povTypeEditor.init(
            dependency = this,
            editorConfig = PovTypeEditorConfig(
                povType = editBean.povType
            )
        )

        // All four AI pov editors in this module keep their config defaults. Only the APEI editor
        // takes per-clip data from the bean, its track id, which getEditBean saves back.
        apeiEditor.init(
            this,
            KMPAPEIPovEditConfig(
                trackId = editBean.apeiTrackId
            )
        )

        // The forward, protagonist and virtual gimbal results are not part of the bean. After a
        // restore these editors hold only what their own defaults or caches provide.
        aiForwardEditor.init(
            this,
            KMPBaseAIPovEditConfig()
        )

        aiProtagonistEditor.init(
            this,
            KMPBaseAIPovEditConfig()
        )

        virtualGimbalEditor.init(
            this,
            KMPBaseAIPovEditConfig()
        )

        // The single transform editor takes only the dependency and no per-clip data.
        singleTransformEditor.init(this)

        // Record sections start from an empty list on every init. The bean holds no section data
        // and getEditBean saves none, so sections must be rebuilt through setRecordSections or the
        // add methods after init.
        recordSectionEditor.init(
            this,
            RecordSectionEditorConfig(emptyList())
        )

        // A null mark point list in the bean becomes a new empty ArrayList, so the mark editor
        // never starts from null. getMarkPointList can still return null later, because its return
        // type allows it.
        markEditor.init(this, editBean.markPointList ?: arrayListOf())

        // The trim editor gets no config. Only the hasTrim flag, not the trim range, travels
        // through the bean.
        trimEditor.init(this)

        // Only the time watermark on/off state is carried in the bean. Device watermark state
        // starts from the editor's own default.
        watermarkEditor.init(this, WatermarkEditorConfig(TimeWatermarkParams(isOn = editBean.isTimeWaterMarkOn)))

        // The pivot point gap starts at the fixed value 100L on every init, not at a value from
        // the bean. setPivotPointGap and getPivotPointGapValue below change and read this same
        // editor value.
        recordEditor.init(this, pivotPointGap = 100L)

        // Denoise and stitch type take only the dependency. Their values are not stored in the
        // bean, so both start from editor defaults after each init.
        denoiseEditor.init(this)

        stitchTypeEditor.init(this)

        // The cover time from the bean seeds the editor, and getEditBean saves
        // livePhotoCoverTimeValue back.
        livePhotoCoverEditor.init(
            this,
            LivePhotoCoverEditorConfig(
                livePhotoCoverTime = editBean.livePhotoCoverTime
            )
        )

        // The underwater filter editor is seeded with the bean's underwater3EditBean. getEditBean
        // reads the editor's editBean back under the same name.
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(editBean.underwater3EditBean))

        speedSectionEditor.init(this)

        // The module fields are assigned after all editors are initialized. Any editor that reads
        // them through the dependency during its own init would still see the previous values,
        // which are the field defaults on a first init.
        nodeType = editBean.nodeType
        needStabTypeDetect = editBean.needStabTypeDetect
        needOffsetTypeDetect = editBean.needOffsetTypeDetect
        needCoolingShellDetect = editBean.needCoolingShellDetect
        needTimeWrapDetect = editBean.needTimeWrapDetect
        needBulletTimeTailorDetect = editBean.needBulletTimeTailorDetect
        hasTrim = editBean.hasTrim
        isPovManualSelected = editBean.isPovManualSelected

        LogUtil.i(LOG_TAG, "initClipEditor: end")
    }

    // Returns the 22 editors created in the constructor. The four streams and the performance
    // support and switch stream editors are not included. setOf keeps insertion order, so
    // iteration follows the order listed. An editor added to the constructor has to be added here
    // as well to appear in this set.
    override fun getClipEditorSet(): Set<BaseClipEditor<*, *>> {
        return setOf(
            trimEditor,
            freePovRecordEditor,
            constraintEditor,
            markEditor,
            offsetEditor,
            povTypeEditor,
            singleTransformEditor,
            virtualGimbalEditor,
            apeiEditor,
            aiProtagonistEditor,
            aiForwardEditor,
            fovInterpConfigEditor,
            denoiseEditor,
            stitchTypeEditor,
            underwater3FilterEditor,
            livePhotoCoverEditor,
            watermarkEditor,
            recordEditor,
            stabTypeOptionsEditor,
            recordSectionEditor,
            urlTypeEditor,
            speedSectionEditor
        )
    }

    // Each stream only gets `this` as its source. The config argument is not used, so streams read
    // clip state through the module's interfaces when their to... methods are called.
    override fun initClipEditorStream(clipEditModuleConfig: AlbumClipEditModuleConfig) {
        clipThumbnailStream.init(this)
        previewStream.init(this)
        exportStream.init(this)
        aiStream.init(this)
    }

    override fun verifyData(clipEditModuleConfig: AlbumClipEditModuleConfig) {
    }

    // The base reset runs first, then 14 editors are reset, with the live photo editor using its
    // own reset method. The free pov record, record section, single transform, URL type and all
    // four AI pov editors are not reset here. The module flags, hasTrim included, are also left as
    // they are.
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        stitchTypeEditor.resetToDefaultData()
        denoiseEditor.resetToDefaultData()
        underwater3FilterEditor.resetToDefaultData()
        livePhotoCoverEditor.resetToDefaultLivePhotoCoverTime()
        recordEditor.resetToDefaultData()
        povTypeEditor.resetToDefaultData()
        markEditor.resetToDefaultData()
        trimEditor.resetToDefaultData()
        watermarkEditor.resetToDefaultData()
        speedSectionEditor.resetToDefaultData()
    }

    // Builds a new bean on every call from the editors' current values. It writes the same 18
    // fields initClipEditor reads, so passing the result back into initClipEditor restores this
    // state. Values that come only from editor defaults, such as denoise, stitch type and
    // constraints, are not in the bean.
    override fun getEditBean(): KMPAlbumClipEditBean {
        return KMPAlbumClipEditBean(
            stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
            urlType = urlTypeEditor.urlType,
            offsetType = offsetEditor.offsetType,
            povType = povTypeEditor.povTypeValue,
            recordEditBean = freePovRecordEditor.getEditBean(),
            apeiTrackId = apeiEditor.getAPEITrackId(),
            isPovManualSelected = isPovManualSelected,
            markPointList = markEditor.getMarkPointList(),
            nodeType = nodeType,
            needStabTypeDetect = needStabTypeDetect,
            needOffsetTypeDetect = needOffsetTypeDetect,
            needCoolingShellDetect = needCoolingShellDetect,
            needTimeWrapDetect = needTimeWrapDetect,
            needBulletTimeTailorDetect = needBulletTimeTailorDetect,
            hasTrim = hasTrim,
            livePhotoCoverTime = livePhotoCoverEditor.livePhotoCoverTimeValue,
            underwater3EditBean = underwater3FilterEditor.editBean,
            isTimeWaterMarkOn = watermarkEditor.isTimeWatermarkOn()
        )
    }

    // Returns the same flag as the hasTrim property, through a plain method.
    fun hadTrim(): Boolean {
        return hasTrim
    }

    // Internal setter for hasTrim. Changing the trim range does not call it.
    internal fun setHasTrim(trim: Boolean) {
        hasTrim = trim
    }

    /** Photos go back to the default trim range, videos to an empty range. */
    fun resetTrimToDefaultData() {
        // work comes from the base module. For a photo, the range goes through setTrimRange, so
        // the trim editor applies its own default range.
        if (work.isPhoto()) {
            setTrimRange(getTrimRangeDefault())
        } else {
            // For anything that is not a photo, trimRangeValue is assigned directly as a
            // zero-length section from 0.0 to 0.0, bypassing setTrimRange.
            trimRangeValue = Section(0.0, 0.0)
        }
        // The flag is cleared in both branches, so hadTrim() returns false after this call
        // whatever the media type.
        hasTrim = false
    }

    // The URL type members read and write urlTypeEditor directly. A value set here is the one
    // getEditBean saves.
    override val urlTypeDefault: UrlType
        get() = urlTypeEditor.urlTypeDefault

    override var urlType: UrlType
        get() = urlTypeEditor.urlType
        set(urlType) { urlTypeEditor.urlType = urlType }


    // Resolves the file path for the given type through the editor, without changing the current
    // urlType.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String { return urlTypeEditor.getOptimizedUrlFilePath(urlType) }

    override val supportedUrlTypeList: List<UrlType>
        get() = urlTypeEditor.supportedUrlTypeList

    // The IRecord members below all act on recordEditor's record list, which is separate from the
    // free pov records further down. The clone methods return whatever the editor builds, and the
    // difference between cloneIRecord and deepCloneIRecord is decided there.
    override fun cloneIRecord(record: IRecord): IRecord { return recordEditor.cloneIRecord(record) }

    override fun deepCloneIRecord(record: IRecord): IRecord { return recordEditor.deepCloneIRecord(record) }

    override fun replaceIRecord(record: IRecord) { recordEditor.replaceIRecord(record) }

    override fun addIRecord(record: IRecord) { recordEditor.addIRecord(record) }

    override fun setIRecordList(iRecordList: List<IRecord>) { recordEditor.setIRecordList(iRecordList) }

    override fun getIRecordList(): List<IRecord> { return recordEditor.getIRecordList() }

    override fun getIRecordListSortedByStartTime(): List<IRecord> { return recordEditor.getIRecordListSortedByStartTime() }

    // The pivot point gap default comes from the editor. The value in use starts at 100L from
    // initClipEditor until setPivotPointGap changes it.
    override fun getPivotPointGapDefault(): Long { return recordEditor.getPivotPointGapDefault() }

    override fun setPivotPointGap(pivotPointGap: Long) { recordEditor.setPivotPointGap(pivotPointGap) }

    override fun getPivotPointGapValue(): Long { return recordEditor.getPivotPointGapValue() }

    // Returns the removed record, or null as the editor decides, for example when no record has
    // that primary id.
    override fun removeIRecord(primaryId: String): IRecord? { return recordEditor.removeIRecord(primaryId) }

    // Passes all five arguments through unchanged and returns the editor's possibly null callback
    // as is.
    override fun setRecordCallbackOffsetByTimeStamp(recordCallback: RecordCallback, timeStamp: Double, updateTransform: Transform, curViewAngleTransform: Transform, fromRatio: IntArray): RecordCallback? { return recordEditor.setRecordCallbackOffsetByTimeStamp(recordCallback, timeStamp, updateTransform, curViewAngleTransform, fromRatio) }

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) { recordEditor.addOrReplaceRecordByTimeStamp(timeStamp, record) }

    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean { return recordEditor.isMagnetRecordSrcTimeRange(record, time) }

    // Free records are kept by freePovRecordEditor, not recordEditor. Its state is what
    // getEditBean saves as recordEditBean.
    override fun getIFreeRecords(): List<IRecord> { return freePovRecordEditor.getIFreeRecords() }

    override fun setFreeIRecords(iRecordList: List<IRecord>) { freePovRecordEditor.setFreeIRecords(iRecordList) }

    // The APEI result and offsets live in apeiEditor. Only the track id is saved in the bean; the
    // result and state point offsets are not.
    override var APEIResult: KMPAPEIPovResult?
        get() = apeiEditor.APEIResult
        set(result) { apeiEditor.APEIResult = result }

    // This is the same value getEditBean stores as apeiTrackId.
    override fun getAPEITrackId(): Int { return apeiEditor.getAPEITrackId() }

    override var APEIStatePointOffsetForWholeClip: StatePointOffset?
        get() = apeiEditor.APEIStatePointOffsetForWholeClip
        set(offset) { apeiEditor.APEIStatePointOffsetForWholeClip = offset }

    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset? { return apeiEditor.getAPEIStatePointOffsetBy(recordId) }

    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) { apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId) }

    override fun supportAPEI(): Boolean { return apeiEditor.supportAPEI() }

    override fun supportMultiTrack(): Boolean { return apeiEditor.supportMultiTrack() }

    override fun getBackupTrackRecordList(): List<IRecord> { return apeiEditor.getBackupTrackRecordList() }

    override fun getRecommendTrackRecordList(): List<IRecord> { return apeiEditor.getRecommendTrackRecordList() }

    override fun setAPEITrackId(trackId: Int) { apeiEditor.setAPEITrackId(trackId) }

    override fun isSupportCameraAPEIAiAssistants(): Boolean { return apeiEditor.isSupportCameraAPEIAiAssistants() }

    override fun clearAPEIEditor() { apeiEditor.clearAPEIEditor() }

    override fun applyAPEIResultToRecord(recordId: String) { apeiEditor.applyAPEIResultToRecord(recordId) }

    // The returned string is passed through from the editor unchanged, and it may be null.
    override fun applyAPEIResultForWholeClip(): String? { return apeiEditor.applyAPEIResultForWholeClip() }

    // The task factory can return null. The range and the frame callback are both optional and are
    // forwarded as they are.
    override fun createAPEIPovTask(range: Section?, updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?): IAnalyzeTask<KMPAPEIPovResult>? { return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback) }

    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? { return apeiEditor.createAPEIRecordCallback(trackId) }

    // The fov interp settings are keyed by constraint ratio and the dewarp flag. dewarpValue reads
    // and writes the editor's own field.
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) { fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp) }

    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? { return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp) }

    override var dewarpValue: Boolean
        get() = fovInterpConfigEditor.dewarpValue
        set(isDewarp) { fovInterpConfigEditor.dewarpValue = isDewarp }

    override fun supportDewarp(): Boolean { return fovInterpConfigEditor.supportDewarp() }

    override fun supportFovInterp(): Boolean { return fovInterpConfigEditor.supportFovInterp() }

    // The pov type members forward to povTypeEditor. setPovType does not update
    // isPovManualSelected, which changes only when initClipEditor restores it.
    override fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean) { povTypeEditor.resetPovStatePointOffset(applyOffsetToTaskResult) }

    override val povTypeValue: PovType
        get() = povTypeEditor.povTypeValue

    override fun setPovType(povType: PovType) { povTypeEditor.setPovType(povType) }

    override val povTypeDefault: PovType
        get() = povTypeEditor.povTypeDefault

    // Unlike most getters here, the return type is non-null, so the editor always supplies an
    // offset.
    override fun getPovStatePointOffset(): StatePointOffset { return povTypeEditor.getPovStatePointOffset() }

    override val rawPovTypeValue: PovType
        get() = povTypeEditor.rawPovTypeValue

    // This overload and the next both set the pov state point offset, one from an offset value and
    // one from the current and view angle transforms. Both accept an optional record primary id.
    override fun setPovStatePointOffset(statePointOffset: StatePointOffset, recordPrimaryId: String?) { povTypeEditor.setPovStatePointOffset(statePointOffset, recordPrimaryId) }

    override fun setPovStatePointOffset(currentTransform: Transform, viewAngleTransform: Transform, recordPrimaryId: String?) { povTypeEditor.setPovStatePointOffset(currentTransform, viewAngleTransform, recordPrimaryId) }

    override val supportPovTypeConfigList: List<PovType>
        get() = povTypeEditor.supportPovTypeConfigList

    override fun supportChangeTransformOnGesture(): Boolean { return povTypeEditor.supportChangeTransformOnGesture() }

    // The single transform members forward to singleTransformEditor. The record id arguments are
    // optional throughout.
    override val singleTransformDefault: Transform
        get() = singleTransformEditor.singleTransformDefault

    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset? { return singleTransformEditor.getSingleTransformOffset(recordPrimaryId) }

    // Returns the editor's string result, which may be null, and passes the optional input
    // callback through.
    override fun setSingleTransformOffset(statePointOffset: StatePointOffset, recordPrimaryId: String?, inputRecordCallback: RecordCallback?): String? { return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback) }

    override fun prepareTinyPlanetDefaultRecord(): Boolean { return singleTransformEditor.prepareTinyPlanetDefaultRecord() }

    override fun setSingleTransformOffset(currentTransform: Transform, viewAngleTransform: Transform, recordPrimaryId: String?): String? { return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId) }

    // Builds the callback in the editor from the given transform and record id. The optional
    // dewarp, ratio, offset and view angle arguments pass through as null when not given.
    override fun createSingleTransformRecordCallback(transform: Transform, targetRecordId: String, isDewarp: Boolean?, constraintRatio: IntArray?, timeStamp: Double, statePointOffset: StatePointOffset?, viewAngleTransform: Transform?): RecordCallback { return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform) }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) { singleTransformEditor.resetSingleTransformOffset(recordPrimaryId) }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) { singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId) }

    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean { return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId) }

    // The AI forward members forward to aiForwardEditor. Its result is not in the bean, so
    // tryLoadResultFromCache is the only member here that can restore it without a new analysis
    // task.
    override fun getAIForwardResult(): KMPAIForwardPovResult? { return aiForwardEditor.getAIForwardResult() }

    override fun setAIForwardResult(result: KMPAIForwardPovResult?) { aiForwardEditor.setAIForwardResult(result) }

    override fun tryLoadResultFromCache(): Boolean { return aiForwardEditor.tryLoadResultFromCache() }

    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset? { return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip() }

    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset? { return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId) }

    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) { aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset) }

    override fun setAIForwardStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) { aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId) }

    override fun clearAIForwardEditor() { aiForwardEditor.clearAIForwardEditor() }

    override fun supportAIForward(): Boolean { return aiForwardEditor.supportAIForward() }

    override fun applyAIForwardResultToRecord(recordId: String) { aiForwardEditor.applyAIForwardResultToRecord(recordId) }

    override fun applyAIForwardResultForWholeClip(): String? { return aiForwardEditor.applyAIForwardResultForWholeClip() }

    // Returns a possibly null analysis task over an optional range.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? { return aiForwardEditor.createAIForwardPovTask(range) }

    // The AI protagonist members mirror the AI forward group but forward to aiProtagonistEditor.
    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? { return aiProtagonistEditor.getAIProtagonistResult() }

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) { aiProtagonistEditor.setAIProtagonistResult(result) }

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? { return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip() }

    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? { return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId) }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) { aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset) }

    override fun setAIProtagonistStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) { aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId) }

    override fun clearAIProtagonistEditor() { aiProtagonistEditor.clearAIProtagonistEditor() }

    override fun supportAIProtagonist(): Boolean { return aiProtagonistEditor.supportAIProtagonist() }

    override fun applyAIProtagonistResultToRecord(recordId: String) { aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId) }

    override fun applyAIProtagonistResultForWholeClip(): String? { return aiProtagonistEditor.applyAIProtagonistResultForWholeClip() }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? { return aiProtagonistEditor.createAIProtagonistPovTask(range) }

    // The virtual gimbal members forward to virtualGimbalEditor. Its per-record setter is named
    // ...ForRecord rather than ...ForRecordId.
    override fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult? { return virtualGimbalEditor.getVirtualGimbalResult() }

    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) { virtualGimbalEditor.setVirtualGimbalResult(result) }

    override fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset? { return virtualGimbalEditor.getVirtualGimbalStatePointOffsetForWholeClip() }

    override fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset? { return virtualGimbalEditor.getVirtualGimbalStatePointOffsetBy(recordId) }

    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) { virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset) }

    override fun setVirtualGimbalStatePointOffsetForRecord(offset: StatePointOffset?, recordId: String) { virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId) }

    override fun clearVirtualGimbalEditor() { virtualGimbalEditor.clearVirtualGimbalEditor() }

    override fun supportVirtualGimbal(): Boolean { return virtualGimbalEditor.supportVirtualGimbal() }

    override fun applyVirtualGimbalResultToRecord(recordId: String) { virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId) }

    override fun applyVirtualGimbalResultForWholeClip(): String? { return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip() }

    // Unlike the forward, protagonist and APEI task factories, this one takes no range argument.
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? { return virtualGimbalEditor.createVirtualGimbalPovTask() }

    // The offset type reads and writes offsetEditor directly, and it is the value getEditBean
    // saves.
    override var offsetType: OffsetType
        get() = offsetEditor.offsetType
        set(offsetType) { offsetEditor.offsetType = offsetType }


    override val offsetTypeDefault: OffsetType
        get() = offsetEditor.offsetTypeDefault

    override fun supportOffsetTypeList(): List<OffsetType> { return offsetEditor.supportOffsetTypeList() }

    // The trim members forward to trimEditor. None of them changes hasTrim, so hadTrim() can
    // disagree with the current range until setHasTrim is called.
    override fun getTrimRange(): Section { return trimEditor.getTrimRange() }

    override fun setTrimRange(trimRange: Section) { trimEditor.setTrimRange(trimRange) }

    override fun getTrimRangeDefault(): Section { return trimEditor.getTrimRangeDefault() }

    override fun getTrimStart(): Double { return trimEditor.getTrimStart() }

    override fun getTrimEnd(): Double { return trimEditor.getTrimEnd() }

    override fun setTrimStart(trimStart: Double) { trimEditor.setTrimStart(trimStart) }

    override fun setTrimEnd(trimEnd: Double) { trimEditor.setTrimEnd(trimEnd) }

    override fun supportTrim(): Boolean { return trimEditor.supportTrim() }

    // The constraint members forward to constraintEditor. The afterRotate and targetFileType
    // arguments pass through unchanged.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio? { return constraintEditor.getConstraintRatio(afterRotate) }

    override fun getConstraintDefault(constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): Constraint? { return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType) }

    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> { return constraintEditor.getConstraintRatioList(afterRotate, targetFileType) }

    override fun getConstraintList(constraintRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): List<Constraint> { return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType) }

    override fun getSupportConstraintByName(constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?): Constraint? { return constraintEditor.getSupportConstraintByName(constraintRatio, afterRotate, constraintName, targetFileType) }

    override fun supportChangeConstraint(): Boolean { return constraintEditor.supportChangeConstraint() }

    override fun supportChangeRatio(): Boolean { return constraintEditor.supportChangeRatio() }

    override fun setConstraintRatio(ratio: Ratio, afterRotate: Boolean) { constraintEditor.setConstraintRatio(ratio, afterRotate) }

    // Forwards the name and the resetToDefaultWhenInvalid flag, which lets the editor fall back to
    // its default for a name it does not support.
    override fun setConstraint(constraintName: String, resetToDefaultWhenInvalid: Boolean) { constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid) }

    override fun getConstraintRatioDefault(screenRatio: IntArray?, afterRotate: Boolean, targetFileType: FileType?): Ratio? { return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType) }

    // The stitch type is a plain Int held by stitchTypeEditor. It is not in the bean and
    // resetToDefaultData resets it.
    override fun getStitchType(): Int { return stitchTypeEditor.getStitchType() }

    override fun setStitchType(stitchType: Int) { stitchTypeEditor.setStitchType(stitchType) }

    override fun getStitchTypeDefault(): Int { return stitchTypeEditor.getStitchTypeDefault() }

    override fun supportSwitchStitchType(): Boolean { return stitchTypeEditor.supportSwitchStitchType() }

    // The stabilization members forward to stabTypeOptionsEditor, whose edit bean is what
    // getEditBean saves as stabTypeEditBean.
    override fun getStabilizationMode(): StabilizationMode { return stabTypeOptionsEditor.getStabilizationMode() }

    override fun getStabilizationModeDefault(): StabilizationMode { return stabTypeOptionsEditor.getStabilizationModeDefault() }

    override fun setStabilizationMode(mode: StabilizationMode) { stabTypeOptionsEditor.setStabilizationMode(mode) }

    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) { stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions) }

    override fun getStabTypeOptionsValue(): StabTypeOptions { return stabTypeOptionsEditor.getStabTypeOptionsValue() }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams? { return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault() }

    override fun isDirectionalHorizontalCorrection(): Boolean { return stabTypeOptionsEditor.isDirectionalHorizontalCorrection() }

    override fun setMainOrientation(isMainOrientation: Boolean) { stabTypeOptionsEditor.setMainOrientation(isMainOrientation) }

    override val supportStabTypeOptionsList: Array<StabTypeOptions>
        get() = stabTypeOptionsEditor.supportStabTypeOptionsList

    override fun supportStabTypeDirectionalLock(): Boolean { return stabTypeOptionsEditor.supportStabTypeDirectionalLock() }

    override fun supportFlowState(): Boolean { return stabTypeOptionsEditor.supportFlowState() }

    override fun supportStabImmersion(): Boolean { return stabTypeOptionsEditor.supportStabImmersion() }

    override fun getStabImmersionOnValue(): Boolean { return stabTypeOptionsEditor.getStabImmersionOnValue() }

    override fun setStabImmersionOn(isOn: Boolean) { stabTypeOptionsEditor.setStabImmersionOn(isOn) }

    override fun getStabTypeDirectionalLockOnValue(): Boolean { return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue() }

    // Triggers the stab type editor's own update of the bottom record callback. Nothing else
    // happens here.
    override fun updateBottomRecordCallback() { stabTypeOptionsEditor.updateBottomRecordCallback() }

    // The live photo cover members forward to livePhotoCoverEditor. resetToDefaultData uses
    // resetToDefaultLivePhotoCoverTime, the same call as below.
    override val defaultLivePhotoCoverTime: Double
        get() = livePhotoCoverEditor.defaultLivePhotoCoverTime

    override var livePhotoCoverTimeValue: Double
        get() = livePhotoCoverEditor.livePhotoCoverTimeValue
        set(livePhotoCoverTime) { livePhotoCoverEditor.livePhotoCoverTimeValue = livePhotoCoverTime }

    override fun resetToDefaultLivePhotoCoverTime() { livePhotoCoverEditor.resetToDefaultLivePhotoCoverTime() }

    override fun isFirstPlay(): Boolean { return livePhotoCoverEditor.isFirstPlay() }

    override fun setFirstPlay(isFirstPlay: Boolean) { livePhotoCoverEditor.setFirstPlay(isFirstPlay) }

    // Mark points are source times held by markEditor. Adding and checking support both need an
    // ITimeConverter from the caller, while removal needs only the time.
    override fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter) { markEditor.addMarkPoint(srcTime, timeConverter) }

    override fun supportAddMarkPoint(srcTime: Double, timeConverter: ITimeConverter): Boolean { return markEditor.supportAddMarkPoint(srcTime, timeConverter) }

    override fun supportMarkPointEdit(): WorkSupportTypeEnum { return markEditor.supportMarkPointEdit() }

    override fun removeMarkPoint(srcTime: Double) { markEditor.removeMarkPoint(srcTime) }

    // Can return null even though initClipEditor seeds the editor with a non-null list.
    override fun getMarkPointList(): List<Double>? { return markEditor.getMarkPointList() }

    override fun setMarkPointList(markPointList: List<Double>?) { markEditor.setMarkPointList(markPointList) }

    // The underwater filter members forward to underwater3FilterEditor. Two setters exist for
    // business data, and the difference between them is decided by the editor.
    override fun getUnderwater3Strength(): Float { return underwater3FilterEditor.getUnderwater3Strength() }

    override fun setUnderwater3Strength(strength: Float) { underwater3FilterEditor.setUnderwater3Strength(strength) }

    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) { underwater3FilterEditor.setUnderwater3BusinessData(data) }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) { underwater3FilterEditor.setUnderwater3BusinessDataValue(data) }

    override fun reconcileBusinessDataFromFilterIfNeeded() { underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded() }

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData { return underwater3FilterEditor.getUnderwater3BusinessDataValue() }

    override fun supportUnderwater3(): Boolean { return underwater3FilterEditor.supportUnderwater3() }

    override val underwater3UpdateTime: Long
        get() = underwater3FilterEditor.underwater3UpdateTime

    override val underwater3EnableDefault: Boolean
        get() = underwater3FilterEditor.underwater3EnableDefault

    override val isUnderwater3On: Boolean
        get() = underwater3FilterEditor.isUnderwater3On

    // The denoise flag lives in denoiseEditor. It is not saved in the bean and starts from the
    // editor default after each init.
    override fun supportDenoise(): Boolean { return denoiseEditor.supportDenoise() }


    override var denoise: Boolean
        get() = denoiseEditor.denoise
        set(value) { denoiseEditor.denoise = value }

    override val isDenoiseEnabledDefault: Boolean
        get() = denoiseEditor.isDenoiseEnabledDefault

    // The watermark members forward to watermarkEditor. Only the time watermark on/off state is
    // saved by getEditBean; device watermark state is not.
    override fun supportTimeWatermark(): WorkSupportTypeEnum { return watermarkEditor.supportTimeWatermark() }

    override fun getDefaultTimeWatermarkIsOn(): Boolean { return watermarkEditor.getDefaultTimeWatermarkIsOn() }

    override fun isTimeWatermarkOn(): Boolean { return watermarkEditor.isTimeWatermarkOn() }

    override fun setTimeWatermarkIsOn(isOn: Boolean) { watermarkEditor.setTimeWatermarkIsOn(isOn) }

    override fun supportDeviceWatermark(): Boolean { return watermarkEditor.supportDeviceWatermark() }

    override var isDeviceWatermarkEnabled: Boolean
        get() = watermarkEditor.isDeviceWatermarkEnabled
        set(enabled) { watermarkEditor.isDeviceWatermarkEnabled = enabled }

    // Forwards the trim section and the last-clip flag. The result may be null.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect? { return watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip) }

    // The speed section members forward to speedSectionEditor. The sections are not in the bean,
    // and resetToDefaultData resets this editor.
    override fun getSpeedFactorDefault(): Double { return speedSectionEditor.getSpeedFactorDefault() }

    override fun getSupportSpeedSectionList(): List<Number> { return speedSectionEditor.getSupportSpeedSectionList() }

    override fun supportSpeedSection(): WorkSupportTypeEnum { return speedSectionEditor.supportSpeedSection() }

    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean { return speedSectionEditor.canConcat(speed1, speed2) }

    override fun addSpeedSection(section: SpeedSection) { speedSectionEditor.addSpeedSection(section) }

    override fun removeSpeedSection(section: SpeedSection): Boolean { return speedSectionEditor.removeSpeedSection(section) }

    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean { return speedSectionEditor.removeSpeedSectionBatch(sections) }

    // Replaces the sections in the editor and passes sliceSpeedByFreeze through.
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) { speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze) }

    // The record section members forward to recordSectionEditor. Its list starts empty on every
    // init, so sections set here last only while this module instance holds them.
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) { recordSectionEditor.setRecordSections(sectionList) }

    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> { return recordSectionEditor.getRecordSections() }

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> { return recordSectionEditor.getRecordSectionEditBeans() }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> { return recordSectionEditor.getRecordSectionEditBeanMap() }

    override fun addSingleTransform(trimStart: Double, trimEnd: Double, transform: Transform, recordSectionType: RecordSectionType, needSplitRecord: Boolean, targetRecordId: String?) { recordSectionEditor.addSingleTransform(trimStart, trimEnd, transform, recordSectionType, needSplitRecord, targetRecordId) }

    // The two applyLastPointViewAngle overloads and applyFirstPointViewAngle take mutable
    // collections. The editor may change the caller's list and map in place.
    override fun applyLastPointViewAngle(currentRecord: IRecord, recordList: MutableList<IRecord>, recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>, recordSectionType: RecordSectionType) { recordSectionEditor.applyLastPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType) }

    override fun applyLastPointViewAngle(lastRecord: IRecord) { recordSectionEditor.applyLastPointViewAngle(lastRecord) }

    override fun applyFirstPointViewAngle(currentRecord: IRecord, recordList: MutableList<IRecord>, recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>, recordSectionType: RecordSectionType) { recordSectionEditor.applyFirstPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType) }

    override fun addRecordBySectionType(recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType, record: IRecord, splitTime: Double, trackId: Int, isNeedApplyLastPointViewAngle: Boolean, newSplitRecordId: String?) { recordSectionEditor.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, isNeedApplyLastPointViewAngle, newSplitRecordId) }

    override fun addRecordSection(recordSection: RecordSectionEditBean, record: IRecord, splitTime: Double, newSplitRecordId: String?) { recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId) }

    override fun addRecordSection(trimStart: Double, trimEnd: Double, record: IRecord, recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType) { recordSectionEditor.addRecordSection(trimStart, trimEnd, record, recordSectionType, recordTemplateType) }

    override fun addRecordSectionWithAdjustMode(recordSection: RecordSectionEditBean, record: IRecord, nextRecordAdjustMode: NextRecordAdjustMode, needDeleteInvalidRecord: Boolean, recordSectionType: RecordSectionType, transform: Transform?) { recordSectionEditor.addRecordSectionWithAdjustMode(recordSection, record, nextRecordAdjustMode, needDeleteInvalidRecord, recordSectionType, transform) }

    override fun addOrReplaceRecordSectionByTimeStamp(timeStamp: Double, recordSectionEditBean: RecordSectionEditBean, record: IRecord, needModifyNext: Boolean) { recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext) }

    override fun replaceRecordBySection(record: IRecord, recordTemplateType: RecordTemplateType?, recordSectionType: RecordSectionType?, trackId: Int?) { recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId) }

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? { return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId) }

    // Looks a section up by time. The priority and keepOldLogic flags are passed through, and the
    // result is null when the editor finds none.
    override fun getRecordSectionByTimeStamp(timeStamp: Double, isPriorityStartTime: Boolean, keepOldLogic: Boolean): Pair<RecordSectionEditBean, IRecord>? { return recordSectionEditor.getRecordSectionByTimeStamp(timeStamp, isPriorityStartTime, keepOldLogic) }

    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? { return recordSectionEditor.getRecordSection(recordId) }

    override fun resetRecordSectionOffsetByTimeStamp(recordId: String, needUpdateSubRecords: Boolean, updateRecordSectionConfig: UpdateRecordSectionConfig) { recordSectionEditor.resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig) }

    override fun removeRecordBySectionType(record: IRecord) { recordSectionEditor.removeRecordBySectionType(record) }

    override fun deleteRecordSection(recordId: String, mergeSectionType: RecordSectionType?, needMergeRecord: Boolean, needAddNormalRecord: Boolean) { recordSectionEditor.deleteRecordSection(recordId, mergeSectionType, needMergeRecord, needAddNormalRecord) }

    override fun mergeNoneRecordSectionBetweenNonNone() { recordSectionEditor.mergeNoneRecordSectionBetweenNonNone() }

    override fun setRecordSectionOffsetByTimeStamp(timeStamp: Double, recordId: String, updateTransform: Transform, curViewAngleTransform: Transform, needUpdateSubRecords: Boolean, updateRecordSectionConfig: UpdateRecordSectionConfig, needModifyNext: Boolean, targetRatio: Ratio?) { recordSectionEditor.setRecordSectionOffsetByTimeStamp(timeStamp, recordId, updateTransform, curViewAngleTransform, needUpdateSubRecords, updateRecordSectionConfig, needModifyNext, targetRatio) }

    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) { recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId) }

    override fun trimRecordSection(recordId: String, trimStart: Double, trimEnd: Double, needDeleteConflictRecord: Boolean, updateRecordSectionConfig: UpdateRecordSectionConfig, needModifyNext: Boolean) { recordSectionEditor.trimRecordSection(recordId, trimStart, trimEnd, needDeleteConflictRecord, updateRecordSectionConfig, needModifyNext) }

    // The caller's mutable list is passed in directly, so any changes the editor makes are seen by
    // the caller.
    override fun trimRecordSections(recordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>, trimStart: Double, trimEnd: Double) { recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd) }

    override fun clearRecordSection() { recordSectionEditor.clearRecordSection() }

    // The stream builders forward to the four streams set up in initClipEditorStream. Each stream
    // reads clip state back through this module, so the results reflect the editors' current
    // values.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams? { return aiStream.toAIStream(isNeedTrim) }

    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? { return previewStream.toClipPreviewStream(isEnableLrv, isEnableMain) }

    override fun toClipExportStream(): KMPClipStreamParams? { return exportStream.toClipExportStream() }

    // The thumbnail overloads build thumbnail params either from a time or from image params.
    // treatImageAsVideo passes through in both.
    override fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean): KMPThumbnailStreamParams { return clipThumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo) }

    override fun toClipThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, treatImageAsVideo: Boolean): KMPThumbnailStreamParams { return clipThumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo) }

    // The animation overloads take a list of times or image params, plus the gap between frames in
    // milliseconds.
    override fun toClipAnimationThumbnailStream(timeStampList: List<Double>, frameGapInMs: Int): KMPThumbnailStreamParams { return clipThumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs) }

    override fun toClipAnimationThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, frameGapInMs: Int): KMPThumbnailStreamParams { return clipThumbnailStream.toClipAnimationThumbnailStream(thumbnailImageParamsInput, frameGapInMs) }

    // Fills in thumbnail image params in the thumbnail stream from the given, possibly null,
    // input.
    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams { return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams) }
}
