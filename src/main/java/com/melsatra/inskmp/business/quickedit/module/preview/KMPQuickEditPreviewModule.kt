/*
 * Builds a quick-edit preview module that exposes preview, export and thumbnail streams and
 * screen-ratio, USB-connect, deep-track-segment and video-params editors, forwarding each
 * interface to an injected instance by Kotlin delegation. The module passes itself as the
 * dependency of those pieces. initProjectEditor copies identifiers and clip beans and sets up
 * three of the editors, initProjectEditorStream sets up the streams, and verifyData pushes the
 * bean's ratio into the screen-ratio editor. Per-clip state lives in KMPQuickEditPreviewClipModule
 * instances inside basicEditMetaData, which getEditBean reads back into a PreviewEditBean.
 */
package com.melsatra.inskmp.business.quickedit.module.preview

import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.editor.deeptrack.IKMPDeepTrackSegmentEditor
import com.melsatra.inskmp.business.quickedit.editor.deeptrack.KMPDeepTrackSegmentEditor
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.usb.IKMPUsbConnectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.usb.KMPUsbConnectEditor
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Each default parameter builds a fresh instance that serves both as the delegate behind its
 * interface and as the object the init methods configure, so a replacement passed in changes both
 * at once.
 */
class KMPQuickEditPreviewModule(
    private val previewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream(),
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    // editor
    private val screenRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val usbConnectEditor: KMPUsbConnectEditor = KMPUsbConnectEditor(),
    private val deepTrackSegmentEditor: KMPDeepTrackSegmentEditor = KMPDeepTrackSegmentEditor(),
    private val watermarkProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    // config and edit bean
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
) : BaseCompatEditModule<
        KMPPreviewEditModuleConfig,
        KMPPreviewClipEditModuleConfig,
        PreviewEditBean,
        PreviewClipEditBean
        >(basicEditMetaData),
    IProjectPreviewStream by previewStream,
    IProjectExportStream by exportStream,
    IProjectThumbnailStream by thumbnailStream,
    IKMPScreenRatioEditor by screenRatioEditor,
    IKMPUsbConnectEditor by usbConnectEditor,
    IKMPDeepTrackSegmentEditor by deepTrackSegmentEditor,
    IKMPMeisheVideoParamsProvider by watermarkProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    IScreenRatioEditDependency {

    // Builds the module purely from its constructor defaults.
    companion object {
        private const val TAG = "QuickEditKMPPreviewModule"
        fun create(): KMPQuickEditPreviewModule {
            return KMPQuickEditPreviewModule()
        }
    }

    // These identifiers stay empty until initProjectEditor copies them from the edit bean, and
    // getEditBean writes them back unchanged.
    private var id: String = ""
    private var workId: String = ""
    private var materialId: String = ""
    // Holds one name per work in the config, in order; a work whose name is null contributes an
    // empty string, so the positions still match workList.
    private var workIds: List<String> = mutableListOf()

    // Holds the clip beans as they were at init, not the live clip modules. It stays null until
    // initProjectEditor runs.
    private var previewClipBeans: List<PreviewClipEditBean>? = null

    // The list holds only X5, so isSupportCameraAPEIAiAssistants can be true only for that camera
    // type.
    private val supportAPEIAiAssistantsCameraList by lazy {
        listOf(
            CameraType.X5,
        )
    }

    // Stores identifiers, then initializes the screen-ratio editor with the DEFAULT ratio
    // strategy, the USB editor and the video-params provider, each with this module as its
    // dependency.
    override fun initProjectEditor(moduleConfig: KMPPreviewEditModuleConfig) {
        val editBean = moduleConfig.editBean
        id = editBean.id
        workId = editBean.workId
        materialId = editBean.materialId
        workIds = moduleConfig.workList.map { it.name.orEmpty() }
        previewClipBeans = editBean.previewClipEditBeans
        screenRatioEditor.init(
            this@KMPQuickEditPreviewModule,
            RatioEditorConfig(RatioConfigStrategy.DEFAULT)
        )
        usbConnectEditor.init(
            this@KMPQuickEditPreviewModule
        )
        watermarkProvider.init(this@KMPQuickEditPreviewModule)
    }

    override fun initProjectEditorStream(moduleConfig: KMPPreviewEditModuleConfig) {
        previewStream.init(this@KMPQuickEditPreviewModule)
        exportStream.init(this@KMPQuickEditPreviewModule)
        thumbnailStream.init(this@KMPQuickEditPreviewModule)
    }

    // A Set keeps each editor once, so the repeated USB editor collapses and the result has three
    // entries.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> = setOf(
        screenRatioEditor,
        usbConnectEditor,
        watermarkProvider,
        usbConnectEditor,
    )

    // Overwrites the screen-ratio editor's ratio with the one carried in the incoming basic edit
    // bean.
    override fun verifyData(moduleConfig: KMPPreviewEditModuleConfig) {
        moduleConfig.editBean.apply {
            screenRatioEditor.screenRatio = basicEditBean.ratio
        }
    }

    // Clip beans come from the current clip modules rather than previewClipBeans, so edits made
    // through those modules appear in the snapshot.
    override fun getEditBean(): PreviewEditBean {
        return PreviewEditBean(
            id = id,
            workId = workId,
            materialId = materialId,
            basicEditBean = basicEditMetaData.editBean,
            previewClipEditBeans = getEditMetaDataListValue().map { module ->
                module.getEditBean()
            }
        )
    }

    override fun createClipEditModuleConfig(
        clipEditBean: PreviewClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: KMPPreviewEditModuleConfig
    ): KMPPreviewClipEditModuleConfig {
        // defaultWork is read from the inherited original config, not from the editModuleConfig
        // argument.
        val originEditModuleConfig = originEditModuleConfig

        return KMPPreviewClipEditModuleConfig(
            editBean = clipEditBean,
            work = work,
            defaultWork = originEditModuleConfig.defaultWork,
        )
    }

    // Every clip gets a KMPQuickEditPreviewClipModule, which is the type getEditMetaDataListValue
    // casts to.
    override fun createClipEditModule(
        basicClipEditMetaData: BasicClipEditMetaData
    ): BaseClipEditModule<KMPPreviewClipEditModuleConfig, PreviewClipEditBean> {
        return KMPQuickEditPreviewClipModule(
            basicClipEditMetaData,
        )
    }

    @JvmName("getPreviewEditMetaDataListValue")
    fun getEditMetaDataListValue(): List<KMPQuickEditPreviewClipModule> {
        // Casts each entry, so an entry of any other type throws ClassCastException.
        return basicEditMetaData.editMetaDataListValue.map {
            it as KMPQuickEditPreviewClipModule
        }
    }

    // Reads and writes straight through to basicEditMetaData, so the effect params live with the
    // shared meta data.
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

    // Returns false when there are no clip modules.
    fun hasAPEIRecords() = getEditMetaDataListValue().any { it.hasAPEIRecords() }

    // Only the first clip's camera decides the result: with no clips or a null cameraType it
    // returns false, and a first clip shot on X5 returns true.
    fun isSupportCameraAPEIAiAssistants(): Boolean {
        val cameraType = getEditMetaDataListValue().firstOrNull()?.work?.cameraType ?: return false
        return supportAPEIAiAssistantsCameraList.contains(CameraType.getForType(cameraType))
    }

    // Returns false when the init-time list is null or empty, or when its first bean has no
    // highlightSection.
    fun isHighlightSection() = previewClipBeans?.firstOrNull()?.highlightSection != null

    // Both checks look at the first clip module. With no clips each side is null, and null == true
    // is false.
    fun supportHighLight(): Boolean {
        return getEditMetaDataListValue().firstOrNull()?.isSupportHighlight() == true
                && getEditMetaDataListValue().firstOrNull()?.work?.isValid() == true
    }
}
