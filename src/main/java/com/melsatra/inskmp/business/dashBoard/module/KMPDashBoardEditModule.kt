/*
 * Assembles the dashboard's project-level edit module on top of BaseCompatEditModule and shares
 * one BasicEditMetaData among the base class, the preview and thumbnail streams and both project
 * editors, so they all read and write the same project state. The preview and thumbnail stream
 * interfaces are delegated wholesale to the injected stream objects. Every camera-movement call
 * forwards to the single KMPCameraMovementEffectEditor. Meishe effect parameters live in the
 * shared metadata rather than in this class. Per-clip modules are created here as
 * KMPDashBoardClipEditModule and cast back to that type whenever the clip list is read.
 */
package com.melsatra.inskmp.business.dashBoard.module

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessClipEditBean
import com.melsatra.inskmp.business.dashBoard.bean.DashBoardBusinessEditBean
import com.melsatra.inskmp.business.dashBoard.module.config.DashBoardClipEditModuleConfig
import com.melsatra.inskmp.business.dashBoard.module.config.DashBoardEditModuleConfig
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardProjectPreviewStream
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditorConfig
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Every constructor argument has a default instance, so a no-argument call builds its own streams,
 * editors and metadata. The same basicEditMetaData is handed to the base constructor, which ties
 * the base class's state to the one the streams and editors are bound to.
 */
class KMPDashBoardEditModule(
    private val previewStream: DashBoardProjectPreviewStream = DashBoardProjectPreviewStream(),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    private val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    private val cameraMovementEffectEditor: KMPCameraMovementEffectEditor = KMPCameraMovementEffectEditor()
) : BaseCompatEditModule<DashBoardEditModuleConfig, DashBoardClipEditModuleConfig, DashBoardBusinessEditBean, DashBoardBusinessClipEditBean>(
    basicEditMetaData
),
    IProjectPreviewStream by previewStream, IProjectThumbnailStream by thumbnailStream,
    IKMPCameraMovementEffectEditor,
    IKMPMeisheParamsEditor,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency {

    /**
     * This step runs after super.init, so it acts on whatever clip list and ratioValue that call
     * leaves. Each clip module then receives the same ratio.
     */
    override fun init(moduleConfig: DashBoardEditModuleConfig) {
        super.init(moduleConfig)
        editMetaDataListValue.forEach {
            it.setDashBoardRatio(ratioValue)
        }
    }

    /**
     * The node list and the clip-bean list are both sized from workList, so index i of each lines
     * up with work i. For example, three works give three nodes and three clip beans. An empty
     * workList gives empty lists.
     */
    fun initWithDefault(workList: List<IPairWorkV2>) {
        // One default node with a single default clip per work
        val bean = DashBoardBusinessEditBean(BasicEditBean(basicNodeEditBeanList = workList.map {
            BasicNodeEditBean(tracks = listOf(BasicClipEditBean()))
        }), List(workList.size) { DashBoardBusinessClipEditBean() })
        // Defaults go through the same init path as loaded data, so the ratio is still pushed to
        // each clip module afterwards.
        init(DashBoardEditModuleConfig(bean, workList, true))
    }

    override fun initProjectEditor(moduleConfig: DashBoardEditModuleConfig) {
        // Passes this module as the editor's dependency, which is why the class implements
        // IKMPCameraMovementEffectEditorDependency and KMPPresetCameraMovementEditDependency.
        cameraMovementEffectEditor.init(this, KMPCameraMovementEffectEditorConfig(true))
        // The exclusion editor is bound to the shared metadata and to the map returned by
        // ExclusionMap.get().
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
    }

    override fun initProjectEditorStream(moduleConfig: DashBoardEditModuleConfig) {
        // Both streams are bound to the shared metadata, so previews and thumbnails reflect edits
        // made through the editors.
        previewStream.init(basicEditMetaData)
        thumbnailStream.init(basicEditMetaData)
    }

    /**
     * Returns exactly these two editors. A new project editor must be added here and also
     * initialised in initProjectEditor.
     */
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        return setOf(cameraMovementEffectEditor, exclusionEditor)
    }

    /**
     * Builds a fresh bean from the current state on each call. Clip beans follow the order of
     * editMetaDataListValue.
     */
    override fun getEditBean(): DashBoardBusinessEditBean {
        return DashBoardBusinessEditBean(
            basicEditMetaData.editBean,
            editMetaDataListValue.map { it.getEditBean() })
    }

    fun toPreviewProjectParamsForOffset(): KMPProjectStreamParams {
        return previewStream.toPreviewProjectParamsForOffset()
    }

    /**
     * When the reset flag is false, the loaded clip data is kept as given. When it is true, every
     * clip module is reset.
     */
    override fun verifyData(moduleConfig: DashBoardEditModuleConfig) {
        if (moduleConfig.needResetDefaultData) {
            editMetaDataListValue.forEach {
                it.resetToDefaultData()
            }
        }
    }

    /**
     * Maps the shared list into a new list on each read. Any clip module that is not a
     * KMPDashBoardClipEditModule throws ClassCastException here. createClipEditModule below
     * returns only that type.
     */
    override val editMetaDataListValue: List<KMPDashBoardClipEditModule>
        get() = basicEditMetaData.editMetaDataListValue
            .map { it as KMPDashBoardClipEditModule }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<DashBoardClipEditModuleConfig, DashBoardBusinessClipEditBean> {
        return KMPDashBoardClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: DashBoardBusinessClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: DashBoardEditModuleConfig
    ): DashBoardClipEditModuleConfig {
        // Pairs one clip bean with its work. The project-level config is not read when building
        // it.
        return DashBoardClipEditModuleConfig(clipEditBean, work)
    }

    /**
     * The value is stored in the shared metadata rather than in a field of this class, so anything
     * bound to that metadata sees each change.
     */
    override var meisheEffectParamsV2Value: KMPMeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsV2Value
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsV2Value = meisheEffectParams
        }

    override fun addCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        // This method and the other camera-movement methods below return the editor's error code
        // unchanged. The module adds no checks of its own.
        return cameraMovementEffectEditor.addCameraMovementEffect(
            clipModuleId,
            templateData,
            applyMode
        )
    }

    override fun deleteCameraMovementEffect(
        clipModuleId: String,
        cameraMovement: KMPCameraMovement
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.deleteCameraMovementEffect(clipModuleId, cameraMovement)
    }

    override fun getCameraMovementMeiSheEffects(cameraMovement: KMPCameraMovement): List<IKMPMeisheEffect> {
        return cameraMovementEffectEditor.getCameraMovementMeiSheEffects(cameraMovement)
    }

    /**
     * Unlike the per-clip calls, this takes no clip id and works across the main clips in one
     * call.
     */
    override fun refreshAllMainClipCameraMovementMeiSheEffects(): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.refreshAllMainClipCameraMovementMeiSheEffects()
    }

    override fun replaceCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.replaceCameraMovementEffect(
            clipModuleId,
            templateData,
            applyMode
        )
    }

    override fun trimCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.trimCameraMovementEffect(
            clipModuleId,
            templateData,
            applyMode
        )
    }

    override fun updateKeyFrameCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        return cameraMovementEffectEditor.updateKeyFrameCameraMovementEffect(
            clipModuleId,
            templateData,
            applyMode
        )
    }

}
